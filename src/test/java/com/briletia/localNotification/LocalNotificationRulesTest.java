/*
 * Checks rules that belong to single plugins: the night rule of LocalNotificationActivity.setTime,
 * that only LocalNotificationActivity keeps both of two fired notifications, and that both tap
 * activities keep the stored reward and finish when opened without the notification's extras.
 */
package com.briletia.localNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.briletia.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationRulesTest {

	@Test
	public void nightDelaysArePushedToSevenInTheMorning() {
		// The zone is saved and restored in finally so that a failed assertion does not leave the
		// clock pinned.
		TimeZone zone = TimeZone.getDefault();
		try {
			// pinHour sets the clock to half past the hour, e.g. 23:30; adding setTime(0) seconds
			// must land at some minute of 7 in the morning, and only the hour is checked.
			for (int hour : new int[] {22, 23, 0, 6}) {
				Device.pinHour(hour);
				Calendar alarm = Calendar.getInstance();
				alarm.add(Calendar.SECOND, LocalNotificationActivity.setTime(0));
				assertEquals("set at " + hour, 7, alarm.get(Calendar.HOUR_OF_DAY));
			}
			for (int hour : new int[] {7, 12, 21}) {
				Device.pinHour(hour);
				// Outside the night hours the 90 second delay comes back unchanged.
				assertEquals("set at " + hour, 90, LocalNotificationActivity.setTime(90));
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void onlyAlarmNotificationReceiverKeepsEveryNotification() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// "none" stands for the launcher class name; these calls never tap a notification.
		com.briletia.androidunityplugin.LocalNotification.initialize(game, "none");
		com.briletia.androidunityplugin.LocalNotification.SetLocalNotification(5, "first", "one", "a", "1", "x");
		com.briletia.androidunityplugin.LocalNotification.SetLocalNotification(9, "second", "two", "b", "2", "y");
		Device.fireNextAlarm();
		Device.fireNextAlarm();
		// After both alarms fire, androidunityplugin shows only the later one, titled "second".
		assertEquals(1, Device.notifications().size());
		assertEquals("second", Device.notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// onStart clears that plugin's notifications so the count below sees only
		// LocalNotificationActivity's.
		com.briletia.androidunityplugin.LocalNotification.onStart();
		LocalNotificationActivity.initialize(game, "none");
		LocalNotificationActivity.SetLocalNotification(5, "first", "one", "a", "1", "x");
		LocalNotificationActivity.SetLocalNotification(9, "second", "two", "b", "2", "y");
		Device.fireNextAlarm();
		Device.fireNextAlarm();
		// LocalNotificationActivity keeps both notifications.
		assertEquals(2, Device.notifications().size());
	}

	@Test
	public void tapActivitiesKeepTheRewardWithoutIdAndStopWithoutLauncher() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		for (Class<? extends Activity> tap : new Class[] {com.briletia.androidunityplugin.LocalNotificationActivity.class, Testing.class}) {
			// Each round starts with "kept" as the stored reward and no "className" entry.
			prefs.edit().putString("Reward", "kept").remove("className").commit();
			// The intent carries only a different "Reward" extra and nothing else that a
			// notification would send.
			Intent plain = new Intent(RuntimeEnvironment.getApplication(), tap).putExtra("Reward", "other");
			Activity opened = Robolectric.buildActivity(tap, plain).setup().get();
			// The stored reward stays put, the started flag stays false, the activity finishes,
			// and no further activity is started.
			assertEquals(tap.getName(), "kept", prefs.getString("Reward", null));
			assertFalse(tap.getName(), prefs.getBoolean("startedFromNotification", false));
			assertTrue(tap.getName(), opened.isFinishing());
			assertNull(tap.getName(), shadowOf(opened).getNextStartedActivity());
		}
	}
}
