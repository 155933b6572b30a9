// Stand-in for Play services' com.google.android.gms.common.api.ApiException: a failed Play
// services call, its message starting with the status code (e.g. "12501: Sign in cancelled").
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    /**
     * Play services builds an ApiException from a Status and exposes getStatusCode; this stub
     * keeps the code only in the message.
     */
    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + statusMessage);
    }
}
