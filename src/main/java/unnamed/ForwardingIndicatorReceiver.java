/*
 * Relays a local broadcast to the StatusFragment it was built with, which refreshes its cards only
 * when it is visible.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldevan.callforwarding.fragment.StatusFragment;

/**
 * Local broadcast "ForwardingManager.onCallForwardingIndicatorChanged": refreshes the status cards.
 */
public final class ForwardingIndicatorReceiver extends BroadcastReceiver {
    public final StatusFragment fragment;

    public ForwardingIndicatorReceiver(StatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored; any broadcast that reaches this receiver triggers the
        // refresh.
        fragment.refreshStatusIfVisible();
    }
}
