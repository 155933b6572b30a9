/*
 * Holds layout geometry for one map entry. The constructor sets a text position, an image position
 * and size, and a single focus rectangle. Every instance also gets its own pair of ten-entry
 * tables, focusPosArr and focusSizes, which the constructor leaves untouched.
 */
package zennodex.atv.eldorado2.menu.map;

import zennodex.rgui.utility.Position;
import zennodex.rgui.utility.Size;

public class MapViewInfo {
	public Position textPos;
	public Position imgPos;
	public Size imgSize;

	public Position focusPos;
	public Size focusSize;

	/**
	 * Entry i here pairs with entry i of focusSizes; both tables hold ten entries, so any index
	 * from 0 to 9 is valid in either.
	 */
	public Position[] focusPosArr = new Position[]{
			new Position(57, 311),
			new Position(271, 367),
			new Position(481, 313),
			new Position(700, 366),
			new Position(959, 310),
			new Position(1337, 310),
			new Position(1548, 367),
			new Position(1761, 316),
			new Position(1979, 364),
			new Position(2243, 311),
	};

	public Size[] focusSizes = new Size[]{
			new Size(250, 188),
			new Size(238, 188),
			new Size(270, 188),
			new Size(247, 189),
			new Size(262, 196),
			new Size(253, 194),
			new Size(241, 189),
			new Size(259, 179),
			new Size(271, 194),
			new Size(264, 200),
	};

	public MapViewInfo(Position textPos, Position imgPos, Size imgSize, Position focusPos, Size focusSize) {
		this.textPos = textPos;
		this.imgPos = imgPos;
		this.imgSize = imgSize;
		this.focusPos = focusPos;
		this.focusSize = focusSize;
	}
}
