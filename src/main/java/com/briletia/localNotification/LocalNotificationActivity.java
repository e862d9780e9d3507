/*
 * Schedules local notifications with AlarmManager for one stored activity and tracks them in a
 * static list. initialize stores the activity and the name of the class that Testing launches.
 * SetLocalNotification packs title, message and a "tag|type|reward" string into a broadcast for
 * AlarmNotificationReceiver. It moves the delay out of night hours and sets an RTC alarm. onStart
 * cancels the tracked alarms and posted notifications, then reports whether a notification tap
 * opened the app. getRewardData then returns that reward once and resets it.
 */
package com.briletia.localNotification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("InlinedApi")
public class LocalNotificationActivity {

	 static Activity activity;
	 /**
	  * Starts at 0 in each process.
	  */
	 static int notificationCounter = 0;
	 static Runnable runnable;
	 static String Reward;
	 
	 /**
	  * Holds only the alarms set in this process, so onStart can cancel only those.
	  */
	 public static List<NotificationList> NotificationList = new ArrayList<NotificationList>();
	 /**
	  * Keeps one scheduled alarm with the manager and PendingIntent needed to cancel it.
	  */
	 public static class NotificationList {
			String title, message;
			Activity activity;
			int seconds;
			AlarmManager am;
			PendingIntent mAlarmSender;
			String tag, reward, rewardType;
			public NotificationList(String Title, String msg, Activity act, int Time, String Tag, String Reward, String RewardType, AlarmManager alarmManager, PendingIntent pendingIntent) {
				title = Title;
				message = msg;
				seconds = Time;
				activity = act;
				reward = Reward;
				rewardType = RewardType;
				this.am = alarmManager;
				this.mAlarmSender = pendingIntent;
				tag = Tag;
			}
			
			/**
			 * Example: a 3600-second delay asked at 21:30 falls due at 22:30. Hour 22 adds 9
			 * hours, so the delay becomes 36000 seconds and the alarm fires near 07:30.
			 */
			public void startTimer() {
				Calendar c = Calendar.getInstance(); 
				int time = setTime(seconds);
				System.out.println("Time: " +time);
				c.add(Calendar.SECOND, time);
				System.out.println("milliseconds: " +c.getTimeInMillis());
				// An RTC alarm does not wake the device; it is delivered when the device next
				// wakes.
				am.set(AlarmManager.RTC, c.getTimeInMillis(), mAlarmSender);
			}
	 }
	 
	 /**
	  * Returns the "tag|type|reward" string that Testing stored, or "0" if there is none.
	  */
	 public static String getRewardData() {
		 SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
		 SharedPreferences.Editor editor = shared.edit();
		 String CurrentReward = shared.getString("Reward", "0");
		 // Resetting both keys makes a second call return "0" until another notification tap.
		 editor.putString("Reward", "0");
		 editor.putBoolean("startedFromNotification", false);
		 editor.commit();
		 return CurrentReward; 
	 }
	 
	/**
	 * The name must be fully qualified, because Testing resolves it with Class.forName.
	 */
	public static void initialize(Activity act, String className) {
		activity = act;
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("className", className);
		editor.commit();
	}
	
	public static boolean onStart() {
		 if(NotificationList != null) {
			 for(int i = 0; i < NotificationList.size(); i++) {
				 // Cancelling works because the same PendingIntent object that set the alarm is
				 // passed back.
				 NotificationList.get(i).am.cancel(NotificationList.get(i).mAlarmSender);
			 }
			 NotificationList.clear();
		 }
		 
		 NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		 // Removes every notification this app has posted, not only the ones listed.
		 notificationManager.cancelAll();
		 SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
		 // Stays true from a notification tap until getRewardData clears it.
		 return shared.getBoolean("startedFromNotification", false);
	}
    public static void SetLocalNotification(int Seconds, String title, String message, String tag, String Reward, String RewardType) {
		 AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		 Intent intent = new Intent(activity, AlarmNotificationReceiver.class);
		 Bundle b = new Bundle();
		 b.putString("title", title);
		 b.putString("notes", message);
		 // For example, tag "daily", type "coins" and reward "50" give "daily|coins|50".
		 b.putString("Reward", tag+"|"+RewardType+"|"+Reward);
		 intent.putExtras(b);
		 
		 // The counter makes each request code distinct. Without it, the broadcasts would share
		 // one PendingIntent and a later alarm would replace an earlier one. It begins at 0 again in
		 // a new process, so FLAG_UPDATE_CURRENT gives a reused code this call's extras.
		 PendingIntent mAlarmSender = PendingIntent.getBroadcast(activity, notificationCounter++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	     
		 NotificationList nl = new NotificationList(title, message, activity, Seconds, tag, Reward, RewardType, alarmManager, mAlarmSender);
		 // The alarm is set before the record is listed.
		 nl.startTimer();
		 NotificationList.add(nl);
	 }
    
   // Pushes the alarm past the night hours (22:00-07:00) to 07:00
   static int setTime(int timeToRun) {
	   // The due time is now plus the delay, in the device's time zone.
	   Calendar alarm = Calendar.getInstance();
	   alarm.add(Calendar.SECOND, timeToRun);
	   int hour = alarm.get(Calendar.HOUR_OF_DAY);
		 int hr = 0;
		 // For example, an alarm due at 23:xx is delayed (24-23)+7 = 8 hours, and one due at 03:xx
		 // 4 hours. Minutes are ignored, so the alarm lands near 07:00, not exactly at it.
		 if(hour >= 22)
			 hr = (24-hour)+7;
		 else if(hour < 7) {
			 hr = 7 - hour;
		 }
		 // A due hour from 7 through 21 adds nothing, so the delay comes back unchanged.
		 return timeToRun + hr*60*60;
	 }
	
    /**
     * Prints on every call; no flag gates it.
     */
    public static void showLog(String message) {
		System.out.println("Shree Ganeshay Namaha: " +message);
	}
}
