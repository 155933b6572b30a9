/*
 * Leaves the weapon in place, since both move methods return zero; the constructor only keeps the
 * owning character, cast to Our or to Your.
 */
package zennodex.atv.eldorado2.menu.field.weapon.track;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.character.Our;
import zennodex.atv.eldorado2.character.Your;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;

public class LucyDriveTrack extends MoveTrack {
    public float[] xArr = new float[0];
    public Our our;
    public Your your;


    public LucyDriveTrack(Weapon weapon) {
        super(weapon);
        // Only one of our and your is set, and any owner that is not Our is cast to Your.
        if (weapon.character.isOur()) {
            our = (Our) weapon.character;
        } else {
            your = (Your) weapon.character;
        }
    }




    @Override
    public float calMoveX(Char targetChar, Weapon weapon) {
        return 0;
    }

    @Override
    public float calMoveY(int phase) {
        return 0;
    }
}
