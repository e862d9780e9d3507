/*
 * Sets up a screen that starts the Quettra service when it is created and, on each resume, wires a
 * button that shuts the service off.
 */
package com.briletia.unity.quettra;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prime31.IAB.R;

public class Main extends Activity {
    /** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_facebook_login_activity_layout);
		QuettraPlugin.initialize(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// This runs on every resume, so the label and listener are set again each time. Later
		// clicks do nothing once the service is off.
		Button btn = (Button) findViewById(com.prime31.InAppBilling.R.id.button1);
		btn.setText("Turn Off");
		btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				QuettraPlugin.turnOff();
			}
		});
	}
}
