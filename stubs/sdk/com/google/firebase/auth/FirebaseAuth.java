// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth. With no Firebase backend
// here, signing in with a Google credential reads the user from the credential's ID token
// itself (a JWT; its payload's "email" claim is the user's e-mail), as the backend would after
// checking it. A credential without a readable ID token fails the task. The returned task is
// complete; its listeners run on the main looper.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        try {
            if (credential.idToken == null)
                throw new IllegalArgumentException("No ID token");
            // Neither the token's signature nor its expiry is checked, whereas Firebase refuses
            // forged or expired tokens; a token with no second dot-separated part throws here and
            // fails the task.
            String[] parts = credential.idToken.split("\\.");
            JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
            FirebaseUser user = new FirebaseUser(claims.has("email") ? claims.getString("email") : null);
            synchronized (this) {
                currentUser = user;
            }
            source.setResult(new AuthResult(user));
        } catch (Exception e) {
            source.setException(new IllegalArgumentException("The supplied auth credential is malformed or has expired.", e));
        }
        return source.getTask();
    }
}
