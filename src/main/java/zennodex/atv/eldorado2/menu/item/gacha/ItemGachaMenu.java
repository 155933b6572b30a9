/*
 * Runs the item gacha screen: it loads the gacha offers from the server, shows each as a card in a
 * horizontal scroll view, and on a confirmed purchase spends ruby, rolls items into the user's
 * inventory and plays a reveal sequence. The card pick flows through showGachaPop, spendRuby,
 * createItem, checkFixEvent and startOverlap. Each animation's end listener then starts the next
 * step, via startScaleAni and then either the single result board or startMultiResult.
 * selectAniCard, aniDrawList and the result boards are shared between these callbacks. endAni
 * resets them all and returns focus to the cards.
 */
package zennodex.atv.eldorado2.menu.item.gacha;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.atv.eldorado2.menu.item.ItemDefine;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.quest.QuestHandler;
import zennodex.atv.eldorado2.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.animation.AniListener;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.effect.SpriteView;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

/**
 * Two button groups swap in and out: menuBtnGroup (back, character gacha) with the cards, and
 * okGroup (once more, OK, team) after a result.
 */
public class ItemGachaMenu extends Menu {

	//base
	public View btnGachaChar;
	public TextView btnPrev;
	public TextView title;
	public ButtonGroup menuBtnGroup;
	
	public ButtonGroup cardGroup;
	public ScrollView scrollView;
	
	//팝업
	public SpendPop gachaPop;
	
	/**
	 * One entry per card; the index also picks the designArray row and the history index sent to
	 * the server.
	 */
	public ArrayList<ItemGachaData> dataList;
	
	/**
	 * Rows of card background, title box, icon and title text, indexed by the card's position in
	 * dataList.
	 */
	String[][] designArray;

	/**
	 * Screen x that every sliding card moves to, so the selected card ends up horizontally
	 * centred.
	 */
	float aniCardCenterX;
	
	public SpriteView combineEffect;
	public View aniBackLight;
	
	/**
	 * Hidden copies of the scroll cards in screen space, used only for the slide-to-centre
	 * animation.
	 */
	ArrayList<ItemGachaCard> aniCardList;
	/**
	 * Same cards as aniCardList, reordered so the selected card is last and therefore drawn on
	 * top.
	 */
	ArrayList<ItemGachaCard> aniDrawList;
	/**
	 * The animation copy whose data matches the card the user bought from; the shrink and
	 * once-more steps act on it.
	 */
	public ItemGachaCard selectAniCard;
	public ButtonGroup okGroup;
	public View btnOnce;
	public View btnOk;
	public View btnTeam;
	public int[] effectHandles;
	public ItemGachaResult gachaResult;
	/**
	 * Six smaller boards used when one pull yields several items; gachaResult is the single large
	 * board.
	 */
	public ArrayList<ItemGachaResult> resultList;
	
	public ItemGachaMenu(MainController co) {
		super(co);
		dirName = "24_item_gacha";
		
		
	}
	
	@Override
	public void init(MenuParam param) {
		super.init(param);
		
		// Each row must line up with the same index in dataList, since createCards and createAni
		// read designArray[i] for card i.
		designArray = new String[][] 
				{ 
				{"re_cp_bt3.png", "cp_bt_titlebox2.png", "re_cp_itemicon1.png", resources.getString(R.string.item_gacha_title_1)},
				{"cp_bt1.png", "cp_bt_titlebox2.png", "re_cp_itemicon2.png", resources.getString(R.string.item_gacha_title_2)},
				{"cp_bt1.png", "cp_bt_titlebox2.png", "re_cp_itemicon3.png", resources.getString(R.string.item_gacha_title_3)},
				
				{"cp_bt2.png", "cp_bt_titlebox3.png", "re_cp_itemicon2.png", resources.getString(R.string.item_gacha_title_2)},
				{"cp_bt2.png", "cp_bt_titlebox3.png", "re_cp_itemicon3.png", resources.getString(R.string.item_gacha_title_3)},
				} ;
		
		// Order matters: title must exist before buttons, dataList must be loaded before cards,
		// and menuBtnGroup must exist before createCards links it below the cards.
		createBase();
		createBtns();
		setGachaEvent();
		createCards();
		createUserView();
		createAni();
		createProbInfo();
	}
	
	public void createProbInfo() {
		// The probability badge is only added for the Korean build.
		if(!Define.isKR())
			return;
		View probView = new View("cp_probability.png", 1038, 642, 220, 46, mainController);
		
		addDraw(probView);
		
		probView.setAct(new Act() {
			@Override
			public void run() {
				super.run();
			}
		});
	}

