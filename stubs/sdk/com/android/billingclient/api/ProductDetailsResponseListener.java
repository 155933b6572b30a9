// Stand-in for Play Billing Library's com.android.billingclient.api.ProductDetailsResponseListener:
// receives the details of the products asked for.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
