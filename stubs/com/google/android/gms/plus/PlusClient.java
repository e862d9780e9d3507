// Stand-in for Google Play services' PlusClient, which no registry here serves: it reaches no
// sign-in service, it only reports connect and disconnect to its callbacks.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient {
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

	PlusClient(GooglePlayServicesClient.ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * Succeeds before returning; the real client connects asynchronously and can fail.
	 */
	public void connect() {
		callbacks.onConnected(new Bundle());
	}

	public void disconnect() {
		callbacks.onDisconnected();
	}

	public static class Builder {
		private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener listener) {
			this.callbacks = callbacks;
		}

		public Builder clearScopes() {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(callbacks);
		}
	}
}
