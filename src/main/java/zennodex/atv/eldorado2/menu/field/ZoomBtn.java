/*
 * Toggle button that switches the Field between zoomed-in and zoomed-out views and swaps its own
 * image to match.
 */
package zennodex.atv.eldorado2.menu.field;

import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.View;

public class ZoomBtn extends View {
	public Field field;

	public int outHandle;
	public int inHandle;

	/**
	 * True while the field is zoomed out; starts false.
	 */
	public boolean bZoom;

	public ZoomBtn(String filename, float x, float y, int w, int h, Field field) {
		super(filename, x, y, w, h, field.mainController);
		this.field = field;

		outHandle = TextureManager.handleMap
				.get("ga_zoomoutbt.png");
		inHandle = TextureManager.handleMap
				.get("ga_zoominbt.png");

		bZoom = false;
	}

	public void switchZoom() {
		bZoom = !bZoom;

		// Zooming out shows the zoom-in image and zooming in shows the zoom-out image, so the
		// button always offers the opposite action.
		if (bZoom)
			zoomOut();
		else
			zoomIn();
	}

	public void zoomIn() {
		setHandle(outHandle);
		field.zoomIn();
	}

	public void zoomOut() {
		setHandle(inHandle);
		field.zoomOut();
	}
}
