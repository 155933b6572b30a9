/*
 * Confirm popup with OK and Cancel image buttons whose art switches on Define.isKR(). Both buttons
 * are added as child views and to btnList, OK first then Cancel, and they share one focus border
 * image.
 */
package zennodex.atv.eldorado2.menu.dungeon;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextView;

public class DungeonPassPop extends PopView {

	public DungeonPassPop(String handle, float x, float y, int w, int h, MainController mainController) {
		super(handle, x, y, w, h, mainController);

		// Screen positions are absolute, so the popup's own x and y are subtracted to make them
		// relative. For example, with y 516 the buttons sit 100 below the popup top.
		float yBuy1 = 616 - y;
		float yBuy = 616 - y;
		

		float xBuy1 = 428;
		float xBuy = 658;

		btnOk = new TextView(Define.isKR() ? "dd_paybutton_ok_kor.png" : "dd_paybutton_ok_eng.png", xBuy1 - x, yBuy1, 194, 77, mainController);
		btnOk.setFocusBorder("dd_paybutton_f.png");
		addView(btnOk);

		btnCancel = new TextView(Define.isKR() ? "dd_paybutton_no_kor.png" : "dd_paybutton_no_eng.png", xBuy - x, yBuy, 194, 77, mainController);
		btnCancel.setFocusBorder("dd_paybutton_f.png");
		addView(btnCancel);

		btnList.add(btnOk);
		btnList.add(btnCancel);

	}

}
