package unnamed;

import android.telephony.PhoneStateListener;

/**
 * Listens on the default TelephonyManager (before N) for one subscription and hands call
 * forwarding indicator changes to the manager.
 */
public final class LegacySubscriptionListener extends PhoneStateListener {
    public final CallForwardingManager manager;
    public final SimSubscription subscription;

    public LegacySubscriptionListener(CallForwardingManager manager, SimSubscription subscription) {
        this.manager = manager;
        this.subscription = subscription;
    }

    @Override
    public void onCallForwardingIndicatorChanged(boolean cfi) {
        manager.requestForwarding(cfi, subscription);
    }
}
