/*
 * Drops a weapon straight down with no horizontal movement; the fall grows with the square of the
 * phase times the design's gravity and is returned negated.
 */
package zennodex.atv.eldorado2.menu.field.weapon.track;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;

public class DropTrack extends MoveTrack {
    public boolean dirRight;

    public DropTrack(Weapon weapon) {
        super(weapon);
        dirRight = weapon.character.isOur() || weapon.character.isOurTower();
    }

    @Override
    public float calMoveY(int phase) {
        float y = phase * phase * weapon.design.gravity;
        // stop at the ground line
        if (weapon.startY + y + weapon.virtualHeight > 507f) {
            // For example, startY 400 and virtualHeight 100 cap the fall at 7.
            y = 507f - weapon.virtualHeight - weapon.startY;
        }
        return -y;
    }

    @Override
    public float calMoveX(Char targetChar, Weapon weapon) {
        return 0;
    }
}
