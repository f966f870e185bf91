// Stand-in for the Facebook SDK: LoginManager. There is no Facebook app, so logging in reports
// straight to the registered callback on the main looper: success with a token for the account in
// the system property signin.account, or cancel when none is named.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The SDK routes the result through callbackManager; this stub ignores it and calls back
        // directly.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        String account = System.getProperty("signin.account");
        FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) {
                target.onCancel();
            } else {
                target.onSuccess(new LoginResult(new AccessToken(account.split("\\|")[1])));
            }
        });
    }

    // Logging out: the stand-in keeps no Facebook session between logins, so there is nothing to end.
    public void logOut() {
    }
}
