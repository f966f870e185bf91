// Stand-in for Firebase Auth: the signed-in user (FirebaseUser).
package com.google.firebase.auth;

import java.util.List;

public class h {
    private final String uid;
    private final String name;
    private final String email;
    private final List<String> providers;

    h(String uid, String name, String email, List<String> providers) {
        this.uid = uid;
        this.name = name;
        this.email = email;
        this.providers = providers;
    }

    public String a() {
        return uid;
    }

    public List<String> c() {
        return providers;
    }

    public String g() {
        return name;
    }

    public String h() {
        return email;
    }
}
