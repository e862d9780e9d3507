/*
 * Serves as the tap target of a notification: when the intent carries an id extra it saves the
 * Reward extra and sets startedFromNotification, then opens the activity class named by the
 * className preference and finishes itself.
 */
package com.briletia.androidunityplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class LocalNotificationActivity extends Activity {

	public static void showLog(String log) {
		Log.e("TAG", ":::"+" Local notification: "+log);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause keeps this pass-through activity out of the back stack.
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();

		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(LocalNotificationActivity.this);
		if (id != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("Reward", intent.getStringExtra("Reward"));
			editor.putBoolean("startedFromNotification", true);
			editor.commit();
			// Removing the extras stops a later onStart with the same intent from storing the
			// reward again.
			getIntent().removeExtra("id");
			getIntent().removeExtra("Reward");
		}

		String className = prefs.getString("className", "com.prime31.UnityPlayerNativeActivity");

		Class c = null;
		try {
			c = Class.forName(className);
		} catch (ClassNotFoundException e) {
			finish();
			e.printStackTrace();
		}
		if (c != null) {
			// Launch the configured main activity
			Intent i = new Intent(LocalNotificationActivity.this, c);
			finish();
			startActivity(i);
		}
	}
}
