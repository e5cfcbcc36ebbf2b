/*
 * Keeps the call forwarding state of each SIM subscription, changes it by dialing the provider's
 * forwarding or cancel code through a CALL intent, and shows it on home screen widgets. initialize
 * registers one forwarding indicator listener per subscription and restores manually saved states.
 * toggleForwarding, onWidgetClicked and updateAppWidgets call it first and check initialized
 * afterwards. Toggling flows from toggleForwarding through toggleSubscription into
 * dialForwardingCode, while onWidgetClicked hands the subscription to a ForwardingChangeThread.
 * Within this class SimSubscription.forwarding is written only by updateForwardingState, which
 * also stores manual states in GlobalPrefs, sends a local broadcast and redraws the widgets. The
 * fields initialized, lastUpdateTime and listeners carry state between these calls.
 */
package unnamed;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soldevan.callforwarding.App;
import com.soldevan.callforwarding.R;
import com.soldevan.callforwarding.activity.SimConfigurationActivity;
import com.soldevan.callforwarding.lib.AppReceiver;
import com.soldevan.callforwarding.widget.MyAppWidgetProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallForwardingManager
{
    /**
     * Used as the Context for system services, toasts, activities and preferences, and as the
     * source of the SIM helper and event logging.
     */
    public App app;
    /**
     * Value of TimeUtils.currentSeconds() at the last registerListeners call; it stays 0 until the
     * first registration.
     */
    public int lastUpdateTime = 0;
    /**
     * Set to true once, in initialize, after the app reports ready; nothing in this class resets
     * it.
     */
    public boolean initialized;
    /**
     * The listeners of the last registration, each with the manager it was registered on.
     */
    public Map<PhoneStateListener, TelephonyManager> listeners = new HashMap<>();

    /**
     * Registers nothing; listeners are only set up when initialize runs.
     */
    public CallForwardingManager(App application)
    {
        this.app = application;
        Logger.debug("Creating ManagementService");
    }

    public void initialize()
    {
        // After the first successful run, each call only refreshes stale listeners and returns, so
        // the state restoration below runs a single time.
        if (initialized) {

            // Periodically re-register listeners
            int minimumTime = TimeUtils.currentSeconds() - 5;
            // Re-registers only when the last registration is more than five seconds old: with
            // lastUpdateTime 100, a call at 106 gives minimumTime 101 and re-registers, while a
            // call at 105 gives 100 and does not.
            if (lastUpdateTime < minimumTime) {
                registerListeners();
            }

            return;
        }

        // Leaves initialized false, so callers that check it afterwards show their "not
        // initialized" error instead of acting.
        if (!app.isInitialized()) {
            Logger.warn("Initializing... but app is not ready!");
            return;
        }

        Logger.debug("Initializing...");
        registerListeners();
        // Must be set before the restore loop: updateForwardingState ends in updateAppWidgets,
        // which calls initialize again, and with the flag still false that call would rerun the
        // whole initialization and recurse.
        initialized = true;

        List<SimSubscription> subscriptions = app.getSimHelper().getSubscriptions();
        for (SimSubscription sc : subscriptions) {

            // Subscriptions without a configured provider id are not restored.
            if (!TextUtils.isEmpty(sc.getConfig().providerId)) {

                CarrierProvider provider = app.getPreferences().findProvider(sc.getConfig().providerId);
                if (provider != null) {

                    // For providers that are not automatic the native indicator callbacks are
                    // ignored, so the last manually chosen state saved in preferences is restored
                    // here. Any value other than "on" or "off", including the "undefined" default,
                    // leaves the subscription untouched.
                    if (!provider.automatic) {
                        String forwardingActive = GlobalPrefs.getString(app, CallForwardingManager.PREF_MANUAL_FORWARDING_ACTIVE+sc.getSubId(), "undefined");

                        if (forwardingActive.equals("on")) {
                            updateForwardingState(true, sc, false);
                        } else if (forwardingActive.equals("off")) {
                            updateForwardingState(false, sc, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks the SIM up by subscription id; an unknown id is only logged, with no toast.
     */
    public void toggleForwarding(int subscriptionId)
    {
        initialize();

        if (!initialized) {
            Logger.error("toggleForwarding called, but not initialized.");
            Toast.makeText(app, R.string.widget_error_notinitialized, Toast.LENGTH_LONG).show();
            return;
        }

        SimSubscription subscription = app.getSimHelper().getSubscription(subscriptionId);
        if (subscription == null) {
            Logger.error("Unknown sc in action change forwarding: %s", subscriptionId);
            return;
        }

        // Change state of that subscription
        toggleSubscription(subscription);
    }

    /**
     * Requests the opposite of the current flag; the flag itself changes only later, through
     * updateForwardingState.
     */
    public void toggleSubscription(SimSubscription subscription)
    {
        dialForwardingCode(subscription, !subscription.forwarding);
    }

    /**
     * Builds and launches a CALL intent carrying the provider's forwarding or cancel code for the
     * given SIM. A missing provider, or a missing forward number when enabling, opens
     * SimConfigurationActivity for that subscription instead. For providers that are not automatic
     * the stored state is written here, because their native callbacks are ignored. It is set to
     * the requested state after dialing, or to !forward when the call is not placed.
     */
    public void dialForwardingCode(SimSubscription subscription, boolean forward)
    {
        // Both checks run before acting, so a missing provider and a missing number can each show
        // their toast before the configuration screen opens.
        boolean abort = false;
        CarrierProvider provider = app.getSimHelper().getProvider(subscription);
        if (provider == null) {
            Logger.error("Could not find provider with id %s", subscription.getConfig().providerId);
            Toast.makeText(app, R.string.widget_error_providernotfound, Toast.LENGTH_LONG).show();
            abort = true;
        }

        // Cancelling needs no forward number, so only enabling is checked here.
        if (forward && TextUtils.isEmpty(subscription.getConfig().forwardNumber)) {
            Logger.error("No Number defined to forward: %s", subscription.getConfig().forwardNumber);
            Toast.makeText(app, R.string.widget_error_nonumber, Toast.LENGTH_LONG).show();
            abort = true;
        }

        if (abort) {
            Intent intent = new Intent(app, SimConfigurationActivity.class);
            intent.putExtra("subId", subscription.getSubId());
            // Needed because the activity is started from the application context rather than from
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
            return;
        }

        if (forward) {

            // A status of 3 blocks only enabling; cancel codes are still dialed.
            int trialState = app.getInstallData().getStatus();
            if (trialState == 3) {
                app.logEvent("navigate_forward_expired");
                Toast.makeText(app, R.string.global_trial_expired_toast, Toast.LENGTH_LONG).show();

                // Restore current state
                if (!provider.automatic) {
                    // For a toggle, !forward is the state before the request, so this re-saves it
                    // and redraws the widgets.
                    updateForwardingState(!forward, subscription, false);
                }
                return;
            }
        }

        String number;
        String starPrefix, starSuffix;
        if (forward) {
            starPrefix = provider.forwardPrefix;
            starSuffix = provider.forwardSuffix;
            number = subscription.getConfig().forwardNumber;
            if (number == null) {
                number = "";
            }
        } else {
            starPrefix = provider.cancelCode;
            starSuffix = "";
            number = null;
        }

        // A null number adds nothing rather than the text "null"; for example prefix "**21*",
        // number "5551234" and suffix "#" give "**21*5551234#", while cancelling dials the cancel
        // code alone.
        String fullUssdCode = starPrefix + (number == null ? "" : number) + starSuffix;

        // fromParts encodes the scheme-specific part, so characters such as '#' become part of the
        // number instead of starting a URI fragment.
        Uri uri = Uri.fromParts("tel", fullUssdCode, null);

        Logger.debug("MMI Code is %s ",uri);
        // ACTION_CALL places the call without user confirmation and needs CALL_PHONE, which is
        // checked further down before launch.
        final Intent intent = new Intent(Intent.ACTION_CALL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);

        // Try to find the right handle:
        PhoneAccountHandle phoneAccountHandle = null;
        // Looks for the call-capable account that belongs to this SIM; any exception during the
        // search is logged and leads to the fallback below.
        TelecomManager tcm = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        if (tcm != null) {
            try {
                List<PhoneAccountHandle> list = tcm.getCallCapablePhoneAccounts();

                // Without SubscriptionInfo no handle is compared and phoneAccountHandle stays
                // null.
                SubscriptionInfo cpi = subscription.getSubscriptionInfo();
                if (cpi != null)
                {
                    // Just numbers
                    String subIdString = String.valueOf(cpi.getSubscriptionId()).toLowerCase();
                    // A null ICCID becomes empty, which makes matchPhoneAccount skip its ICCID
                    // checks and compare only the subscription id.
                    String iccId = cpi.getIccId() == null ? "" : cpi.getIccId().toLowerCase();

                    // Handle ids are lowercased like the search keys, and the first handle that
                    // matches wins.
                    for(PhoneAccountHandle handle : list) {

                        String handleId = handle.getId().toLowerCase();
                        if (matchPhoneAccount(handleId, iccId, subIdString)) {
                            phoneAccountHandle = handle;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.exception(e, "Exception while getting handles");
            }
        }

        // The fallback builds a handle for the stock telephony connection service, using the
        // subscription id as the account id; the failure is reported and logged as an event, but
        // dialing continues.
        if (phoneAccountHandle == null) {
            Logger.info("Did not find handle, using default");
            Logger.report(new HandleSearchFailedException("Handle search failed"));
            app.logEvent("handlesearch_failed");
            phoneAccountHandle = new PhoneAccountHandle(new ComponentName("com.android.phone", "com.android.services.telephony.TelephonyConnectionService"), String.valueOf(subscription.getSubscriptionInfo().getSubscriptionId()));
        } else {
            Logger.debug("Found handle: %s for sub id %s slot index %s", phoneAccountHandle.getId(), subscription.getSubscriptionInfo().getSubscriptionId(), subscription.getSubscriptionInfo().getSimSlotIndex());
        }


        // Add all the extras

        String[] oslExtras = {
                "extra_asus_dial_use_dualsim",
                "com.android.phone.extra.slot",
                "slot",
                "simslot",
                "simSlot",
                "sim_slot",
                "subscription",
                "Subscription",
                "phone",
                "com.android.phone.DialingMode"
        };

        // These keys also receive the slot index; the repeated "simSlot" and "simId" keys are just
        // written again with the same value.
        String[] osiExtras = {
                "simSlot",
                "slot_id",
                "simId",
                "simnum",
                "phone_type",
                "slotId",
                "simId"
        };

        // These two keys also appear in the first list, so their final value depends on the order
        // of the loops below.
        String[] subscriptionExtras = {
                "subscription",
                "Subscription"
        };

        // The slot index goes into every key of the first two lists.
        int targetSlotIndex = subscription.getSubscriptionInfo().getSimSlotIndex();
        for (final String extra : oslExtras) {
            intent.putExtra(extra, targetSlotIndex);
        }

        // Used only for subscriptionExtras; the osiExtras loop below puts the slot index, not this
        // id.
        int subscriptionId = subscription.getSubscriptionInfo().getSubscriptionId();
        for (final String extra : osiExtras) {
            intent.putExtra(extra, targetSlotIndex);
        }

        // Runs last, so "subscription" and "Subscription" end up holding the subscription id and
        // not the slot index written by the first loop.
        for (final String extra : subscriptionExtras) {
            intent.putExtra(extra, subscriptionId);
        }

        intent.putExtra("Cdma_Supp", true);
        intent.putExtra("com.android.phone.force.slot", true);

        // Checked before any alarm, statistic or event is recorded, so a denied permission leaves
        // no trace except the toast and the restored state.
        int permissionCheck = ContextCompat.checkSelfPermission(app, Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Logger.severe("No permission to dial on the last line!");
            Toast.makeText(app, R.string.widget_error_nopermission, Toast.LENGTH_LONG).show();
            // Restore current state
            if (!provider.automatic) {
                updateForwardingState(!forward, subscription, false);
            }
            return;
        }



        intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);

        // Activate or deactivate forwarding on the toggled SIM card
        Toast.makeText(app, R.string.widget_status_changing, Toast.LENGTH_LONG).show();
        // Alarms, events and the timestamps below are recorded before the airplane mode check, so
        // they are written even when that check aborts the dial.
        app.scheduleAlarms("999", "Toogle::alarmCheck");

        app.logEvent("navigate_forward");
        app.logEventWithParams("navigate", "id", "forward");

        if (forward) {
            app.logEvent("navigate_forward_on");
            GlobalPrefs.putInt(app, "global_happystat_lafe", TimeUtils.currentSeconds());

            // Report the requested provider, marked as "requested"
            SubscriptionInfo subinfo = subscription.getSubscriptionInfo();
            // Reported as "requested" at dial time; updateForwardingState reports "activated" when
            // a native callback confirms it.
            app.reportProviderSuccess(subinfo.getMcc(), subinfo.getMnc(), String.valueOf(subinfo.getCarrierName()), subscription.getConfig().providerId, "requested");
        } else {
            app.logEvent("navigate_forward_off");
        }

        // updateForwardingState reads this timestamp to count native callbacks that arrive within
        // 60 seconds of a dial.
        GlobalPrefs.putInt(app, "global_happystat_lfs", TimeUtils.currentSeconds());

        // Detect airplane mode on
        boolean isFlightModeOn = Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        if (isFlightModeOn) {
            Toast.makeText(app, R.string.widget_error_airplanemode, Toast.LENGTH_LONG).show();
            Logger.info("Flight mode is on, aborting");

            // Restore current state
            if (!provider.automatic) {
                updateForwardingState(!forward, subscription, false);
            }
            return;
        }

        Logger.debug("Starting Activity");
        // For manual providers the requested state is saved right after launch, because their
        // native callbacks are dropped and nothing else would set it.
        app.startActivity(intent);

        // Update state
        if (!provider.automatic) {
            updateForwardingState(forward, subscription, false);
        }
    }

    /**
     * Callers pass lowercased strings. Checks run in order, and each success is logged with its
     * search number. ICCID checks: prefix or suffix (1), handle without its first character (2),
     * handle without its first character against ICCID without its last (3), handle without first
     * and last characters (4), handle longer than four without first and last two characters (6),
     * ICCID equal to handle plus "f" (7). Last, the handle is compared to the subscription id (5).
     * Example: handle "890" and ICCID "890f" fail 1 through 6 and match at 7.
     */
    public final boolean matchPhoneAccount(String handleId, String iccId, String subId)
    {
        Logger.debug("Searching handles: " + handleId + " | "+iccId + " | "+subId);

        // An empty handle never matches, not even an empty subscription id.
        if (TextUtils.isEmpty(handleId)) {
            return false;
        }

        // Skipped when the ICCID is empty, leaving only the subscription id comparison.
        if (!TextUtils.isEmpty(iccId)) {

            boolean startsWith = handleId.startsWith(iccId);
            boolean endsWith = handleId.endsWith(iccId);
            if (startsWith || endsWith) {
                Logger.debug("Search 1");
                app.logEventWithParams("handlesearch_success", "id", "1");
                return true;
            }

            // Extended search only for ids longer than one character
            if (handleId.length() > 1 && iccId.length() > 1) {

                if (handleId.substring(1).equals(iccId)) {
                    Logger.debug("Search 2");
                    app.logEventWithParams("handlesearch_success", "id", "2");
                    return true;
                }

                if (handleId.substring(1).equals(iccId.substring(0, iccId.length()-1))) {
                    Logger.debug("Search 3");
                    app.logEventWithParams("handlesearch_success", "id", "3");
                    return true;
                }

                // Example: handle "x8901y" with ICCID "8901" matches here, because the ICCID is
                // neither its prefix nor its suffix.
                if (handleId.substring(1, handleId.length() - 1).equals(iccId)) {
                    Logger.debug("Search 4");
                    app.logEventWithParams("handlesearch_success", "id", "4");
                    return true;
                }

                if (handleId.length() > 4 && handleId.substring(1, handleId.length()-2).equals(iccId)) {
                    Logger.debug("Search 6");
                    app.logEventWithParams("handlesearch_success", "id", "6");
                    return true;
                }

                if (iccId.equals(handleId + "f")) {
                    Logger.debug("Search 7");
                    app.logEventWithParams("handlesearch_success", "id", "7");
                    return true;
                }
            }
        }

        // Exact comparison; for example handle "3" matches subscription id 3 passed as "3".
        if (handleId.equals(subId)) {
            Logger.debug("Search 5");
            app.logEventWithParams("handlesearch_success", "id", "5");
            return true;
        }

        return false;
    }

    /**
     * Reports only whether initialize has completed; it does not trigger initialization.
     */
    public boolean isInitialized()
    {
        return initialized;
    }

    /**
     * Registers one call forwarding indicator listener per subscription. On N and later this goes
     * through a TelephonyManager bound to that subscription; before that, through the default
     * manager with the id passed to the listener. The listeners of the last registration are
     * removed first, so each change arrives once. It stores lastUpdateTime, which initialize uses
     * to decide when to re-register.
     */
    public void registerListeners()
    {
        Logger.debug("Setting up listeners");

        List<SimSubscription> subscriptions = app.getSimHelper().getSubscriptions();
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Each old listener is removed with LISTEN_NONE on the same manager it was registered on;
        // a different manager would leave the old registration active.
        for (Map.Entry<PhoneStateListener, TelephonyManager> registered : listeners.entrySet()) {
            registered.getValue().listen(registered.getKey(), PhoneStateListener.LISTEN_NONE);
        }
        listeners.clear();

        Logger.debug("Getting subscriptions... ");
        for (SimSubscription subscription : subscriptions) {
            SubscriptionInfo subscriptionInfo = subscription.getSubscriptionInfo();

            Logger.debug("Subscription: Id: %s  Carrier: %s  Sim: %s, MCC: %s, MNC: %s, MCCMNC: %s", subscriptionInfo.getSubscriptionId(), subscriptionInfo.getCarrierName(), subscriptionInfo.getSimSlotIndex(), subscriptionInfo.getMcc(), subscriptionInfo.getMnc(), ""+subscriptionInfo.getMcc() + subscriptionInfo.getMnc() );

            // createForSubscriptionId needs API 24 (N); older devices share the default manager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Logger.debug("Using the native TelephonyManager");
                TelephonyManager specificTelephonyManager = telephonyManager.createForSubscriptionId(subscriptionInfo.getSubscriptionId());
                PhoneStateListener listener = new ForwardingIndicatorListener(this, subscription);
                specificTelephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR);
                listeners.put(listener, specificTelephonyManager);

            } else {
                Logger.debug("Using the default TelephonyManager");
                PhoneStateListener listener = new ForwardingIndicatorListener(this, subscription);
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR);
                listeners.put(listener, telephonyManager);
            }
        }

        // initialize compares against this timestamp to decide when to re-register.
        lastUpdateTime = TimeUtils.currentSeconds();
    }

    /**
     * Marks the update as a native callback, so it is dropped for providers that are not automatic
     * and is never saved as a manual state.
     */
    public void requestForwarding(boolean state, SimSubscription subscription)
    {
        updateForwardingState(state, subscription, true);
    }

    /**
     * The subscription id is appended, so each SIM has its own key; for example, subscription 2
     * uses "global_forwarding_manual_active_2".
     */
    private static final String PREF_MANUAL_FORWARDING_ACTIVE = "global_forwarding_manual_active_";

    /**
     * Central state setter. Native callbacks are dropped for providers that are not automatic,
     * whose state comes only from manual dialing. Manual updates also persist "on" or "off" so
     * initialize can restore them. Every accepted update notifies the SIM helper, sends a local
     * broadcast and redraws the widgets.
     */
    public void updateForwardingState(boolean state, SimSubscription subscription, boolean isNativeCallback)
    {
        CarrierProvider provider = app.getSimHelper().getProvider(subscription);

        // With no provider found, callbacks are accepted as if the provider were automatic.
        if (provider != null && !provider.automatic && isNativeCallback) {
            // Callbacks are ignored for providers that are not automatic
            Logger.debug("onCallForwardingIndicatorChanged " + state + " - " + subscription.getSubId() + " ignored since not auto");
            return;
        }

        // Analytics only; the state below is applied whether or not it changed.
        if (subscription.forwarding != state) {
            if (isNativeCallback) {

                int lastForwardingAction = GlobalPrefs.getInt(app, "global_happystat_lfs", 0);
                // Counts a callback only if it comes within 60 seconds of the last dial: with a
                // dial at 1000, a callback at 1050 gives 1000 >= 990 and is counted, while one at
                // 1070 gives 1000 >= 1010 and is not.
                if (lastForwardingAction >= TimeUtils.currentSeconds() - 60) {
                    if (state) {
                        app.logEvent("navigate_forward_on_cb");
                        GlobalPrefs.putInt(app, "global_happystat_lsfe", TimeUtils.currentSeconds());

                        // Report the provider, marked as "activated"
                        SubscriptionInfo subinfo = subscription.getSubscriptionInfo();
                        app.reportProviderSuccess(subinfo.getMcc(), subinfo.getMnc(), String.valueOf(subinfo.getCarrierName()), subscription.getConfig().providerId, "activated");
                    } else {
                        app.logEvent("navigate_forward_off_cb");
                    }
                }
            }
        }


        if (!isNativeCallback) {
            // Indicate that the state was manually changed, it should stay this way
            GlobalPrefs.putString(app, CallForwardingManager.PREF_MANUAL_FORWARDING_ACTIVE+subscription.getSubId(), state ? "on" : "off");
        }

        // Written and announced even when unchanged, so the broadcast and widget redraw also run
        // for repeated states.
        subscription.forwarding = state;
        Logger.debug("onCallForwardingIndicatorChanged "+state+" - "+subscription.getSubId());


        // Notify
        app.getSimHelper().notifyChanged();

        // Internal broadcast
        Intent localIntent = new Intent("ForwardingManager.onCallForwardingIndicatorChanged");
        // Only receivers registered with LocalBroadcastManager for this action string get it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(localIntent);

        // Update the widgets
        updateAppWidgets();
    }

    /**
     * Only the first id in the array is used; a null or empty array, or an id of zero or less,
     * ends the call after the events are logged.
     */
    public void onWidgetClicked(int[] widgetIds)
    {
        initialize();

        if (!initialized) {
            Logger.error("onWidgetClicked called, but not initialized.");
            Toast.makeText(app, R.string.widget_error_notinitialized, Toast.LENGTH_LONG).show();
            return;
        }

        app.logEventWithParams("navigate", "id", "widget");
        app.logEventWithParams("navigate_widget", "id", "widget");

        Logger.debug("Widget was clicked");

        // Handle clicked widget
        if (widgetIds == null || widgetIds.length == 0 || widgetIds[0] <= 0) {
            Logger.debug("No widget it, bailing");
            return;
        }
        int widgetId = widgetIds[0];
        SimSubscription subscription;

        SimCardManager simCardManager = app.getSimHelper();
        subscription = simCardManager.getSubscriptionForWidget(widgetId);
        if (subscription == null) {

            Logger.error("Could not find sc for widget id %s", widgetId);

            // Might be that there is only one sim, and that's good enough
            List<SimSubscription> subscriptions = simCardManager.getSubscriptions();
            // With a single SIM the widget mapping is not needed; with several SIMs the click only
            // shows a toast.
            if (subscriptions.size() == 1) {
                // Use the first subscription
                Logger.info("Using the first subscription as backup");
                subscription = subscriptions.get(0);
            } else {
                Toast.makeText(app, R.string.widget_error_widnotfound, Toast.LENGTH_LONG).show();
            }
        }

        if (subscription != null) {
            // Activate or deactivate forwarding on this subscription
            Logger.debug("Going to change forwarding status to %s", !subscription.forwarding);

            // The toggle runs on a ForwardingChangeThread, which receives this manager and a
            // Handler bound to the main looper.
            final Handler handler = new Handler(app.getMainLooper());
            ForwardingChangeThread toggleThread = new ForwardingChangeThread(this, handler, subscription);
            toggleThread.start();
        }
    }

    /**
     * Redraws every widget of MyAppWidgetProvider, rebinding its click target each time; it calls
     * initialize first, which may also re-register stale listeners.
     */
    public void updateAppWidgets()
    {
        initialize();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(app);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(app, MyAppWidgetProvider.class));

        SimCardManager simCardManager;
        if (initialized) {
            simCardManager = app.getSimHelper();
        } else {
            Logger.error("updateAppWidgets called, but not initialized.");
            simCardManager = null;
        }

        for (int appWidgetId : appWidgetIds) {

            RemoteViews remoteViews = new RemoteViews(app.getPackageName(), R.layout.appwidget);

            Intent intent = new Intent(app, AppReceiver.class);
            intent.setAction("998");
            intent.putExtra("2000", "Widget::onClick");
            // The widget id goes in as a one-element array, the same shape that onWidgetClicked
            // takes.
            intent.putExtra("2001", new int[]{appWidgetId});

            // A separate request code per widget, such as 1007 for widget 7, keeps the
            // PendingIntents apart; they are compared without their extras, so with one shared
            // code every widget would get the first widget's extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(app, appWidgetId + 1000, intent, 0);

            remoteViews.setOnClickPendingIntent(R.id.widget_sim_id, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.widget_sim_status, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.widget_pic, pendingIntent);

            SimSubscription subscription = null;
            if (simCardManager != null) {
                subscription = simCardManager.getSubscriptionForWidget(appWidgetId);
            }

            // With no mapped subscription the widget shows one SIM if there is only one, "?" when
            // several SIMs leave it unmapped, and "..." when initialization failed.
            if (subscription == null) {

                Logger.debug("SC for widget id %d is null", appWidgetId);

                // Might be that there is only one sim, and that's good enough
                if (simCardManager != null && simCardManager.getSubscriptions().size() == 1) {
                    subscription = simCardManager.getSubscriptions().get(0);
                    Logger.debug("Using default SC");
                } else if (simCardManager != null) {
                    Logger.debug("Widget is broken...");
                    remoteViews.setTextViewText(R.id.widget_sim_id, "?");
                    remoteViews.setTextViewText(R.id.widget_sim_status, "?");
                    remoteViews.setImageViewResource(R.id.widget_pic, R.drawable.widget_status_unknown);
                } else {
                    Logger.debug("Not initialized...");
                    remoteViews.setTextViewText(R.id.widget_sim_id, "...");
                    remoteViews.setTextViewText(R.id.widget_sim_status, "?");
                    remoteViews.setImageViewResource(R.id.widget_pic, R.drawable.widget_status_unknown);
                }
            }

            // Also covers the single-SIM fallback chosen above.
            if (subscription != null && simCardManager != null) {
                remoteViews.setTextViewText(R.id.widget_sim_id, ""+subscription.getDisplayLabel());
                remoteViews.setTextViewText(R.id.widget_sim_status, subscription.forwarding ? "ON" : "OFF");

                if (subscription.forwarding) {
                    remoteViews.setImageViewResource(R.id.widget_pic, R.drawable.widget_status_enabled);
                } else {
                    remoteViews.setImageViewResource(R.id.widget_pic, R.drawable.widget_status_disabled);
                }
            } else {
                Logger.info("SC is null at widget end");
            }

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

}
