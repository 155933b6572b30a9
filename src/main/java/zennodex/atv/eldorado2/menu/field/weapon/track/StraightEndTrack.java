/*
 * Moves a weapon horizontally at the design's fixed speedX, positive for an Our owner and negated
 * for any other owner, with no vertical movement.
 */
package zennodex.atv.eldorado2.menu.field.weapon.track;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;

public class StraightEndTrack extends MoveTrack {

	public StraightEndTrack(Weapon weapon) {
		super(weapon);
		
	}

	@Override
	public float calMoveX(Char targetChar, Weapon weapon) {
		return (weapon.character.isOur()) ? weapon.design.speedX : -weapon.design.speedX;
	}
	
	
	@Override
	public float calMoveY(int phase) {
		return 0f;
	}	
	
	
}
