/*
 * Robolectric tests that drive the app through its screens and check what it starts, stores and
 * reports. Most tests call start(), which grants permissions, inserts one SIM with subscription id
 * 1 in slot 0, sets provider "ATTA" and forward number 5551234, and launches MainActivity. Helpers
 * then open the force menu, read the dialed number and check the feedback mail from the activities
 * the app recorded as started. TestDevice.reset runs after each test.
 */
package com.soldevan.callforwarding;

import static android.Manifest.permission.*;
import static com.soldevan.callforwarding.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.functions.CloudFunctionsEndpoint;
import com.soldevan.callforwarding.activity.AboutActivity;
import com.soldevan.callforwarding.activity.MainActivity;
import com.soldevan.callforwarding.activity.PermissionActivity;
import com.soldevan.callforwarding.fragment.StatusFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import unnamed.GlobalPrefs;
import unnamed.LicenseManager;
import unnamed.Logger;
import unnamed.ReportTree;
import unnamed.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {
    @After
    public void tearDown() {
        TestDevice.reset();
    }

    @Test
    public void appStartsOnTheStatusScreenWithTheSimsCard() throws Exception {
        MainActivity activity = start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof StatusFragment);
        List<String> card = texts(activity.findViewById(R.id.content_status_cards));
        // Slot 0 is labelled "SIM 1", and the card lines follow the config that start() wrote.
        assertTrue(card.toString(), card.contains("SIM 1: AT&T (alternative)"));
        assertTrue(card.toString(), card.contains("Forwarding to 5551234"));
    }

    @Test
    public void forceMenuDialsTheSimsEnableAndCancelCodes() throws Exception {
        MainActivity activity = start();
        force(activity, R.id.force_turn_on);
        // The enable code embeds the forward number; the cancel code needs no number.
        assertEquals("*21*5551234#", dialed());
        force(activity, R.id.force_turn_off);
        assertEquals("#21#", dialed());
    }

    @Test
    public void appStartPlantsTreesSetsTheInstallIdAndInitialisesOnceReady() {
        App app = app();
        List<Logger.Tree> forest = Logger.forest();
        assertTrue(forest.stream().anyMatch(tree -> tree instanceof App.CrashReportingTree));
        assertTrue(forest.stream().anyMatch(tree -> tree instanceof ReportTree));
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        assertTrue(analytics.collectionEnabled);
        assertEquals(app.getInstallData().getInstallId(), analytics.userId);
        assertEquals(app.getInstallData().getInstallId(), Crashlytics.userId);
        // Without permissions and SIMs, the service controller stays uninitialized.
        assertFalse(app.getServiceController().isInitialized());

        grantPermissions();
        insertSims(sim(1, 0, "Carrier One"));
        app.initialize();
        assertTrue(app.getServiceController().isInitialized());

        // the next start reads the stats setting
        TestDevice.reset();
        // commit() makes the write immediate, so the following onCreate sees stats turned off.
        app.getSharedPreferences().edit().putBoolean("global_enable_stats", false).commit();
        app.onCreate();
        assertFalse(analytics.collectionEnabled);
    }

    @Test
    public void permissionScreenAsksForTheMissingOnesAndReturnsOkOnceAllAreGranted() {
        // Everything except READ_PHONE_STATE and CALL_PHONE is granted, so exactly those two are
        // requested.
        shadowOf(app()).grantPermissions(RECEIVE_BOOT_COMPLETED, VIBRATE, INTERNET, ACCESS_NETWORK_STATE, WAKE_LOCK);
        insertSims(sim(1, 0, "Carrier One"));
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        activity.findViewById(R.id.grant_button).performClick();
        String[] missing = {READ_PHONE_STATE, CALL_PHONE};
        assertArrayEquals(missing, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // A denial keeps the screen open and shows a toast. Only a grant backed by
        // grantPermissions() initializes the app and finishes the screen with RESULT_OK.
        activity.onRequestPermissionsResult(0, missing, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.global_permission_required_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        grantPermissions();
        activity.onRequestPermissionsResult(0, missing, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(app().getServiceController().isInitialized());
        assertEquals(activity.getString(R.string.global_permission_granted_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void trialCardCountsDaysLeftAndAnExpiredTrialBlocksOnlyTurningOn() throws Exception {
        // Thirteen days and one hour used leaves 82,800 seconds, which rounds up to one day.
        firstStart(TimeUtils.currentSeconds() - (LicenseManager.TRIAL_DAYS - 1) * LicenseManager.DAY_SECONDS - 3600);
        assertTrue(texts(start().findViewById(R.id.trial_status_card)).contains("1 days of your free trial are left."));

        // One second past the 14 days ends the trial.
        firstStart(TimeUtils.currentSeconds() - LicenseManager.TRIAL_DAYS * LicenseManager.DAY_SECONDS - 1);
        MainActivity activity = launch().get();
        assertTrue(texts(activity.findViewById(R.id.trial_status_card)).contains("Trial ended"));
        force(activity, R.id.force_turn_on);
        assertEquals(activity.getString(R.string.global_trial_expired_toast), ShadowToast.getTextOfLatestToast());
        // Turning on is refused with a toast and dials nothing, while turning off still dials the
        // cancel code.
        assertNull(dialed());
        force(activity, R.id.force_turn_off);
        assertEquals("#21#", dialed());
    }

    @Test
    public void happyAnswerHidesTheCardForGoodAndSendsOneStat() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.fragment_status_happyornot_yes_button).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.happyornot_card).getVisibility());
        assertEquals("yes", GlobalPrefs.getString(app(), "global_happy_value", null));
        // Exactly one happyStat call is made, and it carries the answer.
        assertEquals(1, CloudFunctionsEndpoint.calls.size());
        assertEquals("happyStat", CloudFunctionsEndpoint.calls.get(0).name);
        assertEquals("yes", ((Map<?, ?>) CloudFunctionsEndpoint.calls.get(0).data).get("happy"));

        // A second report after an answer adds no call, and a newly launched activity still hides
        // the card.
        app().reportHappyStat(null, 0, 0, null);
        idle();
        assertEquals(1, CloudFunctionsEndpoint.calls.size());
        assertEquals(View.GONE, launch().get().findViewById(R.id.happyornot_card).getVisibility());
    }

    @Test
    public void turningForwardingOnReportsTheRequestedProvider() throws Exception {
        start().findViewById(R.id.info_forwarding_switch).performClick();
        idle();
        assertEquals("*21*5551234#", dialed());
        CloudFunctionsEndpoint.Call call = CloudFunctionsEndpoint.calls.get(0);
        assertEquals("providerSuccessStat", call.name);
        Map<?, ?> data = (Map<?, ?>) call.data;
        // The success report carries the SIM's MCC and MNC, the configured provider code and the
        // state "requested".
        assertEquals(262, data.get("mcc"));
        assertEquals(1, data.get("mnc"));
        assertEquals("ATTA", data.get("providerCode"));
        assertEquals("requested", data.get("state"));
    }

    @Test
    public void feedbackFromAboutAndFromTheUnhappyAnswerMailsTheReportTag() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about screen's crashButton opens the feedback mail directly.
        about.findViewById(R.id.crashButton).performClick();
        assertFeedbackMail();

        MainActivity activity = start();
        activity.findViewById(R.id.fragment_status_happyornot_no_button).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.happyornot_card).getVisibility());
        assertEquals("no", GlobalPrefs.getString(app(), "global_happy_value", null));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The unhappy answer opens a dialog whose positive button sends the same mail.
        idle();
        assertFeedbackMail();
    }

    private static MainActivity start() throws Exception {
        grantPermissions();
        insertSims(sim(1, 0, "Carrier One"));
        // The config is filled in place in memory before launch, so the app sees it without a
        // save().
        GlobalPrefs.SimConfig config = app().getPreferences().getConfig(1);
        config.providerId = "ATTA";
        config.forwardNumber = "5551234";
        return launch().get();
    }

    private static void firstStart(int seconds) {
        GlobalPrefs.putInt(app(), "global_first_start", seconds);
        // A fresh LicenseManager reads the stored nonzero value instead of writing the current
        // time.
        app().installData = new LicenseManager(app());
    }

    private static void force(MainActivity activity, int itemId) {
        activity.findViewById(R.id.forceButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the chosen item, then idles so the resulting
        // work runs.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    /** The number of the CALL the app started last, null when it started none. */
    private static String dialed() {
        // Each call consumes the next recorded start, so consecutive calls see successive dials.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        // The part after the URI scheme's colon, which is the dialed code itself.
        return intent.getData().getSchemeSpecificPart();
    }

    private static void assertFeedbackMail() {
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The subject must end with this session's report tag.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(app().getReportTag()));
    }
}
