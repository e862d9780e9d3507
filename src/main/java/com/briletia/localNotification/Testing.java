/*
 * A pass-through activity opened by a notification tap. If the intent carries an id, it resets the
 * id counter to 0 and stores the reward and the "started from notification" flag. It then starts
 * the activity whose class name initialize saved, and finishes itself when paused.
 */
package com.briletia.localNotification;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class Testing extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent newIntent = getIntent();
        String clickId = newIntent.getStringExtra("id");
        
        System.out.println("ClickId: " +clickId);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        // With no id the activity was not opened from a notification, and the preferences stay as
        // they were.
        if(clickId != null) {
        	SharedPreferences.Editor editor = shared.edit();
        	editor.putInt("id", 0);
        	editor.commit();
        	String Reward = newIntent.getStringExtra("Reward");
        	editor.putString("Reward", Reward);
        	editor.putBoolean("startedFromNotification", true);
        	editor.commit();
        }
        
        Class<?> launcherClass = null;
        try {
			// The fallback name is looked up too when initialize never ran; if no such class
			// exists, the catch finishes this activity.
			launcherClass = Class.forName(shared.getString("className", "asdf"));
		} catch (ClassNotFoundException e) {
			launcherClass= null;
			finish();
			Log.e("Local Notification", "Class Name Not Proper Or Not Found");
			e.printStackTrace();
		}
        if(launcherClass != null) {
	        Intent intent;
	        intent = new Intent(this, launcherClass);
	
	        startActivity(intent);
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause keeps this activity out of the back stack once the target starts.
		finish();
	}
}
