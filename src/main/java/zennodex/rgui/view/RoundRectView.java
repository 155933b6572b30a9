/*
 * Renders either a filled rounded rectangle or a rectangle outline into an ARGB bitmap the size of
 * the view, then uploads it as a dynamic texture through textureManager. Each setColor or
 * setStroke call repaints the whole bitmap and replaces the previous texture handle with a new
 * one. Corner radii are read only while painting, so setRound must come before setColor to take
 * effect. Radii and stroke width are both scaled by Define.scaleX.
 */
package zennodex.rgui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;

public class RoundRectView extends View {
	public Canvas canvas;
	public RectF rectF;
	public Bitmap bitmap;
	public Paint paint;
	/**
	 * Corner radii in unscaled units, 10 by default; setRound changes them.
	 */
	float rx = 10;
	float ry = 10;

	public RoundRectView(float x, float y, int width, int height,
			MainController c) {
		super(-1, x, y, width, height, c);
		paint = new Paint();
	}

	public void setRound(float rx, float ry) {
		this.rx = rx;
		this.ry = ry;
	}

	public void setStroke(int color, int width) {
		// Frees the texture of a previous call before a new handle is taken, so repeated calls
		// keep only one dynamic texture.
		if (curHandle != -1)
			textureManager.deleteDynamicHandle(curHandle);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width * Define.scaleX);
		paint.setStrokeCap(Paint.Cap.ROUND);
		curHandle = textureManager.getDynamicHandle().handle;
		setHandle(curHandle);
		// The rectangle spans the whole bitmap, so with STROKE half of the line width lies outside
		// the bitmap and is clipped.
		rectF = new RectF(0, 0, this.width, this.height);
		bitmap = Bitmap.createBitmap((int) this.width, (int) this.height,
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		// Draws a square-cornered outline; rx and ry play no part here.
		canvas.drawRect(rectF, paint);

		textureManager.bindTexture(curHandle, bitmap);
	}

	public void setColor(int color) {
		if (curHandle != -1)
			textureManager.deleteDynamicHandle(curHandle);
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setDither(true);
		curHandle = textureManager.getDynamicHandle().handle;
		setHandle(curHandle);
		rectF = new RectF(0, 0, this.width, this.height);
		bitmap = Bitmap.createBitmap((int) this.width, (int) this.height,
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		// Both radii use scaleX; for example, rx 10 with scaleX 1.5 gives a 15 pixel corner.
		canvas.drawRoundRect(rectF, rx * Define.scaleX, ry * Define.scaleX,
				paint);

		textureManager.bindTexture(curHandle, bitmap);
	}

	/**
	 * Color.parseColor takes forms such as "#RRGGBB" and throws IllegalArgumentException on text
	 * it cannot parse.
	 */
	public void setColor(String color) {
		setColor(Color.parseColor(color));
	}

	@Override
	public void destroy() {
		super.destroy();
	}
}
