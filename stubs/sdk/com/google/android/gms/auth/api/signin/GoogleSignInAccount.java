// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount:
// the account picked on the sign-in screen, with its id and, when asked for, its ID token.
package com.google.android.gms.auth.api.signin;

/**
 * Only the id and ID token here; the Play services account also gives the e-mail and display name.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
