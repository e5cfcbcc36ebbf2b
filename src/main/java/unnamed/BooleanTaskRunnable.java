/*
 * Wraps a call to ForwardingStarter.runWithFlag as a Runnable, fixing the target and the boolean
 * at construction so the call can run later.
 */
package unnamed;

public final class BooleanTaskRunnable implements Runnable {
     public final ForwardingStarter target;
     public final boolean flag;

     public BooleanTaskRunnable(ForwardingStarter target, boolean flag) {
          this.target = target;
          this.flag = flag;
     }

     @Override
     public final void run() {
          ForwardingStarter.runWithFlag(this.target, this.flag);
     }
}
