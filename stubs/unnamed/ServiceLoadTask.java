// Stands for the billing library's task that loads the owned purchases once the store is connected
// (and after a purchase flow), then tells the listener on the main thread.
package unnamed;

import android.os.AsyncTask;

public class ServiceLoadTask extends AsyncTask<Void, Void, Boolean> {
    private final BillingProcessor owner;
    private final BillingProcessor.Listener listener;

    /** The listener is told when the purchases are loaded; null tells the owner's listener. */
    public ServiceLoadTask(BillingProcessor owner, BillingProcessor.Listener listener) {
        this.owner = owner;
        this.listener = listener != null ? listener : owner.listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return owner.loadOwnedPurchases();
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        if (loaded && listener != null) {
            listener.onPurchasesChanged();
        }
    }
}
