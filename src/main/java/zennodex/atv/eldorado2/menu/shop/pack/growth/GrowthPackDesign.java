/*
 * Extends the shop item design with growth-pack values read from JSON: level bounds, a stage
 * multiplier, two cost multipliers and a list of item strings. Every key is optional, so a missing
 * one leaves its field at 0 or null. getItemData turns each colon-separated item string into an
 * ItemData through the item controller.
 */
package zennodex.atv.eldorado2.menu.shop.pack.growth;

import zennodex.atv.eldorado2.menu.item.ItemController;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.atv.eldorado2.menu.shop.ShopItemDesign;
import zennodex.rgui.MainController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthPackDesign extends ShopItemDesign {

    public int minLevel;
    public int maxLevel;
    public int stageMul;
    public double itemUpCostMul;
    public double upgradeCostMul;
    public String[] itemArr;

    public GrowthPackDesign(JSONObject json) throws JSONException {
        super(json);

        // Absent keys are skipped rather than treated as errors, so ints stay 0 and doubles stay
        // 0.0.
        if(json.has("minLevel"))
            this.minLevel = json.getInt("minLevel");

        if (json.has("maxLevel"))
            this.maxLevel = json.getInt("maxLevel");

        if (json.has("stageMul"))
            this.stageMul = json.getInt("stageMul");

        if (json.has("itemUpCost"))
            this.itemUpCostMul = json.getDouble("itemUpCost");

        if (json.has("upgradeCost"))
            this.upgradeCostMul = json.getDouble("upgradeCost");

        // Without "itemArr" the array stays null, and getItemData needs it set.
        if (json.has("itemArr")) {
            JSONArray jArr = json.getJSONArray("itemArr");
            this.itemArr = new String[jArr.length()];
            for (int i = 0; i < itemArr.length; i++) {
                itemArr[i] = jArr.getString(i);
            }
        }
    }

    public ItemData[] getItemData(MainController mc) {
        ItemController itemController = mc.itemController;
        ItemData[] dataArr = new ItemData[itemArr.length];
        for(int i = 0; i< itemArr.length; i++) {
            // Each entry needs at least seven colon-separated fields: fields 0–4 go to ItemData,
            // field 5 is not read, and field 6 equal to "1" marks a weapon, so "a:b:c:d:e:f:1"
            // yields isWeapon true.
            String[] itemStringData = itemArr[i].split(":");
            boolean isWeapon = itemStringData[6].equals("1");

            ItemData data = new ItemData(itemStringData[0], itemStringData[1], itemStringData[2],
                    itemStringData[3], itemStringData[4], null, itemController, isWeapon);
            dataArr[i] = data;
        }

        return dataArr;
    }
}
