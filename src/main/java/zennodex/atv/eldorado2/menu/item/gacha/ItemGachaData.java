/*
 * Parses one gacha entry from JSON: title, type, grade and probability arrays, cost, result count
 * and event flags. Cost is kept twice, once shifted by Define.encryptVal and once as given, and
 * getCost checks that the two still agree before returning it.
 */
package zennodex.atv.eldorado2.menu.item.gacha;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemGachaData {
	public String title;
	public ArrayList<Integer> probList;
	public String[] gradeArr;
	public int[] typeArr;
	public int resultCnt, minCnt;
	public String eventFix;
	public boolean halfCost, bDouble;
	private long cost, costFake;

	public ItemGachaData(JSONObject obj) throws JSONException {
		title = obj.getString("title");

		JSONArray temp = obj.getJSONArray("type");
		typeArr = new int[temp.length()];
		for (int i = 0; i < temp.length(); i++) {
			typeArr[i] = temp.getInt(i);
		}

		temp = obj.getJSONArray("grade");
		gradeArr = new String[temp.length()];
		for (int i = 0; i < temp.length(); i++) {
			gradeArr[i] = temp.getString(i);
		}

		probList = new ArrayList<>();
		JSONArray t = obj.getJSONArray("prob");
		for (int i = 0; i < t.length(); i++) {
			probList.add(t.getInt(i));
		}

		setCost(obj.getLong("cost"));
		resultCnt = obj.getInt("resultCnt");
		eventFix = obj.getString("eventFix");

		// minCnt, double and halfCost are optional and stay 0 or false when absent; every other
		// key throws JSONException if missing.
		if (obj.has("minCnt"))
			minCnt = obj.getInt("minCnt");
		if (obj.has("double"))
			bDouble = obj.getBoolean("double");
		if (obj.has("halfCost"))
			halfCost = obj.getBoolean("halfCost");
	}

	public void setCost(long cost) {
		this.cost = cost - Define.encryptVal;
		costFake = cost;
	}

	/**
	 * Undoes the shift, e.g. a stored 100 - encryptVal gives back 100. If that differs from
	 * costFake, it reports both values through updateHackingUser, finishes the controller even
	 * when the report fails, and kills the process.
	 */
	public long getCost(MainController controller) {
		long res = cost + Define.encryptVal;

		if (res != costFake) {
			try {
				controller.serverController
						.updateHackingUser("아이템 뽑기 루비 해킹 res" + res + " != costFake" + costFake);
				controller.finish();
			} catch (NetworkError e) {
				controller.finish();
			}

			android.os.Process.killProcess(android.os.Process.myPid());
		}

		return res;
	}
}
