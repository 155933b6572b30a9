/*
 * Built once in the constructor with one addCategory call per tab, which keeps tabBtnList and
 * pageList in step: index i in one belongs to index i in the other. Each page gets items only for
 * the designs that getShowList lets through, and checkPurchased marks each item before its act is
 * set. At run time, focus on a tab drives showPage and linkBtn, and pressing an item goes through
 * onSelectItem to the gold pop, showPackPop or billing. curPage and packPop hold the last page
 * shown and the last pack pop opened.
 */
package zennodex.atv.eldorado2.menu.shop;

import android.util.Log;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.button.ButtonHandler;
import zennodex.atv.eldorado2.menu.shop.limit.PackageDesign;
import zennodex.atv.eldorado2.menu.shop.pack.JumpingPackPop;
import zennodex.atv.eldorado2.menu.shop.pack.PackagePop;
import zennodex.atv.eldorado2.menu.shop.pack.StoryPackPop;
import zennodex.atv.eldorado2.menu.shop.pack.SubPop;
import zennodex.atv.eldorado2.menu.shop.pack.character.CharPackPop;
import zennodex.atv.eldorado2.menu.shop.pack.growth.GrowthPackDesign;
import zennodex.atv.eldorado2.menu.shop.pack.growth.GrowthPackPop;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;

import java.util.ArrayList;

/**
 * The shop's category board: a row of tab buttons and one horizontal ShopPage per category.
 * Focusing a tab shows its page and links the tab row, the page's items and the menu buttons for
 * up and down moves. Pressing an item opens the flow its design asks for.
 */
public class ShopBoard extends View {
	public static String TAG = "ShopBoard";

	// The platform name this game sends to the server (PLATFORM / ID_PLATFORM).
	public static final String PLATFORM = "ATV";

	public static final int TAB_WIDTH = 146;
	public static final int TAB_HEIGHT = 57;
	/**
	 * Items visible on a page at once; this also sets the page width.
	 */
	public static final int PAGE_SHOW_CNT = 4;

	public ShopMenu shopMenu;
	public ArrayList<ShopBoardTabBtn> tabBtnList;
	public ArrayList<ShopPage> pageList;
	/**
	 * Null until a tab first gets focus, and update does nothing before then.
	 */
	public ShopPage curPage;
	/**
	 * Replaced on each showPackPop call.
	 */
	public PackagePop packPop;

	public ShopBoard(String bgImg, float x, float y, int w, int h, ShopMenu menu) {
		super(bgImg, x, y, w, h, menu.mainController);
		shopMenu = menu;
		tabBtnList = new ArrayList<>();
		pageList = new ArrayList<>();

		// Tab order: packages, ruby, gold, then the limited-time packages.
		addCategory(R.string.charge_btn_pack, Define.shopPackageDesigns);
		addCategory(R.string.ruby, Define.shopRubyDesigns);
		addCategory(R.string.gold, Define.shopGoldDesigns);
		addCategory(R.string.shop_limit_remain, Define.shopLimitDesigns);
	}

