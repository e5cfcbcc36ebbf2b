package com.soldevan.callforwarding.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.soldevan.callforwarding.R;

import unnamed.OnClickCallback;
import unnamed.ViewBindingHelper;

/**
 * Binds the three fields of SimConfigurationActivity and sends clicks on button2 to
 * onContactClicked.
 */
public class SimConfigurationActivity_ViewBinding implements Unbinder {
    public SimConfigurationActivity_ViewBinding(SimConfigurationActivity d, View view) {
        d.mTarget = ViewBindingHelper.findRequiredViewAsType(view, R.id.fragment_sim_edit_input_target, "field 'mTarget'", EditText.class);
        d.mProvider = ViewBindingHelper.findRequiredViewAsType(view, R.id.fragment_sim_edit_input_provider, "field 'mProvider'", Spinner.class);
        d.mProviderNote = ViewBindingHelper.findRequiredViewAsType(view, R.id.fragment_sim_edit_text_providerNote, "field 'mProviderNote'", TextView.class);

        // Only the click handler is kept for button2; the view itself isn't stored in a field.
        ViewBindingHelper.findView(view, R.id.button2, "method 'onContactClicked'").setOnClickListener(new OnClickCallback() {
            @Override
            public void doClick(android.view.View v) {
                d.onContactClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
