/*
 * Connects to the Play Billing client, loads product details for the shop's designs and runs the
 * purchase, acknowledge, consume and restore flows. After the client connects, it fills
 * productDetailsMap from two async queries (one-time and subscription products), attaches those
 * details to the shop designs, and re-checks unfinished in-app purchases and the current
 * subscription. Purchase results arrive in onPurchasesUpdated, go through handlePurchase, and end
 * in checkPayment, which checks the order against the Purchase before handing it to the server
 * controller. Server work is never done on the billing callbacks themselves: each piece is wrapped
 * in an Act, with its inputs stored as tags, and queued through mainController.addEvent.
 */
package zennodex.atv.eldorado2.billing;

import android.os.Process;
import android.util.Log;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.charge.PaymentDesign;
import zennodex.atv.eldorado2.menu.shop.ShopItemDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the PurchasesUpdatedListener for the one client it builds and as the
 * ConsumeResponseListener for consumePurchase. So purchase and consume results for the whole app
 * come back into this object.
 */
public class BillingManager implements PurchasesUpdatedListener, ConsumeResponseListener {
    public static final String TAG = "BillingManager";
    /**
     * Created in initialize and reused by every query, launch, acknowledge and consume call. Any
     * of those called before init throws on the null client.
     */
    private BillingClient billingClient;
    /**
     * Keyed by product id. Both the in-app and the subscription detail callbacks write into this
     * one map, and purchase() reads it to launch a flow.
     */
    public HashMap<String, ProductDetails> productDetailsMap;
    /**
     * Maps every one-time product id queried in getProductDataInApp to its design. A purchase
     * whose first product id is missing here is treated as a subscription in handlePurchase, or is
     * skipped in the restore scans.
     */
    public HashMap<String, PaymentDesign> designMap;
    /**
     * Holds only the subscription design stored under shopPackageMap key 1. handlePurchase looks
     * here when designMap has no entry for the id.
     */
    public HashMap<String, PaymentDesign> designMapSub;
    public MainController mainController;
    public MainActivity activity;
    public ServerController serverController;
    /**
     * Set once from the server controller during init.
     */
    public boolean preSubUser;
    /**
     * Only cleared, in handlePurchase, when a purchase is not in the PURCHASED state. It is not
     * set anywhere in this class.
     */
    public boolean paymentProcessing = false;

    /**
     * Stores only the controller. Everything else waits for init, because activity and
     * serverController are read from the controller there.
     */
    public BillingManager(MainController mainController) {
        this.mainController = mainController;
    }

    /**
     * mainController.activity and serverController must already be set when this runs. The three
     * maps are created before initialize so that the setup callback and the async responses always
     * find them non-null.
     */
    public void init() {
        this.activity = mainController.activity;
        this.serverController = mainController.serverController;
        // This is a server call made on the calling thread, before the billing client exists.
        this.preSubUser = this.serverController.getPackagePayment(false, 1);
        productDetailsMap = new HashMap<>();
        designMap = new HashMap<>();
        designMapSub = new HashMap<>();
        initialize();
    }

