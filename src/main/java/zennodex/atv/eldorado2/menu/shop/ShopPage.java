/*
 * Lays out shop item cards in one horizontal row inside a scroll view and collects them in a
 * single ButtonGroup for key focus. PackageDesign entries become ShopLimitItem cards and all other
 * entries become ShopItem cards. For the limited-shop list, the page also fills in the sale period
 * and the remaining days from Define.limitShopInfo.
 */
package zennodex.atv.eldorado2.menu.shop;

import android.graphics.Color;
import android.graphics.Paint;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.shop.limit.PackageDesign;
import zennodex.atv.eldorado2.menu.shop.limit.ShopLimitItem;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class ShopPage extends ScrollView {
	public View page;
	public ButtonGroup buttonGroup;
	/**
	 * Horizontal gap between cards; each card starts at i * (itemWidth + gapX).
	 */
	public static final float gapX = 28;

	public static final int itemWidth = 272;
	public static final int itemHeight = 414;
	public ArrayList<ShopItemDesign> shopItemList;

	public TextView purchaseDate;
	public View purchaseRemainBg;
	public TextView purchaseRemain;
	
	public ShopPage(int id, float dx, float dy, int width, int height, MainController mainController) {
		super(id, dx, dy, width, height, mainController);
		setSelectAni(false);
		
		// The negative y places the period text above the page's own area. It stays hidden unless
		// the limited-shop list is set.
		purchaseDate = new TextView(613, -65, 593, 34, mainController);
		purchaseDate.setBorder(4, Color.BLACK);
		purchaseDate.setAlign(Paint.Align.RIGHT);
		purchaseDate.setVisible(false);
		addView(purchaseDate);
		
		purchaseRemainBg = new View("ch_package_periodpop.png", 884, 579, 322, 45, mainController);
		addView(purchaseRemainBg);
		
		TextView purchaseRemainTitle = new TextView(11, 1, 167, 43, mainController);
		purchaseRemainTitle.setText(R.string.shop_limit_remain, 18);
		purchaseRemainBg.addView(purchaseRemainTitle);
		
		purchaseRemain = new TextView(188, 1, 123, 43, mainController);
		purchaseRemain.setTextColor("#fff800");
		purchaseRemainBg.addView(purchaseRemain);
	}

	public void setShopItemList(ArrayList<ShopItemDesign> shopItemList) {
		// The comparison is by identity, so only the shared Define.shopLimitDesigns object, not an
		// equal copy, fills in the period and remaining texts.
		boolean designsLimit = shopItemList == Define.shopLimitDesigns;
		if ( designsLimit ){
			// The $start and $end placeholders are replaced with the limited shop's start and end
			// dates.
			String period = resources.getString(R.string.shop_limit_date).replace("$start", Define.limitShopInfo.startDate).replace("$end", Define.limitShopInfo.endDate);
			purchaseDate.setText(period,17);
			purchaseDate.setVisible(true);
			
			String remain = resources.getString(R.string.shop_limit_remain_2).replace("$n", Define.limitShopInfo.diffDays+"");
			purchaseRemain.setText(remain,18);
		}
		this.shopItemList = shopItemList;
		int len = shopItemList.size();
		View[][] group = new View[1][shopItemList.size()];
		for (int i = 0; i < len; i++) {
			// For example, the third card (i = 2) starts at 2 * (272 + 28) = 600.
			float dx = i * (itemWidth + gapX);
			ShopItemDesign shopItemDesign = shopItemList.get(i);
			ShopItem shopItem;
			if (shopItemDesign instanceof PackageDesign) {
				shopItem = new ShopLimitItem(dx, 0, itemWidth, itemHeight, mainController);
			} else {
				shopItem = new ShopItem(dx, 0, itemWidth, itemHeight, mainController);
			}
			shopItem.setSelectAni(false);
			shopItem.setData(shopItemDesign);
			shopItem.setFocusBorder("ms_bt_focus.png");
			shopItem.setEvent(shopItem.design.event);
			addItem(shopItem);
			group[0][i] = shopItem;
		}
		// The group is a single row, so up/down do not move between cards inside this group, while
		// left/right step through them in list order.
		buttonGroup = new ButtonGroup(group);
	}
}
