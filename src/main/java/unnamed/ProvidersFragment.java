package unnamed;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.soldevan.callforwarding.App;

/**
 * Lists the providers (built-ins and custom ones); a tap hands the provider to the host, which
 * must implement Listener.
 */
public class ProvidersFragment extends ListFragment {

    public static ProvidersFragment newInstance() {
        return new ProvidersFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume, so a provider added, edited or deleted in the editor shows up.
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1,
                App.from(this).getPreferences().getProviders()));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((Listener) getActivity()).startProviderEdit((CarrierProvider) l.getItemAtPosition(position));
    }

    public interface Listener {
        void startProviderEdit(CarrierProvider carrier);
    }
}
