// Stand-in for Play Billing Library's com.android.billingclient.api.BillingResult:
// the response code and debug message every billing answer carries.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    /**
     * Package-only constructor; the real class is built via newBuilder().
     */
    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
