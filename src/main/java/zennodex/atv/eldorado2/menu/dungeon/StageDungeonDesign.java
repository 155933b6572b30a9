/*
 * Stage settings for one day-dungeon step, read from a JSON object on top of StageDesign. The
 * constructor reads the required keys baseStage, meteorMapNum and ticketNum, which throw
 * JSONException if missing, and then the optional keys. StageDungeonDay then calls setDayIdx and
 * setStep, which getTitle and the day checks depend on. Ticket counts, enemy target and time limit
 * are each stored twice, once shifted by Define.encryptVal and once as is. Their getters compare
 * the two before returning.
 */
package zennodex.atv.eldorado2.menu.dungeon;

import zennodex.atv.eldorado2.menu.stage.StageDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.utility.UtilFunc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StageDungeonDesign extends StageDesign {
	/**
	 * Title arrays are indexed by dayIdx from Monday at 0 to Sunday at 6. The step arrays are
	 * indexed by stepIdx from 0 to 2.
	 */
	public String[] titleArrEn = { "Monday Dungeon", "Tuesday Dungeon", "Wednesday Dungeon", "Thursday Dungeon", "Friday Dungeon", "Saturday Dungeon", "Sunday Dungeon" };
	public String[] titleArr = { "월요일던전", "화요일던전", "수요일던전", "목요일던전", "금요일던전", "토요일던전", "일요일던전" };

	public String[] stepArrEn = { "Easy", "Normal", "Hard" };
	public String[] stepArr = { "쉬움", "보통", "어려움" };

	public ArrayList<Integer> charList = new ArrayList<Integer>();
	public int baseStageNum, dayIdx, stepIdx, meteorMapNum;

	public StageDungeonDesign(JSONObject obj) throws JSONException {
		super(obj);

		// Without "charArr", charList stays empty.
		if (obj.has("charArr")) {
			JSONArray ja = obj.getJSONArray("charArr");
			for (int i = 0; i < ja.length(); i++) {
				int num = ja.getInt(i);

				charList.add(num);
			}
		}
		baseStageNum = obj.getInt("baseStage");

		meteorMapNum = obj.getInt("meteorMapNum");

		setTicketNum01(obj.getInt("ticketNum"));
		if (obj.has("ticketNumNoPass"))
			setTicketNum02(obj.getInt("ticketNumNoPass"));

		// 아이템 보상 등급
		if (obj.has("itemRewardGrade")) {
			JSONArray ja = obj.getJSONArray("itemRewardGrade");
			itemGradeArr = new int[ja.length()];
			for (int i = 0; i < ja.length(); i++) {
				int grade = ja.getInt(i);
				itemGradeArr[i] = grade;
			}
		}
		// 아이템 보상 확률
		if (obj.has("itemRewardProb")) {
			itemProbList = new ArrayList<Integer>();
			JSONArray ja = obj.getJSONArray("itemRewardProb");
			for (int i = 0; i < ja.length(); i++) {
				int val = ja.getInt(i);

				itemProbList.add(val);
			}
		}

		if (obj.has("enemyTargetCount")) {
			setEnemyTargetCount(obj.getInt("enemyTargetCount"));
		}
		if (obj.has("timeAttackSec")) {
			setTimeAttackSec(obj.getInt("timeAttackSec"));
		}

	}

	public int[] itemGradeArr;
	public ArrayList<Integer> itemProbList;

	/**
	 * Per titleArr, dayIdx 6 is the Sunday dungeon and dayIdx 1 is the Tuesday dungeon.
	 */
	public boolean isEnemyCountDay() {
		return dayIdx == 6;
	}

	public boolean isTimeAttackDay() {
		return dayIdx == 1;
	}

	/**
	 * The index that getRandomRange returns over itemProbList is used directly in itemGradeArr. So
	 * each probability must sit at the same position as its grade.
	 */
	public int getRandItemGrade() {
		int key = UtilFunc.getRandomRange(itemProbList);

		return itemGradeArr[key];
	}

	public void setDayIdx(int idx) {
		this.dayIdx = idx;
	}

	public void setStep(int idx) {
		this.stepIdx = idx;
	}

	/**
	 * For example, dayIdx 1 and stepIdx 2 give "Tuesday Dungeon(Hard)" outside Korea.
	 */
	public String getTitle() {
		if (Define.isKR())
			return titleArr[dayIdx] + "(" + stepArr[stepIdx] + ")";
		else
			return titleArrEn[dayIdx] + "(" + stepArrEn[stepIdx] + ")";
	}

	@Override
	public int getRandChar() {
		// If charList is empty, get throws whatever index getRandom returns.
		int idx = UtilFunc.getRandom(0, charList.size() - 1);

		return charList.get(idx);
	}

	/**
	 * Each pair holds the value plus Define.encryptVal and the plain value. Because int addition
	 * and subtraction wrap, the round trip returns the stored value even on overflow.
	 */
	private int timeAttackSec, timeAttackSecFake;
	private int enemyTargetCount, enemyTargetCountFake;
	private int ticketNum, ticketNumFake;

	private int ticketNumNoPass, ticketNumNoPassFake;

	public void setTimeAttackSec(int val) {
		timeAttackSec = val + Define.encryptVal;
		timeAttackSecFake = val;
	}

	/**
	 * For example, setTimeAttackSec(60) stores 60 + encryptVal and 60, and this returns 60. On a
	 * mismatch it reports both numbers through updateHackingUser and finishes the controller, also
	 * when the report throws NetworkError. It then kills the process.
	 */
	public int getTimeAttackSec(MainController mainController) {
		int realVal = timeAttackSec - Define.encryptVal;

		if (realVal != timeAttackSecFake) {
			try {
				mainController.serverController.updateHackingUser("요일던전 클리어 시간 res" + realVal + " != timeAttackSecFake" + timeAttackSecFake);
				mainController.finish();
			} catch (NetworkError e) {
				mainController.finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		return realVal;
	}

	public void setEnemyTargetCount(int val) {
		enemyTargetCount = val + Define.encryptVal;
		enemyTargetCountFake = val;
	}

	/**
	 * This uses the same check and shutdown steps as getTimeAttackSec, applied to the enemy target
	 * count.
	 */
	public int getEnemyTargetCount(MainController mainController) {
		int realVal = enemyTargetCount - Define.encryptVal;

		if (realVal != enemyTargetCountFake) {
			try {
				mainController.serverController.updateHackingUser("요일던전 적군 수 res" + realVal + " != enemyTargetCountFake" + enemyTargetCountFake);
				mainController.finish();
			} catch (NetworkError e) {
				mainController.finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		return realVal;
	}

	// 티켓
	public void setTicketNum01(int val) {
		ticketNum = val + Define.encryptVal;
		ticketNumFake = val;
	}

	/**
	 * This uses the same check and shutdown steps, applied to the ticket count for players who
	 * have the pass.
	 */
	public int getTicketNum01(MainController mainController) {
		int realVal = ticketNum - Define.encryptVal;

		if (realVal != ticketNumFake) {
			try {
				mainController.serverController.updateHackingUser("요일던전 티켓 res" + realVal + " != ticketNumFake" + ticketNumFake);
				mainController.finish();
			} catch (NetworkError e) {
				mainController.finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		return realVal;
	}

	// 티켓
	public void setTicketNum02(int val) {
		ticketNumNoPass = val + Define.encryptVal;
		ticketNumNoPassFake = val;
	}

	/**
	 * This uses the same check and shutdown steps, applied to the no-pass ticket count set from
	 * "ticketNumNoPass".
	 */
	public int getTicketNum02(MainController mainController) {
		int realVal = ticketNumNoPass - Define.encryptVal;

		if (realVal != ticketNumNoPassFake) {
			try {
				mainController.serverController.updateHackingUser("요일던전 티켓 res" + realVal + " != ticketNumNoPassFake" + ticketNumNoPassFake);
				mainController.finish();
			} catch (NetworkError e) {
				mainController.finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		return realVal;
	}

	/**
	 * isPass selects the pass ticket count, and false selects the no-pass count.
	 */
	public int getTicketNum(boolean isPass, MainController mainController) {
		if (isPass)
			return getTicketNum01(mainController);
		else
			return getTicketNum02(mainController);
	}

}
