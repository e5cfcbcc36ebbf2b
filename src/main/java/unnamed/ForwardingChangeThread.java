package unnamed;

import android.os.Handler;

/**
 * Started by a widget click; posts the toggle of its subscription on the given (main) handler.
 */
public final class ForwardingChangeThread extends Thread {
    public final CallForwardingManager manager;
    public final Handler handler;
    public final SimSubscription subscription;

    public ForwardingChangeThread(CallForwardingManager manager, Handler handler, SimSubscription subscription) {
        this.manager = manager;
        this.handler = handler;
        this.subscription = subscription;
    }

    @Override
    public void run() {
        handler.post(() -> manager.toggleSubscription(subscription));
    }
}