    public void initialize() {
        // Passing this as the listener routes every purchase result into onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this.activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.e(TAG, "onBillingSetupFinished " + billingResult.getDebugMessage() + billingResult.getResponseCode());
                // Only a successful setup starts the queries. On any other code, nothing is loaded
                // and productDetailsMap stays empty.
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                        // getProductDataInApp fills designMap synchronously before its own async
                        // query starts. So by the time checkPurchasesFail's callback looks up ids,
                        // the one-time designs are already registered.
                        getProductDataInApp();
                        getProductDataSub();
                        checkPurchasesFail();
                    default:break;
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // This only logs. The client is not restarted here, and later calls keep using the
                // same billingClient.
                Log.e(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Builds the id list and designMap from the static shop tables, then asks the billing client
     * for INAPP details. On success it copies the details onto the matching designs; on a failed
     * response it logs to the server and queues a process kill.
     */
    public void getProductDataInApp() {
        List<String> skuList = new ArrayList<>();
        for (int i = 0; i < Define.shopRubyDesigns.size(); i++) {
            ShopItemDesign sid = Define.shopRubyDesigns.get(i);
            skuList.add(sid.id);
            designMap.put(sid.id, sid);
        }
        for (int i = 0; i < Define.shopGoldDesigns.size(); i++) {
            ShopItemDesign sid = Define.shopGoldDesigns.get(i);
            // Gold entries whose cost is 0 are left out of both the query and designMap. The same
            // rule applies to the limit entries below.
            if (sid.cost != 0) {
                skuList.add(sid.id);
                designMap.put(sid.id, sid);
            }
        }
        for (int i = 0; i < Define.shopPackageDesigns.size(); i++) {
            ShopItemDesign sid = Define.shopPackageDesigns.get(i);
            // Subscription packages are skipped here; getProductDataSub queries them as SUBS.
            if (!sid.subProduct) {
                skuList.add(sid.id);
                designMap.put(sid.id, sid);
            }

        }
        for (int i = 0; i < Define.shopLimitDesigns.size(); i++) {
            ShopItemDesign sid = Define.shopLimitDesigns.get(i);
            if (sid.cost != 0) {
                skuList.add(sid.id);
                designMap.put(sid.id, sid);
            }
        }
        // These three single designs are always queried and registered, whatever the tables
        // contain.
        skuList.add(Define.autoDesign.id);
        designMap.put(Define.autoDesign.id, Define.autoDesign);
        skuList.add(Define.passDesign.id);
        designMap.put(Define.passDesign.id, Define.passDesign);
        skuList.add(Define.hardCPDesign.id);
        designMap.put(Define.hardCPDesign.id, Define.hardCPDesign);

        // This empty list is replaced below by a copy of the built products. One Product entry is
        // made per id, all typed INAPP.
        ImmutableList productList = ImmutableList.of();
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (int i = 0; i < skuList.size(); i++) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuList.get(i))
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        productList = ImmutableList.<QueryProductDetailsParams.Product>copyOf(products);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
                String log = "getProductDataInApp onProductDetailsResponse " + billingResult.getDebugMessage() + billingResult.getResponseCode();
                Log.e(TAG, log);
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                        Log.i("", "## response data size : " + productDetails.size());
                        try {
                            // Only productId and the detail object are kept. A product without
                            // one-time offer details makes getOneTimePurchaseOfferDetails() return
                            // null and throw, and the catch below then ends this loop and skips
                            // all the design updates that follow.
                            for (ProductDetails productDetail : productDetails) {
                                String title = productDetail.getTitle();
                                String price = productDetail.getDescription();
                                String type = productDetail.getName();
                                String productId = productDetail.getProductId();
                                String productType = productDetail.getProductType();
                                String currencyCode = productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                productDetailsMap.put(productId, productDetail);
                            }
                            // Details are attached only to ruby, costed gold, non-subscription
                            // package designs and autoDesign. Other queried ids, such as
                            // passDesign, hardCPDesign and the limit items, stay reachable only
                            // through productDetailsMap.
                            for (int i = 0; i < Define.shopRubyDesigns.size(); i++) {
                                ShopItemDesign design = Define.shopRubyDesigns.get(i);
                                // If the store returned no entry for this id, get yields null and
                                // the design receives null.
                                design.setProductDetails(productDetailsMap.get(design.id));
                            }
                            for (int i = 0; i < Define.shopGoldDesigns.size(); i++) {
                                ShopItemDesign design = Define.shopGoldDesigns.get(i);
                                if (design.cost != 0) {
                                    design.setProductDetails(productDetailsMap.get(design.id));
                                }
                            }
                            for (int i = 0; i < Define.shopPackageDesigns.size(); i++) {
                                ShopItemDesign design = Define.shopPackageDesigns.get(i);
                                if (!design.subProduct) {
                                    design.setProductDetails(productDetailsMap.get(design.id));
                                }
                            }
                            Define.autoDesign.setProductDetails(productDetailsMap.get(Define.autoDesign.id));
                        } catch (Exception ex) {
                            Log.e(" ", "## 리스트 가저오기 오류" + ex.toString());
                        }

                        break;
                    // Any non-OK response is sent to the server first, then finishServer queues an
                    // Act that kills the app's own process. The log Act is queued before the kill
                    // Act.
                    default:
                        sendServerLog(log);
                        finishServer();
                        break;
                }
            }
        });
    }
    //미처리된 인앱 구매를 다시 확인해 지급 처리
    public void checkPurchasesFail() {
        // Re-scans the INAPP purchases the client still holds and re-delivers the ones in
        // PURCHASED state through checkPayment with consume requested. This covers purchases whose
        // earlier delivery did not finish.
        Log.e(TAG, "checkPurchasesFail ");
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        // Only the first product id of each purchase is used to find its design. A
                        // purchase holding several products is matched by that id alone.
                        for (int i = 0; i < list.size(); i++) {
                            Purchase purchase = list.get(i);
                            String sku = purchase.getProducts().get(0);
                            PaymentDesign design = designMap.get(sku);
                            // A purchase counts only if its package name equals this app's and its
                            // id is a registered one-time design. Anything else is just logged.
                            boolean isPurchase = activity.getPackageName().equals(purchase.getPackageName()) && design != null;
                            if (isPurchase) {
                                Log.e(TAG, "isPurchase");
                                int purchaseState = purchase.getPurchaseState();
                                OrderData orderData = new OrderData(purchase.getPurchaseToken(), purchase.getOrderId(), design);
                                // Only PURCHASED goes to checkPayment. PENDING and other states
                                // fall through and are only logged to the server.
                                switch (purchaseState) {
                                    case Purchase.PurchaseState.PURCHASED:{
                                        Log.e(TAG, "isAcknowledged/PURCHASED");
                                        checkPayment(orderData, true, "checkPurchasesFail",purchase);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                // This server log is sent for every matching purchase, including
                                // those not delivered, with its state appended.
                                sendServerLog("결제 실패 확인 후 재지급:" + orderData.orderId + "|purchaseState:" + purchase.getPurchaseState());
                            } else {
                                Log.e(TAG, "우리 앱에서 구매한 것이 아님");
                            }
                        }
                    }
                });
    }

    /**
     * Queries only one subscription: the design stored under key 1 of shopPackageMap. It is
     * registered in designMapSub before the query, so handlePurchase can resolve it later.
     */
    public void getProductDataSub() {
        List<String> skuList = new ArrayList<>();

        ShopItemDesign pass = Define.shopPackageMap.get(1);
        skuList.add(pass.id);
        designMapSub.put(pass.id, pass);
        ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(skuList.get(0))
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
                String log = "getProductDataSub onProductDetailsResponse " + billingResult.getDebugMessage() + billingResult.getResponseCode();
                Log.e(TAG, log);
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                        Log.i("", "## response data size : " + productDetails.size());
                        try {
                            for (ProductDetails productDetail : productDetails) {
                                String title = productDetail.getTitle();
                                String price = productDetail.getDescription();
                                String type = productDetail.getName();
                                String productId = productDetail.getProductId();
                                String productType = productDetail.getProductType();
                                productDetailsMap.put(productId, productDetail);
                            }
                            // Details are re-read from productDetailsMap by id. If the store
                            // returned nothing for it, the design gets null.
                            ShopItemDesign pass = Define.shopPackageMap.get(1);
                            pass.setProductDetails(productDetailsMap.get(pass.id));

                            // Once the subscription details are loaded, the current subscription
                            // state is checked with loop set to true.
                            checkPurchaseAppCache(true);
                        } catch (Exception ex) {
                            Log.e(" ", "## 리스트 가저오기 오류" + ex.toString());
                        }

                        break;
                    // Unlike the in-app query, a failed subscription query is only logged, and the
                    // process keeps running.
                    default:
                        sendServerLog(log);
                        break;
                }
            }
        });
    }

    /**
     * Shows the progress dialog and picks the flow from the loaded product type. The id must
     * already be in productDetailsMap: get returns null otherwise, and the type check throws. In
     * that case the dialog has already been shown.
     */
    public void purchase(PaymentDesign paymentDesign) {
        mainController.showProgressDialog();
        ProductDetails skuDetails = productDetailsMap.get(paymentDesign.id);
        if(skuDetails.getProductType().equals(BillingClient.ProductType.SUBS)){
            purchaseSub(skuDetails);
        }else{
            purchaseOneTimePurchase(skuDetails);
        }
    }
    public void purchaseOneTimePurchase(ProductDetails skuDetails) {
        // The value returned by zza() on the one-time offer details is passed as the offer token.
        String offerToken = skuDetails.getOneTimePurchaseOfferDetails().zza();
        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "skuDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(skuDetails)
                                .setOfferToken(offerToken)
                                .build()
                );
        // The returned BillingResult is kept only in a local. The outcome of the flow arrives
        // later through onPurchasesUpdated.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
    }
    public void purchaseSub(ProductDetails skuDetails) {

        // Always takes the first subscription offer. The call throws if the product has no
        // subscription offers.
        String offerToken = skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "skuDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(skuDetails)
                                // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                // for a list of offers that are available to the user
                                .setOfferToken(offerToken)
                                .build()
                );
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
    }
    /**
     * The listener carries the purchase as a tag, so the async callback can read it without
     * capturing it. On OK it shows a toast, reports the subscription state, re-checks
     * subscriptions with loop false, and logs. On any other code it shows the same toast and logs
     * with a "fail" prefix.
     */
    public MyAcknowledgePurchaseResponseListener createAckListener(Purchase purchase) {
        MyAcknowledgePurchaseResponseListener ackPurchaseResponseListener = new MyAcknowledgePurchaseResponseListener() {

            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                String debugMessage = billingResult.getDebugMessage();
                int responseCode = billingResult.getResponseCode();
                String log = "onAcknowledgePurchaseResponse " + debugMessage + responseCode;
                Log.e(TAG, log);
                // This read depends on the putTag below, which always runs before the listener is
                // returned.
                Purchase bsVO = (Purchase) getTag("purchase");
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK: {
                        activity.showToast(R.string.shop_sub_success);
                        Log.i(TAG, "구매 jsonStr:" + bsVO.getOriginalJson());
                        Log.i(TAG, "구매 purchase:" + bsVO);
                        updateSubState(bsVO, "구매");
                        checkPurchaseAppCache(false);
                        sendServerLog(log);
                        break;
                    }
                    default: {
                        activity.showToast(R.string.shop_sub_success);
                        sendServerLog("fail" + log);
                    }
                    break;
                }
                // The progress dialog is hidden whatever the acknowledge result was.
                mainController.hideProgressDialog();
            }
        };
        ackPurchaseResponseListener.putTag("purchase", purchase);
        return ackPurchaseResponseListener;
    }

    /**
     * Queues the message as an Act tag and sends it through updateUserDataEtc when the Act runs. A
     * NetworkError is printed and dropped, so a log can be lost, and the caller never learns of
     * it.
     */
    public void sendServerLog(String log) {
        Act act = new Act() {
            @Override
            public void run() {
                super.run();
                String log = (String) getTag("log");
                try {
                    mainController.serverController.updateUserDataEtc(log);
                } catch (NetworkError e) {
                    e.printStackTrace();
                }
            }
        };
        act.putTag("log", log);
        mainController.addEvent(act);
    }



    /**
     * Queues an Act that kills the app's own process. Anything queued on mainController before it
     * has already been added when it is queued.
     */
    public void finishServer() {
        Act act = new Act() {
            @Override
            public void run() {
                super.run();
                Process.killProcess(Process.myPid());
            }
        };
        mainController.addEvent(act);
    }

    /**
     * Consumes by token only. The result goes to onConsumeResponse on this object, because this is
     * passed as the listener.
     */
    public void consumePurchase(OrderData orderData) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(orderData.token)
                        .build();
        Log.i(TAG, "consumePurchase:" + orderData.token);
        billingClient.consumeAsync(consumeParams, this);
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String outToken) {
        String debugMessage = billingResult.getDebugMessage();
        int responseCode = billingResult.getResponseCode();
        Log.e(TAG, "onConsumeResponse " + debugMessage + " code " + responseCode);

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // Handle the success of the consume operation.
                mainController.hideProgressDialog();
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: {
                mainController.hideProgressDialog();
                break;
            }
            default:{
                mainController.hideProgressDialog();
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        String debugMessage = billingResult.getDebugMessage();
        int responseCode = billingResult.getResponseCode();
        String log = "onPurchasesUpdated " + debugMessage + responseCode;
        Log.e(TAG, log);
        sendServerLog(log);
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            mainController.addEvent(new Act() {
                @Override
                public void run() {
                    super.run();
                    {
                        mainController.paymentController.hideProgressPop();
                        // Define.isKR() selects the Korean or the English message.
                        activity.showToast(Define.isKR() ? "결제를 취소하였습니다." : "Payment canceled.");
                    }
                }
            });
        } else {
            mainController.addEvent(new Act() {
                @Override
                public void run() {
                    super.run();
                    {
                        mainController.paymentController.hideProgressPop();
                        activity.showToast(Define.isKR() ? "결제 중 오류가 발생하였습니다." : "An error occurred during payment.");
                    }
                }
            });
        }
    }

    /**
     * Only PURCHASED purchases are delivered; any other state resets paymentProcessing, logs and
     * hides the dialog. An id found in designMap is treated as one-time; an id not found there is
     * treated as the subscription.
     */
    void handlePurchase(Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();
        String devPayload = purchase.getDeveloperPayload();
        String token = purchase.getPurchaseToken();
        String orderID = purchase.getOrderId();
        Log.i(TAG, "token:" + token);
        Log.i(TAG, "orderID:" + orderID);
        Log.e(TAG, "purchaseState " + purchaseState);
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            String sku = purchase.getProducts().get(0);
            String jsonStr = purchase.getOriginalJson();
            Log.i(TAG, "jsonStr:" + jsonStr);
            Log.i(TAG, "You have bought the " + sku + ". Excellent choice, adventurer!");
            PaymentDesign design = designMap.get(sku);
            // A product id missing from designMap is treated as the subscription. If the id is in
            // neither map, pd is null and OrderData is built with a null design.
            if (design == null){
                Log.e(TAG, "!isAcknowledged");
                PaymentDesign pd = designMapSub.get(sku);
                OrderData orderData = new OrderData(token,orderID, pd);
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The acknowledge call and the checkPayment Act are started one after the other.
                // The acknowledge result arrives separately, through the listener from
                // createAckListener.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, createAckListener(purchase));
                // toConsume is false, so checkPayment asks the server side not to consume this
                // subscription purchase.
                checkPayment(orderData,false, "handlePurchase:SUB",purchase);
            }
            else{
                // For one-time products, the given purchase is not delivered directly. All INAPP
                // purchases the client still holds are queried again, and every PURCHASED one from
                // this app with a known design is sent to checkPayment. So an older unfinished
                // purchase is delivered in the same pass.
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                for (int i = 0; i < list.size(); i++) {
                                    // This local shadows the method parameter, so the checks below
                                    // use the queried purchase.
                                    Purchase purchase = list.get(i);
                                    String sku = purchase.getProducts().get(0);
                                    PaymentDesign design = designMap.get(sku);
                                    boolean isPurchase = activity.getPackageName().equals(purchase.getPackageName()) && design != null;
                                    if (isPurchase) {
                                        Log.e(TAG, "isPurchase");
                                        int purchaseState = purchase.getPurchaseState();
                                        OrderData orderData = new OrderData(purchase.getPurchaseToken(), purchase.getOrderId(), design);
                                        switch (purchaseState) {
                                            case Purchase.PurchaseState.UNSPECIFIED_STATE:{
                                                Log.e(TAG, "isAcknowledged/UNSPECIFIED_STATE");
                                                break;
                                            }
                                            case Purchase.PurchaseState.PURCHASED:{
                                                Log.e(TAG, "isAcknowledged/PURCHASED");
                                                // toConsume is true for one-time products, so the
                                                // server-side success path is told to consume them.
                                                checkPayment(orderData, true, "handlePurchase:IN_APP",purchase);
                                                break;
                                            }
                                            default:
                                                break;
                                        }

                                        sendServerLog("결제 실패 확인 후 재지급:" + orderData.orderId + "|purchaseState:" + purchase.getPurchaseState());
                                    } else {
                                        Log.e(TAG, "우리 앱에서 구매한 것이 아님");
                                    }
                                }
                            }
                        });

            }
        } else {
            // Reached for PENDING and any other non-PURCHASED state. Nothing is delivered or
            // acknowledged here.
            paymentProcessing = false;
            sendServerLog("onPurchasesUpdated : purchaseState " + purchaseState + " orderID : " + orderID);
            mainController.hideProgressDialog();
        }
    }

    /**
     * Stores the arguments as Act tags, then queues the Act. When it runs, it reports to the
     * server, checks the order against the Purchase, and hands a passing order to onPaymentSuccess
     * with the toConsume flag. A failing order is reported and a dialog is shown instead.
     */
    public void checkPayment(OrderData orderData, boolean toConsume, String functionName,Purchase purchase) {
        Act act = new Act() {
            @Override
            public void run() {
                super.run();
                try {
                    OrderData orderData = (OrderData) getTag("orderData");
                    Purchase purchase = (Purchase) getTag("purchase");
                    String fuc = (String) getTag("functionName");
                    String orderId = orderData.orderId;
                    PaymentDesign design = orderData.design;
                    String token = orderData.token;
                    // The flag is boxed when stored as a tag and unboxed here. The putTag below
                    // always stores it, so the value is not null.
                    boolean toConsume = (boolean) getTag("needConsume");
                    serverController.updateUserData("checkPayment : act");
                    // 토큰과 주문번호가 실제 구매 정보와 일치할 때만 지급
                    if (token != null && token.length() > Define.InAppTokenLimit && orderId.contains("GPA.") && purchase.getOrderId().equals(orderId) && purchase.getPurchaseToken().equals(token)) {
                        serverController.onPaymentSuccess(orderData, toConsume, fuc,purchase);
                    } else {
                        // A failed check sends both sides of the comparison to the server, records
                        // the refusal, and shows a dialog. Nothing is granted.
                        serverController.updateHackingUser("가상 결제 해킹 - token : " + token + " | purchase.getPurchaseToken() : " + purchase.getPurchaseToken() +
                                "orderId : " + orderId + " | purchase.getOrderId() : " + purchase.getOrderId());
                        serverController.updateUserData("토큰 이상 결제 거부" + token  + "||" + orderId);
                        mainController.showDialog("Detected Hack", "", null, null);
                    }
                    // The dialog is hidden after either branch. A NetworkError from an earlier
                    // server call jumps to the catch and skips this step.
                    mainController.hideProgressDialog();
                } catch (NetworkError e) {
                    e.printStackTrace();
                }
            }
        };
        act.putTag("orderData", orderData);
        act.putTag("needConsume", toConsume);
        act.putTag("functionName", functionName);
        act.putTag("purchase", purchase);
        mainController.addEvent(act);
    }

    /**
     * Only the first subscription purchase is examined. The loop flag is passed to setSubPurchase
     * only when that purchase matches the app and the subscription id; every other outcome passes
     * false for both arguments.
     */
    public void checkPurchaseAppCache(boolean loop) {
        Log.e(TAG, "checkPurchaseAppCache ");
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {

            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (list.size() > 0) {
                    Log.e(TAG, "list.size()  " + list.size());
                    Purchase purchase = list.get(0);
                    ShopItemDesign sid = Define.shopPackageMap.get(1);
                    // The package check here uses contains, not equals, so a purchase whose
                    // package name is a substring of this app's package name also matches.
                    boolean isSameSku = activity.getPackageName().contains(purchase.getPackageName()) && sid.id.equals(purchase.getProducts().get(0));
                    if (isSameSku) {
                        Log.e(TAG, "isPurchase");
                        int purchaseState = purchase.getPurchaseState();
                        // A matching purchase always causes two state reports: this "start" one,
                        // then one that names the purchase state. A state outside the three cases
                        // gets only the first report and leaves setSubPurchase uncalled.
                        updateSubState(purchase, "시작");
                        switch (purchaseState) {
                            case Purchase.PurchaseState.PENDING: {
                                mainController.setSubPurchase(false, loop);
                                Log.e(TAG, "PENDING");
                                updateSubState(purchase, "PENDING");
                                break;
                            }
                            case Purchase.PurchaseState.PURCHASED: {
                                mainController.setSubPurchase(true, loop);
                                updateSubState(purchase, "PURCHASED");
                                break;
                            }
                            case Purchase.PurchaseState.UNSPECIFIED_STATE: {
                                mainController.setSubPurchase(false, loop);
                                updateSubState(purchase, "UNSPECIFIED_STATE");
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        // The first purchase is for another package or product. The user is
                        // treated as not subscribed, and that purchase is still reported.
                        Log.e(TAG, "정기구독 구입한게 없는 사람");
                        mainController.setSubPurchase(false, false);
                        updateSubState(purchase, "정기구독 구입한게 없는 사람");
                    }
                } else {
                    // An empty list means no subscription is held. updateSubState gets null, so
                    // the server is called through the overload that takes only the message.
                    Log.e(TAG, "앱스토어에서 정기구독 구입한게 없는 사람");
                    mainController.setSubPurchase(false, false);
                    updateSubState(null, "앱스토어에서 정기구독 구입한게 없는 사람");
                }
            }
        });
    }

    /**
     * The purchase is stored as a tag only when it is non-null. When the Act runs, containsKey
     * chooses between the two serverController.updateSubState overloads, so a null purchase never
     * reaches the one that takes a Purchase.
     */
    public void updateSubState(Purchase bsVO, String etc) {
        Act act = new Act() {
            @Override
            public void run() {
                super.run();
                String etc = (String) getTag("etc");
                try {
                    if (containsKey("bsVO")) {
                        Purchase purchase = (Purchase) getTag("bsVO");
                        serverController.updateSubState(purchase, etc);
                    } else {
                        serverController.updateSubState(etc);
                    }
                } catch (NetworkError e) {
                    e.printStackTrace();
                }
            }
        };
        if (bsVO != null)
            act.putTag("bsVO", bsVO);
        act.putTag("etc", etc);
        mainController.addEvent(act);
    }

}
