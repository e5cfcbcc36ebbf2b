// Stand-in for the analytics client's worker (the analytics SDK isn't served): its provider makes the
// sync intent, its arbiter fetches for one, and runWithFlag is its task that sets the worker's flag.
package unnamed;

import android.content.Intent;

public class ForwardingStarter {
    public interface Provider {
        Intent syncIntent();
    }

    public interface Arbiter {
        Object fetch(Intent intent);
    }

    private final Provider provider;
    private final Arbiter arbiter;
    public volatile boolean flag;

    public ForwardingStarter(Provider provider, Arbiter arbiter) {
        this.provider = provider;
        this.arbiter = arbiter;
    }

    public Provider provider() {
        return provider;
    }

    public Arbiter arbiter() {
        return arbiter;
    }

    public static void runWithFlag(ForwardingStarter starter, boolean flag) {
        starter.flag = flag;
    }
}
