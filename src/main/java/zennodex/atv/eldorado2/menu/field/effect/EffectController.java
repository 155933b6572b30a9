/*
 * Creates, updates, draws and retires the weapon effects on a field. startEffect picks an effect
 * type by the effect design id, places it relative to the weapon or a target, and for some ids
 * also changes game state, such as moving allies, healing or adding burn stacks. Every live effect
 * sits both in effectList and among the field's children. Each frame the caller runs updateEffect,
 * draw and checkEffect, and checkEffect runs each finished effect's finish Act before removing it.
 * checkSlowDown lets movement code query the slow zones in the list.
 */
package zennodex.atv.eldorado2.menu.field.effect;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.character.CharResourceManager;
import zennodex.atv.eldorado2.character.Our;
import zennodex.atv.eldorado2.character.Your;
import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.atv.eldorado2.menu.field.tower.Tower;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;
import zennodex.atv.eldorado2.menu.field.weapon.WeaponDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;

import java.util.ArrayList;

public class EffectController {
    /**
     * Live effects in insertion order; addEffect and removeEffect keep this list in step with the
     * field's child views.
     */
    public ArrayList<Effect> effectList;
    public CharResourceManager charResManager;
    public MainController mainController;
    public Field field;

    public EffectController(Field field) {
        this.field = field;
        mainController = field.mainController;
        charResManager = field.charResManager;
        effectList = new ArrayList<>();
    }

