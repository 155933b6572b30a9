/*
 * Holds the parameters of one stage (enemy range, walls, debuffs, burn, meteor and gold-wind
 * settings), filled from constructor arguments or a JSON object, and answers yes/no questions
 * about them. Most predicates test whether a field is nonzero or whether the debuff string
 * matches. The burn-stack check reads enemy designs from Define.enemyDesigns. checkRunStage
 * consults the stage menu and the server controller to enforce and record limited run counts.
 */
package zennodex.atv.eldorado2.menu.stage;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.menu.dungeon.StageDungeonDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.utility.UtilFunc;

import org.json.JSONException;
import org.json.JSONObject;

public class StageDesign {
	public int stageNum;
	public int distance;
	public int delay;
	public int enemyMax;

	/**
	 * charStart..charEnd is the enemy id range used by getRandChar and hasEnemyBurnStackStage;
	 * charLast is the id checked as the chief and as a giant.
	 */
	public int charStart;
	public int charEnd;
	public int charLast;

	public int wallNum;
	public int wallCnt;
	public float wallLimitX;

	/**
	 * Raw debuff string. debuffArray is set only when this string contains a comma and stays null
	 * otherwise.
	 */
	public String debuff;
	public String[] debuffArray;
	public int missileAP;
	public int missileDelay;

	public int burnDamagePercent;
	public int burnDamageTime;
	public int burnDamageIncreaseTime;
	public int burnDamageIncreasePercent;

	public int meteorDamage;

	public int dispelSec;
	public int preDelay;

	public boolean hasReward;

	public int goldWindIntervalTime;
	public int goldWindStopMoveTime;
	public int goldWindDamagePercent;

	public int debuffValue;
	public int wave;

	public StageDesign() {
		super();
	}

	public StageDesign(int stageNum, int distance, int delay, int enemyMax, int charStart, int charEnd, int charLast) {
		super();
		this.stageNum = stageNum;
		this.distance = distance;
		this.delay = delay;
		this.enemyMax = enemyMax;
		this.charStart = charStart;
		this.charEnd = charEnd;
		this.charLast = charLast;
	}

