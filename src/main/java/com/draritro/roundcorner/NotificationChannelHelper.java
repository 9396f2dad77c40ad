/*
 * Creates the app's notification channel on Android 8.0 (API 26) and later, and supplies a
 * NotificationManager fetched lazily from the application context. All members are static; the
 * protected constructor passes a null base context.
 */
package com.draritro.roundcorner;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

public class NotificationChannelHelper extends ContextWrapper {

	private static NotificationManager notificationManager;

	@TargetApi(Build.VERSION_CODES.O)
	public static void createChannel() {
		// Below API 26 channels do not exist, so the method does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(
					"com.draritro.roundcorner.service",
					"ROUND CORNER PRO CHANNEL",
					NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.enableLights(true);
			notificationChannel
					.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationChannel.setLightColor(Color.GREEN);
			notificationChannel
					.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			getManager().createNotificationChannel(notificationChannel);
		}
	}

	/**
	 * Fetches the manager once and caches it in a static field; MyApplication.appContext must
	 * already be set on the first call.
	 */
	public static NotificationManager getManager() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) MyApplication.appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		return notificationManager;
	}

	protected NotificationChannelHelper() {
		super(null);
	}
}
