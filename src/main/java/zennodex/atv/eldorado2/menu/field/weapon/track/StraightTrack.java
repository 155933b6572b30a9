/*
 * Homes a weapon horizontally onto a target by spreading the remaining gap over the frames left;
 * dirRight marks owners on the Our side, their tower included.
 */
package zennodex.atv.eldorado2.menu.field.weapon.track;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;

public class StraightTrack extends MoveTrack {
	public boolean dirRight;
	

	public StraightTrack(Weapon weapon) {
		super(weapon);
		dirRight = weapon.character.isOur() || weapon.character.isOurTower();
		
	}
	

	@Override
	public float calMoveX(Char targetChar, Weapon weapon) {
		// For example, a gap of 90 with 3 frames left gives 30, so the weapon meets the target on
		// its last frame.
		float moveX =  (float)(targetChar.clashX - weapon.clashX) / (weapon.curArr.length - weapon.curIdx);
		// never move backwards unless the weapon absorbs hp
		if (!CharManager.hasAbsorbHp(weapon.character.design.filename) && ((dirRight && moveX < 0) || (!dirRight && moveX > 0))) {
			moveX = 0f;
		}
		return moveX;
	}
	

	@Override
	public float calMoveY(int phase) {
		return 0f;
	}
}
