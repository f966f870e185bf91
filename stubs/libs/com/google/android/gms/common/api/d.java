// Stand-in for Google Play services: GoogleApiClient and its builder. Nothing remote to reach, so a
// built client is connected until disconnected.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class d {
    public final Context context;
    private boolean connected = true;

    d(Context context) {
        this.context = context;
    }

    public interface c {
        void a(com.google.android.gms.common.a result);
    }

    public static class a {
        private final Context context;

        public a(Context context) {
            this.context = context;
        }

        // enableAutoManage: the client is connected from the start, so nothing to follow.
        public a a(Activity activity, int clientId, c listener) {
            return this;
        }

        public a a(Object api, GoogleSignInOptions options) {
            return this;
        }

        public d b() {
            return new d(context);
        }
    }

    public boolean j() {
        return connected;
    }

    // stopAutoManage: nothing was managed.
    public void a(Activity activity) {
    }

    public void g() {
        connected = false;
    }
}
