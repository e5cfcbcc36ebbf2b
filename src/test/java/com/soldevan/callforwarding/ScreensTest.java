/*
 * Drives MainActivity under Robolectric through its navigation drawer and the screens it reaches.
 * Each check names the fragment that must fill main_fragment, or the activity, link or service an
 * action must start. Tests grant permissions and insert SIMs before anything starts, because
 * launch and app().initialize bring the app up at once. Started activities and services come off
 * the application shadow's queues, and each getNext call removes one entry, so every check must
 * follow the action that produced it.
 */
package com.soldevan.callforwarding;

import static com.soldevan.callforwarding.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.functions.CloudFunctionsEndpoint;
import com.soldevan.callforwarding.activity.AboutActivity;
import com.soldevan.callforwarding.activity.MainActivity;
import com.soldevan.callforwarding.activity.ProviderEditActivity;
import com.soldevan.callforwarding.activity.SettingsActivity;
import com.soldevan.callforwarding.fragment.StatusFragment;
import com.soldevan.callforwarding.service.ManagementService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.CarrierProvider;
import unnamed.ProvidersFragment;
import unnamed.SubscriptionInfoFragment;

/** The screens reached from the drawer: status, providers, SIM info, settings and about. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Runs after every test, pass or fail, because part of what reset clears is static and
     * outlives a single test's app and activity.
     */
    @After
    public void tearDown() {
        reset();
    }

    /**
     * Permissions and SIMs must exist before launch, which creates, resumes and idles the activity
     * straight away; SIMs in slots 0 and 1 give the screens two subscriptions.
     */
    private static ActivityController<MainActivity> start() throws Exception {
        grantPermissions();
        insertSims(sim(1, 0, "Carrier One"), sim(2, 1, "Carrier Two"));
        return launch();
    }

    /**
     * Runs the item's handler as a tap would, then drains the looper so a posted fragment
     * transaction has committed before the lookup; for items that start an activity, the result is
     * whichever fragment was already shown.
     */
    private static Fragment pick(MainActivity activity, int item) {
        activity.mNavigationView.getMenu().performIdentifierAction(item, 0);
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /**
     * Reads adapter items through the ListView in position order; the cast throws
     * ClassCastException for a fragment that is not a ListFragment.
     */
    private static List<Object> items(Fragment fragment) {
        ListView list = ((ListFragment) fragment).getListView();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i));
        }
        return items;
    }

    /**
     * Depth-first search returning the first WebView, or null; the instanceof test in the loop
     * condition ends the loop on leaf views before any cast to ViewGroup.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void drawerShowsEachScreenOrStartsItsActivityOrLink() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // The floating add button follows the screen: visible on providers, not visible once SIM
        // info replaces it.
        assertTrue(pick(activity, R.id.nav_providers) instanceof ProvidersFragment);
        assertEquals(View.VISIBLE, activity.mFab.getVisibility());
        assertTrue(pick(activity, R.id.nav_subinfo) instanceof SubscriptionInfoFragment);
        assertNotEquals(View.VISIBLE, activity.mFab.getVisibility());
        assertTrue(pick(activity, R.id.nav_status) instanceof StatusFragment);
        pick(activity, R.id.nav_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        pick(activity, R.id.nav_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Help, feature request and beta each open an external page through ACTION_VIEW with an
        // https URL.
        for (int item : new int[]{R.id.nav_help, R.id.nav_featreq, R.id.nav_beta}) {
            pick(activity, item);
            Intent link = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertTrue(link.getDataString().startsWith("https://"));
        }

        // Opening without animation opens the drawer at once; back must then close it rather than
        // finish the activity.
        activity.mDrawer.openDrawer(GravityCompat.START, false);
        assertTrue(activity.mDrawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        // The closing slide runs on delayed frames that idle alone does not reach, so the looper
        // clock is moved on first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.mDrawer.computeScroll(); // the next frame's draw settles the closing drawer
        idle();
        assertFalse(activity.mDrawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        pick(activity, R.id.nav_providers);
        // The fragment manager must restore the providers fragment after recreation, and the new
        // activity is read through a fresh controller.get().
        controller.recreate();
        idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof ProvidersFragment);
        // With the drawer closed, back is no longer absorbed and the activity finishes.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    /**
     * The list size matching CarrierProvider.getProviders() shows a fresh app holds only built-in
     * providers; the default entry comes first and each neighbouring pair must be in compareTo
     * order.
     */
    @Test
    public void providersListsBuiltInsSortedAndFabAddsOne() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        Fragment providers = pick(activity, R.id.nav_providers);
        List<Object> items = items(providers);
        assertEquals(CarrierProvider.getProviders().size(), items.size());
        assertEquals("* Standard / Default", items.get(0).toString());
        for (int i = 1; i < items.size(); i++) {
            assertTrue(((CarrierProvider) items.get(i - 1)).compareTo((CarrierProvider) items.get(i)) <= 0);
        }
        ((ListFragment) providers).getListView().performItemClick(null, 0, 0);
        // Clicking position 0, the default entry, must open it with providerId GSMG.
        assertEquals("GSMG", shadowOf(app()).getNextStartedActivity().getStringExtra("providerId"));

        activity.mFab.performClick();
        Intent add = shadowOf(app()).getNextStartedActivity();
        assertEquals(ProviderEditActivity.class.getName(), add.getComponent().getClassName());
        // The main activity is paused and stopped as if the editor covered it, so the later
        // restart and resume make the providers screen reload and show the saved entry.
        controller.pause().stop();
        ProviderEditActivity editor = Robolectric.buildActivity(ProviderEditActivity.class, add).setup().get();
        editor.mName.setText("My Net");
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        controller.restart().resume();
        idle();
        assertTrue(items(providers).toString().contains("My Net"));
    }

    @Test
    public void simInfoListsEachSim() throws Exception {
        // The second SIM is recognised by its ICC id, which sim(2, ...) builds as 8949 followed by
        // the subscription id, 89492.
        List<Object> items = items(pick(start().get(), R.id.nav_subinfo));
        assertEquals(2, items.size());
        assertTrue(items.get(0).toString().contains("SIM 1") && items.get(0).toString().contains("Carrier One"));
        assertTrue(items.get(1).toString().contains("SIM 2") && items.get(1).toString().contains("8949" + 2));
    }

    @Test
    public void settingsSwitchNotificationsAndStats() {
        // Calling initialize directly must start the management service; the assertion also takes
        // that start off the queue, so later checks see only the switches' effects.
        grantPermissions();
        insertSims(sim(1, 0, "Carrier One"));
        app().initialize();
        assertNotNull(shadowOf(app()).getNextStartedService());
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        idle();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_frame);
        ListView list = settings.getListView();

        // The first preference controls the notification service: off must stop ManagementService,
        // on must start it again.
        list.performItemClick(null, 0, 0); // notifications off
        idle();
        assertEquals(ManagementService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        list.performItemClick(null, 0, 0); // on again
        idle();
        assertEquals(ManagementService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app());
        list.performItemClick(null, 1, 1); // stats off
        idle();
        // With stats off, neither report may reach a cloud function. Analytics collection stays
        // enabled until App.onCreate runs again, so the switch reaches analytics at app start.
        app().reportProviderSuccess(262, 1, "O2", "O2GL", "on");
        app().reportHappyStat("O2GL", 262, 1, "O2");
        assertTrue(CloudFunctionsEndpoint.calls.isEmpty());
        assertTrue(analytics.collectionEnabled);
        app().onCreate();
        assertFalse(analytics.collectionEnabled);
    }

    @Test
    public void aboutShowsVersionLinksLicencesAndEmail() throws Exception {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        String version = activity.mVersion.getText().toString();
        assertEquals("Version 1.0.73.73", version);

        // The dialog's WebView must load a file from the app's assets; opening that path throws if
        // the file is not packaged.
        activity.mOpenSource.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String url = shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url.startsWith("file:///android_asset/"));
        app().getAssets().open(url.substring("file:///android_asset/".length())).close();

        // Privacy text, logo and beta button must each open an https page through ACTION_VIEW.
        for (int view : new int[]{R.id.textViewPrivacy, R.id.logoImageView, R.id.betaButton}) {
            activity.findViewById(view).performClick();
            idle();
            Intent link = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertTrue(link.getDataString().startsWith("https://"));
        }

        activity.findViewById(R.id.emailButton).performClick();
        idle();
        Intent email = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("v" + version.substring(version.lastIndexOf('.') + 1)));
    }

    @Test
    public void tenVersionTapsWarnOnTheFifthAndStartAgain() {
        // The warning must show on taps 5 and 15 and on no other tap, and the count restarts after
        // the tenth, so it ends at 5. Clearing toasts after each tap makes a null text mean no
        // toast for that tap.
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        for (int tap = 1; tap <= 15; tap++) {
            activity.mVersion.performClick();
            idle();
            assertEquals(tap % 10 == 5 ? app().getString(R.string.activity_about_comsume_warning) : null,
                    ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        assertEquals(5, activity.versionClickCount);
    }
}
