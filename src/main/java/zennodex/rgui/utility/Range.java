/*
 * Holds both bounds as given; the constructor neither orders nor checks them.
 */
package zennodex.rgui.utility;

/**
 * Closed int interval: min and max are both inside.
 */
public class Range {
	public int min;
	public int max;

	public Range(int min, int max) {
		this.min = min;
		this.max = max;
	}
}
