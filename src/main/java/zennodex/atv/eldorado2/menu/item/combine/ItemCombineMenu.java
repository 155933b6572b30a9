/*
 * Shows a screen for upgrading a chosen item to its next grade by consuming other items of the
 * same type and grade. init reads the character and item from the MenuParam and builds the screen
 * in a fixed order. The event check runs first because the board needs bEventUp, and the buttons
 * are built before the list because the list links to menuBtnGroup. Checking cards in the scroll
 * list fills combineBoard. The start button opens a gold popup whose OK spends gold and calls
 * itemUp. itemUp decides the outcome, swaps the item in the user's list, plays the animation and
 * reports to the server; bAni blocks keys while the animation runs.
 */
package zennodex.atv.eldorado2.menu.item.combine;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.item.ItemController;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.atv.eldorado2.menu.item.ItemDefine;
import zennodex.atv.eldorado2.menu.item.list.ItemBigView;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.DelayAct;
import zennodex.rgui.animation.AniListener;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.List;

public class ItemCombineMenu extends Menu {

	/**
	 * Holds the previous and start buttons; cardGroup is rebuilt by every createList call, and
	 * resultBtnGroup holds only the OK button.
	 */
	public ButtonGroup menuBtnGroup;
	public ButtonGroup cardGroup;
	public ButtonGroup resultBtnGroup;

	public SpendPop goldPop;
	public TextView btnPrev;
	public View btnStart;
	public TextView btnOk;

	public ScrollView scrollView;

	public ItemController itemController;

	public View aniBackLight;
	public ItemAniBoard aniBoard;

	public ItemDefine nextGradeDefine;

	public ItemBigView itemResultView;
	public ItemCombineBoard combineBoard;
	public ItemInsureView itemInsureView;

	/**
	 * Set by checkEventUp when the server lists the main item's grade; when true, itemUp always
	 * succeeds.
	 */
	boolean bEventUp;
	/**
	 * Texture handle of the main item's big image, used for every list card and for the result
	 * view after a failure.
	 */
	int hItemView;
	/**
	 * Texture handle of the next grade's big image, shown in the result view after a success.
	 */
	public int nextItemImg;

	public ItemData mainData;
	public CharData charData;
	/**
	 * True from startAni until showResultAni finishes; onKeyDown ignores every key in between.
	 */
	boolean bAni;

	TextView tvTitle;
	View bg;

	public ItemCombineMenu(MainController ac) {
		super(ac);
		dirName = "24_item_combine";
	}

	@Override
	public void init(MenuParam param) {
		super.init(param);
		bAni = false;
		itemController = mainController.itemController;
		charData = (CharData) param.get("charData");
		// Both "charData" and "itemData" must be in the param; a missing item fails at the next
		// line's mainData dereference.
		mainData = (ItemData) param.get("itemData");

		hItemView = textureManager.loadImage(mainData.itemDefine.imgBig);

		// The order matters: createBoard reads bEventUp, createList uses menuBtnGroup from
		// createBtns and combineBoard from createBoard, and itemUp relies on all of them.
		try {
			checkEventUp();
			createBase();
			createUserView();
			createAni();
			createBoard();
			createInsure();
			createBtns();
			createList();
			createResult();
		} catch (NetworkError e) {
			// A network error partway through leaves a partial screen, so a queued Act sends the
			// user back to the item list; createProbInfo still runs after the catch.
			menuController.showMessage(R.string.str_network_error_body);
			addEvent(new Act() {
				@Override
				public void run() {
					super.run();
					startPrev();
				}
			});
		}
		createProbInfo();
	}

	public void createProbInfo() {
		// The probability button is added only for the Korean locale.
		if (!Define.isKR()) {
			return;
		}
		View probView;

		String fileName = Define.isKR() ? "cp_probability.png" : "cp_probability_eng.png";
		probView = new View(fileName, 1038, 642, 220, 46, mainController);
		addDraw(probView);

		probView.setAct(new Act() {
			@Override
			public void run() {
				super.run();
				showProb();
			}
		});
	}

	public void showProb() {
		// Opens the probability page at its "#p3" anchor in an external viewer, then logs the
		// visit to the server; a network failure there is only printed.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Define.probInfoUrl + "#p3"));
		activity.startActivity(intent);
		try {
			serverController.updateUserData("확률 확인");
		} catch (NetworkError e) {
			e.printStackTrace();
		}
	}

