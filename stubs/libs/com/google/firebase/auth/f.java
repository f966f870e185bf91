// Stand-in for Firebase Auth: FacebookAuthProvider, a credential from a Facebook access token.
package com.google.firebase.auth;

public class f {

    public static b a(String accessToken) {
        return new b("facebook.com", "fb", accessToken);
    }
}
