/*
 * Checks purchase handling on the status screen. With no billing service bound, or a
 * StoreBillingStandIn that grants nothing, the trial button only shows the error toast; with a
 * granted product the trial card hides, and ten taps on the About screen's version text bring it
 * back. Every change of store goes through bindStore: register the service for the bind intent,
 * run AsyncTasks inline, build a new LicenseManager, then idle.
 */
package com.soldevan.callforwarding;

import static com.soldevan.callforwarding.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soldevan.callforwarding.activity.AboutActivity;
import com.soldevan.callforwarding.activity.MainActivity;
import com.soldevan.callforwarding.fragment.StatusFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import unnamed.LicenseManager;
import unnamed.StoreBillingStandIn;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @After
    public void tearDown() {
        TestDevice.reset();
    }

    @Test
    public void purchaseWithNoStoreOrTheUnpaidStoreToastsTheErrorAndStaysTrial() throws Exception {
        MainActivity activity = start().get();
        String error = activity.getString(R.string.purchase_error_text);
        // No billing service is bound yet, so the click ends in the error toast.
        activity.findViewById(R.id.fragment_status_trial_button).performClick();
        idle();
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        bindStore(new StoreBillingStandIn());
        activity.findViewById(R.id.fragment_status_trial_button).performClick();
        idle();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // No activity is started for a result, and the install status stays 1.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, app().getInstallData().getStatus());
    }

    @Test
    public void ownedPurchaseHidesTheTrialCardUntilConsumed() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        View trialCard = activity.findViewById(R.id.trial_status_card);
        assertEquals(View.VISIBLE, trialCard.getVisibility());

        // the paused status screen lets go of its licence receiver and catches up on resume
        StatusFragment status = (StatusFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        // mReceivers shows which receivers LocalBroadcastManager still holds while the screen is
        // paused.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app()), "mReceivers");
        controller.pause();
        assertFalse(receivers.containsKey(status.licenseReceiver));
        StoreBillingStandIn store = new StoreBillingStandIn();
        store.grantPurchaseForTest(LicenseManager.PRODUCT_ID);
        bindStore(store);
        // The new LicenseManager already reports status 2 while the screen is paused; the card
        // only changes once the screen resumes.
        assertEquals(2, app().getInstallData().getStatus());
        controller.resume();
        idle();
        assertEquals(View.GONE, trialCard.getVisibility());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Ten taps on the version text set the status back to 1, and the resumed status screen
        // shows the trial card again.
        for (int i = 0; i < 10; i++) {
            about.findViewById(R.id.textViewVersion).performClick();
            idle();
        }
        assertEquals(1, app().getInstallData().getStatus());
        assertEquals(View.VISIBLE, trialCard.getVisibility());
    }

    private static ActivityController<MainActivity> start() throws Exception {
        grantPermissions();
        insertSims(sim(1, 0, "Carrier One"));
        return launch();
    }

    /** The store's billing service on the device, then a LicenseManager that binds it. */
    private static void bindStore(StoreBillingStandIn store) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Every AsyncTask submitted after this runs on the calling thread instead of a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), store);
        // Replacing installData makes every later getInstallData() call read the new manager.
        app().installData = new LicenseManager(app());
        idle();
    }
}
