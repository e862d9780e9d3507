/*
 * A static helper that runs a +1 button for one host activity, backed by a PlusClient. The
 * activity, URL, client, button and click listener live in static fields, so the activity's
 * lifecycle must call the methods in order. First initialize, because every method uses the stored
 * activity. Then onCreated, because onStarted uses the button with no null check. Then onStarted,
 * onResumed and onStopped. Each click flips a "Liked" flag in the default shared preferences.
 * showGooglePlusOneButton places the button at pixel offsets, and removePlus clears it.
 */
package com.briletia.googleplusone;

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
	static GooglePlayServicesClient.ConnectionCallbacks callbacks;
	static GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener;
	static PlusClient mPlusClient;
	static PlusOneButton mPlusOneSmallButton;
	static PlusOneButton.OnPlusOneClickListener plusOneClickListener;
	/**
	 * Passed to the button's initialize; it stays empty until initialize sets it.
	 */
	static String URL = "";
	/**
	 * Gates only the connection callback printouts; the showLog method prints whatever its value.
	 */
	static boolean showLog = false;
	/**
	 * Replaces the button field on each call; if the constructor throws, the field keeps its old
	 * value.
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
			// Without a client the button stays uninitialized until onResumed runs with both
			// present.
			if(mPlusClient!=null && mPlusOneSmallButton != null) {
				mPlusOneSmallButton.initialize(mPlusClient, url, 0);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} catch(Error er) {
			er.printStackTrace();
		}
	}
	
	public static void initialize(Activity act, String url, boolean log) {
		activity = act;
		URL = url;
		showLog = log;
	}
	
	/**
	 * Reads the flag that the click listener toggles; it is false when nothing was ever clicked.
	 */
	public static boolean liked(Activity activity) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
		return shared.getBoolean("Liked", false);
	}
	
	public static void onCreated() {
		callbacks = new GooglePlayServicesClient.ConnectionCallbacks() {
			
			@Override
			public void onDisconnected() {
				if(showLog)
					System.out.println("Google Plus One Disconnected");
			}
			
			@Override
			public void onConnected(Bundle bundle) {
				if(showLog)
					System.out.println("Google Plus One Connected");
			}
		};
		connectionFailedListener = new GooglePlayServicesClient.OnConnectionFailedListener() {
			
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				if(showLog)
					System.out.println("Google Plus One Connection Failed: "+"Error Code:  " +result.getErrorCode() +" Error : "+result.toString());
			}
		};
		try {
			 if(mPlusClient != null) {
				mPlusClient = null;
			}
			 // The client is only built here; it connects later in onStarted.
			 mPlusClient = new PlusClient.Builder(activity, callbacks, connectionFailedListener).clearScopes().build();
			// Runs after the client exists, so the new button is initialized at once.
			generatingPlusOneButton(URL);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error er) {
			er.printStackTrace();
		}
	}
	
	public static void onResumed() {
		  // Re-initializing on resume lets the button show its current +1 state after returning
		  // from the +1 screen.
		  activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				  try {
					  if(mPlusClient != null && mPlusOneSmallButton != null) {
							mPlusOneSmallButton.initialize(mPlusClient, URL, 0);
						}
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
			    if(mPlusClient != null) {
			            mPlusClient.connect();
			    }
			} catch (Exception ex) {
			    ex.printStackTrace();
			} catch (Error er) {
			    er.printStackTrace();
			}
		  final SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
		  final SharedPreferences.Editor editor = shared.edit();
		  // The assignment also stores the listener in the field, so buttons built later get it
		  // too.
		  mPlusOneSmallButton.setOnPlusOneClickListener(plusOneClickListener = new PlusOneButton.OnPlusOneClickListener() {
		        
		        @Override
		        public void onPlusOneClick(Intent intent) {
		        	// Each click flips the stored value: the first click gives true, the second
		        	// false. commit writes it before the +1 screen opens.
		        	if(!shared.getBoolean("Liked", false))
		        		editor.putBoolean("Liked", true);
					else
						editor.putBoolean("Liked", false);
		        	editor.commit();
		        	// Request code 0 is the same one passed to the button's initialize.
		        	activity.startActivityForResult(intent, 0);
		        }
		    });
	  }
	  
	  public static void onStopped() {
		  try {
				  if(mPlusClient != null) {
				    mPlusClient.disconnect();
				  }
				} catch (Exception ex) {
				  ex.printStackTrace();
				} catch (Error er) {
				  er.printStackTrace();
				}
	}
	  
	/**
	 * removeAllViews empties the button's inner views, while the button view stays in its wrapper
	 * layout. Dropping the field makes the next show build a fresh button.
	 */
	public static void removePlus(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mPlusOneSmallButton != null)
					mPlusOneSmallButton.removeAllViews();
				mPlusOneSmallButton = null;
			}
		});
	}

	/**
	 * x and y become left and top margins in pixels; the int cast truncates, so 12.7 gives 12.
	 */
	public static void showGooglePlusOneButton(final float x, final float y) {
		  if(mPlusOneSmallButton == null)
			  generatingPlusOneButton(URL);
		 
		  activity.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			// A removePlus posted after the check above clears the button, so a new one is built
			// here. The button can have only one parent, so a second show takes it from the first.
			if(mPlusOneSmallButton == null)
				generatingPlusOneButton(URL);
			else if(mPlusOneSmallButton.getParent() != null)
				((ViewGroup) mPlusOneSmallButton.getParent()).removeView(mPlusOneSmallButton);
			// Each call adds one more wrapper layout to the content view, and earlier wrappers
			// stay.
			LinearLayout linear = new LinearLayout(activity);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			linear.setLayoutParams(linearParams);
			linear.addView(mPlusOneSmallButton);
			// These FrameLayout params replace those set on the wrapper just above, so the wrapper
			// wraps its content.
			activity.addContentView(linear, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			// The cast holds because adding to a LinearLayout gives the button LinearLayout
			// params.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPlusOneSmallButton.getLayoutParams();
			params.setMargins((int) (x), (int) (y), 0, 0);
			mPlusOneSmallButton.setLayoutParams(params);
			
		}
	});
	  }

	/**
	 * Prints whatever the showLog flag says.
	 */
	public static void showLog(String message) {
		System.out.println("Google Plus One Button: "+message);
	}
}
