// Stand-in for Play Billing Library's com.android.billingclient.api.BillingClient (5.x-7.x API).
// There is no store on this device, so the client answers as a store where nothing has been
// paid: it connects, lists every product it is asked about (id, type, name, title and a price
// formatted in the device's currency; the store has no price list, so the amount is 0), ends
// every purchase flow with USER_CANCELED, and finds no owned purchases.
// The one way to own something is a test's own call to handPurchase(Purchase): that purchase
// is then delivered with OK by a purchase flow for its product, found by purchase queries of its
// product's type (the type the product was queried with; in-app if never queried), acknowledged
// with OK, and gone once consumed. Nothing outside tests calls handPurchase. The host empties
// the store (clearPurchases) when a new test starts the game.
// Answers are delivered on the main looper, as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BillingClient {
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static final HashMap<String, String> productTypes = new HashMap<>();

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = listener;
    }

    /** Test hook: the user now owns this purchase (see the top comment). */
    public static void handPurchase(Purchase purchase) {
        synchronized (ownedPurchases) {
            ownedPurchases.add(purchase);
        }
    }

    /** Test hook: the store of a new test, where nothing is owned. */
    public static void clearPurchases() {
        synchronized (ownedPurchases) {
            ownedPurchases.clear();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * The listener is never told of a disconnect, unlike a real connection, which can call
     * onBillingServiceDisconnected when the store's service drops.
     */
    public void startConnection(final BillingClientStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(ok());
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        CharSequence appLabel = context.getApplicationInfo().loadLabel(context.getPackageManager());
        String price = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(0);
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            synchronized (ownedPurchases) {
                productTypes.put(product.productId, product.productType);
            }
            String offerToken = Base64.encodeToString((product.productId + "|" + product.productType).getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            details.add(new ProductDetails(product.productId, product.productType, product.productId,
                    product.productId + " (" + appLabel + ")", "", price, offerToken));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(ok(), details);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> found = new ArrayList<>();
        synchronized (ownedPurchases) {
            for (Purchase purchase : ownedPurchases) {
                if (params.productType.equals(typeOf(purchase)))
                    found.add(purchase);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(ok(), found);
            }
        });
    }

    /**
     * The activity is unused and only the first product is looked at, the last matching owned
     * purchase winning; the real client opens the store's purchase screen in that activity.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        Purchase owned = null;
        synchronized (ownedPurchases) {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getProducts().contains(productId))
                    owned = purchase;
            }
        }
        final BillingResult result;
        final List<Purchase> purchases;
        // An owned in-app product comes back with OK here; the real store answers
        // ITEM_ALREADY_OWNED (7) until it is consumed.
        if (owned != null) {
            result = ok();
            purchases = new ArrayList<>();
            purchases.add(owned);
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled the purchase flow.");
            purchases = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
            }
        });
        return ok();
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.purchaseToken;
        final BillingResult result;
        synchronized (ownedPurchases) {
            Purchase owned = findByToken(token);
            if (owned != null) {
                ownedPurchases.remove(owned);
                result = ok();
            } else {
                result = notOwned();
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result;
        synchronized (ownedPurchases) {
            result = findByToken(params.purchaseToken) != null ? ok() : notOwned();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    private static String typeOf(Purchase purchase) {
        List<String> products = purchase.getProducts();
        String type = products.isEmpty() ? null : productTypes.get(products.get(0));
        return type != null ? type : ProductType.INAPP;
    }

    private static Purchase findByToken(String token) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(token))
                return purchase;
        }
        return null;
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult notOwned() {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "The user does not own this purchase.");
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build() works without it; the real 5.x-7.x builder throws
         * IllegalArgumentException when pending purchases were never enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null)
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(context, listener);
        }
    }

    /**
     * Only four of the library's codes exist here; others, such as DEVELOPER_ERROR (5) and ERROR
     * (6), are not defined.
     */
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
