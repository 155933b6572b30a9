/*
 * Builds the automatic-payment purchase popup on a background picked by language, with two yellow
 * text lines for the day count and display price taken from Define.autoDesign, and buy and close
 * buttons. Both buttons are added to btnList so popup focus can move between them.
 */
package zennodex.atv.eldorado2.menu.setting;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextView;

public class AutoPayPop extends PopView{
	public TextView tvDay;
	public TextView tvPrice;
	
	public AutoPayPop(float x, float y, int w, int h, MainController con) {
		super((Define.isKR()?"autoplaybg_kor.png":"autoplaybg_eng.png"), x, y, w, h, con);
		// The text column starts further right for the non-Korean background, at 380 rather than
		// 359.
		int tx = Define.isKR()?359:380;
		tvDay = new TextView(tx, 465, 226, 39, con);
		tvDay.setTextColor(255,252,0);
		String des = resources.getString(R.string.auto_day);
		// Every $n in the resource string becomes the day count; with a day of 30, "$n" becomes
		// "30".
		des = des.replace("$n", Define.autoDesign.day+"");
		tvDay.setText(des, 28 );
		addView(tvDay);
		
		tvPrice = new TextView(tx, 513, 226, 39, con);
		tvPrice.setTextColor(255,252,0);
		tvPrice.setText(Define.autoDesign.displayPrice, 28);
		addView(tvPrice);

		int textSize = Define.isKR()?22:26;
		
		// Unlike the text views above, the button positions subtract the popup origin x and y from
		// literal coordinates.
		btnOk = new TextView("mm_mainbt.png", 410-x, 598-y, 216, 71, con);
		btnOk.setBorder(4, Color.BLACK);
		btnOk.setText(R.string.buy, textSize);
		btnOk.setFocusBorder("mm_mainbt_focus.png");
		addView(btnOk);
		btnList.add(btnOk);
		
		btnCancel = new TextView("mm_mainbt.png", 655-x, 598-y, 216, 71, con);
		btnCancel.setBorder(4, Color.BLACK);
		btnCancel.setText(R.string.item_close, 22);
		btnCancel.setFocusBorder("mm_mainbt_focus.png");
		addView(btnCancel);
		
		btnList.add(btnCancel);
		}

}
