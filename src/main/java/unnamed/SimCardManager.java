/*
 * Keeps the list of active SIM subscriptions, each paired with its GlobalPrefs config, and maps
 * widget ids to subscription ids in preferences. The list is read in the constructor. While that
 * read fails, it is retried on each isReady(); once read, only an explicit readSubscriptions()
 * replaces it. Until something is read, lookups fall back to an empty list or null.
 */
package unnamed;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.soldevan.callforwarding.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The active SIMs, read once from SubscriptionManager, and which SIM each widget belongs to.
 */
public class SimCardManager {
    /**
     * The widget id is appended, so widget 7 is stored under "global_widget_subid_7".
     */
    public static final String PREF_WIDGET = "global_widget_subid_";

    public final App app;
    public List<SimSubscription> subscriptions;

    public SimCardManager(App app) {
        this.app = app;
        readSubscriptions();
    }

    @SuppressWarnings("MissingPermission")
    public void readSubscriptions() {
        SubscriptionManager subscriptionManager = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<SubscriptionInfo> infos = subscriptionManager == null ? null : subscriptionManager.getActiveSubscriptionInfoList();
        // A missing service or a null list returns early and keeps the previous list, which is
        // null before the first successful read.
        if (infos == null) {
            Logger.debug("Subscriptions could not be read");
            return;
        }
        List<SimSubscription> list = new ArrayList<>();
        for (SubscriptionInfo info : infos) {
            // getConfig creates an entry for a SIM it has not seen, so every listed subscription
            // has a non-null config.
            list.add(new SimSubscription(info, app.getPreferences().getConfig(info.getSubscriptionId())));
        }
        subscriptions = list;
        Logger.debug("Found %s subscriptions", list.size());
    }

    /**
     * Until the subscriptions could be read, each call tries again.
     */
    public boolean isReady() {
        if (subscriptions == null) {
            readSubscriptions();
        }
        return subscriptions != null;
    }

    public List<SimSubscription> getSubscriptions() {
        // Callers can iterate without a null check even before the first successful read.
        return subscriptions == null ? Collections.emptyList() : subscriptions;
    }

    public SimSubscription getSubscription(int subId) {
        for (SimSubscription subscription : getSubscriptions()) {
            if (subscription.getSubId() == subId) {
                return subscription;
            }
        }
        return null;
    }

    public CarrierProvider getProvider(SimSubscription subscription) {
        return app.getPreferences().findProvider(subscription.getConfig().providerId);
    }

    public void notifyChanged() {
        app.startManagementService();
    }

    public SimSubscription getSubscriptionForWidget(int widgetId) {
        // A widget with no saved entry looks up id -1, which gives null unless some subscription
        // has that id.
        return getSubscription(GlobalPrefs.getInt(app, PREF_WIDGET + widgetId, -1));
    }

    public void saveWidget(int widgetId, SimSubscription subscription) {
        GlobalPrefs.putInt(app, PREF_WIDGET + widgetId, subscription.getSubId());
    }
}
