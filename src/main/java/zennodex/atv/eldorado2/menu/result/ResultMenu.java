/*
 * Shows the result screen after a battle and applies its rewards: experience, gold, rubies,
 * medals, bonus characters, items, hard-mode stones and cloud pieces. init reads the finished game
 * from the menu parameters, computes the first-clear and story flags, and draws the background and
 * title with createBase. It then picks one mode handler by gameMode, builds the buttons and sends
 * a log string to the server. Rewards go to userInfo and the server as they are computed. update,
 * check and draw then run the experience-bar animation, medal movement, team character frames and
 * the auto-replay countdown each frame.
 */
package zennodex.atv.eldorado2.menu.result;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.character.Our;
import zennodex.atv.eldorado2.menu.CharPlace;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.dungeon.DungeonDayInfo;
import zennodex.atv.eldorado2.menu.dungeon.StageDungeonDesign;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.atv.eldorado2.menu.map.hard.HardInfo;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.quest.QuestHandler;
import zennodex.atv.eldorado2.menu.shop.pack.story.StoryReward;
import zennodex.atv.eldorado2.menu.stage.StageDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.DelayAct;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class ResultMenu extends Menu {
	/**
	 * True when the played stage equals userInfo's try-stage number; it gates first-clear rewards,
	 * medal unlocking and whether auto replay is offered.
	 */
	public boolean isFirst = false;
	public boolean isFirstHard = false;
	/**
	 * Story flags set in init; at most one of them starts a story scene in the gameMode 0 branch,
	 * checked in the order 100, 200, 241, 260, 300.
	 */
	public boolean bFirstClear100 = false;
	public boolean bClear200 = false;
	public boolean bClear240 = false;
	public boolean bClear260 = false;
	public boolean bClear300 = false;
	public boolean bTowerEasterEggStage = false;
	/**
	 * Set only when the hard stage 200 package popup is shown; the popup's cancel act clears it
	 * again.
	 */
	public HardClearPackagePop hardClearPackagePop = null;

	public UserInfo userInfo;
	public StageDesign stageDesign;
	public int mapNum;
	public boolean win;
	public View charBack;
	/**
	 * The rewarded character drawn in the bonus panel; null unless createBonusChar or
	 * createBonusCharGold ran, which is why updateBonusChar checks it.
	 */
	public Our bonusChar;
	public float resExp;
	public View rubyBack;
	public MedalView medalView;
	public ArrayList<CharPlace> placeList;
	public TextView tvExp;
	public RectView expBar;
	public RectView expBack;

	public int gameMode;
	public View imgGoldTower;
	public View autoTvBackDim;
	public TextView tvAutoCount;
	/**
	 * Seconds left in the auto-replay countdown; updateAuto lowers it once per elapsed second,
	 * timed from preAutoTime.
	 */
	public int autoCnt;
	public long preAutoTime;
	public View boardTop;
	public View boardBottom;
	public TextView tvLevel;
	TextView title;
	/**
	 * Restarts the same stage; built in createBtns for the default mode and also fired by
	 * updateAuto when the countdown ends.
	 */
	public Act retryAct;

	/**
	 * Scene selectors for startStory; STORY_NUM_06 has no case there, so passing it schedules
	 * nothing.
	 */
	public static final int STORY_NUM_02 = 1;
	public static final int STORY_NUM_03 = 2;
	public static final int STORY_NUM_04 = 3;
	public static final int STORY_NUM_05 = 4;
	public static final int STORY_NUM_06 = 5;
	public static final int STORY_NUM_07 = 6;

	public ResultMenu(MainController mainController) {
		super(mainController);
		dirName = "6_result";
	}

	/**
	 * Indexed by DungeonDayInfo.dayIdx, so valid indexes are 0 to 6.
	 */
	public int[] dungeonDayArr = new int[] { R.string.dungeon_day_01, R.string.dungeon_day_02, R.string.dungeon_day_03,
			R.string.dungeon_day_04, R.string.dungeon_day_05, R.string.dungeon_day_06, R.string.dungeon_day_07 };

	/**
	 * Indexed by the dungeon design's stepIdx, so valid indexes are 0 to 2.
	 */
	public int[] dungeonStepArr = new int[] { R.string.dungeon_btn_step_1, R.string.dungeon_btn_step_2,
			R.string.dungeon_btn_step_3 };

	/**
	 * Left x of the first team slot, indexed by team size minus one; slots are 190 apart, so 1
	 * character sits at 560, 3 at 370/560/750 and 5 at 180 to 940, keeping the row centred.
	 */
	public float[] placeXArr = { 560f, 465f, 370f, 275f, 180f };

	/**
	 * Bar fill targets for each segment of the level-up animation: 1.0 for every full level gained
	 * and the final remainder ratio last.
	 */
	public ArrayList<Float> expRatioList;
	public float expRatio;
	public int levelUpCnt = 0;
	public int startLevel = 0;
	public boolean bStartLevel;

	/**
	 * Milliseconds each bar segment takes to fill in updateLevelUp.
	 */
	public long durationLevel = 1000l;
	public long endTimeLevel;
	/**
	 * Vertical offset added to every board element; with 0 the boards sit at their base
	 * coordinates.
	 */
	public float boardOpY = 0f;
	int bgHandle = -1;

	public int medalViewWidth = 38 * 4;
	public float medalStartX = 724;
	public int medalWidth = 38;
	/**
	 * 38 * 4 + 38 = 190.
	 */
	public float medalLimit = medalViewWidth + medalWidth;

	@Override
	public void init(MenuParam param) {
		// Sets up the base menu first, so later steps can use preParam, nextParam and the
		// controllers.
		super.init(param);

		try {
			// Every step below may throw NetworkError; the catch at the end shows the error and
			// skips whatever steps had not yet run.
			mainController.setDepth(true);
			Define.setCharFPS();
			setRemainImages();
			// These casts need the keys win, stageDesign, gameMode and mapNum in the parameters; a
			// missing or differently typed value fails here.
			win = (boolean) param.get("win");
			stageDesign = (StageDesign) param.get("stageDesign");
			userInfo = ServerController.userInfo;
			gameMode = (int) param.get("gameMode");
			mapNum = (int) param.get("mapNum");
			// Log text that each branch extends with the mode and stage; it is sent to the server
			// after the switch.
			String et = "게임 결과 저장" + win;
			if (FieldMenu.isStage()) {
				// A first try means the user's try-stage number is this stage, i.e. the newest
				// stage they can attempt.
				isFirst = userInfo.getTryStageNum() == stageDesign.stageNum;

				// Stage 100's story needs a first-try win; 200, 241, 260 and 300 drop the
				// first-try condition when their Define switch says always show.
				bFirstClear100 = FieldMenu.isStage() && win && isFirst && stageDesign.stageNum == 100;
				if (Define.showStory200Always) {
					bClear200 = FieldMenu.isStage() && win && stageDesign.stageNum == Define.goldTowerStage;
				} else {
					bClear200 = FieldMenu.isStage() && win && isFirst && stageDesign.stageNum == Define.goldTowerStage;
				}

				if (Define.showStory241Always) {
					bClear240 = FieldMenu.isStage() && win && stageDesign.stageNum == 241;
				} else {
					bClear240 = FieldMenu.isStage() && win && isFirst && stageDesign.stageNum == 241;
				}

				if (Define.showStory260Always) {
					bClear260 = FieldMenu.isStage() && win && stageDesign.stageNum == 260;
				} else {
					bClear260 = FieldMenu.isStage() && win && isFirst && stageDesign.stageNum == 260;
				}

				if (Define.showStory300Always) {
					bClear300 = FieldMenu.isStage() && win && stageDesign.stageNum == 300;
				} else {
					bClear300 = FieldMenu.isStage() && win && isFirst && stageDesign.stageNum == 300;
				}

				// The tower egg flag is set by a loss, not a win, on Define.towerEasterEggStage.
				if (Define.towerEasterEgg) {
					bTowerEasterEggStage = FieldMenu.isStage() && !win
							&& stageDesign.stageNum == Define.towerEasterEggStage;
				}

				et += ":일반스테이지";
			} else if (FieldMenu.isHard()) {
				// Hard mode compares against its own try number from the parameters, not
				// userInfo's try stage.
				int hardTryNum = (int) param.get("hardTryNum");
				isFirstHard = hardTryNum == stageDesign.stageNum;
				et += ":isFirstHard" + isFirstHard + ":" + hardTryNum + ":" + stageDesign.stageNum + ":";
			}

			// Team textures must be loaded before createChars builds the CharPlace views, and
			// createBase must create title before the mode handlers set its text.
			loadImages();
			createBase();

			// Modes as handled here: 0 stage, 1 ranking, 2 PVP, 3 world boss, 4 hard, 5 dungeon, 6
			// cloud garden; any other value builds no board and no buttons.
			switch (gameMode) {
			case 0:
				setStage();
				// When a story scene starts no buttons are created and auto replay is not offered,
				// because startStory switches to the story menu after a delay.
				if (bFirstClear100) {
					startStory(STORY_NUM_02);
				} else if (bClear200) {
					startStory(STORY_NUM_03);
				} else if (bClear240) {
					startStory(STORY_NUM_04);
				} else if (bClear260) {
					startStory(STORY_NUM_05);
				} else if (bClear300) {
					startStory(STORY_NUM_07);
				} else {
					createBtns();

					// Auto replay is offered only for repeats; a first clear stays on the result
					// screen.
					if (!isFirst) {
						checkAuto();
					}
				}
				et += stageDesign.stageNum;
				break;
			case 1:
				setRanking();
				createBtns();
				et += ":랭킹";
				break;
			case 2:
				setPvp();
				createBtns();

				et += ":PVP";
				break;
			case 3:
				setBoss();
				createBtns();

				et += ":BOSS";
				break;
			case 4:
				setHard();
				createBtns();

				if (!isFirstHard) {
					checkAuto();
				}
				et += stageDesign.stageNum + ":하드";
				break;
			case 5:
				setDungeon();
				createBtns();
				et += ":DUNGEON";
				break;
			case 6:
				setCloudGarden();
				createBtns();
				et += ":CLOUD";
				break;
			}

			// Sent after the mode handler, so the saved data includes the gold, experience and
			// medals it applied.
			serverController.updateUserData(et);
			if (!win) {
				mainController.soundController.play("effect_stage_fail_s.mp3", false);
			}

			// Offered only after winning hard stage 200 and only while the server reports the
			// package as not yet bought ("no").
			if (win && FieldMenu.isHard() && stageDesign.stageNum == 200) {
				if (serverController.hardmodePackageCheck(Define.hardCPDesign.id).equals("no")) {
					hardClearPackagePop = new HardClearPackagePop(203.f, 137.f, 1, 1, mainController);
					menuController.showPop(hardClearPackagePop);
					PopAct act = new PopAct(mainController) {
						@Override
						public void run() {
							super.run();
							mainController.billingManager.purchase(Define.hardCPDesign);
						}
					};
					// OK starts the billing purchase for Define.hardCPDesign; cancel just drops
					// the popup reference.
					hardClearPackagePop.setOk(act);
					hardClearPackagePop.setCancel(new PopAct(mainController) {
						@Override
						public void run() {
							super.run();
							hardClearPackagePop = null;
						}
					});
				}
			}

		} catch (NetworkError e) {
			// The true flag is passed on to showNetworkError with the server message.
			menuController.showNetworkError(true, e.getMessage());
		}
	}

	/**
	 * Removing the dim from touch and clearing the field stops the countdown, because updateAuto,
	 * draw and onKeyDown all test autoTvBackDim for null.
	 */
	public void stopAuto() {
		removeTouch(autoTvBackDim);
		autoTvBackDim = null;
	}

	public void createAutoTvBoard() {
		// The countdown starts from Define.autoResultDelayTime and shows in tvAutoCount; touching
		// anywhere on the full-screen dim cancels it.
		autoCnt = Define.autoResultDelayTime;
		autoTvBackDim = new View("color_black.png", 0, 0, 1280, 720, mainController);
		autoTvBackDim.setAlpha(0.4f);
		// The dim covers the whole 1280x720 screen, so any touch reaches this act and cancels auto
		// replay.
		autoTvBackDim.setAct(new Act() {
			@Override
			public void run() {
				super.run();
				stopAuto();
			}
		});
		addTouch(autoTvBackDim);

		View autoIcon = new View("st_icon_autoplay.png", 525, 37, 229, 151, mainController);
		autoTvBackDim.addView(autoIcon);

		TextView autoTitle = new TextView("ga_autoplaybox.png", 420, 168, 440, 46, mainController);
		autoTitle.setText(R.string.auto_tv_title, 25);
		autoTvBackDim.addView(autoTitle);

		TextBox title = new TextBox(320, 224, 640, 54, mainController);
		title.lineMargin = 2 * Define.scaleY;
		title.setShadow(Color.BLACK);
		title.setText(R.string.auto_tv_des, 18);
		autoTvBackDim.addView(title);

		tvAutoCount = new TextView(320, 280, 640, 54, mainController);
		tvAutoCount.setTextColor(255, 252, 0);
		autoTvBackDim.addView(tvAutoCount);
	}

	public void checkAuto() {
		// Auto replay continues only if the user has auto on and the field menu still shows its
		// own auto overlay; otherwise nothing is created.
		if (userInfo.data01.isAuto()) {
			if (!menuController.fieldMenu.autoTvBackDim.visible) {
				return;
			}
			createAutoTvBoard();
		}
	}

	@Override
	public void onHidePop() {
		super.onHidePop();
		// Shows the medal board covers again once a popup closes.
		showMedalCover(true);
	}

	public void startStory(int num) {
		// Stories 02 and 03 wait 10000 ms, the others keep 5000 ms; each schedules a DelayAct that
		// switches from this menu to the matching story menu with no parameters.
		int delay = 5000;
		switch (num) {
		case STORY_NUM_02:
			delay = 10000;
			DelayAct act2 = new DelayAct(thisMenu) {
				@Override
				public void run() {
					super.run();
					menuController.startMenu(thisMenu, menuController.story100, null);
				}
			};
			act2.setDelay(delay);
			setDelayAct(act2);
			break;
		case STORY_NUM_03:
			delay = 10000;
			DelayAct act3 = new DelayAct(thisMenu) {
				@Override
				public void run() {
					super.run();
					menuController.startMenu(thisMenu, menuController.story200, null);
				}
			};
			act3.setDelay(delay);
			setDelayAct(act3);
			break;
		case STORY_NUM_04:
			DelayAct act4 = new DelayAct(thisMenu) {
				@Override
				public void run() {
					super.run();
					menuController.startMenu(thisMenu, menuController.story241, null);
				}
			};
			act4.setDelay(delay);
			setDelayAct(act4);

			break;
		case STORY_NUM_05:
			DelayAct act5 = new DelayAct(thisMenu) {
				@Override
				public void run() {
					super.run();
					menuController.startMenu(thisMenu, menuController.story260, null);
				}
			};
			act5.setDelay(delay);
			setDelayAct(act5);
			break;
		case STORY_NUM_07:
			DelayAct act7 = new DelayAct(thisMenu) {
				@Override
				public void run() {
					super.run();
					menuController.startMenu(thisMenu, menuController.story300, null);
				}
			};
			act7.setDelay(delay);
			setDelayAct(act7);
			break;
		}
	}

	public void setPvp() throws NetworkError {
		// 게임 모드에 따라 title 설정
		int titleHandle = win ? R.string.result_title_pvp_win : R.string.result_title_pvp_lose;
		title.setText(titleHandle, 28);

		// 점수 계산
		long startTime = (long) preParam.get("startTime");
		long endTime = (long) preParam.get("endTime");
		int killCnt = (int) preParam.get("killCnt");
		int levelGap = (int) preParam.get("levelGap");

		// The PVP score comes from the match duration (endTime minus startTime), kills and
		// levelGap; gold and experience all derive from it.
		long score = CalDefine.getPvpScore(win, endTime - startTime, killCnt, levelGap);

		// 골드
		long gold = 0;
		// A loss earns no gold, but increaseGold still runs with 0.
		if (win) {
			gold = CalDefine.getPvpGold(score);
		}

		// Character experience uses the ranking formula even in PVP.
		userInfo.increaseGold(gold);

		// 캐릭터 경험치
		long charExp = CalDefine.getRankingCharExp(score);

		// ui 설정
		createBoardRanking(gold, score);

		// 유저경험치
		int startLevelUpCnt = startLevelUp(CalDefine.getPvpUserExp(score));
		// 보상 설정
		if (startLevelUpCnt != 0) {
			// startLevelUp has already raised the level, so this tests the new level; e.g. going
			// from 9 to 10 gives Define.levelUpBonus5 rubies.
			int bonusNum = userInfo.data01.getLevel() % 5 == 0 ? Define.levelUpBonus5 : Define.levelUpBonus;
			createLevelRuby(bonusNum, R.string.result_level_up);
		}

		// In PVP a loss also plays the beaten animation, unlike ranking mode.
		createChars(charExp, win);
		mainController.questHandler.checkArrive(1, QuestHandler.QUEST_NUM.PVP_PLAY);

		// 랭킹 업데이트
		serverController.putPvpScore(score);
		// Uploads the score to the PVP ranking first, then logs the result, score and gold.
		String res = win ? "승리" : "패배";
		serverController.updateUserData("pvp " + res + " 점수 : " + score + "골드 : " + gold);
	}

	public void setRanking() throws NetworkError {
		// 타이틀 설정
		title.setText(R.string.result_title_ranking, 28);

		// 점수 계산
		long score = (long) preParam.get("score");
		int wave = (int) preParam.get("wave");

		// The stored record has the form "wave,score": index 0 is the best wave and index 1 the
		// best score; a value without a comma throws ArrayIndexOutOfBoundsException.
		String scoreWaveStr = (String) preParam.get("scoreWave");
		String[] scoreWaveStrArr = scoreWaveStr.split(",");
		int recordWave = Integer.valueOf(scoreWaveStrArr[0]);
		long recordScore = Long.valueOf(scoreWaveStrArr[1]);

		// 골드
		long gold = CalDefine.getRankingGold(wave);
		// Ranking gold depends on the wave reached, not on the score.
		userInfo.increaseGold(gold);

		// 캐릭터 경험치
		long charExp = CalDefine.getRankingCharExp(score);

		// ui 설정
		createBoardRanking(gold, score);

		// 유저경험치
		int startLevelUpCnt = startLevelUp(CalDefine.getRankingUserExp(score));
		// 보상 설정
		if (startLevelUpCnt != 0) {
			int bonusNum = userInfo.data01.getLevel() % 5 == 0 ? Define.levelUpBonus5 : Define.levelUpBonus;
			createLevelRuby(bonusNum, R.string.result_level_up);
		}

		// Ranking characters are always shown as winners; loadImages also loads their wait motion.
		createChars(charExp, true);
		// The ruby bonus needs at least wave 2 and must beat both recorded values; waves up to 20
		// give 2, up to 30 give 3 and higher give 5, e.g. wave 25 gives 3.
		if (wave >= 2 && score > recordScore && wave > recordWave) {
			int bonusRuby;
			if (wave <= 20) {

				bonusRuby = 2;
			} else if (wave <= 30) {
				bonusRuby = 3;
			} else {
				bonusRuby = 5;
			}
			createLevelRuby(bonusRuby, R.string.result_ranking_bonus);
		}

		// The ranking board entry is updated only when the score beats the server's ranking score.
		if (score > serverController.getRankingScore()) {
			userInfo.data01.setMaxScore(score);
			serverController.putRankingScore();
		}

		// The wave/score record is rewritten when either part improves, unlike the bonus above,
		// which needs both.
		if (score > recordScore || wave > recordWave) {
			serverController.putScoreWave(wave, score);
		}
	}

	/**
	 * Win or lose, this applies stage experience and character experience; on a win it also
	 * applies medal, gold and first-clear rewards, and builds the win or lose board.
	 */
	public void setStage() throws NetworkError {
		int medal = 0;
		// The medal is computed and saved only on a win; a loss keeps medal 0 for the board.
		if (win) {

			medal = setMedal();
			serverController.updateUserData(stageDesign.stageNum + "스테이지 클리어 중간 저장");
			ArrayList<StoryReward> storyRewardList = serverController.getStoryRewardList();

			// 메달 1 획득 시 스토리 보상 확인
			if (medal == 1) {
				// Only a medal value of 1 triggers the story reward check for this map.
				menuController.checkStoryReward(mapNum, storyRewardList);
			}
		}

		// 게임 모드에 따라 title 설정
		String titleStr = win ? resources.getString(R.string.result_title_win).replace("$n", "" + stageDesign.stageNum)
				: resources.getString(R.string.result_title_lose).replace("$n", "" + stageDesign.stageNum);

		// Both title strings replace the $n placeholder with the stage number.
		title.setBorder(5, Color.BLACK);
		title.setText(titleStr, 28);

		// 유저경험치
		int mul = serverController.eventStageExp();
		// The event multiplier from the server scales user experience only on a win; a loss gets
		// the plain fail experience.
		float exp = CalDefine.getUserExp(win, stageDesign.stageNum);

		float totalExp = win ? exp * mul : exp;
		int startLevelUpCnt = startLevelUp(totalExp);
		long charExp = 0;
		if (win) {
			charExp = CalDefine.getWinCharExp(stageDesign.stageNum);
		} else {
			charExp = CalDefine.getFailCharExp();
		}

		// Character experience gets the same event multiplier, again only on a win.
		long totalCharExp = win ? charExp * mul : charExp;
		createChars(totalCharExp, win);

		// 보상 설정
		if (win && startLevelUpCnt != 0) {
			// The bonus tier is chosen by the level reached after startLevelUp.
			int bonusNum = userInfo.data01.getLevel() % 5 == 0 ? Define.levelUpBonus5 : Define.levelUpBonus;
			createLevelRuby(bonusNum, R.string.result_level_up);
		}

		// First-clear rewards apply to every fifth stage and to every stage from 281 on: the gold
		// tower stage may give a fixed character, stages from 201 give a server-chosen item, and
		// lower ones give a random character.
		if (win && isFirst) {
			// 보상 추가
			if (stageDesign.stageNum % 5 == 0 || stageDesign.stageNum >= 281) {
				// createBonusCharGold replaces the normal reward only while
				// Define.bRewardGoldTower is on and the stage is Define.goldTowerStage.
				if (Define.bRewardGoldTower && stageDesign.stageNum == Define.goldTowerStage) {
					createBonusCharGold();
				} else {

					// createBonusItem returns without drawing anything when the server returns no
					// item.
					if (stageDesign.stageNum >= 201) {
						ItemData data = serverController.getStageRewardItem(stageDesign.stageNum);
						createBonusItem(data, "일반스테이지 아이템 획득 우편함:" + data, true);
					} else {
						createBonusChar();
					}
				}

				// Checked only inside the reward branch, so the clear info is sent only if
				// Define.checkClearStageNum is a fifth stage or at least 281.
				if (stageDesign.stageNum == Define.checkClearStageNum) {
					serverController.putStageClearInfo(stageDesign.stageNum);
				}
			}
		}

		if (win) {
			// setGold must run before createBoard, because it sets firstStageMul and
			// alreadyStageMul, which createBoard reads to decide on the event badge.
			long gold = setGold();
			// Repeat wins on stages with a special reward ask the server for an item.
			if (!isFirst && stageDesign.hasReward()) {
				specialStageReward();
			}
			createBoard(gold, medal);
		} else
			createBoardLose();

		// The tower egg message and server update happen once: skipped if mainController already
		// reports the egg.
		if (bTowerEasterEggStage) {
			if (!mainController.hasTowerEasterEgg()) {
				menuController.showMessage(R.string.tower_easter_egg);
				serverController.updateTowerDetailData("UPDATE", "EASTER_EGG");
			}
		}
	}

	/**
	 * A null item from the server means no special reward and draws nothing.
	 */
	public void specialStageReward() throws NetworkError {
		ItemData data = serverController.getSpecialStageRewardItem(stageDesign.stageNum);
		if (data != null) {
			createBonusItem(data, "일반스테이지 아이템 획득 우편함:" + data.toString(), true);
		}
	}

	/**
	 * Mirrors setStage's experience steps; on a win it also opens the next hard stage and may
	 * award a stone.
	 */
	public void setHard() throws NetworkError {
		// 게임 모드에 따라 title 설정
		int titleHandle = win ? R.string.result_title_win : R.string.result_title_lose;
		title.setText(titleHandle, 28);
		// 유저경험치
		int mul = serverController.eventStageExp();
		float exp = CalDefine.getUserExp(win, stageDesign.stageNum);

		float totalExp = win ? exp * mul : exp;
		int startLevelUpCnt = startLevelUp(totalExp);
		long charExp = 0;
		if (win) {
			charExp = CalDefine.getWinCharExp(stageDesign.stageNum);
		} else {
			charExp = CalDefine.getFailCharExp();
		}

		long totalCharExp = win ? charExp * mul : charExp;
		createChars(totalCharExp, win);

		// 보상 설정
		if (win && startLevelUpCnt != 0) {
			int bonusNum = userInfo.data01.getLevel() % 5 == 0 ? Define.levelUpBonus5 : Define.levelUpBonus;
			createLevelRuby(bonusNum, R.string.result_level_up);
		}
		if (win) {

			// setGold uses isFirstHard here to pick the first-clear or repeat multiplier, and
			// multiplies by Define.hardGoldMul.
			long gold = setGold();
			// The hard stage select's stored stage is reset to 0 after a first hard clear.
			if (isFirstHard) {
				menuController.stageHardMenu.setPreStageNum(0);
			}
			// The updated HardInfo is passed on in nextParam, so the next menu sees the stage just
			// opened.
			HardInfo info = serverController.openHardNext(stageDesign.stageNum);
			nextParam.put("hardInfo", info);

			createBoardHard(gold);

			// Stones are possible only on every 20th stage, for stepIndex = (stage - 1) / 20; e.g.
			// stage 40 gives (40 - 1) / 20 = 1, and the drawn image is jewel2.png.
			if (stageDesign.stageNum % 20 == 0) {
				int stepIndex = (stageDesign.stageNum - 1) / 20;
				// A stone already owned is never rolled again; otherwise Define.getRandStone
				// decides, and only a success marks it in info and saves it to the server.
				if (!info.hasStone(stepIndex)) {
					if (Define.getRandStone(stepIndex)) {
						createStone(stepIndex);
						info.setStone(stepIndex);
						serverController.putHardInfo(info,
								"스테이지:" + stageDesign.stageNum + ":보석획득:" + (stepIndex + 1));
					}
				}
			}

		} else
			createBoardLose();

		// Hard item rewards come on first clears of every fifth stage; they are drawn on the left
		// (bRight false), since the stone panel takes the right slot at x 857.
		if (win && isFirstHard && stageDesign.stageNum % 5 == 0) {
			ItemData data = serverController.getHardRewardItem(stageDesign.stageNum);
			createBonusItem(data,
					stageDesign.stageNum + ":하드모드 아이템 획득 우편함:" + data + ":" + isFirstHard, false);
		}
	}

	/**
	 * Dungeon rewards are shown by DungeonItemView on a win; teams gain no experience (charExp 0).
	 */
	public void setDungeon() throws NetworkError {
		DungeonDayInfo dayInfo = (DungeonDayInfo) preParam.get("dayInfo");
		// Hides the field with a dungeon-typed local; the cast requires the stage design passed in
		// to be a StageDungeonDesign.
		StageDungeonDesign stageDesign = (StageDungeonDesign) this.stageDesign;
		// The title is built as day name + day suffix + "-" + step name + clear/fail text.
		String titleStr = resources.getString(dungeonDayArr[dayInfo.dayIdx])
				+ resources.getString(R.string.dungeon_day_post);
		titleStr += "-" + resources.getString(dungeonStepArr[stageDesign.stepIdx]);
		if (win) {
			titleStr += " " + resources.getString(R.string.dungeon_result_clear);
			DungeonItemView iv = new DungeonItemView(501, 95, 282, 254, mainController);
			iv.setData(stageDesign);
			addDraw(iv);

		} else {
			titleStr += " " + resources.getString(R.string.dungeon_result_fail);
			createBoardLose();
		}

		createChars(0, win);
		title.setText(titleStr, 28);
		// The server gets the result with the step and day indexes and the full title as log text.
		serverController.countDungeonStatus(win ? "WIN" : "FAIL", stageDesign.stepIdx, stageDesign.dayIdx, 0, titleStr);

	}

	public void setBoss() throws NetworkError {
		int bossNum = (int) preParam.get("bossNum");
		long bossHp = (long) preParam.get("bossHp");
		long damage = (long) preParam.get("damage");

		// The boss name is a fixed Korean or English string chosen by locale, not a string
		// resource.
		String bossName = "";
		if (Define.isKR())
			bossName = "월드 보스";
		else
			bossName = "World Boss";

		String titleStr = "";
		if (win) {

			titleStr = bossName + " " + resources.getString(R.string.dungeon_result_clear);
		} else {
			titleStr = bossName + " " + resources.getString(R.string.dungeon_result_fail);
			createBoardLose();
		}

		// Boss results give no character experience; the team only shows the win or beaten pose.
		createChars(0, win);
		title.setText(titleStr, 28);
	}

	public void setCloudGarden() throws NetworkError {
		// The win piece count is cleared before the server call, so a count left from an earlier
		// game can't be shown if the call stores none.
		menuController.cloudGardenMenu.setWinCloudPiece(0L);

		serverController.getCloudInfo("GAME_END");
		// createCloudItem draws nothing when the count is 0 or less.
		createCloudItem(menuController.cloudGardenMenu.getWinCloudPiece(mainController));

		long score = (long) preParam.get("score");

		String titleStr = resources.getString(R.string.cloudGarden_title);
		if (win) {
			titleStr += " " + (Define.isKR() ? "결과" : "Result");
			createBoardCloudGarden(score);
		} else {
			titleStr += " " + resources.getString(R.string.dungeon_result_fail);
			createBoardLose();
		}
		createChars(0, win);
		title.setText(titleStr, 28);
	}

	public TextView tvCloudPiece;

	/**
	 * Draws the locale-specific cloud piece banner at the right with the count as "x" + count.
	 */
	public void createCloudItem(long cloudPiece) throws NetworkError {
		if (cloudPiece <= 0L) {
			return;
		}

		String imgStr = "";
		if (Define.isKR()) {
			imgStr = "cloud_getcloudpiece_kr.png";
		} else {
			imgStr = "cloud_getcloudpiece_en.png";
		}

		View backImg = new View(imgStr, 972, 55, 255, 208, mainController);
		addDraw(backImg);

		tvCloudPiece = new TextView(113, 55, 98, 53, mainController);
		tvCloudPiece.setText("x" + cloudPiece, 50);
		tvCloudPiece.setTextColor("#af0000");
		backImg.addView(tvCloudPiece);
	}

	/**
	 * Registers an event that credits the item through the server and draws the bonus panel; a
	 * null item does nothing at all.
	 */
	public void createBonusItem(ItemData data, String logText, boolean bRight) throws NetworkError {
		if (data == null) {
			return;
		}

		// The item's count text is computed now and carried on the act's tags, so the act reads it
		// when it runs rather than from this call.
		String text = data.getTvItemNum(data.itemDefine);
		Act act = new Act() {
			@Override
			public void run() {
				super.run();
				String tvItemNum = (String) getTag("tvItemNum");
				String etc = (String) getTag("etc");

				try {
					// The reward note uses the clear_reward string with $n set to this stage's
					// number, read when the act runs.
					serverController.putReward("ITEM", tvItemNum,
							resources.getString(R.string.clear_reward).replace("$n", "" + stageDesign.stageNum));

					activity.showToast(R.string.reward_msg_item);
					serverController.updateUserData(etc);
				} catch (NetworkError e) {
					// A network failure inside the act is only printed; the panel and message are
					// already shown.
					e.printStackTrace();
				}
			}
		};

		act.putTag("tvItemNum", text);
		act.putTag("etc", logText);
		addEvent(act);

		// bRight true puts the panel at x 857, false at x 71.
		float bp_x = bRight ? 857 : 71;
		View bp = new View("gr_bonuspopup.png", bp_x, 95, 351, 245, mainController);
		addDraw(bp);

		TextView bonus = new TextView(22, 57, 69, 24, mainController);
		bonus.setText(R.string.bonus, 16);
		bp.addView(bonus);

		TextView tv2 = new TextView(107, 26, 207, 40, mainController);
		tv2.setText(R.string.result_hard_stone_02, 26);
		bp.addView(tv2);

		// The small item image is drawn at 1.5 times scale around its own centre.
		View item = new View(getTempImgHandle(data.itemDefine.imgSm), 140, 110, 80, 80, mainController);
		item.setScalePivot(item.centerX, item.centerY);
		item.setScale(1.5f);
		bp.addView(item);

		menuController.showMessage(R.string.result_item_reward);
	}

	/**
	 * The parameter is the hard step index despite its name: the image file uses index + 1.
	 */
	public void createStone(int stageNum) {
		View spBy = new View("gr_bonuspopup.png", 857, 95, 351, 245, mainController);
		addDraw(spBy);

		TextView tv1 = new TextView(22, 57, 69, 24, mainController);
		tv1.setText(R.string.result_hard_stone_01, 16);
		spBy.addView(tv1);

		TextView tv2 = new TextView(107, 26, 207, 40, mainController);
		tv2.setText(R.string.result_hard_stone_02, 26);
		spBy.addView(tv2);

		int handle = textureManager.loadImage("image/menu/25_hardmode_jewel/jewel" + (stageNum + 1) + ".png");

		View stone = new View(handle, 133, 92, 87, 117, mainController);
		spBy.addView(stone);
	}

	/**
	 * In hard mode a hard-styled header with the stage number goes above the shared lose panel.
	 */
	public void createBoardLose() {
		if (FieldMenu.isHard()) {
			View view = new View("co_title_hard.png", 360, 0, 571, 152, mainController);
			addDraw(view);

			TextView title = new TextView(436, 51, 419, 55, mainController);
			String titleStr = resources.getString(R.string.result_hard_title_lose).replace("$n",
					"" + stageDesign.stageNum);
			title.setBorder(5, Color.BLACK);
			title.setText(titleStr, 32, true);
			addDraw(title);

		}
		// The panel's y is 165 minus boardOpY, while the win boards add boardOpY.
		TextBox tb = new TextBox(TextureManager.handleMap.get("gr_losepopup.png"), 46, 165 - boardOpY, 1188, 208,
				mainController);

		tb.setTextColor(65, 49, 32);
		tb.setText(R.string.result_lose, 26);
		addDraw(tb);
	}

	/**
	 * Awards a random character for this stage through a queued server event and shows it in a
	 * panel on the right that appears after 2000 ms.
	 */
	public void createBonusChar() throws NetworkError {
		charBack = new View("gr_bonuspopup.png", 857, 95, 351, 245, mainController);
		// The panel and character start hidden; the DelayAct reveals both, so bonusChar must be
		// set before it fires.
		charBack.setVisible(false);

		DelayAct delayAct = new DelayAct(thisMenu) {
			@Override
			public void run() {
				super.run();
				charBack.setVisible(true);
				bonusChar.setVisible(true);
			}
		};
		delayAct.setDelay(2000);
		setDelayAct(delayAct);

		addDraw(charBack);

		TextView tv2 = new TextView(107, 26, 207, 40, mainController);
		tv2.setTextColor(Color.YELLOW);
		tv2.setText(R.string.result_bonus_char, 26);
		charBack.addView(tv2);

		TextView bonus = new TextView(22, 57, 69, 24, mainController);
		bonus.setText(R.string.bonus, 20);
		charBack.addView(bonus);

		// Picked once and carried on the act's tag, so the character credited is the same one
		// drawn.
		final CharDesign randChar = getRandChar(stageDesign.stageNum);
		Act act = new Act() {
			@Override
			public void run() {
				super.run();
				try {
					CharDesign ca = (CharDesign) getTag("charDesign");
					serverController.putReward("CHAR", "" + ca.num,
							resources.getString(R.string.clear_reward).replace("$n", "" + stageDesign.stageNum));

					activity.showToast(R.string.reward_msg_char);

				} catch (NetworkError e) {
					e.printStackTrace();
				}
			}
		};
		act.putTag("charDesign", randChar);
		addEvent(act);

		// The ally textures for the wait motion must be loaded before the Our view below is built.
		charResManager.loadAlly(randChar, false, "wait");

		// Centres the character in the panel, adjusted by its design's centre gaps and 25 px
		// lower.
		float bp_w = charBack.virtualWidth / 2;
		float bp_h = charBack.virtualHeight / 2;
		float cc_w = randChar.width / 2;
		float cc_h = randChar.height / 2;

		float ad_gab_x = randChar.centerGapX;
		float ad_gab_y = randChar.centerGapY;
		float ad_gap_yr = 25;
		// E.g. a 200x200 character with zero gaps in a 351x245 panel gives x = 175.5 - 100 = 75.5
		// and y = 122.5 - 100 + 25 = 47.5.
		float cDa = -cc_w + ad_gab_x;
		float cDb = -cc_h + ad_gab_y + ad_gap_yr;
		float ch_x = bp_w + cDa;
		float ch_y = bp_h + cDb;

		// Positions are absolute: the panel's virtual origin plus the offset.
		bonusChar = new Our(randChar.num, charBack.virtualX + ch_x, charBack.virtualY + ch_y, randChar.width,
				randChar.height, mainController);
		bonusChar.setMotion(Char.CHAR_STATE_WAIT);
		bonusChar.setVisible(false);
		addDraw(bonusChar);
	}

	/**
	 * Like createBonusChar, but awards the fixed character Define.rewardGoldMan6 and adds the gold
	 * tower icon; all three views appear together after 2000 ms.
	 */
	public void createBonusCharGold() throws NetworkError {

		charBack = new View("gr_bonuspopup.png", 857, 95, 351, 245, mainController);
		charBack.setVisible(false);

		DelayAct delayAct = new DelayAct(thisMenu) {
			@Override
			public void run() {
				super.run();
				charBack.setVisible(true);
				bonusChar.setVisible(true);
				imgGoldTower.setVisible(true);
			}
		};
		delayAct.setDelay(2000);
		setDelayAct(delayAct);

		addDraw(charBack);

		TextView tv2 = new TextView(107, 26, 207, 40, mainController);
		tv2.setTextColor(Color.YELLOW);
		tv2.setText(R.string.result_bonus_char, 26);
		charBack.addView(tv2);

		TextView bonus = new TextView(22, 57, 69, 24, mainController);
		bonus.setText(R.string.bonus, 20);
		charBack.addView(bonus);

		// Not random: always the design at index Define.rewardGoldMan6.
		final CharDesign randChar = Define.charDesigns.get(Define.rewardGoldMan6);
		Act act = new Act() {
			@Override
			public void run() {
				super.run();
				try {
					CharDesign ca = (CharDesign) getTag("charDesign");
					serverController.putReward("CHAR", "" + ca.num,
							resources.getString(R.string.clear_reward).replace("$n", "" + stageDesign.stageNum));

					activity.showToast(R.string.reward_msg_char);

				} catch (NetworkError e) {
					e.printStackTrace();
				}
			}
		};
		act.putTag("charDesign", randChar);
		addEvent(act);

		charResManager.loadAlly(randChar, false, "wait");

		// Fixed offset instead of the centring maths in createBonusChar; the character is also
		// scaled to 0.9 around its centre.
		float ch_x = -32;
		float ch_y = 12;

		bonusChar = new Our(randChar.num, charBack.virtualX + ch_x, charBack.virtualY + ch_y, randChar.width,
				randChar.height, mainController);
		bonusChar.setMotion(Char.CHAR_STATE_WAIT);
		bonusChar.setVisible(false);
		bonusChar.setScalePivot(bonusChar.centerX, bonusChar.centerY);
		bonusChar.setScale(0.9f);
		addDraw(bonusChar);

		// The tower icon is placed relative to the panel and revealed by the same DelayAct as the
		// panel.
		int imgHandle = textureManager.loadImage("image/menu/5_medal/mv_icon104.png");
		imgGoldTower = new View(imgHandle, 177 + charBack.virtualX, 67 + charBack.virtualY, 155, 157, mainController);

		imgGoldTower.setVisible(false);
		addDraw(imgGoldTower);
		menuController.showMessage(R.string.result_200_reward);
	}

	/**
	 * Picks the bonus character's star tier from the stage number and asks CharManager for a
	 * random character of that tier; stage 100 is a fixed design.
	 */
	public CharDesign getRandChar(int stageNum) {
		CharDesign randChar = null;
		int star = 5;
		// Stages 5 and 10 give 2 stars, stage 20 gives 4 stars.
		if (stageNum == 5 || stageNum == 10) {
			star = 2;
			randChar = CharManager.getRandChar(star, star);
		} else if (stageNum == 20) {
			star = 4;
			randChar = CharManager.getRandChar(star, star);
		} else if (stageNum == 100) {
			// Stage 100 always gives design 46 from Define.charDesigns.
			randChar = Define.charDesigns.get(46);
		} else if (80 <= stageNum && stageNum < 100) {
			star = 4;
			randChar = CharManager.getRandChar(star, star);
		} else if (stageNum >= 80) {
			// Reached only for stages above 100: random values at or above 2 pick 4 stars, lower
			// ones keep 5 stars.
			int gap = 2;
			int num = 10;
			int rand = UtilFunc.getRandom(0, num - 1);
			if (rand >= gap) {
				star = 4;
			}

			randChar = CharManager.getRandChar(star, star);
		} else {
			// Remaining stages use stage / 20 + 1 stars: stage 15 gives 1, stage 25 gives 2, stage
			// 65 gives 4.
			star = (stageNum / 20 + 1);
			randChar = CharManager.getRandChar(star, star);
		}

		return randChar;
	}

	/**
	 * Opens the ranking menu with the top list, the user's rank and the wave/score record, all
	 * fetched from the server.
	 */
	public void startRanking() {
		mainController.showProgressDialog();
		try {
			// The three requests run in order; a NetworkError from any of them skips the rest and
			// the menu change.
			String listStr = serverController.requestRankingList();
			String myRankStr = serverController.putRankingScore();
			String scoreWaveStr = serverController.getScoreWave();
			mainController.hideProgressDialog();
			// The menu changes only if all three replies are non-null; otherwise the screen stays
			// as it is.
			if (listStr != null && myRankStr != null && scoreWaveStr != null) {
				nextParam.put("data50", listStr);
				nextParam.put("dataMy", myRankStr);
				nextParam.put("scoreWave", scoreWaveStr);
				menuController.startMenu(thisMenu, menuController.rankingMenu, nextParam);
			}

		} catch (NetworkError e) {
			menuController.showNetworkError(true, e.getMessage());
		}
	}

	/**
	 * Builds the bottom buttons for the current mode: a single OK for ranking, PVP, dungeon and
	 * boss, four buttons for cloud garden, and team/upgrade/home plus next or retry for the stage
	 * and hard modes.
	 */
	public void createBtns() {
		// Each single-OK branch makes one focus group of one button and gives it focus.
		boolean res = FieldMenu.isRanking();
		if (res) {
			TextView btn_ok = new TextView("mm_mainbt.png", 532, 629, 216, 71, mainController);
			btn_ok.setBorder(5, Color.BLACK);
			btn_ok.setText(R.string.str_pop_ok, 26);
			btn_ok.setSelectAni(true);
			btn_ok.setFocusBorder("mm_mainbt_focus.png");
			btn_ok.setAct(new Act(thisMenu) {
				@Override
				public void run() {
					super.run();
					startRanking();

				}
			});
			addDraw(btn_ok);
			View[][] btns = { { btn_ok } };
			focusOn(btnHandler.createGroup(btns).getCur());
			addTouch(btn_ok);
		} else {
			// OK in PVP fetches the PVP ranking before opening the PVP menu.
			boolean pvp = FieldMenu.isPVP();
			if (pvp) {
				TextView btn_ok = new TextView("mm_mainbt.png", 532, 629, 216, 71, mainController);
				btn_ok.setBorder(5, Color.BLACK);
				btn_ok.setText(R.string.str_pop_ok, 26);
				btn_ok.setSelectAni(true);
				btn_ok.setFocusBorder("mm_mainbt_focus.png");
				btn_ok.setAct(new Act(thisMenu) {
					@Override
					public void run() {
						super.run();
						startPvp();
					}
				});
				addDraw(btn_ok);
				View[][] btns = { { btn_ok } };
				focusOn(btnHandler.createGroup(btns).getCur());
				addTouch(btn_ok);
			} else {
				// OK in the dungeon goes back to the dungeon menu.
				boolean dungeon = FieldMenu.isDungeon();
				if (dungeon) {
					TextView btn_ok = new TextView("mm_mainbt.png", 532, 629, 216, 71, mainController);
					btn_ok.setBorder(5, Color.BLACK);
					btn_ok.setText(R.string.str_pop_ok, 26);
					btn_ok.setSelectAni(true);
					btn_ok.setFocusBorder("mm_mainbt_focus.png");
					btn_ok.setAct(new Act(thisMenu) {
						@Override
						public void run() {
							super.run();
							startDungeon();
						}
					});
					addDraw(btn_ok);

					View[][] btns = { { btn_ok } };
					focusOn(btnHandler.createGroup(btns).getCur());
					addTouch(btn_ok);
				} else {
					// OK after a boss fight calls mapMenu.startBoss.
					if (FieldMenu.isBoss()) {
						TextView btn_ok = new TextView("mm_mainbt.png", 532, 629, 216, 71, mainController);
						btn_ok.setBorder(5, Color.BLACK);
						btn_ok.setText(R.string.str_pop_ok, 26);
						btn_ok.setSelectAni(true);
						btn_ok.setFocusBorder("mm_mainbt_focus.png");
						btn_ok.setAct(new Act(thisMenu) {
							@Override
							public void run() {
								super.run();
								menuController.mapMenu.startBoss();
							}
						});
						addDraw(btn_ok);

						View[][] btns = { { btn_ok } };
						focusOn(btnHandler.createGroup(btns).getCur());
						addTouch(btn_ok);
					} else {
						// The four cloud garden buttons are spaced 228 apart from x 190, and OK
						// starts cloud garden again.
						if (FieldMenu.isCloudGarden()) {
							TextView btn_team = new TextView("mm_mainbt.png", 190, 629, 216, 71, mainController);
							btn_team.setBorder(4, Color.BLACK);
							btn_team.setText(R.string.main_btn_01, 26);
							btn_team.setSelectAni(true);
							btn_team.setFocusBorder("mm_mainbt_focus.png");
							btn_team.setAct(new Act(thisMenu) {
								@Override
								public void run() {
									super.run();
									menuController.startMenu(thisMenu, menuController.teamMenu, null);
								}
							});
							addDraw(btn_team);
							addTouch(btn_team);

							TextView btn_upgrade = new TextView("mm_mainbt.png", btn_team.virtualX + 228, 629, 216, 71,
									mainController);
							btn_upgrade.setBorder(4, Color.BLACK);
							btn_upgrade.setText(R.string.main_btn_02, 26);
							btn_upgrade.setSelectAni(true);
							btn_upgrade.setFocusBorder("mm_mainbt_focus.png");
							btn_upgrade.setAct(new Act(thisMenu) {
								@Override
								public void run() {
									super.run();
									menuController.startMenu(thisMenu, menuController.upgradeMenu, null);
								}
							});
							addDraw(btn_upgrade);
							addTouch(btn_upgrade);

							TextView btn_home = new TextView("mm_mainbt.png", btn_upgrade.virtualX + 228, 629, 216, 71,
									mainController);
							btn_home.setBorder(4, Color.BLACK);
							btn_home.setText(R.string.result_btn_home, 25);
							btn_home.setSelectAni(true);
							btn_home.setFocusBorder("mm_mainbt_focus.png");
							btn_home.setAct(new Act(thisMenu) {
								@Override
								public void run() {
									super.run();
									menuController.startMenu(thisMenu, menuController.mainMenu, null);
								}
							});
							addDraw(btn_home);
							addTouch(btn_home);

							TextView btn_ok = new TextView("mm_mainbt.png", btn_home.virtualX + 228, 629, 216, 71,
									mainController);
							btn_ok.setBorder(5, Color.BLACK);
							btn_ok.setText(R.string.str_pop_ok, 26);
							btn_ok.setSelectAni(true);
							btn_ok.setFocusBorder("mm_mainbt_focus.png");
							btn_ok.setAct(new Act(thisMenu) {
								@Override
								public void run() {
									super.run();
									menuController.mapMenu.startCloudGarden();

								}
							});
							addDraw(btn_ok);

							// Focus lands on the group's current button, which the group handler
							// sets.
							View[][] btns = { { btn_team, btn_upgrade, btn_home, btn_ok } };
							focusOn(btnHandler.createGroup(btns).getCur());

							addTouch(btn_ok);
						} else {
							// Default layout for stage and hard modes: team at 190, upgrade at
							// 418, home at 646, next or retry at 874.
							TextView btn_team = new TextView("mm_mainbt.png", 190, 629, 216, 71, mainController);
							btn_team.setBorder(4, Color.BLACK);
							btn_team.setText(R.string.main_btn_01, 26);
							btn_team.setSelectAni(true);
							btn_team.setFocusBorder("mm_mainbt_focus.png");
							btn_team.setAct(new Act(thisMenu) {
								@Override
								public void run() {
									super.run();
									menuController.startMenu(thisMenu, menuController.teamMenu, null);
								}
							});
							addDraw(btn_team);
							addTouch(btn_team);

							TextView btn_upgrade = new TextView("mm_mainbt.png", 418, 629, 216, 71, mainController);
							btn_upgrade.setBorder(4, Color.BLACK);
							btn_upgrade.setText(R.string.main_btn_02, 26);
							btn_upgrade.setSelectAni(true);
							btn_upgrade.setFocusBorder("mm_mainbt_focus.png");
							btn_upgrade.setAct(new Act(thisMenu) {
								@Override
								public void run() {
									super.run();
									menuController.startMenu(thisMenu, menuController.upgradeMenu, null);
								}
							});
							addDraw(btn_upgrade);
							addTouch(btn_upgrade);

							TextView btn_home = new TextView("mm_mainbt.png", 646, 629, 216, 71, mainController);
							btn_home.setBorder(4, Color.BLACK);
							btn_home.setText(R.string.result_btn_home, 25);
							btn_home.setSelectAni(true);
							btn_home.setFocusBorder("mm_mainbt_focus.png");
							btn_home.setAct(new Act(thisMenu) {
								@Override
								public void run() {
									super.run();
									menuController.startMenu(thisMenu, menuController.mainMenu, null);
								}
							});
							addDraw(btn_home);
							addTouch(btn_home);

							// Retry first checks pass access; if the stage isn't passable and
							// mainController reports a pass platform, it shows the pass popup and
							// stops, otherwise it runs the inner act.
							retryAct = new Act(thisMenu) {
								@Override
								public void run() {
									super.run();
									Act act = new Act() {
										@Override
										public void run() {
											super.run();
											// The next field run gets the same map, stage design
											// and game mode as this one.
											nextParam.put("mapNum", mapNum);
											nextParam.put("stageDesign", stageDesign);
											nextParam.put("gameMode", gameMode);

											// Hard retries pass on the HardInfo given to this
											// menu.
											if (FieldMenu.isHard()) {
												HardInfo info = (HardInfo) preParam.get("hardInfo");
												nextParam.put("hardInfo", info);
											}

											// If checkRunStage refuses, the field menu is not
											// started.
											if (!stageDesign.checkRunStage(mainController))
												return;
											menuController.startMenu(thisMenu, menuController.fieldMenu, nextParam);
										}
									};
									if (FieldMenu.isHard()) {
										// On a platform without passes the missing pass is ignored
										// and the retry still runs.
										if (!menuController.stageHardMenu.checkPass(stageDesign)) {

											if (mainController.isPassPlatform()) {
												menuController.stageHardMenu.showPassPop();
												return;
											}
										}
										act.run();
									} else {
										if (!menuController.stageMenu.checkPass(stageDesign)) {
											if (mainController.isPassPlatform()) {
												menuController.stageMenu.showPassPop();
												return;
											}
										}
										act.run();
									}
								}
							};

							TextView btn_next;
							// A win offers next, which returns to the stage select (hard or
							// normal) for this map; a loss offers retry.
							if (win) {
								btn_next = new TextView("mm_mainbt.png", 874, 629, 216, 71, mainController);
								btn_next.setBorder(4, Color.BLACK);
								btn_next.setText(R.string.main_btn_start, 26, true);
								btn_next.setFocusBorder("mm_mainbt_focus.png");
								btn_next.setSelectAni(true);
								btn_next.setAct(new Act(thisMenu) {
									@Override
									public void run() {
										super.run();
										nextParam.put("mapNum", mapNum);

										if (FieldMenu.isHard()) {
											menuController.startMenu(thisMenu, menuController.stageHardMenu,
													nextParam);
											return;
										}

										menuController.startMenu(thisMenu, menuController.stageMenu, nextParam);
									}
								});
							} else {
								btn_next = new TextView("mm_mainbt.png", 874, 629, 216, 71, mainController);
								btn_next.setBorder(4, Color.BLACK);
								btn_next.setText(R.string.result_btn_retry, 26);
								btn_next.setSelectAni(true);
								btn_next.setFocusBorder("mm_mainbt_focus.png");
								// The same retryAct instance is reused by updateAuto, so auto
								// replay goes through the same pass checks.
								btn_next.setAct(retryAct);

							}
							addDraw(btn_next);
							addTouch(btn_next);

							// Focus starts on next/retry so OK repeats the loop without moving
							// focus.
							View[][] btns = { { btn_team, btn_upgrade, btn_home, btn_next } };
							btnHandler.createGroup(btns).setCur(btn_next);
							focusOn(btn_next);
						}
					}
				}

			}
		}
	}

	/**
	 * Only stages in Define.runCountStageList have a run count; others return false without asking
	 * the server.
	 */
	public boolean canRunStage(int stageNum) {
		if (Define.runCountStageList.contains(stageNum)) {
			String cntStr = serverController.getStageRunCnt(stageNum);
			// The server count must be a decimal integer; other text makes parseInt throw
			// NumberFormatException.
			int cnt = Integer.parseInt(cntStr);
			return cnt > 0;
		} else {
			return false;
		}
	}

	/**
	 * Returns to the dungeon menu with this menu's nextParam and a false flag.
	 */
	public void startDungeon() {
		menuController.startMenu(thisMenu, menuController.dungeonMenu, nextParam, false);
	}

	/**
	 * The PVP ranking must load first; on a NetworkError the error is shown and the menu does not
	 * change.
	 */
	public void startPvp() {
		String listData = "";
		try {
			listData = serverController.getPvpRanking();
		} catch (NetworkError e) {
			menuController.showNetworkError(true, e.getMessage());
			return;
		}

		nextParam.put("listData", listData);
		menuController.startMenu(thisMenu, menuController.pvpMenu, nextParam);
	}

	/**
	 * Credits bonus rubies and shows them in the left panel after 2000 ms; titleStrId picks the
	 * panel heading.
	 */
	public void createLevelRuby(int bonus, int titleStrId) {
		// A zero bonus shows nothing and credits nothing.
		if (bonus == 0)
			return;
		// Uses the same left slot (x 71) as createBonusItem with bRight false, and rubyBack holds
		// only the latest panel.
		rubyBack = new View("gr_bonuspopup.png", 71, 95, 351, 245, mainController);
		rubyBack.setVisible(false);
		DelayAct delayAct = new DelayAct(thisMenu) {
			@Override
			public void run() {
				super.run();
				rubyBack.setVisible(true);
			}
		};
		delayAct.setDelay(2000);
		setDelayAct(delayAct);
		addDraw(rubyBack);

		TextView tv2 = new TextView(107, 26, 207, 40, mainController);
		tv2.setTextColor(Color.YELLOW);
		tv2.setText(titleStrId, 26);
		rubyBack.addView(tv2);

		TextView bonus2 = new TextView(22, 57, 69, 24, mainController);
		bonus2.setText(R.string.bonus, 20);
		rubyBack.addView(bonus2);

		View ruby = new View("ch_rubyicon1.png", 63, 102, 143, 103, mainController);
		rubyBack.addView(ruby);

		TextView tv4 = new TextView(185, 120, 100, 70, mainController);
		tv4.setTextColor(Color.BLACK);
		tv4.setText("x " + bonus, 45);
		rubyBack.addView(tv4);

		// Rubies are credited at once, while the panel appears only after the delay; a network
		// failure shows the error after the local increase.
		try {
			userInfo.increaseRuby(bonus);
			mainController.serverController.putUserPayRuby("레벨업:", bonus);
		} catch (NetworkError e) {
			menuController.showNetworkError(true, e.getMessage());
			return;
		}
	}

	/**
	 * Builds one CharPlace per team member, applies charExp to each, and sets the level-up display
	 * and the win or beaten pose.
	 */
	public void createChars(long charExp, boolean bWin) {
		// Team size must be 1 to 5, since it indexes placeXArr at size minus one and takes that
		// many characters from the front of charList.
		int teamCnt = userInfo.getSelectCnt();

		placeList = new ArrayList<CharPlace>();
		float mp_x = placeXArr[teamCnt - 1];
		// A copy of the first teamCnt characters; the CharData objects themselves are shared, so
		// experience goes to the user's characters.
		ArrayList<CharData> teamList = new ArrayList<CharData>(userInfo.data02.charList.subList(0, teamCnt));
		for (int i = 0; i < teamList.size(); i++) {
			final CharData cd = teamList.get(i);
			CharPlace cp = new CharPlace("mm_chpoint.png", mp_x + i * 190, 504, 143, 51, mainController);
			cp.setCharData(cd, "result");
			placeList.add(cp);
			int selectLevel = cd.getCurLvl();
			long curExp = cd.exp;

			// upExpChar changes cd in place and returns the number of levels gained, which is also
			// reported to the character level quest.
			int upCnt = upExpChar(cd, charExp);
			mainController.questHandler.checkArrive(upCnt, QuestHandler.QUEST_NUM.CHAR_LEVEL);

			// Level before plus levels gained, e.g. level 7 with 2 level-ups shows 7 to 9.
			int endLevel = selectLevel + upCnt;

			// The arrow shows only when the stored experience changed, e.g. not when charExp is 0.
			if (curExp != cd.exp) {
				cp.showArrow(bWin);
			}
			cp.setLevelUp(selectLevel, endLevel);

			// Losing shows the beaten motion once, except in ranking mode, which always counts as
			// a win.
			if (!bWin && !FieldMenu.isRanking()) {
				cp.aChar.setMotion(Char.CHAR_STATE_BEATEN);
				cp.aChar.setOnce(true);
			}

		}

	}

	/**
	 * Adds experience to a character, carrying any surplus through level-ups until it fits below
	 * maxExp or the max level is reached.
	 */
	public int upExpChar(CharData cd, long addExp) {
		int cnt = 0;

		int selectLevel = cd.getCurLvl();

		// When the character already is or becomes max level, the loop ends without adding the
		// leftover experience.
		for (int i = selectLevel; i < cd.getMaxLvl(); i++) {
			long endExp = cd.exp + addExp;
			long maxExp = cd.maxExp;
			// E.g. exp 90, maxExp 100, add 30: 120 is not below 100, so 20 carries over and the
			// level rises; if the new maxExp is above 20, exp becomes 20 and cnt is 1.
			if (maxExp > endExp) {
				cd.exp = cd.exp + addExp;
				break;
			} else {
				// The level-up itself is left to cd.levelUp, which the next pass relies on to
				// supply the new maxExp.
				addExp = endExp - maxExp;
				cnt++;
				cd.levelUp();
			}
		}
		return cnt;
	}

	/**
	 * Loads the team textures in the motion createChars will show, so they are ready before the
	 * CharPlace views use them.
	 */
	public void loadImages() {

		ArrayList<CharData> teamList = new ArrayList<CharData>();
		int teamCnt = userInfo.getSelectCnt();

		for (int i = 0; i < teamCnt; i++) {
			teamList.add(userInfo.data02.charList.get(i));
		}

		// "beattack" is loaded for losses, except in ranking mode, which always uses "wait".
		String motion = win ? "wait" : "beattack";
		if (FieldMenu.isRanking()) {
			motion = "wait";
		}
		charResManager.loadAlly(teamList, false, motion);
	}

	/**
	 * Event gold multipliers saved by setGold and read by createBoard for the event badge.
	 */
	int firstStageMul;
	int alreadyStageMul;

	/**
	 * Applies base result gold times the server's event multiplier, and Define.hardGoldMul in hard
	 * mode; credits it to the user and returns the total shown on the board.
	 */
	public long setGold() throws NetworkError {

		boolean isFirstTry = false;

		// First-try status comes from isFirst in stage mode and isFirstHard in hard mode; other
		// modes count as repeats.
		if (FieldMenu.isStage()) {
			isFirstTry = isFirst;
		} else if (FieldMenu.isHard()) {
			isFirstTry = isFirstHard;
		}

		long gold = CalDefine.getResultGold(stageDesign.stageNum, isFirstTry);

		// The server list must hold at least two values: index 0 for first clears, index 1 for
		// repeats.
		ArrayList<Integer> goldMul = serverController.eventStageGold();
		firstStageMul = goldMul.get(0);
		alreadyStageMul = goldMul.get(1);

		// E.g. base gold 100 with a first-clear multiplier of 2 gives 200, which hard mode then
		// multiplies by Define.hardGoldMul.
		int mul = isFirstTry ? firstStageMul : alreadyStageMul;
		long totalGold = gold * mul;

		if (FieldMenu.isHard())
			totalGold *= Define.hardGoldMul;

		userInfo.increaseGold(totalGold);
		return totalGold;
	}

	/**
	 * Computes the medal from play time, stores it for the stage and returns its number for the
	 * board and the story reward check.
	 */
	public int setMedal() {
		long startTime = (long) preParam.get("startTime");
		long endTime = (long) preParam.get("endTime");

		// startTime and endTime must be in the parameters as long values.
		int medal = CalDefine.getMedal(startTime, endTime);
		String medalStr = CalDefine.getMedalStr(medal);

		// A first clear stores the medal and marks the next stage with "T", except at stage 300;
		// it also reports the new-stage quest and resets the stage select's stored stage.
		if (isFirst) {
			userInfo.setMedal(stageDesign.stageNum, medalStr);

			if (stageDesign.stageNum == 300) {
				userInfo.setMedal(stageDesign.stageNum, medalStr);
			} else {
				userInfo.setMedal(stageDesign.stageNum + 1, "T");
			}

			mainController.questHandler.checkArrive(1, QuestHandler.QUEST_NUM.STAGE_NEW);
			menuController.stageMenu.setPreStageNum(0);
		} else {
			// For repeats the stored medal is replaced only when it compares greater than the new
			// medal string, so a string ordering earlier replaces it.
			String tryMedal = userInfo.getMedal(stageDesign.stageNum);
			int compare = tryMedal.compareTo(medalStr);
			boolean bMedal = compare > 0;
			if (bMedal) {
				userInfo.setMedal(stageDesign.stageNum, medalStr);
			}
		}

		return medal;
	}

	/**
	 * 플레이어 레벨업 시작
	 *
	 * @return 레벨업 횟수
	 */
	public int startLevelUp(float exp) {
		// 최대 레벨이거나 추가 경험치가 없는 경우 레벨업 프로세스를 수행하지 않는다.
		if (userInfo.isLevelMax() || exp == 0) {
			// Nothing is animated in this case, and callers see 0 level-ups, so no level bonus is
			// given.
			return 0;
		}

		// Makes updateLevelUp start animating from the next frame.
		bStartLevel = true;

		// Walks the gained experience through successive level thresholds. E.g. exp 80 of 100 plus
		// 50: 130 reaches 100, so levelUpCnt is 1, the carry is 30 and the threshold becomes the
		// next level's; 30 stays below it, so one level and exp 30 are stored.
		float curMaxExp = CalDefine.getMaxExp(userInfo.data01.getLevel());
		float curExp = userInfo.data01.exp;
		resExp = 0;

		levelUpCnt = 0;

		startLevel = userInfo.data01.getLevel();

		// add 계산해서 나머지 exp와 levelup 횟수 구하기
		while (true) {
			// curExp is the user's current experience only on the first pass; after a level-up it
			// is 0 and exp holds the carry.
			resExp = curExp + exp;

			if (resExp >= curMaxExp) {
				levelUpCnt++;

				// 최대 레벨에 도달하면 끝
				int level = userInfo.data01.getLevel() + levelUpCnt;
				// At Define.USER_LEVEL_MAX the carry is dropped, so the next pass adds nothing
				// further.
				if (level >= Define.USER_LEVEL_MAX) {
					exp = 0;
				} else {
					exp = resExp - curMaxExp;
				}

				// The next threshold comes from level, the level reached so far.
				curMaxExp = CalDefine.getMaxExp(level);
				curExp = 0;

			} else {

				// 업데이트로 갱신하는게 아닌 바로 레벨업
				userInfo.levelUp(levelUpCnt);
				// The level-up count and leftover are saved at once, not during the animation.
				userInfo.setExp(resExp);

				break;
			}
		}

		// The first bar segment ends durationLevel ms from now.
		endTimeLevel = System.currentTimeMillis() + durationLevel;

		// expRatio
		int size = levelUpCnt + 1;
		// One segment per level gained plus the final one: 1.0 for each full level and resExp /
		// curMaxExp last, e.g. [1.0, 0.3] for one level-up ending at 30 of 100.
		expRatioList = new ArrayList<Float>();
		for (int i = 0; i < size; i++) {
			if (i == size - 1) {
				float ratio = resExp / curMaxExp;
				expRatioList.add(ratio);
			} else {
				expRatioList.add(1.f);
			}
		}

		// The first target is taken off the list now, and updateLevelUp takes the rest one per
		// segment.
		expRatio = expRatioList.remove(0);

		return levelUpCnt;
	}

	/**
	 * Called each frame: fills expBar toward expRatio over durationLevel ms, then moves to the
	 * next segment and level number until levelUpCnt reaches 0.
	 */
	public void updateLevelUp() {
		if (!bStartLevel)
			return;

		float levelRatio = 0;
		long now = System.currentTimeMillis();

		// Time left in the current segment; at or below 0 the segment is finished.
		long gap = endTimeLevel - now;
		if (gap <= 0) {
			levelRatio = expRatio;

			// The last segment stays at its final ratio and the animation stops.
			if (levelUpCnt == 0) {
				stopLevelUp();
			} else {
				// Each finished full segment uses one level-up, takes the next target from the
				// list, restarts the timer and shows the next level number.
				levelUpCnt -= 1;

				levelRatio = expRatio;
				expRatio = expRatioList.remove(0);
				endTimeLevel = System.currentTimeMillis() + durationLevel;

				startLevel++;
				tvLevel.setText("Level " + startLevel, 26);
			}

		} else {
			// E.g. 400 ms left of 1000 gives 1 - 0.4 = 0.6 of the target, so a target of 0.5 fills
			// the bar to 0.3.
			levelRatio = 1f - (float) gap / (float) durationLevel;
			levelRatio *= expRatio;
		}

		// The percent text follows the bar, e.g. 0.3 shows as 30 formatted by
		// UtilFunc.decimalFormat.
		expBar.setScaleX(levelRatio);
		tvExp.setText(UtilFunc.decimalFormat.format(levelRatio * 100) + "%", 14);

	}

	/**
	 * Clearing bStartLevel makes updateLevelUp return early on later frames.
	 */
	public void stopLevelUp() {
		bStartLevel = false;
		expRatio = 0;
	}

	/**
	 * Draws the stage win board: level and animated experience bar, gold, medals, medal covers and
	 * optional growth and event images.
	 */
	public void createBoard(long gold, int medal) {

		// All board pieces use fixed coordinates plus boardOpY, so they move together.
		View back = new View("gr_winpopup2.png", 444, 131 + boardOpY, 395, 206, mainController);
		addDraw(back);

		tvLevel = new TextView(515, 142 + boardOpY, 139, 32, mainController);
		tvLevel.setText("Level" + userInfo.data01.getLevel(), 26);
		addDraw(tvLevel);

		expBack = new RectView(665, 149 + boardOpY, 155, 17, mainController);
		expBack.setColor(Color.WHITE);
		addDraw(expBack);

		// The bar overlays expBack and starts at scale 0; updateLevelUp drives its width.
		expBar = new RectView(expBack.virtualX, expBack.virtualY, expBack.virtualWidth, expBack.virtualHeight,
				mainController);
		expBar.setColor(Color.rgb(255, 178, 0));
		expBar.setScaleX(0);
		addDraw(expBar);

		tvExp = new TextView(expBack.virtualX, expBack.virtualY, expBack.virtualWidth, expBack.virtualHeight,
				mainController);
		tvExp.setTextColor(65, 49, 32);
		tvExp.setText("0.0%", 14);
		addDraw(tvExp);

		TextView rb_text1 = new TextView(510, 224 + boardOpY, 154, 34, mainController);
		rb_text1.setText(R.string.result_gold, 24, true);
		addDraw(rb_text1);

		TextView rb_text2 = new TextView(671, 224 + boardOpY, 144, 32, mainController);
		rb_text2.setTextColor(103, 43, 14);
		rb_text2.setText(UtilFunc.formatLength(gold), 26);
		addDraw(rb_text2);

		TextView rb_text3 = new TextView(510, 284 + boardOpY, 154, 32, mainController);
		rb_text3.setText(R.string.result_medal, 24, true);
		addDraw(rb_text3);

		// Both covers use winboard_bottom.png and z -100 * Define.scaleX; they start hidden via
		// showMedalCover(false).
		boardTop = new View("winboard_bottom.png", back.virtualX + 230, back.virtualY - 1.5f, 175, 145, mainController);
		boardTop.z = -100 * Define.scaleX;
		addDraw(boardTop);
		boardBottom = new View("winboard_bottom.png", back.virtualX + 230, back.virtualY + 189, 175, 50,
				mainController);
		boardBottom.z = -100 * Define.scaleX;
		addDraw(boardBottom);
		// Medals start at medalStartX and are moved each frame by updateMedal.
		medalView = new MedalView(medal, medalStartX, 284 + boardOpY, 38, 38, mainController);
		addDraw(medalView);

		medalView.setMedal(medal);

		showMedalCover(false);

		// At max level the bar is shown full with MAX, since startLevelUp did not start an
		// animation.
		if (userInfo.isLevelMax()) {
			expBar.setScaleX(1f);
			tvExp.setText("MAX", 14);
		}

		if (Define.bGrowthPackage) {
			String fileName;
			fileName = Define.isKR() ? "gr_growth.png" : "gr_growth_eng.png";
			View growth1 = new View(fileName, 737, 101, 183, 47, mainController);
			addDraw(growth1);

			fileName = Define.isKR() ? "gr_growth.png" : "gr_growth_eng.png";
			View growth2 = new View(fileName, 737, 186, 183, 47, mainController);
			addDraw(growth2);
		}

		// The event badge appears only when both gold multipliers from setGold are not 1.
		if (firstStageMul != 1 && alreadyStageMul != 1) {
			String imgStr = resources.getString(R.string.grab_the_gold_img);
			addDraw(new View(imgStr, 802, 163, 85, 86, mainController));
		}
	}

	/**
	 * Hard-mode version of the win board: a hard title replaces the normal one, with level,
	 * experience bar and gold but no medals.
	 */
	public void createBoardHard(long gold) {

		// The shared title from createBase is hidden; the local title below only hides the field
		// for this method.
		title.setVisible(false);
		View hardmode_title = new View("co_title_hard.png", 409, 0, 462, 143, mainController);

		TextView title = new TextView(0, 5, 462, 143, mainController);
		String titleStr = resources.getString(R.string.result_hard_title).replace("$n", "" + stageDesign.stageNum);
		title.setBorder(5, Color.BLACK);
		title.setText(titleStr, 32, true);

		hardmode_title.addView(title);
		addDraw(hardmode_title);

		View back = new View("hardmode_winpopup.png", 444, 131 + boardOpY, 395, 206, mainController);
		addDraw(back);

		tvLevel = new TextView(515, 142 + boardOpY, 139, 32, mainController);
		tvLevel.setText("Level" + userInfo.data01.getLevel(), 26);
		addDraw(tvLevel);

		expBack = new RectView(665, 149 + boardOpY, 155, 17, mainController);
		expBack.setColor(Color.WHITE);
		addDraw(expBack);

		expBar = new RectView(expBack.virtualX, expBack.virtualY, expBack.virtualWidth, expBack.virtualHeight,
				mainController);
		expBar.setColor(Color.rgb(255, 178, 0));
		expBar.setScaleX(0);
		addDraw(expBar);

		tvExp = new TextView(expBack.virtualX, expBack.virtualY, expBack.virtualWidth, expBack.virtualHeight,
				mainController);
		tvExp.setTextColor(65, 49, 32);
		tvExp.setText("0.0%", 14);
		addDraw(tvExp);

		TextView bpText1 = new TextView(510, 254 + boardOpY, 154, 32, mainController);
		bpText1.setText(R.string.result_gold, 24);
		addDraw(bpText1);

		TextView bpText2 = new TextView(671, 254 + boardOpY, 144, 32, mainController);
		bpText2.setTextColor(103, 43, 14);
		bpText2.setText(UtilFunc.formatLength(gold), 26);
		addDraw(bpText2);

		if (userInfo.isLevelMax()) {
			expBar.setScaleX(1f);
			tvExp.setText("MAX", 14);
		}

		if (Define.bGrowthPackage) {
			String fileName;
			fileName = Define.isKR() ? "gr_growth.png" : "gr_growth_eng.png";
			View growth1 = new View(fileName, 737, 121, 183, 47, mainController);
			addDraw(growth1);

			fileName = Define.isKR() ? "gr_growth.png" : "gr_growth_eng.png";
			View growth2 = new View(fileName, 737, 226, 183, 47, mainController);
			addDraw(growth2);
		}

	}

	/**
	 * Null checks are needed because only createBoard creates the covers.
	 */
	public void showMedalCover(boolean bVisible) {
		if (boardTop != null)
			boardTop.setVisible(bVisible);

		if (boardBottom != null)
			boardBottom.setVisible(bVisible);
	}

	public void createBoardCloudGarden(long scoreTemp) {
		long score = scoreTemp;
		long bestScore = 0L;

		if (menuController.cloudGardenMenu.getMyScore().equals("-")) {
			bestScore = 0L;
		} else {
			bestScore = Long.parseLong(menuController.cloudGardenMenu.getMyScore());
		}

		// 둘 다 0점이면 최고 기록 아이콘을 표시하지 않는다.
		boolean bNewBest = !(bestScore > score || bestScore == 0L && score == 0L);
		View back = new View("cloud_resultbox.png", 410, 160 + boardOpY, 461, 135, mainController);
		addDraw(back);

		TextView textView3 = new TextView(0, 17, 234, 42, mainController);
		textView3.setText(R.string.cloudGarden_result_des01, 25, true);
		back.addView(textView3);

		TextView textView4 = new TextView(234, 17, 215, 42, mainController);
		textView4.setTextColor("#672b0e");
		textView4.setText(UtilFunc.formatLength(score), 25);
		back.addView(textView4);

		TextView textView5 = new TextView(0, 76, 234, 42, mainController);
		textView5.setTextColor("#fff03e");
		textView5.setText(R.string.cloudGarden_result_des02, 25, true);
		back.addView(textView5);

		TextView textView6 = new TextView(234, 76, 215, 42, mainController);
		textView6.setTextColor("#b91614");
		textView6.setText(UtilFunc.formatLength(bestScore), 25);
		back.addView(textView6);

		// bNewBest is true when the score is at least the stored best ("-" counts as 0), except
		// when both are 0; e.g. best 500 and score 500 show the icon, best 0 and score 0 do not.
		if (bNewBest) {
			back.addView(new View("cloud_resultbox_besticon.png", 417, 52, 59, 42, mainController));
		}

	}

	/**
	 * Ranking and PVP board: level, experience bar, gold and score, without medals.
	 */
	public void createBoardRanking(long gold, long score) {

		View back = new View("ra_winpopup.png", 444, 131 + boardOpY, 395, 206, mainController);
		addDraw(back);

		tvLevel = new TextView(515, 142 + boardOpY, 139, 32, mainController);
		tvLevel.setText("Level" + userInfo.data01.getLevel(), 26);
		addDraw(tvLevel);

		expBack = new RectView(665, 149 + boardOpY, 155, 17, mainController);
		expBack.setColor(Color.WHITE);
		addDraw(expBack);

		expBar = new RectView(expBack.virtualX, expBack.virtualY, expBack.virtualWidth, expBack.virtualHeight,
				mainController);
		expBar.setColor(Color.rgb(255, 178, 0));
		expBar.setScaleX(0);
		addDraw(expBar);

		tvExp = new TextView(expBack.virtualX, expBack.virtualY, expBack.virtualWidth, expBack.virtualHeight,
				mainController);
		tvExp.setTextColor(65, 49, 32);
		tvExp.setText("0.0%", 14);
		addDraw(tvExp);

		TextView rb_text1 = new TextView(510, 224 + boardOpY, 154, 32, mainController);
		rb_text1.setText(R.string.result_gold, 24, true);
		addDraw(rb_text1);

		TextView rb_text2 = new TextView(671, 224 + boardOpY, 144, 32, mainController);
		rb_text2.setTextColor(103, 43, 14);
		rb_text2.setText(UtilFunc.formatLength(gold), 26);
		addDraw(rb_text2);

		TextView rb_text3 = new TextView(510, 284 + boardOpY, 154, 32, mainController);
		rb_text3.setText(R.string.result_score, 24, true);
		addDraw(rb_text3);

		TextView rb_text4 = new TextView(671, 284 + boardOpY, 144, 32, mainController);
		rb_text4.setTextColor(103, 43, 14);
		rb_text4.setText(UtilFunc.formatLength(score), 24);
		addDraw(rb_text4);

		if (userInfo.isLevelMax()) {
			expBar.setScaleX(1f);
			tvExp.setText("MAX", 14);
		}
	}

	@Override
	public void setRemainImages() {
		// Registers an empty name as this menu's only kept image.
		addRemainImg("");
	}

	/**
	 * Draws the stage image, the full-screen background and the title text view that every mode
	 * handler writes to, so it must run before them.
	 */
	public void createBase() {
		// Dungeons pick the background by day index; other modes use the zero-based stage index,
		// stageNum - 1.
		if (FieldMenu.isDungeon()) {
			StageDungeonDesign stageDesign = (StageDungeonDesign) this.stageDesign;
			bgHandle = menuController.getBgHandle(stageDesign.dayIdx, gameMode);
		} else {
			bgHandle = menuController.getBgHandle(stageDesign.stageNum - 1, gameMode);
		}

		View back = new View(bgHandle, 399, 129, 482, 255, mainController);
		addDraw(back);

		View base = new View(getTempImgHandle("image/menu/1_main/mm_bg.jpg"), 0, 0, 1280, 720, mainController);
		addDraw(base);

		title = new TextView("co_title.png", 449, 33, 407, 61, mainController);
		addDraw(title);
	}

	@Override
	public void update() {
		// Per frame: experience bar, medal movement, team frames, bonus character, then the auto
		// countdown.
		super.update();

		updateLevelUp();
		updateMedal();
		updateCharPlace();
		updateBonusChar();
		updateAuto();
	}

	/**
	 * Counts down once per second while the auto overlay exists; when the shown count is 0 or less
	 * it queues retryAct and drops the overlay.
	 */
	public void updateAuto() {
		if (autoTvBackDim != null) {
			long now = System.currentTimeMillis();

			// The first call only records the time, so the first number appears a second later.
			if (preAutoTime == 0)
				preAutoTime = now;

			// E.g. starting at 3 the display shows 3, 2, 1, 0, and on the tick that shows 0 the
			// retry is queued.
			if (now - preAutoTime > 1000) {

				tvAutoCount.setText("" + autoCnt, 27);
				if (autoCnt <= 0) {
					addEvent(retryAct);
					autoTvBackDim = null;
				}
				// Lowered after display, so the value shown is the one checked.
				autoCnt--;
				preAutoTime = now;
			}
		}

	}

	@Override
	public void check() {
		// Lets the team characters run their own check after the base menu's.
		super.check();
		checkChars();
	}

	public void checkChars() {
		if (placeList == null)
			return;
		for (int i = 0; i < placeList.size(); i++) {
			// Assumes every CharPlace has its aChar set, which createChars does through
			// setCharData.
			placeList.get(i).aChar.check();
		}
	}

	public void updateBonusChar() {
		if (bonusChar != null)
			bonusChar.update();
	}

	/**
	 * placeList is null until createChars runs.
	 */
	public void updateCharPlace() {
		if (placeList == null)
			return;
		for (int i = 0; i < placeList.size(); i++) {
			placeList.get(i).updateFrame();
		}
	}

	public void updateMedal() {
		if (medalView != null)
			medalView.moveMedal();
	}

	@Override
	public void draw(float[] mtrx) {
		// Team characters are drawn over the base views.
		super.draw(mtrx);

		drawCharPlaces(mtrx);

		// While the auto overlay is shown it is drawn on top and the focus border is not drawn.
		if (autoTvBackDim != null)
			autoTvBackDim.draw(mtrx);
		else
			drawFocus();

	}

	public void drawCharPlaces(float[] mtrx) {
		if (placeList == null)
			return;
		for (int i = 0; i < placeList.size(); i++) {
			placeList.get(i).draw(mtrx);
		}
	}

	@Override
	public boolean setOnBack() {
		// Binds the hidden back button to return to the main menu, except after the first stage
		// 100 clear, while its story scene is pending.
		btnHiddenBack.setAct(new Act() {
			@Override
			public void run() {
				super.run();
				if (!bFirstClear100) {
					startPrev();
				}
			}
		});
		// Returns false after binding the act.
		return false;
	}

	@Override
	public void startPrev() {
		// Going back always leads to the main menu, whatever mode was played.
		menuController.startMenu(thisMenu, menuController.mainMenu, null);
	}

	@Override
	public void loadTextures() {
		super.loadTextures();
	}

	@Override
	public void destroy() {
		super.destroy();
		// Clears these first-clear and story flags after the base destroy.
		bClear260 = false;
		bClear240 = false;
		bClear200 = false;
		isFirst = false;
		bFirstClear100 = false;
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		Log.i("KeyListener", "keyCode" + keyCode);

		// Any key during the auto countdown only cancels it; the key is not passed on.
		if (autoTvBackDim != null) {
			stopAuto();
			return;
		}

		// Arrow keys move focus in the button groups and OK runs the focused button's act.
		if (Define.curKeyMap.OK == keyCode) {
			btnHandler.select();
		} else if (Define.curKeyMap.UP == keyCode) {
			btnHandler.up();
		} else if (Define.curKeyMap.DOWN == keyCode) {
			btnHandler.down();
		} else if (Define.curKeyMap.LEFT == keyCode) {
			btnHandler.left();
		} else if (Define.curKeyMap.RIGHT == keyCode) {
			btnHandler.right();
		} else if (Define.curKeyMap.RED == keyCode || Define.curKeyMap.GREEN == keyCode
				|| Define.curKeyMap.YELLOW == keyCode || Define.curKeyMap.BLUE == keyCode) {
			// 컬러 키는 무시
		} else if (Define.curKeyMap.BACK == keyCode) {
			// Back goes through the hidden button so the act bound in setOnBack decides.
			btnHiddenBack.activate();
		} else if (Define.curKeyMap.EXIT == keyCode) {
			// The medal covers are hidden before the exit prompt is shown.
			showMedalCover(false);
			menuController.showFinish();
		}
	}
}
