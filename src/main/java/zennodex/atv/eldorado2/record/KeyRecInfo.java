package zennodex.atv.eldorado2.record;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recording settings read from JSON; both keys must be present, or getInt/getJSONArray throws
 * JSONException.
 */
public class KeyRecInfo {
    public int maxLength;
    public ArrayList<String> userList;

    public KeyRecInfo(JSONObject json) throws JSONException {
        maxLength = json.getInt("maxLength");

        userList = new ArrayList<>();
        JSONArray users = json.getJSONArray("userList");
        for (int i = 0; i < users.length(); ++i) {
            String tmp = users.getString(i);
            userList.add(tmp);
        }
    }

}
