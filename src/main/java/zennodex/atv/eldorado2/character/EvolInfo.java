/*
 * Holds one evolution rule read from JSON: an enabled flag, a predecessor number, the candidate
 * next numbers and the probabilities, which are turned into running totals.
 */
package zennodex.atv.eldorado2.character;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvolInfo {

    public boolean enable;
    public int preNum;
    public int [] nextNums;
    public int [] probPoints;

    /**
     * Throws JSONException when enable, preNum, nextNums or probs is missing or has the wrong
     * type.
     */
    public EvolInfo(JSONObject o) throws JSONException {
        enable = o.getBoolean("enable");
        preNum = o.getInt("preNum");


        JSONArray nextJA = o.getJSONArray("nextNums");
        nextNums = new int [nextJA.length()];

        for(int i = 0; i < nextJA.length(); i++){
            nextNums[i] = nextJA.getInt(i);
        }


        JSONArray probJA = o.getJSONArray("probs");
        probPoints = new int [probJA.length()];

        int prevPoint = 0;

        for(int i = 0; i < probJA.length(); i++){
            // Each point adds the running total: probs [10,20,30]
            // give [10,30,60]. This is cumulative for any number of entries.
            probPoints[i] = prevPoint + probJA.getInt(i);

            prevPoint = probPoints[i];
        }
    }
}
