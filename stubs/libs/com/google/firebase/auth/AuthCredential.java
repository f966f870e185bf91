// Stand-in for Firebase Auth: a provider credential (AuthCredential) holding the provider's token.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String kind;
    final String token;

    AuthCredential(String provider, String kind, String token) {
        this.provider = provider;
        this.kind = kind;
        this.token = token;
    }
}
