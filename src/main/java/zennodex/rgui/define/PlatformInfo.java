/*
 * Holds per-platform settings read by position from a JSON array: index 0 is the platform name,
 * then the database url and name, two titles and three data urls. userName starts empty and is set
 * separately through setUserName.
 */
package zennodex.rgui.define;

import org.json.JSONArray;
import org.json.JSONException;

public class PlatformInfo {
    public String pName; //platform name;
    public String dbUrl;
    public String dbName;
    public String title;
    public String titleEN;
    public String getDataUrl;
    public String getDataUrlItem; //아이템 슬롯 리스트.
    public String getDataUrlHard; //난이도 리스트.

    public String userName = "";
    public PlatformInfo(JSONArray info) {
        // A JSONException, for example from an array shorter than eight entries, is only printed,
        // so the fields from the failing index on stay null and the object is still built.
        try {
            pName = info.get(0).toString();
            dbUrl = info.get(1).toString();
            dbName = info.get(2).toString();
            title = info.get(3).toString();
            titleEN = info.get(4).toString();
            getDataUrl = info.get(5).toString();
            this.getDataUrlItem = info.get(6).toString();
            this.getDataUrlHard = info.get(7).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setUserName(String userName){
        this.userName = userName;
    }
}
