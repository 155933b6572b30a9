/*
 * Provides the base frame-animation view for weapon effects on the field. It looks up its frame
 * handles by effect id, and on each tick the controller calls updateState and then updateFrame.
 * updateFrame waits delayMax ticks between frames, shows the next handle and raises frameFinish
 * after the last one. updateState runs the FIRE or MOVE hook on the same ticks that a frame
 * advances. Subclasses override the hooks or rebuild curArr, and onFinish runs an optional Act
 * once the controller sees frameFinish.
 */
package zennodex.atv.eldorado2.menu.field.effect;

import zennodex.atv.eldorado2.character.CharResourceManager;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;
import zennodex.rgui.act.Act;
import zennodex.rgui.view.View;

public class Effect extends View {
    public static final int EFFECT_STATE_FIRE = 0;
    public static final int EFFECT_STATE_MOVE = 1;

    public int delayMax = 0;
    public int delayCnt = 0;

    public int endIdx = 0;
    public int curIdx = 0;

    public CharResourceManager charResourceManager;

    public Weapon weapon;
    public Act finishAct;

    /**
     * Frame image handles. This is null when no frames are registered for the id; endIdx then
     * stays 0 and nothing is shown.
     */
    public int[] curArr;
    public int curState;

    public boolean frameFinish = false;

    public Effect(Weapon weapon, float virX, float virY, int w, int h, CharResourceManager charResManager) {
        this(weapon, weapon.design.effectId, virX, virY, w, h, charResManager);
    }

    public Effect(Weapon weapon, String effectId, float virX, float virY, int w, int h, CharResourceManager charResManager) {
        this(effectId, virX, virY, w, h, charResManager);
        this.weapon = weapon;
        if(weapon != null && weapon.isSymmetry()) {
            setSymmetry(true);
        }
    }

    public Effect(String effectId, float virX, float virY, int w, int h, CharResourceManager charResManager) {
        super(-1, virX, virY, w, h, charResManager.mainController);
        this.charResourceManager = charResManager;

        curArr = charResourceManager.effectImgMap.get(effectId);
        curIdx = 0;

        if(curArr != null) {
            endIdx = curArr.length-1;
        }

        curState = EFFECT_STATE_FIRE;

        // weapon is still null while this constructor runs, even when called from the Weapon
        // constructors, so those set symmetry once weapon is assigned.
        if(weapon != null && weapon.isSymmetry()) {
            setSymmetry(true);
        }
    }

    public void setFrameDelay(int delay) {
        delayMax = delay;
    }

    public boolean containsX(float x) {
        if(virtualX <= x && x <= virtualRight) {
            return true;
        }

        return false;
    }

    /**
     * With delayMax 2, two calls only count and the third shows a frame, so each frame lasts three
     * ticks.
     */
    public void updateFrame() {
        if(delayCnt < delayMax) {
            ++delayCnt;
            return;
        }

        delayCnt = 0;

        if(curIdx <= endIdx && curArr != null) {
            setHandle(curArr[curIdx]);
        }

        ++curIdx;

        // frameFinish is true only on the tick that passes the last index. The index wraps to 0,
        // so an effect that is kept alive would replay.
        if(curIdx > endIdx) {
            curIdx = 0;

            frameFinish = true;
        } else {
            frameFinish = false;
        }
    }

    /**
     * Runs only once delayCnt has reached delayMax, which is exactly when the following
     * updateFrame call advances a frame.
     */
    public void updateState() {
        if(delayCnt < delayMax) {
            return;
        }

        switch (curState) {
            case EFFECT_STATE_FIRE:
                updateFire();
                break;
            case EFFECT_STATE_MOVE:
                updateMove();
                break;
        }
    }

    public void updateFire() {

    }

    public void updateMove() {

    }

    public void setFinishAct(Act finishAct) {
        this.finishAct = finishAct;
    }

    public void onFinish() {
        if(finishAct != null) {
            finishAct.run();
        }
    }
}
