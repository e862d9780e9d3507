// Stand-in for the Quettra SDK's service, which no registry here serves: it keeps the packages it
// was started for and not yet closed, and logs each change.
package com.quettra.qservicelib;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Quettra {
	private static final Quettra service = new Quettra();
	private final Set<String> started = new HashSet<String>();

	public static Quettra getQService() {
		return service;
	}

	public void initialize(Context context, String packageName) {
		if (started.add(packageName))
			Log.i("Quettra", "started for " + packageName);
	}

	public void close(String packageName) {
		if (started.remove(packageName))
			Log.i("Quettra", "closed for " + packageName);
	}
}
