/*
 * Builds the list of step designs for one day from a JSON array of step objects.
 */
package zennodex.atv.eldorado2.menu.dungeon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StageDungeonDay {
	public ArrayList<StageDungeonDesign> stepList;
	public int idx, num;

	public StageDungeonDay(JSONArray stepJson, int idx) throws JSONException {
		this.idx = idx;
		// idx is zero-based and num is idx plus one.
		this.num = idx + 1;

		stepList = new ArrayList<StageDungeonDesign>();

		for (int i = 0; i < stepJson.length(); i++) {
			JSONObject stepObj = stepJson.getJSONObject(i);

			StageDungeonDesign design = new StageDungeonDesign(stepObj);
			design.setDayIdx(idx);
			// A step's position in the JSON array becomes its stepIdx, so array order decides
			// which entry is step 0, 1 or 2.
			design.setStep(i);

			stepList.add(design);
		}

	}

}
