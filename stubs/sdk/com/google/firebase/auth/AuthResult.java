// Stand-in for Firebase Auth's com.google.firebase.auth.AuthResult: what a successful sign-in
// task gives; the user it signed in is FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public class AuthResult {
    final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }
}
