/*
 * Reads per-event stat values from JSON: character numbers from the charNums array, kept in array
 * order, plus seven values read as doubles and narrowed to float. Every key is required, so a
 * missing one throws JSONException and no partial object is returned.
 */
package zennodex.atv.eldorado2.character;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharEvent {
	public ArrayList<Integer> charNums;
	public float moveSpeed;
	public float attackSpeed;
	public float attackRange;
	public float attackDistance;

	public float hp;
	public float ap;
	public float needTime;

	public CharEvent(JSONObject data) throws JSONException {
		JSONArray arr = data.getJSONArray("charNums");
		charNums = new ArrayList<>();
		for(int i = 0; i <arr.length(); i++)
			charNums.add(arr.getInt(i));

		moveSpeed = (float)data.getDouble("moveSpeed");
		attackSpeed = (float)data.getDouble("attackSpeed");
		attackRange = (float)data.getDouble("attackRange");
		attackDistance = (float)data.getDouble("attackDistance");

		hp = (float)data.getDouble("hp");
		ap = (float)data.getDouble("ap");

		needTime = (float)data.getDouble("needTime");
	}

}
