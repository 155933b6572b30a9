/*
 * Runs the missile button: a dark overlay shrinks in ten steps over gageMaxFrame updates, and when
 * it finishes the button starts blinking and a sound plays. fire is refused while the gauge is
 * still running unless fieldMenu.cheatUnlimited is set; otherwise it records the quest progress on
 * a server thread, fires the tower, stops blinking and restarts the gauge. The guide controller
 * can pause all of this through bUpdateMissile.
 */
package zennodex.atv.eldorado2.menu.field.controller;

import android.graphics.Color;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.menu.quest.QuestHandler;
import zennodex.rgui.act.MyRunnable;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.RoundRectView;
import zennodex.rgui.view.View;

public class MissileView extends View	{

    public RectView gageBottom;
    public RoundRectView gageDim;
    public ControlView controlView;
    /**
     * curGageFrame counts gauge updates, gageMaxFrame is the full charge length and gageOneFrame
     * is a tenth of it, the interval between overlay redraws.
     */
    public int curGageFrame, gageMaxFrame, gageOneFrame;
    public int[] imgArr = new int[2];
    public int curIdx = 0;

    public UpgradeData upgradeData;
    public int powerLevel, fileNum;
    long switchTime, switchGap = 200;
    public boolean bStartGage = false;
    public boolean startImg = false;

    public MissileView(float _x, float _y, int _width, int _height, ControlView _controlView) {
        super(-1, _x, _y, _width, _height, _controlView.mainController);

        controlView = _controlView;

        upgradeData = ServerController.userInfo.data01.upgradeLevel;

        powerLevel = upgradeData.getLevel(3);
        // Chooses the button artwork set from the power upgrade level: 0 to 9 gives 1, 10 to 29
        // gives 2, 30 to 49 gives 3, and so on, capped at 5. A gold tower overrides this with 6,
        // and tower awakening, checked last, overrides both with 7.
        fileNum = (powerLevel+10)/20 + 1;

        if( fileNum > 5 )  {
            fileNum = 5;
        }

        if( ServerController.userInfo.isGoldTower() ) {
            fileNum = 6;
        }

        if( mainController.isTowerAwakening() ) {
            fileNum = 7;
        }

        String[] missile = {"ga_missilebt" + fileNum + "_1.png", "ga_missilebt" + fileNum + "_2.png"};
        imgArr[0] = TextureManager.handleMap.get(missile[0]);
        imgArr[1] = TextureManager.handleMap.get(missile[1]);

        setHandle(imgArr[0]);

        createGage();

        setBtnSound(null);
    }

    public void createGage()   {

        gageMaxFrame = CalDefine.getMissileMaxFrame(ServerController.userInfo);
        gageOneFrame = gageMaxFrame / 10;

        gageDim = new RoundRectView(4, 4.5f, 149, 110, mainController);
        gageDim.setScalePivot(gageDim.left, gageDim.top);
        gageDim.setAlpha(0.8f);
        gageDim.setColor(Color.BLACK);
        addView(gageDim);

        // The gauge starts charging as soon as the button is built, so the first shot must wait a
        // full charge.
        startGage();
    }

    public boolean fire()   {

        if( bStartGage && !controlView.fieldMenu.cheatUnlimited )   {
            return false;
        }

        MyRunnable myRunnable = new MyRunnable() {
            @Override
            public void run() {
                super.run();

                // Quest progress for a missile fire is counted on a server thread, so the frame
                // does not wait on it.
                mainController.questHandler.checkArrive(1L, QuestHandler.QUEST_NUM.MISSILE_FIRE, true, false);
            }
        };
        mainController.serverController.startThread(myRunnable);

        controlView.field.ourTower.fire();
        stopImg();
        startGage();
        return true;
    }

    @Override
    public void update()    {

        if(!controlView.fieldMenu.guideController.bUpdateMissile){
            return;
        }

        updateImg();
        updateGage();
    }

    public void startGage()    {
        // Restarts the charge from frame 0 with the overlay covering the whole button.
        bStartGage = true;
        curGageFrame = 0;
        gageDim.setScale(1.0f);
        gageDim.setVisible(true);
    }

    public void stopGage()    {
        bStartGage = false;
    }

    /**
     * The overlay height is updated only on multiples of gageOneFrame, in ten steps. With
     * gageMaxFrame 300 it is redrawn every 30 frames, and at frame 30 the scale is (300-30)/300 =
     * 0.9. Frames 0 to gageMaxFrame show the charge; the following update calls readyFire and
     * hides the overlay.
     */
    public void updateGage()   {

        if( !bStartGage )   {
            return;
        }

        if( curGageFrame <= gageMaxFrame ) {
            if( checkGageUp() ) {
                float ratio = (float)(gageMaxFrame - curGageFrame) / gageMaxFrame;
                gageDim.setScaleY(ratio);
            }
        }
        else    {
            readyFire();
            gageDim.setVisible(false);
        }
        curGageFrame++;
    }

    /**
     * Switches the button from charging to ready: blinking starts, and stopGage makes fire accept
     * the next tap.
     */
    public void readyFire() {
        startImg();
        stopGage();
        mainController.soundController.play("effect_rasergage_full_s.mp3", false);
    }

    public boolean checkGageUp() {
        return (curGageFrame % gageOneFrame) == 0;
    }

    public void startImg()   {
        startImg = true;
    }

    public  void stopImg()  {
        startImg = false;
    }

    /**
     * While the missile is ready, the button alternates between its two images every switchGap
     * milliseconds.
     */
    public void updateImg() {

        if( !startImg ) {
            return;
        }

        long cur = System.currentTimeMillis();
        if( cur >= switchTime ) {
            curIdx = (curIdx+1) % 2;
            int handle = imgArr[curIdx];
            setHandle(handle);

            switchTime = cur + switchGap;
        }
    }
}
