// Stand-in for Firebase Auth: GoogleAuthProvider, a credential from a Google id token.
package com.google.firebase.auth;

public class m {

    public static b a(String idToken, String accessToken) {
        return new b("google.com", "gid", idToken);
    }
}
