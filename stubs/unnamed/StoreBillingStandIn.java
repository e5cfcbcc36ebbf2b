// Stand-in for the store's in-app billing service, which can't be had. Unpaid: billing supported, nothing
// owned, every buy refused. Only a test's own grantPurchaseForTest gives it a purchase; only tests
// register it. It attaches no interface, so the app reaches it through ServiceStub's proxy.
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

public class StoreBillingStandIn extends Binder {
    private final Map<String, String> purchaseData = new LinkedHashMap<>(); // productId -> data JSON
    private final Map<String, String> tokens = new LinkedHashMap<>();       // purchaseToken -> productId

    /** Tests only: the store now holds productId as bought, with a purchase time and token. */
    public synchronized void grantPurchaseForTest(String productId) {
        String token = "test-token-" + productId;
        purchaseData.put(productId, String.format(Locale.US,
                "{\"productId\":%s,\"purchaseTime\":%d,\"purchaseToken\":\"%s\"}",
                JSONObject.quote(productId), System.currentTimeMillis(), token));
        tokens.put(token, productId);
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        if (code != ServiceStub.IS_BILLING_SUPPORTED && code != ServiceStub.GET_BUY_INTENT
                && code != ServiceStub.GET_PURCHASES && code != ServiceStub.CONSUME_PURCHASE) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(ServiceStub.DESCRIPTOR);
        data.readInt();    // apiVersion
        data.readString(); // packageName
        reply.writeNoException();
        if (code == ServiceStub.IS_BILLING_SUPPORTED) {
            reply.writeInt(0);
        } else if (code == ServiceStub.GET_BUY_INTENT) {
            writeBundle(reply, response(3)); // BILLING_UNAVAILABLE: nothing is sold here
        } else if (code == ServiceStub.GET_PURCHASES) {
            Bundle bundle = response(0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(purchaseData.keySet()));
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchaseData.values()));
            writeBundle(reply, bundle);
        } else {
            String productId = tokens.remove(data.readString());
            reply.writeInt(productId != null && purchaseData.remove(productId) != null ? 0 : 8); // 8: ITEM_NOT_OWNED
        }
        return true;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static void writeBundle(Parcel reply, Bundle bundle) {
        reply.writeInt(1);
        bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }
}
