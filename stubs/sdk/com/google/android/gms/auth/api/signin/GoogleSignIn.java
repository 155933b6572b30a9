// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignIn.
// The sign-in screen is the activity started with GoogleSignInClient.getSignInIntent(), i.e. an
// Intent with action ACTION_SIGN_IN ("com.google.android.gms.auth.GOOGLE_SIGN_IN"). Whoever plays
// that screen answers the request with a result Intent carrying the account picked:
//   EXTRA_ACCOUNT_NAME "authAccount"  the account's e-mail (as AccountManager.KEY_ACCOUNT_NAME);
//   EXTRA_ACCOUNT_ID   "accountId"    optional: the account's id; when absent it is derived from
//                                     the e-mail, so one e-mail always has the same id.
// No Intent, or no "authAccount" in it (nothing picked, e.g. the screen was backed out of), fails
// the task with ApiException status 12501 (sign-in cancelled). Otherwise the task succeeds with
// the account; when the options asked for an ID token it is an unsigned JWT ("alg":"none")
// whose claims are iss, aud (the server client id), sub (the account id), email (when asked for
// with requestEmail) and iat/exp, which FirebaseAuth's stand-in reads back.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT_NAME = "authAccount";
    public static final String EXTRA_ACCOUNT_ID = "accountId";
    static final int SIGN_IN_CANCELLED = 12501;

    /** The options of the sign-in screen last opened, whose result is awaited. */
    static GoogleSignInOptions pendingOptions;

    private GoogleSignIn() {
    }

    /**
     * The activity is never used here, unlike Play services, whose client is created for that
     * activity.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        String mail = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
        if (mail == null || mail.isEmpty()) {
            source.setException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
            return source.getTask();
        }
        String id = data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (id == null || id.isEmpty())
            id = Long.toString(UUID.nameUUIDFromBytes(mail.toLowerCase().getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE);
        GoogleSignInOptions options = pendingOptions != null ? pendingOptions : GoogleSignInOptions.DEFAULT_SIGN_IN;
        try {
            String idToken = options.serverClientId == null ? null : idToken(options, id, mail);
            source.setResult(new GoogleSignInAccount(id, idToken));
        } catch (JSONException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private static String idToken(GoogleSignInOptions options, String id, String mail) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
        JSONObject claims = new JSONObject()
                .put("iss", "https://accounts.google.com")
                .put("aud", options.serverClientId)
                .put("sub", id)
                .put("iat", now)
                .put("exp", now + 3600);
        if (options.requestEmail)
            claims.put("email", mail).put("email_verified", true);
        return base64Url(header.toString()) + "." + base64Url(claims.toString()) + ".";
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
