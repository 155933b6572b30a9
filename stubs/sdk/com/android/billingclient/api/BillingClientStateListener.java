// Stand-in for Play Billing Library's com.android.billingclient.api.BillingClientStateListener:
// tells when the connection to the billing service is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
