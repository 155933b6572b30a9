/*
 * Moves a weapon at constant speed, as StraightEndTrack does, and on each step damages every
 * opposing character whose clash position lies within half the design's range of the weapon.
 * Characters that are hit are recorded, so each one takes damage once per weapon.
 */
package zennodex.atv.eldorado2.menu.field.weapon.track;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;

import java.util.ArrayList;

public class StraightAttackTrack extends StraightEndTrack{
	float max;
	float min;

	ArrayList<Char> beatenChars = new ArrayList<Char>();
	int halfRange;
	long ap;

	ArrayList<Char> charList;

	public StraightAttackTrack(Weapon weapon) {
		super(weapon);
		halfRange = weapon.design.range / 2;

		ap = weapon.character.ap;

		// Targets come from the field's list for the opposite side.
		if (weapon.character.isOur())
			charList = weapon.field.yourList;
		else charList = weapon.field.ourList;
	}

	@Override
	public float calMoveX(Char targetChar, Weapon weapon) {
		float moveX = super.calMoveX(targetChar, weapon);

		min = weapon.clashX - halfRange;
		max = weapon.clashX + halfRange;

		long damage = ap;



		for (int i = 0; i < charList.size(); i++) {
			Char attackedChar = charList.get(i);
			if (beatenChars.contains(attackedChar))
				continue;

			if (CharManager.isCow(attackedChar.design.filename))
				continue;

			if (attackedChar.isTower()) {
				if (weapon.field.isNoAttackGoldenMan(weapon.character.filename))
					continue;

				if (attackedChar.isYourTower()) {
					damage = weapon.field.checkTowerReduceAp(weapon, damage);
				}
			} else {
				// Targets that are not towers take the character's full ap.
				damage = weapon.character.ap;
			}

			// For example, a weapon at 300 with range 100 hits clashX values from 250 to 350, both
			// ends included.
			if (min <= attackedChar.clashX && attackedChar.clashX <= max) {
				// Protected targets are not recorded, so later steps check them again.
				if (weapon.field.isProtect(attackedChar, weapon))
					continue;
				attackedChar.beaten(damage, false, weapon);
				beatenChars.add(attackedChar);
			}
		}

		return moveX;
	}


	@Override
	public float calMoveY(int phase) {
		return 0;
	}
}
