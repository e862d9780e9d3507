/*
 * A Unity player activity that also serves as the PlusClient's connection callbacks. onCreate
 * builds the client and inflates the +1 button from a layout resource. onStart connects, onResume
 * initializes the button, and onStop disconnects. Client, button and wrapper layout are static, so
 * the static methods plus, removePlus and isButtonReady reach the same objects. The callback
 * methods do nothing.
 */
package com.brimeria.googleplus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.facebook.android.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;
import com.unity3d.player.UnityPlayerActivity;

public class GooglePlusActivity extends UnityPlayerActivity implements GooglePlayServicesClient.ConnectionCallbacks,
  GooglePlayServicesClient.OnConnectionFailedListener  {
	/**
	 * The request code under which the +1 screen's result returns.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private static PlusClient mPlusClient;
	static PlusOneButton mPlusOneSmallButton;
	/**
	 * The newest wrapper added by plus. removePlus uses it with no null check, so plus must run
	 * first.
	 */
	static LinearLayout layout;
	
	/**
	 * The root of this layout must be a PlusOneButton, because the inflated view is cast to one.
	 */
	static int xmlid = R.layout.playhaven_activity;
	static String URL = "https://play.google.com/store/apps/details?id=com.briletia.zombieragdoll";
	
	static boolean plusButtonClicked = false;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);              
		try {
			// The activity serves as context and as both listeners.
			mPlusClient = new PlusClient.Builder(this, this, this).clearScopes().build();
			generatingPlusOneButton(this, xmlid, URL);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error er) {
			er.printStackTrace();
		}
	}

  @Override
  protected void onStart() {
    super.onStart();
    try {
      if(mPlusClient != null) {
            mPlusClient.connect();
      }
    } catch (Exception ex) {
        ex.printStackTrace();
    } catch (Error er) {
        er.printStackTrace();
    }
  }

  @Override
  protected void onResume() {
	  super.onResume();
	  try {
		  if(mPlusClient != null && mPlusOneSmallButton != null) {
				mPlusOneSmallButton.initialize(mPlusClient, URL, PLUS_ONE_REQUEST_CODE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error er) {
			er.printStackTrace();
		}
  }
  
  /**
   * The URL argument is used only when a new button has to be built; an existing button keeps its
   * earlier URL. The margins take the truncated x and y.
   */
  public static void plus(final Activity activity, final float x, final float y, String URL, final int xmlId) {
	  if(mPlusOneSmallButton == null)
		  generatingPlusOneButton(activity, xmlid, URL);
	  activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Each call adds a new full-screen layout to the content. The field keeps only the
				// latest one, so the button is first taken from the one before.
				if(layout != null)
					layout.removeAllViews();
				layout = new LinearLayout(activity);
				activity.addContentView(layout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				// Fresh params drop those from the previous wrapper before the margins are
				// applied.
				mPlusOneSmallButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				layout.addView(mPlusOneSmallButton);

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPlusOneSmallButton.getLayoutParams();
				params.setMargins((int) (x), (int) (y), 0, 0);
				mPlusOneSmallButton.setLayoutParams(params);
			}
		});
  }
  
  /**
   * Checks only that both objects exist, not that the client is connected.
   */
  public static boolean isButtonReady() {
	  if(mPlusClient != null && mPlusOneSmallButton != null)
		  return true;
	  else return false;
  }
  
  public static void removePlus(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Empties the current wrapper; the button field stays set, so the next plus reuses
				// it.
				layout.removeAllViews();
			}
		});
	}

  @Override
  protected void onStop() {
    super.onStop();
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

  public static void generatingPlusOneButton(Activity activity, int id, String url) {
  	try {
  		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  		// With a null root the inflated view has no parent yet. If the cast fails, the catch
  		// leaves the field as it was.
  		mPlusOneSmallButton = (PlusOneButton) inflater.inflate(id, null);
  	} catch (Exception ex) {
  		ex.printStackTrace();
  	} catch (Error er) {
  		er.printStackTrace();
	}
  	
  	try {
      	if(mPlusClient!=null && mPlusOneSmallButton != null) {
      		mPlusOneSmallButton.initialize(mPlusClient, url, PLUS_ONE_REQUEST_CODE);
      	}
  	} catch(Exception ex) {
  		ex.printStackTrace();
  	} catch(Error er) {
		er.printStackTrace();
	}
  }

/**
 * Connection changes are ignored; the button is initialized in onResume instead.
 */
@Override
public void onDisconnected() {
}
@Override
public void onConnected(Bundle bundle) {
}
@Override
public void onConnectionFailed(ConnectionResult result) {
}
}
