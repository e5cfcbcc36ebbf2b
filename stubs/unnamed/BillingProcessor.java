// Stands for the in-app billing library's BillingProcessor (not served under this name): binds the
// store's billing service with ServiceConnectionHandler and keeps the purchases the store reports owned.
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps owned purchases only in memory, replaced whole by each getPurchases read, and reports
 * changes through the single Listener callback; the library's BillingProcessor instead takes a
 * license key for checking purchase signatures.
 */
public class BillingProcessor {
    public static final int PURCHASE_FLOW_REQUEST_CODE = 32459;
    private static final int API_VERSION = 3;
    private static final String INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    public interface Listener {
        void onPurchasesChanged();
    }

    private final Context context;
    final Listener listener;
    private volatile BillingService service;
    // productId -> the store's purchase data; replaced whole, never changed in place
    private volatile Map<String, JSONObject> purchases = Collections.emptyMap();

    public BillingProcessor(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        try {
            context.bindService(intent, new ServiceConnectionHandler(this), Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            Logger.error(e, "Billing service bind failed");
        }
    }

    public static void setServiceInterface(BillingProcessor owner, BillingService service) {
        owner.service = service;
    }

    /** ServiceLoadTask's background work: true when the store's owned purchases were read. */
    boolean loadOwnedPurchases() {
        BillingService s = service;
        if (s == null) {
            return false;
        }
        try {
            String packageName = context.getPackageName();
            if (s.isBillingSupported(API_VERSION, packageName, INAPP) != 0) {
                return false;
            }
            Bundle bundle = s.getPurchases(API_VERSION, packageName, INAPP, null);
            if (bundle == null || bundle.getInt(RESPONSE_CODE, -1) != 0) {
                return false;
            }
            Map<String, JSONObject> owned = new HashMap<>();
            List<String> dataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            if (dataList != null) {
                for (String data : dataList) {
                    JSONObject purchase = new JSONObject(data);
                    owned.put(purchase.getString("productId"), purchase);
                }
            }
            purchases = owned;
            return true;
        } catch (RemoteException | JSONException | RuntimeException e) {
            Logger.error(e, "Loading purchases failed");
            return false;
        }
    }

    public boolean isPurchased(String productId) {
        return purchases.containsKey(productId);
    }

    public long getPurchaseTime(String productId) {
        JSONObject purchase = purchases.get(productId);
        return purchase == null ? 0 : purchase.optLong("purchaseTime");
    }

    public boolean purchase(Activity activity, String productId) {
        BillingService s = service;
        if (s == null) {
            return false;
        }
        try {
            Bundle bundle = s.getBuyIntent(API_VERSION, context.getPackageName(), productId, INAPP, null);
            int response = bundle == null ? -1 : bundle.getInt(RESPONSE_CODE, -1);
            PendingIntent buyIntent = response == 0 ? bundle.getParcelable("BUY_INTENT") : null;
            if (buyIntent == null) {
                Logger.warn("Store refused the purchase: %s", response);
                return false;
            }
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), PURCHASE_FLOW_REQUEST_CODE,
                    new Intent(), 0, 0, 0);
            return true;
        } catch (RemoteException | IntentSender.SendIntentException | RuntimeException e) {
            Logger.error(e, "Purchase failed");
            return false;
        }
    }

    /**
     * The library reads the purchase data and signature out of data here; this stub ignores data
     * and on RESULT_OK only reloads, returning true for any result carrying its request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_FLOW_REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The result's own data is not trusted: the owned purchases are read again from the store.
            new ServiceLoadTask(this, null).execute();
        }
        return true;
    }

    public boolean consumePurchases() {
        BillingService s = service;
        if (s == null) {
            return false;
        }
        boolean consumedAll = true;
        Map<String, JSONObject> left = new HashMap<>(purchases);
        for (Iterator<JSONObject> it = left.values().iterator(); it.hasNext(); ) {
            try {
                if (s.consumePurchase(API_VERSION, context.getPackageName(),
                        it.next().optString("purchaseToken")) == 0) {
                    it.remove();
                    continue;
                }
            } catch (RemoteException | RuntimeException e) {
                Logger.error(e, "Consume failed");
            }
            consumedAll = false;
        }
        purchases = left;
        if (listener != null) {
            listener.onPurchasesChanged();
        }
        return consumedAll;
    }
}
