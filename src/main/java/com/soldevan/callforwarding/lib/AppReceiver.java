/*
 * Routes the app's broadcasts. A widget click hands the intent's "2001" int array to the service
 * controller. The "996" and "999" alarms and boot completion re-run the app's initialization and
 * then redraw the widgets.
 */
package com.soldevan.callforwarding.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldevan.callforwarding.App;

import unnamed.Logger;

/**
 * Widget clicks ("998"), the retry and check alarms ("996", "999") and boot.
 */
public class AppReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		App app = (App) context.getApplicationContext();
		String action = intent.getAction();
		// The "2000" extra is only logged and never changes which branch runs.
		Logger.debug("AppReceiver %s: %s", action, intent.getStringExtra("2000"));

		if ("998".equals(action)) {
			app.getServiceController().onWidgetClicked(intent.getIntArrayExtra("2001"));
		} else if ("996".equals(action) || "999".equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			app.initialize();
			app.getServiceController().updateAppWidgets();
		}
	}
}
