package com.briletia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The device's part of the plugins' jobs under Robolectric: alarms going off, notifications
 * tapped, views found.
 */
public final class Device {

	private Device() {
	}

	public static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	public static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Lets the next scheduled alarm go off and delivers its broadcast. */
	public static void fireNextAlarm() {
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		// Broadcasts are delivered on the main looper, so it is idled before the caller looks at
		// notifications.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the notification and creates the activity that its intent opens. */
	public static Activity tap(Notification notification) throws Exception {
		notification.contentIntent.send();
		// send only records the start, so the activity is built here from that recorded intent.
		Intent opened = nextStarted();
		return Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
	}

	/** The activity that was started last, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Sets the default time zone so that the clock reads half past the given hour; returns the old zone. */
	public static TimeZone pinHour(int hour) {
		TimeZone old = TimeZone.getDefault();
		// This is the offset from UTC that moves the current time of day to hour:30. Java's %
		// keeps the sign, so the result lies within one day either way. For example, UTC 09:10 and
		// hour 12 give 3h20m. Half past leaves half an hour before the hour changes.
		long day = 24 * 3600000L, shift = (hour * 3600000L + 1800000 - System.currentTimeMillis() % day) % day;
		// Folded into the range -12h to just under +12h without changing the hour read. For
		// example, +20h becomes -4h.
		TimeZone.setDefault(new SimpleTimeZone((int) ((shift + day + day / 2) % day - day / 2), "pinned"));
		return old;
	}

	/** The first view of the given type in the tree below root, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
