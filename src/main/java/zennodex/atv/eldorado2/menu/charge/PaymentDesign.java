/*
 * Describes one purchasable store product read from server JSON: price, VAT, ruby and point
 * amounts, a multiplier, and store details attached later. Ruby and points are kept as an offset
 * copy plus a plain copy, and their getters end the process if the two differ. The menu sets a
 * points event multiplier after loading, and the store's ProductDetails can replace the price text
 * shown.
 */
package zennodex.atv.eldorado2.menu.charge;

import zennodex.atv.eldorado2.menu.shop.limit.PackageDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDesign {

    public String name = "";
    public int bpEventVal;
    public int bMulti = 1;
    public int day;
    public long cost;
    public long costWithVat;
    public long costVat;
    public String displayPrice;
    private long ruby;
    public long rubyFake;
    private long bp;
    public long bpFake;
    public String id;
    public int prob;
    public int cloud;
    public int charNum;
    public int num;
    public ProductDetails productDetails;

    /**
     * VAT is a tenth by integer division: cost 3300 gives costVat 330 and costWithVat 3630; cost
     * 15 gives 1 and 16.
     */
    public PaymentDesign(JSONObject obj) throws JSONException {
        if(obj.has("ruby")) setRuby(obj.getLong("ruby"));
        cost = obj.getLong("cost");
        costWithVat = (cost/10) + cost;
        costVat = (cost/10);
        if(obj.has("bp")) setBp(obj.getLong("bp"));
        if(obj.has("id")) id = obj.getString("id");
        if(obj.has("name")) name = obj.getString("name");
        // Must follow the ruby and bp reads, since it multiplies the amounts already stored.
        // Subtracting encryptVal undoes setRuby's offset: ruby 100 with multi 2 becomes
        // setRuby(200), so rubyFake is 200 too.
        if(obj.has("multi")) {
            bMulti = obj.getInt("multi");
            setRuby((ruby- Define.encryptVal) * bMulti);
            setBp((bp- Define.encryptVal) * bMulti);
        }
        if(obj.has("prob")) prob = obj.getInt("prob");
        if(obj.has("displayPrice")) displayPrice = obj.getString("displayPrice");
        // The event multiplier starts neutral and changes only through setEventBpDouble.
        bpEventVal = 1;
        if(obj.has("day")) day = obj.getInt("day");
        if(obj.has("num")) num = obj.getInt("num");
        if(obj.has("cloud")) cloud = obj.getInt("cloud");
        if(obj.has("charNum")) charNum = obj.getInt("charNum");
    }
    /**
     * The store's formatted price replaces any displayPrice from JSON; subscriptions use the first
     * pricing phase of their first offer.
     */
    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
        if(productDetails.getProductType().equals(BillingClient.ProductType.SUBS)){
            this.displayPrice = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        }else{
            this.displayPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
    }
    public void setBp(long val){
        // Stored as encryptVal + val, the opposite sign to ChargeDesign; getBp subtracts it to get
        // val back.
        bp = Define.encryptVal + val; bpFake = val;
    };
    public long getBp(MainController controller) {
        long res = bp - Define.encryptVal;
        // A mismatch reports the user, finishes the controller and kills the process, as in
        // getRuby.
        if(res != bpFake){
            try {
                controller.serverController.updateHackingUser("결제 BP 해킹 res" + res +" != bpFake" + bpFake);
                controller.finish();
            } catch (NetworkError networkError) {
                controller.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return res;
    }
    public void setRuby(long val){
        ruby = Define.encryptVal + val; rubyFake = val;
    };
    public long getRuby(MainController controller) {

        long res = ruby - Define.encryptVal;
        if(res != rubyFake){
            try {
                controller.serverController.updateHackingUser("결제 루비 해킹 res" + res +" != rubyFake" + rubyFake);
                controller.finish();
            } catch (NetworkError networkError) {
                controller.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return res;
    }
    public boolean isMultiEvent(){
        return bMulti != 1;
    }
    public boolean isEvent() {
        // Only the names first and re count as event products.
        return  name.equals("first") || name.equals("re");
    }
    public void setEventBpDouble(int eventBp) {
        bpEventVal = eventBp;
    }
    public boolean isPackage(){
        if(this instanceof PackageDesign){
            return true;
        }
        return false;
    }
}
