// Stand-in for the crash reporter (the crash-reporting SDK's kit), which is not served.
// No network: it keeps what it is given for tests to read.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics implements Kit {
    // One entry per line: "priority/tag: message".
    public static final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    public static final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, String> values = Collections.synchronizedMap(new HashMap<>());
    public static String userId;

    public static void log(int priority, String tag, String msg) {
        logs.add(priority + "/" + tag + ": " + msg);
    }

    public static void logException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public static void setString(String key, String value) {
        values.put(key, value);
    }

    public static void setUserIdentifier(String id) {
        userId = id;
    }
}
