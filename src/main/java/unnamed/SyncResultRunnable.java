/*
 * Fetches a result through the starter's arbiter and provider and hands it to a thread waiting on
 * the shared AtomicReference.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SyncResultRunnable implements Runnable {

    public final ForwardingStarter source;
    public final AtomicReference result;

    public SyncResultRunnable(ForwardingStarter forwardingStarter, AtomicReference atomicReference) {
        this.source = forwardingStarter;
        this.result = atomicReference;
    }

    @Override
    public final void run() {
        // notify runs in finally while the lock is held, so a waiter wakes even when fetch throws
        // and finds the reference unchanged.
        synchronized (this.result) {
            try {
                this.result.set(this.source.arbiter().fetch(this.source.provider().syncIntent()));
            } finally {
                this.result.notify();
            }
        }
    }
}
