/*
 * Runs an in-field tutorial as a numbered step machine. The constructor reads and removes the
 * bGuide flag from the menu parameters. Outside guide mode every enable and update flag is set
 * true and the other methods return at once; in guide mode they all start false and step starts at
 * 1. init must run once the field and its control view exist, because it caches them and builds
 * the six overlay views that draw and update rely on. update then runs each frame: each step shows
 * at most one overlay, flips the public flags, and waits for a game condition or a scheduled
 * DelayAct before it moves on.
 */
package zennodex.atv.eldorado2.menu.field.guide;

import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.character.Our;
import zennodex.atv.eldorado2.character.Your;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.atv.eldorado2.menu.field.controller.CharView;
import zennodex.atv.eldorado2.menu.field.controller.ControlView;
import zennodex.atv.eldorado2.menu.field.enemy.StageEnemyCreator;
import zennodex.rgui.MainController;
import zennodex.rgui.act.DelayAct;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;

import org.json.JSONException;

public class GuideController {

	public boolean bGuide;
	public FieldMenu fieldMenu;

	/**
	 * The trailing numbers match the yu_contents_N image that createGuideView loads into each
	 * view.
	 */
	public View guideCharMineralView;	//1
	public View guideCharView;			//2
	public View guideMeteorView;		//3
	public View guideMineralView;		//4
	public View guideCharView2;			//5
	public View guideMissileView;		//6

	public boolean bUpdateEnemyCreator;
	public boolean bUpdateChar;

	public boolean bUpdateMineral;
	public boolean bGuideMineral;

	public boolean bUpdateMissile;
	public boolean bGuideMissile;

	public boolean bGuideChar;

	public StageEnemyCreator enemyCreator;

	public boolean bGuideMeteor;
	public MainController mainController;
	public GuideController(FieldMenu fieldMenu, MenuParam param) {
		this.fieldMenu = fieldMenu;
		mainController = fieldMenu.mainController;
		if(param.containsKey("bGuide")) {
			bGuide = (boolean) param.get("bGuide");
			// Removing the key means later reads of this same parameter map no longer find the
			// flag.
			param.map.remove("bGuide");
		}

		// Every gate is the inverse of bGuide, so normal play has everything on, while the guide
		// starts with everything off and switches parts on step by step.
		enableGuideChar(!bGuide);
		enableGuideMeteor(!bGuide);
		enableGuideMineral(!bGuide);
		enableGuideMissile(!bGuide);
		setUpdateMineral(!bGuide);
		setUpdateMissile(!bGuide);
		setUpdateChar(!bGuide);

		setUpdateEnemyCreator(!bGuide);

		try {
			// getInt throws JSONException if an index is missing or not an int, and then the fixed
			// numbers 1 and 11 are used. charData2 is the unit that checkOurEcho looks for.
			charData = new CharData(Define.guideCharNumArr.getInt(0), ServerController.userInfo.data02);
			charData2 = new CharData(Define.guideCharNumArr.getInt(1), ServerController.userInfo.data02);
		} catch (JSONException e) {
			charData = new CharData(1, ServerController.userInfo.data02);
			charData2 = new CharData(11, ServerController.userInfo.data02);
		}

		// Outside guide mode step stays 0, but update returns early before it is ever read.
		if(bGuide) {
			step = 1;
		}
	}

	/**
	 * Only in guide mode does this cache the enemy creator, control view and first character
	 * button, and build the overlays. Without it, draw and update would hit null fields.
	 */
	public void init() {
		if(!bGuide) {
			return;
		}
		enemyCreator = (StageEnemyCreator) fieldMenu.field.enemyCreator;
		controlView = fieldMenu.fieldController;
		charView = controlView.charViews.get(0);

		// The missile gauge starts full.
		controlView.missileView.curGageFrame = controlView.missileView.gageMaxFrame;
		createGuideView();
	}

	public void draw(float[] mtx) {
		if(!bGuide) {
			return;
		}
		guideMineralView.draw(mtx);

		guideMissileView.draw(mtx);
		guideCharView.draw(mtx);
		guideCharMineralView.draw(mtx);

		guideMeteorView.draw(mtx);
		guideCharView2.draw(mtx);
	}

