/*
 * Builds the shop screen and reacts to shop purchases. init adds, in order, the background and
 * title, a previous/start button pair, a ShopBoard with its tab buttons, and the user view. Key
 * presses move focus through btnHandler, and left/right also scroll the current page, while
 * touches go to the menu's own views first and then to the board's current page. After a payment,
 * onPaymentFinish finds the matching item on the package, ruby, gold or limit page and refreshes
 * its purchase state from server counts. Gold is bought with ruby through a SpendPop, and the
 * jumping package raises upgrade levels, user level and stage clear before saving user data.
 */
package zennodex.atv.eldorado2.menu.shop;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data01.Data01;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.account.data03.Data03;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.payment.PaymentController;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.shop.limit.PackageDesign;
import zennodex.atv.eldorado2.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class ShopMenu extends Menu {
	public ButtonGroup tabBtnGroup;
	public ShopBoard shopBoard;

	public TextView title;
	public View btnStart;
	public TextView btnPrev;
	public ButtonGroup menuBtnGroup;

	/**
	 * Current gold purchase popup; showGoldPop destroys it and builds a new one each time it
	 * opens.
	 */
	public SpendPop goldPop;

	public ShopMenu(MainController mainController) {
		super(mainController);
		dirName = "28_shop";
	}

	/**
	 * Views are built in this order, so the menu button group already exists when createBoard ends
	 * by calling btnHandler.down(). createUserView runs last, and later payment handling reads
	 * userView.
	 */
	public void init(MenuParam param) {
		super.init(param);

		createBase();
		createBtns();
		createBoard();
		createUserView();
	}

	/**
	 * Branches are tested in order, so design.num 1 to 7 is matched by number before maxOfDay or
	 * maxOfMonth is looked at. Number 8 and character packages are reached only when both limits
	 * are zero. A design that matches no branch changes nothing.
	 */
	public void onPaymentFinish(ShopItemDesign design) {
		ShopItem findItem;
		ShopPage page;

		// Numbers 1, 3 and 6 are marked complete and show the purchase image, while 2, 4 and 5
		// refresh their pay count from the server's special package count. For example, num 5
		// takes the 4-or-5 branch and calls setPayCnt with that count and 15.
		if (design.num == 1) {
			page = shopBoard.getPage(Define.shopPackageDesigns);
			findItem = shopBoard.getPackageItem(design.num, page);
			findItem.setComplete1(true);
			findItem.setPurchaseImg(true);
		} else if (design.num == 3) {
			page = shopBoard.getPage(Define.shopPackageDesigns);
			findItem = shopBoard.getPackageItem(design.num, page);
			findItem.setComplete1(true);
			findItem.setPurchaseImg(true);
		} else if (design.num == 4 || design.num == 5) {
			page = shopBoard.getPage(Define.shopPackageDesigns);
			findItem = shopBoard.getPackageItem(design.num, page);
			findItem.setPayCnt(serverController.getSpecialPackageCnt(design), 15);
		} else if (design.num == 6) {
			page = shopBoard.getPage(Define.shopPackageDesigns);
			findItem = shopBoard.getPackageItem(design.num, page);
			findItem.setComplete1(true);
			findItem.setPurchaseImg(true);

			// Package 6 also shows the user view's growth view, but only once userView has been
			// created.
			if (userView != null) {
				userView.growthView.setVisible(true);
			}
		} else if (design.num == 2) {
			page = shopBoard.getPage(Define.shopPackageDesigns);
			findItem = shopBoard.getPackageItem(design.num, page);
			findItem.setPayCnt(serverController.getSpecialPackageCnt(design), 15);
		} else if (design.num == 7) {
			page = shopBoard.getPage(Define.shopPackageDesigns);
			findItem = shopBoard.getPackageItem(design.num, page);
			findItem.setPayDayCnt(serverController.getCloudPackageCntDay(design));
		} else if (design.maxOfDay != 0) { // 하루 구매 제한 상품 (루비 또는 골드 탭)
			page = shopBoard.getPage(Define.shopRubyDesigns);
			findItem = shopBoard.getPackageItem(design, page);
			if (findItem != null) {
				findItem.setComplete1(true);
			} else {
				page = shopBoard.getPage(Define.shopGoldDesigns);
				findItem = shopBoard.getPackageItem(design, page);
				if (findItem != null) {
					findItem.setComplete1(true);
				}
			}
		} else if (design.maxOfMonth != 0) { // 한정상품
			// Only PackageDesign instances are refreshed from the monthly count; other
			// month-limited designs change nothing here.
			if (design instanceof PackageDesign) {
				page = shopBoard.getPage(Define.shopLimitDesigns);
				findItem = shopBoard.getPackageItem(design, page);
				if (findItem != null) {
					findItem.setPayCnt(serverController.getPackageCntMonth((PackageDesign) design),
							15);
				}
			}
		} else if (design.num == 8) { // 점핑권
			// Levels are applied and saved before the package item is marked complete.
			jumpingPackageAction(design);
			page = shopBoard.getPage(Define.shopPackageDesigns);
			findItem = shopBoard.getPackageItem(design.num, page);
			findItem.setComplete1(true);
			findItem.setPurchaseTvDetail(true);
		} else if (PaymentController.isCharPackageAB(design.num)) {
			page = shopBoard.getPage(Define.shopPackageDesigns);
			findItem = shopBoard.getPackageItem(design.num, page);
			findItem.setPayAccountCnt(serverController.getAccountPackageCnt(design));
			menuController.showMessageNow(R.string.reward_msg_payment);
		}
	}

	/**
	 * Sets all five upgrade slots (0 to 4) and the user level to the design's jumping level, sets
	 * stage clear to its jumping stage, then saves with updateUserData. A NetworkError only prints
	 * its trace, and the method still runs the steps after the try.
	 */
	public void jumpingPackageAction(ShopItemDesign design) {
		try {
			ServerController.userInfo.data01.upgradeLevel.setLevel(0, design.getJumpingLevel(mainController));
			ServerController.userInfo.data01.upgradeLevel.setLevel(1, design.getJumpingLevel(mainController));
			ServerController.userInfo.data01.upgradeLevel.setLevel(2, design.getJumpingLevel(mainController));
			ServerController.userInfo.data01.upgradeLevel.setLevel(3, design.getJumpingLevel(mainController));
			ServerController.userInfo.data01.upgradeLevel.setLevel(4, design.getJumpingLevel(mainController));
			ServerController.userInfo.data01.setLevel(design.getJumpingLevel(mainController));
			ServerController.userInfo.data03.setStageClear(design.getJumpingStage(mainController));
            serverController.updateUserData("점핑권 구매");
		} catch (NetworkError e) {
			e.printStackTrace();
		}

		// The level text is read from local data01, so it shows the new level even when the save
		// failed. userView must already exist here.
		String str = String.valueOf(ServerController.userInfo.data01.getLevel());
		userView.tvLevel.setText(str, 12);
		mainController.hideProgressDialog();
		menuController.activity.showToast(R.string.jumping_package_clear);
	}

	/**
	 * Returns true only when user level, each of the five upgrade levels and tryIdx are all below
	 * the package's targets. Otherwise it shows a toast for the first check that fails and returns
	 * false. For example, with jumping level 30 and user level 30, the user-level message is shown
	 * with $n set to 30. Null data or a null design returns false with no toast.
	 */
	public boolean checkJumpingLevel(ShopItemDesign design) {
		String str = "";

		if (ServerController.userInfo.data01 == null || ServerController.userInfo.data03 == null || design == null) {
			return false;
		}

		Data01 data01 = ServerController.userInfo.data01;
		Data03 data03 = ServerController.userInfo.data03;

		if (data01.getLevel() >= design.getJumpingLevel(mainController)) {
			str = resources.getString(R.string.jumping_package_no_enter_userlevel);
			str = str.replace("$n", "" + design.getJumpingLevel(mainController));
		} else if (data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MINERAL_SPEED) >= design.getJumpingLevel(mainController)) {
			str = resources.getString(R.string.jumping_package_no_enter_upgrade);
			str = str.replace("$n", "" + design.getJumpingLevel(mainController));
			str = str.replace("$upgrade", resources.getString(R.string.medal_bonus_01));
		} else if (data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MINERAL_MAX) >= design.getJumpingLevel(mainController)) {
			str = resources.getString(R.string.jumping_package_no_enter_upgrade);
			str = str.replace("$n", "" + design.getJumpingLevel(mainController));
			str = str.replace("$upgrade", resources.getString(R.string.medal_bonus_02));
		} else if (data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_SPEED) >= design.getJumpingLevel(mainController)) {
			str = resources.getString(R.string.jumping_package_no_enter_upgrade);
			str = str.replace("$n", "" + design.getJumpingLevel(mainController));
			str = str.replace("$upgrade", resources.getString(R.string.medal_bonus_03));
		} else if (data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_POWER) >= design.getJumpingLevel(mainController)) {
			str = resources.getString(R.string.jumping_package_no_enter_upgrade);
			str = str.replace("$n", "" + design.getJumpingLevel(mainController));
			str = str.replace("$upgrade", resources.getString(R.string.medal_bonus_04));
		} else if (data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_TOWER_HP) >= design.getJumpingLevel(mainController)) {
			str = resources.getString(R.string.jumping_package_no_enter_upgrade);
			str = str.replace("$n", "" + design.getJumpingLevel(mainController));
			str = str.replace("$upgrade", resources.getString(R.string.medal_bonus_05));
		} else if (data03.getTryIdx() >= design.getJumpingStage(mainController)) {
			str = resources.getString(R.string.jumping_package_no_enter_stage);
			str = str.replace("$n", "" + design.getJumpingStage(mainController));
		} else {
			return true;
		}

		activity.showToast(str);
		return false;
	}

	/**
	 * Does nothing while the pop menu is popping, so two popups cannot stack. The popup shows the
	 * design's ruby cost.
	 */
	public void showGoldPop(final ShopItemDesign design) {
		if (menuController.popMenu.isPopping()) {
			return;
		}

		if (goldPop != null) {
			goldPop.destroy();
		}
		goldPop = new SpendPop(359.0F, 185.0F, 563,
				350, mainController);
		goldPop.setValue(design.getCostRuby(mainController));
		goldPop.setTitle(R.string.charge_gold_pop);
		goldPop.setCostText(R.string.pop_need_ruby);
		goldPop.setImg("po_rubybar.png");

        // The OK action reads the design back from its tag. Gold is added and the negative ruby
        // amount is sent to the server only when spendRuby succeeds; for example, a cost of 100 is
        // recorded as -100. A NetworkError is shown as a network error.
        PopAct act = new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
				try {
				    ShopItemDesign itemDesign = (ShopItemDesign) getTag("design");
					if (spendRuby(itemDesign.getCostRuby(mainController))) {
						ServerController.userInfo.increaseGold(itemDesign.getGold(mainController));
						serverController.putUserPayRuby("골드 구매", -itemDesign.getCostRuby(mainController));
						menuController.showMessage(R.string.charge_gold_complete);
					}
				} catch (NetworkError e) {
					menuController.showNetworkError(true, e.getMessage());
				}
			}
		};
		// The tag must be set before the act can run, because run reads "design" from it.
		act.putTag("design", design);
		goldPop.setOk(act);
		goldPop.setCancel(new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
			}
		});

		menuController.showPop(goldPop);
	}

	/**
	 * Ruby is decreased only after enableMinusRuby allows the cost; otherwise the not-enough
	 * message is shown and false is returned. A NetworkError passes to the caller.
	 */
	public boolean spendRuby(long cost) throws NetworkError {
		if (!ServerController.userInfo.enableMinusRuby(cost)) {
			menuController.showMessage(R.string.ruby_not_enough);
			return false;
		}
		ServerController.userInfo.decreaseRuby(cost);
		return true;
	}

	public void createBtns() {
		// 이전
		btnPrev = new TextView("co_leftbt.png", 418, 630, 216, 71, mainController);
		btnPrev.setFocusBorder("co_leftbt_focus.png");
		btnPrev.setSelectAni(true);
		btnPrev.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				startPrev();
			}
		});
		TextView tvPrev = new TextView(56, 11, 144, 43, mainController);
		tvPrev.setBorder(5, Color.BLACK);
		tvPrev.setText(R.string.btn_prev, 26);
		btnPrev.addView(tvPrev);
		addDraw(btnPrev);
		addTouch(btnPrev);

		// 게임 시작
		btnStart = new View("co_rightbt.png", 646, 630, 216, 71, mainController);
		btnStart.setFocusBorder("co_rightbt_focus.png");
		btnStart.setSelectAni(true);
		btnStart.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				// Start leaves the shop for the map menu.
				menuController.startMenu(thisMenu, menuController.mapMenu, null);
			}
		});
		TextView tvStart = new TextView(16, 12, 144, 43, mainController);
		tvStart.setBorder(5, Color.BLACK);
		tvStart.setText(R.string.main_btn_start, 26, true);
		btnStart.addView(tvStart);
		addDraw(btnStart);
		addTouch(btnStart);

		// Both buttons sit in one row, so left/right move between previous and start.
		View[][] menuGroup = new View[][] { { btnPrev, btnStart } };
		menuBtnGroup = btnHandler.createGroup(menuGroup);
	}

	public void createBoard() {
		shopBoard = new ShopBoard("ms_categorybg.png", 0, 122, 1280, 506, this);
		addDraw(shopBoard);
		addUpdate(shopBoard);

		// set tab btns
		View[][] tabGroup = new View[1][shopBoard.tabBtnList.size()];
		for (int i = 0; i < shopBoard.tabBtnList.size(); i++) {
			ShopBoardTabBtn tabBtn = shopBoard.tabBtnList.get(i);
			tabGroup[0][i] = tabBtn;
		}
		tabBtnGroup = new ButtonGroup(tabGroup);

		tabBtnGroup.setCur(shopBoard.tabBtnList.get(0));
		btnHandler.setCurGroup(tabBtnGroup);
		// The first tab becomes current and its focus action sets up the board. btnHandler.down()
		// then moves focus down from the tab row.
		shopBoard.tabBtnList.get(0).focusOnAct.run(); // 첫 탭의 포커스 동작으로 보드 초기 설정
		btnHandler.down();
	}

	public void createBase() {
		addDraw(new View("co_bg.jpg", 0, 0, 1280, 720, mainController));
		title = new TextView(467, 51, 347, 57, mainController);
		title.setBorder(7, Color.BLACK);
		title.setText(R.string.shop_title, 35);
		// In cheat builds, touching the title resets shop packages on the server and then runs the
		// previous button's action, which leaves the screen.
		if (Define.isCheat()) {
			title.setAct(new Act() {
				public void run() {
					super.run();
					serverController.resetShopPack();
					btnPrev.act.run();
				}
			});
			addTouch(title);
		}
		addDraw(title);
	}

	@Override
	public void update() {
		super.update();
	}

	@Override
	public void draw(float[] mvpMatrix) {
		super.draw(mvpMatrix);
		// Focus is drawn after the base draw so it appears above the other views.
		drawFocus();
	}

	@Override
	public void check() {
		super.check();
	}

	@Override
	public boolean setOnBack() {
		// The BACK and EXIT keys activate this hidden button, so both return to the previous menu.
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

    @Override
    public View onTouch(TouchEvent event) {
	    // Falls back to the board's current page only when the menu's views return no view and
	    // that page is visible.
	    View view = super.onTouch(event);
        if (view == null) {
            if (shopBoard == null || shopBoard.curPage == null || !shopBoard.curPage.visible) {
                return null;
            }
            view = shopBoard.curPage.onTouch(event);
        }
        return view;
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
			// Focus moves first, so the scroll works from the newly focused button.
			btnHandler.left();
			scrollLeft();
		} else if (Define.curKeyMap.RIGHT == keyCode) {
			btnHandler.right();
			scrollRight();
		} else if (Define.curKeyMap.RED == keyCode) {

		} else if (Define.curKeyMap.GREEN == keyCode) {

		} else if (Define.curKeyMap.YELLOW == keyCode) {

		} else if (Define.curKeyMap.BLUE == keyCode) {

		} else if (Define.curKeyMap.BACK == keyCode) {
			btnHiddenBack.activate();
		} else if (Define.curKeyMap.EXIT == keyCode) {
			btnHiddenBack.activate();
		}
	}

	public void scrollRight() {
		if (shopBoard == null || shopBoard.curPage == null) {
			return;
		}

		// Scrolling happens only when focus is on a shop item; tab or menu buttons leave the page
		// where it is.
		if (!(btnHandler.curGroup.curBtn instanceof ShopItem)) {
			return;
		}
		ShopItem shopItem = (ShopItem) btnHandler.curGroup.curBtn;
		shopBoard.curPage.scrollRight(shopItem);
	}

	public void scrollLeft() {
		if (shopBoard == null || shopBoard.curPage == null) {
			return;
		}

		if (!(btnHandler.curGroup.curBtn instanceof ShopItem)) {
			return;
		}
		ShopItem shopItem = (ShopItem) btnHandler.curGroup.curBtn;
		shopBoard.curPage.scrollLeft(shopItem);
	}
}
