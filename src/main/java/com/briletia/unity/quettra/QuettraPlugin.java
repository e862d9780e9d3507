/*
 * A static wrapper that starts and stops the Quettra service for one activity. initialize must
 * first succeed with a non-null activity, because turnOff reads that activity's package name. The
 * quettraOn flag limits turnOff to one close per successful initialize.
 */
package com.briletia.unity.quettra;

import android.app.Activity;
import android.util.Log;

import com.quettra.qservicelib.Quettra;

public class QuettraPlugin {

	private static String LOG_TAG = "QUETTRA";

	static Activity activity = null;

	private static Quettra quettra = null;

	private static boolean quettraOn = false;

	public static void initialize(Activity act) {
		if (act!=null) 
		{
			try {
				activity = act;
				quettra = Quettra.getQService();
				quettra.initialize(activity, activity.getPackageName());
				// This is set only after the service's initialize returns, so a caught Error
				// leaves turnOff doing nothing.
				quettraOn = true;
				showLog("initialize","initialize Called");
			} catch (OutOfMemoryError out) {
				out.printStackTrace();
			} catch (Error error) {
				error.printStackTrace();
			}
		}
	}
	
	public static void turnOff() {
		try {
			if (quettraOn) {
				// The flag is cleared before close runs, so a failing close is not retried.
				quettraOn = false;
				if(quettra == null) {
					quettra = Quettra.getQService();
				}
				quettra.close(activity.getPackageName());
				showLog("turnOff","turnOff Called");
			}
		} catch (OutOfMemoryError out) {
			out.printStackTrace();
		} catch (Error error) {
			error.printStackTrace();
		}
	}

	public static void showLog(String methodName,String message) {
		Log.e(LOG_TAG, message);
	}
}
