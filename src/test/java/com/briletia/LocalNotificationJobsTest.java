/*
 * Runs the three local notification plugins through the same tests, once per row of plugins(),
 * each row giving the expected icon and tap activity. The constructor pins the clock to 12:30 and
 * each test puts the saved zone back afterwards, so no run lands in a night hour. Every plugin
 * call goes through call, which looks up the static method by name. The tests cover a full
 * alarm-to-reward session, onStart with nothing tapped, and rewards staying correct when request
 * counters start again.
 */
package com.briletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.briletia.zombieragdoll.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * The three local notification plugins, called by name as a Unity script calls them: alarm,
 * notification, tap, reward.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LocalNotificationJobsTest {
	static final String LAUNCHER = "com.brimeria.googleplus.GooglePlusActivity";

	/**
	 * name "{0}" labels each run with the plugin's class name.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> plugins() {
		// Each row holds the plugin class, the icon its notification must carry, and the activity
		// its tap opens; the first two rows share one tap activity.
		return Arrays.asList(
				new Object[] {"com.briletia.androidunityplugin.LocalNotification", R.drawable.icon_notification, com.briletia.androidunityplugin.LocalNotificationActivity.class},
				new Object[] {"com.briletia.localnotification.LocalNotification", R.drawable.icon_notification, com.briletia.androidunityplugin.LocalNotificationActivity.class},
				new Object[] {"com.briletia.localNotification.LocalNotificationActivity", R.drawable.app_icon, com.briletia.localNotification.Testing.class});
	}

	final String plugin;
	final int icon;
	final Class<?> tapActivity;
	// Noon, so that the night rule of com.briletia.localNotification leaves the delay alone.
	final TimeZone zone = Device.pinHour(12);

	public LocalNotificationJobsTest(String plugin, int icon, Class<?> tapActivity) {
		this.plugin = plugin;
		this.icon = icon;
		this.tapActivity = tapActivity;
	}

	/**
	 * JUnit builds a new instance for each test, so the zone pinned by this instance's field
	 * initializer is undone before the next instance pins again.
	 */
	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	Object call(String name, Object... args) throws Exception {
		// UnityScript invokes the first public method with this name as a static call, so an
		// overloaded name picks whichever getMethods lists first.
		return UnityScript.call(plugin, name, args);
	}

	@Test
	public void alarmNotificationTapAndReward() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		call("initialize", game, LAUNCHER);
		call("SetLocalNotification", 30, "Daily reward", "Come back", "daily", "50", "coins");

		ShadowAlarmManager.ScheduledAlarm alarm = Device.alarms().peekNextScheduledAlarm();
		// The plugin reads the clock a little before this line, so the gap is just under 30000;
		// for example, a trigger at t+30000 checked at t+12 gives 29988.
		long ahead = alarm.triggerAtTime - System.currentTimeMillis();
		assertTrue("alarm " + ahead + " ms ahead", ahead > 29000 && ahead <= 30000);

		Device.fireNextAlarm();
		// Exactly one notification must be posted for one fired alarm.
		assertEquals(1, Device.notifications().size());
		Notification shown = Device.notifications().get(0);
		assertEquals("Daily reward", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(icon, shown.icon);

		// Comparing against the row's class shows that each plugin routes its tap to its own
		// activity.
		assertEquals(tapActivity, Device.tap(shown).getClass());
		// The tap activity hands control on to the launcher passed to initialize.
		assertEquals(LAUNCHER, Device.nextStarted().getComponent().getClassName());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game);
		// The reward is stored as tag, type and reward joined by "|", here "daily", "coins" and
		// "50".
		assertEquals("daily|coins|50", prefs.getString("Reward", null));
		assertTrue(prefs.getBoolean("startedFromNotification", false));

		// onStart returns true after a tap and, as the next two lines check, clears the pending
		// alarms and the shown notifications.
		assertEquals(true, call("onStart"));
		assertTrue(Device.alarms().getScheduledAlarms().isEmpty());
		assertTrue(Device.notifications().isEmpty());
		assertEquals("daily|coins|50", call("getRewardData"));
		// The second read gives "0", so a reward can be collected only once.
		assertEquals("0", call("getRewardData"));
	}

	@Test
	public void onStartWithNothingTappedIsFalse() throws Exception {
		call("initialize", Robolectric.buildActivity(Activity.class).setup().get(), LAUNCHER);
		// The 5 second alarm is never fired; onStart still gives false and still cancels the
		// pending alarm.
		call("SetLocalNotification", 5, "title", "message", "tag", "1", "type");
		assertEquals(false, call("onStart"));
		assertTrue(Device.alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void rewardsStayTheirOwnWhenCountersBeginAgain() throws Exception {
		// Reflection reaches the plugin's static request counter so that the test starts from 0
		// whatever ran before it in the same class.
		Field counter = Class.forName(plugin).getDeclaredField("notificationCounter");
		counter.setAccessible(true);
		counter.setInt(null, 0);
		call("initialize", Robolectric.buildActivity(Activity.class).setup().get(), LAUNCHER);
		// Leaves an "old" alarm pending under the first request code.
		call("SetLocalNotification", 30, "Old", "Come back", "old", "1", "coins");
		// The game's process restarts with that alarm pending, so request codes begin at 0 again.
		counter.setInt(null, 0);
		((List<?>) Class.forName(plugin).getField("NotificationList").get(null)).clear();

		// Each tap or reward read sets the notification ids back, so later taps reuse request codes.
		for (String reward : new String[] {"50", "60", "70"}) {
			// Each round's assertion must see this round's reward, e.g. round two must give
			// "daily|coins|60", and never "old" or the previous round's.
			call("SetLocalNotification", 30, "Daily reward", "Come back", "daily", reward, "coins");
			Device.fireNextAlarm();
			Device.tap(Device.notifications().get(0));
			// Takes the launcher start off the queue so that the next round's tap reads its own
			// intent.
			Device.nextStarted();
			// onStart comes before getRewardData, in the order the game calls them.
			call("onStart");
			assertEquals("daily|coins|" + reward, call("getRewardData"));
		}
	}
}
