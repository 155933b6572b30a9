/*
 * Defines an effect that follows its weapon horizontally for the weapon's duration. The
 * constructor repeats the loaded frames to exactly duration entries. In the MOVE state, updateMove
 * re-anchors x to the weapon on each advancing tick.
 */
package zennodex.atv.eldorado2.menu.field.effect;

import zennodex.atv.eldorado2.character.CharResourceManager;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;
import zennodex.atv.eldorado2.menu.field.weapon.WeaponDesign;
import zennodex.rgui.define.Define;

public class MoveEffect extends Effect {
    /**
     * Shadows Effect.weapon; both fields refer to the constructor's weapon.
     */
    public Weapon weapon;
    public WeaponDesign weaponDesign;
    public EffectDesign effectDesign;

    public MoveEffect(Weapon weapon, float virX, float virY, int w, int h, CharResourceManager charResManager) {
        super(weapon, virX, virY, w, h, charResManager);

        this.weapon = weapon;
        weaponDesign = weapon.design;
        effectDesign = Define.effectMap.get(weapon.design.effectId);
        curState = EFFECT_STATE_MOVE;

        // Loops the frames over the weapon's duration
        if(curArr != null) {
            // Example: 3 frames and duration 7 give frames 0,1,2,0,1,2,0 with endIdx 6. Duration 0
            // leaves endIdx -1, so the effect finishes on its first advance.
            int duration = weapon.design.duration;

            int[] newArr = new int[duration];

            for(int i = 0; i < duration; ++i) {
                newArr[i] = curArr[i%curArr.length];
            }

            this.curArr = newArr;
            endIdx = this.curArr.length-1;
        }

        curIdx = 0;
    }

    @Override
    public void updateMove() {
        float x;

        if(isSymmetry()) {
            x = weapon.virtualRight-weaponDesign.effectX-effectDesign.width;
        } else {
            x = weapon.virtualX+weaponDesign.effectX;
        }

        setVirtualPositionX(x);
    }
}
