/*
 * Shared base for both sides' towers. The constructor preloads the destroy, missile and
 * null-missile effects. setDesign places the collision x, mirroring it when the tower is flipped.
 * beaten subtracts damage, with mode-specific immunities, and clamps HP at zero. Once the beaten
 * motion ends on a dead tower, the game stops and the dying state shakes the tower. After the
 * shakes it spawns the destroy effect, starts the result screen and switches to the destroy state.
 */
package zennodex.atv.eldorado2.menu.field.tower;

import android.graphics.Color;
import android.util.Log;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.character.HpBar;
import zennodex.atv.eldorado2.menu.dungeon.StageDungeonDesign;
import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.atv.eldorado2.menu.field.effect.Effect;
import zennodex.atv.eldorado2.menu.field.effect.EffectDesign;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;
import zennodex.rgui.define.Define;

/**
 * 설    명 : 적 기지와 아군 기지의 부모 클래스
 */
public class Tower extends Char {
    public static String EFFECT_DESTROY = "tower_destroy";
    public static String EFFECT_MISSILE = "tower_missile";
    public static String EFFECT_NULL_MISSILE = "null_missile";

    public Tower(String name, float x, float y, int width, int height, Field field) {
        super(name, x, y, width, height, field);
        field.charResManager.loadEffect(EFFECT_DESTROY, false);
        field.charResManager.loadEffect(EFFECT_MISSILE, false);
        field.charResManager.loadEffect(EFFECT_NULL_MISSILE, false);

    }

    @Override
    public void updateFrame() {
        super.updateFrame();
    }

    public void fire() {
        // Subclasses call this first and then attack their own target.
        mainController.soundController.play("effect_raser_fire_s.mp3", false);
    }

    @Override
    public void createHP(float x, float y) {
        // A mirrored tower gets a blue, mirrored HP bar. Any other tower gets a dark red one.
        if(isSymmetry()) {
            hpBar = new HpBar(x, y, HP_WIDTH_TOWER, HP_HEIGHT_TOWER, mainController, maxHp, Color.BLUE);
            hpBar.setSymmetry(true);
        }
        else {
            hpBar = new HpBar(x, y, HP_WIDTH_TOWER, HP_HEIGHT_TOWER, mainController, maxHp, Color.parseColor("#bf0202"));
        }
        addView(hpBar);
        hpBar.createNumber(false);
    }

    //시작해서 맨처음 셋팅
    public void setDesign(CharDesign design) {
        this.design = design;

        if(isSymmetry()) {  //적이 바라보는 방향일 때
            // A mirrored tower measures its offset from the opposite edge. For example, width 300
            // and relClashX 80 give 220.
            relClashX = design.width - design.relClashX;
        }
        else {
            relClashX = design.relClashX;
        }
        clashX = (int)virtualX + relClashX;
    }

    /**
     * Always returns false in the code shown.
     */
    public boolean beaten(long _ap, boolean isRaidCharBeaten, Weapon missile) {

        // In ranking mode the enemy tower takes no damage. YourTower hides its HP bar in the same
        // case.
        if(FieldMenu.isRanking()) {
            if(isYourTower()) {
                _ap = 0;
            }
        }

        //던전 특정 요일에는 적 기지가 피해를 받지 않는다.
        if(FieldMenu.isDungeon()) {
            if(isYourTower()) {
                StageDungeonDesign stageDesign = (StageDungeonDesign)field.stageDesign;
                if( stageDesign.isEnemyCountDay() || stageDesign.isTimeAttackDay()) {
                    _ap = 0;
                }
            }
        }

        //흡수 공격력 보정
        if(missile != null) {
            // Only missiles whose design id is ginger_6 have their damage adjusted by the firing
            // character's absorption.
            if(missile.design.id.equals("ginger_6")) {
                _ap = checkAbsorptionAp(_ap, missile.character);
            }
        }

        // For example, curHp 100 and damage 150 give -50, which marks the tower dead and clamps HP
        // to 0.
        long tempHp = curHp - _ap;
        if(tempHp <= 0) {
            bDead = true;
            tempHp = 0;
        }

        curHp = tempHp;

        // While the tower is alive and attacking, its attack animation is not replaced by the
        // beaten motion.
        if(curHp == 0 || curState != CHAR_STATE_ATTACK) {
            setMotion(CHAR_STATE_BEATEN);
        }
        else {
            Log.e(TAG, "타워 공격중 피격 모션 무시");
        }

        if(curHp >= 0) {
            hpBar.setBar(curHp);
        }

        return false;
    }


    @Override
    public void check() {
        super.check();
    }

    public Effect createEffect() {
        EffectDesign design = Define.effectMap.get(EFFECT_DESTROY);
        float x = virtualX + virtualWidth/2 - design.width/2;
        // The effect is centred horizontally on the tower, with its bottom edge at y 507.
        float y = 507 - design.height;
        return new Effect(design.id, x, y, design.width, design.height, charResourceManager);
    }


    //타워 파괴 스킬을 위한 처리
    public float shakeOriX;
    public int shakeCurFrame;
    /**
     * The dying animation acts on every second call, because the counter runs to 1 and is then
     * reset. It makes 8 shakes, each flipping the offset sign so x alternates between oriX-6 and
     * oriX+6, and swapping between the first two beaten frames.
     */
    public int shakeDelayFrame = 1;
    public int shakeCnt;
    public int shakeMax = 8;
    public int shakeWidth = 6;
    public int dyingIdx = 0;

    @Override
    public void updateBeaten() {
    }

    boolean startShakeAni = false;
    @Override
    public void updateDying() {
        if(shakeCurFrame < shakeDelayFrame) {
            shakeCurFrame++;
        }
        else {
            if (shakeCnt < shakeMax) {
                shakeCnt++;
                shakeWidth = -shakeWidth;
                setPositionX(oriX + shakeWidth);

                // The modulo keeps the frame index at 0 or 1 before it is used.
                dyingIdx%=2;
                setHandle(beatenArr[dyingIdx]);
                dyingIdx++;

            } else {
                Effect effect = createEffect();
                field.effectController.addEffect(effect);

                // The result screen is told whether the fallen tower belongs to the enemy side.
                field.fieldMenu.startResult(isYourTower());
                setMotion(CHAR_STATE_DESTROY);
            }
            shakeCurFrame = 0;
        }
    }

    @Override
    public void onFinishDestroy() {
    }

    @Override
    public void updateDestroy() {
    }

    @Override
    public void onFinishBeaten() {
        // A dead tower halts the field and starts the shake sequence. A living tower returns to
        // waiting.
        if(isDead()) {
            shakeOriX = x;
            field.stopGame();
            setMotion(CHAR_STATE_DYING);
        }
        else {
            setMotion(CHAR_STATE_WAIT);
        }
    }


    @Override
    public boolean draw(float[] matrix) {
        return super.draw(matrix);
    }
}
