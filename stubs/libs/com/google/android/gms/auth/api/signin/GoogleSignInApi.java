// Stand-in for Google Play services sign-in: GoogleSignInApi (Auth.GoogleSignInApi), starting the
// sign-in screen, signing out and reading the sign-in screen's result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * A class here; in Play services GoogleSignInApi is an interface.
 */
public class GoogleSignInApi {

    // The sign-in screen: SignInHubActivity, which answers at once with the account from signin.account.
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.context, SignInHubActivity.class);
    }

    // Signing out: the stand-in keeps no Google session, so this only reports success.
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0));
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT);
        if (account == null) {
            return new GoogleSignInResult(null, new Status(SignInHubActivity.FAILED));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(account.split("\\|")[1]), new Status(0));
    }
}
