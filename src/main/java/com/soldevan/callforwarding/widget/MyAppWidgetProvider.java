/*
 * Answers the system's widget update by asking the service controller to redraw. The appWidgetIds
 * passed in are not used; updateAppWidgets decides what gets drawn.
 */
package com.soldevan.callforwarding.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.soldevan.callforwarding.App;

/**
 * The home screen widget; CallForwardingManager.updateAppWidgets draws every instance.
 */
public class MyAppWidgetProvider extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		((App) context.getApplicationContext()).getServiceController().updateAppWidgets();
	}
}
