/*
 * Schedules delayed local notifications and hands reward data from a tapped notification back to
 * the caller. SetLocalNotification builds a broadcast PendingIntent aimed at
 * LocalNotificationReceiver, wraps it with its AlarmManager in a NotificationList entry, arms the
 * alarm and keeps the entry in a static list so onStart can cancel it. State is shared with the
 * receiver and LocalNotificationActivity through default SharedPreferences keys: resourceId and
 * className are written here, while id, Reward and startedFromNotification are written there and
 * read or reset here. initialize must run first, because SetLocalNotification, getRewardData,
 * onStart and showToast read the static activity field.
 */
package com.briletia.androidunityplugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LocalNotification {
	
	static Activity activity;
	/**
	 * Holds only alarms scheduled since the class was loaded; onStart cancels each one and then
	 * empties the list.
	 */
	public static List<NotificationList> NotificationList = new ArrayList<NotificationList>();
	static String Reward ;
	static Runnable runnable;
	static int notificationCounter = 0;
	
	public static void SetLocalNotification(float TimeToRun, String title, String message, String apiTag, String reward, String rewardType){
		
		AlarmManager am = (AlarmManager)activity.getSystemService(activity.ALARM_SERVICE);
		Intent mAlarmSenderIntent = new Intent(activity, LocalNotificationReceiver.class);
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("notes", message);
		// Packs three values with "|", e.g. apiTag "daily", rewardType "coins" and reward "50"
		// give "daily|coins|50", which comes back from getRewardData after the notification is
		// tapped.
		b.putString("Reward", apiTag+"|"+rewardType+"|"+reward);
		mAlarmSenderIntent.putExtras(b);
		// A distinct request code per call keeps each PendingIntent separate, so a new alarm does
		// not replace an earlier one with the same target. The counter begins at 0 again in a new
		// process, so FLAG_UPDATE_CURRENT gives a reused code this call's extras.
		PendingIntent mAlarmSender = PendingIntent.getBroadcast(activity,notificationCounter++,mAlarmSenderIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				
		NotificationList nl = new NotificationList(title, message, activity,TimeToRun, apiTag, reward, rewardType, am, mAlarmSender);
 		nl.startTimer();
				
 		NotificationList.add(nl);

	}
	
	/**
	 * Returns the saved reward, or "0" if none was saved, then resets Reward, clears
	 * startedFromNotification and restarts the id counter at 1, so a second call returns "0".
	 */
	public static String getRewardData(){
		SharedPreferences.Editor editor;
		SharedPreferences shared;
		shared = PreferenceManager.getDefaultSharedPreferences(activity);
		editor = shared.edit();
		String rewardData = shared.getString("Reward", "0");
		editor.putString("Reward", "0");
		editor.putBoolean("startedFromNotification",false);
		editor.putInt("id",1);
		editor.commit();

		return rewardData;
	}

	public static void initialize(Activity activity,String className){
		LocalNotification.activity = activity;
		setIconResourceId(LocalNotification.activity);
		
		SharedPreferences shared;
		SharedPreferences.Editor editor;
		shared = PreferenceManager.getDefaultSharedPreferences(LocalNotification.activity);
		editor = shared.edit();
		editor.putString("className", className);
		editor.commit();
	}

	/**
	 * Removes shown notifications and armed alarms, then returns startedFromNotification; the flag
	 * stays true until getRewardData clears it.
	 */
	public static boolean onStart() {
		
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(activity.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();				

		try
		{
			SharedPreferences shared;
			int id;
			shared = PreferenceManager.getDefaultSharedPreferences(activity);
			// Cancels ids 0 to id-1, e.g. after ids 1 and 2 were shown the stored id is 3, so 0, 1
			// and 2 are cancelled.
			id = shared.getInt("id",1);
			for(int i=0;i<id;i++){
			notificationManager.cancel(i);
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		
		
		if(NotificationList != null)
		{
		for (int i =0; i<NotificationList.size();i++){
			PendingIntent mAlarmSender = NotificationList.get(i).mAlarmSender;
			mAlarmSender.cancel();
			NotificationList.get(i).am.cancel(mAlarmSender);
		}
		}
		NotificationList.clear();
        SharedPreferences prefs;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		return prefs.getBoolean("startedFromNotification", false);
		
	}
	static void setIconResourceId(Activity act) {
		SharedPreferences sharedPreferences;
		SharedPreferences.Editor editor;
		sharedPreferences =PreferenceManager
				.getDefaultSharedPreferences(act);
		editor = sharedPreferences.edit();
		Resources res = act.getResources();
		String packageName = act.getPackageName();
		showLog("Resource Id  : "+ res.getIdentifier("icon_notification", "drawable", packageName));
		// getIdentifier gives 0 when no drawable named icon_notification exists, and that 0 is
		// what gets stored.
		editor.putInt("resourceId",
				res.getIdentifier("icon_notification", "drawable", packageName));
		editor.commit();
	}
	
	public static class NotificationList{
		String title;
		String message;
		float TimeToRun;
		Activity act;
		String reward;
		String rewardType;
		AlarmManager am; 
		PendingIntent mAlarmSender;
		String tag;
		public NotificationList(String title, String message, Activity act, float timeToRun, String tag, String reward, String rewardType, AlarmManager am, PendingIntent mAlarmSender)
		{
			this.title = title;
			this.message = message;
			this.TimeToRun = timeToRun;
			this.act = act;
			this.reward = reward;
			this.rewardType = rewardType;
			this.am = am;
			this.mAlarmSender = mAlarmSender;
			this.tag = tag;
		}
		
		/**
		 * Truncates the delay to whole seconds, e.g. 90.7 becomes 90; an RTC alarm does not wake a
		 * sleeping device.
		 */
		public void startTimer(){
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.SECOND, (int) TimeToRun);
			showLog("Inside Settimer For Jar"+cal.getTime());
			am.set(AlarmManager.RTC, cal.getTimeInMillis(), mAlarmSender);
		}
	}

	public static void showLog(String log) {
		Log.e("TAG", ":::: Local notification: "+log);
	}
	public static void showToast(String log) {
		Toast.makeText(activity, log, Toast.LENGTH_LONG).show();
	}
}
