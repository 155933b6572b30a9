package zennodex.atv.eldorado2.menu.field.weapon.track;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;

public class AttachedTrack extends MoveTrack {
	Float distance;


	public AttachedTrack(Weapon weapon) {
		super(weapon);
	}

	@Override
	public float calMoveX(Char targetChar, Weapon weapon) {
		// first call jumps onto the target, later calls stay in place
		if (distance == null)
			distance = (float) targetChar.clashX - weapon.clashX;
		else distance = 0f;

		// Returns the full gap to the target on the first call, then 0 on every later call.
		return distance;
	}


	@Override
	public float calMoveY(int phase) {
		return 0;
	}
}