    /**
     * The branches below share one x rule: when not mirrored, x is weapon.virtualX plus effectX;
     * when mirrored, it is virtualRight minus effectX minus the effect width. Example:
     * virtualRight 500, effectX 20 and width 100 give 380, so the image ends 20 short of the right
     * edge.
     */
    public void startEffect(Weapon weapon) {
        float ey = weapon.design.effectY;
        float ex = weapon.design.effectX;

        Effect effect = null;

        if(weapon.design.effectId != null && !weapon.design.effectId.isEmpty()) {
            EffectDesign design = Define.effectMap.get(weapon.design.effectId);
            float virX;

            switch (design.id) {
                case "echo_1":
                    ArrayList<Char> charList;

                    if(weapon.character.isOur()) {
                        charList = field.ourList;
                    } else {
                        charList = field.yourList;
                    }

                    // Pulls the allies to the caster's clash line
                    for(int i = 0; i < charList.size(); ++i) {
                        Char c = charList.get(i);

                        // Towers, the caster itself and characters matched by CharManager.isCow
                        // keep their position.
                        if(c.isTower() || c == weapon.character) continue;
                        if(CharManager.isCow(c.design.filename)) continue;

                        c.setVirtualPositionX(weapon.character.clashX+(c.relClashX*-1));
                    }

                    if(weapon.isSymmetry()) {
                        virX = weapon.virtualRight-ex-design.width;
                    } else {
                        virX = weapon.virtualX+ex;
                    }

                    effect = new Effect(weapon, virX, weapon.virtualY+ey, design.width, design.height, charResManager);
                    addEffect(effect);
                    break;
                // Attached to the weapon's target at its hp bar, so AttachedEffect.updateMove
                // keeps the effect on the target as it moves.
                case "bebee_4":
                    if(weapon.isSymmetry()) {
                        virX = weapon.target.virtualRight-weapon.target.design.hpBarX-weapon.design.effectX;
                    } else {
                        virX = weapon.target.virtualX+weapon.target.design.hpBarX+weapon.design.effectX;
                    }

                    effect = new AttachedEffect(weapon, weapon.target, virX, weapon.virtualY+ey, design.width, design.height, charResManager);
                    addEffect(effect);
                    break;
                case "lucy_1":
                    // Healing happens only when no dispel is active, when the stage has no debuff
                    // or has neither weakness variant, and when the caster's design heals.
                    if(!field.fieldMenu.bDispel) {
                        if (!field.fieldMenu.stageDesign.hasDebuff() || (!field.fieldMenu.stageDesign.hasWeakness() && !field.fieldMenu.stageDesign.hasWeaknessEnhanced())) {
                            if (CharManager.hasHeal(weapon.character.design)) {
                                ArrayList<Char> ourCharList;
                                int maxLvl;

                                if (weapon.character.isOur()) {
                                    ourCharList = field.ourList;
                                    maxLvl = ((Our) weapon.character).charData.getMaxLvl();
                                } else {
                                    ourCharList = field.yourList;
                                    maxLvl = ((Your) weapon.character).charData.getMaxLvl();
                                }

                                for (int i = 0; i < ourCharList.size(); ++i) {
                                    Char c = ourCharList.get(i);

                                    // Healers, which include the caster, and towers get neither an
                                    // effect nor a heal.
                                    if (CharManager.hasHeal(c.design)) continue;
                                    if(c.isTower()) {
                                        continue;
                                    }

                                    if (weapon.isSymmetry()) {
                                        virX = c.virtualRight - c.design.hpBarX - weapon.design.effectX - design.width;
                                    } else {
                                        virX = c.virtualX + c.design.hpBarX + weapon.design.effectX;
                                    }

                                    // The effect sits on top of the hp bar, with its bottom edge
                                    // at the bar's y.
                                    float healY = c.virtualY + c.design.hpBarY - design.height;

                                    effect = new AttachedEffect(weapon, c, virX, healY, design.width, design.height, charResManager);
                                    addEffect(effect);

                                    {
                                        // Example: maxHp 1000 and a 10 percent rate give addHp
                                        // 100.
                                        int percent = CalDefine.getLucyHealPercent(maxLvl);
                                        long addHp = c.maxHp * percent / 100L;

                                        // Absorbing characters may be healed up to twice their max hp
                                        if (CharManager.hasAbsorbHp(c.design.filename)) {
                                            // Example: maxHp 1000 and curHp 1950 cap the heal at
                                            // 2000 - 1950 = 50 instead of 100.
                                            // Define.bLucyGingerOverHeal is passed to plusHp only
                                            // in this branch.
                                            long maxHp = c.maxHp * 2L;

                                            if (c.curHp + addHp > maxHp) {
                                                addHp = maxHp - c.curHp;
                                            }

                                            c.plusHp(addHp, Define.bLucyGingerOverHeal);
                                        } else {
                                            c.plusHp(addHp, false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                // MoveEffect keeps following the weapon and loops its frames over the weapon's
                // duration.
                case "gold_1":
                    if(weapon.isSymmetry()) {
                        virX = weapon.virtualRight-ex-design.width;
                    } else {
                        virX = weapon.virtualX+ex;
                    }

                    effect = new MoveEffect(weapon, virX, weapon.virtualY+ey, design.width, design.height, charResManager);
                    addEffect(effect);
                    break;
                case "tower_missile":
                    String realEffectId = weapon.design.effectId;

                    // The null missile image replaces the normal one only when both the target
                    // design and the weapon set bNullMissile; the size still comes from the
                    // tower_missile design.
                    if(weapon.target.design.bNullMissile && weapon.bNullMissile) {
                        realEffectId = Tower.EFFECT_NULL_MISSILE;
                    }

                    if(weapon.isSymmetry()) {
                        virX = weapon.virtualRight-ex-design.width;
                    } else {
                        virX = weapon.virtualX+ex;
                    }

                    effect = new Effect(weapon, realEffectId, virX, weapon.virtualY+ey, design.width, design.height, charResManager);
                    addEffect(effect);
                    break;
                default:
                    if(weapon.isSymmetry()) {
                        virX = weapon.virtualRight-ex-design.width;
                    } else {
                        virX = weapon.virtualX+ex;
                    }

                    effect = new Effect(weapon, virX, weapon.virtualY+ey, design.width, design.height, charResManager);
                    addEffect(effect);

                    // In stage mode, each hit by a weapon with a burn stack percent adds that
                    // percent to the enemy burn stack and bumps the counter label. For example, a
                    // stack of 10 plus 5 gives 15, and count 2 becomes " x 3".
                    if(WeaponDesign.hasBurnStackPercent(weapon.design)) {
                        if(FieldMenu.isStage()) {
                            field.setBurnEnemyStack(field.getBurnEnemyStack(mainController) + weapon.design.burnStackPercent);
                            ++field.enemyStackCount;

                            field.fieldMenu.enemyStackCount.setText(" x " + field.enemyStackCount, 15);
                        }
                    }
                    break;
            }
        }

        // The slow zone is placed using slowX, slowY and the slow design's size, with the same
        // mirror rule as the main effect.
        if(weapon.design.slowId != null) {
            EffectDesign slowEffectDesign = Define.effectMap.get(weapon.design.slowId);

            float virX;
            float sx = weapon.design.slowX;
            float sy = weapon.design.slowY;

            if(weapon.isSymmetry()) {
                virX = weapon.virtualRight-sx-slowEffectDesign.width;
            } else {
                virX = weapon.virtualX+sx;
            }

            Effect slowEffect = new SlowEffect(weapon, weapon.design.slowId, virX, weapon.virtualY+sy, slowEffectDesign.width, slowEffectDesign.height, charResManager);

            if(weapon.isSymmetry()) {
                slowEffect.setSymmetry(true);
            }

            // The slow effect starts once the main effect has finished
            if(weapon.design.effectId.isEmpty()) {
                addEffect(slowEffect);
            } else {
                // The Act carries the slow effect in a tag and adds it when the main effect's
                // onFinish runs inside checkEffect. That loop re-reads size(), so the new effect
                // is visited there but not removed, since its frameFinish is still false.
                Act slowAct = new Act(field.fieldMenu) {
                    @Override
                    public void run() {
                        super.run();

                        Effect slowEffect = (Effect) getTag("slowEffect");
                        EffectController.this.addEffect(slowEffect);
                    }
                };
                slowAct.putTag("slowEffect", slowEffect);
                effect.setFinishAct(slowAct);
            }
        }
    }

    /**
     * No image is shown; the casting character is taken off the field.
     */
    public void startEffectMermaid(Weapon weapon) {
        field.removeChar(weapon.character);
    }

    public void startEffectJeyHeal(Weapon weapon) {
        float towerX;

        int ey = weapon.design.effectY;
        int ex = weapon.design.effectX;

        EffectDesign effectDesign = Define.effectMap.get("jey_7");

        Tower tower;

        boolean bLegend;
        CharDesign charDesign;

        // A character counts as legend when its max level equals its evolution level; designs with
        // towerHealMaxLevel heal the tower only at legend.
        if(weapon.character.isOur()) {
            tower = field.ourTower;
            bLegend = ((Our)weapon.character).charData.getMaxLvl() == ((Our)weapon.character).charData.getEvolLvl();
            charDesign = ((Our)weapon.character).charData.charDesign;
        } else {
            tower = field.yourTower;
            bLegend = ((Your)weapon.character).charData.getMaxLvl() == ((Your)weapon.character).charData.getEvolLvl();
            charDesign = ((Your)weapon.character).charData.charDesign;
        }

        if(weapon.character.design.towerHealMaxLevel && !bLegend) return;

        if(weapon.isSymmetry()) {
            towerX = tower.virtualRight-tower.design.hpBarX-weapon.design.effectX-effectDesign.width;
        } else {
            towerX = tower.virtualX+tower.design.hpBarX+weapon.design.effectX;
        }

        // The effect is attached at the tower's top edge and, being an AttachedEffect, follows the
        // tower horizontally.
        float towerY = tower.virtualY;
        Effect effect = new AttachedEffect(weapon, "jey_7", tower, towerX, towerY, effectDesign.width, effectDesign.height, charResManager);

        addEffect(effect);

        // Example: a tower with maxHp 5000 and a 4 percent rate is healed by 200, with false
        // passed to plusHp.
        int percent = CalDefine.getJeyHealPercent(charDesign);
        long addHp = tower.maxHp * percent / 100L;

        tower.plusHp(addHp, false);
    }

    /**
     * Null is ignored, so a branch that builds no effect can still call this.
     */
    public void addEffect(Effect effect) {
        if(effect == null) {
            return;
        }

        effectList.add(effect);
        field.addChild(effect);
    }

    /**
     * Effects belonging to a side whose stop flag is set on the field freeze, keeping their frame
     * and position. The exceptions are weapons with no character, and characters that have
     * hasAbilityNotApply, are cows per CharManager.isCow, or are a Tower. updateState must run
     * before updateFrame, since it checks delayCnt before updateFrame resets it.
     */
    public void updateEffect() {
        for(int i = 0; i < effectList.size(); ++i) {
            Effect effect = effectList.get(i);

            if(effect.weapon != null && effect.weapon.character != null && !CharManager.hasAbilityNotApply(effect.weapon.character.design) && !CharManager.isCow(effect.weapon.character.filename) && !(effect.weapon.character instanceof Tower)) {
                if(effect.weapon.character.isYour()) {
                    if(field.bStopYour) continue;
                } else {
                    if(field.bStopOur) continue;
                }
            }

            effect.updateState();
            effect.updateFrame();
        }
    }

    /**
     * Draws in list order, so effects added later are drawn after earlier ones.
     */
    public void draw(float[] vMatrix) {
        for(int i = 0; i < effectList.size(); ++i) {
            Effect effect = effectList.get(i);

            effect.draw(vMatrix);
        }
    }

    /**
     * Finished effects are collected first and removed afterwards, because removing entries while
     * walking the list by index would skip the entry after each removal. All finish Acts run
     * before any removal.
     */
    public void checkEffect() {
        ArrayList<Effect> removeList = new ArrayList<>();

        for(int i = 0; i < effectList.size(); ++i) {
            Effect effect = effectList.get(i);

            if(effect.frameFinish) {
                removeList.add(effect);

                effect.onFinish();
            }
        }

        for(int i = 0; i < removeList.size(); ++i) {
            Effect effect = removeList.get(i);

            removeEffect(effect);
        }

        effectList.removeAll(removeList);
    }

    // Halves the move amount for each enemy slow effect covering the character.
    public float checkSlowDown(Char c, float vAmountX) {
        // Giants, bosses, characters with hasAbilityNotApply and cows are never slowed.
        if(CharManager.isGiant(c.design)) return vAmountX;
        if(CharManager.isBoss(c.design)) return vAmountX;
        if(CharManager.hasAbilityNotApply(c.design)) return vAmountX;
        if(CharManager.isCow(c.design.filename)) return vAmountX;

        for(int i = 0; i < effectList.size(); ++i) {
            Effect effect = effectList.get(i);

            // Only slow zones from the other side count. Each is tested at the character's clashX
            // with both edges inclusive, so two overlapping zones turn a move of 8 into 2.
            if(effect instanceof SlowEffect) {
                if (effect.weapon.character instanceof Our && c instanceof Our) continue;
                if (effect.weapon.character instanceof Your && c instanceof Your) continue;

                if(effect.containsX(c.clashX)) {
                    vAmountX /= 2f;
                }
            }
        }

        return vAmountX;
    }

    public void removeEffect(Effect effect) {
        effectList.remove(effect);
        field.removeChild(effect);
    }
}
