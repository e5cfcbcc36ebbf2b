/*
 * Decides whether the full version is available. A purchase of PRODUCT_ID through BillingProcessor
 * wins; otherwise the time since the first recorded start decides between a running and an ended
 * trial. It keeps the last status so that onPurchasesChanged, the billing callback, broadcasts
 * "LicenseManager.sc" only when the status actually changes. It also creates and keeps the random
 * install id.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soldevan.callforwarding.App;

import java.util.UUID;

/**
 * Install id, trial and purchase. The trial runs for TRIAL_DAYS from the first start; the full
 * version is the store's product PRODUCT_ID. Status: 1 trial running, 2 purchased, 3 trial over.
 */
public class LicenseManager implements BillingProcessor.Listener {
    public static final String PRODUCT_ID = "full_version";
    public static final int TRIAL_DAYS = 14;
    public static final int DAY_SECONDS = 24 * 60 * 60;

    public final App app;
    public final BillingProcessor billing;
    public final int firstStart;
    public int lastStatus;

    public LicenseManager(App app) {
        this.app = app;
        // A stored 0 means nothing was stored yet. The first construction writes the current time,
        // and later constructions keep that value.
        int stored = GlobalPrefs.getInt(app, "global_first_start", 0);
        if (stored == 0) {
            stored = TimeUtils.currentSeconds();
            GlobalPrefs.putInt(app, "global_first_start", stored);
        }
        firstStart = stored;
        billing = new BillingProcessor(app, this);
        lastStatus = getStatus();
    }

    public String getInstallId() {
        String installId = GlobalPrefs.getString(app, "global_install_id", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            GlobalPrefs.putString(app, "global_install_id", installId);
        }
        return installId;
    }

    public int getStatus() {
        if (billing.isPurchased(PRODUCT_ID)) {
            return 2;
        }
        // The trial ends TRIAL_DAYS * DAY_SECONDS = 1,209,600 seconds after firstStart. The
        // boundary second itself already counts as over.
        return TimeUtils.currentSeconds() < firstStart + TRIAL_DAYS * DAY_SECONDS ? 1 : 3;
    }

    /**
     * Whole days left, a started day counting as one.
     */
    public int getTrialDaysLeft() {
        int secondsLeft = firstStart + TRIAL_DAYS * DAY_SECONDS - TimeUtils.currentSeconds();
        // Rounds up. With 82,800 seconds left (23 hours), (82,800 + 86,399) / 86,400 gives 1. Zero
        // or negative time left gives 0.
        return secondsLeft <= 0 ? 0 : (secondsLeft + DAY_SECONDS - 1) / DAY_SECONDS;
    }

    /**
     * Seconds of the purchase, 0 when there is none.
     */
    public int getPurchasedStatusCode() {
        // The billing time is divided by 1000 before the int cast.
        return (int) (billing.getPurchaseTime(PRODUCT_ID) / 1000);
    }

    public boolean startPurchase(Activity activity) {
        return billing.purchase(activity, PRODUCT_ID);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billing.handleActivityResult(requestCode, resultCode, data);
    }

    public void consumePurchases() {
        billing.consumePurchases();
    }

    @Override
    public void onPurchasesChanged() {
        int status = getStatus();
        // Only purchase changes trigger this check, so a trial that ends by time alone sends no
        // broadcast.
        if (status != lastStatus) {
            Logger.debug("License status changed from %s to %s", lastStatus, status);
            lastStatus = status;
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("LicenseManager.sc"));
        }
    }
}
