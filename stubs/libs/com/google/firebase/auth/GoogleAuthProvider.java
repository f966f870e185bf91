// Stand-in for Firebase Auth: GoogleAuthProvider, a credential from a Google id token.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is ignored; only the id token is checked.
        return new AuthCredential("google.com", "gid", idToken);
    }
}