	/**
	 * Adds one tab and its page. The tab keeps the Define list itself, so getPage finds the page
	 * by that list.
	 */
	public void addCategory(int titleResId, ArrayList<ShopItemDesign> list) {
		// The tab's index, which is also its page's index in pageList.
		int idx = tabBtnList.size();

		// Tabs step by 146+8 = 154, giving x = 30, 184, 338 and 492 for the four categories.
		ShopBoardTabBtn tabBtn = new ShopBoardTabBtn(30 + idx * (TAB_WIDTH + 8), 10, TAB_WIDTH, TAB_HEIGHT, mainController);
		tabBtn.setData(new Object[]{titleResId, list});
		tabBtn.setOnFocusAct(new Act() {
			@Override
			public void run() {
				super.run();
				// view is the focused tab, cast back so its page can be found.
				showPage((ShopBoardTabBtn) view);
			}
		});
		tabBtnList.add(tabBtn);
		addView(tabBtn);
		shopMenu.addTouch(tabBtn);

		// Four items with three gaps between them; the page is then centred in the board's width.
		float pageWidth = ShopPage.itemWidth * PAGE_SHOW_CNT + ShopPage.gapX * (PAGE_SHOW_CNT - 1);
		ShopPage page = new ShopPage(-1, (virtualWidth - pageWidth) / 2, 75, (int) pageWidth, ShopPage.itemHeight, mainController);
		// Scrolls by one item plus one gap per step and shows four items at a time.
		page.init(ScrollView.TYPE_SCROLL_HORIZONTAL, ShopPage.itemWidth + ShopPage.gapX, 0, PAGE_SHOW_CNT);
		ArrayList<ShopItemDesign> shown = getShowList(list);
		// ShopPage shows the limited-sale period only for the Define list itself, so the list is
		// handed over unchanged when nothing was left out.
		page.setShopItemList(shown.size() == list.size() ? list : shown);
		// Compared by identity, so only the limited list's page shows the remaining-purchase
		// background.
		page.purchaseRemainBg.setVisible(list == Define.shopLimitDesigns);
		for (int i = 0; i < page.itemList.size(); i++) {
			ShopItem item = (ShopItem) page.itemList.get(i);
			// Purchase marks are set before the act, from the flags read at build time.
			checkPurchased(item);
			item.setAct(new Act(shopMenu) {
				@Override
				public void run() {
					super.run();
					onSelectItem((ShopItem) view);
				}
			});
		}
		// Every page starts hidden; showPage reveals one.
		page.setVisible(false);
		pageList.add(page);
		addView(page);
	}

