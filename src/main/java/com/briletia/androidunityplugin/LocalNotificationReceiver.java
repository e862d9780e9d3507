/*
 * Turns an alarm broadcast into a status-bar notification whose tap opens
 * LocalNotificationActivity with the alarm's Reward string. Each call takes the next id from
 * preferences, which getRewardData restarts at 1 and LocalNotification.onStart reads to know which
 * ids to cancel.
 */
package com.briletia.androidunityplugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class LocalNotificationReceiver extends BroadcastReceiver {
	SharedPreferences shared;
	SharedPreferences.Editor editor;
	public static void showLog(String log) {
		Log.e("TAG", "Local notification: " + log);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		showNotification(context, intent);

	}

	public void showNotification(Context context, Intent intent) {
		
		String title = intent.getStringExtra("title");
		String notes = intent.getStringExtra("notes");
		String Reward = intent.getStringExtra("Reward");
		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification the app already shows is removed first, so only the newest one stays
		// visible.
		notificationManager.cancelAll();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// resourceId is written by LocalNotification.initialize; 0 is read if it never ran.
		int resourceID = prefs.getInt("resourceId", 0);

		Intent notificationIntent = new Intent(context,
				LocalNotificationActivity.class);

		shared = PreferenceManager.getDefaultSharedPreferences(context);
		editor = shared.edit();
		// The stored id serves as both notification id and request code, so each notification gets
		// its own tap intent; it restarts at 1 in getRewardData, so FLAG_UPDATE_CURRENT gives a
		// reused code this notification's extras.
		int id = shared.getInt("id", 1);
		editor.putInt("id", id + 1);
		editor.commit();

		// The id travels as a string extra; LocalNotificationActivity treats its presence as the
		// sign that the launch came from a tap.
		notificationIntent.putExtra("id", String.valueOf(id));
		notificationIntent.putExtra("Reward", Reward);
		PendingIntent contentIntent = PendingIntent.getActivity(context, id,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Auto-cancel removes the notification from the status bar once it is tapped.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setContentIntent(contentIntent).setSmallIcon(resourceID)
				.setTicker(notes).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setContentTitle(title).setContentText(notes);

		Notification notification = builder.build();

		notificationManager.notify(id, notification);

	}
}
