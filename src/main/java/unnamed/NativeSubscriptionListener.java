package unnamed;

import android.telephony.PhoneStateListener;

/**
 * Listens on a TelephonyManager bound to one subscription (N and later) and hands call forwarding
 * indicator changes to the manager.
 */
public final class NativeSubscriptionListener extends PhoneStateListener {
    public final CallForwardingManager manager;
    public final SimSubscription subscription;

    public NativeSubscriptionListener(CallForwardingManager manager, SimSubscription subscription) {
        this.manager = manager;
        this.subscription = subscription;
    }

    @Override
    public void onCallForwardingIndicatorChanged(boolean cfi) {
        manager.requestForwarding(cfi, subscription);
    }
}
