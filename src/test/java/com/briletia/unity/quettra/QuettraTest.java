/*
 * Checks that Main logs the service start and the plugin's initialize, that its button turns the
 * service off, and that QuettraPlugin ignores turnOff until it has a real activity and logs
 * turnOff only once.
 */
package com.briletia.unity.quettra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuettraTest {

	static List<String> logged() {
		// Collects the messages of every log whose tag is quettra in any case, in the order they
		// were logged.
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.tag.equalsIgnoreCase("quettra"))
				lines.add(item.msg);
		return lines;
	}

	@Test
	public void mainStartsAndItsButtonTurnsOff() {
		Activity main = Robolectric.buildActivity(Main.class).setup().get();
		// The service start must come before the plugin's initialize message.
		assertEquals(List.of("started for com.briletia.zombieragdoll", "initialize Called"), logged());

		Button button = (Button) main.findViewById(com.prime31.InAppBilling.R.id.button1);
		assertEquals("Turn Off", button.getText().toString());
		button.performClick();
		// turnOff's message comes last, and the service's close message appears somewhere before
		// it.
		assertEquals("turnOff Called", logged().get(logged().size() - 1));
		assertTrue(logged().contains("closed for com.briletia.zombieragdoll"));
	}

	@Test
	public void turnOffOnlyAfterInitialize() {
		// Initialize with null leaves turnOff with nothing to do, so nothing is logged.
		QuettraPlugin.initialize(null);
		QuettraPlugin.turnOff();
		assertTrue(logged().isEmpty());

		// The activity is only created, not set up, and that is enough for turnOff to proceed.
		QuettraPlugin.initialize(Robolectric.buildActivity(Activity.class).get());
		QuettraPlugin.turnOff();
		QuettraPlugin.turnOff();
		// A second turnOff must not log again.
		assertEquals(1, logged().stream().filter("turnOff Called"::equals).count());
	}
}
