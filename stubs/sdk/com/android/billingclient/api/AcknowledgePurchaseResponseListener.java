// Stand-in for Play Billing Library's com.android.billingclient.api.AcknowledgePurchaseResponseListener:
// receives the result of acknowledging a purchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
