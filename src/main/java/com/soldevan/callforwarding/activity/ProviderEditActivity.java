/*
 * Lets the user view, create, edit or delete one carrier provider from the app's stored provider
 * list. onCreate looks up the provider by the "providerId" intent extra, or starts a new
 * non-predefined one, then inflates a read-only or editable layout into the scroll view and binds
 * the views. Text edits set the shared modified flag and refresh the example lines. Back and up
 * check that flag and may open showSaveOrDiscardDialog; that dialog and the save item both go
 * through validateAndSave, which copies the fields into the provider and persists the preferences.
 */
package com.soldevan.callforwarding.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevan.callforwarding.App;
import com.soldevan.callforwarding.R;

import unnamed.CarrierProvider;
import unnamed.BaseActivity;

/**
 * Edits one carrier provider. Predefined providers are shown read-only, without save
 * or delete. All others, including new ones, are editable.
 */
public class ProviderEditActivity extends BaseActivity {
    @BindView(R.id.fragment_provider_edit_input_enpre)
    public EditText mEnablePrefix;
    @BindView(R.id.fragment_provider_edit_input_enpre_text)
    public TextView mEnablePrefixText;
    @BindView(R.id.fragment_provider_edit_input_ensu)
    public EditText mEnableSuffix;
    @BindView(R.id.fragment_provider_edit_input_ensu_text)
    public TextView mEnableSuffixText;
    @BindView(R.id.fragment_provider_edit_input_dipre)
    public EditText mDisablePrefix;
    @BindView(R.id.fragment_provider_edit_input_dipre_text)
    public TextView mDisablePrefixText;
    @BindView(R.id.fragment_provider_edit_input_name)
    public EditText mName;
    @BindView(R.id.fragment_provider_edit_input_name_text)
    public TextView mNameText;
    @BindView(R.id.fragment_provider_edit_input_gsm)
    public CheckBox mGSM;
    @BindView(R.id.textViewExampleEnable)
    public TextView mExampleEnable;
    @BindView(R.id.textViewExampleDisable)
    public TextView mExampleDisable;
    /**
     * The provider on screen: the stored instance when the id matched, otherwise a fresh one whose
     * code stays null until its first save.
     */
    public CarrierProvider provider;
    /**
     * Set by any text change in the editable layout and makes back and up ask before leaving;
     * predefined providers never prompt because every check also tests predefined.
     */
    public boolean modified;

