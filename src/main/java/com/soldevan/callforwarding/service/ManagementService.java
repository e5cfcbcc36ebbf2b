/*
 * Keeps an ongoing foreground notification that lists each SIM's forwarding state. Each
 * onStartCommand first checks shouldRun and stops with START_NOT_STICKY when it fails. Otherwise
 * it makes sure the low-importance channel exists and builds one "label: ON/OFF" entry per
 * subscription from the SIM helper. It then posts the notification under id 1, replacing any
 * earlier one. The service keeps no state of its own, so a refresh is just another start command.
 */
package com.soldevan.callforwarding.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.soldevan.callforwarding.App;
import com.soldevan.callforwarding.R;
import com.soldevan.callforwarding.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.GlobalPrefs;
import unnamed.Logger;
import unnamed.SimSubscription;

/**
 * Foreground service whose notification shows each SIM's forwarding state. Every start command
 * redraws it; it stops itself when the notification setting is off or the app is not initialized.
 */
public class ManagementService extends Service {
	public static final String CHANNEL_ID = "status";

	/**
	 * Notifications are on unless the setting was turned off. The null check covers a start before
	 * the App singleton exists, and an app that is not yet initialized also counts as a reason to
	 * stop.
	 */
	public static boolean shouldRun(Context context) {
		return GlobalPrefs.getBoolean(context, "global_enable_notification", true)
				&& App.getInstance() != null && App.getInstance().isInitialized();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!shouldRun(this)) {
			Logger.debug("ManagementService should not run, stopping");
			stopSelf();
			return START_NOT_STICKY;
		}

		// Channels exist only from Android O on. Creating a channel that already exists just
		// updates it, so repeating this on every start does no harm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW);
			getSystemService(NotificationManager.class).createNotificationChannel(channel);
		}

		// For two SIMs this gives, for example, "SIM 1: ON, SIM 2: OFF". With no subscriptions
		// read, the text is empty.
		List<String> states = new ArrayList<>();
		for (SimSubscription sub : App.from(this).getSimHelper().getSubscriptions()) {
			states.add(sub.getDisplayLabel() + ": " + (sub.forwarding ? "ON" : "OFF"));
		}

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
		Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(TextUtils.join(", ", states))
				.setContentIntent(contentIntent)
				.setOngoing(true)
				.build();

		Logger.debug("ManagementService showing %s", states);
		// Reusing id 1 replaces the previous notification instead of adding another. START_STICKY
		// asks the system to restart the service if it is killed.
		startForeground(1, notification);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
