/*
 * A plain mutable pair with public fields; nothing clamps x or y to the screen.
 */
package zennodex.rgui.utility;

/**
 * A point in the 1280x720 virtual screen.
 */
public class Position {
	public float x;
	public float y;

	public Position(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
