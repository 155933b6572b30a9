/*
 * Builds and drives the bottom control bar of the battle field: a missile button, a mineral
 * button, up to five character slots, a pause button and a hidden auto-play cover, all registered
 * with fieldMenu for touch input. update() runs each frame and forwards to the missile, mineral
 * and slot views until the field reports gameEnd. Slots must exist before the counters are built,
 * because the special-character limit is counted from the slots' character data. Character counts
 * pushed in through setCnt and setSpecialCharCnt are checked against upper bounds before they are
 * shown, and an over-limit count ends the process.
 */
package zennodex.atv.eldorado2.menu.field.controller;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.atv.eldorado2.menu.map.hard.HardInfo;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class ControlView extends View	{

    /**
     * Text views showing the current/maximum count for regular and special characters.
     */
    public TextView tvCharCnt, tvSpecialCharCnt;
    public MissileView missileView;
    public MineralView mineralView;
    public View btnPause;
    public FieldMenu fieldMenu;
    public Field field;

    /**
     * Always five slot views after createChar; only the first fieldMenu.charList.size() of them
     * get a character.
     */
    public ArrayList<CharView> charViews;
    /**
     * Taken from the user's field-max upgrade level and shown as the denominator of tvCharCnt;
     * charFull compares against it.
     */
    public int maxCharCnt;

    public boolean bExitPop;
    /**
     * Full-width overlay that starts hidden; while shown it sits over the buttons.
     */
    public View autoCover;

    public ControlView(String _idx, float _x, float _y, int _width, int _height, MainController _mainController) {
        super(_idx, _x, _y, _width, _height, _mainController);

        fieldMenu = mainController.menuController.fieldMenu;
        field = fieldMenu.field;

        // Screen coordinates are converted to this view's local space by subtracting its own y;
        // the pause button below does the same with 626.
        float btnY = 591-_y;
        missileView = new MissileView(20, btnY, 157, 121, this);
        missileView.setFocusBorder("ga_bottombt_focus.png");
        missileView.setFocusAlways(true);
        missileView.setSelectAni(false);
        missileView.setAct(new Act(fieldMenu)    {
            @Override
            public void run() {
                super.run();

                // The missile only fires while the guide allows it; in guide mode, character
                // updates are switched on first so the tutorial can continue past this step.
                if( fieldMenu.guideController.bGuideMissile )   {
                    if( fieldMenu.guideController.bGuide )   {
                        fieldMenu.guideController.setUpdateChar(true);
                    }
                    missileView.fire();
                }
            }
        });
        addView(missileView);
        fieldMenu.addTouch(missileView);

        mineralView = new MineralView(187, btnY, 157, 121, this);
        mineralView.setFocusBorder("ga_bottombt_focus.png");
        mineralView.setFocusAlways(true);
        mineralView.setSelectAni(false);
        mineralView.setAct(new Act(curMenu)   {
            @Override
            public void run() {
                super.run();

                // A mineral level-up is attempted only when the guide allows it; levelUp itself
                // rejects the tap if minerals are short or the level is maxed.
                if( fieldMenu.guideController.bGuideMineral )   {
                    mineralView.levelUp();
                }
            }
        });
        addView(mineralView);
        fieldMenu.addTouch(mineralView);

        btnPause = new View("ga_pausebt.png", 1180, 626-_y, 80, 81, _mainController);
        btnPause.setFocusBorder("ga_pausebt_focus.png");
        btnPause.setFocusAlways(true);
        btnPause.setAct(new Act(curMenu)   {
            @Override
            public void run() {
                super.run();

                showExit();
            }
        });
        btnPause.setOnFocusAct(new Act(curMenu)   {
            @Override
            public void run() {
                super.run();

                // Enlarges the pause button by 10% around its centre while focused; the off-focus
                // act restores scale 1.0.
                view.setScale(1.1f, view.centerX, view.centerY);
            }
        });
        btnPause.setOffFocusAct(new Act(curMenu)   {
            @Override
            public void run() {
                super.run();

                view.setScale(1.0f, view.centerX, view.centerY);
            }
        });

        // Order matters: createCharCount counts special characters from the slots createChar
        // fills, so the slots must exist first.
        createChar();
        createCharCount();
        createAutoCover();
        addView(btnPause);
        fieldMenu.addTouch(btnPause);
    }

    public void createAutoCover() {
        autoCover = new View("ga_bottombar_autoingbox.png", 0, 6, 1280, 174, mainController);
        autoCover.setVisible(false);
        autoCover.setEnableDownEffect(false);
        // The act does nothing, so a tap on the visible cover triggers no action.
        autoCover.setAct(new Act()    {
            @Override
            public void run() {
                super.run();

            }
        });
        addView(autoCover);
        fieldMenu.addTouch(autoCover);

        TextView tvDes = new TextView(324, 120, 633, 44, mainController);
        tvDes.setTextColor("#fffc00");
        tvDes.setText(R.string.field_auto_des, 25);
        autoCover.addView(tvDes);
    }

    /**
     * Asks for confirmation before leaving the field; exitAct picks the destination from the
     * current mode, and cancelAct only closes the popup.
     */
    public void showExit() {
        PopAct exitAct = new PopAct(mainController)  {
            @Override
            public void run()    {
                super.run();

                MenuParam param = new MenuParam();
                param.put("mapNum", fieldMenu.mapNum);

                // Hard mode needs fresh HardInfo from the server; if that request fails with a
                // NetworkError the player is sent to the main menu instead.
                if( FieldMenu.isHard() )    {
                    try {
                        HardInfo hardInfo = mainController.serverController.getHardInfo(ServerController.userInfo.id);
                        param.put("hardInfo", hardInfo);
                        menuController.startMenu(fieldMenu, menuController.stageHardMenu, param);
                    } catch (NetworkError e) {
                        menuController.startMenu(fieldMenu, menuController.mainMenu, null);
                    }
                }
                else if( FieldMenu.isStage() )  {
                    menuController.startMenu(fieldMenu, menuController.stageMenu, param);
                }
                else if( FieldMenu.isDungeon() )    {
                    menuController.mapMenu.startDungeon();
                }
                else if( FieldMenu.isPVP() )    {
                    menuController.mapMenu.startPvp();
                }
                else if( FieldMenu.isRanking() )    {
                    menuController.mapMenu.startRanking();
                }
                else if( FieldMenu.isBoss() )    {
                    menuController.mapMenu.startBoss();
                }
                else if( FieldMenu.isCloudGarden() )    {
                    menuController.mapMenu.startCloudGarden();
                }
                else    {
                    menuController.startMenu(fieldMenu, menuController.mainMenu, null);
                }
            }
        };
        PopAct cancelAct = new PopAct(mainController)    {
            @Override
            public void run()    {
                super.run();
            }
        };

        int des = R.string.field_pop_pause;
        // During the guide the popup shows its own exit text instead of the pause text.
        if(fieldMenu.guideController.bGuide) {
            des = R.string.guide_exit_pop;
        }
        PopView pop = menuController.showPop(des, exitAct, cancelAct);

        // Dungeon exits get an extra red warning line; the popup body and the new text are both
        // moved up 40 so the two fit together.
        if( FieldMenu.isDungeon() )    {
            TextView tvDes = new TextView(377-pop.virtualX, 363-pop.virtualY+20, 528, 25, mainController);
            tvDes.setShadow(Color.WHITE);
            tvDes.setTextColor(Color.RED);
            tvDes.setText(R.string.dungeon_exit_des, 20);
            pop.addView(tvDes);

            pop.body.setVirtualPositionY(pop.body.virtualY-40);
            tvDes.setVirtualPositionY(tvDes.virtualY-40);
        }
    }

    public void createCharCount()   {
        // maxCharCnt must be set before setCnt(0), which prints "0/max".
        maxCharCnt = ServerController.userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_FIELD_MAX);
        tvCharCnt = new TextView(1032, 556-virtualY, 104, 21, mainController);
        addView(tvCharCnt);
        setCnt(0);

        // The special limit is the number of special characters in the slots, so it is computed
        // before the first "0/max" text is drawn.
        setSpecialCharMax();
        tvSpecialCharCnt = new TextView(1184, 16, 66, 21, mainController);
        addView(tvSpecialCharCnt);
        setSpecialCharCnt(0);
    }

    /**
     * Validates the count before displaying it; an over-limit value ends the process inside
     * checkCharCnt and never reaches the text.
     */
    public void setCnt(int charCount)  {
        checkCharCnt(charCount);

        String cntStr = charCount + "/" + maxCharCnt;
        tvCharCnt.setText(cntStr, 18);
    }

    /**
     * Buttons are ordered for navigation as missile, mineral, each slot that has a character, then
     * pause. With three characters the array has length 6 and pause sits at index 5.
     */
    public View[] getBtns() {
        int len = fieldMenu.charList.size() + 3;
        View[] btns = new View[len];
        btns[0] = missileView;
        btns[1] = mineralView;

        for( int i=0; i<fieldMenu.charList.size(); i++)  {
            btns[i+2] = charViews.get(i);
        }

        btns[fieldMenu.charList.size() + 2] = btnPause;

        return btns;
    }

    /**
     * mineralCur is truncated to an int first, so 99.7 minerals against a cost of 100 gives -1 and
     * returns false, while exactly 100.0 returns true.
     */
    public boolean enoughMineral(int _cost)  {
        int result = (int)mineralView.mineralCur - _cost;
        if( result < 0 )    {
            return false;
        }
        return true;
    }

    /**
     * The count starts at one less than ourList.size() and drops by one for each special
     * character, so special characters never use up regular capacity. Example: 6 entries with 1
     * special and maxCharCnt 4 gives 6-1-1 = 4, which is not below 4, so the bar is full.
     */
    public boolean charFull()   {
        int cnt = field.ourList.size() - 1;
        for(int i=0; i<field.ourList.size(); i++)    {
            if(field.ourList.get(i).design.isSpecialChar){
                cnt--;
            }
        }

        if (cnt < maxCharCnt) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Lays out five slots 156 units apart starting at screen x 375, then gives a character, a
     * button number, focus effects and a send-out act to as many slots as charList holds.
     */
    public void createChar() {

        float defX = 375;
        float defY = 596;

        float cX = defX-virtualX;
        float cY = defY-virtualY;

        charViews = new ArrayList<>();
        int randCnt = UtilFunc.getRandom(0, 4);
        int space = 156;

        for(int i=0; i<5; i++)   {
            float cX02 = cX+space*i;

            String imgName = "ga_unitsbt_lock.png";
            // Stages with a debuff use a different locked-slot image.
            if (fieldMenu.stageDesign.hasDebuff()) {
                imgName = "ga_unitsbt_lock_change.png";
            }
            CharView charView = new CharView(imgName, cX02, cY, 150, 111, this);
            addView(charView);

            charViews.add(charView);
        }

        for( int k=0; k<fieldMenu.charList.size(); k++ ) {
            CharData charData = fieldMenu.charList.get(k);
            CharView charView = charViews.get(k);
            charView.setChar(charData);
            // Button numbers are 1-based, so the first slot is button 1.
            int idx = k+1;
            charView.setBtnNum(idx);

            charView.setFocusAlways(true);
            charView.setSelectAni(false);
            charView.setFocusBorder("ga_unitsbt_focus.png");
            charView.setAct(new Act(curMenu)   {
                @Override
                public void run() {
                    super.run();

                    // A character can be sent out only while the guide allows it.
                    if(fieldMenu.guideController.bGuideChar){
                        CharView charView = (CharView)view;
                        charView.sendOut(charView);
                    }
                }
            });
            charView.setOnFocusAct(new Act(curMenu)   {
                @Override
                public void run() {
                    super.run();

                    CharView charView = (CharView)view;
                    // The character image grows around its bottom centre, so it grows upward and
                    // keeps its base on the slot.
                    charView.imgChar.setScale(1.1f, charView.imgChar.centerX, charView.imgChar.bottom);
                }
            });
            charView.setOffFocusAct(new Act(curMenu)   {
                @Override
                public void run() {
                    super.run();

                    CharView charView = (CharView)view;
                    charView.imgChar.setScale(1.0f, charView.imgChar.centerX, charView.imgChar.bottom);
                }
            });

            fieldMenu.addTouch(charView);
        }

        // Buffs are applied before debuffs; both only touch slots that have a character.
        checkBensiBuf();
        checkDebuff();
    }

    public void checkDebuff()  {
        // limitNumList and canLimitList are rebuilt each time, so random picks from an earlier
        // call do not carry over.
        if( fieldMenu.stageDesign.hasDebuff() ) {
            limitNumList = new ArrayList<>();
            canLimitList = new ArrayList<>();
            for(int i=0; i<charViews.size(); i++)  {
                CharView charView = charViews.get(i);
                if(charView.charData != null)   {
                    canLimitList.add(i);
                }
            }

            setDebuffImg();
        }
    }

    /**
     * Without a limit every filled slot gets the stage debuff; with a limit only the randomly
     * picked slots in limitNumList get it.
     */
    public void setDebuffImg()  {

        checkRandLimit();

        for(int i=0; i<charViews.size(); i++)  {
            CharView charView = charViews.get(i);
            if(charView.charData != null)    {

                if(!fieldMenu.stageDesign.hasLimit())   {
                    charView.setDebuff(fieldMenu.stageDesign);
                }
                else    {
                    if( limitNumList.contains(i) )  {
                        charView.setDebuff(fieldMenu.stageDesign);
                    }
                }

            }
        }

    }

    /**
     * canLimitList holds the indexes of filled slots; limitNumList holds the slot indexes picked
     * to receive a limited debuff.
     */
    ArrayList<Integer> limitNumList, canLimitList;
    /**
     * Picks two distinct filled slots at random, or one when at most one slot is filled. A
     * repeated pick decrements i so that round is tried again, which keeps the picks distinct.
     */
    public void checkRandLimit()    {

        int limitMax = 2;
        if(canLimitList.size() <= 1) {
            limitMax = 1;
        }

        for(int i=0; i<limitMax; i++)   {
            int randNum = canLimitList.get(UtilFunc.getRandom(0, canLimitList.size()-1));
            if( limitNumList.size() < 3 ) {
                if(limitNumList.contains(randNum)) {
                    i--;
                }
                else{
                    limitNumList.add(randNum);
                }
            }
        }
    }


    public void checkBensiBuf() {
        // A dispel stage skips the buff entirely.
        if(fieldMenu.bDispel)   {
            return;
        }

        int charCnt = fieldMenu.charList.size();
        // The buff string is "type|value"; e.g. "3|15" gives type 3 and value "15". Type 1 applies
        // nothing.
        String buf = ServerController.userInfo.getBensiBuf();
        String[] bufData = buf.split("\\|");
        int bufType = Integer.parseInt(bufData[0]);
        String bufValue = bufData[1];

        if (bufType == 1) {
            return;
        }

        // Only slots holding an echo character, as judged by CharManager.isEcho on the design
        // filename, receive the buff.
        for (int i = 0; i < charCnt; i++) {
            CharView charView = charViews.get(i);

            if(charView.charData != null)   {
                if (CharManager.isEcho(charView.charData.charDesign.filename)) {
                    charView.setBensiBuf(bufType, bufValue);
                }
            }
        }
    }

    @Override
    public void update()    {

        // Once the game has ended, the buttons stop updating, so gauges, minerals and slots
        // freeze.
        if( field.gameEnd ) {
            return;
        }

        missileView.update();
        mineralView.update();
        updateChars();
    }

    public void updateChars()   {
        for(int i=0; i<charViews.size(); i++)   {
            CharView view = charViews.get(i);
            view.update();
        }
    }

    /**
     * The local maxCharCnt hides the field: the bound here is the fixed Define.upgradeMaxArr[5],
     * not the user's upgrade level. An over-limit count is reported to the server, the controller
     * is finished whether or not the report succeeds, and then the process is killed.
     */
    public void checkCharCnt(int _charCnt)  {
        int maxCharCnt = Define.upgradeMaxArr[5];
        if( _charCnt > maxCharCnt ) {
            try {
                mainController.serverController.updateHackingUser("캐릭터 생성 수 해킹(field) maxCharCnt : " + maxCharCnt + " != charCnt : " + _charCnt);
                mainController.finish();

            } catch (NetworkError networkError)    {
                mainController.finish();

            }

            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Uses the same report, finish and kill sequence as checkCharCnt, with the slot-derived
     * maxSpecialCharCnt as the bound.
     */
    public void checkSpecialCharCnt(int _charCnt)  {
        if( _charCnt > maxSpecialCharCnt ) {
            try {
                mainController.serverController.updateHackingUser("스페셜 캐릭터 생성 수 해킹(field) maxSpecialCharCnt : " + maxSpecialCharCnt + " != charCnt : " + _charCnt);
                mainController.finish();

            } catch (NetworkError networkError)    {
                mainController.finish();

            }

            android.os.Process.killProcess(android.os.Process.myPid());

        }
    }


    public int getSpecialCharCnt()  {
        return specialCharCnt;
    }

    int specialCharCnt;
    public void setSpecialCharCnt(int charCnt)  {
        // Negative counts are clamped to 0 before they are stored, checked and shown.
        if( charCnt < 0 )   {
            charCnt = 0;
        }
        specialCharCnt = charCnt;

        checkSpecialCharCnt(charCnt);

        String cntStr = charCnt + "/" + maxSpecialCharCnt;
        tvSpecialCharCnt.setText(cntStr, 18);
    }

    int maxSpecialCharCnt;
    /**
     * Counts the filled slots whose design is a special character; with no special characters the
     * limit is 0 and the text reads "0/0".
     */
    public void setSpecialCharMax()  {
        maxSpecialCharCnt = 0;
        for(int i=0; i<charViews.size(); i++)   {
            CharView charView = charViews.get(i);

            if(charView.charData != null)   {
                if(charView.charData.charDesign.isSpecialChar)  {
                    maxSpecialCharCnt++;
                }
            }
        }
    }
}
