/*
 * Adds three optional package fields to the shop item design. Each field stays false or null when
 * its JSON key is absent.
 */
package zennodex.atv.eldorado2.menu.shop.limit;

import zennodex.atv.eldorado2.menu.shop.ShopItemDesign;
import zennodex.rgui.define.Define;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageDesign extends ShopItemDesign {

    public boolean bRecommend;

    public String aboutCost;
    public boolean bLock;

    public PackageDesign(JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        if (jsonObject.has("recommend"))
            bRecommend = jsonObject.getBoolean("recommend");

        if (jsonObject.has("about")) {

            // When Define.isKR() is true, the text is read from aboutKor, so that key must also be
            // present or getString throws.
            String s = "about";

            if (Define.isKR()) s += "Kor";

            aboutCost = jsonObject.getString(s);
        }

        if (jsonObject.has("lock"))
            bLock = jsonObject.getBoolean("lock");

    }
}
