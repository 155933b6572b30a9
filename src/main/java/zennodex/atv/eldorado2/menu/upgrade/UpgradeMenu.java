/*
 * Builds the upgrade screen: a horizontal scroll list of upgrade cards, one per
 * Define.UPGRADE_ITEM_MAX, each opening a spend popup that charges gold or ruby. On confirm, the
 * card is upgraded, or at index 4 at its maximum the tower is awakened instead, and the change is
 * logged to the server. A reveal animation then plays that hides the list and moves key focus to a
 * lone OK button, and OK restores the list. init's order matters: createBase replaces titleArr
 * before createCards reads it, and createCards fills btnArr before createBtn builds the focus
 * groups from it. bUnlimited, goldPop and bGoldPop are shared between the card actions and the
 * popup callbacks.
 */
package zennodex.atv.eldorado2.menu.upgrade;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.quest.QuestHandler;
import zennodex.atv.eldorado2.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.animation.AniListener;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class UpgradeMenu extends Menu {

	/**
	 * Single-row grid filled by createCards and handed to btnHandler.createGroup in createBtn, so
	 * keyboard LEFT/RIGHT walks the cards in index order.
	 */
	View[][] btnArr;

	public ButtonGroup group01;
	public ButtonGroup group02;
	public TextView btnPrev;
	public View btnStart;
	public ScrollView scrollView;

	/**
	 * Parallel arrays indexed by card index. Each needs at least Define.UPGRADE_ITEM_MAX entries,
	 * or createCards throws ArrayIndexOutOfBoundsException; nine are given. Cards 6 and 7 use the
	 * second background.
	 */
	public String[] bgArr = new String[]{"up_bt.png", "up_bt.png", "up_bt.png", "up_bt.png", "up_bt.png", "up_bt.png", "up_bt2.png", "up_bt2.png", "up_bt.png"};
	/**
	 * These defaults are overwritten with localized strings in createBase, which runs before
	 * createCards reads them.
	 */
	public String[] titleArr = new String[]{"미네랄생산 속도 증가", "미네랄 최대한도 증가", "미사일 충전시간 감소", "미사일 공격력 증가", "타워 체력 최대치 증가", "아군 생산 수 증가", "메테오 파워 증가", "아군 저장소 증가", "아이템 저장소 증가"};
	public String[] imgArr = new String[]{"mv_icon1.png", "mv_icon2.png", "mv_icon3.png", "mv_icon4.png", "mv_icon5.png", "mv_icon100.png", "mv_icon101.png", "mv_icon102.png", "mv_icon103.png"};
	public int[] typeArr = {1, 2, 3, 4, 5, 41, 42, 43};

	public UpgradeMenu(MainController mainController) {
		super(mainController);

		dirName = "9_upgrade";
	}

	@Override
	public void init(MenuParam menuParam) {
		super.init(menuParam);

		// Queried before the cards exist so their actions read the current flag. If the call
		// fails, the flag stays false and the level gates stay in force.
		eventUnlimitedUpgrade();

		createBase();
		createUserView();
		createCards();
		createAni();
		createBtn();

		createCheat();
	}

	public boolean bUnlimited;

	public void eventUnlimitedUpgrade() {
		// Reset before the call so a thrown NetworkError cannot leave a stale true from an earlier
		// init.
		bUnlimited = false;
		try {
			bUnlimited = serverController.eventUnlimitedUpgrade();
		} catch (NetworkError e) {
			menuController.showNetworkError(true, e.getMessage());
		}
	}

	public TextBox cheatBoard;
	public boolean bShowCheat;

	public void createCheat() {
		bShowCheat = false;
		// Built hidden; it is drawn only after NUM_00 toggles bShowCheat in a cheat build, and
		// draw paints it last so it sits above everything.
		cheatBoard = new TextBox(30, 100, 400, 600, mainController);
		cheatBoard.setShadow(Color.WHITE);
		cheatBoard.setTextColor(Color.BLACK);
		cheatBoard.setAlign(Paint.Align.LEFT);
		cheatBoard.setText("1. 빨간색 버튼 : 포커스된 항목 레벨 감소\n" +
				"2. 파란색 버튼 : 포커스된 항목 레벨 증가\n", 25);
	}

	public float scaleDisX;

	public void createCards() {

		// Slot width per card: cards are 289 wide, so each slot leaves a 14-pixel gap. scaleDisX
		// is the same step in screen pixels.
		int width = 303;

		scaleDisX = width * Define.scaleX;

		// The list spans x 41 to 1239, 1198 pixels wide, which fits about four 303-pixel slots.
		scrollView = new ScrollView(-1, 41, 187, 1239 - 41, 408, mainController);
		scrollView.init(ScrollView.TYPE_SCROLL_HORIZONTAL, width, 0, 4);

		btnArr = new View[1][Define.UPGRADE_ITEM_MAX];

		for (int i = 0; i < Define.UPGRADE_ITEM_MAX; i++) {

			UpgradeCard card = new UpgradeCard(bgArr[i], width * i, 0, 289, 408, mainController, i);
			card.setUpgradeType(titleArr[i], imgArr[i]);
			card.setLevel(i);
			card.setSelectAni(true);
			card.setAct(new Act(thisMenu) {
				@Override
				public void run() {
					super.run();

					UpgradeCard part = (UpgradeCard) view;

					// Card 5 has an extra gate: below player level 80 it is refused unless
					// unlimited upgrades are on. This check runs before the max check.
					if (part.idx == 5 && !bUnlimited) {
						// 무제한 업그레이드가 아니면 아군 생산 수는 80레벨부터 업그레이드할 수 있다.
						if (ServerController.userInfo.data01.getLevel() < 80) {
							menuController.showMessage(R.string.upgrade_need_level_80);
							return;
						}
					}

					// 필요 레벨에 도달하지 못했다면 구매할 수 없다.
					int needLevel = part.curLevel;

					// Cards 7 and 8 ignore the player-level gate, since needLevel 0 is always
					// below a positive player level.
					if (part.idx == 8 || part.idx == 7) {
						needLevel = 0;
					}


					// The tower HP card at max does not stop. It offers awakening, whose popup
					// text shows the HP from Define.towerAwakeningHp indexed by the current
					// awakening level, until isTowerAwakeningMaxLevel reports the end.
					if (part.idx == 4 && ((UpgradeCard) view).isMax()) {

						if (mainController.isTowerAwakeningMaxLevel()) {
							menuController.showMessage(R.string.msg_already_max);
							return;

						} else {

							String msg = resources.getString(R.string.tower_awakening_pop_title2).replace("$n",
									UtilFunc.formatLength(Define.towerAwakeningHp.get(ServerController.userInfo.mainController.getTowerAwakeningLevel()).longValue()));

							showGoldPop((UpgradeCard) view, resources.getString(R.string.tower_awakening_pop_title),
									msg);
						}
					} else {

						if (((UpgradeCard) view).isMax()) {
							menuController.showMessage(R.string.msg_already_max);
							return;
						}

						// bUnlimited skips only the level gate; the max check above still applies.
						if (needLevel >= ServerController.userInfo.data01.getLevel() && !bUnlimited) {
							menuController.showMessage(R.string.upgrade_need_level);
							return;
						}

						showGoldPop((UpgradeCard) view);
					}
				}
			});
			scrollView.addItem(card);

			// Index i in btnArr matches the card's position in the scroll view.
			btnArr[0][i] = card;
		}
	}


	public void showGoldPop(UpgradeCard card) {
		// Plain upgrade: default title and no second message line.
		showGoldPop(card, resources.getString(R.string.upgrade_pop_title), null);
	}

	public SpendPop goldPop;
	public boolean bGoldPop;

	public void showGoldPop(UpgradeCard card, String title, String msg) {

		// Cleared for each new popup. The OK action sets it on its first run, so a repeated OK
		// press while the popup is still open cannot charge twice.
		bGoldPop = false;

		goldPop = new SpendPop(359, 185, 563, 350, mainController);

		// This is the cost shown. The OK action calls getCost again when it charges, so the charge
		// reflects the card's state at that moment.
		goldPop.setValue(card.getCost(mainController));
		if (msg == null || msg.isEmpty())
			goldPop.setTitle(title);
		else
			goldPop.setTitle(title, msg);

		if (card.popDes != null) {
			// Child views are placed in screen coordinates minus the popup's virtual origin, which
			// makes them relative to the popup.
			TextView tvDes = new TextView(415 - goldPop.virtualX, 300 - 2 - 10 - goldPop.virtualY, 451, 43, mainController);
			tvDes.setTextColor(Color.BLACK);
			tvDes.setText(card.popDes, 28);
			goldPop.addView(tvDes);

		}

		// The card decides the currency, and the same isGold test picks spendGold or spendRuby in
		// the OK action.
		if (card.isGold()) {
			goldPop.setCostText(R.string.pop_cost);
			goldPop.setImg("po_goldbar.png");

		} else {
			goldPop.setCostText(R.string.pop_need_ruby);
			goldPop.setImg("po_rubybar.png");

		}


		PopAct act = new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
				try {
					if (bGoldPop)
						return;
					bGoldPop = true;

					// The card is read back from the act's tag, set just after this act is
					// created.
					UpgradeCard card = (UpgradeCard) getTag("card");

					boolean bSpend = false;

					if (card.isGold()) {
						bSpend = spendGold(card.getCost(mainController));
					} else {
						bSpend = spendRuby(card);
					}

					// When spending fails, spendGold or spendRuby has already shown the reason. No
					// upgrade happens, but the popup is still closed below.
					if (bSpend) {

						// Same index-4-at-max test as the card action, so a confirmed awakening
						// popup awakens rather than upgrades.
						if (card.idx == 4 && card.isMax()) {
							card.awakening();

							// 기록. 타워각성:미노
							serverController.updateUserData("타워각성:" + card.tvTitle.text + card.tvLevel.text);
						} else {
							card.upgrade();

							// 기록. 업그레이드:미노3
							serverController.updateUserData("업그레이드:" + card.tvTitle.text + card.curLevel);

						}

						// Runs only after a successful spend; it hides the list and moves focus to
						// OK.
						showUpgradeAni(card);

						// 업그레이드 퀘스트 달성 확인
						mainController.questHandler.checkArrive(1L, QuestHandler.QUEST_NUM.UPGRADE_CNT);
					}
					// Closes the popup after any confirm. If a NetworkError escapes the spend or
					// logging, this is skipped and the popup stays open with bGoldPop already
					// true.
					if (goldPop != null) {
						goldPop.destroy();
						goldPop = null;
					}

				} catch (NetworkError e) {
					menuController.showNetworkError(true, e.getMessage());
				}


			}
		};
		act.putTag("card", card);
		goldPop.setOk(act);

		// Cancel only closes the popup; nothing is charged.
		goldPop.setCancel(new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
				if (goldPop != null) {
					goldPop.destroy();
					goldPop = null;
				}
			}
		});

		// A growth-package badge is layered on the popup, using the Korean or English image by
		// locale.
		if (Define.bGrowthPackage) {
			View img = new View((Define.isKR() ? "it_50off.png" : "it_50off_eng.png"), 595 - goldPop.virtualX, 379 - goldPop.virtualY, 62, 64, mainController);
			goldPop.addView(img);
		}

		menuController.showPop(goldPop);
	}

	public View aniBackLight;
	public UpgradeAniCard aniCard;

	public void createAni() {

		int id = textureManager.loadImage("image/menu/96_effect/ef_twinkle2.png");

		aniBackLight = new View(id, 282, 67, 713, 512, mainController);
		aniBackLight.setVisible(false);

		// One full turn, 0 to 360 degrees, every 5000 ms for the glow behind the upgraded card.
		Animation ani = new Animation() {
			@Override
			public void setData() {

				this.srcDegreeZ = 0;
				this.dstDegreeZ = 360;

				duration = 5000;
				repeatMode = 2;
			}
		};
		aniBackLight.setAnimation(ani);


		aniCard = new UpgradeAniCard(396, 193, 488, 304, mainController);
		aniCard.setVisible(false);
		// Scaling pivots on the card's centre, so the pop-in grows outward from the middle.
		aniCard.setScalePivot(aniCard.centerX, aniCard.centerY);
	}

	/**
	 * Two-stage pop: 0.1 to 1.1 over 300 ms, then the end listener swaps in 1.1 to 1.0 over 180
	 * ms, an overshoot that settles.
	 */
	public void showUpgradeAni(UpgradeCard card) {

		aniCard.setData(card);

		aniCard.setVisible(true);

		Animation ani = new Animation() {
			@Override
			public void setData() {

				this.srcScale = 0.1f;
				this.dstScale = 1.1f;

				duration = 300;
			}
		};
		ani.setAniListener(new AniListener() {
			@Override
			public void onAnimationEnd(Animation a) {
				super.onAnimationEnd(a);

				Animation a2 = new Animation() {
					@Override
					public void setData() {

						this.srcScale = 1.1f;
						this.dstScale = 1f;

						duration = 180;
					}
				};

				a.view.setAnimation(a2);
			}
		});
		aniCard.setAnimation(ani);
		aniCard.startAni(true);

		aniBackLight.setVisible(true);
		aniBackLight.startAni(true);

		// While the animation shows, the list and bottom buttons are hidden, and okGroup becomes
		// the current group so keys reach only OK.
		scrollView.setVisible(false);

		tvOk.setVisible(true);
		focusOn(tvOk);
		btnHandler.setCurGroup(okGroup);

		btnPrev.setVisible(false);
		btnStart.setVisible(false);
	}

	/**
	 * Reverses showUpgradeAni step by step. Focus returns to whatever card group01 last held.
	 */
	public void hideUpgradeAni() {
		aniCard.setVisible(false);
		aniCard.startAni(false);

		aniBackLight.setVisible(false);
		aniBackLight.startAni(false);

		scrollView.setVisible(true);

		tvOk.setVisible(false);
		btnHandler.setCurGroup(group01);
		focusOn(group01.getCur());

		btnPrev.setVisible(true);
		btnStart.setVisible(true);
	}

	/**
	 * Checks the balance before deducting, so a short balance changes nothing and only shows a
	 * message.
	 */
	public boolean spendGold(long gold) throws NetworkError {

		//골드 감소
		if (!ServerController.userInfo.enableMinusGold(gold)) {
			menuController.showMessage(R.string.gold_not_enough);
			return false;
		}

		ServerController.userInfo.decreaseGold(gold);

		return true;
	}

	public boolean spendRuby(UpgradeCard part) throws NetworkError {

		//루비 감소
		if (!ServerController.userInfo.enableMinusRuby(part.getCost(mainController))) {
			menuController.showMessage(R.string.ruby_not_enough);
			return false;
		}

		// getCost is called three times in this method; the ruby use is then reported with the
		// cost negated and a position label of the upgrade prefix plus the card title when it has
		// one.
		ServerController.userInfo.decreaseRuby(part.getCost(mainController));

		String pos = "업그레이드";

		if (part.tvTitle.text != null)
			pos += part.tvTitle.text;

		mainController.serverController.putUserPayRuby(pos, -(part.getCost(mainController)));

		return true;
	}

	public void createBtn() {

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
		TextView textView = new TextView(56, 11, 144, 43, mainController);
		textView.setBorder(5, Color.BLACK);
		textView.setText(R.string.btn_prev, 26);
		btnPrev.addView(textView);
		addDraw(btnPrev);
		addTouch(btnPrev);


		//btn start
		btnStart = new View("co_rightbt.png", 646, 630, 216, 71, mainController);
		btnStart.setFocusBorder("co_rightbt_focus.png");
		btnStart.setSelectAni(true);

		textView = new TextView(16, 12, 144, 43, mainController);
		textView.setBorder(5, Color.BLACK);
		textView.setText(R.string.main_btn_start, 26, true);
		btnStart.addView(textView);
		btnStart.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				menuController.startMenu(thisMenu, menuController.mapMenu, null);
			}
		});
		addDraw(btnStart);
		addTouch(btnStart);

		// Built from btnArr, so createCards must already have run. linkGroupVer joins the card row
		// with the Prev/Start row so UP and DOWN move between them.
		group01 = btnHandler.createGroup(btnArr);
		focusOn(group01.getCur());

		View[][] group2Arr = new View[][]{{btnPrev, btnStart}};
		group02 = btnHandler.createGroup(group2Arr);

		btnHandler.linkGroupVer(group01, group02);

		// OK sits in its own okGroup, outside the vertical link, and stays hidden until
		// showUpgradeAni.
		tvOk = new TextView("mm_mainbt.png", 532, 629, 216, 71, mainController);
		tvOk.setBorder(5, Color.BLACK);
		tvOk.setText(R.string.str_pop_ok, 26);
		tvOk.setFocusBorder("mm_mainbt_focus.png");
		tvOk.setVisible(false);
		tvOk.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				hideUpgradeAni();
			}
		});
		addDraw(tvOk);
		addTouch(tvOk);

		View[][] okViews = new View[][]{{tvOk}};
		okGroup = btnHandler.createGroup(okViews);
	}

	public ButtonGroup okGroup;
	public TextView tvOk;

	public void createBase() {

		View view;

		//배경 이미지
		view = new View("co_bg.jpg", 0, 0, 1280, 720, mainController);
		addDraw(view);


		//제목
		TextView tvTitle = new TextView(467, 51, 347, 57, mainController);
		tvTitle.setBorder(7, Color.BLACK);
		tvTitle.setText(R.string.upgrade_title, 35);
		addDraw(tvTitle);

		// Localized titles replace the field's defaults; createCards reads this array right after.
		titleArr = new String[]{resources.getString(R.string.medal_bonus_01), resources.getString(R.string.medal_bonus_02), resources.getString(R.string.medal_bonus_03),
				resources.getString(R.string.medal_bonus_04), resources.getString(R.string.medal_bonus_05), resources.getString(R.string.medal_bonus_001),
				resources.getString(R.string.medal_bonus_002), resources.getString(R.string.medal_bonus_003), resources.getString(R.string.medal_bonus_004)};
	}

	@Override
	public void update() {
		super.update();

		scrollView.update();
	}

	@Override
	public void draw(float[] matrix) {
		// Paint order: base views, the card list, the animation overlay, the focus border, then
		// the cheat board on top.
		super.draw(matrix);

		scrollView.draw(matrix);

		drawAni(matrix);

		drawFocus();

		drawCheat(matrix);
	}

	public void drawCheat(float[] matrix) {
		if (cheatBoard != null && bShowCheat) {
			cheatBoard.draw(matrix);
		}
	}

	public void drawAni(float[] matrix) {
		aniBackLight.draw(matrix);
		aniCard.draw(matrix);
	}

	@Override
	public void check() {
		super.check();
	}


	@Override
	public boolean setOnBack() {

		// BACK activates this hidden button, so BACK and Prev both lead to startPrev and the main
		// menu.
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
		menuController.startMenu(thisMenu, menuController.mainMenu, null);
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

		// Scrolling follows focus only while a card is focused, not the bottom buttons or OK.
		// onKeyDown calls this after btnHandler has moved, so part is the newly focused card.
		if (! (btnHandler.curGroup.curBtn instanceof UpgradeCard))
			return;

		UpgradeCard part = (UpgradeCard) btnHandler.curGroup.curBtn;
		scrollView.scrollRight(part);
	}

	public void scrollLeft() {

		if (! (btnHandler.curGroup.curBtn instanceof UpgradeCard))
			return;

		UpgradeCard part = (UpgradeCard)  btnHandler.curGroup.curBtn;
		scrollView.scrollLeft(part);
	}

	@Override
	public View onTouch(TouchEvent ev) {
		View touch = super.onTouch(ev);
		// The menu's own buttons get the first chance. The list takes touches only when nothing
		// was hit and it is visible, which shuts it out during the reveal animation.
		if (touch == null && scrollView != null && scrollView.visible)
			touch = scrollView.onTouch(ev);

		return touch;
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {

		Log.i("KeyListener", "keyCode" + keyCode);

		// Keys are matched against Define.curKeyMap, so the actual codes depend on the active key
		// map.
		if (Define.curKeyMap.OK == keyCode) {
			btnHandler.select();

		} else if (Define.curKeyMap.UP == keyCode) {
			btnHandler.up();

		} else if (Define.curKeyMap.DOWN == keyCode) {
			btnHandler.down();

		} else if (Define.curKeyMap.LEFT == keyCode) {
			btnHandler.left();
			scrollLeft();

		} else if (Define.curKeyMap.RIGHT == keyCode) {
			btnHandler.right();
			scrollRight();

		} else if (Define.curKeyMap.RED == keyCode) {

			// Cheat keys work only when Define.isCheat() is true. Each use is logged to the
			// server, and a logging failure is only printed.
			if (Define.isCheat()) {
				cheatDowngrade();
	            try {
		            serverController.updateUserData("치트키:cheatDowngrade");
	            } catch (NetworkError networkError) {
		            networkError.printStackTrace();
	            }
            }
		} else if (Define.curKeyMap.GREEN == keyCode) {
		} else if (Define.curKeyMap.YELLOW == keyCode) {
		} else if (Define.curKeyMap.BLUE == keyCode) {

			if (Define.isCheat()) {
				cheatUpgrade();
	            try {
		            serverController.updateUserData("치트키:cheatUpgrade");
	            } catch (NetworkError networkError) {
		            networkError.printStackTrace();
	            }
            }
		} else if (Define.curKeyMap.BACK == keyCode) {
			btnHiddenBack.activate();

		} else if (Define.curKeyMap.EXIT == keyCode) {
			menuController.showFinish();

		} else if (Define.curKeyMap.NUM_00 == keyCode) {
			if (Define.isCheat()) {
				bShowCheat = !bShowCheat;
	            try {
		            serverController.updateUserData("치트키:bShowCheat");
	            } catch (NetworkError networkError) {
		            networkError.printStackTrace();
	            }
            }
		}
	}

	public void cheatDowngrade() {

		View part = btnHandler.curGroup.getCur();
		if (! (part instanceof UpgradeCard))
			return;

		UpgradeCard card = (UpgradeCard) part;
	}

	/**
	 * Upgrades the focused card directly, with no cost, level gate or max check.
	 */
	public void cheatUpgrade() {

		View part = btnHandler.curGroup.getCur();

		if (! (part instanceof UpgradeCard))
			return;

		UpgradeCard card = (UpgradeCard) part;

		card.upgrade();
	}

}
