/*
 * Defines a slow zone whose animation is stretched to the weapon's slowDelay entries.
 * EffectController.checkSlowDown halves enemy movement while a character's clashX is inside the
 * zone.
 */
package zennodex.atv.eldorado2.menu.field.effect;

import zennodex.atv.eldorado2.character.CharResourceManager;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;

public class SlowEffect extends Effect {
    public SlowEffect(Weapon weapon, String id, float virX, float virY, int w, int h, CharResourceManager charResManager) {
        super(weapon, id, virX, virY, w, h, charResManager);

        // Stretches the frames to slowDelay by repeating the middle frame
        if(this.curArr != null) {
            // -1 marks the slots still empty after the head and tail copies. Example: 5 old frames
            // and slowDelay 8 give old frames 0 and 1, then old frame 2 four times, then old
            // frames 3 and 4.
            int[] oldArr = this.curArr;

            this.curArr = new int[weapon.design.slowDelay];

            for(int i = 0; i < this.curArr.length; ++i) {
                this.curArr[i] = -1;
            }

            int copyCnt = oldArr.length/2;

            for(int i = 0; i < copyCnt; ++i) {
                this.curArr[i] = oldArr[i];
            }

            for(int i = oldArr.length-1, j = this.curArr.length-1; i > copyCnt; --i, --j) {
                this.curArr[j] = oldArr[i];
            }

            for(int i = 0; i < this.curArr.length; ++i) {
                if(this.curArr[i] == -1) {
                    this.curArr[i] = oldArr[copyCnt];
                }
            }

            endIdx = this.curArr.length-1;
        }

        curIdx = 0;
    }
}
