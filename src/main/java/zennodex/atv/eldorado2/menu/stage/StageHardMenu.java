/*
 * Shows the hard-mode stage grid for one map: a background and map panel, twenty stage buttons
 * whose states come from hardInfo.tryNum, a back button, and a notice image for maps in the
 * no-attack golden-man range. init must receive "hardInfo" and "mapNum" in its parameter before
 * the create methods run, because they read both. Selecting a stage checks the user's try stage,
 * then checkPass, and either starts the field menu in game mode 4 or shows a pass popup. Remote
 * keys move focus through btnHandler.
 */
package zennodex.atv.eldorado2.menu.stage;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.map.hard.HardInfo;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class StageHardMenu extends Menu implements AdStageMenu {
	int mapNum;
	HardInfo hardInfo;
	public StageBtn preStageBtn;
	PassAdPop passAdPop;
	/**
	 * Stage last started from this menu. init does not reset it, so re-entering the menu focuses
	 * that stage's button.
	 */
	public int preStageNum;
	public View imgNoAttackGoldenMan;

	public StageHardMenu(MainController mainController) {
		super(mainController);
		dirName = "3_stage";
	}

	@Override
	public void init(MenuParam param) {
		super.init(param);

		hardInfo = (HardInfo) param.get("hardInfo");

		mapNum = (Integer) param.get("mapNum");
		// Cleared so that createBtns can look up the button for preStageNum afresh.
		preStageBtn = null;

		createBase();
		createBtns();
		createUserView();
		createNoAttackGoldenMan();
	}

	public void createNoAttackGoldenMan() {
		// A map's stage numbers start at (mapNum-1)*STAGE_PER_MAP+1 and span STAGE_PER_MAP stages;
		// if STAGE_PER_MAP were 20, map 3 would cover 41 to 60. The notice shows only when both
		// ends lie inside the configured golden-man range.
		int minStageNum = 0 + (mapNum - 1) * Define.STAGE_PER_MAP + 1;
		int maxStageNum = 0 + (mapNum - 1) * Define.STAGE_PER_MAP + 1 + Define.STAGE_PER_MAP - 1;

		boolean visible = false;
		if (Define.noAttackGoldenManStageMin <= minStageNum && minStageNum <= Define.noAttackGoldenManStageMax
				&& Define.noAttackGoldenManStageMin <= maxStageNum && maxStageNum <= Define.noAttackGoldenManStageMax) {
			visible = true;
		}
		imgNoAttackGoldenMan = new View(resources.getString(R.string.ss_goldmaninfo), 0, 566, 413, 134, mainController);
		imgNoAttackGoldenMan.setVisible(visible);
		addDraw(imgNoAttackGoldenMan);
	}

	public void setPreStageNum(int preStageNum) {
		this.preStageNum = preStageNum;
	}

	public void createBtns() {
		int tryNum = hardInfo.tryNum;

		// The grid is fixed at 4 rows of 5 buttons, and btns2d keeps them in that layout for the
		// button group's navigation.
		final StageBtn[][] btns2d = new StageBtn[4][5];
		StageBtn tryStageBtn = null;

		for (int i = 0; i < 4; i++) {
			float y = 147 + i * 111;
			// Odd rows shift 64 px right, giving a staggered layout. Columns are 128 px apart
			// starting at x 516, and rows are 111 px apart starting at y 147.
			float offsetX = i % 2 == 0 ? 0 : 64;
			for (int j = 0; j < 5; j++) {
				StageBtn stageBtn = new StageBtn(516 + j * 128 + offsetX, y, 113, 129, this);
				// idx is the zero-based index into Define.stageDesigns, so the stage number is idx
				// + 1. That is why preStageNum is compared with idx + 1.
				int idx = ( mapNum - 1 ) * Define.STAGE_PER_MAP + ( i * 5 + j );
				stageBtn.setDesign(Define.stageDesigns.get( idx ));

				if (preStageNum == idx + 1)
				{
					preStageBtn = stageBtn;
				}

				String state = "";

				int stageNum = i * 5 + j + 1 + (mapNum - 1) * Define.STAGE_PER_MAP;

				// Stages below hardInfo.tryNum are cleared ("D"), the try stage is "T", and later
				// stages are locked ("X"). For example, tryNum 45 on a map covering 41–60 gives
				// 41–44 "D", 45 "T" and 46–60 "X".
				if (stageNum < tryNum) {
					state = "D";
				} else if (stageNum == tryNum) {
					state = "T";
				} else {
					state = "X";
				}

				stageBtn.setState(state);

				if (state.equals("T")) {
					tryStageBtn = stageBtn;
				}

				// Design and map number are stored as tags because the handler reads them back
				// with getTag when the button is activated.
				Act act = new Act(thisMenu) {
					@Override
					public void run() {
						super.run();
						// The stage is compared with the user's try stage from
						// ServerController.userInfo, not with hardInfo. A stage at or above it
						// shows the stage_hard_need_normal_clear message and stops.
						final int tryNum = ServerController.userInfo.getTryStageNum();
						final StageDesign design = (StageDesign) getTag("stageDesign");
						final int mapNum = (Integer) getTag("mapNum");

						if (design.stageNum >= tryNum) {
							menuController.showMessage(R.string.stage_hard_need_normal_clear);
							return;
						}

						Act act = new Act() {
							@Override
							public void run() {
								super.run();
								StageDesign design = (StageDesign) getTag("design");
								int mapNum = (Integer) getTag("mapNum");
								startHardStage(design, mapNum, hardInfo);
							}
						};

						act.putTag("design", design);
						act.putTag("mapNum", mapNum);

						// When checkPass fails, the pass popup appears only on a pass platform;
						// elsewhere, selecting the stage does nothing.
						if (checkPass(design)) {
							act.run();
						} else if (mainController.isPassPlatform()) {
							showPassPop();
						}
					}
				};
				act.putTag("stageDesign", stageBtn.stageDesign);
				act.putTag("mapNum", mapNum);
				stageBtn.setAct(act);

				stageBtn.setSelectAni(true);

				addDraw(stageBtn);
				btns2d[i][j] = stageBtn;
			}
		}

		TextView prevBtn = new TextView("co_leftbt.png", 532, 629, 216, 71, mainController);
		prevBtn.setFocusBorder("co_leftbt_focus.png");
		prevBtn.setSelectAni(true);
		prevBtn.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				startPrev();
			}
		});
		TextView prevText = new TextView(56, 11, 144, 43, mainController);
		prevText.setBorder(5, Color.BLACK);
		prevText.setText(R.string.btn_prev, 26);
		prevBtn.addView(prevText);
		this.addDraw(prevBtn);
		this.addTouch(prevBtn);

		ButtonGroup mapBtnGroup = btnHandler.createGroup(btns2d);
		View firstTab = null;
		firstTab = mapBtnGroup.getCur();

		// Initial focus goes to the last started stage, then the try stage, then the group's
		// current button.
		if (preStageBtn != null) {
			focusOn(preStageBtn);
			mapBtnGroup.setCur(preStageBtn);
		} else if (tryStageBtn != null) {
			focusOn(tryStageBtn);
			mapBtnGroup.setCur(tryStageBtn);
		} else {
			focusOn(firstTab);
		}

		View[][] backBtns = new View[1][1];
		backBtns[0][0] = prevBtn;

		ButtonGroup backBtnGroup = btnHandler.createGroup(backBtns);

		// Links the stage grid and the single back button vertically, so up and down move between
		// them.
		btnHandler.linkGroupVer(mapBtnGroup, backBtnGroup);
	}

	@Override
	public void showPassAdPop(Act act) {
		passAdPop = new PassAdPop(332, 148, 616, 419, mainController, this, act);
		this.menuController.showPop(passAdPop);
	}

	@Override
	public boolean checkPass(StageDesign design)
	{
		// Only the current try stage is gated, and any other stage passes at once. For the try
		// stage, a server answer of "true" passes; otherwise stages below Define.passStage still
		// pass (a passStage of 10 lets try stage 8 through). A NetworkError leaves the result
		// false.
		int tryStage = hardInfo.tryNum;
		int curStage = design.stageNum;

		if (tryStage != curStage) {
			return true;
		}

		boolean rtn = false;

		try {
			String pass = serverController.checkPass();
			if (pass.equals("true")) {
				rtn = true;
			} else if (design.stageNum < Define.passStage) {
				rtn = true;
			}
		} catch (NetworkError e) {
			e.printStackTrace();
		}

		return rtn;
	};

	@Override
	public void showPassPop() {
		// Reuses the normal stage menu's popup and makes its ad button visible when it has one.
		PassPop passPop = menuController.stageMenu.createPassPop(true);

		if (passPop.btnAd != null) {
			passPop.btnAd.setVisible(true);
		}

		menuController.showPop(passPop);
	}

	public void startHardStage(StageDesign stageDesign, int mapNum, HardInfo hardInfo) {
		// Storing the stage number lets the next visit to this menu focus the same button.
		setPreStageNum(stageDesign.stageNum);

		thisMenu.nextParam.put("stageDesign", stageDesign);
		thisMenu.nextParam.put("mapNum", mapNum);
		// Game mode 4 and hardInfo travel to the field menu in nextParam.
		thisMenu.nextParam.put("gameMode", 4);
		thisMenu.nextParam.put("hardInfo", hardInfo);
		menuController.startMenu(thisMenu, menuController.fieldMenu, thisMenu.nextParam);
	}

	@Override
	public void startPrev() {
		menuController.startMenu(thisMenu, menuController.mapHardMenu, null);
	}

	public void createBase() {
		View bg = new View("hardmode_stage.jpg", 0, 0, 1280, 720, mainController);
		this.addDraw(bg);

		View mapBg = new View("ss_map" + mapNum + ".png", 51, 229, 453, 338, mainController);

		TextView mapName = new TextView(116, 219, 183, 43, mainController);
		// mapNum is 1-based, hence the mapNames index mapNum - 1.
		mapName.setText("[Hard] " + Define.mapNames.get(mapNum - 1), 22);
		mapBg.addView(mapName);

		this.addDraw(mapBg);
	}

	@Override
	public void update() {
		super.update();
	}

	@Override
	public void draw(float[] screenSize) {
		super.draw(screenSize);
		// Focus is drawn after the menu contents so it appears on top.
		this.drawFocus();
	}

	@Override
	public boolean setOnBack() {
		// The hidden back button leads to the hard map menu, and BACK in onKeyDown activates it.
		this.btnHiddenBack.setAct(new Act() {
			@Override
			public void run() {
				super.run();
				startPrev();
			}
		});
		return false;
	}

	@Override
	public void loadTextures() {
		super.loadTextures();
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		Log.i("KeyListener", "keyCode" + keyCode);
		// OK and the arrow keys go to btnHandler. Colour keys are ignored, and EXIT shows the
		// finish prompt.
		if (Define.curKeyMap.OK == keyCode) {
			this.btnHandler.select();
		} else if (Define.curKeyMap.UP == keyCode) {
			this.btnHandler.up();
		} else if (Define.curKeyMap.DOWN == keyCode) {
			this.btnHandler.down();
		} else if (Define.curKeyMap.LEFT == keyCode) {
			this.btnHandler.left();
		} else if (Define.curKeyMap.RIGHT == keyCode) {
			this.btnHandler.right();
		} else if (Define.curKeyMap.RED == keyCode) {

		} else if (Define.curKeyMap.GREEN == keyCode) {

		} else if (Define.curKeyMap.YELLOW == keyCode) {

		} else if (Define.curKeyMap.BLUE == keyCode) {

		} else if (Define.curKeyMap.BACK == keyCode) {
			btnHiddenBack.activate();
		} else if (Define.curKeyMap.EXIT == keyCode) {
			menuController.showFinish();
		}
	}
}
