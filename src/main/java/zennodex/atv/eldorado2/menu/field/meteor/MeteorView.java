/*
 * Shows the remaining meteor count as text on a button. countDown lowers it on each use, and at
 * zero it switches to a dimmed image and sets enableMeteor false.
 */
package zennodex.atv.eldorado2.menu.field.meteor;

import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

/** 메테오 개수 */
public class MeteorView extends View {

	public TextView tvNum;
	public int num;

	public boolean enableMeteor;

	public MeteorView(String nmImg, float startX, float startY, int frameW, int frameH, MainController mainController) {
		super(nmImg, startX, startY, frameW, frameH, mainController);

		// Text position is given in screen coordinates and made relative to this view by
		// subtracting its start.
		tvNum = new TextView("ga_meteorbt_num.png", 306-startX, 42-startY, 30, 30, mainController);
		// num is still 0 here; setNum supplies the real count.
		tvNum.setText(""+num, 18);
		addView(tvNum);

		enableMeteor = true;
	}

	public void disable() {
		num = 0;
		tvNum.setText("0", 18);
		setHandle(TextureManager.handleMap.get("ga_meteorbt_dim.png"));
		enableMeteor = false;
	}


	public void setNum(int num) {
		this.num = num;
		tvNum.setText(""+num, 18);
	}

	public void countDown() {
		// Once disabled, countDown does nothing, so num stays at 0.
		if(!enableMeteor) {
			return;
		}
		num--;
		tvNum.setText(""+num, 18);
		if(num <= 0) {
			disable();
		}
	}
}
