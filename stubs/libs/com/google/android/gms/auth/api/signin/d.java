// Stand-in for Google Play services sign-in: GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class d {
    private final GoogleSignInAccount account;
    private final Status status;

    public d(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public GoogleSignInAccount a() {
        return account;
    }

    public Status b() {
        return status;
    }

    public boolean c() {
        return account != null;
    }
}
