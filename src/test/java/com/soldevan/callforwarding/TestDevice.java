/*
 * Sets up the device app tests run on: granted permissions, SIMs registered with the subscription
 * and telephony shadows, the launcher activity, a drained main looper and a screen's visible
 * texts. Callers insert SIMs and grant permissions before launch or app().initialize so the app
 * sees them from its start, and call reset after each test.
 */
package com.soldevan.callforwarding;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.functions.CloudFunctionsEndpoint;
import com.soldevan.callforwarding.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Logger;

/**
 * The device the tests run the app on: permissions, SIMs, the launcher and what the screen shows.
 */
public final class TestDevice {

    /**
     * Throws ClassCastException if the application Robolectric created is not App.
     */
    public static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** Forgets what earlier tests left in the process-wide stand-ins and trees. */
    public static void reset() {
        Logger.trees.clear();
        CloudFunctionsEndpoint.calls.clear();
        Crashlytics.logs.clear();
        Crashlytics.exceptions.clear();
        // Events and their parameters are cleared on the instance getInstance returns for the app.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app());
        analytics.events.clear();
        analytics.eventParams.clear();
    }

    public static void grantPermissions() {
        // Grants exactly App.PERMISSIONS, as if each request had been accepted.
        shadowOf(app()).grantPermissions(App.PERMISSIONS);
    }

    /**
     * Every SIM gets MCC 262; the rest derives from subId and slot. For sim(2, 1, "Carrier Two"):
     * MNC 02, ICC id 89492, number +49172, with the carrier name also as display name.
     */
    public static SubscriptionInfo sim(int subId, int slot, String carrier) {
        return SubscriptionInfoBuilder.newBuilder().setId(subId).setSimSlotIndex(slot).setCarrierName(carrier)
                .setDisplayName(carrier).setMcc("262").setMnc("0" + (slot + 1)).setIccId("8949" + subId)
                .setNumber("+4917" + subId).buildSubscriptionInfo();
    }

    /**
     * Replaces the whole active list, so each call gives the complete set of SIMs; each SIM also
     * gets its own TelephonyManager under its subscription id.
     */
    public static void insertSims(SubscriptionInfo... sims) {
        SubscriptionManager manager = (SubscriptionManager) app().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(manager).setActiveSubscriptionInfoList(Arrays.asList(sims));
        TelephonyManager telephony = app().getSystemService(TelephonyManager.class);
        for (SubscriptionInfo sim : sims) {
            shadowOf(telephony).setTelephonyManagerForSubscriptionId(sim.getSubscriptionId(), telephonyFor(sim.getSubscriptionId()));
        }
    }

    /** Each SIM's own TelephonyManager, as the device gives it. */
    public static TelephonyManager telephonyFor(int subId) {
        // Returns what createForSubscriptionId gives for subId; when that is null, builds one
        // through the (Context, int) constructor by reflection.
        TelephonyManager telephony = app().getSystemService(TelephonyManager.class);
        if (telephony.createForSubscriptionId(subId) != null) {
            return telephony.createForSubscriptionId(subId);
        }
        return ReflectionHelpers.callConstructor(TelephonyManager.class,
                ClassParameter.from(Context.class, app()), ClassParameter.from(int.class, subId));
    }

    /** Starts the activity that the manifest's launcher intent names. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch() throws ClassNotFoundException {
        // The class comes from the manifest's launcher intent, so the launcher entry itself is
        // exercised; setup takes the activity through create, start and resume before the looper
        // is drained.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<MainActivity> cls = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    /**
     * Runs the main looper's tasks that are due now; delayed tasks wait until its clock is moved
     * on.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * Skips invisible and gone views with all their children; a parent's text comes before its
     * children's, and empty texts are left out.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
