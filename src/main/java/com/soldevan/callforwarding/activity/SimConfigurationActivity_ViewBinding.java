/*
 * Wires the SIM configuration screen's views to their fields by id, requiring each to exist with
 * the expected type under source, and routes clicks on button2 to onContactClicked. The debouncing
 * listener suppresses a rapid second click, so one quick double tap does not start the contact
 * picker twice.
 */
package com.soldevan.callforwarding.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldevan.callforwarding.R;

public class SimConfigurationActivity_ViewBinding implements Unbinder {
    public SimConfigurationActivity_ViewBinding(SimConfigurationActivity target, View source) {
        target.mTarget = Utils.findRequiredViewAsType(source, R.id.fragment_sim_edit_input_target, "field 'mTarget'", EditText.class);
        target.mProvider = Utils.findRequiredViewAsType(source, R.id.fragment_sim_edit_input_provider, "field 'mProvider'", Spinner.class);
        target.mProviderNote = Utils.findRequiredViewAsType(source, R.id.fragment_sim_edit_text_providerNote, "field 'mProviderNote'", TextView.class);

        Utils.findRequiredView(source, R.id.button2, "method 'onContactClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContactClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
