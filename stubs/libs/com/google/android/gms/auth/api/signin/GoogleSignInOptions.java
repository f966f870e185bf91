// Stand-in for Google Play services sign-in: sign-in options and their builder (a). The stand-in's
// accounts always carry an id token and a server auth code, so the options hold nothing.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions f = new GoogleSignInOptions();

    public static class a {

        public a(GoogleSignInOptions options) {
        }

        public a a(String clientId) {
            return this;
        }

        public a b(String serverClientId) {
            return this;
        }

        public a b() {
            return this;
        }

        public a c() {
            return this;
        }

        public GoogleSignInOptions d() {
            return new GoogleSignInOptions();
        }
    }
}
