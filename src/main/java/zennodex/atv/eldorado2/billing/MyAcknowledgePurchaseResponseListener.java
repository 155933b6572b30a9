/*
 * Acknowledges purchases while carrying caller-set values in tagMap under string keys, so context
 * can travel with the listener; the response callback ignores the BillingResult.
 */
package zennodex.atv.eldorado2.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import java.util.HashMap;

public class MyAcknowledgePurchaseResponseListener  implements AcknowledgePurchaseResponseListener {
    public HashMap<String, Object> tagMap=new HashMap<String, Object>();

    public void putTag(String key, Object obj){
        tagMap.put(key, obj);
    }
    public Object getTag(String key){
        return tagMap.get(key);
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }
}
