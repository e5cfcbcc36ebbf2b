// Stand-in for the cloud functions' server end, used by the FirebaseFunctions stand-in: no network.
// It keeps each call's name and data and answers success with a null result.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CloudFunctionsEndpoint {
    public static final class Call {
        public final String name;
        public final Object data;

        Call(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }

    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<>());

    static Task<Object> call(String name, Object data) {
        calls.add(new Call(name, data));
        return Tasks.forResult(null);
    }
}
