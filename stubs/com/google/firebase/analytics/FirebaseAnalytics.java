// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not served.
// No network: it keeps what it is given while collection is enabled, for tests to read.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each call in public fields for tests instead of sending anything, and only while
 * collectionEnabled is true; getInstance ignores its Context.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public boolean collectionEnabled = true;
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public final List<Bundle> eventParams = Collections.synchronizedList(new ArrayList<>());
    public String currentScreen;
    public String userId;
    public final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<>());

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /**
     * The activity and screenClass arguments are ignored; only the screen name is kept.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        if (collectionEnabled) {
            currentScreen = screenName;
        }
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            events.add(name);
            eventParams.add(params);
        }
    }

    public void setUserProperty(String name, String value) {
        if (collectionEnabled) {
            userProperties.put(name, value);
        }
    }

    public void setUserId(String id) {
        if (collectionEnabled) {
            userId = id;
        }
    }
}
