// Stand-in for Google Play services sign-in: the signed-in account's id token and server auth code,
// both made from its email.
package com.google.android.gms.auth.api.signin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleSignInAccount {
    private final String idToken;
    private final String serverAuthCode;

    public GoogleSignInAccount(String email) {
        idToken = token("gid", email);
        serverAuthCode = token("gcode", email);
    }

    /**
     * Always set here; Play services gives null unless requestIdToken was asked for.
     */
    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    // The account named by the system property signin.account: {full name, email, gender}, or null.
    public static String[] signedIn() {
        String account = System.getProperty("signin.account");
        return account == null ? null : account.split("\\|");
    }

    // The same kind and email always give the same token (Firebase Auth's stand-in checks "gid" ones).
    public static String token(String kind, String email) {
        return kind + "-" + UUID.nameUUIDFromBytes((kind + ":" + email).getBytes(StandardCharsets.UTF_8));
    }
}