	public void checkEventUp() throws NetworkError {
		bEventUp = false;
		ArrayList<String> itemListByGrade = serverController.eventItemUp();
		// The server returns grade strings, and the main item's grade is matched against them
		// exactly.
		if (itemListByGrade.contains(mainData.itemDefine.grade)) {
			bEventUp = true;
		}
	}

	public void createInsure() throws NetworkError {
		// The insure view tracks failed attempts; once its count is full, the next combine is
		// forced to succeed.
		itemInsureView = new ItemInsureView(1029, 72, 226, 85, mainController);
		itemInsureView.setData(mainData);
		addDraw(itemInsureView);
	}

	public void createBtns() {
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

		TextView txtView = new TextView(56, 11, 144, 43, mainController);
		txtView.setBorder(5, Color.BLACK);
		txtView.setText(R.string.btn_prev, 26);
		btnPrev.addView(txtView);

		addDraw(btnPrev);
		addTouch(btnPrev);

		btnStart = new View("co_rightbt.png", 646, 630, 216, 71, mainController);
		btnStart.setFocusBorder("co_rightbt_focus.png");
		btnStart.setSelectAni(true);
		btnStart.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				try {
					// Gold is checked before board fullness, but nothing is deducted here; the
					// deduction happens only in the popup's OK action.
					if (!ServerController.userInfo.enableMinusGold(mainData.itemDefine.getCost())) {
						menuController.showMessage(R.string.gold_not_enough);
						return;
					}

					if (!combineBoard.isFull()) {
						menuController.showMessage(R.string.item_combine_not_enough);
						return;
					}

					showUpPop(mainData.itemDefine.getCost());
				} catch (NetworkError e) {
					activity.showToast(R.string.str_network_error_body);
				}
			}
		});
		addDraw(btnStart);
		addTouch(btnStart);

		txtView = new TextView(16, 12, 144, 43, mainController);
		txtView.setBorder(5, Color.BLACK);
		txtView.setText(R.string.item_btn_combine, 26);
		btnStart.addView(txtView);

		btnOk = new TextView("mm_mainbt.png", 532, 629, 216, 71, mainController);
		btnOk.setBorder(5, Color.BLACK);
		btnOk.setText(R.string.str_pop_ok, 26);
		btnOk.setFocusBorder("mm_mainbt_focus.png");
		btnOk.setVisible(false);
		btnOk.setAct(new Act() {
			@Override
			public void run() {
				super.run();
				startPrev();
			}
		});

		addDraw(btnOk);
		addTouch(btnOk);

		View[][] btnList = { { btnPrev, btnStart } };
		View[][] resultBtns = { { btnOk } };

		menuBtnGroup = btnHandler.createGroup(btnList);
		resultBtnGroup = btnHandler.createGroup(resultBtns);
	}

	public void showUpPop(long cost) {
		String str;
		// A new popup is built on each press and kept in goldPop, so the OK and cancel actions can
		// destroy it and clear the reference.
		goldPop = new SpendPop(359, 185, 563, 350, mainController);
		goldPop.setTitle(resources.getString(R.string.item_combine_pop_title));
		goldPop.setValue(cost);
		goldPop.setCostText(R.string.pop_cost);

		goldPop.setImg("po_goldbar.png");

		str = resources.getString(R.string.item_combine_warn);

		TextView textView = new TextView(10, 115, goldPop.virtualWidth - 20, 30, mainController);
		textView.setTextColor(191, 2, 2);
		textView.setText(str, 18);
		goldPop.addView(textView);

		PopAct okAct = new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
				try {
					// Gold is checked again and deducted via spendGold; if it is short, the popup
					// stays open and itemUp is not called.
					if (!spendGold(mainData.itemDefine.getCost())) {
						return;
					}

					if (goldPop != null) {
						goldPop.destroy();
						goldPop = null;
					}
					// nextGradeDefine was computed in createBoard from the main item's grade.
					itemUp(mainData, nextGradeDefine);
				} catch (NetworkError e) {
					menuController.showMessage(R.string.str_network_error_body);
				}
			}
		};
		goldPop.setOk(okAct);

		PopAct cancelAct = new PopAct(mainController) {

			@Override
			public void run() {
				super.run();
				if (goldPop != null) {
					goldPop.destroy();
					goldPop = null;
				}
			}
		};
		goldPop.setCancel(cancelAct);

		// 성장형
		if (Define.bGrowthPackage) {
			String imgName = Define.isKR() ? "it_50off.png" : "it_50off_eng.png";
			// The icon is positioned relative to the OK button, so subtracting the button's origin
			// places it at screen point (217,187).
			View iconView = new View(imgName, 217 - goldPop.btnOk.virtualX, 187 - goldPop.btnOk.virtualY, 62, 64,
					mainController);
			goldPop.btnOk.addUpperFocus(iconView);
		}

		menuController.showPop(goldPop);

	}

	public void createResult() {
		// The view is 130 wide and centred horizontally; the centre pivot makes the later scale
		// animation grow from the middle.
		itemResultView = new ItemBigView(UtilFunc.getAlignVirtualCenterX(130), 320, 130, 160, mainController);
		itemResultView.setVisible(false);
		itemResultView.setScalePivot(itemResultView.centerX, itemResultView.centerY);
		addDraw(itemResultView);
	}

	public void itemUp(ItemData data, ItemDefine itemDefine) throws NetworkError {
		boolean bSuccess = false;
		String rate = "";
		String send;
		// Read before the branches; when the event applies, the fail count is left untouched.
		boolean forceUp = itemInsureView.isFullCount();

		// Outcome priority: the event wins first, then a full insurance count, then a random roll.
		if (bEventUp) {
			bSuccess = true;
			rate = " 확정 업 이벤트";
		} else {
			if (forceUp) {
				bSuccess = true;
				itemInsureView.initFailCnt();
				rate = " 강화 실패 확정 강화";
			} else {
				// The list gives a success percentage per grade index, and the roll is 1 to 100
				// inclusive. For example, a value of 30 succeeds on rolls 1 to 30.
				int itemUpProb = Define.itemUpProbList.get(data.itemDefine.gradeIdx);
				int prob = UtilFunc.getRandom(1, 100);
				if (prob <= itemUpProb) {
					bSuccess = true;
					rate = " 확률로 강화 성공";
				}
			}
		}

		if (bSuccess) {
			// The character is cleared from the old item before it leaves the list; the new item
			// takes its type and grade from the next-grade define.
			data.clearChar();

			ServerController.userInfo.itemList.remove(data);
			ItemData newItem = itemController.createItem(itemDefine.itemType, itemDefine.gradeIdx);
			ServerController.userInfo.itemList.addItem(newItem);

			itemResultView.setItemData(nextItemImg, newItem, null);
			send = data.toString() + "!등급업 " + bSuccess + "!" + newItem.toString();

			// The insurance record is sent to the server only on success.
			serverController.updateItemInsure(mainData.itemDefine.grade, mainData + "강화 성공" + rate, "yes");
		} else {
			itemResultView.setItemData(hItemView, data, null);
			send = data.toString() + "!등급업 " + bSuccess;
			// On failure the item is kept and the insurance fail count goes up.
			itemInsureView.updateFailCnt();
		}
		// The candidate list is rebuilt from the changed user list; startAni then hides it.
		createList();

		startAni(bSuccess);

		combineBoard.deleteUserItems();

		// Sent after the animation has started, so a network error here reaches the popup's catch
		// with the result already shown.
		serverController.updateUserData(send);

		if (bSuccess) {
			// The ruby bonus uses mainData, so it is looked up by the grade the item was upgraded
			// from.
			checkEventItemUpRuby(mainData);
		}
	}

	public void checkEventItemUpRuby(ItemData data) {
		try {
			ArrayList<Integer> eventRuby = serverController.getEventItemUpRuby();

			// A null or empty list means no ruby event is running.
			if (eventRuby == null || eventRuby.isEmpty()) {
				return;
			}

			int itemGradeIdx = data.itemDefine.gradeIdx;

			// Expects the list to have an entry at the item's grade index.
			long ruby = eventRuby.get(itemGradeIdx);

			ServerController.userInfo.increaseRuby(ruby);

			// Replaces the "$n" placeholder in the toast text with the ruby amount.
			String toastMsg = mainController.resources.getString(R.string.increase_ruby_toast).replace("$n", ruby + "");
			activity.showToast(toastMsg);
			serverController.updateUserData("등급업 루비 이벤트:" + ruby + ":" + data.toString());

		} catch (NetworkError e) {
			menuController.showNetworkError(true, "checkEventItemUpRuby");
		}
	}

	public void createAni() {
		int hAniBackLight = textureManager.loadImage("image/menu/96_effect/ef_twinkle2.png");
		aniBackLight = new View(hAniBackLight, 282, 67, 713, 512, mainController);
		aniBackLight.setVisible(false);
		// Spins the backlight from 0 to 360 degrees over 5000 ms.
		Animation ani = new Animation() {
			@Override
			public void setData() {
				srcDegreeZ = 0;
				dstDegreeZ = 360;
				duration = 5000;
				repeatMode = 2;
			}
		};
		aniBackLight.setAnimation(ani);
		addDraw(aniBackLight);
	}

	public void createAniBoard() {
		aniBoard = new ItemAniBoard(236, 246, 810, 200, this);
		aniBoard.setScalePivot(aniBoard.centerX, aniBoard.centerY);
		addDraw(aniBoard);
	}

	/**
	 * Hides the combine controls, waits 2000 ms, shrinks the board over 600 ms, then the listener
	 * calls showResultAni with the outcome.
	 */
	public void startAni(boolean bSuccess) {
		bAni = true;
		setFocusVisible(false);
		itemInsureView.setVisible(false);
		combineBoard.setVisible(false);

		btnPrev.setVisible(false);
		btnStart.setVisible(false);
		scrollView.setVisible(false);

		createAniBoard();
		aniBoard.combineEffect.setVisible(true);
		Animation ani = new Animation() {

			@Override
			public void setData() {
				duration = 600;
				srcScale = 1;
				dstScale = 0;
			}
		};

		aniBoard.setAnimation(ani);
		AniListener aniListener = new AniListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				// The outcome travels to this anonymous listener as the "success" tag set below.
				boolean result = (Boolean) getTag("success");
				showResultAni(result);
			}
		};
		ani.setAniListener(aniListener);

		aniListener.putTag("success", bSuccess);

		DelayAct delayAct = new DelayAct(this) {
			@Override
			public void run() {
				super.run();
				aniBoard.startAni(true);
			}
		};

		// The combine effect plays alone for 2 seconds before the board starts to shrink.
		delayAct.setDelay(2000);
		setDelayAct(delayAct);
	}

	public void showResultAni(boolean bSuccess) {
		// Switches the background and title to the result view, with a success or failure title.
		bg.setHandle("co_bg.jpg");

		int resultID = bSuccess ? R.string.item_combine_title_success : R.string.item_combine_title_fail;
		tvTitle.setText(resultID, 28);

		itemInsureView.setVirtualPosition(527, 162);
		itemInsureView.setVisible(true);
		aniBoard.setVisible(false);
		aniBoard.combineEffect.setVisible(false);

		if (bSuccess) {
			aniBackLight.startAni(true);
			aniBackLight.setVisible(true);
		}

		// Scales the result item from 0 to 1.3 over 500 ms around the centre pivot set in
		// createResult.
		Animation ani = new Animation() {
			@Override
			public void setData() {
				duration = 500;
				srcScale = 0;
				dstScale = 1.3f;
			}
		};

		itemResultView.setVisible(true);
		itemResultView.setAnimation(ani);
		itemResultView.startAni(true);

		btnOk.setVisible(true);
		focusOn(btnOk);
		btnHandler.setCurGroup(resultBtnGroup);
		// Keys are accepted again, and focus sits on the OK button, which returns to the item
		// list.
		bAni = false;
		setFocusVisible(true);
	}

	/**
	 * Lays out the result view without animation; it needs aniBoard, which only startAni creates.
	 */
	public void setMenuResult() {
		btnOk.setVisible(true);
		itemResultView.setVisible(true);
		itemInsureView.setVirtualPosition(527, 162);
		bg.setHandle("co_bg.jpg");

		btnPrev.setVisible(false);
		btnStart.setVisible(false);
		aniBoard.setVisible(false);
		scrollView.setVisible(false);

		btnHandler.setCurGroup(resultBtnGroup);
		focusOn(btnOk);
	}

	/**
	 * Restores the combine-time buttons and gives focus to the start button.
	 */
	public void setMenuStart() {
		btnOk.setVisible(false);
		combineBoard.setVisible(true);
		btnPrev.setVisible(true);
		btnStart.setVisible(true);
		btnHandler.setCurGroup(menuBtnGroup);
		focusOn(btnStart);
	}

	/**
	 * Shows a message and returns false when gold is short; otherwise deducts the gold from the
	 * local user info and returns true.
	 */
	public boolean spendGold(long gold) throws NetworkError {

		if (!ServerController.userInfo.enableMinusGold(gold)) {
			menuController.showMessage(R.string.gold_not_enough);
			return false;
		} else {
			ServerController.userInfo.decreaseGold(gold);
			return true;
		}
	}

	public void createList() {
		// Candidates share the main item's type and grade index; the main item itself is excluded
		// by identity.
		List<ItemData> dataList = new ArrayList<ItemData>();
		for (int i = 0; i < ServerController.userInfo.itemList.dataList.size(); i++) {
			ItemData itemData = ServerController.userInfo.itemList.dataList.get(i);
			if (mainData != itemData && mainData.itemDefine.itemType == itemData.itemDefine.itemType
					&& mainData.itemDefine.gradeIdx == itemData.itemDefine.gradeIdx) {
				dataList.add(itemData);
			}
		}

		int size = dataList.size();
		// At most 8 cards fit in view and the rest scroll. For example, 3 cards give a width of
		// 3*130+2*20=430 starting 215 left of centre, while 10 cards are capped at 8 for a width
		// of 1180.
		int showCount = 8;
		// visible width covers at most showCount items; the rest are scrolled
		int showSize = size;
		if (showSize > showCount) {
			showSize = showCount;
		}

		int itemWidth = 130;
		int itemGap = 20;
		int listWidth = showSize * itemWidth + (showSize - 1) * itemGap;
		float startX = Define.virtualCenterX - listWidth / 2;

		scrollView = new ScrollView(-1, startX, 423, listWidth, 160, mainController);
		// Each scroll step is one card plus one gap, so 150 units.
		scrollView.init(ScrollView.TYPE_SCROLL_HORIZONTAL, itemWidth + itemGap, 0, showCount);

		View[][] btns = new View[1][size];

		for (int i = 0; i < size; i++) {
			ItemData itemData = dataList.get(i);
			// Cards sit at x = i*150 inside the scroll view.
			ItemBigView iv = new ItemBigView(i * (itemWidth + itemGap), 0, itemWidth, 160, mainController);
			iv.setFocusBorder("it_itembox_focus.png");
			iv.setItemData(hItemView, itemData, null);
			iv.createCheck();
			iv.setAct(new Act(thisMenu) {
				@Override
				public void run() {
					super.run();
					ItemBigView view = (ItemBigView) this.view;

					// Items with a character equipped or items that are locked cannot be used as
					// material.
					if (view.itemData.hasChar() || view.isLock()) {
						menuController.showMessage(R.string.item_lock_select_cant_up);
						return;
					}

					boolean isCheck = !view.isChecked();

					// 체크 풀기는 지울수 있게
					if (isCheck) {
						// Checking a card is refused while the board is full, but unchecking is
						// always allowed.
						if (combineBoard.isFull()) {
							menuController.showMessage(R.string.item_combine_full);
							return;
						}

						combineBoard.addItem(view);
						// When the last slot fills, focus jumps to the start button.
						if (combineBoard.isFull()) {
							btnHandler.setCurGroup(menuBtnGroup);
							menuBtnGroup.setCur(btnStart);
							focusOn(btnStart);
						}
					} else {
						combineBoard.removeItem(view);
					}

					// The check mark changes only after the board has accepted the add or remove.
					view.setCheck(isCheck);
				}
			});

			scrollView.addItem(iv);
			btns[0][i] = iv;
		}

		cardGroup = btnHandler.createGroup(btns);

		View cur = cardGroup.getCur();

		// With no cards, the group has no current view, so focus falls back to the menu buttons.
		if (cur == null) {
			btnHandler.setCurGroup(menuBtnGroup);
			View curBtn = menuBtnGroup.getCur();
			focusOn(curBtn);
		} else {
			btnHandler.setCurGroup(cardGroup);
			focusOn(cur);
		}

		// Links the groups so that up and down move focus between the cards and the buttons.
		btnHandler.linkGroupVer(cardGroup, menuBtnGroup);
	}

	public void createBoard() {
		// The main item must have a next grade; its big image is loaded for the success result.
		nextGradeDefine = mainData.itemDefine.getNextGrade();
		nextItemImg = textureManager.loadImage(nextGradeDefine.imgBig);

		combineBoard = new ItemCombineBoard(0, 129, 1280, 302, this);
		combineBoard.setScalePivot(combineBoard.centerX, combineBoard.centerY);
		addDraw(combineBoard);

		combineBoard.setMainData(mainData, nextGradeDefine, bEventUp);
		if (bEventUp) {
			View view;
			String fileName = Define.isKR() ? "it_upgradingeventbox.png" : "it_upgradingeventbox_eng.png";
			view = new View(fileName, 959, 602, 296, 104, mainController);
			addDraw(view);
		}

		// 성장형 50% 할인
		if (Define.bGrowthPackage) {
			String imgName = Define.isKR() ? "it_50off.png" : "it_50off_eng.png";
			// Uses the same offset technique: screen point (1111,263) minus the board origin
			// (0,129) gives (1111,134) inside the board.
			View iconView = new View(imgName, 1111 - combineBoard.virtualX, 263 - combineBoard.virtualY, 62, 64,
					mainController);
			combineBoard.addView(iconView);
		}

	}

	public void createBase() {
		bg = new View(textureManager.loadImage("image/menu/8_levelup/lu_bg.jpg"), 0, 0, 1280, 720, mainController);
		addDraw(bg);

		tvTitle = new TextView(467, 51, 347, 57, mainController);
		tvTitle.setBorder(7, Color.BLACK);
		tvTitle.setText(R.string.item_combine_title, 35);
		addDraw(tvTitle);
	}

	@Override
	public void update() {
		super.update();

		// scrollView is never passed to addDraw or addTouch, so update, draw and onTouch forward
		// to it by hand.
		if (scrollView != null) {
			scrollView.update();
		}

		if (aniBoard != null) {
			aniBoard.update();
		}
	}

	@Override
	public void draw(float[] mat) {
		super.draw(mat);
		if (scrollView != null) {
			scrollView.draw(mat);
		}

		// Focus is drawn last so it appears above the scroll list.
		drawFocus();
	}

	@Override
	public void check() {
		super.check();
	}

	@Override
	public boolean setOnBack() {
		// Wires the hidden back button to return to the item list; BACK in onKeyDown activates it.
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
	public void startPrev() {
		// Returns to the item list, passing only the character.
		MenuParam param = new MenuParam();
		param.put("charData", charData);
		menuController.startMenu(thisMenu, menuController.itemListMenu, param);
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
		// Scrolls only when the focused button is an item card.
		if (!(btnHandler.curGroup.curBtn instanceof ItemBigView)) {
			return;
		}
		ItemBigView view = (ItemBigView) btnHandler.curGroup.curBtn;
		scrollView.scrollRight(view);

	}

	public void scrollLeft() {
		if (!(btnHandler.curGroup.curBtn instanceof ItemBigView)) {
			return;
		}
		ItemBigView view = (ItemBigView) btnHandler.curGroup.curBtn;
		scrollView.scrollLeft(view);
	}

	@Override
	public View onTouch(TouchEvent event) {
		View target = super.onTouch(event);
		// The scroll list gets a touch only when no base view took it and the list is visible.
		if (target == null && scrollView != null && scrollView.visible) {
			target = scrollView.onTouch(event);
		}
		return target;
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Every key is ignored while the combine animation runs.
		if (bAni) {
			return;
		}
		Log.i("KeyListener", "keyCode" + keyCode);

		if (Define.curKeyMap.OK == (keyCode)) {

			btnHandler.select();
		} else if (Define.curKeyMap.UP == (keyCode)) {
			btnHandler.up();
		} else if (Define.curKeyMap.DOWN == (keyCode)) {
			btnHandler.down();
		} else if (Define.curKeyMap.LEFT == (keyCode)) {
			// Focus moves first, then the list scrolls to keep the newly focused card in view.
			btnHandler.left();
			scrollLeft();
		} else if (Define.curKeyMap.RIGHT == (keyCode)) {
			btnHandler.right();
			scrollRight();
		} else if (Define.curKeyMap.RED == (keyCode)) {
			// The RED key opens the probability page even when the probability button is not
			// shown.
			showProb();
		} else if (Define.curKeyMap.GREEN == (keyCode)) {
		} else if (Define.curKeyMap.YELLOW == (keyCode)) {
		} else if (Define.curKeyMap.BLUE == (keyCode)) {
		} else if (Define.curKeyMap.BACK == (keyCode)) {
			btnHiddenBack.activate();
		} else if (Define.curKeyMap.EXIT == (keyCode)) {
			menuController.showFinish();
		}

	}

}