	public void showProb() {
		// Opens the probability page in an external viewer, jumping to the "#p2" anchor, then
		// reports the visit to the server.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Define.probInfoUrl + "#p2"));
		activity.startActivity(intent);

		try {
			serverController.updateUserData("확률 확인");
		} catch (NetworkError e) {
			e.printStackTrace();
		}
	}
	
	public void setGachaEvent() {
		// On a network failure the list is left empty, so no cards are built and a network error
		// message is shown.
		try {
			dataList = serverController.getItemGachaData();
		} catch (NetworkError e) {
			dataList = new ArrayList<ItemGachaData>();
			menuController.showMessage(R.string.str_network_error_body);
		}
	}
	
	public void createBase() {
		addDraw(new View("co_bg.jpg", 0, 0, 1280, 720, mainController));
		title = new TextView(467, 51, 347, 57, mainController);
		title.setBorder(7, Color.BLACK);
		title.setText(R.string.item_gacha_title, 35);
		addDraw(title);
		
	}
	
	public void createBtns() {
		
		// Back button; its text label is a child view placed at offset (56, 11) inside the button.
		btnPrev = new TextView("co_leftbt.png", 418, 630, 216, 71, mainController) ;
		btnPrev.setFocusBorder("co_leftbt_focus.png");
		btnPrev.setSelectAni(true);
		btnPrev.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				startPrev();
			}
		});
		
		TextView tv = new TextView(56, 11, 144, 43, mainController);
		tv.setBorder(5, Color.BLACK);
		tv.setText(R.string.btn_prev, 26);
		btnPrev.addView(tv);
		addDraw(btnPrev);
		addTouch(btnPrev);
		
		// -----------------------------------------------

		btnGachaChar = new View("co_rightbt.png", 646, 629, 216, 71, mainController);
		btnGachaChar.setFocusBorder("co_rightbt_focus.png");
		btnGachaChar.setSelectAni(true);
		btnGachaChar.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				menuController.startMenu(thisMenu, menuController.gachaMenu, null);
			}
		});
		
		TextView tv2 = new TextView(16, 12, 144, 43, mainController);
		tv2.setBorder(5, Color.BLACK);
		tv2.setText(R.string.item_gacha_char, 26);
		btnGachaChar.addView(tv2);
		addDraw(btnGachaChar);
		addTouch(btnGachaChar);
		
		// Single row, so left and right move between back and character gacha.
		View[][] views = new View[][] {
			{btnPrev, btnGachaChar},
		};
		menuBtnGroup = btnHandler.createGroup(views);
		
