/*
 * Computes the game's balance numbers: tower hit points, missile power and speed, mineral capacity
 * and rate, unit cost, summon time, hit points and attack, experience, gold, PvP and ranking
 * rewards, and medal grades. Every method is static, and most start from a base formula on an
 * upgrade level, stage number or character level. They then apply entries of the float array from
 * getMedalBonus one after another, so each bonus multiplies on top of the earlier ones. Indices
 * from 40 up are guarded by isOverMedal so a shorter array skips them, while lower indices are
 * read directly. Item slot bonuses come last unless isDungeonNoItem holds, and several methods
 * read the FieldMenu mode or the static ServerController.userInfo instead of a parameter.
 */
package zennodex.atv.eldorado2;

import android.util.Log;

import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.account.data02.ItemSlot;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.menu.dungeon.StageDungeonDesign;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CalDefine {
	public static final String TAG = "CalDefine";

	public UserInfo userInfo;

	/**
	 * The private constructor keeps code outside this class from creating instances, so callers
	 * use the static methods.
	 */
	private CalDefine()
	{

	}

	/**
	 * Shared formatter with thousands grouping and no decimals, so 1234567 is printed as 1,234,567
	 * with the default locale's separator.
	 */
	public static DecimalFormat formatLength = new DecimalFormat("#,##0");
	public static String formatLength(long len) {
		return formatLength.format(len);
	}

	public static int getTowerImgNum(UserInfo userInfo) {
		// The subtraction and division are integer operations, so floor changes nothing: levels 1
		// to 20 give image 1, 21 to 40 give 2, and so on.
		int imgNum = (int)Math.floor((userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_TOWER_HP) - 1) / 20) + 1;
		return imgNum;
	}

	public static long getTowerHpOur(UserInfo userInfo) {
		int level = userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_TOWER_HP);

		// The server call returns a string; Integer.parseInt throws NumberFormatException on any
		// non-numeric text. A positive value picks a fixed entry from Define.towerAwakeningHp and
		// ignores level and medals.
		int typeNum = Integer.parseInt(userInfo.mainController.serverController.isYourTowerAwakening(userInfo));
		if (typeNum > 0) {
			// 기원을 사용해서
			return Define.towerAwakeningHp.get(typeNum - 1);
		} else {
			float[] medalEffect = userInfo.getMedalBonus();
			// 성 체력 = (성 레벨^2) x 10 + 90
			double hp = ((level * level) * 10) + 90;

			if (medalEffect[4] > 0) {
				// 메달 성 레벨 배율
				float mul = 1 + medalEffect[4] * 0.5f;
				hp *= mul;
			}
			if (medalEffect[15] > 0) {
				// 무지개 성 레벨 배율
				double mul = 1.0 + medalEffect[15];
				hp *= mul;
			}
			if (medalEffect[24] > 0) {
				// 전설 성 레벨 배율
				double mul = 1.5 + medalEffect[24];
				hp *= mul;
			}
			if (medalEffect[33] > 0) {
				// 신화 성 레벨 배율
				double mul = 2.0 + medalEffect[33];
				hp *= mul;
			}

			// Each guarded bonus adds a fraction of the current hp, so it compounds with the
			// multipliers above; for example 1090 with medalEffect[40] = 0.4 becomes 1090 + 0.2 *
			// 1090 = 1308.
			if (!isOverMedal(medalEffect, 40)) {
				if (medalEffect[40] > 0) {
					// 성 체력 증가
					float add = (medalEffect[40] / 2);
					hp += add * hp;
				}
			}
			if (!isOverMedal(medalEffect, 48)) {
				if (medalEffect[48] > 0) {
					// 성 체력 증가
					float add = (medalEffect[48] / 5);
					hp += add * hp;
				}
			}
			if (!isOverMedal(medalEffect, 49)) {
				if (medalEffect[49] > 0) {
					// 성 체력 증가
					float add = (medalEffect[49] / 5);
					hp += add * hp;
				}
			}
			if (!isOverMedal(medalEffect, 50)) {
				if (medalEffect[50] > 0) {
					// 성 체력 증가
					float add = (medalEffect[50] / 5);
					hp += add * hp;
				}
			}
			if (!isOverMedal(medalEffect, 51)) {
				if (medalEffect[51] > 0) {
					// 성 체력 증가
					float add = (medalEffect[51] / 5);
					hp += add * hp;
				}
			}
			return (long) hp;
		}
	}

	/**
	 * Enemy tower hp depends on the static FieldMenu mode, not on a parameter: stage, hard and
	 * dungeon use the formula, ranking uses a flat value, and any other mode gets 0.
	 */
	public static int getTowerHpYour(int tryStageNum) {
		if (FieldMenu.isStage() || FieldMenu.isHard() || FieldMenu.isDungeon()) {
			// 스테이지일 때
			int hp;

			// tryStageNum / 20 is integer division, so the growth factor steps up every 20 stages;
			// stage 25 gives 10 + 24 * 50 * 2 = 2410.
			hp = 10 + (int)(((tryStageNum - 1) * 50) * (Math.floor(tryStageNum / 20) + 1));

			// 층별 배율
			if (tryStageNum <= 20) {
				hp = hp * 1;
			} else if (tryStageNum <= 40) {
				hp = hp * 4;
			} else if (tryStageNum <= 60) {
				hp = hp * 7;
			} else if (tryStageNum <= 80) {
				hp = hp * 20;
			} else if (tryStageNum >= 221) {
				hp = hp * 50 * 6;
			} else {
				hp = hp * 35;
			}

			return hp;
		} else if (FieldMenu.isRanking()) {
			return 10000000;
		}
		return 0;
	}

	public static int getYourMissileNum(int mapNum) {
		// Subtracts an offset that is the integer quotient of two Define constants, so the result
		// moves one-for-one with mapNum.
		int num = mapNum - (Define.stageNumMissile / Define.STAGE_PER_MAP);
		return num;
	}

	public static long getYourMissileApDungeon(StageDungeonDesign dungeonDesign) {
		long normal = 0;
		long increDamage = 1367;

		// This formula only survives for baseStageNum above 100, because the checks below
		// overwrite it for every lower value; base 110 gives 100 * 1367 + 78000 = 214700.
		normal = (dungeonDesign.baseStageNum - 10) * increDamage + 78000;

		if (dungeonDesign.baseStageNum <= 10) {
			normal = 100;
		} else if (dungeonDesign.baseStageNum >= 11 && dungeonDesign.baseStageNum <= 30) {
			normal = 300;
		} else if (dungeonDesign.baseStageNum >= 31 && dungeonDesign.baseStageNum <= 100) {
			normal = 15000;
		}
		return normal;
	}

	public static int getMissilePower(UserInfo userInfo) {
		float level = userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_POWER);
		// Level 1 is forced to 100 just below, so the curve jumps from 100 at level 1 to 298 at
		// level 2 and grows by 99 per level after that.
		float damage = (100 + (level * 99));

		float[] medalEffect = userInfo.getMedalBonus();

		// 1레벨일 때 레벨 따라서 안올라가게
		if (userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_POWER) == 1)
			damage = 100;

		// The first two bonuses scale by (1 + k * effect), while the two after them multiply by
		// (1.5 + effect) and (2 + effect), so those two at least multiply damage by 1.5 and 2
		// whenever they are active.
		if (medalEffect[3] > 0) {
			// 메달 미사일 파워 증가
			float mul = (medalEffect[3] * 0.5f);
			damage *= (1 + mul);
		}
		if (medalEffect[14] > 0) {
			// 무지개 미사일 파워 증가
			float mul = (medalEffect[14] * 1f);
			damage *= (1 + mul);
		}
		if (medalEffect[23] > 0) {
			// 전설 미사일 파워 증가
			float mul = 1.5f + medalEffect[23];
			damage *= (mul);
		}
		if (medalEffect[32] > 0) {
			// 신화 미사일 파워 증가
			float mul = 2f + medalEffect[32];
			damage *= (mul);
		}
		if (!isOverMedal(medalEffect, 42)) {
			if (medalEffect[42] > 0) {
				// 미사일 파워 증가
				float mul = (medalEffect[42] / 2);
				damage += (damage * mul);
			}
		}
		return (int)damage;
	}

	public static int getMissileMaxFrame(UserInfo userInfo) {
		float level = userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_SPEED);

		// Below level 100 the frame count falls 4.5 per level from 500, so level 99 gives
		// floor(500 - 441) = 59.
		double frame = 500f - ((level - 1) * 4.5f);
		float fra = (float) Math.floor(frame);
		if (level < 100) {
			fra = (float) Math.floor(frame);
		} else {
			// From level 100 the count restarts at 54 and falls 0.5 per level, reaching the floor
			// of 10 at level 188.
			frame = (float) Math.floor(54.5f) - ((level - 100) * 0.5f);
			if (frame <= 10) {
				frame = 10;
			}
			fra = (float) frame;
		}

		float[] medalEffect = userInfo.getMedalBonus();

		if (medalEffect[2] > 0) {
			// 메달 미사일 프레임 감소
			float mul = (medalEffect[2] * 0.5f);
			// Cuts the frame count by medalEffect[2] * 0.5 as a fraction and rounds down; 54
			// frames with an effect of 0.4 becomes floor(54 - 10.8) = 43.
			fra = (float) Math.floor(fra - (fra * mul));
		}

		return (int)fra;
	}
	
	public static float getMineralMax(UserInfo userInfo) {
		int level = userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MINERAL_MAX);
		float mineral = 0;

		if (level == 1) {
			mineral = 100;
		} else {
			// level * 24 is already an int, so floor changes nothing; the division and
			// multiplication by 10 round the bonus down to a multiple of 10, so level 3 gives 100
			// + 70 = 170.
			mineral = 100 + (((int)Math.floor(level * 24) / 10) * 10);
		}

		float[] medalEffect = userInfo.getMedalBonus();

		if (medalEffect[1] > 0) {
			// 메달 광물 저장 증가
			float mul = (medalEffect[1] * 0.25f);
			mineral *= (1 + mul);
		}

		if (medalEffect[13] > 0) {
			// 무지개 광물 저장 증가
			float mul = (medalEffect[13] * 0.5f);
			mineral *= (1 + mul);
		}
		if (medalEffect[22] > 0) {
			// 전설 광물 저장 증가
			float mul = (medalEffect[22] * 0.5f);
			mineral *= (1 + mul);
		}
		if (medalEffect[31] > 0) {
			// 신화 광물 저장 증가
			float mul = (medalEffect[31] * 0.5f);
			mineral *= (1 + mul);
		}
		if (!isOverMedal(medalEffect, 45)) {
			if (medalEffect[45] > 0) {
				// 광물 저장 증가
				float mul = (medalEffect[45] * 0.5f);
				mineral *= (1 + mul);
			}
		}

		// The multipliers run in float, so the result is rounded down to a whole amount before it
		// is returned.
		return (float)Math.floor(mineral);
	}

	public static float getMineralSpeed(UserInfo userInfo) {
		int level = userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MINERAL_SPEED);
		// Production grows linearly by 0.3 per upgrade level before the medal multipliers are
		// chained on.
		float speed = 0.3f * level;
		float[] medalEffect = userInfo.getMedalBonus();

		if (medalEffect[0] > 0) {
			// 메달 광물 생산력 증가
			float mul = (medalEffect[0] * 0.5f);
			speed *= (1 + mul);
		}
		if (medalEffect[12] > 0) {
			// 무지개 광물 생산력 증가
			float mul = medalEffect[12];
			speed *= (1 + mul);
		}
		if (medalEffect[21] > 0) {
			// 전설 광물 생산력 증가
			float mul = medalEffect[21];
			speed *= (1 + mul);
		}
		if (medalEffect[30] > 0) {
			// 신화 광물 생산력 증가
			float mul = medalEffect[30];
			speed *= (1 + mul);
		}
		if (!isOverMedal(medalEffect, 44)) {
			if (medalEffect[44] > 0) {
				// 광물 생산력 증가
				float mul = medalEffect[44];
				speed *= (1 + mul);
			}
		}
		return speed;
	}

	public static int getCurMap(UserInfo userInfo) {
		int curMap = getCurMap(userInfo.getTryStageNum());
		return curMap;
	}
	public static int getCurMap(int tryStageNum) {
		// Twenty stages make one map: stages 1 to 20 give map 1 and stage 21 gives map 2. Because
		// integer division truncates toward zero, stage 0 also gives map 1. The result is capped
		// at Define.MAP_MAX.
		int curMap = (int)((tryStageNum - 1) / 20) + 1;
		if (curMap > Define.MAP_MAX) {
			curMap = Define.MAP_MAX;
		}
		return curMap;
	}

	public static int getCurMapHard(int tryStageNum) {
		// Same twenty-stage mapping as getCurMap, capped at the hard-mode map count.
		int curMap = (int)((tryStageNum - 1) / 20) + 1;
		if (curMap > Define.MAP_MAX_HARD) {
			curMap = Define.MAP_MAX_HARD;
		}
		return curMap;
	}

	public static long getCharMineral(int charNum, int curLvl, int maxLvl, ItemSlot itemSlot) {
		UserInfo userInfo = itemSlot.charData.data02.userInfo;
		CharDesign charDesign = Define.charDesigns.get(charNum);

		long nmStart = charDesign.nmStart;	// 권터의 nmStart
		// need is the level span for the character's star rank, used here and in the hp, attack,
		// sell gold and experience formulas.
		int need = (charDesign.star + 1) * 10;

		// Cost rises by need once every ten levels, because (curLvl - 1) / 10 is integer division;
		// with star 3 (need 40) and level 25 it adds 2 * 40 = 80 to nmStart.
		double mineral = (nmStart + ((int)(curLvl - 1) / 10 * need));
		// The halving applies only when maxLvl is exactly need + 20; any other cap keeps the full
		// cost.
		if (maxLvl == need + 20) {
			// 최대 레벨이 need + 20 인 경우 절반 처리
			mineral /= 2;
		}

		float[] medalEffect = userInfo.getMedalBonus();

		if (medalEffect[9] > 0) {
			// 메달 가격 감소
			float mul = (medalEffect[9] * 0.25f);
			mineral -= (mineral  * mul);
		}

		// The item's flat mineral reduction is skipped in the item-free dungeon.
		if (isDungeonNoItem(userInfo) == false) {
			mineral -= itemSlot.getMrPlus();
		}

		// The cost is never allowed below 1, even when the item reduction is larger than the cost.
		if (mineral <= 0) {
			mineral = 1;
		}
		return (long)mineral;
	}

	public static long getCharMineral(CharData cData, int maxLvl) {
		return getCharMineral(cData.charDesign.num, cData.getCurLvl(), maxLvl, cData.itemSlot);
	}

	public static float getCharNeedTime(CharData cData) {
		UserInfo userInfo = cData.data02.userInfo;
		float needTime = 0;
		float mulStar = 0;

		// Lower star ranks get a larger multiplier; any star outside 1 to 5 uses 0.4.
		if (cData.charDesign.star == 1) {
			mulStar = 2.0f;
		} else if (cData.charDesign.star == 2) {
			mulStar = 1.4f;
		} else if (cData.charDesign.star == 3) {
			mulStar = 1.1f;
		} else if (cData.charDesign.star == 4) {
			mulStar = 0.8f;
		} else if (cData.charDesign.star == 5) {
			mulStar = 0.6f;
		} else {
			mulStar = 0.4f;
		}
		// Summon time starts from the mineral cost at the character's own max level, so anything
		// that changes that cost, including medal 9 and the item reduction, also changes the time.
		needTime = (getCharMineral(cData, cData.getMaxLvl()) * mulStar);

		float[] medalEffect = userInfo.getMedalBonus();
		if (medalEffect[11] > 0) {
			// 메달 소환 속도 증가
			float mul = (medalEffect[11] * 0.5f);
			needTime -= (needTime  * mul);
		}
		if (medalEffect[20] > 0) {
			// 무지개 소환 속도 증가
			float mul = (medalEffect[20] * 0.5f);
			needTime -= (needTime  * mul);
		}
		if (medalEffect[29] > 0) {
			// 전설 소환 속도 증가
			float mul = (medalEffect[29] * 0.25f);
			needTime -= (needTime  * mul);
		}
		if (medalEffect[38] > 0) {
			// 신화 소환 속도 증가
			float mul = (medalEffect[38] * 0.5f);
			needTime -= (needTime  * mul);
		}

		// Particular units get a fixed delay factor from Define, matched on exact filename, with
		// cow units checked last through CharManager.
		if (cData.charDesign.filename.equals("ally_68"))
		{
			needTime *= Define.chargeDelayMulKhan7;

		} else if (cData.charDesign.filename.equals("ally_74"))
		{
			needTime *= Define.chargeDelayMulJei6;

		} else if (cData.charDesign.filename.equals("ally_75"))
		{
			needTime *= Define.chargeDelayMulJei7;

		} else if (CharManager.isCow(cData.charDesign.filename))
		{
			needTime *= Define.chargeDelayMulKoo;
		}

		// 유닛별 기본 소환 시간 적용
		needTime *= cData.charDesign.needTime;

		if (isDungeonNoItem(userInfo) == false) {
			// 소환 속도 증가
			if (cData.itemSlot.getPsPer() != 0) {
				// A percentage item bonus divides rather than subtracts, so psPer 25 turns 100
				// into 100 / 1.25 = 80, and the time can shrink but never reach zero through this
				// step.
				float add = (cData.itemSlot.getPsPer() / (float)100);
				needTime = needTime / (1 + add);
			}
		}
		return (float)Math.floor(needTime);
	}

	public static long getCharHp(CharData cData) {
		UserInfo userInfo = cData.data02.userInfo;
		CharDesign charDesign = cData.charDesign;
		// Only writes an error-level log line for these two filenames; the result is not affected.
		if (cData.charDesign.filename.equals("ally_13") || cData.charDesign.filename.equals("ally_14"))
		{
			Log.e(TAG, "filename");
		}

		int level = cData.getCurLvl();
		double hpEnd = charDesign.hpEnd;

		int need = (charDesign.star + 1) * 10;

		// hp grows linearly and reaches hpEnd exactly when the level equals need; the floor of 1
		// below only covers the base value before bonuses.
		double hp = hpEnd / need * level;
		if (hp < 1) {
			hp = 1;
		}

		float[] medalEffect = userInfo.getMedalBonus();

		if (medalEffect[6] > 0) {
			// 메달 유닛 체력 증가
			double mul = (medalEffect[6] * 0.25);
			hp *= (1 + mul);
		}
		if (medalEffect[17] > 0) {
			// 무지개 체력 증가
			double mul = (medalEffect[17] * 0.5);
			hp *= (1 + mul);
		}
		if (medalEffect[26] > 0) {
			// 전설 체력 증가
			double mul = (medalEffect[26] * 0.25);
			hp *= (1 + mul);
		}
		if (medalEffect[35] > 0) {
			// 신화 체력 증가
			double mul = (medalEffect[35] * 0.25);
			hp *= (1 + mul);
		}

		if (!isOverMedal(medalEffect, 41)) {
			if (medalEffect[41] > 0) {
				// 유닛 체력 증가
				float add = (medalEffect[41] / 2);
				hp += add * hp;
			}
		}
		if (!isOverMedal(medalEffect, 52)) {
			if (medalEffect[52] > 0) {
				// 유닛 체력 증가
				float add = (medalEffect[52] / 2);
				hp += add * hp;
			}
		}
		if (!isOverMedal(medalEffect, 54)) {
			if (medalEffect[54] > 0) {
				// 유닛 체력 증가
				float add = (medalEffect[54] / 2);
				hp += add * hp;
			}
		}
		if (!isOverMedal(medalEffect, 56)) {
			if (medalEffect[56] > 0) {
				// 유닛 체력 증가
				float add = (medalEffect[56] / 2);
				hp += add * hp;
			}
		}
		if (!isOverMedal(medalEffect, 58)) {
			if (medalEffect[58] > 0) {
				// 유닛 체력 증가
				float add = (medalEffect[58] / 2);
				hp += add * hp;
			}
		}


		// The percentage bonus is applied before the flat one, so the flat amount is not scaled;
		// 1000 hp with hpPer 10 and hpPlus 50 becomes 1100 and then 1150.
		if (isDungeonNoItem(userInfo) == false) {
			hp += (cData.itemSlot.getHpPer() * hp / 100); // 아이템 체력 +%
			hp += cData.itemSlot.getHpPlus(); // 아이템 체력 +
		}

		return (long)hp;
	}

	public static boolean isOverMedal(float[] medalEffect, int medalNum) {
		// Reports true when the index is past the end of the array, so the guarded bonus blocks
		// are skipped rather than throwing on a shorter array.
		if (medalEffect.length <= medalNum)
			return true;
		return false;
	}

	public static long getCharAp(CharData cData) {
		UserInfo userInfo = cData.data02.userInfo;
		CharDesign charDesign = cData.charDesign;
		int level = cData.getCurLvl();

		// A missing design yields 0 attack instead of an exception further down.
		if (charDesign == null)
			return 0;

		double apStart = charDesign.apStart;
		double apEnd = charDesign.apEnd;

		// 기본 데미지
		double ap = apStart;
		int star = charDesign.star;
		int need = (star + 1) * 10;

		// Level 1 keeps apStart exactly; at other levels the bonus grows by (apEnd - apStart) /
		// need per level, so at level need the value equals apEnd.
		if (level != 1) {
			ap += ((apEnd - apStart) / need) * level;
		}

		// This method reads medal indices up to 39 without a length check, so the array must hold
		// at least 40 entries.
		float[] medalEffect = userInfo.getMedalBonus();
		if (medalEffect[5] > 0) {
			// 메달 유닛 공격력 증가
			double mul = (medalEffect[5] * 0.25);
			ap *= (1 + mul);
		}
		if (medalEffect[16] > 0) {
			// 무지개 공격력 증가
			double mul = (medalEffect[16] * 0.5);
			ap *= (1 + mul);
		}
		if (medalEffect[25] > 0) {
			// 전설 공격력 증가
			double mul = (medalEffect[25] * 0.25);
			ap *= (1 + mul);
		}
		if (medalEffect[34] > 0) {
			// 신화 공격력 증가
			double mul = (medalEffect[34] * 0.5);
			ap *= (1 + mul);
		}
		if (medalEffect[39] > 0) {
			// 공격력 증가
			double mul = (medalEffect[39] * 0.5);
			ap *= (1 + mul);
		}

		if (!isOverMedal(medalEffect, 43)) {
			if (medalEffect[43] > 0) {
				// 유닛 공격력 증가
				double add = (medalEffect[43] * 0.5);
				ap *= (1 + add);
			}
		}
		if (!isOverMedal(medalEffect, 53)) {
			if (medalEffect[53] > 0) {
				// 유닛 공격력 증가
				double add = (medalEffect[53] * 0.5);
				ap *= (1 + add);
			}
		}
		if (!isOverMedal(medalEffect, 55)) {
			if (medalEffect[55] > 0) {
				// 유닛 공격력 증가
				double add = (medalEffect[55] * 0.5);
				ap *= (1 + add);
			}
		}
		if (!isOverMedal(medalEffect, 57)) {
			if (medalEffect[57] > 0) {
				// 유닛 공격력 증가
				double add = (medalEffect[57] * 0.5);
				ap *= (1 + add);
			}
		}
		if (!isOverMedal(medalEffect, 59)) {
			if (medalEffect[59] > 0) {
				// 유닛 공격력 증가
				double add = (medalEffect[59] * 0.5);
				ap *= (1 + add);
			}
		}

		// As with hp, the percentage bonus applies before the flat bonus, so the flat amount is
		// not scaled by it.
		if (isDungeonNoItem(userInfo) == false) {
			ap += (cData.itemSlot.getApPer() * ap / 100); // 아이템 오른 공격력 +%
			ap += cData.itemSlot.getApPlus(); // 아이템 오른 공격력 +
		}

		return (long)ap;
	}

	public static boolean isDungeonNoItem(UserInfo userInfo) {
		FieldMenu fieldMenu = userInfo.mainController.menuController.fieldMenu;
		// Items are disabled only when all three hold: the field menu is the current menu, its
		// dungeonDayNum is 6, and the static mode reports a dungeon.
		if ((isFieldMenu(userInfo) && fieldMenu.dungeonDayNum == 6 && FieldMenu.isDungeon())) {
			return true;
		}
		return false;
	}

	public static boolean isFieldMenu(UserInfo userInfo) {
		// Compares references, so it is true only when the current menu is the very same object as
		// the field menu.
		return userInfo.mainController.menuController.curMenu == userInfo.mainController.menuController.fieldMenu;
	}

	public static int getGoldSell(CharData cData) {
		int need = (cData.charDesign.star + 1) * 10;
		int base = (cData.charDesign.star * cData.charDesign.star) * 100;
		int max = base * 4;
		// Integer division truncates: star 3 gives need 40, base 900 and max 3600, so levelGap is
		// 2700 / 40 = 67 and level 10 sells for 900 + 670 = 1570.
		int levelGap = (max - base) / need;
		int minusGold = base + (levelGap * cData.getCurLvl());
		return minusGold;
	}

	public static CharData getCombinedChar(CharData cData, ArrayList<CharData> materialList, UserInfo userInfo) {
		// Works on a new CharData built from the base character and its item slot, and only
		// returns it, so the caller decides whether to keep the result.
		CharData combinedData = new CharData(cData, userInfo.data02);
		combinedData.setItemSlot(cData.itemSlot);
		for (int i = 0; i < materialList.size(); i++) {
			CharData material = materialList.get(i);
			// 같은 id 재료일 때 진화 레벨 전까지 최대 레벨 +5
			if (cData.id.equals(material.id) && combinedData.getEvolLvl() > combinedData.getMaxLvl()) {
				combinedData.setMaxLvl(combinedData.getMaxLvl() + 5);
			}
			int addExp = extractExp(material);
			int exp = (int)(combinedData.exp + addExp);
			// Spends experience level by level, each costing getCharMaxExp(level); from level 1
			// and 0 exp, 1000 exp pays 100, 150, 200, 250 and 300 and stops at level 6 with 0
			// left, as long as the cap is above 6.
			for (int level = combinedData.getCurLvl(); level < combinedData.getMaxLvl(); level++) {
				int maxExp = getCharMaxExp(level);
				if (exp < maxExp) {
					break;
				}
				exp -= maxExp;
				combinedData.setCurLvl(combinedData.getCurLvl() + 1);
			}
			// At the cap any leftover experience is discarded rather than carried to the next
			// material.
			if (combinedData.getCurLvl() >= combinedData.getMaxLvl()) {
				// 최대 레벨 도달 시 경험치 초기화
				combinedData.setCurLvl(combinedData.getMaxLvl());
				combinedData.maxExp = getCharMaxExp(combinedData.getCurLvl());
				combinedData.exp = 0;
			} else {
				combinedData.exp = exp;
				combinedData.maxExp = getCharMaxExp(combinedData.getCurLvl());
			}
			// Runs after each material so the copy's derived data follows every step.
			combinedData.setData();
		}
		return combinedData;
	}

	public static int extractExp(CharData cData) {
		int startExp = 0;
		int endExp = 0;
		// Star ranks outside 1 to 8 leave both bounds at 0, so such a material gives no
		// experience.
		switch (cData.charDesign.star) {
			case 1:
				startExp = 1000;
				endExp = 7000;
				break;
			case 2:
				startExp = 4000;
				endExp = 18000;
				break;
			case 3:
				startExp = 9000;
				endExp = 33000;
				break;
			case 4:
				startExp = 16000;
				endExp = 54000;
				break;
			case 5:
				startExp = 25000;
				endExp = 80000;
				break;
			case 6:
				startExp = 36000;
				endExp = 110000;
				break;
			case 7:
				startExp = 49000;
				endExp = 150000;
				break;
			case 8:
				startExp = 36000;
				endExp = 200000;
				break;
		}
		int need = (cData.charDesign.star + 1) * 10;
		int level = cData.getCurLvl();
		if (level == 1) {
			return startExp;
		}
		// Integer division makes the step per level truncate; star 2 gives need 30 and a step of
		// 14000 / 30 = 466, so level 10 yields 4000 + 4660 = 8660.
		return startExp + ((endExp - startExp) / need) * level;
	}

	public static int getCharMaxExp(int level) {
		// Each level costs 50 more than the last: level 1 needs 100 and level 5 needs 300.
		return 50 + (level * 50);
	}

	public static float getUserExp(boolean isWin, int stageNum) {
		float money = 0;
		if (isWin) {
			// stageNum * stageNum / 12 is integer division before Math.round, so stage 10 gives
			// 100 / 12 = 8, then 9. A loss leaves the value at 0.
			money = (float)Math.round(stageNum * stageNum / 12) + 1;

			float[] medalEffect = ServerController.userInfo.getMedalBonus();
			if (medalEffect[10] > 0) {
				// 메달 경험치 증가
				float mul = 1 + (medalEffect[10] * 0.25f);
				money = (float)Math.floor(money * (mul));
			}
			money *= (float) Define.userExpMul;
		}
		return (float)money;
	}

	public static long getResultGold(int stageNum, boolean isWin) {
		double num = 0;
		// Stage 0 and stage 1 both give 330.
		if (stageNum == 0)
			num = 330;
		else
			num = (stageNum * 30) + 300;

		float[] medalEffect = ServerController.userInfo.getMedalBonus();

		if (medalEffect[7] > 0) {
			// 메달 골드 증가
			float mul = 1f + (medalEffect[7] * 0.25f);
			num *= (mul);
		}

		if (medalEffect[18] > 0) {
			// 무지개 골드 증가
			float mul = 1f + (medalEffect[18] * 0.5f);
			num *= (mul);
		}
		if (medalEffect[27] > 0) {
			// 전설 골드 증가
			float mul = 1f + (medalEffect[27] * 1f);
			num *= (mul);
		}
		if (medalEffect[36] > 0) {
			// 신화 골드 증가
			float mul = 1f + (medalEffect[36] * 1.5f);
			num *= (mul);
		}
		if (!isOverMedal(medalEffect, 46)) {
			if (medalEffect[46] > 0) {
				// 보상 증가
				float mul = 1f + (medalEffect[46] * 1.5f);
				num *= (mul);
			}
		}


		// In stage and hard modes the finished amount is doubled on a win and divided by five on a
		// loss; with no medals stage 20 gives 900, so 1800 or 180. Other modes ignore isWin.
		if (FieldMenu.isStage() || FieldMenu.isHard()) {
			if (isWin) {
				num *= 2;
			} else {
				num /= 5;
			}
		}

		return (long)num;
	}

	public static int getGoldStopFrame(int level) {
		float mul = 1;

		// Level 0, and any level up to 80 including negative ones, gets the base 1.5 multiplier.
		if (level == 0) {
			mul = 1.5f;
		} else if (level <= 80) {
			mul = 1.5f;
		} else if (level <= 85) {
			mul = 2.0f;
		} else if (level <= 90) {
			mul = 2.5f;
		} else if (level <= 95) {
			mul = 3.0f;
		} else {
			mul = 3.5f;
		}

		// 기본 광산 프레임 TARGET_FPS_CHAR * 1.5
		return (int)(mul * Define.TARGET_FPS_CHAR);
	}

	public static int getJeyHealPercent(CharDesign design)
	{
		int per = 0;
		// A null design gives 0 percent instead of throwing.
		if (design != null)
			per = design.towerHealPercent;
		return per;
	}

	public static long getItemSellGold(ItemData itemData) {
		// 등급별 판매 골드
		long gold = 5000;
		// A switch on a String throws NullPointerException when grade is null. A grade outside S
		// to E keeps the 5000 default, while E gives 5000 * 1.75 = 8750.
		switch (itemData.itemDefine.grade) {
			case "S":
				gold = 100000;
				break;
			case "A":
				gold = 65000;
				break;
			case "B":
				gold = 40000;
				break;
			case "C":
				gold = 25000;
				break;
			case "D":
				gold = 15000;
				break;
			case "E":
				gold = (long)(5000 * 1.75);
				break;
		}
		return gold;
	}

	public static int getFailCharExp() {
		return 2;
	}

	public static int getLucyHealPercent(int level) {
		int per = 0;
		// Only the exact listed levels raise the percentage; every other level, such as 87 or 120,
		// gets the default 10.
		switch (level) {
			default:
				per = 10;
				break;
			case 85:
				per = 20;
				break;
			case 90:
				per = 30;
				break;
			case 95:
				per = 40;
				break;
			case 100:
				per = 50;
				break;
			case 105:
				per = 55;
				break;
			case 110:
				per = 60;
				break;
		}
		return per;
	}

	public static int getMaxExp(int level) {
		// 3 + (레벨 * 레벨)
		int maxExp = 3 + (level * level);
		if (level >= 100) {
			// 100레벨 > 10배
			maxExp *= 10;
		}
		return (maxExp);
	}

	public static long getWinCharExp(int tryStageNum) {
		double exp = (tryStageNum * 7.7) + 40;

		// Reads the bonus array straight from data03 instead of calling getMedalBonus, so guarded
		// indices depend on that array's own length.
		float[] medalBonus = ServerController.userInfo.data03.medalBonusArr;

		if (medalBonus[8] > 0) {
			// 메달 경험치 증가
			double mul = 1 + (medalBonus[8] * 0.25);
			exp *= (mul);
		}

		if (medalBonus[19] > 0) {
			// 무지개 경험치 증가
			double mul = 1 + (medalBonus[19] * 0.5);
			exp *= (mul);
		}
		if (medalBonus[28] > 0) {
			// 전설 경험치 증가
			double mul = 1 + (medalBonus[28] * 0.75);
			exp *= (mul);
		}
		if (medalBonus[37] > 0) {
			// 신화 경험치 증가
			double mul = 1 + (medalBonus[37] * 1.0);
			exp *= (mul);
		}
		if (!isOverMedal(medalBonus, 47)) {
			if (medalBonus[47] > 0) {
				// 경험치 증가
				double mul = 1 + (medalBonus[47] * 1.0);
				exp *= (mul);
			}
		}
		// Stage 10 with no medals gives 10 * 7.7 + 40 = 117.
		return (long)exp;
	}

	public static String getMedalStr(int medal) {
		// Grades 1, 2 and 3 map to A, B and C, and anything else, including the 0 that getMedal
		// returns for no grade, maps to D.
		String medalStr = "D";
		switch (medal) {
			case 1:
				medalStr = "A";
				break;
			case 2:
				medalStr = "B";
				break;
			case 3:
				medalStr = "C";
				break;
		}
		return medalStr;
	}

	public static int getMedal(long startTime, long endTime) {
		// 초당
		int sec = (int)Math.floor((endTime - startTime) / 1000);
		// 확률 1~10
		int percent = (int)Math.floor(Math.random() * 10);
		// Math.random returns a value in [0, 1), so percent is a uniform whole number from 1 to 10
		// and each value stands for a 10 percent chance.
		percent += 1;
		// Longer runs shift the odds toward worse grades and 0; from 180 to 420 seconds a roll of
		// 7 to 10 returns 0.
		if (sec <= 60) {
			switch (percent) {
				case 1:
				case 2:
				case 3:
				case 4:
					// 40%
					return 1;
				case 5:
				case 6:
				case 7:
					// 30%
					return 2;
				case 8:
				case 9:
					// 20%
					return 3;
				default:
					// 실패 10%
					return 0;
			}
		} else if (sec <= 180) {
			switch (percent) {
				case 1:
				case 2:
					// 20%
					return 1;
				case 3:
				case 4:
				case 5:
					// 30%
					return 2;
				case 6:
				case 7:
				case 8:
					// 30%
					return 3;
				default:
					// 실패 20%
					return 0;
			}
		} else if (sec <= 420) {
			switch (percent) {
				case 1:
					// 10%
					return 1;
				case 2:
				case 3:
					// 20%
					return 2;
				case 4:
				case 5:
				case 6:
					// 30%
					return 3;
				default:
					// 실패 40%
					return 0;
			}
		} else if (sec <= 600) {
			switch (percent) {
				case 1:
				case 2:
					// 20%
					return 2;
				case 3:
				case 4:
				case 5:
					// 30%
					return 3;
				default:
					// 실패 50%
					return 0;
			}
		} else {
			switch (percent) {
				case 1:
				case 2:
					// 20%
					return 3;
				default:
					// 실패 80%
					return 0;
			}
		}
	}

	public static long getPvpGold(long pvpScore) {
		return pvpScore * 10;
	}

	public static float getPvpUserExp(long pvpScore) {
		// pvpScore / 100 is long division, so a score of 1234 gives 12 + 5 = 17, capped at 200.
		float exp = (float)Math.min(Math.floor(pvpScore / 100) + 5, 200);
		return exp;
	}

	public static long getPvpScore(boolean isWin, long pvpTime, int pvpKill, int starGap) {
		long score = 0;
		long time = calPvpScoreTime(pvpTime);
		long kill = getPvpScoreKill(pvpKill);
		long gap = getPvpScoreLevel(starGap);

		// A win scores 70 plus the time, kill and level parts, so it lies between 65 and 100
		// before the event multiplier; 25 seconds, 5 kills and a gap of 3 give 70 + 9 + 6 + 3 =
		// 88.
		if (isWin) {
			// 승리
			score = 70 + time + kill + gap;
		} else {
			// 패배
			score = 20;
		}

		// The event multiplier applies only when it is above 1, so values of 1 or less leave the
		// score unchanged.
		if (Define.eventPvpScore > 1) {
			score *= Define.eventPvpScore;
		}
		return score;
	}

	public static long calPvpScoreTime(long pvpTime) {
		// Milliseconds are truncated to whole seconds, so 20999 ms counts as 20 seconds and earns
		// the top 10.
		int time = (int)pvpTime / 1000;
		long resultTime = 2;
		if (time <= 20) {
			// ~20초
			resultTime = 10;
		} else if (time <= 30) {
			// 21~30초
			resultTime = 9;
		} else if (time <= 40) {
			// 31~40초
			resultTime = 8;
		} else if (time <= 50) {
			// 41~50초
			resultTime = 7;
		} else if (time <= 60) {
			// 51~60초
			resultTime = 6;
		} else if (time <= 70) {
			// 61~70초
			resultTime = 5;
		} else if (time <= 80) {
			// 71~80초
			resultTime = 4;
		} else if (time <= 90) {
			// 81~90초
			resultTime = 3;
		} else {
			// 91초~
			resultTime = 2;
		}
		return resultTime;
	}

	public static long getPvpScoreKill(int pvpKillCount) {
		long resultKill = 3;
		// Zero or negative kill counts fall into the lowest band.
		if (pvpKillCount <= 0) {
			// 유닛 처치 수 0
			resultKill = 3;
		} else if (pvpKillCount <= 2) {
			// 유닛 처치 수 1~2
			resultKill = 4;
		} else if (pvpKillCount <= 4) {
			// 유닛 처치 수 3~4
			resultKill = 5;
		} else if (pvpKillCount <= 6) {
			// 유닛 처치 수 5~6
			resultKill = 6;
		} else if (pvpKillCount <= 8) {
			// 유닛 처치 수 7~8
			resultKill = 7;
		} else if (pvpKillCount <= 10) {
			// 유닛 처치 수 9~10
			resultKill = 8;
		} else if (pvpKillCount <= 14) {
			// 유닛 처치 수 11~14
			resultKill = 9;
		} else {
			// 유닛 처치 수 15~
			resultKill = 10;
		}
		return resultKill;
	}

	public static long getPvpScoreLevel(int starGap) {
		// The star gap counts one point per star, clamped to the range -10 to 10.
		long resultLevel = starGap;
		if (starGap >= 10) {
			resultLevel = 10;
		} else if (starGap <= -10) {
			resultLevel = -10;
		}
		return resultLevel;
	}

	public static long getRankingGold(int ranking) {
		long resultGold = 0;
		if (ranking == 1) {
			resultGold = 0;
		} else {
			// Reuses the stage gold formula with a loss flag and a stage of rank * 3, capped at
			// 99. In stage or hard mode the loss rule divides it by five, so rank 5 gives 750 or
			// 150 with no medals.
			resultGold = getResultGold(Math.min((ranking * 3), 99), false);
		}
		resultGold = Math.min(resultGold, 9900);
		return resultGold;
	}

	public static int getRankingCharExp(long rankingScore) {
		int charExp = 0;

		// floor(score / 100) + 30 is clamped to 100..500, so a score of 5000 gives 80, raised to
		// 100.
		charExp = Math.max((int)Math.min(Math.floor(rankingScore / 100) + 30, 500), 100);

		return charExp;
	}

	public static int getRankingUserExp(long rankingScore) {
		int userExp = 0;

		// Same score step as the character reward, but with a base of 5, no lower bound and a cap
		// of 200.
		userExp = (int)Math.min(Math.floor(rankingScore / 100) + 5, 200);


		return userExp;
	}

	public static long getMeteorAp(int stageNum) {
		int mulPer = 500;		// 카타클러스 데미지 증가량

		UserInfo userInfo = ServerController.userInfo;

		// The cast puts the product into long arithmetic from the first factor, so the cube of
		// stageNum is not limited to int; stage 10 gives 500 * 1000 = 500000.
		long meteorAp = (long) stageNum * mulPer * stageNum * stageNum;
		int lvl = userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_METEOR_POWER);
		// The upgrade bonus is used only when the upgrade list has more than five entries; level 6
		// then doubles the damage, and the compound assignment truncates back to long.
		if (userInfo.data01.upgradeLevel.dataList.size() > 5)
			if (lvl >= 1) {
				meteorAp *= (1 + ((lvl - 1) / 5f));
			}

		return meteorAp;
	}

	public static long getYourMissileAp(int tryStageNum) {
		// Stage 140 gives 78000 and each further stage adds 1367, the same slope as the dungeon
		// formula above 100.
		return (tryStageNum - 140) * 1367L + 78000;
	}

}
