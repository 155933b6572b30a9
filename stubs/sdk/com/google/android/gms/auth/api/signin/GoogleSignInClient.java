// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient:
// makes the intent that opens the sign-in screen (action GoogleSignIn.ACTION_SIGN_IN).
// See GoogleSignIn for the result that screen answers with.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        // Kept in a static field, so the options of the intent made last apply to whatever result
        // is read next. In Play services the result Intent carries the account itself.
        GoogleSignIn.pendingOptions = options;
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
