/*
 * Holds an effect's id and size, read from a JSON object whose getters throw JSONException on a
 * missing or mistyped key.
 */
package zennodex.atv.eldorado2.menu.field.effect;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectDesign {
    public int height;
    public String id;
    public int width;

    public EffectDesign(JSONObject result) throws JSONException {
        id = result.getString("id");
        width = result.getInt("width");
        height = result.getInt("height");
    }
}
