/*
 * Builds a Google +1 button, places it over an activity's content, and mirrors its clicks into a
 * stored "Liked" flag. All state is static. initialize stores the activity, URL and log switch.
 * The lifecycle hooks then follow in order: onCreated builds the client and a button, onStarted
 * connects and attaches the click listener, onResumed re-initializes the button, and onStopped
 * disconnects. showGooglePlusOneButton and removePlus post their view work to the UI thread, and a
 * new button is generated whenever the field has been cleared.
 */
package com.brimeria.googleplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;

@SuppressLint("InlinedApi")
public class PlusOne {

	static Activity activity;
	static PlusClient mPlusClient;
	static boolean showLog = false;
	static GooglePlayServicesClient.ConnectionCallbacks callbacks;
	static GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener;
	static String URL="";
	static PlusOneButton mPlusOneSmallButton;
	static PlusOneButton.OnPlusOneClickListener plusOneClickListener;

	/**
	 * Replaces the shared button. If construction throws, the field keeps its earlier button,
	 * which the second block may still initialize. The button is initialized only when a client
	 * exists.
	 */
	public static void generatingPlusOneButton(String url) {
		try {
			mPlusOneSmallButton = new PlusOneButton(activity);
			// A button built after onStarted keeps the listener that onStarted set up.
			mPlusOneSmallButton.setOnPlusOneClickListener(plusOneClickListener);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error er) {
			er.printStackTrace();
		}
		try {
			if (mPlusClient != null && mPlusOneSmallButton != null)
				mPlusOneSmallButton.initialize(mPlusClient, url ,0);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error er) {
			er.printStackTrace();
		}
	}

	public static void initialize(Activity act,String url,boolean log)
	{
		activity=act;
		URL=url;
		showLog=log;
	}

	/**
	 * Reads the flag that onStarted's listener toggles. It is false until the first +1 click that
	 * carries an intent.
	 */
	public static boolean liked(Activity activity) {
		SharedPreferences shared = PreferenceManager
				.getDefaultSharedPreferences(activity);
		return shared.getBoolean("Liked", false);
	}

	public static void onCreated() {

		callbacks = new GooglePlayServicesClient.ConnectionCallbacks() {

			@Override
			public void onDisconnected() {
				if (showLog)
					System.out.println("Google Plus One Disconnected");
			}

			@Override
			public void onConnected(Bundle bundle) {
				if (showLog)
					System.out.println("Google Plus One Connected");
			}
		};
		connectionFailedListener = new GooglePlayServicesClient.OnConnectionFailedListener() {

			@Override
			public void onConnectionFailed(ConnectionResult result) {
				if (showLog)
					System.out.println("Google Plus One Connection Failed: Error Code:  " + result.getErrorCode()+" Error : "+result.toString());
			}
		};

		try {
			// Any earlier client is dropped without disconnecting. The new one has no scopes and
			// stays unconnected until onStarted.
			if (mPlusClient != null)
				mPlusClient = null;
			mPlusClient = new PlusClient.Builder(activity, callbacks,
					connectionFailedListener).clearScopes().build();
			// onStarted attaches its listener to the button built here, so onCreated must run
			// before it.
			generatingPlusOneButton(URL);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error er) {
			er.printStackTrace();
		}
	}
	
	/**
	 * Posts to the UI thread and re-initializes the current button with the stored URL. Nothing
	 * happens while the client or the button is null.
	 */
	public static void onResumed() {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mPlusClient != null && mPlusOneSmallButton != null)
						mPlusOneSmallButton
								.initialize(
										mPlusClient,
										URL, 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				} catch (Error er) {
					er.printStackTrace();
				}
			}
		});

	}

	public static void onStarted() {
		try {
			if (mPlusClient != null)
				mPlusClient.connect();
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error er) {
			er.printStackTrace();
		}

		// The same preferences and editor serve every later click.
		final SharedPreferences shared = PreferenceManager
				.getDefaultSharedPreferences(activity);
		final SharedPreferences.Editor editor = shared.edit();

		mPlusOneSmallButton.setOnPlusOneClickListener(plusOneClickListener = new PlusOneButton.OnPlusOneClickListener() {
			
			@Override
			public void onPlusOneClick(Intent intent) {
				// Only clicks that carry an intent toggle the flag and launch that intent with
				// request code 0.
				if (intent != null) {
					// Toggle the stored "Liked" state on each +1 click
					if (!shared.getBoolean("Liked", false))
						editor.putBoolean("Liked", true);
					else
						editor.putBoolean("Liked", false);
					// commit writes synchronously, so liked() sees the new value at once.
					editor.commit();
					activity.startActivityForResult(intent, 0);
				}
			}
		});
		
	}

	/**
	 * mPlusClient is kept, so a later onStarted reconnects the same client.
	 */
	public static void onStopped() {
		try {
			if (mPlusClient != null)
				mPlusClient.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error er) {
			er.printStackTrace();
		}
	}
	
	/**
	 * Empties the button and drops the reference on the UI thread, so the next show builds a new
	 * button.
	 */
	public static void removePlus(Activity activity) {
		   
	    activity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	if(mPlusOneSmallButton != null) {
	        		mPlusOneSmallButton.removeAllViews();
	        	}

	            mPlusOneSmallButton = null;
	        }
	    });          
	}

	/**
	 * x and y are truncated into left and top margins in pixels. For example, 12.7 and 40.2 become
	 * 12 and 40. Each call adds another full-size LinearLayout wrapper to the content view.
	 */
	public static void showGooglePlusOneButton(final float x, final float y) { 

		// Generation stays on the calling thread, and the view work is posted to the UI thread; a
		// removePlus posted in between clears the button, so the UI thread then builds a new one.
		if(mPlusOneSmallButton == null) {
			generatingPlusOneButton(URL);
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The button can have only one parent, so a second show takes it from the first.
				if(mPlusOneSmallButton == null)
					generatingPlusOneButton(URL);
				else if(mPlusOneSmallButton.getParent() != null)
					((ViewGroup) mPlusOneSmallButton.getParent()).removeView(mPlusOneSmallButton);
				LinearLayout linear = new LinearLayout(activity);
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				linear.setLayoutParams(linearParams);
				linear.addView(mPlusOneSmallButton);

				FrameLayout.LayoutParams framelayout = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				activity.addContentView(linear, framelayout);

				// The button's params are LinearLayout.LayoutParams only after addView into
				// linear, which is why this cast comes after it.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPlusOneSmallButton
						.getLayoutParams();
				params.setMargins((int) x, (int) y, 0, 0);
				mPlusOneSmallButton.setLayoutParams(params);
			}
		});

	}

	public static void showLog(String message) {
		System.out.println("Google Plus One Button: " + message);
	}

}
