/*
 * Holds one daily event reward parsed from JSON; getString and getLong throw JSONException when
 * "type" or "value" is missing.
 */
package zennodex.atv.eldorado2.menu.attendance;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyReward {
    public String type;
    public long value;

    public DailyReward(JSONObject jsonObject) throws JSONException {
        type = jsonObject.getString("type");
        value = jsonObject.getLong("value");
    }

    @Override
    public String toString() {
        return type + " : " + value;
    }
}
