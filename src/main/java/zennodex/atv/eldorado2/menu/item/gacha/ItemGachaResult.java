/*
 * Shows one gacha result: the item's small image, its name, and the main and sub option names and
 * values beside a cover picture. setData refills it for a new item, and setDouble switches to a
 * layout that shows the same picture twice, side by side.
 */
package zennodex.atv.eldorado2.menu.item.gacha;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class ItemGachaResult extends View {
	public ItemData itemData;
	int imgGapX = 35;
	public View img, img2;
	public float imgCenterX;
	float imgLeftX;
	public TextView tvName;
	public TextView tvMainName, tvMainVal, tvSubName, tvSubVal;

	public ItemGachaResult(int _handle, float x, float y, int width, int height, MainController controller) {
		super(_handle, x, y, width, height, controller);

		View temp;
		temp = new View("cc_cover_item.jpg", 166, 50, 299, 206, controller);
		addView(temp);

		img = new View(44, 97, 80, 80, controller);
		addView(img);

		// img2 is placed imgGapX to the right of imgCenterX and imgLeftX the same distance to the
		// left, so after setDouble the two images sit 70 apart.
		imgCenterX = img.virtualHalfWidth;
		imgLeftX = imgCenterX - imgGapX;

		img2 = new View(-1, imgCenterX + imgGapX, img.virtualY, 80, img.virtualHeight, controller);
		img2.setVisible(false);
		addView(img2);

		tvName = new TextView(4, 220, 158, 30, controller);
		addView(tvName);

		temp = new TextView(176, 55, 279, 26, controller);
		((TextView) temp).setTextColor(45, 18, 6);
		((TextView) temp).setText(R.string.item_gacha_option_main, 20);
		addView(temp);

		temp = tvMainName = new TextView(176, 81, 279, 30, controller);
		((TextView) temp).setTextColor(255, 255, 255);
		addView(temp);

		temp = tvMainVal = new TextView(181, 111, 269, 30, controller);
		((TextView) temp).setTextColor(90, 49, 26);
		addView(temp);

		temp = new TextView(176, 155, 279, 26, controller);
		((TextView) temp).setTextColor(101, 10, 6);
		((TextView) temp).setText(R.string.item_gacha_option_sub, 20);
		addView(temp);

		temp = tvSubName = new TextView(176, 181, 279, 30, controller);
		((TextView) temp).setTextColor(255, 255, 255);
		addView(temp);

		temp = tvSubVal = new TextView(181, 211, 269, 30, controller);
		((TextView) temp).setTextColor(193, 25, 12);
		addView(temp);
	}

	public void setData(ItemData item) {
		// Calls this class's destroy, which only destroys the five text views, before their text
		// is set again; the labels and images stay in place.
		destroy();

		img.setHandle(menuController.itemGachaMenu.getTempImgHandle(item.itemDefine.imgSm));
		// img2 reuses the handle just loaded for img, so the doubled picture matches the first.
		img2.setHandle(img.curHandle);
		tvName.setText(item.itemDefine.name, 22);

		tvMainName.setText(item.optionMain.optionStrType, 20);
		tvMainVal.setText(item.optionMain.strVal, 20);

		tvSubName.setText(item.optionSub.optionStrType, 20);
		tvSubVal.setText(item.optionSub.strVal, 20);
	}

	public void setDouble() {
		img.setScale(1);
		img.setVirtualPositionX(imgLeftX);
		img2.setVisible(true);
	}

	/**
	 * Overrides the base destroy without calling it, so only the text views are released, not this
	 * view itself.
	 */
	@Override
	public void destroy() {
		tvName.destroy();
		
		tvMainName.destroy();
		tvMainVal.destroy();

		tvSubName.destroy();
		tvSubVal.destroy();
	}
}
