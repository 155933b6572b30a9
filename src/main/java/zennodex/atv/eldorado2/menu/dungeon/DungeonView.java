/*
 * Card showing one day's dungeon: a day label, a picture and a description over a box background.
 * A dim overlay and a "today" icon both start hidden. setLock shows exactly one of them.
 */
package zennodex.atv.eldorado2.menu.dungeon;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class DungeonView extends View {
	public TextView tvDay;
	public TextBox tvDes;
	public View img;
	public View vLock;
	public View imgToday;

	public DungeonViewDesign viewDesign;
	public int idx;

	public DungeonView(float x, float y, int w, int h, MainController mainController) {
		super("dd_daydungeon_box.png", x, y, w, h, mainController);

		tvDay = new TextView(49, 15, 69, 31, mainController);
		addView(tvDay);

		img = new View(17, 60, 134, 153, mainController);
		addView(img);

		tvDes = new TextBox(7, 234, 155, 37, mainController);
		tvDes.setTextColor(62, 25, 7);
		addView(tvDes);

		vLock = new View("dd_daydungeon_box_dim.png", 0, 0, 167, 293, mainController);
		vLock.setVisible(false);
		addView(vLock);

		// 오늘의 던전 표시 이미지
		imgToday = new View("dd_todayicon.png", -16, -28, 83, 52, mainController);
		imgToday.setVisible(false);
		addView(imgToday);

	}

	/**
	 * The card keeps both the design and its index i so a caller can read back which entry it
	 * shows.
	 */
	public void setData(DungeonViewDesign data, int i) {
		viewDesign = data;

		// 요일
		tvDay.setText(data.day, 25);

		// 이미지
		img.setHandle(data.img);

		// 설명
		tvDes.setLineMargin(1);
		tvDes.setText(data.des, 12, false);

		idx = i;
	}

	/**
	 * The lock overlay and the today icon are opposites, so every unlocked card shows the today
	 * icon.
	 */
	public void setLock(boolean isLock) {
		vLock.setVisible(isLock);
		imgToday.setVisible(!isLock);
	}

}
