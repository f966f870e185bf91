// Stand-in for Google Play services: GoogleApiClient and its Builder. Nothing remote to reach, so a
// built client is connected until disconnected.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public final Context context;
    private boolean connected = true;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        // The client is connected from the start, so nothing to follow.
        public Builder enableAutoManage(Activity activity, int clientId, OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The API and options are ignored here, so every client built is the same.
         */
        public Builder addApi(Object api, GoogleSignInOptions options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    // Nothing was managed.
    public void stopAutoManage(Activity activity) {
    }

    public void disconnect() {
        connected = false;
    }
}
