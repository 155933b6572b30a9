/*
 * Runs the character draw screen. It loads lucky-event and draw-event data from the server and
 * builds a horizontally scrolling row of draw cards, plus a lucky card when the user has
 * lucky-event data. It also keeps a countdown for the free draw. Picking a card opens a cost pop;
 * confirming it spends BP, ruby or the free slot and creates the characters. It then plays a chain
 * of animations: all cards slide to the centre, the chosen one shrinks away and a result board
 * scales in. Animation copies and result boards are built once in init and reused, and endAni
 * restores the card row and the browse buttons.
 */
package zennodex.atv.eldorado2.menu.gacha;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.gacha.lucky.GachaCardLucky;
import zennodex.atv.eldorado2.menu.gacha.lucky.GachaDataLucky;
import zennodex.atv.eldorado2.menu.gacha.lucky.LuckyEventInfo;
import zennodex.atv.eldorado2.menu.gacha.lucky.LuckyPop;
import zennodex.atv.eldorado2.menu.gacha.lucky.LuckyResult;
import zennodex.atv.eldorado2.menu.gacha.lucky.LuckyUserInfo;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.quest.QuestHandler;
import zennodex.atv.eldorado2.menu.team.SpendPop;
import zennodex.atv.eldorado2.menu.team.SpendSelectPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.animation.AniListener;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.effect.SpriteView;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class GachaMenu extends Menu {

	/**
	 * Single-result board for one-character draws; createShowResultAct shows it and endAni hides
	 * it.
	 */
	public GachaResult gachaResult;
	/**
	 * Animation copy of the card that was drawn from. startOverlap sets it, and the result
	 * animations and the discounted repeat button read it.
	 */
	public GachaCard selectAniCard;
	public SpendPop gachaPop;
	public LuckyPop luckyPop;
	/**
	 * Card whose data reports itself as free. enableFree and updateFreeTime write its label, so
	 * the draw list needs a free entry before either runs.
	 */
	public GachaCard freeCard;

	/**
	 * Twenty frame textures for the combine effect, loaded in createAni in order 1 to 20.
	 */
	public int[] effectHandles;
	public SpriteView combineEffect;
	public TextView btnPrev;
	public TextView title;
	public View btnOnce;
	public View btnTeam;
	public View btnStart;
	public View luckyBoard;// 행운이벤트 게시판

	/**
	 * bEnableFree gates free draws; bStartFree tells updateFreeTime to run the countdown.
	 */
	public boolean bEnableFree;
	public boolean bStartFree;
	/**
	 * cardGroup holds the draw cards and menuBtnGroup the back and item-draw buttons under them.
	 * okGroup holds the buttons shown after a result, and setButtonGroup moves focus between these
	 * groups.
	 */
	public ButtonGroup cardGroup;
	public ButtonGroup menuBtnGroup;
	public ButtonGroup okGroup;

	public ScrollView scrollView;
	public View btnOk;

	/**
	 * Six boards laid out three by two for multi-draw results.
	 */
	public ArrayList<GachaResult> resultList;
	public View aniBackLight;

	/**
	 * Set on the first press of a draw pop's OK so repeated presses do nothing. Only building a
	 * new pop clears it, so the early returns in the OK action leave that pop inert.
	 */
	boolean bGachaPopBtn;
	/**
	 * Half-BP event value from the server, applied to draw entries 5 to 7 in createCards.
	 */
	float halfBpVal;
	LuckyEventInfo luckyEventInfo;// 행운이벤트 정보
	public LuckyUserInfo luckyUserInfo;// 유저의 행운이벤트 정보

	public boolean bLuckyBtn;
	public LuckyResult luckyResult;
	public GachaCardLucky luckyCard;
	public SpendSelectPop gachaSelectPop;
	public Act showResultAct;

	/**
	 * Milliseconds left until the next free draw; preTime holds the wall-clock time of the last
	 * one-second tick.
	 */
	public long freeRemain;// 무료 남은 시간
	public long preTime;// 프리 시간 카운팅용
	public long oneSec = 1000;

	// 애니메이션용
	ArrayList<GachaCard> aniCardList;
	/**
	 * aniCardList mirrors the scroll items in the same order for the slide animation. aniDrawList
	 * holds the same cards in draw order, with the chosen card moved last.
	 */
	ArrayList<GachaCard> aniDrawList;
	/**
	 * Index of the character picked in a selection pop, or -1 when none. It is reset when a draw
	 * is cancelled or finished, and when ruby runs short.
	 */
	public static int selectChar = -1;
	/**
	 * Screen x that every card slides to so it ends centred, in scaled screen units.
	 */
	float aniCardCenterX;

	public GachaMenu(MainController mainController) {
		super(mainController);
		dirName = "12_gacha";
	}

	/**
	 * Order matters here. eventLucky fills luckyUserInfo before createCards and createAni decide
	 * whether to add a lucky card. createBtns builds menuBtnGroup before createCards links to it,
	 * and createCards sets freeCard before checkFreeTime writes its label.
	 */
	@Override
	public void init(MenuParam menuParam) {
		super.init(menuParam);
		eventLucky();// 이벤트 행운
		createBase();
		createBtns();
		setGachaEvent();
		createCards();
		createUserView();
		createAni();
		checkFreeTime();// 무료뽑기 가능한지 체크
		createLuckyBoard();
		createProbInfo();
	}

	/**
	 * Adds a probability-info button whose press calls showProb; it returns early unless
	 * Define.isKR() is true.
	 */
	public void createProbInfo() {
		if (!Define.isKR()) {
			return;
		}
		String prob = "cp_probability.png";
		if (!Define.isKR()) {
			prob = "cp_probability_eng.png";
		}

		int w = 220;
		int h = 46;

		View probInfo = new View(prob, 1038, 642, w, h, mainController);
		addDraw(probInfo);
		Act act = new Act() {
			@Override
			public void run() {
				super.run();
				showProb();
			}
		};
		probInfo.setAct(act);
	}

	/**
	 * Opens Define.probInfoUrl with the #p1 fragment in an external viewer, then logs the visit to
	 * the server; a network failure there is only printed.
	 */
	public void showProb() {
		String url = Define.probInfoUrl;
		url += "#p1";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
		try {
			serverController.updateUserData("확률 확인");
		} catch (NetworkError e) {
			e.printStackTrace();
		}
	}

	// 행운 이벤트 메시지 출력
	public void createLuckyBoard() {
		// 행운이벤트가 켜져있으면 정보 추가
		if (luckyEventInfo != null && luckyEventInfo.enable) {
			String str = resources.getString(R.string.cp_luckychance_helpbox);
			luckyBoard = new View(str, 953, 61, 283, 78, mainController);
			addDraw(luckyBoard);
		}
	}

	// 행운 이벤트 정보 서버에 요청
	public void eventLucky() {
		// If a call fails, the network error is shown and the fields not yet assigned keep their
		// previous values. A non-null luckyUserInfo is what later adds the lucky card and its
		// animation copy.
		try {
			luckyEventInfo = serverController.eventLucky();
			if (luckyEventInfo.enable) {
				luckyUserInfo = serverController.getLuckyUserInfo(luckyEventInfo, mainController);
			} else {
				luckyUserInfo = null;
			}
		} catch (NetworkError e) {
			menuController.showNetworkError(true, e.getMessage());
		}
	}

	// 가챠 이벤트 정보 서버에서 읽어오기
	public void setGachaEvent() {
		// 뽑기 이벤트 유무 정보를 다운로드 받고 gacha에 적용.
		try {
			// The event map is keyed by draw index, so an index with no event hands null to
			// setEventGacha. On failure only a message is shown.
			HashMap<Integer, GachaEvent> map = serverController.checkEventGacha();

			for (int i = 0; i < Define.gachaList.size(); i++) {
				GachaData gachaData = Define.gachaList.get(i);
				GachaEvent event = map.get(i);
				gachaData.setEventGacha(event);
			}
		} catch (NetworkError e) {
			// 메시지만 출력하고 끝냄
			menuController.showMessage(R.string.str_network_error_body);
		}
	}

	public void createBase() {
		String bg = "co_bg.jpg";
		View bgDraw = new View(bg, 0, 0, 1280, 720, mainController);
		addDraw(bgDraw);

		title = new TextView(467, 51, 347, 57, mainController);
		title.setBorder(7, Color.BLACK);
		title.setText(R.string.gacha_title, 35);
		addDraw(title);
	}

	/**
	 * Builds two button rows. Back and item-draw are shown while browsing; repeat-draw, OK and
	 * team are shown after a result. The post-result buttons all start hidden, and setButtonGroup
	 * toggles them.
	 */
	public void createBtns() {
		String imgFileName = "co_leftbt.png";
		String focusFileName = "co_leftbt_focus.png";

		btnPrev = new TextView(imgFileName, 418, 630, 216, 71, mainController);
		btnPrev.setFocusBorder(focusFileName);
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

		imgFileName = "co_rightbt.png";
		focusFileName = "co_rightbt_focus.png";
		btnStart = new View(imgFileName, 646, 630, 216, 71, mainController);
		btnStart.setFocusBorder(focusFileName);
		btnStart.setSelectAni(true);
		btnStart.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				menuController.startMenu(thisMenu, menuController.itemGachaMenu, null);
			}
		});

		tv = new TextView(16, 12, 144, 43, mainController);
		tv.setBorder(5, Color.BLACK);
		tv.setText(R.string.item_btn_gacha, 26, true);
		btnStart.addView(tv);

		// Adds an event badge above the item-draw button when the server reports an item-draw
		// event.
		if (serverController.getItemGachaCehck()) {
			String icon = "sm_eventicon.png";
			View iconView = new View(icon, -17, -28, 75, 51, mainController);
			btnStart.addUpperFocus(iconView);
		}

		addDraw(btnStart);
		addTouch(btnStart);

		View[][] btns = { { btnPrev, btnStart } };
		menuBtnGroup = btnHandler.createGroup(btns);

		imgFileName = "co_leftbt.png";
		focusFileName = "co_leftbt_focus.png";
		btnOnce = new TextView(imgFileName, 324, 630, 216, 71, mainController);
		btnOnce.setFocusBorder(focusFileName);
		btnOnce.setVisible(false);

		tv = new TextView(56, 12, 144, 43, mainController);
		tv.setBorder(5, Color.BLACK);
		tv.setText(R.string.gacha_btn_once, 26);
		btnOnce.addView(tv);
		btnOnce.setAct(new Act(thisMenu) {

			@Override
			public void run() {
				super.run();
				// 10% 할인된 비용으로 한번 더 뽑기
				endAni();
				// Integer division rounds the discount down: cost 300 gives 270, and cost 25 gives
				// 25 - 2 = 23. endAni runs first, so the pop opens over the restored card row.
				long cost = selectAniCard.gachaData.cost - selectAniCard.gachaData.cost / 10;
				try {
					showGachaPop(selectAniCard, cost);
				} catch (NetworkError e) {
					activity.showToast(R.string.str_network_error_body);
				}
			}
		});
		addDraw(btnOnce);
		addTouch(btnOnce);

		// 할인 아이콘 추가
		String r = getCountryImg("cp_discounticon.png");
		// The icon's y is relative to the button, so subtracting the button's top places it at
		// screen y 605.
		View imgDraw = new View(r, 40, 605 - btnOnce.virtualY, 87, 51, mainController);
		btnOnce.addUpperFocus(imgDraw);

		imgFileName = "co_button2.png";
		focusFileName = "co_button_focus.png";
		// OK starts 8 units inside the repeat button's right edge; setButtonGroup moves it to x
		// 532 when it is the only post-result button.
		btnOk = new View(imgFileName, btnOnce.virtualRight - 8, 630, 216, 71, mainController);
		btnOk.setFocusBorder(focusFileName);
		btnOk.setVisible(false);
		btnOk.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				// Clears the selection pick so the next draw starts without one.
				selectChar = -1;
				endAni();
			}
		});
		tv = new TextView(36, 12, 144, 43, mainController);
		tv.setBorder(5, Color.BLACK);
		tv.setText(R.string.str_pop_ok, 26);
		btnOk.addView(tv);
		addDraw(btnOk);
		addTouch(btnOk);

		imgFileName = "co_rightbt.png";
		focusFileName = "co_rightbt_focus.png";
		btnTeam = new View(imgFileName, 740, 630, 216, 71, mainController);
		btnTeam.setFocusBorder(focusFileName);
		btnTeam.setVisible(false);
		btnTeam.setAct(new Act(thisMenu) {

			@Override
			public void run() {
				super.run();
				selectChar = -1;
				menuController.startMenu(thisMenu, menuController.teamMenu, null);
			}
		});

		tv = new TextView(16, 12, 144, 43, mainController);
		tv.setBorder(5, Color.BLACK);
		tv.setText(R.string.gacha_btn_team, 26);
		btnTeam.addView(tv);
		addDraw(btnTeam);
		addTouch(btnTeam);

		View[][] btns2 = { { btnOnce, btnOk, btnTeam } };
		okGroup = btnHandler.createGroup(btns2);
	}

	/**
	 * Must run after eventLucky and createBtns. Entries 5 and 6 are read without a size check, so
	 * the draw list needs at least seven entries; entry 7 gets the half-BP event only when it
	 * exists.
	 */
	public void createCards() {
		selectChar = -1;
		// 하프 이벤트를 가져옴
		halfBpVal = serverController.eventGachaHalfBp();

		// 하프 이벤트를 5~7번 인덱스의 뽑기에 적용.
		GachaData cashToBp = Define.gachaList.get(5);
		cashToBp.setEventBpHalf(halfBpVal, mainController, cashToBp);

		GachaData cashToBp2 = Define.gachaList.get(6);
		cashToBp2.setEventBpHalf(halfBpVal, mainController, cashToBp2);

		if (Define.gachaList.size() > 7) {
			GachaData cashToBp3 = Define.gachaList.get(7);
			cashToBp3.setEventBpHalf(halfBpVal, mainController, cashToBp3);
		}

		// GetBP 이벤트를 가져옴.

		ArrayList<Integer> getBpList = serverController.eventGachaGetBp();
		// 가챠 리스트에 이벤트 bp 주입.
		for (int i = 0; i < getBpList.size(); i++) {
			// The i-th server value goes to the i-th draw entry, so the server list must not be
			// longer than Define.gachaList.
			GachaData getBp = Define.gachaList.get(i);
			getBp.setGetBpEvent(getBpList.get(i));
		}

		int count = Define.gachaList.size();
		// Cards are 289 wide at a 303 step, leaving 14 between them. The scroll view spans from x
		// 41 to x 1239.
		int offset = 303;
		float cardX = 41;
		float cardY = 0;

		int w = 1239 - (int) cardX;
		int h = 408;// 374 + 17 + 17

		scrollView = new ScrollView(-1, cardX, 187, w, h, mainController);
		scrollView.init(ScrollView.TYPE_SCROLL_HORIZONTAL, offset, 0, 4);
		GachaCard card;
		// One slot per draw entry plus one for the lucky card; that last slot stays null when
		// there is no lucky event.
		View[][] btns = new View[1][count + 1];

		int i;
		for (i = 0; i < count; i++) {

			GachaData data = Define.gachaList.get(i);

			w = 289;
			h = 408;// 374 + 17 + 17
			cardX = offset * i;
			card = new GachaCard(cardX, cardY, w, h, mainController);
			card.setFocusBorder("cp_bt_focus.png");
			card.setData(data, i);
			card.setSelectAni(true);
			Act act = new Act(thisMenu) {
				@Override
				public void run() {
					super.run();
					// The card is read back from the act's tag. The SELECTION test uses the data
					// captured in this loop pass, which belongs to the same card.
					GachaCard m = (GachaCard) getTag("card");

					try {
						if (data.title.contains("SELECTION")) {
							showSelectionGachaPop(m, m.gachaData.cost);
						} else {
							showGachaPop(m, m.gachaData.cost);
						}

					} catch (NetworkError e) {
						activity.showToast(R.string.str_network_error_body);
					}

				}
			};
			act.putTag("card", card);
			card.setAct(act);
			scrollView.addItem(card);
			btns[0][i] = card;

			// If several entries are free, the last one becomes freeCard.
			if (data.isFree(mainController)) {
				freeCard = card;
			}

		}

		// The lucky card takes the next position and index, so its idx equals
		// Define.gachaList.size(); createShowResultAct relies on this to show the ruby result.
		cardX = i * offset;
		// 이벤트가 있는 경우에만카드를 추가하고, 없으면 추가하지 않음.
		if (luckyUserInfo != null) {
			luckyCard = createLuckyEventCard(i, cardX, 0, w, h);
			btns[0][i] = luckyCard;

			scrollView.addItem(luckyCard);
		} else {
			luckyCard = null;
		}

		addDraw(scrollView);

		cardGroup = btnHandler.createGroup(btns);
		btnHandler.setCurGroup(cardGroup);
		focusOn(cardGroup.getCur());

		if (luckyUserInfo != null) {
			int index = scrollView.getIndex(luckyCard);
			for (int j = 0; j <= index; j++) {
			}
		}
		// Pressing down from the cards moves focus into the back and item-draw row.
		btnHandler.linkGroupVer(cardGroup, menuBtnGroup);

	}

	/**
	 * Builds the lucky card with the same focus border as the draw cards. On press it shows the
	 * completion message once the user's lucky run is finished, and otherwise opens the lucky pop
	 * at the card's cost.
	 */
	public GachaCardLucky createLuckyEventCard(int i, float cardX, int cardY, int w, int h) {
		GachaCardLucky luckyCard = new GachaCardLucky(cardX, cardY, w, h, mainController);

		luckyCard.setFocusBorder("cp_bt_focus.png");
		luckyCard.setData(Define.luckyEvent, luckyUserInfo, i);

		Act act = new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				GachaCardLucky m = (GachaCardLucky) getTag("card");

				if (luckyUserInfo.isFinish(mainController)) {
					menuController.showMessage(R.string.gacha_lucky_complete_msg);
				} else {
					showLuckyPop(m, m.gachaData.cost, luckyUserInfo);
				}

			}
		};
		act.putTag("card", luckyCard);
		luckyCard.setAct(act);
		return luckyCard;
	}

	/**
	 * Counts characters the draw would add, doubled under a double event, against the storage
	 * upgrade level. For example, charCnt 6 doubled is 12: with 90 owned and a limit of 100, 102
	 * exceeds the limit, while 88 owned reaches exactly 100 and is allowed.
	 */
	public boolean isFullStorage(GachaCard m) {
		int addCount = m.gachaData.charCnt;
		if (m.gachaData.event != null && m.gachaData.event.bDouble) {
			addCount *= 2;
		}
		if (ServerController.userInfo.data02.charList.size() + addCount > ServerController.userInfo.data01.upgradeLevel.getLevel(
				UpgradeData.UPGRADE_USER_STORE_MAX)) {
			return true;
		}
		return false;
	}

	/**
	 * Rolls charCnt designs. BP entries use only the star range; other entries use the per-index
	 * probability table, plus selectChar when the entry has a character box and a pick was made.
	 * After the star-event pass, each design is added to the user, and the ids are joined with
	 * commas and sent with the cost as history and a log line. A network failure shows an error,
	 * but the characters stay added and are returned.
	 */
	public ArrayList<CharData> createChar(GachaCard m, String bp2) {
		ArrayList<CharData> newChars = new ArrayList<>();
		// 캐릭터를 만들고 gacha 히스토리를 서버에 etc 저장.
		StringBuilder etc = new StringBuilder();
		ArrayList<CharDesign> randChars = new ArrayList<>();
		for (int i = 0; i < m.gachaData.charCnt; i++) {
			CharDesign charDesign;
			if (m.gachaData.isBP(mainController)) {
				charDesign = CharManager.getRandChar(m.gachaData.minStar, m.gachaData.maxStar);
			} else {
				// 특정 캐릭 선택한게 있는 경우
				if (m.gachaData.charBoxList != null && selectChar != -1) {
					charDesign = CharManager.getRandChar(m.gachaData.minStar, m.gachaData.maxStar, Define.gachaProb.get(
							m.idx), selectChar);
					// 특정 캐릭 선택하지 않은 경우 precent 시스템으로 가챠
				} else {
					charDesign = CharManager.getRandChar(m.gachaData.minStar, m.gachaData.maxStar, Define.gachaProb.get(
							m.idx));
				}
			}
			randChars.add(charDesign);
		}

		// The star event is applied only when the entry's event applies.
		if (m.gachaData.eventApply) {
			randChars = checkStarEvent(m, randChars);
		}

		for (int i = 0; i < randChars.size(); i++) {
			CharDesign charDesign = randChars.get(i);
			CharData charData = ServerController.userInfo.addChar(charDesign);

			if (i == 0) {
				etc.append(charData.id);
			} else {
				etc.append(",");
				etc.append(charData.id);
			}

			// 더블 이벤트면 캐릭터 두명 추가
			if (m.gachaData.event != null && m.gachaData.event.bDouble) {
				// The second copy's id is not kept; the first copy's id is appended again, so a
				// two-character double draw logs ids as a,a,b,b.
				ServerController.userInfo.addChar(charDesign);
				etc.append(",");
				etc.append(charData.id);
			}

			newChars.add(charData);
		}

		try {
			serverController.putGachaHistory(m.idx + "", bp2 + "", etc.toString());
			String str = (m.gachaData.isBP(mainController))? "BP" : "RUBY";
			serverController.updateUserData("캐릭터뽑기:" + str +bp2 + ":캐릭" + etc);
		} catch (NetworkError e) {
			menuController.showNetworkError(true, e.getMessage());
		}

		return newChars;
	}

	/**
	 * 이벤트에 설정된 성급의 캐릭터가 정해진 수만큼 나오도록 낮은 성급 캐릭터를 교체한다
	 */
	public ArrayList<CharDesign> checkStarEvent(GachaCard m, ArrayList<CharDesign> randChars) {
		// Returns the roll unchanged when the entry has no event.
		if (m.gachaData.event == null) {
			return randChars;
		}
		// Applies only to six-character entries whose event names a star. Example: star 5, num 2
		// and one 5-star in the roll give failCount 1. The first design below 5 stars is then
		// removed, and a random 5-star design is appended at the end.
		if (m.gachaData.charCnt == 6 && m.gachaData.event.star != -1) {
			int containsStar = containsFixedStar(m.gachaData.event.star, randChars);
			int failCount = m.gachaData.event.num - containsStar;
			if (failCount != 0) {
				Log.e(TAG, "최소 5성 없음");
				ArrayList<CharDesign> smallStarList = new ArrayList<>();
				for (int i = 0; i < randChars.size(); i++) {
					CharDesign c = randChars.get(i);
					if (c.star < m.gachaData.event.star) {
						smallStarList.add(c);
					}
				}

				for (int i = 0; i < failCount; i++) {

					// smallStarList keeps roll order, so the earliest low-star designs are
					// replaced first.
					CharDesign getFail = smallStarList.get(i);
					CharDesign fixStar = CharManager.getRandChar(m.gachaData.event.star, m.gachaData.event.star);
					randChars.remove(getFail);
					randChars.add(fixStar);
				}

			}
		}

		return randChars;
	}

	/**
	 * Counts only designs whose star equals the given value exactly; higher stars are not counted.
	 */
	public int containsFixedStar(int star, ArrayList<CharDesign> cardList) {
		int containsCard = 0;
		for (int i = 0; i < cardList.size(); i++) {
			CharDesign charDesign = cardList.get(i);
			if (charDesign.star == star) {
				containsCard = containsCard + 1;
			}
		}
		return containsCard;
	}

	/**
	 * Builds the rotating back light, hidden animation copies of every card, the result boards and
	 * the effect frames. It must run after createCards because it mirrors the same draw list and
	 * lucky card.
	 */
	public void createAni() {
		// 애니메이션용 변수와 위치잡기 등.
		String imgName = "image/menu/96_effect/ef_twinkle2.png";
		int texHandle = textureManager.loadImage(imgName);

		int w = 713;
		int h = 512;
		aniBackLight = new View(texHandle, 282, 67, w, h, mainController);
		aniBackLight.setVisible(false);

		Animation ani = new Animation() {

			@Override
			public void setData() {
				srcDegreeZ = 0;
				dstDegreeZ = 360;
				duration = 5000;// 5초 회전
				repeatMode = 2;
			}
		};

		aniBackLight.setAnimation(ani);
		addDraw(aniBackLight);

		w = 289;
		h = 408;// 374 + 17 + 17
		int offset = 303;
		int space = 10;
		// Half the surface width minus half the scaled card width, so a card moved to this x is
		// centred on screen.
		aniCardCenterX = Define.surfaceWidthHalf - (w * Define.scaleX / 2);

		int size = Define.gachaList.size();
		aniCardList = new ArrayList<>();

		float x = 0;
		int offsetY = 177;
		for (int i = 0; i < size; i++) {
			// Start x values are 41, 354, 667 and so on, 313 apart. startOverlap moves the copies
			// over the scroll items before they are shown.
			x = 41 + i * (offset + space);
			GachaData data = Define.gachaList.get(i);
			GachaCard aniCard = new GachaCard(x, offsetY, w, h, mainController);
			aniCard.setVisible(false);
			aniCard.setData(data, i);
			aniCard.setScalePivot(aniCard.centerX, aniCard.centerY);
			aniCardList.add(aniCard);
		}

		// The lucky copy reuses the last draw card's x and takes index size, matching its place in
		// the scroll row.
		if (luckyUserInfo != null) {
			GachaCardLucky card = new GachaCardLucky(x, offsetY, w, h, mainController);
			card.setVisible(false);
			card.setData(Define.luckyEvent, luckyUserInfo, size);
			card.setScalePivot(card.centerX, card.centerY);
			aniCardList.add(card);
		}

		aniDrawList = new ArrayList<>();
		aniDrawList.addAll(aniCardList);
		createResultBoard();
		createResultLucky();

		effectHandles = new int[20];
		for (int i = 0; i < 20; i++) {
			effectHandles[i] = textureManager.loadImage("image/menu/96_effect/ef_levelup" + (i + 1) + ".png");
		}
	}

	/**
	 * Refreshes the lucky animation copy with the given user data. The list position passed as
	 * index equals the lucky card's idx because that copy is always last.
	 */
	public void refreshLuckyAniCard(GachaDataLucky data, LuckyUserInfo userInfo) {
		for (int i = 0; i < aniCardList.size(); i++) {
			GachaCard aniCard = aniCardList.get(i);
			if (aniCard instanceof GachaCardLucky) {
				GachaCardLucky luckyCard = (GachaCardLucky) aniCard;
				luckyCard.setData(data, userInfo, i);
			}
		}
	}

	/**
	 * Ruby result board, placed and sized like gachaResult and hidden until a lucky draw finishes.
	 */
	public void createResultLucky() {
		int w = 488;
		int h = 304;
		float x = 396;
		float y = 193;

		luckyResult = new LuckyResult("cc_luckychancebox.png", x, y, w, h, mainController);
		luckyResult.setScalePivot(luckyResult.centerX, luckyResult.centerY);
		luckyResult.setVisible(false);
		addDraw(luckyResult);
	}

	// 카드들을 한 개로 남기는 애니메이션 후 모든 결과값을 표시하는 결과 보드.
	public void createResultBoard() {

		// The single board sits at 396,193. The multi boards below reuse the same texture and
		// size, scaled to 0.75.
		String imgName = "image/menu/8_levelup/lc_box.png";
		int texHandle = textureManager.loadImage(imgName);

		int w = 488;
		int h = 304;
		float x = 396;
		float y = 193;
		gachaResult = new GachaResult(texHandle, x, y, w, h, mainController);
		gachaResult.setVisible(false);
		gachaResult.setScalePivot(gachaResult.centerX, gachaResult.centerY);
		addDraw(gachaResult);

		resultList = new ArrayList<>();

		// Two rows at y 147 and 372, and three columns at x 73, 457 and 841, a step of 488 - 104 =
		// 384.
		for (int j = 0; j < 2; j++) {
			y = 147 + 225 * j;
			for (int i = 0; i < 3; i++) {
				x = 73 + (w - 104) * i;
				GachaResult result = new GachaResult(texHandle, x, y, w, h, mainController);
				result.setScale(0.75f);
				result.setVisible(false);

				addDraw(result);
				resultList.add(result);
			}
		}

	}

	/**
	 * Hides the scroll row and the browse buttons so only the animation copies are seen.
	 */
	public void readyAni() {
		scrollView.setVisible(false);
		btnPrev.setVisible(false);
		btnStart.setVisible(false);
	}

	/**
	 * Stops and hides every animation view and result board, and sets the drawn copy back to scale
	 * 1 after startScaleAni shrank it. It then shows the card row with the browse buttons; the OK
	 * and repeat buttons both use it.
	 */
	public void endAni() {
		setAniStart(false);
		if (gachaResult != null) {
			gachaResult.startAni(false);
			gachaResult.setVisible(false);

		}
		if (luckyResult != null) {
			luckyResult.startAni(false);
			luckyResult.setVisible(false);
		}

		if (selectAniCard != null) {
			selectAniCard.setScale(1);
			selectAniCard.setVisible(false);
		}

		aniBackLight.startAni(false);
		aniBackLight.setVisible(false);

		scrollView.setVisible(true);
		setButtonGroup(cardGroup);

		for (int i = 0; i < resultList.size(); i++) {
			GachaResult result = resultList.get(i);
			result.startAni(false);
			result.setVisible(false);
		}
	}

	/**
	 * Builds the OK action for a draw pop, reading card and cost from tags. After server
	 * validation it spends BP, ruby or the free slot. Only when spending succeeds does it log,
	 * restart the free timer, pay event BP, create characters, start the animation and count the
	 * quest.
	 */
	public PopAct createGachaAct(long bp2, GachaCard m) {
		PopAct act = new PopAct(mainController) {
			@Override
			public void run() {
				super.run();

				try {
					// Blocks double presses before anything is spent.
					if (bGachaPopBtn) {
						return;
					}
					bGachaPopBtn = true;
					// A SELECTION entry needs a picked character before anything else happens.
					if (selectChar == -1) {
						if (m.gachaData.title.contains("SELECTION")) {
							menuController.showMessage(R.string.shop_char_not_all_select);
							return;
						}
					}
					GachaCard m = (GachaCard) getTag("card");
					long cost = (Long) getTag("cost");

					boolean bStartOverlap = false;

					if (!serverController.checkGachaValidate(m, cost)) {
						return;
					}
					// The cost type is tested in the order BP, ruby, free. A free entry proceeds
					// only while bEnableFree is true and the server time could be stored.
					if (m.gachaData.isBP(mainController)) {
						bStartOverlap = spendBP(cost);
					} else if (m.gachaData.isRuby(mainController)) {
						bStartOverlap = spendRuby(cost, "캐릭터 뽑기");
					} else if (m.gachaData.isFree(mainController)) {
						if (!bEnableFree) {
							return;
						} else {
							bStartOverlap = setGachaTime();
						}
					}
					if (bStartOverlap) {
						setFocusVisible(false);
						mainController.showProgressDialog();
						if (m.gachaData.isBP(mainController)) {
							// Only BP draws are logged here; spendRuby already reported the ruby
							// payment.
							serverController.putSpendBP(cost, m.gachaData.maxStar + "성뽑기", "-" + cost);
						} else if (m.gachaData.isFree(mainController)) {
							enableFree(false);
							// The countdown restarts at the full delay because setGachaTime has
							// just stored the current server time.
							startFreeCount(Define.gachaFreeDelay);
						}

						checkEventGetBp(m.gachaData);
						ArrayList<CharData> newChars = createChar(m, cost + "");

						// Zero lucky ruby marks this as a character draw rather than a lucky draw.
						startOverlap(m, newChars, 0);

						mainController.questHandler.checkArrive(1, QuestHandler.QUEST_NUM.GACHA_CNT);
						mainController.hideProgressDialog();
					}
				} catch (NetworkError e) {
					menuController.showNetworkError(true, e.getMessage());
				}
			}
		};
		act.putTag("card", m);
		act.putTag("cost", bp2);
		return act;
	}

	/**
	 * Does nothing while another pop is open, and refuses a free draw that is not yet ready or a
	 * draw that would overflow storage. Any older pop is destroyed and bGachaPopBtn cleared so the
	 * new OK works once.
	 */
	public void showGachaPop(GachaCard m, long bp2) throws NetworkError {
		if (menuController.popMenu.isPopping()) {
			return;
		}
		// 무료 가챠의 경우 시간이 가능한 상태만 가능하다.
		if (m.gachaData.isFree(mainController) && !bEnableFree) {
			menuController.showMessage(R.string.gacha_msg_disable_free);
			return;
		}
		if (isFullStorage(m)) {
			menuController.showMessage(R.string.gacha_msg_char_full);
			return;
		}

		if (gachaPop != null) {
			gachaPop.destroy();
		}
		bGachaPopBtn = false;
		gachaPop = new SpendPop(359, 185, 563, 350, mainController);
		gachaPop.setValue(bp2);
		// A title containing a line break gets line margin 1 and goes through the three-argument
		// setText.
		if (resources.getString(R.string.gacha_pop_title).contains("\n")) {
			gachaPop.tvTitle.setLineMargin(1);
			gachaPop.tvTitle.setText(R.string.gacha_pop_title, 30, false);
		} else {
			gachaPop.tvTitle.setText(R.string.gacha_pop_title, 30);
		}

		int textId = 0;
		String img = "";
		if (m.gachaData.isBP(mainController)) {
			// requestBonusPoint returns text, parsed here as a long. If it is below the cost, a
			// toast is shown and the pop is not displayed.
			long userBp = Long.valueOf(serverController.requestBonusPoint());
			if (userBp < bp2) {
				activity.showToast(R.string.bp_not_enough);
				return;
			}
			textId = R.string.pop_need_bp;
			img = "po_bpbar.png";
		} else {
			textId = R.string.pop_need_ruby;
			// 루비에 대한 메시지가 나와야 함.
			img = "po_rubybar.png";
		}
		gachaPop.setCostText(textId);
		gachaPop.setImg(img);

		PopAct act = createGachaAct(bp2, m);
		gachaPop.setOk(act);

		PopAct cancelAct = new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
			}
		};
		gachaPop.setCancel(cancelAct);

		menuController.showPop(gachaPop);
	}

	// 뽑기 BP 지급 이벤트 처리
	public void checkEventGetBp(GachaData data) throws NetworkError {
		// Pays event BP only when the entry has a non-zero bonus and its event applies. The value
		// returned by putAddBP goes to increaseBP, and the message replaces $n with the bonus.
		if (data.eventBpGetVal == 0) {
			return;
		}

		if (data.eventApply) {
			// 1--- 이벤트로 얻는 비피
			long userBp = serverController.putAddBP(data.eventBpGetVal, "캐릭 뽑기 BP지급 이벤트", "+" + data.eventBpGetVal);
			ServerController.userInfo.increaseBP(userBp);

			String msg = resources.getString(R.string.gacha_event_bp_msg).replace("$n", data.eventBpGetVal + "");
			menuController.showMessage(msg);
		}

	}

	// 행운 이벤트 팝업. 계산 방식이 달라 따로 팝업을 띄워준다.
	public void showLuckyPop(GachaCardLucky m, long bp2, LuckyUserInfo luckyUserInfo) {
		// Separate pop for the lucky card, showing the ruby range of the user's current step. On
		// OK it spends ruby, rolls a reward, credits and reports it, and stores the server's
		// updated progress. It then refreshes the scroll card and plays the slide animation with
		// no characters.
		if (menuController.popMenu.isPopping()) {
			return;
		}

		if (luckyPop != null) {
			luckyPop.destroy();
		}

		luckyPop = new LuckyPop(359, 185, 563, 350, mainController);
		luckyPop.setValue(bp2);
		luckyPop.setRubyDes(luckyUserInfo.getMin(mainController), luckyUserInfo.getMax(mainController));
		luckyPop.setCostText(R.string.pop_need_ruby);
		luckyPop.setImg("po_rubybar.png");
		bLuckyBtn = false;
		PopAct act = new PopAct(mainController) {
			@Override
			public void run() {
				super.run();

				try {

					if (bLuckyBtn) {
						return;
					}
					bLuckyBtn = true;
					GachaCardLucky m = (GachaCardLucky) getTag("card");
					long cost = (Long) getTag("cost");
					LuckyUserInfo info = (LuckyUserInfo) getTag("luckyUserInfo");

					if (spendRuby(cost, "행운이벤트 시작")) {

						setFocusVisible(false);
						mainController.showProgressDialog();
						// Runs before updateLuckyEvent, so the animation copy shows progress as it
						// stood when the draw began.
						refreshLuckyAniCard(Define.luckyEvent, menuController.gachaMenu.luckyUserInfo);
						// 랜덤 결과 만들기
						int luckyRuby = createLuckyRuby(info);

						// 루비 더해주기
						ServerController.userInfo.increaseRuby(luckyRuby);
						// The reward is reported to the server under a label, after it is added
						// locally.
						serverController.putUserPayRuby("행운이벤트 결과:", luckyRuby);

						// 진행 결과 업데이트
						menuController.gachaMenu.luckyUserInfo = serverController.updateLuckyEvent(info,
								luckyRuby, luckyEventInfo, mainController);
						// 등록한 진행 결과 유저 데이터 정보 갱신
						luckyCard.setData(Define.luckyEvent, menuController.gachaMenu.luckyUserInfo, luckyCard.idx);

						ArrayList<CharData> newChars = new ArrayList<>();
						// The list is empty because the lucky result shows only ruby;
						// createShowResultAct picks the lucky branch from the card's idx.
						startOverlap(m, newChars, luckyRuby);
						mainController.hideProgressDialog();
						serverController.updateUserData("행운 이벤트:" + cost + ":" + luckyRuby);
					}

				} catch (NetworkError e) {
					menuController.showNetworkError(true, e.getMessage());
				}
			}
		};
		act.putTag("card", m);
		act.putTag("cost", bp2);
		act.putTag("luckyUserInfo", luckyUserInfo);
		luckyPop.setOk(act);

		PopAct cancelAct = new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
			}
		};
		luckyPop.setCancel(cancelAct);

		menuController.showPop(luckyPop);

	}

	// 현재 단계의 랜덤 범위 내에서 루비 계산.
	public int createLuckyRuby(LuckyUserInfo userInfo) {
		// Picks a random amount between the event's min and max for the user's current step index.
		int stepIdx = userInfo.getStepIdx(mainController);
		return UtilFunc.getRandom(Define.luckyEvent.getMin(stepIdx), Define.luckyEvent.getMax(stepIdx));
	}

	/**
	 * Stores the server's current time as the last free-draw time. On failure it shows a message
	 * and returns false, which stops the free draw.
	 */
	public boolean setGachaTime() {
		try {
			String[] arr = serverController.requestServerTime();
			ServerController.userInfo.data01.gachaTime = arr[0];// 서버요청
			return true;

		} catch (NetworkError e) {
			menuController.showMessage(R.string.str_network_error_body);
		}

		return false;
	}

	/**
	 * Compares server time with the stored last free-draw time. With delay D, last time T and now
	 * T + 0.4D, the gap is below D, so the countdown starts at 0.6D and the free draw is off.
	 * Before the check, freeRemain is one second above D. A network failure enables the free draw.
	 */
	public void checkFreeTime() {
		long freeRemainTmp = Define.gachaFreeDelay + 1000;
		freeRemain = freeRemainTmp;
		bStartFree = false;
		try {
			String[] arr = serverController.requestServerTime();
			long serverCurrent = Long.valueOf(arr[0]);// 서버시간을 요청 후 설정.
			long gachaTime = Long.valueOf(ServerController.userInfo.data01.gachaTime);
			long enableTime = gachaTime + Define.gachaFreeDelay;
			long delay = serverCurrent - gachaTime;
			if (delay >= Define.gachaFreeDelay) {
				enableFree(true);
			} else {
				freeRemainTmp = enableTime - serverCurrent;
				startFreeCount(freeRemainTmp);
				enableFree(false);
			}

		} catch (NetworkError e) {
			menuController.showMessage(R.string.str_network_error_body);
			enableFree(true);
		}

	}

	/**
	 * Turning on writes the free label into freeCard, with a font size fitted from 24 to the
	 * label's width. Turning off leaves the text for updateFreeTime to replace.
	 */
	public void enableFree(boolean bFree) {
		if (bFree) {
			// 무료 가챠 버튼으로 변경.
			String btnName = resources.getString(R.string.gacha_free);
			int newFontSize = getOpFontSize(24, btnName, freeCard.tvFree.width);

			freeCard.setFreeTime(btnName, newFontSize);
		}
		this.bEnableFree = bFree;
	}

	/**
	 * leftTime is in milliseconds; updateFreeTime counts it down.
	 */
	public void startFreeCount(long leftTime) {
		// 초 단위 계산 시작
		this.freeRemain = leftTime;
		this.bStartFree = true;
	}

	public void stopFreeCount() {
		this.bStartFree = false;
	}

	/**
	 * Hides the browse view, then places each animation copy over its scroll card. It slides every
	 * copy to the centre over 800 ms, with the drawn copy on top. When the slide ends, it hands
	 * the card, characters and lucky ruby to startScaleAni.
	 */
	public void startOverlap(GachaCard m, ArrayList<CharData> newChar, int luckyRuby) {
		// 애니메이션을 한다. moveTo 애니메이션
		readyAni();
		aniDrawList.clear();
		aniDrawList.addAll(aniCardList);

		int size = aniCardList.size();
		float offsetX = 41 * Define.scaleX;
		float offsetY = 177 * Define.scaleY;

		for (int i = 0; i < size; i++) {

			// Scroll items and copies were built in the same order, so index i pairs each copy
			// with its on-screen card. The fixed 41 and 177 offsets are scaled to screen units.
			View itemView = scrollView.itemList.get(i);

			GachaCard aniCard = aniCardList.get(i);
			aniCard.setPosition(itemView.x + offsetX, itemView.y + offsetY);
			aniCard.setVisible(true);

			// The drawn copy is matched by data identity, so it is found wherever the row has
			// scrolled.
			if (aniCard.gachaData == m.gachaData) {
				selectAniCard = aniCard;
			}

		}

		// 선택된 카드가 가장 위로 표시되게 그리기 순서 변경
		aniDrawList.remove(selectAniCard);
		aniDrawList.add(selectAniCard);
		// Removes and re-adds each copy so the menu draws them in aniDrawList order.
		refreshCardDrawList(aniDrawList);
		for (int i = 0; i < aniDrawList.size(); i++) {
			final View aniCard = aniDrawList.get(i);
			Animation ani = new Animation() {

				@Override
				public void setData() {
					duration = 800;// 0.8초 이동
					// Only x animates: each copy moves from its own x to the centre x, and
					// setRestoreOri(false) keeps it there afterwards.
					srcX = aniCard.x;
					dstX = aniCardCenterX;
				}
			};
			ani.putTag("selectAniCard", selectAniCard);
			ani.setRestoreOri(false);

			aniCard.setAnimation(ani);
			aniCard.startAni(true);
		}

		// 맨 앞의 애니메이션이 끝나고 호출
		// 카드들이 이동하는 애니 다 끝난 후 >> 그 다음 << 카드들이 가운데서 합쳐지는 애니 시작
		View firstCard = aniDrawList.get(0);
		// All slides share the same 800 ms duration, so the end of the first copy's slide marks
		// the end of all of them.
		AniListener aniListener = new AniListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				setVisibleAniCards(false);// 카드들을 보이지 않게 설정
				selectAniCard.setVisible(true);

				ArrayList<CharData> newChars = (ArrayList<CharData>) getTag("newChars");
				GachaCard m = (GachaCard) getTag("card");
				int luckyRuby = (int) getTag("luckyRuby");
				startScaleAni(m, newChars, luckyRuby);
			}
		};
		aniListener.putTag("card", m);
		aniListener.putTag("newChars", newChar);
		aniListener.putTag("luckyRuby", luckyRuby);

		firstCard.animation.setAniListener(aniListener);

		// Starts the combine sprite for one loop; each result branch hides it when its board
		// appears.
		combineEffect = new SpriteView(effectHandles, 427, 200, 426, 430, mainController);
		combineEffect.setLoop(1);
		effectController.addEffect(combineEffect);

	}

	// 여러 장 뽑기 결과를 차례로 보여준다
	public void startMultiResult(GachaCard m, ArrayList<CharData> newChars, boolean bAdShow) {
		// Fills the six boards and chains their 250 ms scale-ins. When the last finishes, the back
		// light starts and the post-result buttons appear.
		GachaResult tmpResult = null;

		for (int i = 0; i < resultList.size(); i++) {

			// Reads newChars at every board index, so it expects at least six characters.
			CharData charData = newChars.get(i);

			GachaResult result = resultList.get(i);
			result.setData(charData);

			Animation ani = new Animation() {

				@Override
				public void setData() {
					duration = 250;// 0.25초
					srcScale = 0;
					dstScale = 0.75f;
				}
			};

			if (m.gachaData.event != null && m.gachaData.event.bDouble) {
				result.setDouble();
			}
			result.setAnimation(ani);

			AniListener aniListener = new AniListener() {
				@Override
				public void onAnimationEnd(Animation m) {
					super.onAnimationEnd(m);
					GachaResult tmpResult = (GachaResult) getTag("board");
					tmpResult.startAni(true);
					tmpResult.setVisible(true);
				}
			};

			aniListener.putTag("board", result);
			// Each board's listener goes on the previous board's animation, so finishing one
			// starts the next. The last board gets aniListener2 instead.
			if (tmpResult != null) {
				tmpResult.animation.setAniListener(aniListener);
			}

			tmpResult = result;
		}

		GachaResult firstResult = resultList.get(0);
		firstResult.startAni(true);
		firstResult.setVisible(true);

		GachaResult lastResult = resultList.get(resultList.size() - 1);
		AniListener aniListener2 = new AniListener() {
			@Override
			public void onAnimationEnd(Animation m) {
				super.onAnimationEnd(m);
				aniBackLight.startAni(true);
				aniBackLight.setVisible(true);

				setButtonGroup(okGroup);
			}
		};
		lastResult.animation.setAniListener(aniListener2);

	}

	/**
	 * Removing and re-adding moves each card to the end of the menu's draw list, so later cards
	 * draw over earlier ones.
	 */
	public void refreshCardDrawList(ArrayList<GachaCard> drawList) {
		for (int i = 0; i < drawList.size(); i++) {
			GachaCard card = drawList.get(i);
			removeDraw(card);
			addDraw(card);
		}
	}

	/**
	 * Shrinks the drawn copy from scale 1 to 0 over 500 ms without restoring it, then runs the
	 * result action and hides the copy.
	 */
	public void startScaleAni(GachaCard m, ArrayList<CharData> newChars, int luckyRuby) {

		Animation ani = new Animation() {

			@Override
			public void setData() {
				duration = 500;// 0.5초
				srcScale = 1;
				dstScale = 0;
			}
		};
		ani.setRestoreOri(false);
		// bAdShow is true here, so this result action never re-rolls.
		showResultAct = createShowResultAct(m, newChars, luckyRuby, true, null);

		AniListener listener = new AniListener() {
			@Override
			public void onAnimationEnd(Animation m) {
				super.onAnimationEnd(m);
				Act act = (Act) getTag("adChangeAct");
				act.run();

				selectAniCard.setVisible(false);

			}
		};
		listener.putTag("adChangeAct", showResultAct);

		ani.setAniListener(listener);
		selectAniCard.setAnimation(ani);
		selectAniCard.startAni(true);
	}

	/**
	 * The title switches to the completion text when the action is built, not when it runs. Tags
	 * carry the arguments into run.
	 */
	public Act createShowResultAct(GachaCard m, ArrayList<CharData> newChars, int luckyRuby, boolean bAdShow,
			ArrayList<CharData> preChars) {

		title.setText(R.string.gacha_title_complete, 35);

		Act showResultAct = new Act() {
			@Override
			public void run() {
				super.run();

				ArrayList<CharData> newChars = (ArrayList<CharData>) getTag("newChars");
				GachaCard m = (GachaCard) getTag("card");
				int luckyRuby = (int) getTag("luckyRuby");
				boolean bAdShow = (boolean) getTag("showAdBtn");
				ArrayList<CharData> preChars = (ArrayList<CharData>) getTag("preChars");

				// With bAdShow false and no new characters, the previous characters are removed
				// from the user and a fresh roll is made under a label cost string.
				if (bAdShow == false) {
					// 광고를 보고 실제 성공시 실행
					if (newChars == null) {
						for (int i = 0; i < preChars.size(); i++) {
							CharData c = preChars.get(i);
							ServerController.userInfo.removeChar(c);
						}
						newChars = createChar(m, "광고 재뽑기");
					}

				}

				// Entries 4 and 9 use the six-board layout, and the index equal to the list size
				// is the lucky card. All others show the first character on the single board.
				if (m.idx == 4 || m.idx == 9) {
					startMultiResult(m, newChars, bAdShow);
				} else if (m.idx == Define.gachaList.size()) {
					luckyResult.setData(luckyRuby);
					Animation ani = new Animation() {

						@Override
						public void setData() {
							duration = 400;// 0.4초 이동
							srcScale = 0;
							dstScale = 1;
						}
					};

					luckyResult.setAnimation(ani);
					luckyResult.setVisible(true);
					luckyResult.startAni(true);
					combineEffect.setVisible(false);

					ani.setAniListener(new AniListener() {
						@Override
						public void onAnimationEnd(Animation m) {
							super.onAnimationEnd(m);
							aniBackLight.startAni(true);
							aniBackLight.setVisible(true);
							setButtonGroup(okGroup);
						}
					});

				} else {
					gachaResult.setData(newChars.get(0));
					if (m.gachaData.event != null && m.gachaData.event.bDouble) {
						gachaResult.setDouble();
					}

					Animation ani = new Animation() {

						@Override
						public void setData() {
							duration = 400;// 0.4초 이동
							srcScale = 0;
							dstScale = 1;
						}
					};

					gachaResult.setAnimation(ani);
					gachaResult.setVisible(true);
					gachaResult.startAni(true);
					// visible = false 이면 Done 이 동작하지 않는다. 그래서 Effect 를 따로 숨겨준다.
					combineEffect.setVisible(false);

					ani.setAniListener(new AniListener() {
						@Override
						public void onAnimationEnd(Animation m) {
							super.onAnimationEnd(m);
							aniBackLight.startAni(true);
							aniBackLight.setVisible(true);
							setButtonGroup(okGroup);
						}
					});

				}

			}
		};
		showResultAct.putTag("newChars", newChars);
		showResultAct.putTag("card", m);
		showResultAct.putTag("luckyRuby", luckyRuby);
		showResultAct.putTag("showAdBtn", bAdShow);
		showResultAct.putTag("preChars", preChars);
		return showResultAct;
	}

	/**
	 * Switches focus to a group and sets which buttons are visible for it, then shows the focus
	 * border again.
	 */
	public void setButtonGroup(ButtonGroup group) {
		if (group == okGroup) {
			// While the lucky result is showing, only OK appears, moved to x 532; otherwise
			// repeat, OK and team appear. Any other group restores the browse buttons and the
			// default title.
			if (luckyResult.visible) {
				btnStart.setVisible(false);
				btnPrev.setVisible(false);
				btnOk.setVirtualPositionX(532);
				btnOk.setVisible(true);

				btnOnce.setVisible(false);
				btnTeam.setVisible(false);
			} else {
				btnStart.setVisible(false);
				btnPrev.setVisible(false);
				btnOk.setVisible(true);

				btnOnce.setVisible(true);
				btnTeam.setVisible(true);
			}
		} else {
			btnStart.setVisible(true);
			btnPrev.setVisible(true);
			btnOk.setVisible(false);

			btnOnce.setVisible(false);
			btnTeam.setVisible(false);

			title.setText(R.string.gacha_title, 35);
		}

		btnHandler.setCurGroup(group);
		focusOn(group.getCur());
		setFocusVisible(true);
	}

	/**
	 * Shows or hides every copy in draw order; it runs at the end of the slide before only the
	 * drawn copy is shown again.
	 */
	public void setVisibleAniCards(boolean visible) {
		for (int i = 0; i < aniDrawList.size(); i++) {
			GachaCard aniCard = aniDrawList.get(i);
			aniCard.setVisible(visible);
		}
	}

	/**
	 * Starts or stops the animation on every copy; endAni uses it to halt slides still running.
	 */
	public void setAniStart(boolean bStart) {
		for (int i = 0; i < aniCardList.size(); i++) {
			GachaCard aniCard = aniCardList.get(i);
			aniCard.startAni(bStart);
		}
	}

	/**
	 * Checks and deducts ruby locally, then reports the negative amount under the label. On
	 * shortage it shows a message, clears the selection pick and returns false without contacting
	 * the server.
	 */
	public boolean spendRuby(long ruby, String etc) throws NetworkError {

		if (!ServerController.userInfo.enableMinusRuby(ruby)) {
			menuController.showMessage(R.string.ruby_not_enough);
			selectChar = -1;
			return false;
		} else {
			ServerController.userInfo.decreaseRuby(ruby);

			serverController.putUserPayRuby(etc, -ruby);
			return true;
		}
	}

	/**
	 * Deducts BP locally only; createGachaAct reports the spending through putSpendBP afterwards.
	 */
	public boolean spendBP(long bp2) {
		if (!ServerController.userInfo.enableMinusBP(bp2)) {
			menuController.showMessage(R.string.bp_not_enough);
			return false;
		} else {
			ServerController.userInfo.decreaseBP(bp2);
			return true;
		}
	}

	/**
	 * Each frame also scrolls the card row and advances the free-draw countdown.
	 */
	@Override
	public void update() {
		super.update();
		scrollView.update();
		updateFreeTime();
	}

	/**
	 * Counts down in whole seconds against the wall clock while bStartFree is set.
	 */
	public void updateFreeTime() {
		if (!bStartFree) {
			return;
		}

		long current = System.currentTimeMillis();
		long time = current - preTime;

		if (time >= oneSec) {
			// Each tick subtracts exactly one second, however much time passed. For example, 2500
			// left becomes 1500, then 500, then -500, which stops the count and enables the free
			// draw.
			freeRemain = freeRemain - oneSec;
			if (freeRemain > 0) {
				String des = mainController.dateHandler.changeToTime(freeRemain);
				freeCard.setFreeTime(des);
				// preTime advances only when time is shown, so the first tick after a start fires
				// at once if preTime is older than a second.
				preTime = current;
			} else {
				stopFreeCount();
				enableFree(true);
			}
		}
	}

	/**
	 * The focus border is drawn after the menu's views so it stays on top.
	 */
	@Override
	public void draw(float[] parentMat) {
		super.draw(parentMat);
		drawFocus();
	}

	/**
	 * Draws the copies in aniDrawList order, so the last one, the drawn card, appears on top.
	 */
	public void drawAniCard(float[] parentMat) {
		for (int i = 0; i < aniDrawList.size(); i++) {
			GachaCard aniCard = aniDrawList.get(i);
			aniCard.draw(parentMat);
		}
	}

	@Override
	public void check() {
		super.check();
	}

	/**
	 * Back always returns to the main menu.
	 */
	@Override
	public void startPrev() {
		menuController.startMenu(thisMenu, menuController.mainMenu, null);
	}

	/**
	 * Binds the hidden back button to startPrev, which the BACK key activates.
	 */
	@Override
	public boolean setOnBack() {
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

	/**
	 * Menu touch targets get the first chance at a touch. The scroll view receives it only when
	 * nothing matched and the row is visible, so cards ignore touches during the animation.
	 */
	@Override
	public View onTouch(TouchEvent t) {
		// 부모관리영역 이동
		View v = super.onTouch(t);
		if (v == null) {
			if (scrollView != null && scrollView.visible) {
				v = scrollView.onTouch(t);
			}
		}
		return v;
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Maps remote keys to focus moves. It also maps them to the probability page, a cheat, back
	 * and exit.
	 */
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
			btnHandler.left();
			// Focus moves first, then the row scrolls to the newly focused card.
			scrollLeft();
		} else if (Define.curKeyMap.RIGHT == keyCode) {
			btnHandler.right();
			scrollRight();
		} else if (Define.curKeyMap.RED == keyCode) {
			showProb();
		} else if (Define.curKeyMap.GREEN == keyCode) {
			// Only when Define.isCheat() is true: trims the character list and logs it.
			if (Define.isCheat()) {
				try {
					cheatRemoveChars();
					serverController.updateUserData("치트키:캐릭터 모두 삭제");
				} catch (NetworkError e) {
					e.printStackTrace();
				}
			}
		} else if (Define.curKeyMap.YELLOW == keyCode) {
			// 사용하지 않음
		} else if (Define.curKeyMap.BLUE == keyCode) {
			// 사용하지 않음
		} else if (Define.curKeyMap.BACK == keyCode) {
			btnHiddenBack.activate();
			// BACK is also passed to the selection pop whenever one has been built.
			if (gachaSelectPop != null) {
				gachaSelectPop.onKeyDown(keyCode, event);
			}
		} else if (Define.curKeyMap.EXIT == keyCode) {
			menuController.showFinish();
		}
	}

	/**
	 * Does nothing unless the focused button is a draw card, so the button rows never scroll the
	 * list.
	 */
	public void scrollRight() {
		if (!(btnHandler.curGroup.curBtn instanceof GachaCard)) {
			return;
		}
		GachaCard m = (GachaCard) btnHandler.curGroup.curBtn;
		scrollView.scrollRight(m);
	}

	/**
	 * Same guard as scrollRight, scrolling the other way.
	 */
	public void scrollLeft() {
		if (!(btnHandler.curGroup.curBtn instanceof GachaCard)) {
			return;
		}
		GachaCard m = (GachaCard) btnHandler.curGroup.curBtn;
		scrollView.scrollLeft(m);
	}

	/**
	 * Removes from the end of the list until five remain; only the local list changes.
	 */
	public void cheatRemoveChars() {
		// 캐릭터를 5개만 남기고 모두 삭제
		while (ServerController.userInfo.data02.charList.size() > 5) {
			int size = (ServerController.userInfo.data02.charList.size());
			ServerController.userInfo.data02.charList.remove(size - 1);
		}
		menuController.showMessage("캐릭터 삭제 완료");
	}

	/**
	 * Pop for SELECTION entries. It clears any earlier pick, checks storage, and uses the PLUS
	 * title when the entry's title contains PLUS. Its OK refuses with a toast until a character is
	 * picked, then runs the usual draw action from createGachaAct; cancel clears the pick.
	 */
	public void showSelectionGachaPop(final GachaCard m, long bp2) throws NetworkError {
		selectChar = -1;
		if (menuController.popMenu.isPopping()) {
			return;
		}

		if (isFullStorage(m)) {
			menuController.showMessage(R.string.gacha_msg_char_full);
			return;
		}
		if (gachaSelectPop != null) {
			gachaSelectPop.destroy();
		}
		bGachaPopBtn = false;

		gachaSelectPop = new SpendSelectPop("cp_selectionpop.png", 159, 67, 962, 586, mainController, m);
		gachaSelectPop.addView(gachaSelectPop.selectCharList);

		if (m.gachaData.title.contains("PLUS")) {
			gachaSelectPop.setTitle("cp_selectionpop_title2.png");
		} else {
			gachaSelectPop.setTitle("cp_selectionpop_title1.png");
		}
		gachaSelectPop.setDes2(m.des);
		gachaSelectPop.setCostImgText("cp_selectionpop_bt_rubyicon.png", bp2);

		final PopAct okAct = createGachaAct(bp2, m);
		gachaSelectPop.btnOk.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				if (selectChar == -1) {
					if (m.gachaData.title.contains("SELECTION")) {
						activity.showToast(R.string.shop_char_not_all_select);
						return;
					}
				}
				okAct.run();
			}
		});

		gachaSelectPop.setCancel(new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
				selectChar = -1;
			}
		});

		menuController.showPop(gachaSelectPop);
	}
}
