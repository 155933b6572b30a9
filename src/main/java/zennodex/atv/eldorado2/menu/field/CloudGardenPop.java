/*
 * Builds a fixed cloud-garden start popup from a bordered title and a box image holding black
 * description text; nothing changes after construction.
 */
package zennodex.atv.eldorado2.menu.field;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class CloudGardenPop extends View {
	
	public CloudGardenPop(int handle, float x, float y, int width,int height,MainController mainController) {
		super(handle, x, y, width, height, mainController);

		TextView title = new TextView(145, 5, 326, 56, mainController);
		title.setBorder(5, Color.BLACK);
		title.setText(R.string.cloudGarden_start_pop_title, 30);
		this.addView(title);
		
		View box = new View("cloud_startpop_box.png", 17, 127, 586, 218, mainController);
		addView(box);

		// box02 is added to the box image rather than to the popup, so its position is relative to
		// the box.
		TextBox box02 = new TextBox(0, 86, 582, 120, mainController);
		box02.setText(R.string.cloudGarden_state_pop_des01, 30, false);
		box02.setTextColor(Color.BLACK);
		box.addView(box02);
	}

}
