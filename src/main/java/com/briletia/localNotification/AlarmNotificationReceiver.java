/*
 * Turns each alarm broadcast set by SetLocalNotification into a status-bar notification. A tap
 * opens Testing and passes the reward string and a numbered id. The id counter lives in the
 * default shared preferences. It rises by one per notification, and Testing resets it to 0 when a
 * notification is tapped.
 */
package com.briletia.localNotification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.android.R;

@SuppressLint({"InlinedApi", "NewApi"})
public class AlarmNotificationReceiver extends BroadcastReceiver {

	// Reassigned on every notification.
	SharedPreferences shared;
	SharedPreferences.Editor editor;
    @Override
    public void onReceive(Context context, Intent intent) { 
    	showNotification(context, intent);
    }

   public void showNotification(Context localContext, Intent intent) {
	
	// Keys match those SetLocalNotification puts; a missing extra gives null.
	CharSequence title = intent.getStringExtra("title");
	CharSequence message = intent.getStringExtra("notes");
	CharSequence Reward = intent.getStringExtra("Reward");
	
	NotificationManager notificationManager = (NotificationManager) localContext.getSystemService(Context.NOTIFICATION_SERVICE);
	Notification notification = new Notification(R.drawable.app_icon, message, System.currentTimeMillis());
	Intent notificationIntent = new Intent(localContext, Testing.class);
	
	shared = PreferenceManager.getDefaultSharedPreferences(localContext);
	editor = shared.edit();
	// Starts at 1 when absent. On a fresh install the ids run 1, 2, 3. After a tap resets the
	// counter, the next ones are 0, 1.
	int id = shared.getInt("id", 1);
	editor.putInt("id", id+1);
	editor.commit();
	// Sent as a string; Testing only checks that it is non-null.
	notificationIntent.putExtra("id", id+"");
	notificationIntent.putExtra("Reward", Reward);
	
	// Removes the notification from the bar once tapped.
	notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
	// Ids begin again after a tap, so FLAG_UPDATE_CURRENT gives a reused request code this
	// notification's extras.
	PendingIntent pendingIntent = PendingIntent.getActivity(localContext, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);     
	
	notification.setLatestEventInfo(localContext, title, message, pendingIntent);
	
	// A reused id replaces a notification with that id that is still shown.
	notificationManager.notify(id, notification);
	}
}
