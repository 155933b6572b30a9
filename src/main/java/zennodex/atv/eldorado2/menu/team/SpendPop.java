/*
 * A yes/no confirmation popup for spending. It shows a title or two-line title, an optional name
 * line, and a cost row made of a right-aligned label, a currency image and a formatted amount.
 * Positions are written in screen coordinates and made local by subtracting the popup's own x and
 * y. Callers fill it through the setters after construction.
 */
package zennodex.atv.eldorado2.menu.team;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class SpendPop extends PopView {
	public boolean warning;
	public long value;
	public View imgCost;
	public TextView tvCostText;
	public TextView tvValue;
	public TextView tvNameValue;

	public SpendPop(float x, float y, int w, int h, MainController controller) {
		super(x, y, w, h, controller);
		this.createCommon(true, this.resources.getString(R.string.str_pop_yes), this.resources.getString(R.string.str_pop_no));
		this.tvNameValue = new TextView(365 - x, 249 - y, 551, 85, controller);
		this.tvNameValue.setTextColor(Color.BLACK);
		// Moved up 75 after creation, so the name line sits at screen y 174 rather than 249.
		this.tvNameValue.y -= 75;
		this.addView(tvNameValue);
		this.tvTitle.setTextColor(Color.BLACK);
		this.addView(tvTitle);
		float textY = 337 - y;
		float costTextX = 415 - x;

		// The label ends at x 615 (415 + 200), just left of the image at 620, so right alignment
		// keeps the text against the icon.
		this.tvCostText = new TextView(costTextX, textY, 200, 43, controller);
		this.tvCostText.setTextColor(103, 43, 14);
		this.tvCostText.setAlign(Paint.Align.RIGHT);
		this.addView(this.tvCostText);
		this.imgCost = new View(-1, 620 - x, 333 - y, 163, 52, controller);
		this.addView(imgCost);
		this.tvValue = new TextView(671 - x, textY, 99, 43, controller);
		this.addView(this.tvValue);
	}

	public void setImg(String img) {
		this.imgCost.setHandle(TextureManager.handleMap.get(img));
	}

	public void setTitle(String str) {
		this.tvTitle.setText(str, 30);
	}

	public void setName(String str) {
		this.tvNameValue.setText(str, 30);
		this.tvNameValue.setFont(Typeface.DEFAULT);
	}

	/**
	 * Marks the popup as a warning and paints the main title red. The title moves to y 50 so the
	 * second title line fits beneath it.
	 */
	public void setTitle(boolean warn, String title1, String title2) {
		this.warning = warn;
		this.tvTitle.setTextColor(Color.RED);
		this.tvTitle.setText(title1, 30, true);
		this.tvTitle.setVirtualPositionY(50);
		this.tvTitle2.setText(title2, 30, true);
		this.tvTitle2.setVisible(true);
	}

	public void setTitle(int resId) {
		this.tvTitle.setText(resId, 30, true);
	}

	public void setTitle(String str, int size, boolean wraped) {
		this.tvTitle.setText(str, size, wraped);
	}

	/**
	 * The raw amount is kept in value for callers; only the displayed text is formatted.
	 */
	public void setValue(long value) {
		this.value = value;
		this.tvValue.setText(UtilFunc.formatLength(value), 25);
	}

	public void setCostText(int strId) {
		this.tvCostText.setText(strId, 25);
	}

	@Override
	public void destroy() {
		this.tvTitle.destroy();
		this.tvCostText.destroy();
		this.tvValue.destroy();
		// Clearing warning lets a reused popup start as a normal confirmation.
		this.warning = false;
	}

	/**
	 * Unlike the boolean overload, the main title keeps its colour here; only the second line, at
	 * y 85, is red and smaller.
	 */
	public void setTitle(String string, String warningStr) {
		this.tvTitle.setText(string, 30, true);
		this.tvTitle.setVirtualPositionY(50);
		this.tvTitle2.setText(warningStr, 25, true);
		this.tvTitle2.setTextColor(Color.RED);
		this.tvTitle2.setVirtualPositionY(85);
		this.tvTitle2.setVisible(true);
	}

	public void setWarningTextUnder(String str) {
		// Spans 10 units past each side (x -10, width + 20) and starts 5 below the popup's bottom
		// edge.
		TextView tv = new TextView(-10, this.virtualHeight + 5, this.virtualWidth + 20, 30, mainController);
		tv.setTextColor(Color.RED);
		tv.setText(str, 30);
		addView(tv);
	}
}
