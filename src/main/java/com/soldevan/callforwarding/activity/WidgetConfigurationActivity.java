/*
 * Lets the user attach a newly placed home-screen widget to a SIM subscription. onCreate reads the
 * widget id from the launch extras and presets a RESULT_CANCELED result, so leaving early cancels
 * the placement. onResume then picks the subscription: with none it shows a toast and cancels,
 * with exactly one it uses it directly, and with several it offers a list dialog. addWidget stores
 * the link between widget id and subscription, refreshes the widgets and returns RESULT_OK with
 * the id.
 */
package com.soldevan.callforwarding.activity;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.soldevan.callforwarding.R;

import java.util.List;

import unnamed.Logger;
import unnamed.BaseActivity;
import unnamed.SimCardManager;
import unnamed.SimSubscription;

public class WidgetConfigurationActivity extends BaseActivity {
    /**
     * Stays INVALID_APPWIDGET_ID when the launch intent carries no extras or no id, and the
     * activity then finishes.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    public void addWidget(SimSubscription sub) {
        SimCardManager simHelper = app.getSimHelper();
        Logger.logFormat("Adding new widget with ID %s to subId %s", appWidgetId, sub.getSubId());
        simHelper.saveWidget(appWidgetId, sub);
        app.getServiceController().updateAppWidgets();

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The result carries the widget id in its extras so the host can match it to the
        // placement.
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // A successful result for request code 10001 recreates the activity, so onResume runs the
        // subscription check again.
        if (reqCode == 10001 && resultCode == RESULT_OK) {
            recreate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_configuration);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.toolbar));

        //noinspection ConstantConditions
        getSupportActionBar().setTitle(R.string.activity_widget_configuration_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        app.initialize();
        app.logEventWithParams("activity_created", "id", "widget_configuration");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isDone()) {
            return;
        }

        SimCardManager simHelper = app.getSimHelper();
        final List<SimSubscription> subs = simHelper.getSubscriptions();

        if (subs.size() == 0) {
            if (!isFinishing()) {
                Toast.makeText(this, R.string.widget_error_nosubs, Toast.LENGTH_LONG).show();
            }

            // Same extras as on success, but with RESULT_CANCELED the placement is abandoned.
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_CANCELED, resultValue);
            finish();
            return;
        }

        if (subs.size() == 1) {
            addWidget(subs.get(0));
        }
        else {
            String[] items = new String[subs.size()];
            int index = 0;
            for (SimSubscription sub : subs) {
                items[index] = sub.getDisplayName();
                index++;
            }
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(R.string.activity_widget_configuration_dialog_title);
            // which is the tapped row's index, and items was filled in the same order as subs, so
            // it selects the matching subscription.
            adb.setItems(items, (dialog, which) -> addWidget(subs.get(which)));
            Dialog dialog = adb.create();
            // Dismissing the list without a choice finishes with the RESULT_CANCELED set in
            // onCreate.
            dialog.setOnCancelListener(d -> finish());
            dialog.show();
        }
    }
}
