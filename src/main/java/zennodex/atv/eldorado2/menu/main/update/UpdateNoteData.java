/*
 * Builds one update note's title and body from a JSON object, reading the "title" and "body" keys
 * when Define.isKR() is true and "titleEn" and "bodyEn" otherwise.
 */
package zennodex.atv.eldorado2.menu.main.update;

import zennodex.rgui.define.Define;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNoteData {
    public String title, body;

    /**
     * The language check runs separately for each field, and getString throws JSONException
     * whenever the selected key is absent.
     */
    public UpdateNoteData(JSONObject data) throws JSONException {
        if (Define.isKR())
            title = data.getString("title");
        else
            title = data.getString("titleEn");

        if (Define.isKR())
            body = data.getString("body");
        else
            body = data.getString("bodyEn");
    }
}
