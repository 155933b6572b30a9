/*
 * Copies the start, end and diffDays entries of a JSON object into public string fields.
 */
package zennodex.atv.eldorado2.menu.shop.limit;

import org.json.JSONException;
import org.json.JSONObject;

public class LimitShopInfo {

    public String startDate;
    public String endDate;

    public String diffDays;

    /**
     * Any missing key makes getString throw JSONException.
     */
    public LimitShopInfo(JSONObject jsonObject) throws JSONException {
        startDate = jsonObject.getString("start");
        endDate = jsonObject.getString("end");
        diffDays = jsonObject.getString("diffDays");
    }
}
