/*
 * Holds two public int fields that any caller may read or overwrite directly, so one instance can
 * be reused to receive new values.
 */
package zennodex.rgui.utility;

/**
 * Width and height in virtual pixels. Also filled in as an out-parameter, e.g. by
 * TextureManager.loadWeapon.
 */
public class Size {
	public int width;
	public int height;

	public Size() {
	}

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
