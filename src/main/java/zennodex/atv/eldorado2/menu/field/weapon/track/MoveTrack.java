/*
 * Base of the weapon tracks: it holds the weapon and its design. Subclasses override calMoveX,
 * given a target and a weapon, and calMoveY, given a phase, to return movement offsets; both
 * return zero here.
 */
package zennodex.atv.eldorado2.menu.field.weapon.track;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;
import zennodex.atv.eldorado2.menu.field.weapon.WeaponDesign;

public class MoveTrack {
    public Weapon weapon;
    public WeaponDesign design;


    public MoveTrack(Weapon weapon) {
        this.weapon = weapon;
        this.design = weapon.design;
    }


    public float calMoveX(Char targetChar, Weapon weapon) {
        return 0;
    }

    public float calMoveY(int phase) {
        return 0;
    }

}