	/**
	 * Outside Korea "a.png" becomes "a_eng.png"; only the first ".png" and any later ones are all
	 * replaced, so paths should contain it once.
	 */
	public String getCountryImg(String nmImg) {
		if(!Define.isKR()) {
			return nmImg.replace(".png", "_eng.png");
		}
		return nmImg;
	}
	public void createGuideView() {
		// Six full-screen 1280x720 overlays at the origin, all hidden until a step shows one.
		guideCharMineralView = new View(fieldMenu.getTempImgHandle(getCountryImg("image/menu/4_field_guide/yu_contents_1.png")),
				0, 0, 1280, 720, mainController);
		guideCharMineralView.setVisible(false);

		guideCharView = new View(fieldMenu.getTempImgHandle(getCountryImg("image/menu/4_field_guide/yu_contents_2.png")),
				0, 0, 1280, 720, mainController);
		guideCharView.setVisible(false);

		guideMeteorView = new View(fieldMenu.getTempImgHandle(getCountryImg("image/menu/4_field_guide/yu_contents_3.png")),
				0, 0, 1280, 720, mainController);
		guideMeteorView.setVisible(false);

		guideMineralView = new View(fieldMenu.getTempImgHandle(getCountryImg("image/menu/4_field_guide/yu_contents_4.png")),
				0, 0, 1280, 720, mainController);
		guideMineralView.setVisible(false);

		guideCharView2 = new View(fieldMenu.getTempImgHandle(getCountryImg("image/menu/4_field_guide/yu_contents_5.png")),
				0, 0, 1280, 720, mainController);
		guideCharView2.setVisible(false);

		guideMissileView = new View(fieldMenu.getTempImgHandle(getCountryImg("image/menu/4_field_guide/yu_contents_6.png")),
				0, 0, 1280, 720, mainController);
		guideMissileView.setVisible(false);
	}

	public void hideAllView() {
		guideCharMineralView.setVisible(false);
		guideCharView.setVisible(false);
		guideMeteorView.setVisible(false);
		guideMineralView.setVisible(false);
		guideCharView2.setVisible(false);
		guideMissileView.setVisible(false);
	}

