/*
 * Runs the medal screen. init reads "mapNum" from its param, then builds the background and title,
 * a horizontal scroll of Define.medalBonusMax BonusView cards with a back button, and the user
 * view. Last, it jumps to the card for that map. The cards form one focus row, group01, which is
 * linked vertically to the back-button group. Left and right keys first move focus through
 * btnHandler, then scroll the view to the newly focused card. The back button and the BACK key
 * both run startPrev, which returns to the stage menu with mapNum. init must read mapNum before
 * createScroll, which tags the back act with it, and must build the scroll before changeMedalView,
 * which reads scrollMedal and group01.
 */
package zennodex.atv.eldorado2.menu.medal;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class MedalMenu extends Menu {

	public TextView btnPrev;
	public ScrollView scrollMedal;
	public ButtonGroup group01;

	public int mapNum;

	public float scaleDisX;


	public MedalMenu(MainController mainController) {
		super(mainController);
		dirName = "5_medal";
	}

	@Override
	public void init(MenuParam param) {
		super.init(param);

		mapNum = (int) param.get("mapNum");

		createBase();
		createScroll();
		createUserView();

		changeMedalView(mapNum);
	}

	public void createScroll() {
		// Cards are placed at multiples of 874 in virtual units, and this keeps the same spacing
		// scaled to the screen for use by scroll(bonusNum).
		scaleDisX = Define.scaleX*874;

		float scrollX = 212;
		float scrollY = 177;
		int scrollWidth = 857;
		int scrollHeight = 411;
		// A single row means left and right move between cards, while up and down leave the row
		// for the back button.
		View[][] medalArr = new View[1][Define.medalBonusMax];
		scrollMedal = new ScrollView(-1, scrollX, scrollY, scrollWidth, scrollHeight, mainController);
		// A step of 874 matches the card spacing (856 wide plus an 18 gap), so one scroll step
		// moves exactly one card.
		scrollMedal.init(ScrollView.TYPE_SCROLL_HORIZONTAL, 874, 0, 1);
		for(int i = 0; i < Define.medalBonusMax; i++) {
			int width = 856;
			int height = 411;
			float posX = i*874;
			float posY = 0;
			BonusView cv = new BonusView(i, posX, posY, width, height, mainController);
			cv.setFocusBorder("mv_bt_focus.png");
			cv.setEnableDownEffect(false);
			scrollMedal.addItem(cv);
			medalArr[0][i] = cv;
		}
		group01 = btnHandler.createGroup(medalArr);
		// This initial focus on the first card is replaced later by changeMedalView during init.
		focusOn(scrollMedal.itemList.get(0));

		// BTN PREV
		float btnPrevX = 532;
		float btnPrevY = 629;
		int btnPrevWidth = 216;
		int btnPrevHeight = 71;
		btnPrev = new TextView("co_leftbt.png", btnPrevX, btnPrevY, btnPrevWidth, btnPrevHeight, mainController);
		btnPrev.setFocusBorder("co_leftbt_focus.png");
		btnPrev.setSelectAni(true);
		Act act = new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				startPrev();
			}
		};
		act.putTag("mapNum", mapNum);
		btnPrev.setAct(act);

		float desX = 56;
		float desY = 11;
		int desWidth = 144;
		int desHeight = 43;
		TextView tv = new TextView(desX, desY, desWidth, desHeight, mainController);
		tv.setBorder(5, Color.BLACK);
		tv.setText(R.string.btn_prev, 26);
		btnPrev.addView(tv);
		addDraw(btnPrev);
		addTouch(btnPrev);

		View[][] btnPrevArr = new View[][]{{btnPrev}};
		ButtonGroup groupPrev = btnHandler.createGroup(btnPrevArr);

		// Links the card row and the back-button group vertically, so moving down from any card
		// reaches the back button.
		btnHandler.linkGroupVer(group01, groupPrev);
	}

	@Override
	public void startPrev() {
		// startPrev reads the mapNum field and passes the same map number to the stage menu.
		nextParam.put("mapNum", mapNum);
		menuController.startMenu(thisMenu, menuController.stageMenu, nextParam);
	}

	public void scroll(int bonusNum) {
		// For bonusNum 3 the target distance is three scaled card widths, applied as a negative
		// value from the start item's x.
		float scrollX = bonusNum*scaleDisX;
		BonusView sv = (BonusView) scrollMedal.getStartItem();
		scrollMedal.setDistanceX(sv.x, -scrollX, true);
	}

	public void createBase() {
		// BASE
		addDraw(new View("co_bg.jpg", 0, 0, 1280, 720, mainController));

		// TITLE
		TextView view = new TextView(467, 51, 347, 57, mainController);
		view.setBorder(7, Color.BLACK);
		view.setText(R.string.medal_title, 35);
		addDraw(view);
	}

	@Override
	public void update() {
		super.update();

		scrollMedal.update();
	}

	@Override
	public void draw(float[] matrixProjectionAndView) {
		super.draw(matrixProjectionAndView);
		scrollMedal.draw(matrixProjectionAndView);

		// Focus is drawn after the scroll content so the focus border is painted over the cards.
		drawFocus();
	}

	@Override
	public void check() {
		super.check();

	}

	@Override
	public boolean setOnBack() {
		// The BACK key activates btnHiddenBack, so this act makes BACK behave like the on-screen
		// back button.
		btnHiddenBack.setAct(new Act() {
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

	public void scrollRight() {
		// When focus is on the back button there is no card to follow, so no scroll happens.
		if(!(btnHandler.curGroup.curBtn instanceof BonusView)) {
			return;
		}
		BonusView cv = (BonusView) btnHandler.curGroup.curBtn;
		scrollMedal.scrollRight(cv);
	}

	public void scrollLeft() {
		if(!(btnHandler.curGroup.curBtn instanceof BonusView)) {
			return;
		}
		BonusView cv = (BonusView) btnHandler.curGroup.curBtn;
		scrollMedal.scrollLeft(cv);
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		Log.i("KeyListener", "keyCode" + keyCode);

		if (Define.curKeyMap.OK == keyCode) {
			btnHandler.select();
		} else if (Define.curKeyMap.UP == keyCode) {
			btnHandler.up();
		} else if (Define.curKeyMap.DOWN == keyCode) {
			btnHandler.down();
		} else if (Define.curKeyMap.LEFT == keyCode) {
			// Focus moves first, so the scroll then follows the newly focused card rather than the
			// previous one.
			btnHandler.left();
			scrollLeft();
		} else if (Define.curKeyMap.RIGHT == keyCode) {
			btnHandler.right();
			scrollRight();
		} else if (Define.curKeyMap.RED == keyCode || Define.curKeyMap.GREEN == keyCode || Define.curKeyMap.YELLOW == keyCode || Define.curKeyMap.BLUE == keyCode) {
			// color keys are ignored here
		} else if (Define.curKeyMap.BACK == keyCode) {
			btnHiddenBack.activate();
		} else if (Define.curKeyMap.EXIT == keyCode) {
			menuController.showFinish();
		}
	}

	private void changeMedalView(int level) {
		// Each map starts four cards further on, so map 1 opens card 0 and map 3 opens card 8;
		// level must be at least 1, and (level-1)*4 must be below the card count, or get throws.
		int baseLevel = (level - 1) * 4;
		View view = scrollMedal.itemList.get(baseLevel);
		scrollMedal.scrollRight(scrollMedal.itemList.get(baseLevel), true);
		focusOn(view);
		// Setting both the current button and the current group makes the next key press start
		// from this card instead of card 0.
		group01.setCur(view);
		btnHandler.setCurGroup(group01);
	}
}
