/*
 * Reads the "stbList" and "charList" string arrays from a JSON object into lists, then marks the
 * entry active when stbList holds the current DeviceInfo.DEVICE value.
 */
package zennodex.rgui.define;

import zennodex.rgui.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HalfFrameInfo {
    public ArrayList<String> stbList = new ArrayList<>();
    public ArrayList<String> charList = new ArrayList<>();
    public boolean active;
    public HalfFrameInfo(JSONObject obj) throws JSONException {
        JSONArray arr = obj.getJSONArray("stbList");
        for(int i = 0; i < arr.length(); i++){
            stbList.add(arr.getString(i));
        }
        arr = obj.getJSONArray("charList");
        for(int i = 0; i < arr.length(); i++){
            charList.add(arr.getString(i));
        }

        // The match is decided by list contains, so an empty stbList always leaves active false.
        active = stbList.contains(DeviceInfo.DEVICE);
    }
}
