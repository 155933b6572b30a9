/*
 * A tutorial popup with one OK button. Its background image is chosen by the Korean locale check.
 * Its destroy override hands the game start to the field menu, so closing the guide leads into
 * play.
 */
package zennodex.atv.eldorado2.menu.field;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextView;

public class GuidePop extends PopView {

	public GuidePop(float x, float y, int width, int height,
			MainController mainController) {
		super(Define.isKR() ? "tu_popup.png" : "tu_popup_eng.png", x, y, width, height, mainController);
		
		btnOk = new TextView("co_button2.png", 363, 439, 216, 71, mainController);
		btnOk.setFocusBorder("co_button_focus.png");
		btnOk.setBorder(4, Color.BLACK);
		btnOk.setText(R.string.guide_start, 26);
		// The action adds nothing to PopAct's own run.
		btnOk.setAct(new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
				
			}
		});
		btnList.add(btnOk);
		
		addView(btnOk);
	}

	/**
	 * startGame is not called directly. It is wrapped in an Act and passed to the field menu's
	 * addEvent.
	 */
	@Override
	public void destroy() {

		menuController.fieldMenu.addEvent(new Act(){
			@Override
			public void run() {
				super.run();

				menuController.fieldMenu.startGame();
			}
		});
	}
	
}
