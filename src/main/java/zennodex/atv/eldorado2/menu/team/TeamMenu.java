/*
 * Builds the team screen, where the player's characters appear as a horizontally scrolling row of
 * cards with the selected ones first. From here cards can be selected, deselected, sold one at a
 * time or in bulk, evolved, or passed to the level and item menus. The account character list in
 * ServerController.userInfo.data02 is the shared state. selectList and unselectList are split from
 * it by the selected count, re-sorted, and written back by sortList, and refreshCards rebuilds the
 * cards from it. onKeyDown routes keys to the button handler, the scroll helpers and the star-jump
 * and cheat helpers. Sell mode and the evolution animation each swap the visible buttons and the
 * focus group until endSell or hideEvolAni restores them.
 */
package zennodex.atv.eldorado2.menu.team;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.quest.QuestHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.animation.AniListener;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;

/**
 * Focus moves between cardGroup, menuBtnGroup, okGroup and cardMenu.group through the inherited
 * btnHandler. sellBtnGroup is reached by linking it below the cards, not by making it current.
 */
public class TeamMenu extends Menu {

	/**
	 * The tail of the account list after the first getSelectCnt() entries; sortList reorders it
	 * and appends it after selectList.
	 */
	public ArrayList<CharData> unselectList;
	/**
	 * The first getSelectCnt() entries of the account list; the code relies on selected characters
	 * always sitting at the front.
	 */
	public ArrayList<CharData> selectList;
	/**
	 * Every card that refreshCards builds is appended here, and startSell and endSell walk this
	 * list to show or hide check marks and dims.
	 */
	public ArrayList<TeamCard> teamCardList;

	public ScrollView scrollView;

	/**
	 * Card width plus gap, 206 + 24 = 230; each card's x offset is a multiple of it, and it is
	 * also the scroll step. scaleDisX is the same distance in screen scale.
	 */
	public int distanceX;
	public int scaleDisX;
	/**
	 * Set by refreshCards: preScrollX keeps the old scroll view's dstX, and the two indexes are
	 * reset to -1 only on the first build.
	 */
	public float preScrollX;
	public int preLeftIdx;
	public int preRightIdx;

	public Slot charSlot;

	public ButtonGroup menuBtnGroup;
	public ButtonGroup cardGroup;
	public TextView btnPrev;
	public View btnStart;

	View shortBtnBoard;

	public ButtonGroup okGroup;
	public TextView btnOk;

	public CardMenu cardMenu;
	public SpendPop evolPop;
	public SpendPop goldPop;

	/**
	 * Per-star event reward amounts from the server. evolution indexes it by the pre-evolution
	 * star minus one and grants nothing while it is empty.
	 */
	public ArrayList<Integer> evolRewardList = null;

	/**
	 * Cards checked for bulk sale while bSellMenu is true; startSell and endSell both clear it.
	 * Entries are matched by object identity when unchecked.
	 */
	public ArrayList<TeamCard> bSellCardList;

	public boolean bSellMenu = false;

	/**
	 * tvCharCnt shows owned count over capacity; tvCntChar shows how many cards are checked in
	 * sell mode and is visible only then.
	 */
	public TextView tvCharCnt;
	public TextView tvCntChar;

	public View btnCancel;

	public View btnSell;

	public ButtonGroup sellBtnGroup;

	TextView title;

	/**
	 * The spinning back light and the old and new card overlays for the evolution animation, built
	 * once in createEvolAni and refilled for each evolution.
	 */
	public View aniBackLight;
	public TeamCard evolPreCard;
	public TeamCard evolCurCard;

	/**
	 * No views are created here; everything is built in init.
	 */
	public TeamMenu(MainController mainController) {
		super(mainController);
		dirName = "7_team";
	}

	@Override
	public void init(MenuParam menuParam) {
		super.init(menuParam);

		selectList = new ArrayList<CharData>();
		unselectList = new ArrayList<CharData>();
		teamCardList = new ArrayList<TeamCard>();

		bSellCardList = new ArrayList<TeamCard>();

		setGameMode();
		setRemainImages();
		createBase();
		createBtns();
		createCards();
		createCardMenu();

		createUserView();

		createEvolAni();

		createCheat();

		checkEventEvol();
	}

	/**
	 * Forces the field menu's game mode to 999 when a field menu exists, writing only when the
	 * mode differs.
	 */
	public void setGameMode() {

		if (mainController.menuController != null
				&& mainController.menuController.fieldMenu != null) {
			if(mainController.menuController.fieldMenu.getGameMode() != 999) {
				mainController.menuController.fieldMenu.setGameMode(999);
			}
		}
	}

