/*
 * Sweeps a weapon linearly toward the ground line at 507 over the design's duration, while its
 * horizontal steps come from an inner StraightTrack.
 */
package zennodex.atv.eldorado2.menu.field.weapon.track;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;

public class SlashTrack extends MoveTrack {
    public float totalY;
    public StraightTrack straightTrack;

    public SlashTrack(Weapon weapon) {
        super(weapon);

        totalY = 507 - weapon.virtualBottom;
        straightTrack = new StraightTrack(weapon);
    }

    @Override
    public float calMoveY(int phase) {
        // For example, totalY 100 and duration 11 give -50 at phase 5 and -100 at phase 10.
        return -(totalY * phase / (design.duration - 1));
    }

    @Override
    public float calMoveX(Char targetChar, Weapon weapon) {
        return straightTrack.calMoveX(targetChar, weapon);
    }
}
