// Stand-in for the Facebook SDK: LoginManager. There is no Facebook app, so logging in reports
// straight to the registered callback on the main looper: success with a token for the account in
// the system property signin.account, or cancel when none is named.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.a;
import com.facebook.e;
import com.facebook.f;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new m();

    private f<o> callback;

    LoginManager() {
    }

    public static LoginManager a() {
        return INSTANCE;
    }

    public void a(e callbackManager, f<o> callback) {
        this.callback = callback;
    }

    public void a(Fragment fragment, Collection<String> permissions) {
        String account = System.getProperty("signin.account");
        f<o> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) {
                target.a();
            } else {
                target.a(new o(new a(account.split("\\|")[1])));
            }
        });
    }

    // Logging out: the stand-in keeps no Facebook session between logins, so there is nothing to end.
    public void b() {
    }
}
