// Stand-in for the Google API client: GoogleAuthorizationCodeTokenRequest. Exchanges the server auth
// code of the account in signin.account for an access token made from that account; no network.
package com.google.api.client.googleapis.auth.oauth2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.IOException;

public class GoogleAuthorizationCodeTokenRequest {
    private final String code;

    /**
     * Only the code is kept; the client id, secret and redirect URI are never checked.
     */
    public GoogleAuthorizationCodeTokenRequest(NetHttpTransport transport, JacksonFactory jsonFactory,
            String clientId, String clientSecret, String code, String redirectUri) {
        this.code = code;
    }

    public GoogleTokenResponse execute() throws IOException {
        String[] account = GoogleSignInAccount.signedIn();
        if (account == null || !GoogleSignInAccount.token("gcode", account[1]).equals(code)) {
            throw new IOException("invalid_grant: unknown authorization code");
        }
        return new GoogleTokenResponse(GoogleSignInAccount.token("gat", account[1]));
    }
}
