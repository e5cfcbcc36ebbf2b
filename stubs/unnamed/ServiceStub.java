// Stands for the billing library's Stub of the store's billing AIDL: asInterface and the proxy that
// sends the store's transactions through RemoteProxyBase.
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Holds only the client side. The generated Stub is an abstract Binder that also decodes incoming
 * calls in onTransact. This class has no instances and gives only asInterface and a Proxy for four
 * of the service's calls.
 */
public final class ServiceStub {
    public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    // The store's transaction codes; FIRST_CALL_TRANSACTION + 1 (getSkuDetails) is not used.
    static final int IS_BILLING_SUPPORTED = IBinder.FIRST_CALL_TRANSACTION;
    static final int GET_BUY_INTENT = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int GET_PURCHASES = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int CONSUME_PURCHASE = IBinder.FIRST_CALL_TRANSACTION + 4;

    public static BillingService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof BillingService) {
            return (BillingService) local;
        }
        return new Proxy(binder);
    }

    private static final class Proxy extends RemoteProxyBase implements BillingService {
        Proxy(IBinder remote) {
            super(remote, DESCRIPTOR);
        }

        private Parcel request(int apiVersion, String packageName) {
            Parcel data = newRequestParcel();
            data.writeInt(apiVersion);
            data.writeString(packageName);
            return data;
        }

        private int readInt(Parcel reply) {
            try {
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }

        private Bundle readBundle(Parcel reply) {
            try {
                return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
            }
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
            Parcel data = request(apiVersion, packageName);
            data.writeString(type);
            return readInt(transact(IS_BILLING_SUPPORTED, data));
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) throws RemoteException {
            Parcel data = request(apiVersion, packageName);
            data.writeString(sku);
            data.writeString(type);
            data.writeString(developerPayload);
            return readBundle(transact(GET_BUY_INTENT, data));
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
                throws RemoteException {
            Parcel data = request(apiVersion, packageName);
            data.writeString(type);
            data.writeString(continuationToken);
            return readBundle(transact(GET_PURCHASES, data));
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
            Parcel data = request(apiVersion, packageName);
            data.writeString(purchaseToken);
            return readInt(transact(CONSUME_PURCHASE, data));
        }
    }
}
