/*
 * Keeps a weapon still: both methods return zero on every call, and calMoveX also resets the
 * stored moveX to zero.
 */
package zennodex.atv.eldorado2.menu.field.weapon.track;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;

public class StayTrack extends MoveTrack {
	Float moveX = null;


	public StayTrack(Weapon weapon) {
		super(weapon);
	}

	@Override
	public float calMoveX(Char targetChar, Weapon weapon) {
		moveX = 0f;
		return moveX;
	}


	@Override
	public float calMoveY(int phase) {
		return 0;
	}
}
