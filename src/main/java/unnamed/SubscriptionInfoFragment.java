/*
 * Diagnostic list with one multi-line entry per active SIM. It is built once, when the view is
 * created, from the SIM helper's subscription info.
 */
package unnamed;

import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import com.soldevan.callforwarding.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows what the system reports for each SIM's subscription.
 */
public class SubscriptionInfoFragment extends ListFragment {

    public static SubscriptionInfoFragment newInstance() {
        return new SubscriptionInfoFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stays empty when the app is not initialized, which shows an empty list instead of
        // failing.
        List<String> items = new ArrayList<>();
        App app = App.from(this);
        // The SIM helper exists only once the app is initialized.
        if (app.isInitialized()) {
            for (SimSubscription sub : app.getSimHelper().getSubscriptions()) {
                SubscriptionInfo info = sub.getSubscriptionInfo();
                // The slot is shown raw and zero-based next to the label that adds one, so slot 0
                // appears as "SIM 1" with "Slot: 0". Any value the system leaves null prints as
                // "null".
                items.add(sub.getDisplayLabel()
                        + "\nSlot: " + info.getSimSlotIndex()
                        + "\nCarrier: " + info.getCarrierName()
                        + "\nMCC/MNC: " + info.getMcc() + "/" + info.getMnc()
                        + "\nSubscription id: " + info.getSubscriptionId()
                        + "\nICC id: " + info.getIccId()
                        + "\nNumber: " + info.getNumber());
            }
        }
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, items));
    }
}
