/*
 * Parses one event record from JSON into its index, star, count and the "double" flag, and every
 * one of these keys is required.
 */
package zennodex.atv.eldorado2.menu.gacha;

import org.json.JSONException;
import org.json.JSONObject;

public class GachaEvent
{
    public int idx;
    public int star;
    public int num;
    public boolean bDouble;

    public GachaEvent(JSONObject eventGacha) throws JSONException
    {
        idx = eventGacha.getInt("idx");
        star = eventGacha.getInt("star");
        num = eventGacha.getInt("num");
        bDouble = eventGacha.getBoolean("double");
    }
}
