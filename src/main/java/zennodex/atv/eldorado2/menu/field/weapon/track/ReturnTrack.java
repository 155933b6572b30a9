/*
 * Moves a weapon in three stretches chosen by the weapon's current index: it steps toward the
 * target, holds still, then steps back toward its owning character.
 */
package zennodex.atv.eldorado2.menu.field.weapon.track;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;

public class ReturnTrack extends MoveTrack {
    int start;
    int wait;
    int back;

    public int curRemain;
    public int curIdx;

    public ReturnTrack(Weapon weapon) {
        super(weapon);
    }

    float marginX;

    @Override
    public float calMoveX(Char targetChar, Weapon weapon) {
        float moveX = 0f;
        if (weapon.curIdx < start) {
            // Each step splits the remaining gap by the steps left, so a gap of 60 with 3 steps
            // left moves 20 and the weapon arrives on the last step.
            moveX = (float) (targetChar.clashX - weapon.clashX) / (this.start - curIdx);
            curIdx++;
        } else if (weapon.curIdx < start + wait) {
            moveX = 0f;
            curIdx = 0;
        } else {
            moveX = (float) (weapon.character.clashX - weapon.clashX) / (this.back - curIdx);
            curIdx++;
        }
        return moveX;
    }

    @Override
    public float calMoveY(int phase) {
        return 0f;
    }
}
