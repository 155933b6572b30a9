/*
 * Moves the weapon's own character along a fixed path instead of moving the weapon, and returns
 * zero for the weapon itself. The constructor builds eight-entry Y and X tables of offsets from
 * the character's start position, and each call places the character at one entry.
 */
package zennodex.atv.eldorado2.menu.field.weapon.track;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;

public class JellyTrack extends MoveTrack {
    public float charStartY = 0f;
    public float charStartX = 0f;

    public StraightTrack straightTrack;

    public JellyTrack(Weapon weapon) {
        super(weapon);
        straightTrack = new StraightTrack(weapon);

        this.charStartX = weapon.character.virtualX;
        charStartY = weapon.character.virtualY;

        // Y drops to 120 less than the start at index 1 and returns to the start by index 5.
        yArr = new float[8];
        yArr[0] = charStartY - 30f;
        yArr[1] = charStartY - 120f;
        yArr[2] = charStartY - 110f;
        yArr[3] = charStartY - 100f;
        yArr[4] = charStartY - 60f;
        yArr[5] = charStartY;
        yArr[6] = charStartY;
        yArr[7] = charStartY;

        // X slides back to 80 less than the start by index 3, holds there, and snaps back to the
        // start at index 7.
        xArr = new float[8];
        xArr[0] = charStartX - 30f;
        xArr[1] = charStartX - 60f;
        xArr[2] = charStartX - 70f;
        xArr[3] = charStartX - 80f;
        xArr[4] = charStartX - 80f;
        xArr[5] = charStartX - 80f;
        xArr[6] = charStartX - 80f;
        xArr[7] = charStartX;
    }

    public float[] yArr;
    public float[] xArr;

    @Override
    public float calMoveY(int phase) {
        // phase must stay within 0 to 7, or the array lookup throws.
        float moveY = yArr[phase];
        weapon.character.setVirtualPositionY(moveY);
        return 0;
    }

    @Override
    public float calMoveX(Char targetChar, Weapon weapon) {
        // Indexed by the weapon's curIdx rather than by a phase argument, so curIdx must also stay
        // within 0 to 7.
        float moveX = xArr[weapon.curIdx];
        weapon.character.setVirtualPositionX(moveX);

        return 0;
    }
}
