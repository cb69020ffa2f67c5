/** Plain stand-in for the Google Play services GoogleApiClient, written from this game's calls: sign-in that succeeds unless a test has set a failure. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	/** When set, connect() reports this failure instead of connecting. */
	public static ConnectionResult failure = null;

	final ConnectionCallbacks callbacks;
	final OnConnectionFailedListener failedListener;
	boolean connected = false;

	GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	/** Reports onConnected(null), or onConnectionFailed with failure, through the main looper. */
	public void connect() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (failure != null) {
				failedListener.onConnectionFailed(failure);
			} else {
				connected = true;
				callbacks.onConnected(null);
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connected = false;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		ConnectionCallbacks callbacks;
		OnConnectionFailedListener failedListener;

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			this.failedListener = listener;
			return this;
		}

		/**
		 * The api and scope are ignored, and build() works with no api added, unlike the library,
		 * which throws when no api was given.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks, failedListener);
		}
	}
}