	public void checkEventEvol() {
		// Starts from an empty list, so a network or JSON failure leaves the list empty and
		// evolutions then grant no event reward.
		evolRewardList = new ArrayList<Integer>();

		try {
			evolRewardList = serverController.checkEventEvol();
		} catch (NetworkError networkError) {
			networkError.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	boolean bShowCheat;

	public TextBox cheatBoard;

	/**
	 * Builds a text panel that lists the cheat key actions; drawCheat paints it only while
	 * bShowCheat is true.
	 */
	public void createCheat() {

		bShowCheat = false;

		cheatBoard = new TextBox(30, 100, 400, 600, mainController);
		cheatBoard.setShadow(-1);
		cheatBoard.setTextColor(Color.BLACK);
		cheatBoard.setAlign(Paint.Align.LEFT);

		String cheatMsg = "1. \ube68\uac04\uc0c9 \ubc84\ud2bc" +
				"\n -\ud3ec\ucee4\uc2a4 \ub41c \uce90\ub9ad\ud130 \ucd5c\ub300\ub808\ubca8 5 \uac10\uc18c" +
				"\n" +
				"\n2. \ud30c\ub780\uc0c9 \ubc84\ud2bc" +
				"\n -\ud3ec\ucee4\uc2a4 \ub41c \uce90\ub9ad\ud130 \ucd5c\ub300\ub808\ubca8 5 \uc99d\uac00" +
				"\n";

		cheatBoard.setText(cheatMsg, 28);

	}

	/**
	 * Removes one character from the account list and rebuilds unselectList as everything after
	 * the selected prefix. Both sell paths reject selected cards, so the prefix count stays valid.
	 * Example: 3 selected of 8, remove one unselected → size 7, unselectList = subList(3, 7) with
	 * 4 entries. After re-sorting, focus steps one card left.
	 */
	public void removeChar(CharData charData) {

		int selectCharCnt = ServerController.userInfo.getSelectCnt();
		ServerController.userInfo.data02.getCharList().indexOf(charData);

		ServerController.userInfo.data02.remove(charData);
		int dataListSize  = ServerController.userInfo.data02.size();

		unselectList = new ArrayList<CharData>(ServerController.userInfo.data02.getCharList().subList(selectCharCnt, dataListSize));

		sortList(selectList, unselectList);

		scrollLeft(true);
	}

	/**
	 * Passes the card's data, and whether it is currently selected, to the level menu.
	 */
	public void startLevel(TeamCard teamCard) {

		// a single remaining character cannot be used for leveling
		if (ServerController.userInfo.data02.charList.size() <= 1) {
			menuController.showMessage(R.string.team_msg_cant_level_char_min);
			return;
		}

		nextParam.clear();
		nextParam.put("selectChar", teamCard.charData);
		nextParam.put("bSelect", teamCard.tvSelect.visible);
		menuController.startMenu(thisMenu, menuController.levelMenu, nextParam);
	}

	/**
	 * Splits the account list by selected count and sorts it, then builds the cards focused on
	 * index 0. Example: 2 selected of 6 → selectList holds entries 0–1 and unselectList holds
	 * entries 2–5.
	 */
	public void createCards() {

		tvCharCnt = new TextView(1005, 105, 249, 29, mainController);
		tvCharCnt.setBorder(5, Color.BLACK);
		tvCharCnt.setTextColor(Color.WHITE);

		int selectCharCnt = ServerController.userInfo.getSelectCnt();
		int dataListSize  = ServerController.userInfo.data02.getCharList().size();

		selectList = new ArrayList<CharData>(ServerController.userInfo.data02.getCharList().subList(0, selectCharCnt));
		unselectList = new ArrayList<CharData>(ServerController.userInfo.data02.getCharList().subList(selectCharCnt, dataListSize));

		sortList(selectList, unselectList);

		refreshCards(0);

		addDraw(tvCharCnt);
	}

	/**
	 * Shows the total owned-character count against the store-size upgrade level, for example
	 * "12/30" after the label text.
	 */
	public void setCharCnt() {
		int selectChar = ServerController.userInfo.data02.charList.size();
		int maxChar = ServerController.userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_STORE_MAX);

		tvCharCnt.setText(resources.getString(R.string.team_char_cnt)
				+ selectChar + "/" + maxChar, 18);
	}

	/**
	 * Collections.sort is stable, so three passes give this final order: special first, then
	 * higher star, then name. The selected list is left unsorted and kept in front, and the joined
	 * list replaces the account list. Example: unselected {B 3★, A 5★, C 3★ special} → C, A, B.
	 */
	public ArrayList<CharData> sortList(ArrayList<CharData> selectList, ArrayList<CharData> unselectList) {

		Collections.sort(unselectList, nameComparator);
		Collections.sort(unselectList, starComparator);
		Collections.sort(unselectList, specialComparator);

		ArrayList<CharData> list = new ArrayList<CharData>();
		list.addAll(selectList);
		list.addAll(unselectList);

		ServerController.userInfo.data02.setCharList(list);

		return list;
	}

	/**
	 * Rebuilds the whole card row from the account list and focuses item curIdx, which must be a
	 * valid index into the new list. The old scroll view's first visible item is remembered so the
	 * row can be scrolled back to the same place.
	 */
	public void refreshCards(int curIdx) {

		ArrayList<CharData> dataList = ServerController.userInfo.data02.getCharList();
		View startItem = null;

		if(scrollView != null) {
			startItem = scrollView.getStartItem();
		}

		destroyList();

		if(scrollView != null) {
			preScrollX = scrollView.dstX;
		}
		else {
			preLeftIdx = preRightIdx = -1;
		}

		int dataListSize  = dataList.size();
		int cardCnt;

		// The window is at most five cards wide; with fewer cards it shrinks to fit and stays
		// centred.
		if(5 < dataListSize) {
			cardCnt = 5;
		}
		else {
			cardCnt = dataListSize;
		}
		int selectCharCnt = ServerController.userInfo.getSelectCnt();


		int cardW = 206;
		int dis = 24;
		// Example: 5 cards → 206*5 + 24*4 = 1126 wide; 3 cards → 618 + 48 = 666. startX centres
		// that width.
		int totalW = cardW * cardCnt + dis * (cardCnt - 1);

		float startX = Define.virtualCenterX - totalW / 2;

		int cardDis = cardW + dis;
		distanceX = cardDis;
		scaleDisX = (int) (distanceX * Define.scaleX);

		scrollView = new ScrollView(-1, startX, 318, totalW, 303, mainController);
		scrollView.init(ScrollView.TYPE_SCROLL_HORIZONTAL, distanceX, 0, 5);

		View[][] btnList = new View[1][dataListSize];

		ArrayList<TeamCard> initSelectList = new ArrayList<TeamCard>();

		for(int i = 0; i < dataListSize; i++) {
			// Card i sits at 230*i inside the scroll view, and its displayed number is i+1, which
			// scrollCharStar later uses as its position.
			int dstX = distanceX * i;
			CharData charData = dataList.get(i);

			TeamCard teamCard = new TeamCard(dstX, 0, 206, 303, mainController);
			teamCard.setFocusBorder("te_characterCard_focus.png");
			teamCard.setData(charData, i+1);
			teamCard.setSelectAni(true);

			// Because the list is ordered selected-first, exactly the first selectCharCnt cards
			// get the selected mark.
			if(i < selectCharCnt) {
				teamCard.setSelect(true);
				initSelectList.add(teamCard);
			} else {
				teamCard.setSelect(false);
			}

			scrollView.addItem(teamCard);
			teamCardList.add(teamCard);

			btnList[0][i] = teamCard;
		}

		// The fresh group becomes current and is linked vertically to the bottom buttons, so DOWN
		// from a card reaches Prev or Start.
		cardGroup = btnHandler.createGroup(btnList);
		btnHandler.setCurGroup(cardGroup);

		btnHandler.linkGroupVer(cardGroup, menuBtnGroup);

		setCharCnt();

		View next = scrollView.itemList.get(curIdx);
		cardGroup.setCur(next);
		focusOn(next);

		// Restores the previous scroll offset by moving to the old first visible card's x.
		if(startItem != null) {
			scrollView.moveX(startItem.x);
		}

		// Only the first '|'-separated field of getBensiBuf() is used, parsed as an int level; for
		// example "3|..." gives 3. A non-numeric field throws NumberFormatException.
		String [] charAbilitySplit = ServerController.userInfo.getBensiBuf().split("\\|");

		int charAbilityLv = Integer.parseInt(charAbilitySplit[0]);

		// apply the buff level to the selected echo characters
		if (charAbilityLv > 1) {
			for (int i = 0; i < initSelectList.size(); i++) {

				TeamCard teamCard = initSelectList.get(i);
				CharData charData = teamCard.charData;

				{
					if(CharManager.isEcho(charData.charDesign.filename)) {
						teamCard.setBensiBuf(charAbilityLv);
					}
				}
			}
		}
	}

	/**
	 * Does nothing before the first build. Otherwise it removes the scroll view from drawing,
	 * destroys each card, and drops the card group from the handler so a stale group is not left
	 * behind.
	 */
	public void destroyList() {
		if(scrollView == null) {
			return;
		}

		removeDraw(scrollView);

		for(int i = 0; i < scrollView.itemList.size(); i++) {
			TeamCard teamCard = (TeamCard) scrollView.itemList.get(i);
			teamCard.destroy();
		}

		scrollView.itemList.clear();
		btnHandler.groupList.remove(cardGroup);
	}

	/**
	 * Prev and Start form menuBtnGroup in one row, OK alone forms okGroup for the evolution
	 * result, and Cancel and Sell form sellBtnGroup. Cancel and Sell occupy the same spots as Prev
	 * and Start and stay hidden until startSell.
	 */
	public void createBtns() {
		btnPrev = new TextView("co_leftbt.png", 423, 630, 216, 71, mainController);
		btnPrev.setFocusBorder("co_leftbt_focus.png");
		btnPrev.setSelectAni(true);
		btnPrev.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();

				startPrev();
			}
		});

		TextView tvBtn = new TextView(56, 12, 144, 43, mainController);
		tvBtn.setBorder(5, Color.BLACK);
		tvBtn.setText(R.string.btn_prev, 22);

		btnPrev.addView(tvBtn);
		addDraw(btnPrev);

		// Placed 18 units left of btnPrev's right edge, so the two button images overlap slightly.
		btnStart = new View("co_button2.png", btnPrev.virtualRight - 18, 630, 216, 71, mainController);
		btnStart.setFocusBorder("co_button_focus.png");
		btnStart.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();

				menuController.startMenu(thisMenu, menuController.mapMenu, null);
			}
		});

		tvBtn = new TextView(36, 12, 144, 43, mainController);
		tvBtn.setBorder(5, Color.BLACK);
		tvBtn.setText(R.string.main_btn_start, 22);

		btnStart.addView(tvBtn);
		addDraw(btnStart);

		View[][] btnList = new View[][] {
			{ btnPrev, btnStart }
		};

		menuBtnGroup = btnHandler.createGroup(btnList);

		// Hidden until endEvolAni; pressing it closes the evolution view through hideEvolAni.
		btnOk = new TextView("mm_mainbt.png", 532, 629, 216, 71, mainController);
		btnOk.setBorder(3, Color.BLACK);
		btnOk.setText(R.string.str_pop_ok, 26);
		btnOk.setFocusBorder("mm_mainbt_focus.png");
		btnOk.setVisible(false);
		btnOk.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();

				hideEvolAni();
			}
		});
		addDraw(btnOk);

		btnList = new View[][] {
				{ btnOk }
		};

		okGroup = btnHandler.createGroup(btnList);

		// sell cancel button
		btnCancel = new TextView("co_leftbt.png", 423, 630, 216, 71, mainController);
		btnCancel.setSelectAni(true);
		btnCancel.setFocusBorder("co_leftbt_focus.png");
		btnCancel.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();

				endSell(false);
			}
		});

		tvBtn = new TextView(56, 12, 144, 43, mainController);
		tvBtn.setBorder(5, Color.BLACK);
		tvBtn.setText(R.string.str_pop_cancel, 22);

		btnCancel.addView(tvBtn);
		addDraw(btnCancel);
		addTouch(btnCancel);

		btnCancel.setVisible(false);

		// sell button
		btnSell = new View("co_button3.png", btnPrev.virtualRight - 18, 630, 216, 71, mainController);
		btnSell.setSelectAni(true);
		btnSell.setFocusBorder("co_button_focus.png");
		btnSell.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				showGoldPop();
			}
		});

		tvBtn = new TextView(36, 12, 144, 43, mainController);
		tvBtn.setBorder(5, Color.BLACK);
		tvBtn.setText(R.string.team_menu_sell, 22);

		btnSell.addView(tvBtn);
		addDraw(btnSell);
		addTouch(btnSell);

		btnSell.setVisible(false);

		btnList = new View[][] {
				{ btnCancel, btnSell }
		};

		sellBtnGroup = btnHandler.createGroup(btnList);
	}

	@Override
	public void setRemainImages() {
		addRemainImg("");
	}

	/**
	 * Builds the background, title, selected-character slot and locale-specific key guide image.
	 * The sell counter is also built here but stays hidden outside sell mode.
	 */
	public void createBase() {
		View bg  = new View("co_bg.jpg", 0, 0, 1280, 720, mainController);
		addDraw(bg);

		title = new TextView(467, 51, 347, 57, mainController);
		title.setBorder(7, Color.BLACK);
		title.setText(R.string.team_title, 35);
		addDraw(title);

		charSlot = new Slot("te_slot.png", 130, 144, 1020, 165, mainController);
		addDraw(charSlot);

		if(Define.isKR()) {
			shortBtnBoard = new View(getTempImgHandle("image/menu/7_team/te_keyguide_chview_kor.png"), 970, 610, 289 ,88, mainController);
		} else {
			shortBtnBoard = new View(getTempImgHandle("image/menu/7_team/te_keyguide_chview_eng.png"), 970, 610, 289, 88, mainController);

		}

		addDraw(shortBtnBoard);

		tvCntChar = new TextView(437, 121, 430, 57, mainController);
		tvCntChar.setBorder(6, Color.BLACK);

		addDraw(tvCntChar);
		tvCntChar.setVisible(false);
	}

	/**
	 * Opens the item list menu for the card's character.
	 */
	public void startItem(TeamCard teamCard) {
		MenuParam menuParam = new MenuParam();
		menuParam.put("charData", teamCard.charData);
		menuController.startMenu(thisMenu, menuController.itemListMenu, menuParam);
	}

	/**
	 * Refuses to drop the last selected character. Otherwise it stores count−1, moves the data to
	 * unselectList and rebuilds, keeping focus at the same index. Example: 3 selected, cancel
	 * index 1 → count 2, and index 1 now shows the former third card.
	 */
	public void cancelChar(TeamCard teamCard) {
		int selectCharCnt = ServerController.userInfo.getSelectCnt();

		if(selectCharCnt == 1) {
			menuController.showMessage(R.string.team_msg_select_min);
			return;
		}

		// The stored count and the selected prefix of the list must change together, or the split
		// in createCards and removeChar would go out of step.
		ServerController.userInfo.data01.selectChars.selectChar(selectCharCnt - 1);
		teamCard.setSelect(false);

		int curIdx = selectList.indexOf(teamCard.charData);
		selectList.remove(teamCard.charData);
		unselectList.add(teamCard.charData);

		sortList(selectList, unselectList);

		charSlot.init();
		refreshCards(curIdx);

		try {
			serverController.updateUserData("\ucd9c\uc804 \ucde8\uc18c" + teamCard.charData.toString());
		} catch (NetworkError networkError) {
			networkError.printStackTrace();
		}
	}

	/**
	 * Checks the cap and duplicate ids first, then stores count+1 and moves the card into
	 * selectList.
	 */
	public void selectChar(TeamCard teamCard) {

		CharData charData = teamCard.charData;
		int selectCharCnt = ServerController.userInfo.getSelectCnt();

		if(selectCharCnt == Define.SELECT_CHAR_MAX) {
			menuController.showMessage(R.string.team_msg_select_max);
			return;
		}

		if(isSameChar(charData)) {
			menuController.showMessage(R.string.team_msg_select_same);
			return;
		}

		ServerController.userInfo.data01.selectChars.selectChar(selectCharCnt + 1);
		teamCard.setSelect(true);

		int unselectIdx = unselectList.indexOf(teamCard.charData);
		// The card's position in the full list before the move, so focus stays on the same slot.
		// Example: 2 selected, card at unselect index 3 → curIdx 5.
		int curIdx = selectCharCnt + unselectIdx;
		unselectList.remove(teamCard.charData);
		selectList.add(teamCard.charData);

		sortList(selectList, unselectList);

		charSlot.init();

		refreshCards(curIdx);

		try {
			serverController.updateUserData("\ucd9c\uc804" + charData.toString());
		} catch (NetworkError networkError) {
			networkError.printStackTrace();
		}
	}

	/**
	 * True when a different object in selectList shares this id. The reference check stops a
	 * selected card from matching itself, which matters when evolution calls this for a card
	 * already in the list.
	 */
	public boolean isSameChar(CharData charData) {

		for(int i = 0; i < selectList.size(); i++) {
			CharData data = selectList.get(i);
			if((data != charData) && data.id.equals(charData.id)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Sells a single card after rejecting selected cards and cards holding items. Any earlier pop
	 * is destroyed first. The card rides on the OK action as a tag, and the OK action credits
	 * gold, removes the character and logs the sale.
	 */
	public void showGoldPop(TeamCard teamCard) {

		if(teamCard.tvSelect.visible) {
			menuController.showMessage(R.string.team_msg_sell_select);
			return;
		}

		if(teamCard.charData.hasItem()) {
			menuController.showMessage(R.string.item_char_cant_sell);
			return;
		}

		if(goldPop != null) {
			goldPop.destroy();
		}

		goldPop = new SpendPop(359, 185, 563, 350, mainController);

		goldPop.setValue(teamCard.charData.getSellCost());
		goldPop.setTitle(R.string.pop_gold_title);
		goldPop.setCostText(R.string.pop_gold_body);
		goldPop.setImg("po_goldbar.png");

		PopAct okAct = new PopAct(mainController) {
			@Override
			public void run() {
				super.run();

				TeamCard teamCard = (TeamCard) getTag("teamCard");

				try {
					ServerController.userInfo.increaseGold(teamCard.charData.getSellCost());
					removeChar(teamCard.charData);

					menuController.showMessage(R.string.team_msg_sell_complete);

					serverController.updateUserData("\uce90\ub9ad\ud130 \ud310\ub9e4" + teamCard.charData.toString());
				} catch (NetworkError e) {
					menuController.showNetworkError(true, e.getMessage());
					return;
				}
			}
		};
		okAct.putTag("teamCard", teamCard);
		goldPop.setOk(okAct);

		goldPop.setCancel(new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
			}
		});

		menuController.showPop(goldPop);

		hideMenu();
	}

	/**
	 * Bulk sale of every checked card; it works only in sell mode with at least one card checked.
	 * The total is summed as a long and stored on the OK action. The title gains a second line
	 * with the count.
	 */
	public void showGoldPop() {

		if(goldPop != null) {
			goldPop.destroy();
		}

		if(!bSellMenu) {
			return;
		}

		long sellCost = 0;

		if(bSellCardList.size() < 1)
		{
			menuController.showMessage(R.string.no_select_card_sell);
			return;
		}

		for(int i = 0; i< bSellCardList.size(); i++)
		{
			sellCost += bSellCardList.get(i).charData.getSellCost();
		}

		goldPop = new SpendPop(359, 185, 563, 350, mainController);
		goldPop.setWarningTextUnder(Define.isKR() ? "\u203b \ud55c\ubc88 \ud310\ub9e4\ub41c \uce90\ub9ad\ud130\ub294 \ubcf5\uad6c\ub418\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4." : "\u203b Characters once sold cannot be restored.");

		goldPop.setValue(sellCost);
		String popTitle = resources.getString(R.string.pop_gold_title);
		popTitle += "\n(" + (Define.isKR() ? "\ucd1d " : "Total ") + bSellCardList.size() + resources.getString(R.string.kr_count) + ")";
		goldPop.setTitle(popTitle, 28, false);
		goldPop.setCostText(R.string.pop_gold_body);
		goldPop.setImg("po_goldbar.png");

		PopAct okAct = new PopAct(mainController) {
			@Override
			public void run() {
				super.run();

				// Reads back the total computed when the pop was built, unboxed from the tag.
				long sellCost = (long) getTag("sellCost");
				StringBuilder cardData = new StringBuilder();

				try {
					mainController.showProgressDialog(true);
					ServerController.userInfo.increaseGold(sellCost);

					// bSellCardList is still filled here; endSell clears it only afterwards, so
					// this loop must come first.
					for(int i = 0; i < bSellCardList.size(); i++)
					{
						removeChar(bSellCardList.get(i).charData);
						// Card data entries are joined with "||" so the log line lists every sold
						// character.
						cardData.append(bSellCardList.get(i).charData.toString()).append("||");
					}

					menuController.showMessage(R.string.team_msg_sell_complete);

					serverController.updateUserData("\uce90\ub9ad\ud130 \ud310\ub9e4 - " + cardData);
				} catch (NetworkError e) {
					menuController.showNetworkError(true, e.getMessage());
					return;
				}

				// endSell(true) skips refocusing because refreshCards(0) rebuilds the row and
				// focuses the first card right after.
				endSell(true);
				refreshCards(0);
				mainController.hideProgressDialog();
				scrollView.scrollLeft(scrollView.itemList.get(0), true);
			}
		};
		okAct.putTag("sellCost", sellCost);
		goldPop.setOk(okAct);

		goldPop.setCancel(new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
			}
		});

		menuController.showPop(goldPop);

		hideMenu();
	}

	@Override
	public void update() {
		super.update();

		// The scroll view is updated explicitly here; refreshCards does not register it with
		// addDraw.
		if(scrollView != null) {
			scrollView.update();
		}
	}

	@Override
	public void draw(float[] gl_texArr) {
		// The card row, card menu, focus border and cheat panel are drawn after super.draw in that
		// order, so each later call paints over the earlier ones.
		super.draw(gl_texArr);

		scrollView.draw(gl_texArr);

		if(cardMenu != null) {
			cardMenu.draw(gl_texArr);
		}

		drawFocus();

		drawCheat(gl_texArr);
	}

	public void drawCheat(float[] gl_texArr) {
		{
			if(null != cheatBoard && bShowCheat)
			{
				cheatBoard.draw(gl_texArr);
			}
		}
	}

	/**
	 * In sell mode, Back only leaves sell mode; otherwise it returns to the main menu.
	 */
	@Override
	public void startPrev() {
		if(bSellMenu) {
			endSell(false);
			return;
		}

		menuController.startMenu(thisMenu, menuController.mainMenu, null);
	}

	@Override
	public boolean setOnBack() {
		// The hidden back button that onKeyDown activates on BACK runs startPrev.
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
		// After the base teardown, the duplicate-selection check runs and a final save is made;
		// network failures are only printed.
		super.destroy();

		scrollView = null;

		try {
			checkSameChar();

			serverController.updateUserData("\ud300\uad6c\uc131 \ud654\uba74 \uc885\ub8cc \uc800\uc7a5");

		} catch (NetworkError networkError) {
			networkError.printStackTrace();
		}
	}

	// resets the selection and terminates the app when a character is selected twice
	public void checkSameChar() throws NetworkError {
		if(!Define.checkSameChar) {
			return;
		}

		// Walks the selected prefix, collecting entries, and stops at the first id already
		// collected. Example: ids A, B, A → the third entry matches and the loop stops with
		// duplicateFlag set.
		int selectCharCnt = ServerController.userInfo.getSelectCnt();
		ArrayList<CharData> selectCharData = ServerController.userInfo.data02.charList;

		boolean duplicateFlag = false;
		ArrayList<CharData> selectList = new ArrayList<CharData>();

		for(int i = 0; i<selectCharCnt;i++)
		{
			CharData charData = selectCharData.get(i);
			boolean containOver = isContainChar(selectList, charData);

			if(containOver == true) {
				duplicateFlag = true;
				break;
			} else {
				selectList.add(charData);
			}
		}

		if(duplicateFlag) {
			// The selection is reset and reported twice before the toast appears.
			ServerController.userInfo.data01.selectChars.init();

			mainController.serverController.updateUserData("\uce90\ub9ad\ud130 \uc911\ubcf5 \ucd9c\uc804 \uc790\ub3d9 \ucd08\uae30\ud654");
			mainController.serverController.updateHackingUser("\uce90\ub9ad\ud130 \uc911\ubcf5 \ucd9c\uc804 \uc790\ub3d9 \ucd08\uae30\ud654");

			mainController.activity.showToast(R.string.char_duplicate_error);

			// The process is killed two seconds later, which leaves time for the toast to appear.
			mainController.activity.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}, 2000L);
		}
	}

	/**
	 * Linear search by id equality, so both lists' ids must be non-null.
	 */
	public boolean isContainChar(ArrayList<CharData> selectList, CharData charData) {

		boolean containFlag = false;

		for(int j = 0 ; j < selectList.size() ; j++) {
			CharData t = selectList.get(j);
			if(t.id.equals(charData.id)) {
				containFlag = true;
				break;
			}
		}

		return containFlag;
	}

	/**
	 * Cheat: acts only when the focused view is a card. If its max level is below the evolution
	 * level, both current and max are raised to it; otherwise a message is shown.
	 */
	public void maxLevelUp() {
		View curView = btnHandler.curGroup.getCur();

		if(!(curView instanceof TeamCard)) {
			return;
		}

		TeamCard teamCard = (TeamCard) curView;

		if(teamCard.charData.getMaxLvl() < teamCard.charData.getEvolLvl()) {
			teamCard.charData.setCurLvl(teamCard.charData.getEvolLvl());
			teamCard.charData.setMaxLvl(teamCard.charData.getEvolLvl());
			teamCard.setData(teamCard.charData, teamCard.num);
		} else {
			menuController.showMessage("\ucd5c\ub300 \ub808\ubca8 \ub3c4\ub2ec");
		}
	}

	/**
	 * Cheat: the floor is (star+1)*10, for example 40 for a 3-star character. When the max level
	 * is above the floor, current and max are both lowered to it.
	 */
	public void maxLevelDown() {
		View curView = btnHandler.curGroup.getCur();

		if(!(curView instanceof TeamCard)) {
			return;
		}

		TeamCard teamCard = (TeamCard) curView;

		int minLvl = (teamCard.charData.charDesign.star + 1) * 10;

		if(minLvl < teamCard.charData.getMaxLvl()) {
			teamCard.charData.setCurLvl(minLvl);
			teamCard.charData.setMaxLvl(minLvl);
			teamCard.setData(teamCard.charData, teamCard.num);
		}
		else
		{
			menuController.showMessage("\ucd5c\uc18c \ub808\ubca8 \ub3c4\ub2ec");
		}
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {

		Log.i("KeyListener", "keyCode"+keyCode);

		if(Define.curKeyMap.OK == keyCode) {
			btnHandler.select();
		} else if(Define.curKeyMap.UP == keyCode) {
			btnHandler.up();
		} else if(Define.curKeyMap.DOWN == keyCode) {
			btnHandler.down();
		} else if(Define.curKeyMap.LEFT == keyCode) {
			// The card menu is closed before the focus moves, so it does not stay open over the
			// old card.
			hideMenu();

			scrollLeft(true);
		} else if(Define.curKeyMap.RIGHT == keyCode) {
			hideMenu();

			scrollRight(true);
		} else if(Define.curKeyMap.RED == keyCode) {
			if(Define.isCheat()) {
				maxLevelDown();
				try {
					serverController.updateUserData("\uce58\ud2b8\ud0a4:\uce90\ub9ad\ud130 \ucd5c\ub300 \ub808\ubca8 \ub2e4\uc6b4");
				} catch (NetworkError networkError) {
					networkError.printStackTrace();
				}
			}
		} else if(Define.curKeyMap.GREEN == keyCode) {
			// no action
		} else if(Define.curKeyMap.YELLOW == keyCode) {
			// no action
		} else if(Define.curKeyMap.BLUE == keyCode) {
			if(Define.isCheat()) {
				maxLevelUp();
				try {
					serverController.updateUserData("\uce58\ud2b8\ud0a4:\uce90\ub9ad\ud130 \ucd5c\ub300 \ub808\ubca8 \uc0c1\uc2b9");
				} catch (NetworkError networkError) {
					networkError.printStackTrace();
				}
			}
		} else if(Define.curKeyMap.BACK == keyCode) {
			// Routes Back through btnHiddenBack, which runs startPrev via the act set in
			// setOnBack.
			btnHiddenBack.activate();
		} else if(Define.curKeyMap.EXIT == keyCode) {
			menuController.showFinish();
		} else {
			if(Define.curKeyMap.isNumber(keyCode)) {
				// The offset from NUM_00 is taken as the digit pressed and passed on as a star
				// count.
				int star = keyCode - Define.curKeyMap.NUM_00;
				scrollCharStar(star);
			}
		}
	}

	// number keys jump to the first unselected card with that star count; 0 and 9 jump to the first card
	public void scrollCharStar(int star) {
		// Returns silently when the star exceeds CharManager.charStarList.size(). Otherwise it
		// finds the first unselected card of that star in list order, or shows a message when none
		// exists.
		boolean reverse = false;
		boolean bSelect = false;

		if(star == 9 || star == 0){
			bSelect = true;
		}

		if(scrollView == null || scrollView.itemList.isEmpty()) {
			return;
		}

		TeamCard next = null;

		if(!bSelect) {

			if(CharManager.charStarList.size() < star)
			{
				return;
			}

			for(int i = 0; i < scrollView.itemList.size(); i++) {
				TeamCard teamCard = (TeamCard) scrollView.itemList.get(i);

				if(teamCard.charData.charDesign.star == star && !teamCard.tvSelect.visible) {
					next = teamCard;
					break;
				}
			}
		}
		else {
			if(scrollView.itemList.size() > 0){
				next = (TeamCard) scrollView.itemList.get(0);
			}
		}

		if(next == null) {
			menuController.showMessageNow(resources.getString(R.string.team_scroll_star_none));
		}
		else {
			// Nothing scrolls when focus is on a non-card control such as the bottom buttons.
			if(!(btnHandler.curGroup.curBtn instanceof TeamCard)) {
				return;
			}

			TeamCard curTeamCard = (TeamCard) btnHandler.curGroup.curBtn;

			// Card numbers are 1-based positions. Example: focus on card 2 with the target at card
			// 7 → diff −5, so the row scrolls right.
			int diff = curTeamCard.num - next.num;

			if(diff == 0) {
				return;
			}
			else if(diff < 0) {
				reverse = true;
			}

			if(reverse) {
				scrollView.scrollRight(next, true);
			}
			else {
				scrollView.scrollLeft(next, true);
			}

			focusOn(next);
			cardGroup.setCur(next);
			btnHandler.setCurGroup(cardGroup);
			if(bSelect) {
				menuController.showMessageNow(resources.getString(R.string.team_scroll_star_select));
			}
			else {
				menuController.showMessageNow(resources.getString(R.string.team_scroll_star).replace("$n", "" + star));
			}
		}
	}

	public void createCardMenu() {
		// The popup offset 143,16 matches the offset showCardMenu applies from the card's
		// position.
		cardMenu = new CardMenu("te_smpopup3.png", 143, 16, 137, 273, this);
		cardMenu.setVisible(false);
	}

	/**
	 * Below 7 stars the cost is the card's evolCost in gold; at 7 or more it is
	 * Define.star7EvolCost, charged by spendCloud with a different image and text. The pop is
	 * destroyed and nulled after OK, whether or not the spend succeeded.
	 */
	public void showEvolPop(TeamCard teamCard)
	{
		evolPop = new SpendPop(359, 185, 563, 350, mainController);

		long value = teamCard.charDesign.star < 7 ? teamCard.charData.evolCost: Define.star7EvolCost;

		evolPop.setValue(value);
		evolPop.setTitle(R.string.team_evol_pop_title);
		evolPop.setCostText(teamCard.charDesign.star < 7 ? R.string.team_evol_pop_body : R.string.cloud_piece);
		evolPop.setImg(teamCard.charDesign.star < 7 ? "po_goldbar.png" : "po_cloudbar.png");

		PopAct okAct = new PopAct(mainController) {
			@Override
			public void run() {
				super.run();

				TeamCard teamCard = (TeamCard) getTag("teamCard");

				try {
					if(teamCard.charDesign.star < 7 ? spendGold(teamCard.charData.evolCost) : spendCloud(Define.star7EvolCost, teamCard.charDesign.num)) {
						// A copy taken before evolution so the animation can show the old card
						// next to the new one.
						CharData tmpData = new CharData(teamCard.charData,ServerController.userInfo.data02);
						evolution(teamCard);

						showEvolAni(tmpData, teamCard.charData, teamCard);
					}

					if(evolPop != null) {
						evolPop.destroy();
						evolPop = null;
					}
				} catch (NetworkError e) {
					menuController.showNetworkError(true, e.getMessage());
					return;
				}
			}
		};
		okAct.putTag("teamCard", teamCard);
		evolPop.setOk(okAct);

		evolPop.setCancel(new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
			}
		});

		menuController.showPop(evolPop);

		hideMenu();
	}

	/**
	 * Returns false and leaves the gold unchanged when enableMinusGold rejects the amount; the
	 * not-enough message is shown here, not by the caller.
	 */
	public boolean spendGold(long amount) throws NetworkError {

		if(!ServerController.userInfo.enableMinusGold(amount)) {
			menuController.showMessage(R.string.gold_not_enough);
			return false;
		} else {
			ServerController.userInfo.decreaseGold(amount);
		}

		return true;
	}

	/**
	 * Same pattern as spendGold for the cloud balance; the decrease carries a log text with the
	 * character number and amount.
	 */
	public boolean spendCloud(long amount, int charNum) throws NetworkError {

		if(!ServerController.userInfo.enableMinusCloud(amount)) {
			menuController.showMessage(R.string.cloud_not_enough);
			return false;
		} else {
			ServerController.userInfo.decreaseCloud(amount, "\uce90\ub9ad\ud130\ubc88\ud638(" + charNum + "\ubc88) \uc9c4\ud654 : \uad6c\ub984\uc870\uac01 " + amount + " \uc18c\ubaa8");
		}

		return true;
	}

	public void evolution(TeamCard teamCard) throws NetworkError {
		int star = teamCard.charData.charDesign.star;

		// Snapshot of the old data for the final old>new log entry.
		String logMsg = teamCard.charData.toString();

		teamCard.charData.evolution();
		// The card's visuals are torn down and rebuilt from the evolved data, keeping the same
		// number.
		teamCard.destroy();
		teamCard.setData(teamCard.charData, teamCard.num);

		// If evolving a selected card gives it the same id as another selected card, it is
		// deselected, which also rebuilds the row. Otherwise only the slot is refreshed.
		if(teamCard.tvSelect.visible && isSameChar(teamCard.charData)) {
			cancelChar(teamCard);

			activity.showToast(R.string.evol_same_card_select);
		} else {
			charSlot.init();
		}

		// evolution event reward, indexed by the star count before evolving
		if(!evolRewardList.isEmpty()) {
			long amount = evolRewardList.get(star-1);

			ServerController.userInfo.increaseRuby(amount);

			String msg = resources.getString(R.string.team_msg_evol_event_01) + " "
					+ amount + resources.getString(R.string.kr_count)
					+ " " + resources.getString(R.string.team_msg_evol_event_02);

			menuController.showMessage(msg);

			try {
				serverController.updateUserData("\uc9c4\ud654 \uc774\ubca4\ud2b8:" + amount);
			} catch (NetworkError networkError) {
				networkError.printStackTrace();
			}

			mainController.serverController.putUserPayRuby("\uc9c4\ud654 \uc774\ubca4\ud2b8:", amount);
		}

		// Each evolution advances the evolution quest by one.
		mainController.questHandler.checkArrive(1L, QuestHandler.QUEST_NUM.CHAR_EVOL);

		serverController.updateUserData("\uce90\ub9ad\ud130 \uc9c4\ud654:"+logMsg+">"+teamCard.charData.toString());
	}

	/**
	 * The back light turns 0→360 over 5000 ms with repeatMode 2. Both overlay cards scale around
	 * their own centres, and all three start hidden.
	 */
	public void createEvolAni() {

		int imgHandle_ef_twinkle2 = textureManager.loadImage("image/menu/96_effect/ef_twinkle2.png");
		aniBackLight = new View(imgHandle_ef_twinkle2, 282, 67, 713, 512, mainController);
		aniBackLight.setVisible(false);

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

		evolPreCard = new TeamCard(537, 200, 205, 303, mainController);
		evolPreCard.setScalePivot(evolPreCard.centerX, evolPreCard.centerY);
		evolPreCard.setVisible(false);
		addDraw(evolPreCard);

		evolCurCard = new TeamCard(537, 200, 205, 303, mainController);
		evolCurCard.setScalePivot(evolCurCard.centerX, evolCurCard.centerY);
		evolCurCard.setVisible(false);
		addDraw(evolCurCard);
	}

	/**
	 * Hides focus, the row, the slot and the buttons. The old card then shrinks from 1.5 to 0 in
	 * 500 ms, and its end listener swaps in the new card, which grows from 0 to 1.5 in 500 ms.
	 * That second end calls endEvolAni.
	 */
	public void showEvolAni(CharData preCharData, CharData curCharData, TeamCard teamCard) {

		setFocusVisible(false);

		if(evolPreCard != null) {
			evolPreCard.destroy();
		}

		if(evolCurCard != null) {
			evolCurCard.destroy();
		}

		title.setText(R.string.team_title_evol, 28);

		charSlot.setVisible(false);
		scrollView.setVisible(false);

		btnPrev.setVisible(false);
		btnStart.setVisible(false);

		evolPreCard.setVisible(true);
		evolPreCard.setData(preCharData, teamCard.num);

		Animation ani = new Animation() {
			@Override
			public void setData() {
				duration = 500;
				srcScale = 1.5f;
				dstScale = 0;
			}
		};

		AniListener aniListener;

		aniListener = new AniListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);

				evolPreCard.setVisible(false);
				evolCurCard.setVisible(true);
				evolCurCard.startAni(true);
			}
		};
		ani.setAniListener(aniListener);

		evolPreCard.setAnimation(ani);

		evolCurCard.setData(curCharData, teamCard.num);

		ani = new Animation() {
			@Override
			public void setData() {
				duration = 500;
				srcScale = 0;
				dstScale = 1.5f;
			}
		};

		aniListener = new AniListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);

				endEvolAni();
			}
		};

		// The listener is attached to the same Animation object that was just set on the card, so
		// this order works.
		evolCurCard.setAnimation(ani);
		ani.setAniListener(aniListener);

		evolPreCard.startAni(true);
	}

	/**
	 * Moves focus into okGroup, so the OK key now triggers hideEvolAni.
	 */
	public void endEvolAni() {
		btnOk.setVisible(true);
		focusOn(btnOk);
		btnHandler.setCurGroup(okGroup);

		aniBackLight.startAni(true);
		aniBackLight.setVisible(true);

		setFocusVisible(true);
	}

	/**
	 * Restores the normal title, row, slot and buttons, stops all three animations and returns
	 * focus to the card group's current card.
	 */
	public void hideEvolAni() {
		title.setText(R.string.team_title, 28);

		if(evolPreCard != null) {
			evolPreCard.destroy();
		}

		if(evolCurCard != null) {
			evolCurCard.destroy();
		}

		charSlot.setVisible(true);
		scrollView.setVisible(true);

		btnPrev.setVisible(true);
		btnStart.setVisible(true);

		btnOk.setVisible(false);

		evolPreCard.setVisible(false);
		evolCurCard.setVisible(false);

		aniBackLight.setVisible(false);

		evolPreCard.startAni(false);
		evolCurCard.startAni(false);
		aniBackLight.startAni(false);

		btnHandler.setCurGroup(cardGroup);
		focusOn(cardGroup.getCur());
	}

	/**
	 * Places the popup at the card's absolute position plus the scaled 143,16 offset and hands
	 * focus to the popup's own group.
	 */
	public void showCardMenu(TeamCard teamCard) {
		float x = 143 * Define.scaleX;
		float y = 16 * Define.scaleY;

		cardMenu.setPosition(teamCard.getAbsX() + x, teamCard.getAbsY() + y);
		cardMenu.setVisible(true);
		cardMenu.setCard(teamCard);

		btnHandler.curGroup = cardMenu.group;
		focusOn(btnHandler.curGroup.getCur());
	}

	/**
	 * Focus goes back to the cards only when the card menu held it, so calls made while focus is
	 * elsewhere leave it there.
	 */
	public void hideMenu() {
		cardMenu.setVisible(false);

		if(btnHandler.curGroup == cardMenu.group) {
			btnHandler.curGroup = cardGroup;
			focusOn(cardGroup.getCur());
		}
	}

	/**
	 * Moves focus first, then scrolls the row to the newly focused card. It does nothing more when
	 * focus is not on a card.
	 */
	public void scrollRight(boolean scroll) {
		btnHandler.right();

		if(!(btnHandler.curGroup.curBtn instanceof TeamCard)) {
			return;
		}

		TeamCard curTeamCard = (TeamCard) btnHandler.curGroup.curBtn;

		scrollView.scrollRight(curTeamCard, scroll);
	}

	public void scrollLeft(boolean scroll) {
		btnHandler.left();

		if(!(btnHandler.curGroup.curBtn instanceof TeamCard)) {
			return;
		}

		TeamCard curTeamCard = (TeamCard) btnHandler.curGroup.curBtn;

		scrollView.scrollLeft(curTeamCard, scroll);
	}

	/**
	 * Applied last in sortList, so, being stable, it keeps the star and name order within the
	 * special and non-special groups.
	 */
	public static final Comparator<CharData> specialComparator = new Comparator<CharData>() {
		@Override
		public int compare(CharData t1, CharData t2) {
			// special characters first
			return t1.charDesign.isSpecialChar == t2.charDesign.isSpecialChar
					? 0
					: t1.charDesign.isSpecialChar ? -1 : 1;
		}
	};

	/**
	 * Higher star first: t1 with 5★ against t2 with 3★ returns −1, putting t1 ahead.
	 */
	public static final Comparator<CharData> starComparator = new Comparator<CharData>() {
		@Override
		public int compare(CharData t1, CharData t2) {
			int t1Star = t1.charDesign.star;
			int t2Star = t2.charDesign.star;

			return t1Star < t2Star
					? 1
					: (t1Star == t2Star ? 0 : -1);
		}
	};

	/**
	 * Plain String.compareTo, so ordering is by UTF-16 code units and case-sensitive.
	 */
	public static final Comparator<CharData> nameComparator = new Comparator<CharData>() {
		@Override
		public int compare(CharData t1, CharData t2) {
			return t1.charDesign.getName()
					.compareTo(t2.charDesign.getName());
		}
	};

	/**
	 * The first call enters sell mode even if this card is then refused. Locked, selected and
	 * item-holding cards are rejected with a message. A checked card is removed from the list by
	 * identity, and an unchecked one is added.
	 */
	public void checkCardSell(TeamCard teamCard)
	{
		int i = 0;

		if(!(bSellMenu))
		{
			startSell();
			focusOn(teamCard);
		}

		if ( teamCard.charData.getLock() )
		{
			menuController.showMessage(R.string.team_msg_cant_sell_lock);
			return;
		}

		if(teamCard.tvSelect.visible) {
			menuController.showMessage(R.string.team_msg_sell_select);
			return;
		}

		if(teamCard.charData.hasItem()) {
			menuController.showMessage(R.string.item_char_cant_sell);
			return;
		}

		if(teamCard.isChecked())
		{
			for( i = 0; i < bSellCardList.size(); i++)
			{
				if(bSellCardList.get(i) == teamCard)
				{
					bSellCardList.remove(i);
					break;
				}
			}
		}
		else
		{
			bSellCardList.add(teamCard);
		}

		Log.d("SELL_LIST_SIZE", ""+ bSellCardList.size());

		for(i = 0; i<bSellCardList.size(); i++)
		{
			Log.d("SELL_LIST : ", bSellCardList.get(i).charData.charDesign.getName());

		}

		// The check state flips after the list update, so isChecked above reflects the state
		// before this press.
		teamCard.setCheck(!teamCard.isChecked());

		String sText = "";

		sText = Define.isKR() ? "\uc120\ud0dd\ub41c \uce90\ub9ad\ud130 : $n\uac1c" : "Selected characters: $n";

		sText = sText.replace("$n", String.valueOf(bSellCardList.size()));
		tvCntChar.setText(sText, Define.isKR() ? 30 : 24, Color.YELLOW);
	}

	/**
	 * Links the cards above sellBtnGroup so DOWN reaches Cancel or Sell, and shows check marks and
	 * dims on every listed card. It also raises the row from y 318 to 268, swaps the button pairs,
	 * shows the counter and hides the slot.
	 */
	public void startSell()
	{
		int i =0;

		bSellCardList.clear();

		bSellMenu = true;

		btnHandler.setCurGroup(cardGroup);
		btnHandler.linkGroupVer(cardGroup, sellBtnGroup);


		String sText = "";
		sText = Define.isKR() ? "\uc120\ud0dd\ub41c \uce90\ub9ad\ud130 : 0\uac1c" : "Selected characters: 0";
		tvCntChar.setText(sText, Define.isKR() ? 30 : 24, Color.YELLOW);

		for (i = 0; i < teamCardList.size(); i++)
		{
			teamCardList.get(i).imgCheck.setVisible(true);
			teamCardList.get(i).cardDim.setVisible(true);
		}

		scrollView.setVirtualPositionY(268);

		title.setText(R.string.team_menu_sell, 35);

		btnPrev.setVisible(false);
		btnStart.setVisible(false);

		btnSell.setVisible(true);
		btnCancel.setVisible(true);

		tvCntChar.setVisible(true);
		charSlot.setVisible(false);
	}

	/**
	 * Undoes everything startSell changed and clears the checked list. With flag false (cancel)
	 * the current card is refocused; with true the caller rebuilds the row itself.
	 */
	public void endSell(boolean flag)
	{
		int i =0;

		btnHandler.setCurGroup(cardGroup);
		btnHandler.linkGroupVer(cardGroup, menuBtnGroup);
		if (flag == false)
			focusOn(cardGroup.getCur());

		for (i = 0; i < teamCardList.size(); i++)
		{
			teamCardList.get(i).setCheck(false);
			teamCardList.get(i).imgCheck.setVisible(false);
			teamCardList.get(i).cardDim.setVisible(false);
		}

		title.setText(R.string.team_title, 35);

		scrollView.setVirtualPositionY(318);


		btnPrev.setVisible(true);
		btnStart.setVisible(true);

		btnSell.setVisible(false);
		btnCancel.setVisible(false);

		tvCntChar.setVisible(false);
		charSlot.setVisible(true);

		bSellMenu = false;

		bSellCardList.clear();
	}
}
