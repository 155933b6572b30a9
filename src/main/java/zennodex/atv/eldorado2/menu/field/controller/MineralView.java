/*
 * Runs the mineral button: minerals grow by mineralSpeed each update up to mineralMax, and the
 * button blinks and plays a sound once enough minerals have built up to pay the current level-up
 * cost. levelUp spends that cost, raises both the cap and the next cost, swaps the level badge and
 * plays a sprite effect. ControlView calls update each frame and reads mineralCur for its
 * affordability checks; the guide controller can pause all of this through bUpdateMineral.
 */
package zennodex.atv.eldorado2.menu.field.controller;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.rgui.effect.SpriteView;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class MineralView extends View {

    public View levelImg;
    int[] levelHandles;

    public float mineralCur;
    /**
     * Shared by all instances; createLevelImage loads exactly this many level badges.
     */
    public static int maxLevel = 8;
    public int curLevel = 1;

    public ControlView controlView;

    public TextView tvCost, tvMineral;
    public View imgSmall;

    /**
     * The two button images that updateImg alternates between.
     */
    public int[] imgArr = new int[2];
    public int curIdx = 0;
    public SpriteView spriteView;
    int effectMax = 6;

    public int mineralMax;
    public int curCost;
    public int costGap;
    public float mineralSpeed;

    /**
     * switchTime is the next moment the blink may flip images; switchGap is the blink period in
     * milliseconds.
     */
    long switchTime, switchGap = 200;
    public boolean startEffect = false;

    public UpgradeData upgradeData;
    public boolean enableLevelUp = false;

    /**
     * Keeps the level-up sound from playing more than once each time level-up becomes available.
     */
    public boolean bPlaySound;

    public MineralView(float _x, float _y, int _widht, int _height, ControlView _controlView) {
        super(-1, _x, _y, _widht, _height, _controlView.mainController);

        controlView = _controlView;

        upgradeData = ServerController.userInfo.data01.upgradeLevel;

        String[] mineral = {"ga_mineralbt1.png", "ga_mineralbt2.png"};
        imgArr[0] = TextureManager.handleMap.get(mineral[0]);
        imgArr[1] = TextureManager.handleMap.get(mineral[1]);

        setHandle(imgArr[0]);

        mineralMax = (int) CalDefine.getMineralMax(ServerController.userInfo);
        // Cost and cost step both start at a tenth of the cap; e.g. a cap of 1000 gives cost 100
        // and step 100.
        curCost = mineralMax/10;
        costGap = mineralMax/10;
        mineralSpeed = CalDefine.getMineralSpeed(ServerController.userInfo);

        tvCost = new TextView(62, 93, 52, 18, mainController);
        tvCost.setText(curCost+"", 13);
        addView(tvCost);

        tvMineral = new TextView(33, -35, 112, 21, mainController);
        setMineralText(mineralCur, mineralMax);
        addView(tvMineral);

        imgSmall = new View("ga_mineralnum.png", 43, 93, 14, 18, mainController);
        addView(imgSmall);

        createLevelImage();

        createEffect();
        setBtnSound(null);

        bPlaySound = true;
    }

    public void createEffect()  {
        int[] handles = new int[effectMax];
        for(int i=0; i<effectMax; i++)    {
            String effectName = "effect_mineral_" + (i+1) + ".png";
            handles[i] = TextureManager.handleMap.get(effectName);
        }

        spriteView = new SpriteView(handles, -15, -23, 194, 153, mainController);
        spriteView.setVisible(false);
        addView(spriteView);
    }

    public void createLevelImage()    {
        levelHandles = new int[maxLevel];

        for(int i=0; i<maxLevel; i++)   {
            int level = i+1;
            String fileName = "ga_mineral_level"+ level + ".png";
            // Badge textures are looked up through the country-specific image name.
            int handle = TextureManager.handleMap.get(menuController.getCountryImg(fileName));
            levelHandles[i] = handle;
        }

        levelImg = new View(levelHandles[0], 90, 12, 59, 28, mainController);
        addView(levelImg);
    }

    /**
     * Returns false at maxLevel or when minerals are short. With cap 1000 and cost 100, a level-up
     * from 1 leaves cap 1100, cost 200 and the level-2 badge. The badge is set from
     * levelHandles[curLevel] before the increment, because the array is 0-based and the levels are
     * 1-based.
     */
    public boolean levelUp()   {

        if( curLevel >= maxLevel )  {
            return false;
        }

        boolean bSuccess = spendMineral(curCost);
        if( bSuccess )  {
            mineralMax += costGap;
            curCost += costGap;
            tvCost.setText(curCost + "", 13);
            levelImg.setHandle(levelHandles[curLevel]);
            curLevel++;
            startEffect();
        }
        return bSuccess;
    }

    public void setMineralText(float _mineral, int _max)    {
        int mineral = (int)_mineral;
        String mineralStr = mineral + "/" + _max;
        tvMineral.setText(mineralStr, 18);
    }

    /**
     * Does nothing and returns false if the cost exceeds the current amount; minerals never go
     * negative here.
     */
    public boolean spendMineral(float _cost)    {
        if( (mineralCur - _cost) < 0 )  {
            return false;
        }

        mineralCur -= _cost;
        return true;
    }

    @Override
    public void update()    {

        if(!controlView.fieldMenu.guideController.bUpdateMineral){
            return;
        }

        // updateImg reads enableLevelUp before updateMineral refreshes it, so blinking reacts one
        // frame after the threshold is crossed.
        updateImg();
        updateMineral();
        updateEffect();
        checkSound();
    }

    public void checkSound()  {
        // Plays the full sound on the update where level-up becomes possible, then stays quiet
        // until it becomes impossible again, which re-arms it.
        if( enableLevelUp )  {
            if(bPlaySound) {
                bPlaySound = false;
                mainController.soundController.play("effect_mineral_full_s.mp3", false);
            }
        }

        if( !enableLevelUp ) {
            bPlaySound = true;
        }
    }

    public void updateEffect() {
        if( !startEffect )  {
            return;
        }

        // Once sprite() returns true the effect is hidden and marked stopped.
        if( spriteView.sprite() ) {
            spriteView.setVisible(false);
            stopEffect();
        }
    }

    public void startEffect()   {
        startEffect = true;
        spriteView.setVisible(true);
        spriteView.initSprite();
    }

    public void stopEffect()    {
        startEffect = false;
        spriteView.setVisible(false);
    }

    public void updateMineral() {
        float mineral = mineralCur + mineralSpeed;

        // Growth is clamped to the cap, so the text never shows more than mineralMax.
        if( mineral > mineralMax ) {
            mineralCur = mineralMax;
        }
        else    {
            mineralCur = mineral;
        }

        setMineralText(mineralCur, mineralMax);

        if( mineralCur >= curCost ) {
            enableLevelUp = true;
        }
        else    {
            enableLevelUp = false;
        }
    }

    public void updateImg() {

        // When level-up is unavailable, blinking stops and the button keeps whichever image it
        // showed last.
        if( !enableLevelUp ) {
            return;
        }

        long cur = System.currentTimeMillis();
        if( cur >= switchTime ) {
            // Toggles between index 0 and 1 at most once every switchGap milliseconds.
            curIdx = (curIdx+1) % 2;
            int handle = imgArr[curIdx];
            setHandle(handle);

            switchTime = cur + switchGap;
        }
    }
}
