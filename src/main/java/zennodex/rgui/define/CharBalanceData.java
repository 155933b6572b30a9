/*
 * Builds balance values from one JSON object by copying the "num" array into numArr and reading
 * the "ap" and "hp" numbers; a missing key or non-integer entry throws JSONException.
 */
package zennodex.rgui.define;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharBalanceData {
    public int[] numArr;
    public double apMul;
    public double hpMul;

    public CharBalanceData(JSONObject obj) throws JSONException {
        JSONArray arr = obj.getJSONArray("num");
        numArr = new int[arr.length()];
        for(int i = 0; i < arr.length(); i++){
            numArr[i] = arr.getInt(i);
        }
        apMul = obj.getDouble("ap");
        hpMul = obj.getDouble("hp");
    }
}
