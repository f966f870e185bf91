// Stand-in for the Facebook SDK: LoginResult with its access token.
package com.facebook.login;

import com.facebook.a;

public class o {
    private final a token;

    o(a token) {
        this.token = token;
    }

    public a a() {
        return token;
    }
}
