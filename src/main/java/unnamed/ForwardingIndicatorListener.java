package unnamed;

import android.telephony.PhoneStateListener;

/**
 * Listens for one subscription's call forwarding indicator, on a TelephonyManager bound to it (N
 * and later) or on the default one (before N), and hands each change to the manager.
 */
public final class ForwardingIndicatorListener extends PhoneStateListener {
    public final CallForwardingManager manager;
    public final SimSubscription subscription;

    public ForwardingIndicatorListener(CallForwardingManager manager, SimSubscription subscription) {
        this.manager = manager;
        this.subscription = subscription;
    }

    @Override
    public void onCallForwardingIndicatorChanged(boolean cfi) {
        manager.requestForwarding(cfi, subscription);
    }
}
