/*
 * Popup that asks the player to confirm paying for a dungeon entry. The constructor lays out a
 * title, two description lines, a ticket line, a gem bar with a cost label, and OK and Cancel
 * buttons. setData must be called before showing it, because tvDes01, needTicket and tvRubyCost
 * get their text only there. Both buttons go into btnList in order, OK first.
 */
package zennodex.atv.eldorado2.menu.dungeon;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class DungeonRubyPop extends PopView {
	public TextView tvDes01;
	public TextView needTicket, tvRubyCost;

	public DungeonRubyPop(float x, float y, int w, int h, MainController mainController) {
		super("po_bg.png", x, y, w, h, mainController);

		// All coordinates here are absolute screen values. Subtracting x and y makes them relative
		// to this popup.
		float leftX = 371;
		float confirmTitleY = 219;
		TextView tvDesTitle = new TextView(leftX - x, confirmTitleY - y, 539, 40, mainController);
		tvDesTitle.setTextColor(0xFF000000);
		tvDesTitle.setText(R.string.dungeon_ruby_title, 35);
		addView(tvDesTitle);

		float confirmDesY = 280;
		tvDes01 = new TextView(leftX - x, confirmDesY - y, 539, 34, mainController);
		tvDes01.setTextColor(71, 27, 6);
		addView(tvDes01);

		// The second description line sits directly under the first one, 34 pixels lower. This
		// matches tvDes01's height of 34.
		TextView tvDes02 = new TextView(leftX - x, confirmDesY + 34 - y, 539, 34, mainController);
		tvDes02.setTextColor(71, 27, 6);
		tvDes02.setText(R.string.dungeon_ruby_des_2, Define.isKR() ? 28 : 22);
		addView(tvDes02);

		// 필요 티켓
		float xPrice = 445;
		float yPrice = 365;

		needTicket = new TextView(xPrice - x, yPrice - y, 197, 27, mainController);
		needTicket.setTextColor(182, 80, 31);
		addView(needTicket);

		// The gem bar image is drawn behind the cost label. The label at 691,360 lies inside the
		// bar's box, which spans 644 to 807 and 354 to 406.
		View gem = new View("po_rubybar.png", 644 - x, 354 - y, 163, 52, mainController);
		addView(gem);

		// 루비 비용
		float gemNumX = 691;
		float gemNumY = 360;

		tvRubyCost = new TextView(gemNumX - x, gemNumY - y, 104, 37, mainController);
		tvRubyCost.setTextColor(255, 249, 0);
		addView(tvRubyCost);

		float btnY = 413;
		float btnNoY = btnY;

		btnOk = new TextView("mm_mainbt.png", 415 - x, btnY - y, 216, 71, mainController);
		btnOk.setBorder(5, 0xFF000000);
		btnOk.setText(R.string.str_pop_ok, 32);
		btnOk.setFocusBorder("mm_mainbt_focus.png");
		btnOk.setSelectAni(true);

		addView(btnOk);

		btnCancel = new TextView("mm_mainbt.png", 650 - x, btnNoY - y, 216, 71, mainController);
		btnCancel.setBorder(5, 0xFF000000);
		btnCancel.setText(R.string.str_pop_cancel, 30);
		btnCancel.setFocusBorder("mm_mainbt_focus.png");
		btnCancel.setSelectAni(true);
		addView(btnCancel);

		btnList.add(btnOk);
		if (btnCancel != null)
			btnList.add(btnCancel);

	}

	/**
	 * Each "$n" placeholder in the string resources is replaced with the number as plain text. For
	 * example, day 3 turns "$n" into "3" in the first description line.
	 */
	public void setData(int day, int ruby, long myRuby) {
		tvDes01.setText(resources.getString(R.string.dungeon_ruby_des_1).replace("$n", "" + day), 28);
		
		needTicket.setText(resources.getString(R.string.dungeon_ruby_need_ticket).replace("$n", "" + ruby), 23);
		tvRubyCost.setText(myRuby + "", 32);
	}

}
