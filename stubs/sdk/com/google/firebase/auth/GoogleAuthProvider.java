// Stand-in for Firebase Auth's com.google.firebase.auth.GoogleAuthProvider: turns a Google
// sign-in's ID token (and/or access token) into a credential for FirebaseAuth.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken, accessToken);
    }
}
