// Stand-in for the Facebook SDK: AccessToken, made from the account in the system property signin.account.
package com.facebook;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AccessToken {
    private final String token;

    /**
     * Unlike the SDK's, this constructor takes an email, not a token.
     */
    public AccessToken(String email) {
        token = token(email);
    }

    public String getToken() {
        return token;
    }

    // "Full Name|email|gender", or null when no account is named.
    static String[] account() {
        String account = System.getProperty("signin.account");
        return account == null ? null : account.split("\\|");
    }

    // The same email always gives the same token (Firebase Auth's stand-in checks it the same way).
    static String token(String email) {
        return "fb-" + UUID.nameUUIDFromBytes(("fb:" + email).getBytes(StandardCharsets.UTF_8));
    }
}
