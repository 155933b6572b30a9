/*
 * Draws one gacha card from an ItemGachaData plus three image names and a description string, with
 * a cost label and three event badges. setData must be called on each reuse, since it sets every
 * badge's visibility from the new data. The double and fixed badges are added with addUpperFocus,
 * the half-cost cover with addView.
 */
package zennodex.atv.eldorado2.menu.item.gacha;

import android.graphics.Color;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class ItemGachaCard extends View {
	public TextView tvFree;
	public TextView tvTitle, tvDes, tvCost;
	public View img;
	public ItemGachaData itemGachaData;
	public View eventDouble, eventFixed, eventHalf;

	public ItemGachaCard(float x, float y, int width, int height, MainController controller) {
		super(-1, x, y, width, height, controller);

		int gapX = 31, gapY = 9;
		tvTitle = new TextView(gapX, gapY, 228, 86, controller);
		addView(tvTitle);

		tvDes = new TextView(gapX, 98, 228, 29, controller);
		tvDes.setBorder(4, -1);
		tvDes.setTextColor(191, 2, 2);
		addView(tvDes);

		img = new View(-1, gapX, 130, 228, 190, controller);
		addView(img);

		tvCost = new TextView(129, 346, 80, 35, controller);
		tvCost.setShadow(Color.BLACK);
		addView(tvCost);

		eventDouble = new View(Define.isKR() ? "cp_event_item_kor.png" : "cp_event_item_eng.png", 165, -45, 137, 88,
				controller);
		eventDouble.setVisible(false);
		addUpperFocus(eventDouble);

		eventFixed = new View(205, -56, 108, 107, controller);
		eventFixed.setVisible(false);
		addUpperFocus(eventFixed);

		eventHalf = new View(23, 320, 241, 70, controller);
		eventHalf.setVisible(false);

		addView(eventHalf);
	}

	/**
	 * temp must have at least four entries: [0] and [1] are loaded from image/menu/12_gacha/
	 * through the gacha menu, [2] is used directly as the picture handle, and [3] is the
	 * description text.
	 */
	public void setData(ItemGachaData data, String[] temp, int idx) {
		itemGachaData = data;

		String temp0 = temp[0];
		String temp1 = temp[1];
		String temp2 = temp[2];
		String temp3 = temp[3];

		setHandle(menuController.itemGachaMenu.getTempImgHandle("image/menu/12_gacha/" + temp0));
		tvTitle.setHandle(menuController.itemGachaMenu.getTempImgHandle("image/menu/12_gacha/" + temp1));
		tvTitle.setText(getCountryTitle(data.title), 25);
		tvDes.setText(temp3, 21);

		img.setHandle(temp2);
		tvCost.setText(UtilFunc.formatLength(data.getCost(mainController)), 24);

		// The sale cover is hidden when the data is not half cost, so a reused card does not keep
		// it from earlier data. The image name uses idx + 1, so idx 0 loads cover 1.
		if (data.halfCost) {
			eventHalf.setHandle("cp_bt_itemsalecover" + (idx + 1) + ".png");
			eventHalf.setVisible(true);
		} else {
			eventHalf.setVisible(false);
		}

		if (!data.eventFix.isEmpty()) {
			eventFixed.setVisible(true);
			// The fixed badge file name embeds minCnt and the language, e.g. minCnt 3 in Korean
			// gives cp_event_C_item_3get_kor.png.
			eventFixed.setHandle("cp_event_C_item_" + data.minCnt + "get_" + (Define.isKR() ? "kor" : "eng") + ".png");
		} else {
			eventFixed.setVisible(false);
		}

		eventDouble.setVisible(data.bDouble);
	}

	/**
	 * Returns the title unchanged for Korean; otherwise strips every "등급" from it.
	 */
	public String getCountryTitle(String title) {
		if (Define.isKR()) {
			return title;
		} else {
			return title.replace("등급", "");
		}
	}
}
