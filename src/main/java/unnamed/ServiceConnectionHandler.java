/*
 * Binds a BillingProcessor to its service. On connect it stores the interface from the binder and
 * starts a ServiceLoadTask; on disconnect it clears the interface to null.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ServiceConnectionHandler implements ServiceConnection {
    public final BillingProcessor owner;

    public ServiceConnectionHandler(BillingProcessor billingProcessor) {
        this.owner = billingProcessor;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The interface is stored before the task starts, so it is already in place when the task
        // begins.
        BillingProcessor.setServiceInterface(this.owner, ServiceStub.asInterface(iBinder));
        new ServiceLoadTask(this.owner, null).execute(new Void[0]);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        BillingProcessor.setServiceInterface(this.owner, null);
    }
}
