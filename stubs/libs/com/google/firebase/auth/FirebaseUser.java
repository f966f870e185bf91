// Stand-in for Firebase Auth: the signed-in user (FirebaseUser).
package com.google.firebase.auth;

import java.util.List;

public class FirebaseUser {
    private final String uid;
    private final String name;
    private final String email;
    private final List<String> providers;

    FirebaseUser(String uid, String name, String email, List<String> providers) {
        this.uid = uid;
        this.name = name;
        this.email = email;
        this.providers = providers;
    }

    public String getUid() {
        return uid;
    }

    public List<String> getProviders() {
        return providers;
    }

    public String getDisplayName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
