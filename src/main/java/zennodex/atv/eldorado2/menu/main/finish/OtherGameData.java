/*
 * Reads one other-game entry from JSON: the image name comes from imgNameKr or imgNameEn depending
 * on locale, and the url is read as well. getString throws JSONException when a key is missing.
 */
package zennodex.atv.eldorado2.menu.main.finish;

import zennodex.rgui.define.Define;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherGameData {
    public String imgName, url;

    public OtherGameData(JSONObject jsonObject) throws JSONException{
        if(Define.isKR()){
            imgName = jsonObject.getString("imgNameKr");
        }else{
            imgName = jsonObject.getString("imgNameEn");
        }
        url = jsonObject.getString("url");
    }
}
