/*
 * Runs the two static +1 plugins, each on a fresh host activity made per test instance. start()
 * sends initialize and the lifecycle calls in order, and show() and shown() find the newest button
 * as the first child of the last view added to the content. The tests check margins, that each
 * press toggles the liked state, the request the press starts, and a remove followed by a show
 * from another thread before the UI thread runs.
 */
package com.briletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.plus.PlusOneButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The two static +1 plugins, called by name as a Unity script calls them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlusOneJobsTest {
	static final String URL = "https://play.google.com/store/apps/details?id=com.briletia.zombieragdoll";

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> plugins() {
		return Arrays.asList(new Object[] {"com.briletia.googleplusone.PlusOne"}, new Object[] {"com.brimeria.googleplus.PlusOne"});
	}

	final String plugin;
	/**
	 * A new instance per test means each test gets its own host and content tree.
	 */
	final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	public PlusOneJobsTest(String plugin) {
		this.plugin = plugin;
	}

	Object call(String name, Object... args) throws Exception {
		return UnityScript.call(plugin, name, args);
	}

	/** Shows the button and returns it. */
	PlusOneButton show(float x, float y) throws Exception {
		call("showGooglePlusOneButton", x, y);
		return shown();
	}

	/** The button that was shown last. */
	PlusOneButton shown() {
		ViewGroup content = (ViewGroup) host.findViewById(android.R.id.content);
		// This assumes the plugin adds a wrapper as the last child of content with the button at
		// index 0; any other shape throws ClassCastException.
		return (PlusOneButton) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
	}

	void start() throws Exception {
		call("initialize", host, URL, false);
		call("onCreated");
		call("onStarted");
		// The order follows an activity's lifecycle: create, start, resume.
		call("onResumed");
	}

	@Test
	public void showPressAndShowAgain() throws Exception {
		start();
		// Shown twice without removePlus, the button moves to the second place.
		show(1, 2);
		// The float 40 comes out as a 40 pixel left margin and 60 as the top margin.
		PlusOneButton button = show(40, 60);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
		assertEquals(40, params.leftMargin);
		assertEquals(60, params.topMargin);

		assertEquals(false, call("liked", host));
		// One press turns liked from false to true and starts the URL's view intent for result
		// with request code 0.
		button.getChildAt(0).performClick();
		assertEquals(true, call("liked", host));
		ShadowActivity.IntentForResult plus = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(0, plus.requestCode);
		assertEquals(URL, plus.intent.getDataString());

		// Unity's own thread removes the button and shows it again before the UI thread runs either.
		ExecutorService unity = Executors.newSingleThreadExecutor();
		unity.submit(() -> {
			call("removePlus", host);
			return call("showGooglePlusOneButton", 5f, 5f);
		}).get();
		unity.shutdown();
		// Running the main looper performs the posted removal and the new show in the order they
		// were posted.
		shadowOf(Looper.getMainLooper()).idle();
		// The old button has lost its inner child, so it can no longer be pressed.
		assertEquals(0, button.getChildCount());
		PlusOneButton again = shown();
		assertNotSame(button, again);
		again.getChildAt(0).performClick();
		// The liked state outlives the button: the earlier press set it true and this press on the
		// new button turns it back to false.
		assertEquals(false, call("liked", host));
		call("onStopped");
	}

	@Test
	public void secondPressUnlikes() throws Exception {
		start();
		PlusOneButton button = show(0, 0);
		button.getChildAt(0).performClick();
		button.getChildAt(0).performClick();
		// Two presses leave it where it began.
		assertEquals(false, call("liked", host));
	}
}
