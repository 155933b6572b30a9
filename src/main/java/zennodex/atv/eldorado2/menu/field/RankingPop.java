/*
 * Builds a fixed popup showing a title, a large heading, a framed label and the player's best
 * score. All child views are created and laid out once in the constructor. The score comes from
 * the server's cached user info through UtilFunc.formatLength. It is read only at construction, so
 * a later change to the best score appears only when a new popup is built.
 */
package zennodex.atv.eldorado2.menu.field;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class RankingPop extends View {

	public RankingPop(int handle, float x, float y, int w, int h,
			MainController mainController) {
		super(handle, x, y, w, h, mainController);

		TextView tv;

		tv = new TextView(145, -1, 326, 56, mainController);
		tv.setBorder(5, Color.BLACK);
		tv.setText(R.string.ranking_start_title_01, 30);
		addView(tv);

		tv = new TextView(95, 153, 426, 116, mainController);
		tv.setTextColor(103, 43, 14);
		tv.setText(R.string.ranking_start_title_02, 90);
		addView(tv);

		View v = new View("po_s3_box.png", 98, 338, 421, 53,
				mainController);
		addView(v);

		tv = new TextView(145, 340, 218, 48, mainController);
		tv.setTextColor(103, 43, 14);
		tv.setText(R.string.ranking_start_title_03, 28, true);
		addView(tv);

		// Right-hand cell inside the box image (x 98–519), next to the label; the score is drawn
		// in an orange tone to set it apart from the brown label.
		tv = new TextView(376, 340, 133, 48, mainController);
		tv.setTextColor(190, 112, 0);
		tv.setText(
				UtilFunc.formatLength(ServerController.userInfo.data01
						.getMaxScore()), 28);
		addView(tv);
	}
}
