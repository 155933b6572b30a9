/*
 * Holds a dragon result read from a JSON object. Only keys that are present overwrite fields, so
 * calling setInfo on a reused instance keeps the earlier values for missing keys.
 */
package zennodex.atv.eldorado2.menu.temple.dragon;

import org.json.JSONException;
import org.json.JSONObject;

public class DragonInfo {

    public int gage;//노말 드래곤 게이지 값
    public int multi;
    public String comment;//코멘트
    public String result;//SUCCESS(성공) FAIL(실패)

    public DragonInfo(JSONObject jsonObject) {
        setInfo(jsonObject);
    }

    public void setInfo(JSONObject jsonObject)
    {
        try {
            if(jsonObject.has("GAGE")) gage = jsonObject.getInt("GAGE");
            if(jsonObject.has("MULTI")) multi = jsonObject.getInt("MULTI");
            if(jsonObject.has("RESULT")) result = jsonObject.getString("RESULT");
            if(jsonObject.has("COMMENT")) comment = jsonObject.getString("COMMENT");
        }catch (JSONException e){
            // A present key whose value can't be read as the requested type ends up as an
            // unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