	/**
	 * Designs this TV may sell: enabled, and either open to every TV or listing this platform.
	 */
	public ArrayList<ShopItemDesign> getShowList(ArrayList<ShopItemDesign> list) {
		ArrayList<ShopItemDesign> shown = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			ShopItemDesign design = list.get(i);
			// For example, an enabled design with enableTv false is shown only if
			// checkEnableTvPlatform("ATV") is true.
			if (design.enable && (design.enableTv || design.checkEnableTvPlatform(PLATFORM))) {
				shown.add(design);
			}
		}
		return shown;
	}

	/**
	 * Marks the one-time packages that are already bought, as onPaymentFinish does after a
	 * purchase: the subscription (1), the story (3) and growth (6) packages and the jump ticket (8).
	 */
	public void checkPurchased(ShopItem item) {
		int num = item.design.num;
		// && binds before ||, so each number is tested only against its own flag.
		if (num == 1 && mainController.getSubComplete()
				|| num == 3 && Define.bStoryPackage
				|| num == 6 && Define.bGrowthPackage) {
			item.setComplete1(true);
			item.setPurchaseImg(true);
		} else if (num == 8 && mainController.serverController.getJumpingPackagePayment(false, item.design)) {
			item.setComplete1(true);
			item.setPurchaseTvDetail(true);
		}
	}

	public boolean isPackPop(int num) {
		// These are the same numbers showPackPop branches on; any other number goes to the gold
		// pop or to billing.
		return num == 1 || num == 2 || num == 3 || num == 6 || num == 8;
	}

	/**
	 * Gold bought with ruby opens the gold pop; the packages with a pop of their own open it (a
	 * bought one shows it in its purchased form); every other item goes to billing. A locked
	 * limited package and an item whose limit is reached do nothing.
	 */
	public void onSelectItem(ShopItem item) {
		ShopItemDesign design = item.design;
		Log.e(TAG, "onSelectItem " + design.id + " num : " + design.num);

		// Taken from the visible purchase mark, not from a stored flag.
		boolean bComplete = item.imgComplete1.visible;
		if (design instanceof PackageDesign && ((PackageDesign) design).bLock) {
			return;
		}
		// A bought item with no pop of its own does nothing, while a bought pack still opens its
		// pop in purchased form.
		if (bComplete && !isPackPop(design.num)) {
			return;
		}

		// A ruby cost is checked first, so a design with a ruby cost and a pack number opens the
		// gold pop.
		if (design.getCostRuby(mainController) != 0) {
			shopMenu.showGoldPop(design);
		} else if (isPackPop(design.num)) {
			// The jump ticket is offered only while the player is below its level and stage.
			if (design.num == 8 && !bComplete && !shopMenu.checkJumpingLevel(design)) {
				return;
			}
			showPackPop(design, bComplete);
		} else {
			mainController.paymentController.startPayment(design);
		}
	}

	public void showPackPop(ShopItemDesign design, boolean bPurchase) {
		// Does nothing while another popup is showing, as showGoldPop does.
		if (menuController.popMenu.isPopping()) {
			return;
		}

		// A 900-wide pop at x 190 is centred on the 1280 width, since (1280-900)/2 = 190.
		float x = 190;
		float y = 70;
		int w = 900;
		int h = 600;
		ServerController serverController = mainController.serverController;

		// Only numbers that isPackPop accepts arrive here, so the last branch serves 8.
		if (design.num == 1) {
			SubPop subPop = new SubPop(x, y, w, h, mainController);
			subPop.setSubCnt(serverController.getSubCnt());
			// The next date and the reward count are set only for a bought subscription.
			if (bPurchase) {
				subPop.setNextSubDate(serverController.getSubNextDate());
				subPop.setRewardCnt(serverController.getSubRewardCnt());
			}
			packPop = subPop;
		} else if (design.num == 2) {
			packPop = new CharPackPop(x, y, w, h, shopMenu);
		} else if (design.num == 3) {
			StoryPackPop storyPop = new StoryPackPop(x, y, w, h, mainController);
			storyPop.setComplete(serverController.getStoryRewardList());
			packPop = storyPop;
		} else if (design.num == 6) {
			GrowthPackPop growthPop = new GrowthPackPop(x, y, w, h, mainController);
			// For number 6 the design must be a GrowthPackDesign, or the cast fails.
			growthPop.setLevel(((GrowthPackDesign) design).maxLevel);
			growthPop.setCost(design.displayPrice);
			packPop = growthPop;
		} else {
			packPop = new JumpingPackPop(x, y, w, h, mainController);
		}

		// Shared by every branch: the design is set first, then the purchased form when bought.
		packPop.setData(design);
		if (bPurchase) {
			packPop.setPurchase();
		}
		menuController.showPop(packPop);
	}

	/**
	 * Focus action of every tab: marks the tab, shows its page and relinks the groups.
	 */
	public void showPage(ShopBoardTabBtn tabBtn) {
		for (int i = 0; i < tabBtnList.size(); i++) {
			// Tabs and pages share indexes, so one loop clears both.
			tabBtnList.get(i).select(false);
			pageList.get(i).setVisible(false);
		}
		tabBtn.select(true);
		// indexOf finds the tab itself, which addCategory added to the list.
		curPage = pageList.get(tabBtnList.indexOf(tabBtn));
		curPage.setVisible(true);

		linkBtn(shopMenu.btnHandler);
	}

	/**
	 * Tab row above the page's items above the menu buttons. A page with no items is skipped, so
	 * the menu buttons stay reachable.
	 */
	public void linkBtn(ButtonHandler btnHandler) {
		ButtonGroup pageGroup = curPage.buttonGroup;
		// getCur() is null for a page with no items.
		if (pageGroup.getCur() == null) {
			btnHandler.linkGroupVer(shopMenu.tabBtnGroup, shopMenu.menuBtnGroup);
			return;
		}
		btnHandler.linkGroupVer(shopMenu.tabBtnGroup, pageGroup);
		btnHandler.linkGroupVer(pageGroup, shopMenu.menuBtnGroup);
	}

	/**
	 * The page built from the given Define list, or null when no tab holds it.
	 */
	public ShopPage getPage(ArrayList<ShopItemDesign> list) {
		for (int i = 0; i < tabBtnList.size(); i++) {
			// Matched by identity, so only the exact Define list finds its page, and a filtered
			// copy does not.
			if (tabBtnList.get(i).itemList == list) {
				return pageList.get(i);
			}
		}
		return null;
	}

	/**
	 * The item whose design has this package number, or null.
	 */
	public ShopItem getPackageItem(int num, ShopPage page) {
		for (int i = 0; i < page.itemList.size(); i++) {
			ShopItem item = (ShopItem) page.itemList.get(i);
			if (item.design.num == num) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The item showing this design (matched by product id), or null when the page lacks it.
	 */
	public ShopItem getPackageItem(ShopItemDesign design, ShopPage page) {
		for (int i = 0; i < page.itemList.size(); i++) {
			ShopItem item = (ShopItem) page.itemList.get(i);
			// Designs with a null id never match.
			if (item.design.id != null && item.design.id.equals(design.id)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void update() {
		// Only the page being shown is updated.
		if (curPage != null) curPage.update();
	}
}
