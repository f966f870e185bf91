// Stand-in for the Google API client: GoogleAuthorizationCodeTokenRequest. Exchanges the server auth
// code of the account in signin.account for an access token made from that account; no network.
package com.google.api.client.googleapis.auth.a;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.http.a.e;

import java.io.IOException;

public class b {
    private final String code;

    public b(e transport, com.google.api.client.a.a.a jsonFactory, String clientId, String clientSecret,
             String code, String redirectUri) {
        this.code = code;
    }

    public d d() throws IOException {
        String[] account = GoogleSignInAccount.signedIn();
        if (account == null || !GoogleSignInAccount.token("gcode", account[1]).equals(code)) {
            throw new IOException("invalid_grant: unknown authorization code");
        }
        return new d(GoogleSignInAccount.token("gat", account[1]));
    }
}
