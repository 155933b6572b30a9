/*
 * Runs the dragon temple screen, where the player spends cloud pieces to persuade a dragon and a
 * gauge drawn against 140 moves to the value the server returns. init builds the background,
 * buttons, gauge, hidden result overlay and help pop, and sorts the edge views into four lists
 * that updateMoveView slides out of view and back. A persuade runs through showCloudPop,
 * spendCloud and startPersuade, which fetches the new gauge, result and multiplier; resultAni
 * shows the outcome, and its OK button runs endResult and endPersuade, whose finished restore
 * slide calls setIncreaseGage to animate the gauge. update drives updateGage, updateMoveView and
 * updateEventIcon each frame, and bMoveView, bBtnAct and bGageUpdate block touch and key input
 * while any of them is busy.
 */
package zennodex.atv.eldorado2.menu.temple.dragon;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.temple.TempleCloudSpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.animation.AniListener;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class DragonTempleMenu extends Menu {

    /**
     * Latest reply from updateTempleDragon; setDragonInfo copies its result and multi into
     * persuadeResult and gageIncrease, and setGageUpdate takes its gage as the target value.
     */
    DragonInfo dragonInfo;
    private CenterDesView centerDesView;
    TextView gageText;
    public TempleCloudSpendPop cloudPop;

    /**
     * Input gate: onTouch and onKeyDown ignore input and setOnBack skips its action while this is
     * false; startPersuade and each active tick of updateMoveView clear it, and resultAni sets it.
     */
    private boolean bBtnAct = true;
    /**
     * Gauge points currently drawn, as last passed to setGageBar; startPersuade sends this value
     * to the server.
     */
    private int gageCnt = 0;
    /**
     * Whole tens of gageCnt (cnt / 10), which createParticle uses to choose how many particles to
     * make and how large they may start.
     */
    private int gageBlockCnt = 0;
    /**
     * Bar height per 10 gauge points and also the height of an empty bar, so 0 points draws 28
     * pixels and 140 points draws 28 + 14 * 28 = 420.
     */
    private final int oneBlockPixel = 28;
    /**
     * Result string from the server, read by resultAni; an empty value is treated as FAIL.
     */
    private String persuadeResult = "";

    private View bgView;
    private View failDim;
    private View bubbleView;
    private TextBox bubbleText;
    private View helpBtn;
    private View preBtn;
    private View persuadeBtn;
    private View starView;

    private TextView charText;
    private View charMiniView;
    private View failMood;

    private TextBox tvResultTextBox;
    private TextBox tvResultBubble;

	/* group*/
    private ButtonGroup menuGroup;
    private ButtonGroup resultGroup;

	/** 팝업 */
    GageHelpPop helpPopView;

	/* 타이틀 */
    private TextView title;
    private View titleView;
    private DragonCharView charView;

    private View gegeBoxBackView;
    private View gageBoxView;
    private View gageView;
    private View gageBottomView;
    private View gageIncreaseView;
    private View gageEventIcon;
    /**
     * Particles that run along the bar; createParticle builds them once and they are shown only
     * while the gauge is at 10 or more.
     */
    public ArrayList<GageParticle> particleArray;

    /**
     * True while updateGage is animating the bar; touch and key input are ignored until it clears.
     */
    boolean bGageUpdate = false;
    boolean bGageParticleUpdate = false;

    int resGageCnt = 0;
    int resGageBlockCnt = 0;
    /**
     * These two hold Y positions, not heights: the bar top before the change and the top it must
     * reach, and updateGage steps preGageHeight toward resGageHeight one pixel at a time.
     */
    int preGageHeight = 0;
    int resGageHeight = 0;
    /**
     * Records what setParticleVisible last applied, so a repeat call with the same value returns
     * early.
     */
    public boolean bParticleVisible = false;

    /* 딜레이 */
    private int delayCnt = 0;

    private TextView resultTitle;
    private View resultBubble;
    private View resultTextBox;
    private View resultOkBtn;
    private View resultTeamBtn;

    /**
     * Result overlay views made in createResult; all start hidden and endResult hides them again.
     */
    ArrayList<View> resultViewList;
    /**
     * Set by resultAni; while true the next gauge update drains the bar to empty instead of
     * growing it, and setGageBar leaves the bar height alone.
     */
    private boolean isResultSuccess = false;

    /**
     * Multiplier for the next gauge rise, taken from the server's multi field; it picks the
     * increase badge and fills $n in the gauge message.
     */
    private int gageIncrease = 1;

    /**
     * curMove goes up by 2 per tick against this limit, so each slide lasts 150 / 2 = 75 ticks and
     * moves views 75 * 15 = 1125 pixels.
     */
    int moveDis = 150;
    int viewMoveSpeed = 15;
    int curMove = 0;
    /**
     * While moving out, the up list goes to lower Y, the down list to higher Y, the right list to
     * lower X and the left list to higher X; restore applies the opposite steps the same number of
     * times, so every view returns to its start.
     */
    private ArrayList<View> upMoveViewList;
    private ArrayList<View> downMoveViewList;
    private ArrayList<View> rightMoveViewList;
    private ArrayList<View> leftMoveViewList;

    boolean bMoveView = false;
    /**
     * One of stay, move or restore; only move and restore make updateMoveView act.
     */
    String moveState = "stay";

    public DragonTempleMenu(MainController mainController) {
        super(mainController);
        dirName = "32_dragon_temple";
    }

    @Override
    public void init(MenuParam menuParam) {
        // Most per-visit state is reset here, so opening the menu again starts from a still scene
        // with buttons enabled and no pending success.
        super.init(menuParam);
        particleArray = new ArrayList<GageParticle>();

        upMoveViewList = new ArrayList<View>();
        downMoveViewList = new ArrayList<View>();
        rightMoveViewList = new ArrayList<View>();
        leftMoveViewList = new ArrayList<View>();
        resultViewList = new ArrayList<View>();

        bGageUpdate = false;
        bGageParticleUpdate = false;

        isResultSuccess = false;
        bParticleVisible = false;
        resGageCnt = 0;
        resGageBlockCnt = 0;
        preGageHeight = 0;
        resGageHeight = 0;
        curMove = 0;
        moveState = "stay";
        bMoveView = false;
        setBtnAct(true);

        // Called before the create steps; createGage, setGageUpdate, startPersuade and
        // updateEventIcon all compare serverController.event_dragon_gage with yes.
        serverController.eventDragonGage();

        // Build order matters: createGage needs the bar before createParticle reads its bounds,
        // and the move lists below need views from every create step and from createUserView.
        createBackGround();
        createBase();
        createBtn();
        createGage();
        createResult();
        createHelpPop();

        createUserView();
        // The profile and growth parts of the shared user view are hidden on this screen;
        // growthView may be null, so it is checked first.
        userView.bgProfile.setVisible(false);
        if(userView.growthView != null) {
            userView.growthView.setVisible(false);
        }

        upMoveViewList.add(userView);
        upMoveViewList.add(titleView);
        upMoveViewList.add(title);

        downMoveViewList.add(preBtn);
        downMoveViewList.add(persuadeBtn);
        downMoveViewList.add(helpBtn);

        rightMoveViewList.add(starView);
        rightMoveViewList.add(charText);

        leftMoveViewList.add(gegeBoxBackView);
        leftMoveViewList.add(gageBoxView);
        leftMoveViewList.add(gageView);
        leftMoveViewList.add(gageBottomView);
        leftMoveViewList.add(gageText);
    }

    public void createBackGround() {
        // 배경
        bgView = new View("bdtemple_bg.jpg", 0, 0, 1280, 720, mainController);
        addDraw(bgView);
    }

    public void createBase() {
        // 실패 시 배경 딤
        failDim = new View("bdtemple_result_fail_dim.png", 0,0,1280, 499, mainController);
        failDim.setVisible(false);
        addDraw(failDim);

        // 아이콘
        titleView = new View("bdtemple_titleicon.png", 25 , 8, 62, 62, mainController);
        addDraw(titleView);

        // 제목 글자
        title = new TextView(97 , 8, 544, 62, mainController);
        title.setBorder(4, Color.BLACK);
        title.setAlign(Paint.Align.LEFT);
        title.setText(R.string.main_dragon_temple_title, 40, "#ffffff", Define.isKR() ? 0 : -2);
        addDraw(title);

        // 드래곤 이미지 뷰
        charView = new DragonCharView(-67, 63, 535, 574, mainController);
        // wait is the idle pose; endResult sets it again after each result.
        charView.setState("wait");
        addDrawAndUpdate(charView);

        // 드래곤 이름 뷰
        charText = new TextView(132, 625, 243, 35, mainController);
        charText.setText(R.string.dragon_char_name, 25, "#ffffff", Define.isKR() ? 0 : -2);
        addDraw(charText);

        // 드래곤 말풍선
        bubbleView = new View("bdtemple_chpop.png", 381,128,520, 164, mainController);
        addDraw(bubbleView);
        bubbleText = new TextBox(3, 11, 514, 135, mainController);
        bubbleText.setText(R.string.dragon_bubble_text, 28, "#363636");
        bubbleView.addView(bubbleText);

        // 별
        starView = new View("bdtemple_chstar8.png",194,592, 119, 35, mainController);
        addDraw(starView);

        // This description box shows the default text now; updateMoveView and resultAni reuse it
        // for the gauge and success messages.
        centerDesView = new CenterDesView("bdtemple_txtbox1.png", 395, 404, 558, 109, mainController, this);
        addDrawAndUpdate(centerDesView);
        centerDesView.setDesViewVirtualPosition(-1, -1, false);
        centerDesView.setStart(resources.getString(R.string.dragon_des_text), false);
    }

    public void createBtn() {
        // 이전버튼
        preBtn = new View("bdtemple_backbt.png", 433 , 586, 85, 86, mainController);
        preBtn.setFocusBorder("bdtemple_backbt_f.png", -5, -5, 95, 96);
        preBtn.setSelectAni(true);
        preBtn.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });
        addTouch(preBtn);
        addDraw(preBtn);

        // 도움말버튼
        helpBtn = new View("bdtemple_helpbt.png", 829 , 586, 85, 86, mainController);
        helpBtn.setFocusBorder("bdtemple_backbt_f.png", -5, -5, 95, 96);
        helpBtn.setSelectAni(true);
        helpBtn.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                menuController.showPop(helpPopView);
            }
        });
        addTouch(helpBtn);
        addDraw(helpBtn);

        // 설득버튼
        persuadeBtn = new View("bdtemple_persuadebt.png", 542 , 566, 263, 116, mainController);
        persuadeBtn.setFocusBorder("bdtemple_persuadebt_f.png", -5, -5, 273, 126);
        persuadeBtn.setSelectAni(true);
        persuadeBtn.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                // Checked before the cost pop appears, since a success adds one character and the
                // storage needs room for it.
                if(isFullStorage()) {
                    activity.showToast(R.string.gacha_msg_char_full);
                }else {
                    showCloudPop();
                }
            }
        });
        addTouch(persuadeBtn);

        TextView player_name = new TextView(3, 8, 257, 51, mainController);
        player_name.setBorder(4, Color.parseColor("#5d261a") );
        player_name.setText(R.string.persuade_text, 35, "#fff595");
        persuadeBtn.addView(player_name);

        TextView player_level = new TextView(110, 57, 96, 47, mainController);
        player_level.setBorder(4, Color.parseColor("#5d261a") );
        // The label shows the same Define.dragonTempleCloud cost that showCloudPop asks for and
        // spendCloud takes.
        player_level.setText(String.valueOf(Define.dragonTempleCloud), 40);
        persuadeBtn.addView(player_level);
        addDraw(persuadeBtn);

        // 버튼 핸들러 설정
        View[][] btnArray = {
                {preBtn, persuadeBtn, helpBtn},
        };
        // A single row of three buttons; focus starts on persuade in the middle.
        menuGroup = btnHandler.createGroup(btnArray);
        menuGroup.setCur(persuadeBtn);
        focusOn(menuGroup.getCur());
    }

    public void createGage() {
        float BAR_WIDTH            = 50;
        float BAR_HEIGHT         = 28;

        // The bar starts at (1075, 546) with height 28, so its bottom sits at 574, the line both
        // gauge animations keep it anchored to; at 140 points its top would be 574 - 420 = 154.
        float BAR_X                = 1038;
        float BAR_MAX_X         = 1075;
        float BAR_Y                = 132;
        float BAR_MAX_Y         = 546;

        // Gage Box Back
        gegeBoxBackView = new View("bdtemple_gbox_back.png", BAR_X, BAR_Y, 124, 486, mainController);
        addDraw(gegeBoxBackView);

        // Gage Max Value Box
        gageView = new View("bdtemple_gbox_gauge.jpg", BAR_MAX_X, BAR_MAX_Y, (int)BAR_WIDTH, (int)BAR_HEIGHT, mainController);
        addDraw(gageView);
        View gage_top = new View("bdtemple_gbox_gauge_top1.png",-1,-5,52,13, mainController);
        gageView.addView(gage_top);
        // Gage Max Bottom Box
        gageBottomView = new View("bdtemple_gbox_gauge_bottom.png", BAR_MAX_X, BAR_MAX_Y, (int)BAR_WIDTH, 8, mainController);
        addDraw(gageBottomView);

        // The box frame carries gageText as a child, so setGageBar can update the count label
        // before the frame is drawn.
        gageBoxView = new View("bdtemple_gbox.png", BAR_X, BAR_Y, 124, 486, mainController);

        // Gage Text
        gageText = new TextView(10, 444, 104, 33, mainController);
        gageText.setBorder(3, Color.parseColor("#1f1f1f"));
        gageText.setText("0/140", 17, "#a5fffc");
        gageBoxView.addView(gageText);

        // Loads the saved gauge with GET. Example: 37 points gives block 3 and remainder 7, height
        // 28 + 84 + 19.6 cast to 131, and since isNew is true the top moves to 546 - 131 + 28 =
        // 443.
        setDragonInfo(serverController.updateTempleDragon(0, "GET"));
        setGageBar(dragonInfo.gage, true);
        // Particles are made after setGageBar so their count and positions use the loaded gauge;
        // setGageBar's own setParticleVisible call returns early here because the list is still
        // empty.
        createParticle();

        // Registered for drawing after the bar and the particles.
        addDraw(gageBoxView);

        // Gage increase View
        gageIncreaseView = new View(gageView.virtualX + 39, gageView.virtualY - 68, 130, 97, mainController);
        addDraw(gageIncreaseView);
        gageIncreaseView.setVisible(false);

        // The event icon exists only when the event flag is yes at build time, and every later use
        // checks the same flag first.
        if(serverController.event_dragon_gage.equals("yes")){
            String str = "event_4gauge_guaranteed_icon1.png";
            if(!Define.isKR()){
                str = "event_4gauge_guaranteed_icon1_en.png";
            }
            gageEventIcon = new View(str, 1026, 66, 152, 120, mainController);
            addDraw(gageEventIcon);
        }
    }

    /**
     * Stacks five text buttons right of the gauge box; each forces persuadeResult, the first four
     * also set the multiplier to 1, 2, 4 or 10, and each shows a toast.
     */
    public void createTestGage() {
        TextView increase_1 = new TextView(gageBoxView.virtualRight, gageBoxView.virtualY, 90, 22, mainController);
        increase_1.setAct(new Act(){
            @Override
            public void run() {
                super.run();

                setResult("FAIL");
                setGageIncreaseMulti(1);
                activity.showToast("배율 1배 적용");
            }
        });
        increase_1.setBorder(2, Color.BLACK);
        increase_1.setText("X1", 15, false);
        addTouch(increase_1);
        addDraw(increase_1);

        TextView increase_2 = new TextView(gageBoxView.virtualRight, increase_1.virtualBottom, 90, 22, mainController);
        increase_2.setAct(new Act(){
            @Override
            public void run() {
                super.run();

                setResult("FAIL");
                setGageIncreaseMulti(2);
                activity.showToast("배율 2배 적용");
            }
        });
        increase_2.setBorder(2, Color.BLACK);
        increase_2.setText("X2", 15, false);
        addTouch(increase_2);
        addDraw(increase_2);

        TextView increase_4 = new TextView(gageBoxView.virtualRight, increase_2.virtualBottom, 90, 22, mainController);
        increase_4.setAct(new Act(){
            @Override
            public void run() {
                super.run();

                setResult("FAIL");
                setGageIncreaseMulti(4);
                activity.showToast("배율 4배 적용");
            }
        });
        increase_4.setBorder(2, Color.BLACK);
        increase_4.setText("X4", 15, false);
        addTouch(increase_4);
        addDraw(increase_4);

        TextView increase_6 = new TextView(gageBoxView.virtualRight, increase_4.virtualBottom, 90, 22, mainController);
        increase_6.setAct(new Act(){
            @Override
            public void run() {
                super.run();

                setResult("FAIL");
                setGageIncreaseMulti(10);
                activity.showToast("배율 10배 적용");
            }
        });
        increase_6.setBorder(2, Color.BLACK);
        increase_6.setText("X10", 15, false);
        addTouch(increase_6);
        addDraw(increase_6);

        TextView increase_5 = new TextView(gageBoxView.virtualRight, increase_6.virtualBottom, 90, 22, mainController);
        increase_5.setAct(new Act(){
            @Override
            public void run() {
                super.run();

                setResult("SUCCESS");
                activity.showToast("성공 강제 적용");
            }
        });
        increase_5.setBorder(2, Color.BLACK);
        increase_5.setText("SUCCESS", 15, false);
        addTouch(increase_5);
        addDraw(increase_5);
    }

    public void setResult(String result) {
        persuadeResult = result;
    }

    /**
     * Only multipliers 0, 1, 2, 4 and 10 start a gauge update. Any other value returns
     * with the gauge and the increase view unchanged.
     */
    public void setIncreaseGage(int increase) {
        boolean enable = (increase == 0) ||
                (increase == 1) ||
                (increase == 2) ||
                (increase == 4) ||
                (increase == 10);

        if(!enable) {
            return;
        }

        setGageUpdate(increase);
    }

    /**
     * Prepares one animated gauge change toward dragonInfo.gage, or 0 after a success, and lets
     * updateGage play it over the following frames.
     */
    public void setGageUpdate(int increase) {
        resGageCnt = 0;
        preGageHeight = 0;
        resGageHeight = 0;

        resGageCnt = getGageCnt() + increase;
        // Top Y the bar would need before resizing, computed from its current height.
        preGageHeight = (int)(gageView.virtualY - gageView.virtualHeight + oneBlockPixel);

        // The target is the server's gauge value, not gageCnt + increase.
        int _cnt = dragonInfo.gage;

        if(isResultSuccess) {
            _cnt = 0;
        }

        // isNew is false, so only the height changes and the top stays where it is; the bar then
        // reaches below 574 until updateGage lifts it.
        setGageBar(_cnt, false);

        // Example: going from 37 to 38 points changes the height from 131 to 134, so resGageHeight
        // ends 3 below preGageHeight and updateGage takes 3 steps.
        resGageHeight = (int)(gageView.virtualY - gageView.virtualHeight + oneBlockPixel);

        // A success always animates the drain; a fail animates only when the bar grew, and the
        // increase badge is shown only on the fail path.
        if(isResultSuccess) {
            setParticleVisible(false);
            bGageUpdate = true;
        }else {
            if (preGageHeight > resGageHeight) {
                setParticleVisible(false);
                bGageUpdate = true;
            }
            setGageIncreaseView(increase);
        }
        // Brings back the event icon that startPersuade hid.
        if(serverController.event_dragon_gage.equals("yes")){
            gageEventIcon.setVisible(true);
        }
    }

    /**
     * 4 and 10 share the 4x badge; any other value, such as 0 which setIncreaseGage accepts, sets
     * an empty handle and still makes the view visible.
     */
    public void setGageIncreaseView(int increase) {
        String handle = "";
        switch (increase)
        {
            case 1:
                handle = "bdtemple_gbox_1gauge.png";
                break;
            case 2:
                handle = "bdtemple_gbox_2gauge.png";
                break;
            case 4:
            case 10:
                handle = "bdtemple_gbox_4gauge.png";
                break;
            default:
                break;
        }
        gageIncreaseView.setHandle(handle);
        gageIncreaseView.setVisible(true);
    }

    public void setGageIncreaseViewHide() {
        gageIncreaseView.setHandle(-1);
        gageIncreaseView.setVisible(false);
    }

    /**
     * Applies the value to every particle only when it changes; with an empty list it returns
     * without recording the state, so a later call can still apply it.
     */
    public void setParticleVisible(boolean isVisible) {
        if(bParticleVisible == isVisible) {
            return;
        }

        if(particleArray.isEmpty()) {
            return;
        }

        for(int i=0; i < particleArray.size(); i++) {
            particleArray.get(i).setVisible(isVisible);
        }

        bParticleVisible = isVisible;
    }

    public void setResultSuccess(boolean bSuccess) {
        isResultSuccess = bSuccess;
    }

    /**
     * Per-frame gauge step called from update; it does nothing unless setGageUpdate set
     * bGageUpdate.
     */
    public void updateGage() {
        if(!bGageUpdate) {
            return;
        }
        // Runs one step every second call: delayCnt 0 becomes 1 and returns, then 1 resets to 0
        // and the step runs.
        if(delayCnt < 1) {
            ++delayCnt;
            return;
        }else {
            delayCnt = 0;
        }

        // Drain after a success: each step moves the top down 4 pixels and, once the bottom is at
        // or below 574, takes 4 pixels off the height, until the bar is no taller than 28.
        if(isResultSuccess) {
            int _spd = 4;
            if(gageView.virtualHeight > oneBlockPixel) {
                gageView.setVirtualPositionY(gageView.virtualY + _spd);

                if(gageView.virtualBottom >= 574) {
                    gageView.setVirtualSize(50, gageView.virtualHeight - _spd);
                }
            }else {
                // Parks the badge 68 pixels above the final bar top.
                gageIncreaseView.setVirtualPositionY(gageView.virtualY - 68);
                bGageUpdate = false;
            }
        }else {
            // Grow: the bar top and the badge rise 1 pixel per step until preGageHeight reaches
            // resGageHeight, which brings the bottom back to 574.
            if (preGageHeight > resGageHeight) {
                gageView.setVirtualPositionY(gageView.virtualY - 1);
                gageIncreaseView.setVirtualPositionY(gageIncreaseView.virtualY - 1);
                --preGageHeight;
            } else {
                // When the rise ends, each particle gets the new bar top as its end Y, and the
                // particles reappear if the gauge is 10 or more.
                for(int i=0; i < particleArray.size(); i++) {
                    particleArray.get(i).endY = (int)gageView.virtualTop;
                }
                if(getGageCnt() >= 10) {
                    setParticleVisible(true);
                }
                bGageUpdate = false;
            }
        }
    }

    public void setGageCnt(int cnt) {
        gageCnt = cnt;
    }

    public int getGageCnt() {
        return gageCnt;
    }

    public void setGageIncreaseMulti(int multi) {
        gageIncrease = multi;
    }

    public int getGageIncreaseMulti() {
        return gageIncrease;
    }

    /**
     * Sets gageCnt and the bar height from a point count: 28 pixels base, 28 for each full ten and
     * 2.8 for each remaining point, cast down to an int. Example: 45 gives 28 + 112 + 14 = 154.
     */
    public void setGageBar(int cnt, boolean isNew) {
        int block = cnt / 10;
        int minus = cnt %  10;

        setGageCnt(cnt);

        boolean bVisible = false;
        if(getGageCnt() >= 10) {
            bVisible = true;
        }
        bGageParticleUpdate = bVisible;
        setParticleVisible(bVisible);

        gageBlockCnt = block;
        // While a success is pending, the height is left for updateGage to shrink.
        if(!isResultSuccess) {
            gageView.setVirtualSize(50, (int) (oneBlockPixel + ((block * oneBlockPixel) + (minus * 2.8f))));
        }
        // Only createGage passes true, while the bar still has its start top of 546, so the new
        // top is 574 minus the height.
        if(isNew) {
            gageView.setVirtualPositionY(gageView.virtualY - gageView.virtualHeight + oneBlockPixel);
        }
        gageText.setText(cnt + "/140", 17, "#a5fffc");
    }

    public void createParticle() {
        // The count is 10 plus 2 per full ten, so 3 blocks give 16 particles; 2, 3 and 4 blocks
        // lower the maximum start size to 9, 10 and 12, and any other block count keeps 16.
        int parCnt = (gageBlockCnt * 2) + 10;
        int startMaxSize = 16;
        switch (gageBlockCnt) {
            case 4:
                startMaxSize = 12;
                break;
            case 3:
                startMaxSize = 10;
                break;
            case 2:
                startMaxSize = 9;
                break;
        }

        // Each particle starts below the bar's bottom by its own size, at the right edge, with a
        // random size and image, and heads toward the bar's left X and top Y; all start hidden.
        for(int i=0; i < parCnt; i++) {
            int width = UtilFunc.getRandom(7, startMaxSize);
            int img = UtilFunc.getRandom(1, 3);
            int x = (int)(gageView.virtualRight - width);
            int endX = (int)gageView.virtualX;

            float y = gageView.virtualBottom + width;
            int startY = (int)y;
            int endY = (int)gageView.virtualTop;

            GageParticleDesign gpd = new GageParticleDesign(width, img, endX, x, startY, endY , gageView);
            GageParticle gameParticle = new GageParticle(mainController, gpd, this);
            addDrawAndUpdate(gameParticle);
            gameParticle.setVisible(false);

            particleArray.add(gameParticle);
        }

        if(getGageCnt() >= 10) {
            setParticleVisible(true);
        }
    }

    /**
     * Copies the server result and multiplier into persuadeResult and gageIncrease; info must not
     * be null, as its fields are read at once.
     */
    public void setDragonInfo(DragonInfo info) {
        dragonInfo = info;
        setResult(dragonInfo.result);
        setGageIncreaseMulti(dragonInfo.multi);
    }

    /**
     * Ignored while a slide is running. Sends the current gauge with UPDATE and stores the reply,
     * then disables input and hides the bubble, description, particles and event icon before the
     * zoom starts.
     */
    public void startPersuade() {
        if(bMoveView) {
            return;
        }
        setFocusVisible(false);
        setDragonInfo(serverController.updateTempleDragon(getGageCnt(), "UPDATE"));
        setBtnAct(false);

        bubbleView.setVisible(false);
        centerDesView.desText.setVisible(false);
        centerDesView.setEnd();
        setParticleVisible(false);
        if(serverController.event_dragon_gage.equals("yes")){
            gageEventIcon.setVisible(false);
        }

        // Sets the state updateMoveView reads, so the edge views slide out over the next 75 ticks.
        moveState   = "move";
        bMoveView    = true;

        // The background pans to (-302, -251) and scales to 1.4 over a 400 duration; endPersuade's
        // animation runs these values back.
        Animation moveAnimation = new Animation() {
            @Override
            public void setData() {
                duration         = 400;

                srcX             = bgView.virtualX;
                dstX             = -302;

                srcY             = bgView.virtualY;
                dstY             = -251;

                srcScale        = 1f;
                dstScale        = 1.4f;
            }
        };
        moveAnimation.setRestoreOri(false);
        moveAnimation.setTimeBase(false);
        bgView.setAnimation(moveAnimation);
        bgView.startAni(true);

        Animation charAnimation = new Animation() {
            @Override
            public void setData() {
                duration         = 400;

                srcX             = charView.virtualX;
                dstX             = 316;
            }
        };
        // When the dragon reaches x 316, its position is fixed there and startUpdateProgress is
        // called on it.
        charAnimation.setAniListener(new AniListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                charView.setVirtualPositionX(316);
                charView.startUpdateProgress();
            }
        });
        charAnimation.setRestoreOri(false);
        charAnimation.setTimeBase(false);
        charView.setAnimation(charAnimation);
        charView.startAni(true);
    }

    /**
     * Reverse of startPersuade: restore slides the edge views back, and both animations return the
     * background to the origin at scale 1 and the dragon to x -67, its createBase position. Does
     * nothing while a slide runs.
     */
    public void endPersuade() {
        if(bMoveView) {
            return;
        }
        setFocusVisible(false);

        moveState   = "restore";
        bMoveView   = true;

        Animation scaleAnimation = new Animation() {
            @Override
            public void setData() {
                duration         = 400;

                srcX             = bgView.virtualX;
                dstX             = 0;

                srcY             = bgView.virtualY;
                dstY             = 0;

                srcScale        = 1.4f;
                dstScale        = 1f;
            }
        };
        scaleAnimation.setAniListener(new AniListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // Size and position are set outright at the end, so the background ends at exactly
                // 1280 x 720 at the origin.
                bgView.setVirtualSize(1280, 720);
                bgView.setVirtualPosition(0, 0);
            }
        });
        scaleAnimation.setRestoreOri(false);
        scaleAnimation.setTimeBase(false);
        bgView.setAnimation(scaleAnimation);
        bgView.startAni(true);

        Animation charAnimation = new Animation() {
            @Override
            public void setData() {
                duration         = 400;

                srcX             = charView.virtualX;
                dstX             = -67;
            }
        };
        charAnimation.setAniListener(new AniListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                charView.setVirtualPositionX(-67);
            }
        });
        charAnimation.setRestoreOri(false);
        charAnimation.setTimeBase(false);
        charView.setAnimation(charAnimation);
        charView.startAni(true);
    }

    /**
     * Per-frame slide step called from update; it acts only while moveState is move or restore and
     * bMoveView is true.
     */
    public void updateMoveView() {
        if(moveState.equals("stay")) {
            return;
        }
        if(!bMoveView) {
            return;
        }
        // Each active tick clears bBtnAct; this method never sets it back.
        setBtnAct(false);

        if(moveState.equals("move")) {
            // 움직이고 놔둠
            if(curMove < moveDis) {
                for(int j=0; j < upMoveViewList.size(); j++) {
                    upMoveViewList.get(j).setVirtualPositionY(upMoveViewList.get(j).virtualY - viewMoveSpeed);
                }
                for(int j=0; j < downMoveViewList.size(); j++) {
                    downMoveViewList.get(j).setVirtualPositionY(downMoveViewList.get(j).virtualY + viewMoveSpeed);
                }
                for(int j=0; j < rightMoveViewList.size(); j++) {
                    rightMoveViewList.get(j).setVirtualPositionX(rightMoveViewList.get(j).virtualX - viewMoveSpeed);
                }
                for(int j=0; j < leftMoveViewList.size(); j++) {
                    leftMoveViewList.get(j).setVirtualPositionX(leftMoveViewList.get(j).virtualX + viewMoveSpeed);
                }

                // 2 per tick against moveDis 150 gives 75 ticks of 15 pixels each.
                curMove += 2;
            }else {
                // moveState stays move; with bMoveView false, later calls return early until
                // endPersuade sets restore.
                bMoveView = false;
                curMove = 0;
            }
        }

        if(moveState.equals("restore")) {
            if(curMove < moveDis) {
                for(int j=0; j < upMoveViewList.size(); j++) {
                    upMoveViewList.get(j).setVirtualPositionY(upMoveViewList.get(j).virtualY + viewMoveSpeed);
                }
                for(int j=0; j < downMoveViewList.size(); j++) {
                    downMoveViewList.get(j).setVirtualPositionY(downMoveViewList.get(j).virtualY - viewMoveSpeed);
                }
                for(int j=0; j < rightMoveViewList.size(); j++) {
                    rightMoveViewList.get(j).setVirtualPositionX(rightMoveViewList.get(j).virtualX + viewMoveSpeed);
                }
                for(int j=0; j < leftMoveViewList.size(); j++) {
                    leftMoveViewList.get(j).setVirtualPositionX(leftMoveViewList.get(j).virtualX - viewMoveSpeed);
                }

                curMove += 2;
            }else {
                bMoveView = false;
                curMove = 0;

                // Once the views are back, the bubble reappears and the gauge animation starts
                // with the server's multiplier.
                bubbleView.setVisible(true);
                setIncreaseGage(getGageIncreaseMulti());

                if(!isResultSuccess) {
                    // Example with multiplier 4: $n becomes 4 and, since 4 is greater than 1,
                    // every period in the message becomes an exclamation mark.
                    String str = mainController.resources.getString(R.string.gage_increase_text);
                    str = str.replace("$n", String.valueOf(getGageIncreaseMulti()));
                    if(getGageIncreaseMulti() > 1) {
                        str = str.replace(".", "!");
                    }
                    centerDesView.setDesViewVirtualPosition(-1, -1, false);
                    centerDesView.setStart(str, true);
                }else {
                    // After a success the default description is shown again, unless the box is
                    // already showing.
                    if(!centerDesView.isShow) {
                        centerDesView.setDesViewVirtualPosition(-1, -1, false);
                        centerDesView.setStart(resources.getString(R.string.dragon_des_text), false);
                    }
                }
                // Returns key focus to the main button row.
                setButtonGroup(menuGroup);
            }
        }
    }

    /**
     * Builds the result overlay, all hidden until resultAni shows it; its two buttons form their
     * own focus group.
     */
    public void createResult() {
        // 결과 말풍선
        resultTextBox = new View("bdtemple_result_fail_txtbox.png", 0, 111, 511, 110, mainController);

        tvResultTextBox = new TextBox(109, 8, 322, 102, mainController);
        tvResultTextBox.setBorder(3, Color.BLACK);
        tvResultTextBox.setAlign(Paint.Align.LEFT);
        resultTextBox.addView(tvResultTextBox);

        charMiniView = new View("bdtemple_result_minich.png", 35,-33,67,68, mainController);
        resultTextBox.addView(charMiniView);

        failMood = new View("bdtemple_result_fail_chmood.png", 443, 18, 96, 302, mainController);

        // 오른쪽 결과 말풍선
        resultBubble = new View("bdtemple_result_pop.png", 766,168,311, 201, mainController);
        tvResultBubble = new TextBox(56, 33, 230, 151, mainController);
        tvResultBubble.setLineMargin(1f);
        resultBubble.addView(tvResultBubble);

        // 타이틀
        resultTitle = new TextView(422, 16, 436, 61, mainController);
        resultTitle.setBorder(3, Color.BLACK);

        // 버튼
        resultOkBtn = new View("bdtemple_okbt.png", 430, 623, 180, 80, mainController);
        resultOkBtn.setFocusBorder("bdtemple_okbt_f.png", -5, -5, 190, 90);
        TextView resultOkText = new TextView(0, 0, 180, 80, mainController);
        resultOkText.setBorder(4, Color.parseColor("#5d261a") );
        resultOkText.setText(R.string.str_pop_ok, 35, "#fff595");
        resultOkBtn.addView(resultOkText);
        resultOkBtn.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                // endResult hides the overlay before endPersuade starts the restore slide.
                endResult();
                endPersuade();
            }
        });
        addTouch(resultOkBtn);

        resultTeamBtn = new View("bdtemple_okbt.png", 670, 623, 180, 80, mainController);
        resultTeamBtn.setFocusBorder("bdtemple_okbt_f.png", -5, -5, 190, 90);
        TextView resultTeamText = new TextView(0, 0, 180, 80, mainController);
        resultTeamText.setBorder(4, Color.parseColor("#5d261a"));
        resultTeamText.setText(R.string.cloudGarden_btn_team, Define.isKR() ? 33 : 22, "#fff595");
        resultTeamBtn.addView(resultTeamText);
        resultTeamBtn.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                // Leaves this menu and opens the team menu.
                menuController.startMenu(thisMenu, menuController.teamMenu, null);
            }
        });
        addTouch(resultTeamBtn);


        resultViewList.add(resultTextBox);
        resultViewList.add(failMood);

        resultViewList.add(resultBubble);

        resultViewList.add(resultTitle);
        resultViewList.add(resultOkBtn);
        resultViewList.add(resultTeamBtn);

        // Each result view is registered for drawing and then hidden.
        for(int i=0; i < resultViewList.size(); i++) {
            addDraw(resultViewList.get(i));
            resultViewList.get(i).setVisible(false);
        }
        View[][] btnArray = {
                {resultOkBtn, resultTeamBtn},
        };
        resultGroup = btnHandler.createGroup(btnArray);
        resultGroup.setCur(resultOkBtn);
    }

    /**
     * Ends the description if it is showing, hides the whole overlay and dim, and returns the
     * dragon to its idle pose.
     */
    public void endResult() {
        if(centerDesView.isShow) {
            centerDesView.setEnd();
        }

        for(int i=0; i < resultViewList.size(); i++) {
            resultViewList.get(i).setVisible(false);
        }
        failDim.setVisible(false);
        charView.setState("wait");
    }

    /**
     * Shows the result held in persuadeResult, treating an empty value as FAIL, and sets the
     * dragon's state to that same string.
     */
    public void resultAni() {
        String style = persuadeResult;
        if(persuadeResult.isEmpty()) {
            style = "FAIL";
        }
        setBtnAct(true);
        resultTitle.setText(R.string.level_board_title, 40);
        resultTitle.setVisible(true);
        resultOkBtn.setVisible(true);
        resultTeamBtn.setVisible(true);
        charView.setState(style);
        // Moves key focus to the OK and team row.
        setButtonGroup(resultGroup);

        if(style.equals("SUCCESS")) {
            // Setting this makes the gauge update after the restore slide drain the bar to 0.
            setResultSuccess(true);
            resultTextBox.setHandle("bdtemple_result_success_txtbox.png");
            tvResultBubble.setText(R.string.persuade_success, Define.isKR() ? 50 : 33, "#c33200");
            tvResultTextBox.setText(R.string.persuade_bubble_text_01, Define.isKR() ? 23 : 18, "#ffffff");

            // The reward character is added to the user data and saved here, right when the success
            // is shown.
            insertChar();

            String str = mainController.resources.getString(R.string.persuade_success_center_des);
            // The success message uses its own position, passed with the flag set to true.
            centerDesView.setDesViewVirtualPosition(361, 404, true);
            centerDesView.setStart(str, false, true, "#fff595");
        }else if(style.equals("FAIL")) {
            // Clearing the flag lets the next gauge update grow the bar again.
            setResultSuccess(false);
            resultTextBox.setHandle("bdtemple_result_fail_txtbox.png");
            tvResultBubble.setText(R.string.persuade_fail, Define.isKR() ? 50 : 33, "#363636");
            tvResultTextBox.setText(R.string.dragon_bubble_text, Define.isKR() ? 23 : 18, "#ffffff");

            Animation failAnimation = new Animation() {
                @Override
                public void setData() {
                    // setData also makes failDim visible, so the dim appears together with its
                    // fade from alpha 0 to 1.
                    failDim.setVisible(true);
                    duration         = 400;

                    srcAlpha        = 0f;
                    dstAlpha        = 1f;
                }
            };
            failAnimation.setRestoreOri(false);
            failAnimation.setTimeBase(false);
            failDim.setAnimation(failAnimation);
            failDim.startAni(true);

            // The mood view fades in and drops from Y 18 to 48.
            Animation moodAnimation = new Animation() {
                @Override
                public void setData() {
                    failMood.setVisible(true);
                    duration         = 400;

                    srcAlpha        = 0f;
                    dstAlpha        = 1f;

                    srcY            = 18;
                    dstY            = 48;
                }
            };
            moodAnimation.setRestoreOri(false);
            moodAnimation.setTimeBase(false);
            failMood.setAnimation(moodAnimation);
            failMood.startAni(true);
        }

        // This part runs for any style; if persuadeResult is neither SUCCESS nor FAIL, the bubble
        // and text box keep their previous text and image.
        Animation resultAnimation = new Animation() {
            @Override
            public void setData() {
                resultBubble.setVisible(true);
                duration         = 400;

                srcScale        = 0.3f;
                dstScale        = 1f;
            }
        };
        resultAnimation.setRestoreOri(false);
        resultAnimation.setTimeBase(false);
        resultBubble.setAnimation(resultAnimation);
        resultBubble.startAni(true);

        Animation textAnimation = new Animation() {
            @Override
            public void setData() {
                resultTextBox.setVisible(true);
                duration         = 400;

                srcScale        = 0.5f;
                dstScale        = 1f;

                // The text box slides in from 50 pixels left of its place while growing from half
                // size.
                srcX            = resultTextBox.virtualX - 50;
                dstX            = resultTextBox.virtualX;
            }
        };
        textAnimation.setRestoreOri(false);
        textAnimation.setTimeBase(false);
        resultTextBox.setAnimation(textAnimation);
        resultTextBox.startAni(true);

        setBtnAct(true);
    }

    /**
     * Adds the character design at index 95 to the user's list and saves the user data with a log
     * label; a NetworkError from the save is printed and not passed on, so resultAni continues.
     */
    public void insertChar() {
        CharDesign design = Define.charDesigns.get(95);
        ServerController.userInfo.addChar(design);
        try {
            serverController.updateUserData("청룡 설득 성공");
        } catch (NetworkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the Korean or the _en help image; the help button shows this pop.
     */
    public void createHelpPop() {
        String imgName = "bdtemple_help.png";
        if(!Define.isKR()) {
            imgName = "bdtemple_help_en.png";
        }
        helpPopView = new GageHelpPop(imgName, 0, 0, 1280, 720, mainController);
    }

    public void showCloudPop() {
        // Any earlier pop is destroyed first, so one confirmation pop exists at a time.
        if(cloudPop != null) {
            cloudPop.destroy();
        }

        cloudPop = new TempleCloudSpendPop("bdtemple_pop_bg.png", 339, 145, 602, 438, mainController);
        cloudPop.setValue(Define.dragonTempleCloud);

        TextView title = new TextView(17, 28, 568, 61, mainController);
        title.setBorder(4, Color.parseColor("#5d261a"));
        title.setText(R.string.persuade_text, 40, "#fff595");
        cloudPop.addView(title);

        TextBox desc = new TextBox(17, 108, 568, 102, mainController);
        desc.setText(R.string.spend_cloud_pop_des, 33, "#272727");
        cloudPop.addView(desc);


        // OK spends the cost and starts the persuade only if the spend succeeded; a NetworkError
        // shows the network error screen instead.
        PopAct act1 = new PopAct(mainController) {
            public void run() {
                super.run();

                try {
                    if(!spendCloud(Define.dragonTempleCloud)) {
                        return;
                    }
                    startPersuade();
                } catch (NetworkError networkError) {
                    menuController.showNetworkError(true, networkError.getMessage());
                }
            }
        };
        cloudPop.setOk(act1);

        // Cancel does nothing beyond the base PopAct behaviour.
        PopAct act2 = new PopAct(mainController) {
            public void run() {
                super.run();
            }
        };
        cloudPop.setCancel(act2);

        menuController.showPop(cloudPop);
    }

    /**
     * Returns false and shows a message when the user cannot pay; otherwise deducts the cloud
     * amount with a log note and returns true.
     */
    public boolean spendCloud(long cloud) throws NetworkError {
        boolean result = true;
        if( !ServerController.userInfo.enableMinusCloud(cloud)) {
            menuController.showMessage(R.string.cloud_not_enough);
            result = false;
        }else {
            ServerController.userInfo.decreaseCloud(cloud, "청룡 설득 : 구름조각 "+cloud+" 소모");
        }
        return result;
    }

    /**
     * Full when one more character would exceed the storage upgrade limit. Example: limit 30 with
     * 30 characters gives 31 > 30, so full; with 29 characters it gives 30, not full.
     */
    public boolean isFullStorage() {
        boolean result = false;

        int limit = ServerController.userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_STORE_MAX);
        int curCharCnt = ServerController.userInfo.data02.charList.size() + 1;

        if(curCharCnt > limit){
            result = true;
        }

        return result;
    }

    public void setBtnAct(boolean enable) {
        bBtnAct = enable;
    }

    @Override
    public View onTouch(TouchEvent touchEvent) {
        // Touches are not passed to the base handler while a slide, disabled buttons or the gauge
        // animation is active.
        if (bMoveView) {
            return null;
        } else if (!bBtnAct) {
            return null;
        } else if(bGageUpdate) {
            return null;
        }
        return super.onTouch(touchEvent);
    }

    @Override
    public void update() {
        // Order each frame: base update, gauge step, slide step, then the event icon.
        super.update();
        updateGage();
        updateMoveView();
        updateEventIcon();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        super.draw(mvpMatrix);
        // Focus is drawn after the base draw.
        drawFocus();
    }

    @Override
    public void check() {
        super.check();
    }

    @Override
    public boolean setOnBack() {
        // The hidden back button gets its startPrev action only when nothing is moving and buttons
        // are enabled; false is returned either way.
        if(!bMoveView && bBtnAct) {
            btnHiddenBack.setAct(new Act() {
                @Override
                public void run() {
                    super.run();

                    startPrev();

                }
            });
        }
        return false;
    }

    @Override
    public void loadTextures() {
        super.loadTextures();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event)
    {
        Log.i("KeyListener", "keyCode" + keyCode);

        // Same input gate as onTouch.
        if(bMoveView) {
            return;
        }else if(!bBtnAct) {
            return;
        }else if(bGageUpdate) {
            return;
        }

        // OK selects, the arrows move within the current group, BACK fires the hidden back button
        // and EXIT shows the finish screen; the colour keys do nothing.
        if (Define.curKeyMap.OK == keyCode) {
            btnHandler.select();
        }else if (Define.curKeyMap.UP == keyCode){
            btnHandler.up();
        }else if (Define.curKeyMap.DOWN == keyCode){
            btnHandler.down();
        }else if (Define.curKeyMap.LEFT == keyCode){
            btnHandler.left();
        }else if (Define.curKeyMap.RIGHT == keyCode){
            btnHandler.right();
        }else if (Define.curKeyMap.RED == keyCode){

        }else if (Define.curKeyMap.GREEN == keyCode){

        }else if (Define.curKeyMap.YELLOW == keyCode){

        }else if (Define.curKeyMap.BLUE == keyCode){

        }else if (Define.curKeyMap.BACK == keyCode){
            btnHiddenBack.activate();
        }else if (Define.curKeyMap.EXIT == keyCode){
            menuController.showFinish();
        }
    }

    /**
     * Makes the group current, focuses its current button and shows the focus frame.
     */
    public void setButtonGroup(ButtonGroup group){
        btnHandler.setCurGroup(group);
        focusOn(group.getCur());
        setFocusVisible(true);
    }

    /**
     * Frame counter for the event icon's blink, cycling from 1 up to 60.
     */
    int cnt = 0;
    String str;

    /**
     * While the event flag is yes, shows image 1 for counts 1 to 29 and image 2 for 30 to 60,
     * resetting at 60, so the icon switches about every 30 updates; the _en images are used
     * outside Korean.
     */
    public void updateEventIcon(){
        if(serverController.event_dragon_gage.equals("yes")){
            ++cnt;
            if(cnt < 30){
                str = "event_4gauge_guaranteed_icon1.png";
                if(!Define.isKR()){
                    str = "event_4gauge_guaranteed_icon1_en.png";
                }
                gageEventIcon.setHandle(str);
            }else{
                str = "event_4gauge_guaranteed_icon2.png";
                if(!Define.isKR()){
                    str = "event_4gauge_guaranteed_icon2_en.png";
                }
                gageEventIcon.setHandle(str);
            }
            if(cnt >= 60){
                cnt = 0;
            }
        }
    }
}
