/*
 * Fills the provider editor's view fields from a view tree: each field gets the view with its id,
 * looked up as required and cast to the field's class. A missing id or a wrong view type therefore
 * fails the binding instead of leaving a null field. Both layouts that ProviderEditActivity
 * inflates have to contain all eleven ids, the input fields and the plain text views alike.
 */
package com.soldevan.callforwarding.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevan.callforwarding.R;

public class ProviderEditActivity_ViewBinding implements Unbinder {
    /**
     * target is the activity receiving the fields, and source is the root searched. Each lookup
     * also passes the field's name and expected class.
     */
    public ProviderEditActivity_ViewBinding(ProviderEditActivity target, View source) {
        // Assignments run in field declaration order; the first missing id stops all the ones
        // after it.
        target.mEnablePrefix = Utils.findRequiredViewAsType(source, R.id.fragment_provider_edit_input_enpre, "field 'mEnablePrefix'", EditText.class);
        target.mEnablePrefixText = Utils.findRequiredViewAsType(source, R.id.fragment_provider_edit_input_enpre_text, "field 'mEnablePrefixText'", TextView.class);
        target.mEnableSuffix = Utils.findRequiredViewAsType(source, R.id.fragment_provider_edit_input_ensu, "field 'mEnableSuffix'", EditText.class);
        target.mEnableSuffixText = Utils.findRequiredViewAsType(source, R.id.fragment_provider_edit_input_ensu_text, "field 'mEnableSuffixText'", TextView.class);
        target.mDisablePrefix = Utils.findRequiredViewAsType(source, R.id.fragment_provider_edit_input_dipre, "field 'mDisablePrefix'", EditText.class);
        target.mDisablePrefixText = Utils.findRequiredViewAsType(source, R.id.fragment_provider_edit_input_dipre_text, "field 'mDisablePrefixText'", TextView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.fragment_provider_edit_input_name, "field 'mName'", EditText.class);
        target.mNameText = Utils.findRequiredViewAsType(source, R.id.fragment_provider_edit_input_name_text, "field 'mNameText'", TextView.class);
        target.mGSM = Utils.findRequiredViewAsType(source, R.id.fragment_provider_edit_input_gsm, "field 'mGSM'", CheckBox.class);
        target.mExampleEnable = Utils.findRequiredViewAsType(source, R.id.textViewExampleEnable, "field 'mExampleEnable'", TextView.class);
        target.mExampleDisable = Utils.findRequiredViewAsType(source, R.id.textViewExampleDisable, "field 'mExampleDisable'", TextView.class);
    }

    /**
     * Releases nothing, so the fields keep their views after unbind.
     */
    @Override
    public void unbind() {
    }
}