	/**
	 * The first four keys are required: getInt throws JSONException when one is missing, and the
	 * catch only prints it. Every field after the failing key keeps its default. For example, a
	 * missing "delay" leaves delay, enemyMax and all optional fields at 0, false or null, while
	 * stageNum and distance are set. Optional keys absent from the object also stay at those
	 * defaults.
	 */
	public StageDesign(JSONObject o) {
		try {
			this.stageNum = o.getInt("stageNum");
			this.distance = o.getInt("distance");
			this.delay = o.getInt("delay");
			this.enemyMax = o.getInt("enemyMax");
			if (o.has("char_start")) {
				this.charStart = o.getInt("char_start");
			}
			if (o.has("char_end")) {
				this.charEnd = o.getInt("char_end");
			}
			if (o.has("char_last")) {
				this.charLast = o.getInt("char_last");
			}

			if (o.has("missileDelay")) {
				this.missileDelay = o.getInt("missileDelay");
			}
			if (o.has("dispelSec")) {
				this.dispelSec = o.getInt("dispelSec");
			}
			if (o.has("preDelay")) {
				this.preDelay = o.getInt("preDelay");
			}

			if (o.has("wallNum")) {
				this.wallNum = o.getInt("wallNum");
			}
			if (o.has("wallCnt")) {
				this.wallCnt = o.getInt("wallCnt");
			}
			// Read as an int and widened to float, so a fractional JSON value is truncated.
			if (o.has("wallLimitX")) {
				this.wallLimitX = o.getInt("wallLimitX");
			}

			if (o.has("debuff")) {
				this.debuff = o.getString("debuff");
				// Splitting only when a comma is present keeps debuffArray null for single
				// debuffs; setStageImg checks for that null.
				if (this.debuff.contains(",")) {
					this.debuffArray = this.debuff.split(",");
				}
			}
			if (o.has("missileAP")) {
				this.missileAP = o.getInt("missileAP");
			}

			if (o.has("burnDamagePercent")) {
				this.burnDamagePercent = o.getInt("burnDamagePercent");
			}
			if (o.has("burnDamageTime")) {
				this.burnDamageTime = o.getInt("burnDamageTime");
			}
			if (o.has("burnDamageIncreaseTime")) {
				this.burnDamageIncreaseTime = o.getInt("burnDamageIncreaseTime");
			}
			if (o.has("burnDamageIncreasePercent")) {
				this.burnDamageIncreasePercent = o.getInt("burnDamageIncreasePercent");
			}

			if (o.has("meteorDamage")) {
				this.meteorDamage = o.getInt("meteorDamage");
			}

			if (o.has("hasReward")) {
				this.hasReward = o.getBoolean("hasReward");
			}

			if (o.has("goldWindIntervalTime")) {
				this.goldWindIntervalTime = o.getInt("goldWindIntervalTime");
			}
			if (o.has("goldWindStopMoveTime")) {
				this.goldWindStopMoveTime = o.getInt("goldWindStopMoveTime");
			}
			if (o.has("goldWindDamagePercent")) {
				this.goldWindDamagePercent = o.getInt("goldWindDamagePercent");
			}

			if (o.has("debuffValue")) {
				this.debuffValue = o.getInt("debuffValue");
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean hasWall() {
		return this.wallCnt != 0;
	}

	public boolean hasGiant() {
		return CharDesign.giantList != null && CharDesign.giantList.contains(charLast);
	}

	public boolean hasMissileDamageIncrease() {
		return this.missileAP != 0;
	}

	/**
	 * A null string and an empty string both count as no debuff, so the has... helpers below never
	 * call methods on a null debuff.
	 */
	public boolean hasDebuff() {
		if (debuff == null) {
			return false;
		}
		return !debuff.isEmpty();
	}

	/**
	 * Plain debuffs use equals, so neither "weaknessEnhanced" nor a comma list counts as plain
	 * weakness. The Enhanced checks use contains, so they also match inside a comma list such as
	 * "limitEnhanced,lazy".
	 */
	public boolean hasWeakness() {
		return hasDebuff() && this.debuff.equals("weakness");
	}

	public boolean hasWeaknessEnhanced() {
		return hasDebuff() && this.debuff.contains("weaknessEnhanced");
	}

	public boolean hasImprison() {
		return hasDebuff() && this.debuff.equals("imprison");
	}

	public boolean hasImprisonEnhanced() {
		return hasDebuff() && this.debuff.contains("imprisonEnhanced");
	}

	public boolean hasLimit() {
		return hasDebuff() && this.debuff.equals("limit");
	}

	public boolean hasLimitEnhanced() {
		return hasDebuff() && this.debuff.contains("limitEnhanced");
	}

	public boolean hasLazy() {
		return hasDebuff() && this.debuff.equals("lazy");
	}

	public boolean hasLazyEnhanced() {
		return hasDebuff() && this.debuff.contains("lazyEnhanced");
	}

	/**
	 * Run-limited stages are those whose number appears in Define.runCountStageList.
	 */
	public boolean hasRunCnt() {
		return Define.runCountStageList.contains(stageNum);
	}

	public int getRandChar() {
		return UtilFunc.getRandom(charStart, charEnd);
	}

	/**
	 * If failed to run the stage, return false.
	 */
	public boolean checkRunStage(MainController mainController) {
		// Stages without a run count always pass, and for counted stages canRunStage decides. On
		// success, putStageRunCnt is called once before returning true. On failure, the progress
		// dialog is hidden and a toast reports that no runs are left.
		boolean canRunStage = true;
		if (hasRunCnt()) {
			if (mainController.menuController.stageMenu.canRunStage(stageNum)) {
				mainController.serverController.putStageRunCnt(stageNum);
			} else {
				canRunStage = false;
				mainController.hideProgressDialog();
				mainController.activity.showToast(R.string.no_stage_run_count);
			}
		}
		return canRunStage;
	}

	/**
	 * True for StageDungeonDesign instances, including any of its subclasses.
	 */
	public boolean isDungeon() {
		return this instanceof StageDungeonDesign;
	}

	public boolean isDispel() {
		return this.dispelSec != 0;
	}

	public boolean hasBurnDamage() {
		return this.burnDamagePercent != 0;
	}

	public boolean hasBurnDamageTime() {
		return this.burnDamageTime != 0;
	}

	public boolean hasBurnDamageIncrease() {
		return this.burnDamageIncreasePercent != 0;
	}

	/**
	 * Scans every enemy id from charStart to charEnd inclusive, skipping ids with no design, then
	 * checks the chief charLast; the result is true if any of them has a burn stack. If charStart
	 * is greater than charEnd, the loop is skipped and only the chief decides.
	 */
	public boolean hasEnemyBurnStackStage() {
		boolean hasEnemyBurnStackStage = false;

		for (int i = this.charStart; i <= this.charEnd; i++) {
			CharDesign design = Define.enemyDesigns.get(i);
			if (design == null) {
				continue;
			}
			if (design.hasBurnStack) {
				hasEnemyBurnStackStage = true;
				break;
			}
		}

		CharDesign chiefDesign = Define.enemyDesigns.get(this.charLast);
		if (chiefDesign == null) {
			return hasEnemyBurnStackStage;
		}
		if (chiefDesign.hasBurnStack) {
			return true;
		} else {
			return hasEnemyBurnStackStage;
		}
	}

	public boolean hasReward() {
		return this.hasReward;
	}

	public boolean hasGoldWindInterval() {
		return this.goldWindIntervalTime != 0;
	}

	public boolean hasGoldWindDamage() {
		return this.goldWindDamagePercent != 0;
	}

	public boolean hasGoldWindStop() {
		return this.goldWindStopMoveTime != 0;
	}
}
