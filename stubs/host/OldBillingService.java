// Stands in for the Play Store's old in-app billing service (IInAppBillingService), which answers unpaid.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import zennodex.atv.eldorado2.menu.payment.MyIabHelper;

/**
 * Stands in for the Play Store's old in-app billing service, the one MyIabHelper binds with the
 * action com.android.vending.billing.InAppBillingService.BIND. The store on this TV has no price
 * list and nothing was ever paid: it lists each product it is asked about at a price of 0 in the
 * device's currency, a buy intent opens its purchase screen, which the player leaves unpaid
 * (RESULT_CANCELED with RESPONSE_CODE 1, user canceled), it owns no purchases, and consuming a
 * token it never sold answers 8 (item not owned).
 *
 * Use: OldBillingService.register(activity) when the activity is built (the service is then bound
 * by intent action), and closeStore(activity) on each tick to answer a purchase screen the game
 * opened.
 */
public class OldBillingService extends IInAppBillingService.Stub {
    static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    static final String STORE = "com.android.vending";
    static final String PURCHASE = "com.android.vending.billing.PURCHASE";
    static final int OK = 0, USER_CANCELED = 1, ITEM_NOT_OWNED = 8;

    final Context context;
    ShadowActivity.IntentSenderRequest answered;

    OldBillingService(Context context) {
        this.context = context;
    }

    /** Lets the activity's application bind this service by the store's intent action. */
    public static OldBillingService register(Activity activity) {
        OldBillingService service = new OldBillingService(activity.getApplicationContext());
        Intent bind = new Intent(BIND).setPackage(STORE);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(STORE, "com.google.android.finsky.billing.iab.InAppBillingService"), service);
        return service;
    }

    /** The player leaves the store's purchase screen the game opened (request RC_IAB_BUY_OK) without paying. */
    public void closeStore(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        if (request == null || request == answered || request.requestCode != MyIabHelper.RC_IAB_BUY_OK)
            return;
        answered = request;
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED,
                new Intent().putExtra("RESPONSE_CODE", USER_CANCELED));
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        String price = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(0);
        ArrayList<String> details = new ArrayList<>();
        // Unknown ids are listed too, where the real store leaves out products it does not sell.
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            try {
                details.add(new JSONObject().put("productId", sku).put("type", type).put("price", price)
                        .put("price_amount_micros", 0).put("title", sku).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", OK);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent(PURCHASE).setPackage(STORE).putExtra("sku", sku).putExtra("type", type)
                .putExtra("packageName", packageName).putExtra("developerPayload", developerPayload);
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", OK);
        // OK and an intent come back for any sku, even one never listed, where the real store
        // answers ITEM_UNAVAILABLE (4).
        reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, sku.hashCode(), screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return reply;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", OK);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return reply;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ITEM_NOT_OWNED;
    }
}
