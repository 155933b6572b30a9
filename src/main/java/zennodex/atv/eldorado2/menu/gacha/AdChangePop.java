/*
 * Popup with a description box and OK and Cancel buttons; each button is added as a child view and
 * also registered in btnList.
 */
package zennodex.atv.eldorado2.menu.gacha;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class AdChangePop extends PopView {


	public AdChangePop(float x, float y, int w, int h, MainController controller) {
		super(x, y, w, h, controller);
		TextBox tbDes = new TextBox(4, 44, 555, 168, controller);
		tbDes.setTextColor("#ba0000");
		tbDes.setText(R.string.gacha_ad_change_title, 30);
		addView(tbDes);


		float butY = 413;

		// The fixed positions 415, 650 and 413 are turned into offsets from the popup's origin by
		// subtracting x and y.
		btnOk = new TextView("mm_mainbt.png", 415 - x, butY - y, 216, 71, controller);
		btnOk.setBorder(5, -16777216);
		btnOk.setText(R.string.str_pop_ok, 32);
		btnOk.setFocusBorder("mm_mainbt_focus.png");
		btnOk.setSelectAni(true);
		this.addView(btnOk);
		btnList.add(btnOk);

		// Both buttons share the same size, background and focus image, and differ only in x
		// position, label and label size.
		btnCancel = new TextView("mm_mainbt.png", 650 - x, butY - y, 216, 71, controller);
		btnCancel.setBorder(5, -16777216);
		btnCancel.setText(R.string.str_pop_cancel, 30);
		btnCancel.setFocusBorder("mm_mainbt_focus.png");
		btnCancel.setSelectAni(true);
		this.addView(btnCancel);
		btnList.add(btnCancel);
		
	}
}