//		-------------------------------------------------
		
		btnOnce = new TextView("co_leftbt.png", 324, 630, 216, 71, mainController) ;
		btnOnce.setFocusBorder("co_leftbt_focus.png");
		btnOnce.setVisible(false);
		btnOnce.setSelectAni(true);
		
		TextView tv3 = new TextView(56, 12, 144, 43, mainController);
		tv3.setBorder(5, Color.BLACK);
		tv3.setText(R.string.gacha_btn_once, 26);
		btnOnce.addView(tv3);
		
		// Buy the same offer again: the reveal is cleared first, then the price is computed from
		// the base cost.
		btnOnce.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				endAni();
				long buyCount = 1;
				long price = selectAniCard.itemGachaData.getCost(mainController) * buyCount;
				// 10% discount
				price -= price/10L;
				showGachaPop(selectAniCard, price);
			}
		});
		
		addDraw(btnOnce);
		addTouch(btnOnce);
		
		int tmpHandle = getTempImgHandle("image/menu/12_gacha/" + getCountryImg("cp_discounticon.png"));
		// The y is made relative to the button: 605 - 630 = -25, so the icon sits 25 px above the
		// button's top edge.
		View discountIcon = new View(tmpHandle, 30, 605-btnOnce.virtualY, 87, 51, mainController);
		btnOnce.addUpperFocus(discountIcon);
		
		// Placed 8 px left of btnOnce's right edge, so the two buttons slightly overlap.
		btnOk = new View("co_button2.png", btnOnce.virtualRight - 8, 630, 216, 71, mainController);
		btnOk.setFocusBorder("co_button_focus.png");
		btnOk.setVisible(false);
		btnOk.setSelectAni(true);
		btnOk.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				endAni();
			}
		});
		
		TextView tv4 = new TextView(36, 12, 144, 43, mainController);
		tv4.setBorder(5, Color.BLACK);
		tv4.setText(R.string.str_pop_ok, 26);
		btnOk.addView(tv4);
		addDraw(btnOk);
		addTouch(btnOk);
		
		btnTeam = new View("co_rightbt.png", 740, 630, 216, 71, mainController);
		btnTeam.setFocusBorder("co_rightbt_focus.png");
		btnTeam.setVisible(false);
		btnTeam.setSelectAni(true);
		btnTeam.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				menuController.startMenu(thisMenu, menuController.teamMenu, null);
			}
		});
		
		TextView tv5 = new TextView(16, 12, 144, 43, mainController);
		tv5.setBorder(5, Color.BLACK);
		tv5.setText(R.string.gacha_btn_team, 26);
		btnTeam.addView(tv5);
		addDraw(btnTeam);
		addTouch(btnTeam);
		
		// Left and right move across once, OK and team in the result phase.
		View[][] viewsConfirm = new View[][] {
			{btnOnce, btnOk, btnTeam},
		};
		okGroup = btnHandler.createGroup(viewsConfirm);
	}
	
	public void createCards() {
		int count = dataList.size();
		// Card pitch is 303: card width 289 plus a 14 px gap, matching the x of 303*i given to
		// each card.
		scrollView = new ScrollView(-1, 41, 187, 1280-41-41, 408, mainController);
		scrollView.init(ScrollView.TYPE_SCROLL_HORIZONTAL, 303, 0, 4);
		
		View[][] views = new View[1][count+1];
		
		for (int i = 0; i < count; i++) {
			ItemGachaData data = dataList.get(i);
			
			ItemGachaCard card = new ItemGachaCard(303*i, 0, 289, 408, mainController);
			
			card.setFocusBorder(getTempImgHandle("image/menu/12_gacha/" + "cp_bt_focus.png"));
			
			card.setData(data, designArray[i], i);
			
			card.setSelectAni(true);
			
			// The card travels with the Act as a tag, so each handler opens the pop for its own
			// card at full price.
			Act act = new Act(thisMenu) {
				@Override
				public void run() {
					super.run();
					ItemGachaCard card = (ItemGachaCard) getTag("card");
					showGachaPop(card, card.itemGachaData.getCost(mainController));
				}
			};
			
			act.putTag("card", card);
			card.setAct(act);
			scrollView.addItem(card);
			
			views[0][i] = card;
		}
		
		addDraw(scrollView);
		
		// Cards become the first focus group and are linked vertically to the menu buttons, so
		// up/down moves between them.
		cardGroup = btnHandler.createGroup(views);
		btnHandler.setCurGroup(cardGroup);
		focusOn(cardGroup.getCur());
		btnHandler.linkGroupVer(cardGroup, menuBtnGroup);
	}
	
	/**
	 * True when the pull would push the item count past the storage level. Example: 6 results with
	 * bDouble gives 12; owning 40 with a level of 50 means 52 > 50, so the pull is refused.
	 */
	public boolean isFullStorage(ItemGachaCard gachaCard) {
		int addCount = gachaCard.itemGachaData.resultCnt;
		if(gachaCard.itemGachaData.bDouble) {
			addCount *= 2;
		}
		return ServerController.userInfo.itemList.dataList.size() + addCount 
		> ServerController.userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_ITEM_STORE);
	}
	
	/**
	 * Rolls resultCnt items, applies the guaranteed-grade rule, adds them to the user's item list
	 * and logs the pull. With bDouble each item also gets a copy in the inventory, but the
	 * returned list holds only the originals, one per board.
	 */
	public ArrayList<ItemData> createItem(ItemGachaCard gachaCard, long cost) {
		ArrayList<ItemData> list = new ArrayList<ItemData>();
		StringBuilder strLog = new StringBuilder();
		ArrayList<ItemData> newItemList = new ArrayList<ItemData>();
		String logTag = "";
		
		for (int i = 0; i < gachaCard.itemGachaData.resultCnt; i++) {
			newItemList.add(mainController.itemController.getRandItem(gachaCard.itemGachaData));
		}
		
		// Guaranteed-grade replacement must happen before anything is added to the inventory, so
		// swapped-out items are never stored.
		newItemList = checkFixEvent(gachaCard, newItemList, gachaCard.itemGachaData);
		
		for (int i = 0; i < newItemList.size(); i++) {
			ItemData newItemData = newItemList.get(i);
			ServerController.userInfo.itemList.addItem(newItemData);
			if(gachaCard.itemGachaData != null && gachaCard.itemGachaData.bDouble) {
				ItemData newDouble = mainController.itemController.createItem(newItemData);
				ServerController.userInfo.itemList.addItem(newDouble);
				// For a double pull the item number is logged twice, once for the copy and once
				// below for the original; the log string always starts with a comma.
				strLog.append(",");
				strLog.append(newItemData.itemDefine.num);
				logTag = "doubleEvent";
			}
			list.add(newItemData);
			strLog.append(",");
			strLog.append(newItemData.itemDefine.num);
		}
		
		try {
			// The card's index in the scroll view is sent as the gacha id, so the scroll order
			// must match dataList.
			int idx = scrollView.itemList.indexOf(gachaCard);
			serverController.putItemGachaHistory("" + idx, "" + cost, strLog.toString());
			serverController.updateUserData("아이템 뽑기 IDX:" + idx + ":" + strLog + ":" + logTag);
		} catch (NetworkError e) {
			// A failed upload only shows an error; the items were already added locally and are
			// still returned.
			menuController.showNetworkError(true, e.getMessage());
		}
		
		return list;
	}
	
	/**
	 * Makes sure a six-item pull holds at least minCnt items of the eventFix grade. Missing ones
	 * are made by swapping lower-grade items for fresh rolls at that grade. An empty eventFix, or
	 * any other result count, returns the list unchanged.
	 */
	public ArrayList<ItemData> checkFixEvent(ItemGachaCard gachaCard, ArrayList<ItemData> finishList, ItemGachaData data) {
		int idx = ItemDefine.getGradeIdx(data.eventFix);
		
		if(data.eventFix.isEmpty()) {
			return finishList;
		}
		
		if(gachaCard.itemGachaData.resultCnt == 6) {
			
			// Example: minCnt 1 with no item of the fixed grade gives loop 1, so one lower-grade
			// item is replaced.
			int loop = data.minCnt - containsFixedGrade(data.eventFix, finishList);
			
			if(loop > 0) {
				Log.e(TAG, "최소 5성 없음");
				
				ArrayList<ItemData> subItems = new ArrayList<ItemData>();
				for(int i=0; i<finishList.size(); i++) {
					ItemData id = finishList.get(i);
					// Only items whose grade index is below the fixed grade's index can be swapped
					// out.
					if(id.itemDefine.gradeIdx < idx) {
						subItems.add(id);
					}
				}
				
				for(int i=0; i<loop; i++) {
					ItemData subItem = subItems.get(i);
					ItemData newItem = mainController.itemController.getRandItem(idx, data);
					// The replacement goes to the end of the list, not into the removed item's
					// slot.
					finishList.remove(subItem);
					finishList.add(newItem);
				}
			}
			
		}
		
		return finishList;
	}
	
	/**
	 * Counts items by comparing grade strings exactly, not by grade index.
	 */
	public int containsFixedGrade(String grade, ArrayList<ItemData> newItems) {
		
		int cnt = 0;
		
		for (int i = 0; i < newItems.size(); i++) {
			ItemData id = newItems.get(i);
			if(id.itemDefine.grade.equals(grade)) {
				cnt ++;
			}
		}
		return cnt;
	}

	public void createAni() {
		
		int handle = textureManager.loadImage("image/menu/96_effect/ef_twinkle2.png");
		// Glow behind a finished result, shown only when the reveal ends.
		aniBackLight = new View(handle, 282, 67, 713, 512, mainController);
		aniBackLight.setVisible(false);
		
		// Turns the glow a full 360 degrees around z every 5 seconds, using repeat mode 2.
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
		
		// Half the scaled card width is subtracted from the screen centre; with a half-width of
		// 640 and scale 1 that is 640 - 144.5 = 495.5.
		aniCardCenterX = Define.surfaceWidthHalf - (289 * Define.scaleX) / 2;
		
		int count = dataList.size();
		
		aniCardList = new ArrayList<ItemGachaCard>();
		
		for (int i = 0; i < count; i++) {
			ItemGachaData data = dataList.get(i);			
			// Start positions here are only placeholders; startOverlap moves every card to its
			// scroll position before animating.
			ItemGachaCard gachaCard = new ItemGachaCard(41 + 313*i, 177, 289, 408, mainController);
			gachaCard.setVisible(false);
			gachaCard.setData(data, designArray[i], i);
			// Scaling pivots on the card's centre, so the shrink in startScaleAni collapses it in
			// place.
			gachaCard.setScalePivot(gachaCard.centerX, gachaCard.centerY);
			aniCardList.add(gachaCard);
		}
		
		aniDrawList = new ArrayList<ItemGachaCard>();
		aniDrawList.addAll(aniCardList);
		
		createResultBoard();
		
		// Twenty frames, ef_levelup1 to ef_levelup20, played once by the combine sprite in
		// startOverlap.
		effectHandles = new int[20];
		
		for(int i=0; i<20; i++) {
			effectHandles[i] = textureManager.loadImage("image/menu/96_effect/ef_levelup" + (i + 1) + ".png");
		}
	}
	
	public void createResultBoard() {
		int handle = textureManager.loadImage("image/menu/8_levelup/lc_box.png");
		gachaResult = new ItemGachaResult(handle, 396, 193, 488, 304, mainController);
		gachaResult.setVisible(false);
		gachaResult.setScalePivot(gachaResult.centerX, gachaResult.centerY);
		
		addDraw(gachaResult);
		
		resultList = new ArrayList<ItemGachaResult>();
		
		// Two rows of three boards at 75% scale: x 73, 457, 841 and y 147, 372.
		for (int j = 0; j < 2; j++) {
			int y = 147 + j * 225;
			for (int i = 0; i < 3; i++) {
				ItemGachaResult board = new ItemGachaResult(handle, 73 + 384 * i, y, 488, 304, mainController);
				board.setScale(0.75f);
				board.setVisible(false);
				addDraw(board);
				resultList.add(board);
			}
		}
	}
	
	/**
	 * Hides the scroll view and menu buttons so only the sliding animation copies are visible.
	 */
	public void readyAni() {
		scrollView.setVisible(false);
		btnPrev.setVisible(false);
		btnGachaChar.setVisible(false);
	}
	
	/**
	 * Undoes every reveal step: stops card animations and restores the selected card's scale to 1,
	 * since the shrink does not restore it. It hides the result boards and glow, then brings back
	 * the card list and its focus group.
	 */
	public void endAni() {
		setAniStart(false);
		if(gachaResult != null) {
			gachaResult.startAni(false);
			gachaResult.setVisible(false);
		}
		if(selectAniCard != null) {
			selectAniCard.setScale(1f);
			selectAniCard.setVisible(false);			
		}
		
		aniBackLight.startAni(false);
		aniBackLight.setVisible(false);
		
		scrollView.setVisible(true);
		setButtonGroup(cardGroup);
		for (int i = 0; i < resultList.size(); i++) {
			ItemGachaResult tmp = resultList.get(i);
			tmp.startAni(false);
			tmp.setVisible(false);
		}
	}
	
	// 애니메이션 팝업 연결부
	public void showGachaPop(ItemGachaCard gachaCard, long cost) {
		// Ignored while a pop is already open, so repeated presses cannot stack pops.
		if(menuController.popMenu.isPopping()) 
			return;
		if(isFullStorage(gachaCard)) {
			menuController.showMessage(R.string.item_gacha_msg_full);
			return;
		}
		// Only one spend pop exists at a time; the previous one is destroyed before a new one is
		// built.
		if(gachaPop != null) {
			gachaPop.destroy();
			gachaPop = null;
		}
		gachaPop = new SpendPop(359, 185, 563, 350, mainController);
		gachaPop.setValue(cost);
		
		gachaPop.setTitle(R.string.gacha_pop_title_item);
		gachaPop.setCostText(R.string.pop_need_ruby);
		gachaPop.setImg("po_rubybar.png");
		
		// Confirm handler: ruby is spent first, and only on success are items created and the
		// reveal started. Card and cost come from tags set below.
		PopAct act = new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
				ItemGachaCard gachaCard = (ItemGachaCard) getTag("card");
				long cost = (Long) getTag("cost");
				
				try {
					if(spendRuby(cost, "아이템 뽑기")) {
						// Focus is hidden during the reveal; setButtonGroup turns it back on when
						// the buttons return.
						setFocusVisible(false);
						mainController.showProgressDialog();
						ArrayList<ItemData> newItems = createItem(gachaCard, cost);
						startOverlap(gachaCard, newItems);

						//퀘스트
						mainController.questHandler.checkArrive(1L, QuestHandler.QUEST_NUM.GACHA_CNT);
												
						mainController.hideProgressDialog();
					}
				} catch (NetworkError e) {
					activity.showToast(R.string.str_network_error_body);
				}
			}
		};
		
		act.putTag("card", gachaCard);
		act.putTag("cost", cost);
		gachaPop.setOk(act);
		gachaPop.setCancel(new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
			}
		});
		
		menuController.showPop(gachaPop);
	}
	
	/**
	 * Moves the animation copies to where the scroll cards are on screen, then slides them all to
	 * the centre over 800 ms. The first card in draw order carries the listener for the next step.
	 */
	public void startOverlap(final ItemGachaCard clickCard, final ArrayList<ItemData> newItems) {
		readyAni();

		aniDrawList.clear();
		aniDrawList.addAll(aniCardList);
		
		final int cnt = aniCardList.size();
		float startX = 41 * Define.scaleX;
		float startY = 177 * Define.scaleY;
		for (int i = 0; i < cnt; i++) {
			// Relies on scroll item i and animation card i coming from the same dataList entry.
			View card = scrollView.itemList.get(i);
			ItemGachaCard aniCard = aniCardList.get(i);
			// Scroll item positions are local to the scroll view; adding the scaled offset gives
			// screen positions.
			aniCard.setPosition(card.x + startX, card.y + startY);
			aniCard.setVisible(true);
			if(aniCard.itemGachaData == clickCard.itemGachaData) {
				selectAniCard = aniCard;
			}
		}

		// draw the selected card on top
		aniDrawList.remove(selectAniCard);
		aniDrawList.add(selectAniCard);
		
		// Re-adding each card in aniDrawList order puts the selected one last in the menu's draw
		// list.
		refreshCardDrawList(aniDrawList);
		
		for (int i = 0; i < aniDrawList.size(); i++) {
			final View aniCard = aniDrawList.get(i);
			Animation ani = new Animation() {
				@Override
				public void setData() {
					duration = 800;
					// srcX is read when the animation starts, so it picks up the position just set
					// above.
					srcX = view.x;
					dstX = aniCardCenterX;
				}
			};
			ani.putTag("selectAniCard", selectAniCard);
			// Cards stay at the centre after sliding instead of snapping back.
			ani.setRestoreOri(false);
			aniCard.setAnimation(ani);
			aniCard.startAni(true);
		}
		
		// All slides share one duration, so the first card's end stands for all of them; the newly
		// built listener passes the card and items on as tags.
		View card = aniDrawList.get(0);
		AniListener l = new AniListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				super.onAnimationEnd(arg0);

				setVisibleAniCards(false);
				selectAniCard.setVisible(true);
				
				ArrayList<ItemData> newItems = (ArrayList<ItemData>) getTag("newItems");
				ItemGachaCard clickCard = (ItemGachaCard) getTag("card");
				
				startScaleAni(clickCard, newItems);
			}
		};
		
		l.putTag("card", clickCard);
		l.putTag("newItems", newItems);
		
		card.animation.setAniListener(l);
		
		combineEffect = new SpriteView(effectHandles, 427, 200, 426, 430, mainController);
		combineEffect.setLoop(1);
		effectController.addEffect(combineEffect);
	}

	/**
	 * Shows one board per result, each growing to 75% over 250 ms. Every board's end starts the
	 * next, and the last board's end shows the glow and the result buttons.
	 */
	public void startMultiResult(ItemGachaCard gachaCard, ArrayList<ItemData> newItems) {
		ItemGachaResult prevBoard = null;
		for (int i = 0; i < resultList.size(); i++) {
			ItemData newItemData = newItems.get(i);
			ItemGachaResult board = resultList.get(i);
			board.setData(newItemData);
			
			Animation ani = new Animation() {
				@Override
				public void setData() {
					duration = 250;
					srcScale = 0;
					dstScale = 0.75f;
				}
			};
			
			if(gachaCard.itemGachaData != null 
					&& gachaCard.itemGachaData.bDouble)
				board.setDouble();
			
			board.setAnimation(ani);
			
			// chain: the previous board's end starts this one
			AniListener l = new AniListener() {
				@Override
				public void onAnimationEnd(Animation arg0) {
					super.onAnimationEnd(arg0);
					ItemGachaResult board = (ItemGachaResult) getTag("board");
					board.startAni(true);
					board.setVisible(true);
				}
			};
			l.putTag("board", board);
			
			// The first board has no predecessor and is started directly after the loop.
			if(prevBoard != null) {
				prevBoard.animation.setAniListener(l);	
			}
			
			prevBoard = board;
			
		}
		
		ItemGachaResult resultCard = resultList.get(0);
		resultCard.startAni(true);
		resultCard.setVisible(true);
		
		ItemGachaResult lastOneResult = resultList.get(resultList.size()-1);
		
		lastOneResult.animation.setAniListener(new AniListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				super.onAnimationEnd(arg0);
				aniBackLight.startAni(true);
				aniBackLight.setVisible(true);
				setButtonGroup(okGroup);
			}
		});
	}

	/**
	 * Removing and re-adding a view moves it to the end of the draw order, so later items draw
	 * over earlier ones.
	 */
	public void refreshCardDrawList(ArrayList<ItemGachaCard> newItems) {
		for (int i = 0; i < newItems.size(); i++) {
			ItemGachaCard card = newItems.get(i);
			removeDraw(card);
			addDraw(card);
		}
	}
	
	/**
	 * Changes the title to the completion text and shrinks the selected card to nothing over 500
	 * ms. Its end then opens either the six-board view or the single large board.
	 */
	public void startScaleAni(final ItemGachaCard clickCard, final ArrayList<ItemData> newItems) {
		title.setText(R.string.item_gacha_title_complete, 35);
		Animation ani = new Animation() {
			@Override
			public void setData() {
				duration = 500;
				srcScale = 1;
				dstScale = 0;
			}
		};
		
		// Keeps the card at scale 0 after shrinking; endAni sets it back to 1.
		ani.setRestoreOri(false);
		
		AniListener l = new AniListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				super.onAnimationEnd(arg0);
				selectAniCard.setVisible(false);
				ArrayList<ItemData> newItems = (ArrayList<ItemData>) getTag("newItems");
				ItemGachaCard clickCard = (ItemGachaCard) getTag("card");
				// Any pull with more than one result goes to the board grid; a single result uses
				// the big board at full scale over 400 ms.
				if(clickCard.itemGachaData.resultCnt > 1) {
					startMultiResult(clickCard, newItems);	
				} else {
					gachaResult.setData(newItems.get(0));
					Animation aniResult = new Animation() {
						@Override
						public void setData() {
							duration = 400;
							srcScale = 0;
							dstScale = 1;
						}
					};
					if(clickCard.itemGachaData != null 
							&& clickCard.itemGachaData.bDouble)
						gachaResult.setDouble();
					
					gachaResult.setAnimation(aniResult);
					gachaResult.setVisible(true);
					gachaResult.startAni(true);
					// Hides the combine sprite as the single result appears.
					combineEffect.setVisible(false);
					aniResult.setAniListener(new AniListener() {
						@Override
						public void onAnimationEnd(Animation arg0) {
							super.onAnimationEnd(arg0);
							aniBackLight.startAni(true);
							aniBackLight.setVisible(true);
							setButtonGroup(okGroup);
						}
					});
				}
			}
		};
		
		l.putTag("newItems", newItems);
		l.putTag("card", clickCard);
		
		ani.setAniListener(l);
		
		selectAniCard.setAnimation(ani);
		selectAniCard.startAni(true);
	}
	
	/**
	 * okGroup shows the result buttons; any other group restores back and character gacha and the
	 * item title. Either way focus moves to the group's current button.
	 */
	public void setButtonGroup(ButtonGroup group) {
		if(group == okGroup) {
			btnGachaChar.setVisible(false);
			btnPrev.setVisible(false);
			
			btnOk.setVisible(true);
			btnOnce.setVisible(true);
			btnTeam.setVisible(true);
		} else {
			btnGachaChar.setVisible(true);
			btnPrev.setVisible(true);
			
			btnOk.setVisible(false);
			btnOnce.setVisible(false);
			btnTeam.setVisible(false);
			title.setText(R.string.item_title, 35);
		}
		
		btnHandler.setCurGroup(group);
		focusOn(group.getCur());
		setFocusVisible(true);
	}

	/**
	 * Acts on aniDrawList, which holds the same cards as aniCardList in draw order.
	 */
	public void setVisibleAniCards(boolean b) {
		for (int i = 0; i < aniDrawList.size(); i++) {
			View card = aniDrawList.get(i);
			card.setVisible(b);
		}
	}
	
	public void setAniStart(boolean b) {
		for (int i = 0; i < aniCardList.size(); i++) {
			ItemGachaCard card = aniCardList.get(i);
			card.startAni(b);
		}
	}
	
	/**
	 * Checks the balance, deducts ruby locally, then reports the spend to the server as a negative
	 * amount. A NetworkError from the report goes to the caller. Returns false and shows a message
	 * when there is not enough ruby.
	 */
	public boolean spendRuby(long cost, String log) throws NetworkError {
		if(!ServerController.userInfo.enableMinusRuby(cost)) {
			menuController.showMessage(R.string.ruby_not_enough);
			return false;
		} else {
			ServerController.userInfo.decreaseRuby(cost);
			serverController.putUserPayRuby(log, -cost);
			return true;
		}
	}
	
	/**
	 * BP version of the spend check; it deducts locally and sends nothing to the server.
	 */
	public boolean spendBP(long cost) {
		if(!ServerController.userInfo.enableMinusBP(cost)) {
			menuController.showMessage(R.string.bp_not_enough);
			return false;
		} else {
			ServerController.userInfo.decreaseBP(cost);
		}
		return true;
	}
	
	@Override
	public void update() {
		super.update();
		// The scroll view is not a child in the draw list's update path, so it is updated here
		// each frame.
		scrollView.update();
	}
	
	@Override
	public void draw(float[] mtx) {
		super.draw(mtx);
		// Focus is drawn after the menu so the border lies over the cards.
		drawFocus();
	}
	
	@Override
	public void check() {
		super.check();
	}
	
	@Override
	public void startPrev() {
		menuController.startMenu(thisMenu, menuController.mainMenu, null);
	}
	
	@Override
	public boolean setOnBack() {
		// Back wires the hidden back button to the main menu; BACK key presses activate it in
		// onKeyDown.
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
	public View onTouch(TouchEvent e) {
		View v = super.onTouch(e);
		// The scroll view gets the touch only when no other view took it and it is visible, so
		// cards ignore touches during a reveal.
		if (v == null && scrollView != null && scrollView.visible) {
			v = scrollView.onTouch(e);
		}
		return v;
	}
	
	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		Log.i("KeyListener", "keyCode" + keyCode);
		if(Define.curKeyMap.OK == keyCode) {
			btnHandler.select();
		} else if(Define.curKeyMap.UP == keyCode) {
			btnHandler.up();
		} else if(Define.curKeyMap.DOWN == keyCode) {
			btnHandler.down();
		} else if(Define.curKeyMap.LEFT == keyCode) {
			// Focus moves first, then the scroll view scrolls to keep the newly focused card in
			// view.
			btnHandler.left();
			scrollLeft();
		} else if(Define.curKeyMap.RIGHT == keyCode) {
			btnHandler.right();
			scrollRight();
		} else if(Define.curKeyMap.RED == keyCode) {
			// In cheat builds the red key also wipes all items before opening the probability
			// page.
			if(Define.isCheat()) {
				cheatDeleteAll();
			}
			showProb();
		} else if(Define.curKeyMap.GREEN == keyCode) {
		} else if(Define.curKeyMap.YELLOW == keyCode) {
		} else if(Define.curKeyMap.BLUE == keyCode) {
		} else if(Define.curKeyMap.BACK == keyCode) {
			btnHiddenBack.activate();
		} else if(Define.curKeyMap.EXIT == keyCode) {
			menuController.showFinish();
		}
	}
	
	/**
	 * Always removes the first item until none remain, relying on removeItem shrinking the list
	 * each time.
	 */
	public void cheatDeleteAll() {
		while(!ServerController.userInfo.itemList.dataList.isEmpty()) {
			removeItem(ServerController.userInfo.itemList.dataList.get(0));
		}
		menuController.showMessage("아이템 삭제 완료");
	}
	
	/**
	 * Detaches the item from its big view and unequips it from its character's slot before
	 * removing it from the inventory.
	 */
	public void removeItem(ItemData itemData) {
		if(itemData.itemBigView != null) {
			itemData.setItemBigView(null);
		}
		if(itemData.charData != null) {
			itemData.charData.itemSlot.removeItem(itemData);
			itemData.setChar(null);
		}
		
		ServerController.userInfo.itemList.remove(itemData);
	}
	
	public void scrollRight() {
		// Scrolling only follows focus on a card; in the result phase focus is on a button and
		// nothing scrolls.
		if(!(btnHandler.curGroup.curBtn instanceof ItemGachaCard))
			return;
		ItemGachaCard charView = (ItemGachaCard) btnHandler.curGroup.curBtn;
		scrollView.scrollRight(charView);
	}
	
	public void scrollLeft() {
		if(!(btnHandler.curGroup.curBtn instanceof ItemGachaCard))
			return;
		ItemGachaCard charView = (ItemGachaCard) btnHandler.curGroup.curBtn;
		scrollView.scrollLeft(charView);
	}
}
