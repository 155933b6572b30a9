/*
 * Moves a weapon along a parabola in height for each phase, while its horizontal steps come from
 * an inner StraightTrack.
 */
package zennodex.atv.eldorado2.menu.field.weapon.track;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;

public class CurveTrack extends MoveTrack {
    public StraightTrack straightTrack;

    public CurveTrack(Weapon weapon) {
        super(weapon);
        straightTrack = new StraightTrack(weapon);
    }

    @Override
    public float calMoveY(int phase) {
        // For example, slope -2, top frame 5 and max height 50 give phase 3 a height of -2*4+50 =
        // 42.
        float x = (float) phase - design.trackTopFrame;
        return design.trackSlope * x * x + design.trackMaxHeight;
    }

    @Override
    public float calMoveX(Char targetChar, Weapon weapon) {
        return straightTrack.calMoveX(targetChar, weapon);
    }
}
