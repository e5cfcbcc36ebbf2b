package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldevan.callforwarding.fragment.StatusFragment;

/**
 * Local broadcast "LicenseManager.sc": updates the trial card on the UI thread.
 */
public final class LicenseChangeReceiver extends BroadcastReceiver {
    public final StatusFragment fragment;

    public LicenseChangeReceiver(StatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registered only while the fragment is resumed, so it has its activity.
        fragment.getActivity().runOnUiThread(fragment::updateTrialCard);
    }
}
