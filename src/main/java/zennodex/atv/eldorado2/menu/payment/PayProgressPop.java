/*
 * A payment progress pop-up whose createCommon adds a black title box, a second title line that
 * starts hidden, and a white body box across the full pop-up width.
 */
package zennodex.atv.eldorado2.menu.payment;

import android.graphics.Color;

import zennodex.rgui.MainController;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class PayProgressPop extends PopView {
	public PayProgressPop(float x, float y, int w, int h, MainController mainController) {
		super(x, y, w, h, mainController);
		
	}

	public void createCommon(boolean visible)
	{
		//1. 타이틀 메시지
		tvTitle = new TextBox(415 - virtualX, 249 - virtualY, 451, 71, mainController);
		tvTitle.setTextColor(Color.BLACK);
		addView(tvTitle);

		tvTitle2 = new TextView(Color.WHITE, 415 - virtualX, 280 - virtualY, 451, 71, mainController);
		tvTitle2.setTextColor(Color.BLACK);
		tvTitle2.setVisible(false);
		addView(tvTitle2);

		//2. 내용
		body = new TextBox(Color.WHITE, 0,108, virtualWidth, 108, mainController);
		addView(body);
	}
}
