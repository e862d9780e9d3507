/*
 * Runs each plugin through a game session under Robolectric and prints what comes back instead of
 * asserting it. Each test builds its own activities, and the helpers localNotification and plusOne
 * call the plugin by class name through UnityScript. A local notification run goes initialize,
 * set, fire the alarm, tap, onStart, then two reward reads. A +1 run goes through the lifecycle
 * calls, shows the button, presses it and removes it. NAME_ASCENDING together with the run1 to
 * run7 prefixes fixes the order in which the output prints.
 */
package com.briletia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brimeria.googleplus.GooglePlusActivity;
import com.google.android.gms.plus.PlusOneButton;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does a Unity game's part with each plugin under Robolectric, each on a new device,
 * and prints what comes back. Run by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Example {
	/**
	 * Class name given to initialize; the job test expects the tap activity to start this activity
	 * next.
	 */
	static final String LAUNCHER = "com.brimeria.googleplus.GooglePlusActivity";
	/**
	 * Target of the +1 button; pressing it starts an activity whose intent data is this string.
	 */
	static final String URL = "https://play.google.com/store/apps/details?id=com.briletia.zombieragdoll";

	@Test
	public void run1AndroidUnityPlugin() throws Exception {
		// The arguments are a 30 second delay, then title, message, tag, reward and type; the job
		// test reads the stored reward back as "daily|coins|50".
		localNotification("com.briletia.androidunityplugin.LocalNotification", "Daily reward", "Come back for 50 coins", "daily", "50", "coins");
	}

	@Test
	public void run2Localnotification() throws Exception {
		localNotification("com.briletia.localnotification.LocalNotification", "Chest ready", "Open your chest", "chest", "3", "gems");
	}

	@Test
	public void run3LocalNotificationActivity() throws Exception {
		// Package localNotification, with a capital N, is a different plugin from
		// localnotification on the line above.
		localNotification("com.briletia.localNotification.LocalNotificationActivity", "Energy full", "Play again", "energy", "5", "lives");
	}

	@Test
	public void run4PlusOne() throws Exception {
		// x and y end up as the button's left and top margins, so this prints "left 40, top 60".
		plusOne("com.briletia.googleplusone.PlusOne", 40, 60);
	}

	@Test
	public void run5BrimeriaPlusOne() throws Exception {
		plusOne("com.brimeria.googleplus.PlusOne", 15, 25);
	}

	@Test
	public void run6GooglePlusActivity() {
		say("== com.brimeria.googleplus.GooglePlusActivity");
		// setup() runs create, start and resume, so the content view exists before plus adds the
		// button.
		GooglePlusActivity plusActivity = Robolectric.buildActivity(GooglePlusActivity.class).setup().get();
		View content = plusActivity.findViewById(android.R.id.content);
		// GooglePlusTest asserts that 100 and 200 come out as the left and top margins.
		GooglePlusActivity.plus(plusActivity, 100, 200, URL, 0);
		say("isButtonReady: " + GooglePlusActivity.isButtonReady());
		say("+1 button shown at " + margins(Device.find(content, PlusOneButton.class)));
		GooglePlusActivity.removePlus(plusActivity);
		// find returns null once the button is gone, so this prints false.
		say("after removePlus, +1 button shown: " + (Device.find(content, PlusOneButton.class) != null));
	}

	@Test
	public void run7Quettra() {
		say("== com.briletia.unity.quettra.Main");
		Activity main = Robolectric.buildActivity(com.briletia.unity.quettra.Main.class).setup().get();
		// The cast holds because the view under this id in Main's layout is a Button, as
		// QuettraTest also expects.
		Button turnOff = (Button) main.findViewById(com.prime31.InAppBilling.R.id.button1);
		say("button: " + turnOff.getText());
		// QuettraTest expects this click to log "turnOff Called" and "closed for" the package.
		turnOff.performClick();
		// ShadowLog keeps every log of the run; the tag is matched case-insensitively because the
		// service logs under "Quettra".
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.tag.equalsIgnoreCase("quettra"))
				say("log " + item.tag + ": " + item.msg);
	}

	/** The game sets a notification; the device fires it and the player taps it; the game restarts. */
	static void localNotification(String plugin, String title, String message, String tag, String reward, String type) throws Exception {
		say("== " + plugin);
		// A bare activity stands for the game; nothing of it is used later except as the context.
		UnityScript.call(plugin, "initialize", Robolectric.buildActivity(Activity.class).setup().get(), LAUNCHER);
		UnityScript.call(plugin, "SetLocalNotification", 30, title, message, tag, reward, type);
		// Fires the earliest scheduled alarm, then idles the main looper so the broadcast runs and
		// posts the notification.
		Device.fireNextAlarm();
		for (Notification shown : Device.notifications())
			say("notification shown: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
		// get(0) throws if the alarm produced no notification; tap sends its content intent and
		// builds the activity that the intent opens.
		say("tapped, opened " + Device.tap(Device.notifications().get(0)).getClass().getName());
		// The tap activity itself starts the launcher, so this reads the intent it started, or
		// prints "nothing" if none.
		Intent launched = Device.nextStarted();
		say("then started: " + (launched == null ? "nothing" : launched.getComponent().getClassName()));
		// Prints true only when the game was started from a tapped notification.
		say("onStart: " + UnityScript.call(plugin, "onStart"));
		say("getRewardData: " + UnityScript.call(plugin, "getRewardData"));
		// The second read prints "0", as the job test asserts, showing that the first read used up
		// the reward.
		say("getRewardData: " + UnityScript.call(plugin, "getRewardData"));
	}

	static void plusOne(String plugin, float x, float y) throws Exception {
		say("== " + plugin);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		UnityScript.call(plugin, "initialize", host, URL, true);
		// The lifecycle calls come in the order an activity goes through them, and the button is
		// shown only after resume.
		UnityScript.call(plugin, "onCreated");
		UnityScript.call(plugin, "onStarted");
		UnityScript.call(plugin, "onResumed");
		UnityScript.call(plugin, "showGooglePlusOneButton", x, y);
		// A depth-first search of the content tree; a null result would make the click below
		// throw.
		PlusOneButton button = Device.find(host.findViewById(android.R.id.content), PlusOneButton.class);
		say("+1 button shown at " + margins(button) + ", liked: " + UnityScript.call(plugin, "liked", host));
		// Child 0 is the inner Button that holds the click listener; clicking the FrameLayout
		// itself would not reach it.
		button.getChildAt(0).performClick();
		// getNextStartedActivityForResult returns null when the press started nothing, which would
		// throw here.
		say("pressed +1, started for result: " + shadowOf(host).getNextStartedActivityForResult().intent.getData());
		say("liked: " + UnityScript.call(plugin, "liked", host));
		UnityScript.call(plugin, "removePlus", host);
		UnityScript.call(plugin, "onStopped");
	}

	static String margins(ViewGroup button) {
		// The cast only holds for buttons that the plugins place with LinearLayout params; any
		// other kind throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
		return "left " + params.leftMargin + ", top " + params.topMargin;
	}

	static void say(String line) {
		// Output goes to standard out so that it shows up in the runner's console.
		System.out.println(line);
	}
}
