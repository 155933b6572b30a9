/*
 * An enemy wall, handled as an enemy unit, with a tower-sized HP bar that shows numbers. It never
 * fires. It caps how far wall designs can be pushed back. On death it blinks, spawns a destroy
 * effect at double size, enters the dead state and notifies the field with onFinishWall.
 */
package zennodex.atv.eldorado2.menu.field.tower;

import android.graphics.Color;

import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.character.HpBar;
import zennodex.atv.eldorado2.character.Your;
import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.atv.eldorado2.menu.field.effect.Effect;
import zennodex.atv.eldorado2.menu.field.effect.EffectDesign;
import zennodex.rgui.define.Define;

/**
 * 설    명 : 적 성벽 클래스
 */
public class YourWall extends Your {
    public String EFFECT_DESTROY_WALL = "turtle_1";

    public YourWall(String name, float x, float y, int width, int height, Field field) {
        super(name, x, y, width, height, field);
        field.charResManager.loadEffect(EFFECT_DESTROY_WALL, false);
    }

    public void fire() {
    }

    @Override
    public void createHP(float x, float y) {
        if(isSymmetry()) {
            hpBar = new HpBar(x, y, HP_WIDTH_TOWER, HP_HEIGHT_TOWER, mainController, maxHp, Color.BLUE);
            hpBar.setSymmetry(true);
        }
        else {
            hpBar = new HpBar(x, y, HP_WIDTH_TOWER, HP_HEIGHT_TOWER, mainController, maxHp, Color.parseColor("#bf0202"));
        }
        addView(hpBar);
        // Unlike Tower, the HP bar is created with numbers enabled.
        hpBar.createNumber(true);
    }


    @Override
    public void setPushBackX(float pushBackX) {
        if(CharManager.isWall(design.filename)) {
            // The push-back limit is measured from the player's tower. For example, tower x 100
            // and a wall limit of 500 cap a push back of 650 to 600.
            float maxPushBackX = field.ourTower.virtualX + field.stageDesign.wallLimitX;
            if (maxPushBackX < pushBackX) {
                pushBackX = maxPushBackX;
            }
        }
        this.pushBackX = pushBackX;
    }

    @Override
    public void check() {
        super.check();
    }

    public Effect createEffect() {
        EffectDesign design = Define.effectMap.get(EFFECT_DESTROY_WALL);
        // The effect is created at twice its design size.
        int width = design.width * 2;
        int height = design.height * 2;
        float x = virtualX + virtualWidth/2 - design.width/2;
        float y = 507 - design.height;
        return new Effect(design.id, x, y, width, height, charResourceManager);
    }


    //성벽 파괴 처리
    public int shakeCurFrame;
    /**
     * The counter runs to 2 before acting, so the wall blinks on every third call. Ten toggles is
     * an even number, so visibility ends as it started before the effect and removal.
     */
    public int shakeDelayFrame = 2;
    public int shakeCnt;
    public int shakeMax = 10;
    boolean startShakeAni = false;
    @Override
    public void updateDying() {
        if(shakeCurFrame < shakeDelayFrame) {
            shakeCurFrame++;
        }
        else {
            if (shakeCnt < shakeMax) {
                shakeCnt++;
                setVisible(!visible);
            } else {
                Effect effect = createEffect();
                field.effectController.addEffect(effect);
                onDead();   //player 를 dead state 로..

                field.onFinishWall();
            }
            shakeCurFrame = 0;
        }
    }

    @Override
    public void updateDestroy() {
    }

    @Override
    public void onFinishDestroy() {

    }

    @Override
    public void onFinishBeaten() {
        // Unlike Tower, a dead wall does not stop the game. It only enters the blinking dying
        // state.
        if(isDead()) {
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
