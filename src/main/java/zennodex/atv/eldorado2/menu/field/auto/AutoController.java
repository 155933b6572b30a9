/*
 * Runs automatic play on the field, once per call to update. When auto mode is on, it waits out a
 * frame delay. It then queues a missile-fire event, unless the field's auto-missile cheat flag is
 * set, and asks the next character button in turn to send out its unit. If that button cannot
 * spawn, it levels up the mineral view instead. The frame counter and the round-robin index
 * persist between calls.
 */
package zennodex.atv.eldorado2.menu.field.auto;

import zennodex.atv.eldorado2.menu.MenuController;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.atv.eldorado2.menu.field.controller.CharView;
import zennodex.atv.eldorado2.menu.field.controller.ControlView;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;

public class AutoController {
    public MainController mainController;
    public ControlView controlView;
    public FieldMenu fieldMenu;
    public MenuController menuController;
    public int frameCnt;
    public int frameMax;
    public int cntChar;
    public boolean isAuto;

    public AutoController(FieldMenu fieldMenu) {
        this.fieldMenu = fieldMenu;
        this.mainController = fieldMenu.mainController;
        this.controlView = fieldMenu.fieldController;
        this.menuController = fieldMenu.menuController;
        this.frameCnt = 0;
        // The delay in frames is FPS times milliseconds divided by 1000, rounded; at 60 FPS with a
        // 500 ms delay that gives 30 frames.
        frameMax = Math.round( (float) Define.TARGET_FPS_CHAR * Define.autoDelayMs/1000f );

        cntChar = 0;
    }

    /**
     * Returns true and counts up while still waiting. Once frameCnt reaches frameMax, it resets
     * and returns false, so an action passes every frameMax+1 calls; with frameMax 2 the calls go
     * true, true, false.
     */
    public boolean isDelay() {
        if (frameMax <= frameCnt) {
            frameCnt = 0;
        } else {
            frameCnt++;
            return true;
        }
        return false;
    }

    /**
     * 캐릭터 생성 순서 카운팅
     */
    public int countCharOut() {
        // Wraps to 0 when the index reaches the list size, which also covers a list that has
        // shrunk; with three views it returns 0, 1, 2, 0 and so on.
        if (controlView.charViews.size() <= cntChar) {
            cntChar = 0;
        }
        return cntChar++;
    }

    public void update() {
        if(!isAuto) return;
        if(isDelay()) return;

        if (fieldMenu == null || !fieldMenu.bCheatAutoMissile) {
            fireMissile();
        }
        int cnt = countCharOut();
        // 순서대로 보내기
        CharView charView = controlView.charViews.get(cnt);
        // The view is passed as its own creation button. False means nothing spawned, and the turn
        // goes to levelUp instead.
        if (!charView.sendOut(charView)) {
            // charview 에서 못 보냈을 경우
            controlView.mineralView.levelUp();
        }
    }

    public void fireMissile() {
        // Firing is deferred into the menu controller's event queue. Focus moves to the missile
        // button only if fire reports success.
        Act missileAutoEvent = new Act() {
            @Override
            public void run() {
                super.run();
                boolean success = controlView.missileView.fire();
                if(success) {
                    fieldMenu.focusBtn(controlView.missileView);
                }
            }
        };
        menuController.addEvent(missileAutoEvent);
    }

    public void setAuto(boolean bAuto) {
        isAuto = bAuto;
    }
}
