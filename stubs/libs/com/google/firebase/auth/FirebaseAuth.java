// Stand-in for Firebase Auth: signs in the account named by the system property signin.account
// ("Full Name|email|gender") when the credential's token was issued for it, and tells the auth
// state listeners on sign-in and sign-out.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Application app = ActivityThread.currentApplication();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser user;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    // One instance per application, so each Robolectric test starts signed out with no listeners.
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null || instance.app != ActivityThread.currentApplication()) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    /**
     * Unlike Firebase, adding a listener does not call it at once with the current state; it hears
     * only later changes.
     */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String[] parts = GoogleSignInAccount.signedIn();
        if (parts == null || !credential.token.equals(GoogleSignInAccount.token(credential.kind, parts[1]))) {
            return new Task<>(new Exception("The supplied auth credential is invalid"));
        }
        user = new FirebaseUser(GoogleSignInAccount.token("uid", parts[1]), parts[0], parts[1], Collections.singletonList(credential.provider));
        notifyListeners();
        return new Task<>(null);
    }

    public void signOut() {
        if (user != null) {
            user = null;
            notifyListeners();
        }
    }

    private void notifyListeners() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AuthStateListener listener : new ArrayList<>(listeners)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