	public CharView charView;
	public Your your;
	public Our our;
	public ControlView controlView;
	public CharData charData2;
	public CharData charData;
	public int step;
	/**
	 * Steps 1, 10 and 11 act on their first frame and advance. The others wait for a condition.
	 * Step 9 is only left when a DelayAct sets step to 10, and step 13 has no branch, so the guide
	 * then stops changing anything.
	 */
	public void update() {
		if(!bGuide) {
			return;
		}
		if(step == 1) {	//미네랄 도움말
			hideAllView();
			guideCharMineralView.setVisible(true);
			setUpdateMineral(true);
			step=2;
		}
		else if(step == 2) { //미네랄 채워지기까지 대기
			// Waits until the current mineral count reaches 30.
			if(controlView.mineralView.mineralCur >= 30) {
				hideAllView();
				setUpdateMineral(false);
				guideCharView.setVisible(true);
				enableGuideChar(true);
				step=3;
			}
		}
		else if(step == 3) {	//케릭터 도움말
			// Waits for ourList to hold at least two entries; the one at index 1 is kept as our.
			if(fieldMenu.field.ourList.size() >= 2) {
				hideAllView();
				enableGuideChar(false);
				setUpdateChar(true);
				setUpdateMineral(true);
				our = (Our) fieldMenu.field.ourList.get(1);
				// One enemy spawns now and is tracked in your, and a second spawns 3000 ms later
				// without being tracked.
				your = enemyCreator.createRandYour();

				DelayAct act = new DelayAct(fieldMenu) { //3초뒤
					@Override
					public void run() {
						super.run();
						enemyCreator.createRandYour();
					}
				};
				act.setDelay(3000);
				fieldMenu.setDelayAct(act);

				step=4;
			}
		}
		else if(step == 4) {
			if(your != null) {
				// Advances once the tracked enemy has stopped moving.
				if(!your.isMove()) {
					hideAllView();
					setUpdateChar(false);
					guideMeteorView.setVisible(true);
					enableGuideMeteor(true);
					step = 5;
				}
			}
		}
		else if(step == 5) {
			// Waits until the meteor button is disabled, which MeteorView does once its count hits
			// zero.
			if(!fieldMenu.meteorView.enableMeteor) {
				hideAllView();
				enableGuideMeteor(false);
				setUpdateChar(true);
				DelayAct act = new DelayAct(fieldMenu){ //4초 후
					@Override
					public void run() {
						super.run();
						enemyCreator.createRandYour();
					}
				};
				act.setDelay(4000);
				fieldMenu.setDelayAct(act);
				DelayAct act2 = new DelayAct(fieldMenu){ //8초 후
					@Override
					public void run() {
						super.run();
						your = enemyCreator.createRandYour();
					}
				};
				act2.setDelay(8000);
				fieldMenu.setDelayAct(act2);
				// your is cleared so that step 6 waits for the enemy spawned by the 8000 ms act;
				// the 4000 ms spawn is not tracked.
				your = null;
				step = 6;
			}
		}
		else if(step == 6) {
			if(your != null) {
				if(!your.isMove()) {
					hideAllView();
					setUpdateChar(false);
					guideMineralView.setVisible(true);
					enableGuideMineral(true);
					step = 7;
				}
			}
		}
		else if(step == 7) {
			// Waits until the mineral level rises above 1.
			if(controlView.mineralView.curLevel > 1) {
				hideAllView();
				enableGuideMineral(false);
				// Minerals are set to a full 130, and the first character button is disabled so
				// the only choice is the second one, which gets focus.
				controlView.mineralView.mineralMax = 130;
				controlView.mineralView.mineralCur = 130;
				controlView.charViews.get(0).enable = false;

				CharView curCharView = controlView.charViews.get(1);
				fieldMenu.btnHandler.curGroup.setCur(curCharView);
				fieldMenu.focusOn(curCharView);
				enableGuideChar(true);
				guideCharView2.setVisible(true);
				step = 8;
			}
		}
		else if(step == 8) {
			// Advances as soon as a unit whose design matches charData2 is on the field.
			if(checkOurEcho()) {
				hideAllView();
				enableGuideChar(false);
				setUpdateChar(true);
				DelayAct act = new DelayAct(fieldMenu){ //4초 후
					@Override
					public void run() {
						super.run();
						// The delay act, not update, moves the guide from its idle step 9 to step
						// 10 after 4000 ms.
						step = 10;
					}
				};
				act.setDelay(4000);
				fieldMenu.setDelayAct(act);
				step = 9;
			}
		}
		else if(step == 9) { //대기

		}
		else if(step == 10) {
			hideAllView();
			enemyCreator.createRandYour();
			guideMissileView.setVisible(true);
			// The gauge is refilled and redrawn, and focus moves to the missile button.
			controlView.missileView.curGageFrame = controlView.missileView.gageMaxFrame;
			controlView.missileView.updateGage();
			enableGuideMissile(true);
			setUpdateMissile(true);
			fieldMenu.btnHandler.curGroup.setCur(controlView.missileView);
			fieldMenu.focusOn(controlView.missileView);
			step = 11;
		}
		else if(step == 11) {
			// Character updates are switched off one frame after the missile overlay appears.
			setUpdateChar(false);
			step = 12;
		}
		else if(step == 12) {
			// Finishes once the missile gauge has started.
			if(controlView.missileView.bStartGage) {
				hideAllView();
				setUpdateChar(true);
				step = 13;
			}
		}
	}

	/**
	 * Linear scan of ourList comparing design numbers with charData2; an empty list gives false.
	 */
	public boolean checkOurEcho() {
		boolean bEcho = false;
		for(int i=0; i<fieldMenu.field.ourList.size(); i++ ) {
			if(fieldMenu.field.ourList.get(i).design.num == charData2.charDesign.num) {
				bEcho = true;
				break;
			}
		}
		return bEcho;
	}

	/**
	 * putWait and putMove go to every entry of charList, not just to ourList.
	 */
	public void waitAll() {
		for(int i=0; i<fieldMenu.field.charList.size(); i++ ) {
			fieldMenu.field.charList.get(i).putWait();
		}
	}
	public void moveAll() {
		for(int i=0; i<fieldMenu.field.charList.size(); i++ ) {
			fieldMenu.field.charList.get(i).putMove();
		}
	}

	/**
	 * These setters only store the flag; nothing else changes here.
	 */
	public void enableGuideChar(boolean en) {
		this.bGuideChar = en;
	}

	public void enableGuideMineral(boolean en) {
		this.bGuideMineral = en;
	}

	public void enableGuideMissile(boolean en) {
		this.bGuideMissile = en;
	}

	public void enableGuideMeteor(boolean en) {
		this.bGuideMeteor = en;
	}

	public void setUpdateMineral(boolean en) {
		this.bUpdateMineral = en;
	}

	public void setUpdateMissile(boolean en) {
		this.bUpdateMissile = en;
	}

	public void setUpdateChar(boolean en) {
		this.bUpdateChar = en;
	}

	public void setUpdateEnemyCreator(boolean en) {
		this.bUpdateEnemyCreator = en;
	}
}
