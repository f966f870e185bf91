// Stand-in for Google Play services sign-in: Auth, with the sign-in API key (e) and GoogleSignInApi (h).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.d;

public class a {
    public static final Object e = "Auth.GOOGLE_SIGN_IN_API";

    public static class h {

        // The sign-in screen: SignInHubActivity, which answers at once with the account from signin.account.
        public static Intent a(d client) {
            return new Intent(client.context, SignInHubActivity.class);
        }

        // Signing out: the stand-in keeps no Google session, so this only reports success.
        public static PendingResult<Status> b(d client) {
            return new PendingResult<>(new Status(0));
        }

        public static com.google.android.gms.auth.api.signin.d a(Intent data) {
            String account = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT);
            if (account == null) {
                return new com.google.android.gms.auth.api.signin.d(null, new Status(SignInHubActivity.FAILED));
            }
            return new com.google.android.gms.auth.api.signin.d(
                    new GoogleSignInAccount(account.split("\\|")[1]), new Status(0));
        }
    }
}
