/*
 * Parses a sub-option type with one [min, max] value range per grade, and rolls sub options within
 * the range for a given grade.
 */
package zennodex.atv.eldorado2.menu.item;

import zennodex.rgui.utility.UtilFunc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemSubDefine {

    public String type;

    public ArrayList<long[]> rangeList;

    public ItemSubDefine(JSONObject obj) throws JSONException {
        this.type = obj.getString("type");

        rangeList = new ArrayList<>();

        JSONArray rangeArr = obj.getJSONArray("range");

        for (int i = 0; i < rangeArr.length(); i++) {
            JSONArray range = rangeArr.getJSONArray(i);

            long tempArr[] = new long[2];

            tempArr[0] = range.getLong(0);
            tempArr[1] = range.getLong(1);

            rangeList.add(tempArr);
        }
    }

    public ItemOption getRandOption(int grade, ItemController itemController) {
        // The list is indexed by grade number, so entry 0 is F and entry 6 is S. A list shorter
        // than grade plus one throws IndexOutOfBoundsException.
        long range[] = rangeList.get(grade);

        // Both bounds are cast to int before the roll, so values outside the int range are
        // truncated.
        long val = UtilFunc.getRandom((int) range[0], (int) range[1]);

        ItemOption option = new ItemOption(
                type, val, false, itemController
        );

        return option;
    }
}
