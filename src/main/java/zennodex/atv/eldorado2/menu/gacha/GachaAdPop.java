/*
 * Popup showing a title, a cost label, a cost icon that carries the numeric value, and two
 * side-by-side buttons. Callers set the icon with setImg, the amounts with setValue and an Act
 * with setAdAct, which is only stored in runAct.
 */
package zennodex.atv.eldorado2.menu.gacha;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class GachaAdPop extends PopView {
	public View imgCost;
	public TextView tvValue;
	public TextView discountRuby;

	public long value;
	public long adDiscountRuby;

	public Act runAct;
	public TextView btnAd;


	public GachaAdPop(float x, float y, int w, int h, MainController controller) {
		super(x, y, w, h, controller);

		TextBox textView = new TextBox(4, 44, 555, 91, controller);
		textView.setTextColor("#ba0c10");
		textView.setText(R.string.gacha_pop_title_ad, 30);
		addView(textView);

		TextView tvCostLabel = new TextView(139, 152, 113, 43, controller);
		tvCostLabel.setTextColor("#672b0e");
		tvCostLabel.setText(R.string.pop_cost, 30);
		addView(tvCostLabel);

		imgCost = new View(-1, 261, 148, 163, 52, controller);
		addView(imgCost);

		// tvValue is a child of imgCost, so its position is relative to the icon.
		tvValue = new TextView(51, 4, 99, 43, controller);
		imgCost.addView(tvValue);

		btnOk = new TextView("po_3bt.png", 36, 228, 164, 71, controller);
		btnOk.setText(R.string.gacha_btn_ad_no, 32);
		btnOk.setSelectAni(true);
		addView(btnOk);
		btnList.add(btnOk);

		// Cancel sits 7 units right of OK's right edge, so it follows OK if OK moves.
		btnCancel = new TextView("po_3bt.png", btnOk.virtualRight + 7, 228, 164, 71, controller);
		btnCancel.setText(R.string.str_pop_cancel, 30);
		btnCancel.setSelectAni(true);
		addView(btnCancel);
		btnList.add(btnCancel);
	}


	public void setAdAct(Act act) {
		this.runAct = act;
	}

	public void setImg(String img) {
		imgCost.setHandle(TextureManager.handleMap.get(img));
	}

	public void setValue(long value, long adDiscountRuby) {
		this.value = value;
		this.adDiscountRuby = adDiscountRuby;

		// Only the value appears on screen here; the discount is stored and built into the ruby
		// string below.
		tvValue.setText(UtilFunc.formatLength(value), 25);

		// The discount text joins the ruby label, the formatted amount and the count suffix.
		String str = resources.getString(R.string.ruby);
		str += UtilFunc.formatLength(adDiscountRuby);
		str += resources.getString(R.string.kr_count);
		// the discount label is not created in this popup
		if (discountRuby != null) {
			discountRuby.setText(str, 18);
		}
	}

}
