package unnamed;

import android.telephony.SubscriptionInfo;

/**
 * One active SIM: its subscription info, its settings and its last known forwarding state.
 */
public class SimSubscription {
    public final SubscriptionInfo subscriptionInfo;
    public final GlobalPrefs.SimConfig config;
    public boolean forwarding;

    public SimSubscription(SubscriptionInfo subscriptionInfo, GlobalPrefs.SimConfig config) {
        this.subscriptionInfo = subscriptionInfo;
        this.config = config;
    }

    public SubscriptionInfo getSubscriptionInfo() {
        return subscriptionInfo;
    }

    public int getSubId() {
        return subscriptionInfo.getSubscriptionId();
    }

    public GlobalPrefs.SimConfig getConfig() {
        return config;
    }

    /**
     * The slot index is zero-based, so slot 0 is "SIM 1".
     */
    public String getDisplayLabel() {
        return "SIM " + (subscriptionInfo.getSimSlotIndex() + 1);
    }

    public String getDisplayName() {
        return getDisplayLabel() + ": " + subscriptionInfo.getCarrierName();
    }
}
