/*
 * Checks that GooglePlusActivity shows its inflated button at the margins given and that
 * removePlus empties its layout, and that a PlusOne press with no URL is ignored.
 */
package com.brimeria.googleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;

import com.briletia.Device;
import com.google.android.gms.plus.PlusOneButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusTest {

	@Test
	public void activityShowsAndRemovesTheInflatedButton() {
		GooglePlusActivity activity = Robolectric.buildActivity(GooglePlusActivity.class).setup().get();
		// After setup the activity's static button is inflated and ready.
		assertTrue(GooglePlusActivity.isButtonReady());

		// Called twice without removePlus, the button moves to the second place.
		GooglePlusActivity.plus(activity, 1, 2, "https://example.org/game", 0);
		GooglePlusActivity.plus(activity, 100, 200, "https://example.org/game", 0);
		PlusOneButton button = Device.find(activity.findViewById(android.R.id.content), PlusOneButton.class);
		// The button found in the view tree is the very object held in the static field.
		assertEquals(GooglePlusActivity.mPlusOneSmallButton, button);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
		assertEquals(100, params.leftMargin);
		assertEquals(200, params.topMargin);

		GooglePlusActivity.removePlus(activity);
		// removePlus empties the static layout that held the button.
		assertEquals(0, GooglePlusActivity.layout.getChildCount());
	}

	@Test
	public void pressWithoutIntentIsIgnored() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// With a null URL the button hands its listener a null intent when pressed.
		PlusOne.initialize(host, null, false);
		PlusOne.onCreated();
		PlusOne.onStarted();
		PlusOne.showGooglePlusOneButton(0, 0);
		// Child 0 is the inner Button that receives the click.
		PlusOne.mPlusOneSmallButton.getChildAt(0).performClick();
		assertFalse(PlusOne.liked(host));
		// Nothing is started for result, and liked stays false.
		assertNull(shadowOf(host).getNextStartedActivityForResult());
	}
}
