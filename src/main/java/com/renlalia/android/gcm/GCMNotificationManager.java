/*
 * Shows one status-bar notification with a title, ticker and text. Every call posts under the same
 * id 1, so a new message replaces the one already shown instead of adding another.
 */
package com.renlalia.android.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class GCMNotificationManager {
	private static final int NOTIFICATION_ID = 1;

	//tap opens the game, then the notification clears itself
	public static void showNotification(Context context, String title, String ticker, String message) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName()))
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
}
