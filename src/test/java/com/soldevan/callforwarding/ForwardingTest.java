/*
 * Runs the forwarding flow on a Robolectric device. A SIM's saved provider and number become a
 * call intent when its status-card switch is clicked, and the forwarding indicator reported to
 * that SIM's telephony listener is fed back to the card, widget, notification and analytics.
 * configure saves a SIM config, start grants permissions, inserts SIMs and launches MainActivity,
 * and indicator calls the listener registered for a sub id. The tests read started activities and
 * services, scheduled alarms, and the event lists kept on FirebaseAnalytics and
 * CloudFunctionsEndpoint.
 */
package com.soldevan.callforwarding;

import static com.soldevan.callforwarding.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.functions.CloudFunctionsEndpoint;
import com.soldevan.callforwarding.activity.MainActivity;
import com.soldevan.callforwarding.activity.SimConfigurationActivity;
import com.soldevan.callforwarding.service.ManagementService;
import com.soldevan.callforwarding.widget.MyAppWidgetProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import unnamed.CallForwardingManager;
import unnamed.GlobalPrefs;
import unnamed.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class ForwardingTest {
    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void statusScreenShowsOneCardPerSim() throws Exception {
        // SIM 1 has no config, so its card says no number is set; SIM 2's card shows the VODA
        // provider's name and the number.
        configure(2, "VODA", "5551234");
        MainActivity activity = start(sim(1, 0, "Carrier One"), sim(2, 1, "Carrier Two"));
        List<String> texts = texts(activity.findViewById(R.id.content_status_cards));
        assertEquals(List.of("SIM 1: Unknown carrier", "No forwarding number set", "Forwarding off", "Configure",
                "SIM 2: Vodafone", "Forwarding to 5551234", "Forwarding off", "Configure"), texts);
        assertEquals(View.GONE, activity.findViewById(R.id.no_sims_card).getVisibility());
    }

    @Test
    public void statusScreenWithoutSimShowsNoSimCard() throws Exception {
        // With no SIMs inserted, the no-SIM card is shown.
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_sims_card).getVisibility());
    }

    @Test
    public void switchDialsForwardingAndCancelCodes() throws Exception {
        configure(2, "VODA", "5551234");
        // The call intent must carry exactly this handle, so the lookup for SIM 2 has to pick it
        // out of the registered accounts.
        PhoneAccountHandle account = account("89492");
        MainActivity activity = start(sim(1, 0, "Carrier One"), sim(2, 1, "Carrier Two"));
        switchOf(activity, 1).performClick();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // VODA with 5551234 dials **21*5551234#. Sub 2 sits in slot 1, so the slot extra is 1 and
        // the subscription extra is 2.
        assertEquals("**21*5551234#", call.getData().getSchemeSpecificPart());
        assertEquals(account, call.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
        assertEquals(2, call.getIntExtra("subscription", -1));
        // Dialing also schedules alarms with action 999, nine of them.
        assertEquals(9, alarms("999"));

        // Once the indicator reports forwarding on, the same switch dials the cancel code ##21#.
        indicator(2, true);
        switchOf(activity, 1).performClick();
        assertEquals("##21#", shadowOf(app()).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void missingProviderOrNumberOpensSimSettings() throws Exception {
        // SIM 2 has a provider but an empty number, and SIM 1 has nothing. Either gap makes the
        // switch open SimConfigurationActivity for that card's sub id (card index + 1) instead of
        // dialing.
        configure(2, "VODA", "");
        MainActivity activity = start(sim(1, 0, "Carrier One"), sim(2, 1, "Carrier Two"));
        for (int card = 0; card < 2; card++) {
            switchOf(activity, card).performClick();
            Intent next = shadowOf(app()).getNextStartedActivity();
            assertEquals(SimConfigurationActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(card + 1, next.getIntExtra("subId", -1));
        }
    }

    @Test
    public void airplaneModeAndMissingCallPermissionDialNothing() throws Exception {
        configure(1, "VODA", "5551234");
        MainActivity activity = start(sim(1, 0, "Carrier One"));
        // With airplane mode on, no call starts and the airplane-mode toast shows; with it off but
        // CALL_PHONE denied, no call starts and the no-permission toast shows.
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        switchOf(activity, 0).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(app().getString(R.string.widget_error_airplanemode), ShadowToast.getTextOfLatestToast());

        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        switchOf(activity, 0).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(app().getString(R.string.widget_error_nopermission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void providerWithoutSmsKeepsStateAsSetAcrossRestart() throws Exception {
        configure(1, "BOOS", "5551234");
        MainActivity activity = start(sim(1, 0, "Carrier One"));
        switchOf(activity, 0).performClick();
        // For BOOS the dial is *72 followed by the number, with no trailing #, and the card keeps
        // the state set by the dial even when the indicator later says off.
        assertEquals("*725551234", shadowOf(app()).getNextStartedActivity().getData().getSchemeSpecificPart());
        indicator(1, false);   // ignored for this provider
        assertEquals("Forwarding on", switchOf(activity, 0).getText().toString());

        // next start: the app's objects built anew from what was saved
        App app = app();
        // Replacing the preferences and the service controller and clearing initialized and
        // simsReady makes initialize() run as it would on a fresh start, so the forwarding flag
        // can only come from saved state.
        app.preferences = new GlobalPrefs(app);
        app.preferences.init();
        app.serviceController = new CallForwardingManager(app);
        app.initialized = false;
        app.simsReady = false;
        app.initialize();
        assertTrue(app.getSimHelper().getSubscription(1).forwarding);
    }

    @Test
    public void indicatorUpdatesCardWidgetNotificationAndLogsDialResult() throws Exception {
        configure(1, "VODA", "5551234");
        MainActivity activity = start(sim(1, 0, "Carrier One"));
        ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(app()));
        // The widget exists before the indicator changes, so the change has a widget to update.
        int widget = widgets.createWidget(MyAppWidgetProvider.class, R.layout.appwidget);
        switchOf(activity, 0).performClick();
        assertNotNull(shadowOf(app()).getNextStartedActivity());
        // Clearing the started services means notification() later gets the service started by the
        // indicator change.
        shadowOf(app()).clearStartedServices();

        // a later registration takes the place of the earlier listener
        app().getServiceController().lastUpdateTime -= 10;
        // lastUpdateTime is moved back 10 before the second initialize(); afterwards the shadow's
        // phoneStateRegistrations map for SIM 1 must still hold a single entry.
        app().getServiceController().initialize();
        assertEquals(1, ((Map<?, ?>) ReflectionHelpers.getField(shadowOf(telephonyFor(1)), "phoneStateRegistrations")).size());

        // Forwarding on checks the switch, sets the widget text to ON and the notification text to
        // "SIM 1: ON", logs navigate_forward_on_cb and sends a report whose state is activated.
        indicator(1, true);
        assertTrue(switchOf(activity, 0).isChecked());
        assertEquals("ON", ((TextView) widgets.getViewFor(widget).findViewById(R.id.widget_sim_status)).getText().toString());
        assertEquals("SIM 1: ON", notification());
        List<String> events = FirebaseAnalytics.getInstance(app()).events;
        assertTrue(events.contains("navigate_forward_on_cb"));
        CloudFunctionsEndpoint.Call report = CloudFunctionsEndpoint.calls.get(CloudFunctionsEndpoint.calls.size() - 1);
        assertEquals("activated", ((Map<?, ?>) report.data).get("state"));

        // a change more than 60 s after the dial is not its result
        GlobalPrefs.putInt(app(), "global_happystat_lfs", TimeUtils.currentSeconds() - 61);
        indicator(1, false);
        assertFalse(switchOf(activity, 0).isChecked());
        assertFalse(events.contains("navigate_forward_off_cb"));
    }

    @Test
    public void simsNotReadyRetryInitialisationByAlarm() {
        grantPermissions();
        SubscriptionManager subscriptions = app().getSystemService(SubscriptionManager.class);
        // A null list of active subscriptions leaves the controller uninitialised and schedules
        // nine alarms with action 996.
        shadowOf(subscriptions).setActiveSubscriptionInfoList(null);
        app().initialize();
        assertEquals(9, alarms("996"));
        assertFalse(app().getServiceController().isInitialized());

        insertSims(sim(1, 0, "Carrier One"));
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        // Once a SIM exists, firing the next scheduled alarm and idling finishes initialisation
        // and registers a listener on SIM 1's TelephonyManager.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        assertTrue(app().getServiceController().isInitialized());
        assertNotNull(shadowOf(telephonyFor(1)).getListener());
    }

    @Test
    public void matchPhoneAccountSearches() {
        CallForwardingManager manager = app().getServiceController();
        // Each row holds the account id, the identifier it is matched against, and the "id" the
        // latest logged event must carry after the match, for example "8901ab" with "8901" gives 1
        // and "8901" with "8901f" gives 7.
        String[][] hits = {{"8901ab", "8901", "1"}, {"a890", "8901", "3"}, {"a8901b", "8901", "4"},
                {"1", "8901", "5"}, {"a8901bc", "8901", "6"}, {"8901", "8901f", "7"}};
        List<android.os.Bundle> params = FirebaseAnalytics.getInstance(app()).eventParams;
        for (String[] hit : hits) {
            assertTrue(hit[0], manager.matchPhoneAccount(hit[0], hit[1], "1"));
            assertEquals(hit[2], params.get(params.size() - 1).getString("id"));
        }
        // "a89" does not match "8901", and the call with three empty strings returns false.
        assertFalse(manager.matchPhoneAccount("a89", "8901", "1"));
        assertFalse(manager.matchPhoneAccount("", "", ""));
    }

    @Test
    public void unmatchedPhoneAccountFallsBackToTelephonyHandle() throws Exception {
        configure(1, "VODA", "5551234");
        // Account id zzzz matches nothing, so the call carries a handle on the telephony
        // connection service with id "1", and handlesearch_failed is logged.
        account("zzzz");
        MainActivity activity = start(sim(1, 0, "Carrier One"));
        switchOf(activity, 0).performClick();
        PhoneAccountHandle handle = shadowOf(app()).getNextStartedActivity()
                .getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
        assertEquals(new ComponentName("com.android.phone", "com.android.services.telephony.TelephonyConnectionService"),
                handle.getComponentName());
        assertEquals("1", handle.getId());
        assertTrue(FirebaseAnalytics.getInstance(app()).events.contains("handlesearch_failed"));
    }

    /** As the SIM settings screen saves them. */
    private static void configure(int subId, String providerId, String number) {
        GlobalPrefs.SimConfig config = app().getPreferences().getConfig(subId);
        config.providerId = providerId;
        config.forwardNumber = number;
        // save() writes the config out, which the restart test needs, unlike a change made only in
        // memory.
        app().getPreferences().save();
    }

    /**
     * Called with no SIMs, it launches MainActivity with none inserted.
     */
    private static MainActivity start(SubscriptionInfo... sims) throws Exception {
        grantPermissions();
        insertSims(sims);
        return launch().get();
    }

    /**
     * Idles first so the cards show any pending change; cards follow the order the SIMs were
     * inserted, so card 0 is sub 1 here.
     */
    private static SwitchCompat switchOf(MainActivity activity, int card) {
        idle();
        ViewGroup cards = activity.findViewById(R.id.content_status_cards);
        return cards.getChildAt(card).findViewById(R.id.info_forwarding_switch);
    }

    /**
     * Delivers the change to the listener registered on that sub's TelephonyManager and then
     * idles.
     */
    private static void indicator(int subId, boolean on) {
        shadowOf(telephonyFor(subId)).getListener().onCallForwardingIndicatorChanged(on);
        idle();
    }

    /**
     * Registers and enables a call-provider account under com.android.phone so that the app's
     * account search has a candidate.
     */
    private static PhoneAccountHandle account(String id) {
        PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), id);
        TelecomManager telecom = app().getSystemService(TelecomManager.class);
        telecom.registerPhoneAccount(PhoneAccount.builder(handle, "SIM")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        shadowOf(telecom).enablePhoneAccount(handle, true);
        return handle;
    }

    /**
     * Counts the scheduled alarms whose PendingIntent holds an intent with this action.
     */
    private static long alarms(String action) {
        return shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(a -> action.equals(shadowOf(a.operation).getSavedIntent().getAction())).count();
    }

    /** Runs the management service as last started and returns its notification's text. */
    private static String notification() {
        Intent intent = shadowOf(app()).getNextStartedService();
        // Creating the service and sending it one start command makes it post its foreground
        // notification.
        ManagementService service = Robolectric.buildService(ManagementService.class, intent).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
