/*
 * A button view that adds a yellow name label, a black-shadowed description label and a lock
 * overlay the full size of the button as children, in that order. setData fills the labels and
 * sets the overlay's image, and the offset overload shifts both labels before delegating to it.
 * setLock only toggles the overlay's visibility, so the overlay image must come from setData.
 */
package zennodex.atv.eldorado2.menu.map;

import android.graphics.Color;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class TopMapBtn extends View {

	public TextView tvName;
	public TextView tvDes;
	public View imgLock;

	public TopMapBtn(String image, float x, float y, int width, int height, MainController mainController) {
		super(image, x, y, width, height, mainController);

		tvName = new TextView(39, 100, 150, 22, mainController);
		tvName.setTextColor(Color.YELLOW);
		addView(tvName);

		tvDes = new TextView(31, 121, 166, 23, mainController);
		tvDes.setShadow(Color.BLACK);
		addView(tvDes);

		// The overlay starts at 0,0 with the button's own width and height, and stays hidden until
		// setLock(true).
		imgLock = new View(0, 0, width, height, mainController);
		imgLock.setVisible(false);
		addView(imgLock);
	}

	public void setData(String name, String des, String imgLock) {
		tvName.setText(name, 14);
		tvDes.setText(des, 14);
		this.imgLock.setHandle(imgLock);
	}

	public void setData(float offsetX, float offsetY, String name, String des, String imgLock) {
		// Offsets are added to the labels' current positions rather than to fixed ones, so each
		// call shifts them again; two calls with offsetX 10 move both labels 20 to the right.
		tvName.setVirtualPosition(tvName.virtualX + offsetX, tvName.virtualY + offsetY);
		tvDes.setVirtualPosition(tvDes.virtualX + offsetX, tvDes.virtualY + offsetY);

		setData(name, des, imgLock);
	}

	public void setLock(boolean isLock) {
		imgLock.setVisible(isLock);
	}
}
