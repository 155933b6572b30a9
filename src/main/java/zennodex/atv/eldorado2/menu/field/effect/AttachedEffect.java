/*
 * Defines an effect that stays pinned horizontally to a character's hp bar as the character moves.
 * Both constructors set the MOVE state, so every advancing tick of Effect.updateState calls
 * updateMove. updateMove recomputes x from the target's current position, while y keeps the value
 * given at construction.
 */
package zennodex.atv.eldorado2.menu.field.effect;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.character.CharResourceManager;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;
import zennodex.atv.eldorado2.menu.field.weapon.WeaponDesign;
import zennodex.rgui.define.Define;

public class AttachedEffect extends Effect {
    public Weapon weapon;
    public WeaponDesign weaponDesign;
    public EffectDesign effectDesign;
    public Char target;

    public AttachedEffect(Weapon weapon, Char target, float virX, float virY, int w, int h, CharResourceManager charResManager) {
        super(weapon, virX, virY, w, h, charResManager);

        this.weapon = weapon;
        weaponDesign = weapon.design;
        curState = EFFECT_STATE_MOVE;
        this.target = target;
        effectDesign = Define.effectMap.get(weapon.design.effectId);
    }

    /**
     * Takes the frames and the design used for positioning from the given id rather than the
     * weapon's effectId; for example, the tower heal passes jey_7.
     */
    public AttachedEffect(Weapon weapon, String id, Char target, float virX, float virY, int w, int h, CharResourceManager charResManager) {
        super(weapon, id, virX, virY, w, h, charResManager);

        this.weapon = weapon;
        weaponDesign = weapon.design;
        curState = EFFECT_STATE_MOVE;
        this.target = target;
        effectDesign = Define.effectMap.get(id);
    }

    // Follows the target's hp bar position.
    @Override
    public void updateMove() {
        float x;

        // Mirrored weapons anchor from the target's right edge and subtract the effect width, so
        // the image's right side lands where its left side would be when not mirrored.
        if(weapon.isSymmetry()) {
            x = target.virtualRight-target.design.hpBarX-weapon.design.effectX-effectDesign.width;
        } else {
            x = target.virtualX+target.design.hpBarX+weapon.design.effectX;
        }

        setVirtualPositionX(x);
    }
}
