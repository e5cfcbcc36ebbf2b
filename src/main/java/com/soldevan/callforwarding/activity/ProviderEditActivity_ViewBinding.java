package com.soldevan.callforwarding.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.soldevan.callforwarding.R;

import unnamed.ViewBindingHelper;

/**
 * Assigns each bound field of ProviderEditActivity by id. All eleven are looked up, so both edit
 * layouts must contain every one of these ids.
 */
public class ProviderEditActivity_ViewBinding implements Unbinder {
    /**
     * d is the activity receiving the fields, and view is the root searched. Each lookup also
     * passes the field's name and expected class.
     */
    public ProviderEditActivity_ViewBinding(ProviderEditActivity d, View view) {
        d.mEnablePrefix = ViewBindingHelper.findRequiredView(view, R.id.fragment_provider_edit_input_enpre, "field 'mEnablePrefix'", EditText.class);
        d.mEnablePrefixText = ViewBindingHelper.findRequiredView(view, R.id.fragment_provider_edit_input_enpre_text, "field 'mEnablePrefixText'", TextView.class);
        d.mEnableSuffix = ViewBindingHelper.findRequiredView(view, R.id.fragment_provider_edit_input_ensu, "field 'mEnableSuffix'", EditText.class);
        d.mEnableSuffixText = ViewBindingHelper.findRequiredView(view, R.id.fragment_provider_edit_input_ensu_text, "field 'mEnableSuffixText'", TextView.class);
        d.mDisablePrefix = ViewBindingHelper.findRequiredView(view, R.id.fragment_provider_edit_input_dipre, "field 'mDisablePrefix'", EditText.class);
        d.mDisablePrefixText = ViewBindingHelper.findRequiredView(view, R.id.fragment_provider_edit_input_dipre_text, "field 'mDisablePrefixText'", TextView.class);
        d.mName = ViewBindingHelper.findRequiredView(view, R.id.fragment_provider_edit_input_name, "field 'mName'", EditText.class);
        d.mNameText = ViewBindingHelper.findRequiredView(view, R.id.fragment_provider_edit_input_name_text, "field 'mNameText'", TextView.class);
        d.mGSM = ViewBindingHelper.findRequiredViewAsType(view, R.id.fragment_provider_edit_input_gsm, "field 'mGSM'", CheckBox.class);
        d.mExampleEnable = ViewBindingHelper.findRequiredViewAsType(view, R.id.textViewExampleEnable, "field 'mExampleEnable'", TextView.class);
        d.mExampleDisable = ViewBindingHelper.findRequiredViewAsType(view, R.id.textViewExampleDisable, "field 'mExampleDisable'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
