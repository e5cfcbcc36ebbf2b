// Stand-in for the cloud-functions client (callable functions), which is not served.
// Calls go to CloudFunctionsEndpoint, a local stand-in: no network.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;

public final class FirebaseFunctions {
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }

    public static final class HttpsCallableReference {
        private final String name;

        HttpsCallableReference(String name) {
            this.name = name;
        }

        public Task<Object> call(Object data) {
            return CloudFunctionsEndpoint.call(name, data);
        }
    }
}
