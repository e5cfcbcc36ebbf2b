/*
 * Edits the target number and carrier provider of one SIM subscription, chosen by the "subId"
 * intent extra. onCreate fills a number field and a provider spinner from the subscription's
 * config and only then attaches listeners, which set the shared modified flag on user changes. The
 * number can also be picked from contacts through onContactClicked and onActivityResult. Saving
 * writes both values back into the config, persists the preferences and sets RESULT_OK; back and
 * up ask to save or discard first when modified is set.
 */
package com.soldevan.callforwarding.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevan.callforwarding.R;

import unnamed.CarrierProvider;
import unnamed.Logger;
import unnamed.BaseActivity;
import unnamed.SimSubscription;
import unnamed.TimeUtils;

public class SimConfigurationActivity extends BaseActivity {
    @BindView(R.id.fragment_sim_edit_input_target)
    public EditText mTarget;
    @BindView(R.id.fragment_sim_edit_input_provider)
    public Spinner mProvider;
    @BindView(R.id.fragment_sim_edit_text_providerNote)
    public TextView mProviderNote;
    public SimSubscription subscription;
    /**
     * Set by typing in the number field, by a picked contact, or by choosing a provider other than
     * the stored one.
     */
    public boolean modified;
    /**
     * Request code that ties the contact picker's result to onActivityResult.
     */
    public static int pickContactRequestCode = 700;

    /**
     * Saving here cannot fail, so the save button always closes the screen; finishAfter true runs
     * BaseActivity's back handling, because super inside the lambda skips this class's
     * onBackPressed, while false calls finish().
     */
    public final void showSaveOrDiscardDialog(final boolean finishAfter) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.fragment_sim_edit_dialog_save_title);
        adb.setNegativeButton(R.string.global_dialog_buttons_cancel, null);
        adb.setPositiveButton(R.string.global_dialog_buttons_save, (d, w) -> {
            saveSubscription();
            if (finishAfter) {
                super.onBackPressed();
            }
            else {
                finish();
            }
        });
        adb.setNeutralButton(R.string.global_dialog_buttons_discard, (d, w) -> {
            if (!isFinishing()) {
                Toast.makeText(this, R.string.fragment_sim_edit_dialog_save_msg_discarded, Toast.LENGTH_SHORT).show();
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

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        try {
            // Other request codes and cancelled picks are ignored; any exception while reading the
            // result, including one from a null Intent, is caught below.
            if (reqCode == pickContactRequestCode && resultCode == AppCompatActivity.RESULT_OK) {
                Uri contactData = data.getData();
                // A null cursor or an empty result leaves the target unchanged. The cursor is closed
                // on every path.
                try (Cursor c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
                    if (c != null && c.moveToFirst()) {
                        String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Keeps only digits and '+', e.g. "+1 (555) 010-99" becomes "+155501099".
                        number = number.replaceAll("[^0-9+]", "");
                        // This setText fires the watcher, so a picked contact marks the screen
                        // modified.
                        mTarget.setText(number);
                        app.logEvent("select_contact_success");
                    }
                }
            }
        }
        catch (Exception e) {
            // The toast shows the no-permission message for any exception caught here.
            Logger.logException(e, "Failed to select contact");
            app.logEvent("select_contact_failed");
            if (!isFinishing()) {
                Toast.makeText(this, R.string.fragment_sim_edit_error_no_contact_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (modified) {
            showSaveOrDiscardDialog(true);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Nothing happens when no app can handle a phone contact pick.
     */
    @OnClick(R.id.button2)
    public void onContactClicked(View v) {
        Intent contactPickIntent = new Intent(Intent.ACTION_PICK);
        contactPickIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        if (contactPickIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(contactPickIntent, pickContactRequestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_configuration);

        int subId = getIntent().getIntExtra("subId", -1);

        // When no subscription comes back for the id, including the -1 used for a missing extra,
        // the activity closes before anything is bound, so later code never sees a null
        // subscription.
        subscription = app.getSimHelper().getSubscription(subId);
        if (subscription == null) {
            finish();
            return;
        }
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.toolbar));

        // Setup action bar
        //noinspection ConstantConditions
        getSupportActionBar().setTitle(R.string.fragment_sim_edit_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The spinner shows the stored provider list directly, so its positions follow that list's
        // order.
        ArrayAdapter<CarrierProvider> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, app.getPreferences().getProviders());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mProvider.setAdapter(adapter);

        mTarget.setText(subscription.getConfig().forwardNumber);
        updateProviderNote();

        // Preselect the first provider without animation
        mProvider.setSelection(0, false);

        // A stored providerId overrides the preselection when that provider is still in the list;
        // when findProvider gives null or the provider is absent, getPosition is -1 and the first
        // entry stays selected.
        if (!TextUtils.isEmpty(subscription.getConfig().providerId)) {
            CarrierProvider provider = app.getPreferences().findProvider(subscription.getConfig().providerId);
            int providerPosition = adapter.getPosition(provider);
            if (providerPosition >= 0) {
                mProvider.setSelection(providerPosition);
            }
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                modified = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        // Attached after the number was filled in, so the initial text does not count as a change.
        mTarget.addTextChangedListener(textWatcher);

        mProvider.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CarrierProvider provider = (CarrierProvider) parent.getItemAtPosition(position);
                // A selection reported for the saved provider leaves modified as it is; any other
                // provider, including the first entry when no providerId is stored, sets it.
                if (!provider.code.equals(subscription.getConfig().providerId)) {
                    modified = true;
                }
                updateProviderNote();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        app.logEventWithParams("activity_created", "id", "sim_configuration");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_sim_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (modified) {
                showSaveOrDiscardDialog(false);
            }
            else {
                finish();
            }
        }
        else if (item.getItemId() == R.id.menu_save) {
            saveSubscription();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the typed number, which may be empty, and the selected provider's code into the
     * subscription's config, then persists all preferences.
     */
    public final void saveSubscription() {
        subscription.getConfig().forwardNumber = mTarget.getText().toString();
        subscription.getConfig().providerId = ((CarrierProvider) mProvider.getSelectedItem()).code;
        app.getPreferences().save();
        setResult(Activity.RESULT_OK);
    }

    /**
     * Hides the note first, so it stays hidden when nothing is selected, the provider has no
     * noteKey, or the key does not resolve; otherwise the key is resolved to a string resource id
     * through R.string and shown.
     */
    public void updateProviderNote() {
        mProviderNote.setVisibility(View.GONE);
        CarrierProvider selectedProvider = (CarrierProvider) mProvider.getSelectedItem();
        if (selectedProvider != null) {
            if (!TextUtils.isEmpty(selectedProvider.noteKey)) {
                try {
                    // Resolve the note's string resource from its key
                    int noteResource = TimeUtils.getProviderNoteResId(selectedProvider.noteKey, R.string.class);
                    mProviderNote.setText(noteResource);
                    mProviderNote.setVisibility(View.VISIBLE);
                }
                catch (Exception ex) {
                    // A failed lookup is only logged and the note stays hidden.
                    Logger.logException(ex);
                }
            }
        }
    }
}