    @Override
    public void onBackPressed() {
        if (!provider.predefined && modified) {
            // true so that saving or discarding ends with the base back handling instead of a
            // plain finish().
            showSaveOrDiscardDialog(true);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_edit);
        String providerId = getIntent().getStringExtra("providerId");
        // A missing or empty extra skips the search, so provider stays null and is created below
        // as a new entry; otherwise the first stored provider whose code equals the extra is used.
        if (providerId != null && providerId.length() > 0) {
            for (CarrierProvider provider : app.getPreferences().getProviders()) {
                if (provider.code.equals(providerId)) {
                    this.provider = provider;
                    break;
                }
            }
        }
        setSupportActionBar(findViewById(R.id.toolbar));
        //noinspection ConstantConditions
        getSupportActionBar().setTitle(R.string.fragment_provider_edit_title);
        if (provider == null) {
            provider = new CarrierProvider();
            provider.predefined = false;
            //noinspection ConstantConditions
            getSupportActionBar().setTitle(R.string.fragment_provider_edit_title_add);
        }

        // Setup action bar
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ScrollView scrollView = findViewById(R.id.scrollViewHolder);
        // Both layouts go into the same scroll view and each must hold every id the view binding
        // looks up, since those lookups are required even for fields this branch never touches.
        if (provider.predefined) {
            getLayoutInflater().inflate(R.layout.activity_provider_edit_predef, scrollView, true);
        }
        else {
            getLayoutInflater().inflate(R.layout.activity_provider_edit_custom, scrollView, true);
        }
        // Binding has to follow the inflation, because the bound views live in the layout just
        // added.
        ButterKnife.bind(this);

        if (provider.predefined) {
            mNameText.setText(provider.displayName);
            mEnablePrefixText.setText(provider.forwardPrefix);
            mEnableSuffixText.setText(provider.forwardSuffix);
            mDisablePrefixText.setText(provider.cancelCode);
            // The checkbox still shows provider.automatic, set below, but cannot be toggled.
            mGSM.setClickable(false);
        }
        else {
            // Filled before the watchers are attached, so loading the stored values does not mark
            // the screen modified.
            mName.setText(provider.displayName);
            mEnablePrefix.setText(provider.forwardPrefix);
            mEnableSuffix.setText(provider.forwardSuffix);
            mDisablePrefix.setText(provider.cancelCode);

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // One watcher is shared by all four fields; any edit marks the screen modified
                    // and rebuilds both example lines from the current text.
                    modified = true;
                    updateExamples();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            };
            mName.addTextChangedListener(textWatcher);
            mEnablePrefix.addTextChangedListener(textWatcher);
            mEnableSuffix.addTextChangedListener(textWatcher);
            mDisablePrefix.addTextChangedListener(textWatcher);
        }
        mGSM.setChecked(provider.automatic);
        // Builds the examples once for the initial values, since the watchers fire only on later
        // edits.
        updateExamples();
        app.logEventWithParams("activity_created", "id", "provider_edit");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_provider_edit, menu);

        MenuItem deleteItem = menu.findItem(R.id.menu_delete);
        // Delete is hidden for predefined providers and for the one flagged defaultProvider; save
        // is hidden for predefined ones, which leaves their screen read-only.
        deleteItem.setVisible(!provider.predefined && !provider.defaultProvider);

        menu.findItem(R.id.menu_save).setVisible(!provider.predefined);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up asks first when there are unsaved edits; the dialog's buttons end the activity
        // themselves.
        if (item.getItemId() == android.R.id.home) {
            if (!provider.predefined && modified) {
                showSaveOrDiscardDialog(false);
            }
            else {
                finish();
            }
        }
        else if (item.getItemId() == R.id.menu_save) {
            // The screen stays open when validation fails, with the error shown on the name field.
            if (validateAndSave()) {
                finish();
            }
        }
        else if (item.getItemId() == R.id.menu_delete) {
            // Removes the provider only if the list holds it; a never-saved provider removes
            // nothing, yet the preferences are still saved and the screen closes.
            if (app.getPreferences().contains(provider)) {
                app.getPreferences().remove(provider);
            }
            app.getPreferences().save();
            if (!isFinishing()) {
                Toast.makeText(this, R.string.fragment_provider_deleted, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers cancel, save or discard. finishAfter chooses how the screen ends: true, from
     * onBackPressed, runs the base back handling; false, from the up button, calls finish().
     * Inside the lambdas super refers to BaseActivity, so this class's onBackPressed and its
     * prompt are not reached again.
     */
    public final void showSaveOrDiscardDialog(final boolean finishAfter) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.global_dialog_title_saveOrDiscard);
        adb.setNegativeButton(R.string.global_dialog_buttons_cancel, null);
        adb.setPositiveButton(R.string.global_dialog_buttons_save, (d, w) -> {
            // When validation fails nothing closes, so the name error stays visible.
            if (validateAndSave()) {
                if (finishAfter) {
                    super.onBackPressed();
                }
                else {
                    finish();
                }
            }
        });
        adb.setNeutralButton(R.string.global_dialog_buttons_discard, (d, w) -> {
            if (!isFinishing()) {
                Toast.makeText(this, R.string.global_dialog_result_discarded, Toast.LENGTH_SHORT).show();
            }
            if (finishAfter) {
                super.onBackPressed();
            }
            else {
                finish();
            }
        });
        adb.show();
    }

    /**
     * Returns true only when the name is non-empty; then every field, including the checkbox
     * state, is copied into provider before persisting. An empty name sets an error on the field
     * and changes nothing else.
     */
    public final boolean validateAndSave() {
        boolean valid = true;
        if (mName.getText().length() <= 0) {
            valid = false;
            mName.setError("Bitte ausfüllen");
        }

        if (valid) {
            provider.displayName = mName.getText().toString();
            provider.automatic = mGSM.isChecked();
            provider.forwardPrefix = mEnablePrefix.getText().toString();
            provider.forwardSuffix = mEnableSuffix.getText().toString();
            provider.cancelCode = mDisablePrefix.getText().toString();
            App app = App.from(this);
            if (provider.code == null) {
                // A new code is "INT" plus the current provider count; with 5 stored providers it
                // becomes "INT5", or the next free number when a provider already has that code.
                int number = app.getPreferences().getProviders().size();
                while (app.getPreferences().findProvider("INT" + number) != null) {
                    number++;
                }
                provider.code = "INT" + number;
            }
            // A provider saved here is no longer the default one, so its delete item shows the
            // next time it is opened.
            provider.defaultProvider = false;
            // Only a provider the list does not already hold is appended, so saving an edited
            // stored provider does not add it twice.
            if (!app.getPreferences().contains(provider)) {
                app.getPreferences().add(provider);
            }
            app.getPreferences().save();
            if (!isFinishing()) {
                Toast.makeText(this, R.string.global_dialog_result_saved, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * Builds two preview lines: with prefix "*1*" and suffix "#" the enable line reads "*1* ", the
     * example-number string, then " #", and the disable line shows the cancel code alone.
     * Predefined providers read the text views, others the edit fields.
     */
    public final void updateExamples() {
        if (provider.predefined) {
            mExampleEnable.setText(mEnablePrefixText.getText() + " " + getString(R.string.fragment_provider_edit_text_example_number) + " " + mEnableSuffixText.getText());
            mExampleDisable.setText(mDisablePrefixText.getText());
        }
        else {
            mExampleEnable.setText(mEnablePrefix.getText() + " " + getString(R.string.fragment_provider_edit_text_example_number) + " " + mEnableSuffix.getText());
            mExampleDisable.setText(mDisablePrefix.getText());
        }
    }
}
