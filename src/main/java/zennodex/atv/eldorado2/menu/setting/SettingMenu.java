/*
 * Builds and runs the settings screen: a horizontal scroll of seven setting cards above a
 * Prev/Start button row, driven by remote-control keys or touch. init builds the background, then
 * the button row, then the card scroll, then the name-editing overlay, and this order matters
 * because each step uses fields set by the one before. Each card action stores the card's position
 * in preBtnIdx, and the next init replays that many right moves so focus comes back to the same
 * card. Toggle cards flip a value in serverController.userInfo.data01, update the card's ON/OFF
 * badge and push the user data, and a NetworkError is shown through menuController.
 */
package zennodex.atv.eldorado2.menu.setting;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.team.SpendPop;
import zennodex.rgui.FileHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.view.NoticeView;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class SettingMenu extends Menu {
    /**
     * Prev/Start row, built in createBtns and linked below the card group in createScroll.
     */
    public ButtonGroup menuBtnGroup;
    public View btnStart;
    public TextView btnPrev;
    /**
     * Full-screen dim shown with the name overlay; onKeyDown checks its visibility to block
     * left/right and to turn EXIT into a back action.
     */
    public RectView backDim;

    public ScrollView scrollView;
    public TextView nameBack;
    public TextView tvNameTip;

    public SettingView btnName;
    public SettingView btnBgm;
    public SettingView btnAuto;
    public SettingView btnHP;
    public SettingView btnReset;
    public SettingView btnNotice;
    public PopView resetPop;
    public NameController nameController;
    public View autoRemainView;
    public TextView tvRemainDays;
    /**
     * Time of the last auto-play countdown refresh in milliseconds; 0 means no refresh has
     * happened yet.
     */
    public long preTimeAuto;

    /**
     * Card data in scroll order; designs.indexOf(card.design) gives the value stored in preBtnIdx.
     */
    public ArrayList<SettingDesign> designs;
    public TextView btnTerms;
    public SettingView btnProb;
    public AutoPayPop autoPayPop;
    /**
     * Number of right moves init replays; Prev and Start set it back to 0 so the next visit starts
     * without moving.
     */
    public int preBtnIdx=0;

    public SettingMenu(MainController mainController) {
        super(mainController);
        dirName = "11_setting";
    }

    @Override
    public void init(MenuParam param)
    {
        super.init(param);

        // Must exist before createChangeName, which hands it the name box.
        nameController = new NameController(mainController);

        createBase();
        // createBtns runs before createScroll because createScroll links its group to
        // menuBtnGroup.
        createBtns();
        createScroll();

        createUserView();

        createChangeName();

        // Needs btnName, which createScroll assigns, so this comes after it.
        setName(serverController.userInfo.name);

        // Replays the last used card: for example, a preBtnIdx of 3 (auto play) gives three right
        // moves, and each move also scrolls the view so the newly focused card is visible.
        if(preBtnIdx != -1) {
            for(int i=0;i<preBtnIdx;i++) {
                btnHandler.right();
                scrollRight();
            }
        }
    }

    /**
     * Shows or hides the three overlay views together; backDim's visibility is the flag the key
     * handling relies on.
     */
    public void showNameView(boolean bVisible)
    {
        backDim.setVisible(bVisible);
        nameBack.setVisible(bVisible);
        tvNameTip.setVisible(bVisible);
    }

    public void createChangeName()
    {
        // The dim layer covers the whole 1280x720 screen and is hidden until the name overlay
        // opens.
        backDim = new RectView(0, 0, 1280, 720, mainController);
        backDim.setColor(Color.BLACK);
        backDim.setAlpha(0.8f);
        backDim.setVisible(false);
        backDim.setEnableDownEffect(false);
        backDim.setAct(new Act() {
            @Override
            public void run() {
                super.run();
            }
        });
        addTouch(backDim);

        nameBack = new TextView("st_namebox.png", 470, 100, 334, 65, mainController);
        nameBack.setVisible(false);
        // nameController builds its editing content on this box.
        nameController.createChangeName(nameBack);

        tvNameTip = new TextView(170, 175, 940, 34, mainController);
        tvNameTip.setVisible(false);
        tvNameTip.setTextColor("#fff000");
        String sTemp = resources.getString(R.string.setting_name_tip);
        // The "$n" placeholder in the tip takes the maximum name length; if Define.nameMaxLength
        // is 8, "$n" becomes "8".
        String sTip = sTemp.replace("$n", Define.nameMaxLength+"");
        tvNameTip.setText(sTip, 20);
    }

    /**
     * Writes the user name into the name card's description, replacing the body text that setData
     * put there.
     */
    public void setName(String sName)
    {
        btnName.setDes(sName);
    }

    public void createScroll()
    {
        // The order of these entries must match the order in which cards are taken out below
        // (name, music, HP bar, auto play, reset, notices, probabilities). The last argument is
        // the current switch value for toggle cards and null for action cards.
        designs = new ArrayList<>();
        designs.add(new SettingDesign(R.string.setting_item_title_01, "st_icon3.png", R.string.setting_item_body_01, null));
        designs.add(new SettingDesign(R.string.setting_item_title_03, "st_icon5.png", R.string.setting_item_body_03, serverController.userInfo.data01.bgm));
        designs.add(new SettingDesign(R.string.setting_item_title_04, "st_icon6.png", R.string.setting_item_body_04, serverController.userInfo.data01.hpBar));
        designs.add(new SettingDesign(R.string.setting_item_title_07, "st_icon_autoplay.png", R.string.setting_item_body_07, serverController.userInfo.data01.autoOnOff));
        designs.add(new SettingDesign(R.string.setting_item_title_05, "st_icon7.png", R.string.setting_item_body_05, null));
        designs.add(new SettingDesign(R.string.setting_item_title_06, "st_icon8.png", R.string.setting_item_body_06, null));
        designs.add(new SettingDesign(R.string.setting_item_title_09, "st_icon10.png", R.string.setting_item_body_09, null));


        // One row holding all cards, so left/right move between cards and up/down lead to the
        // linked button row.
        View[][] viewMatrix = new View[1][designs.size()];

        float sx = 41;
        float sy = 187;
        // 1239 - 41 gives a visible width of 1198 pixels.
        int w = 1239-(int)sx;
        int h = 408;
        scrollView = new ScrollView(-1, sx, sy, w, h, mainController);
        // Cards are 289 wide on a 303 stride, which leaves a 14-pixel gap. The seventh card starts
        // at 303*6 = 1818, beyond the 1198 view, so it is reached only by scrolling.
        int x_interval = 303;
        int y_interval = 0;
        int realW = 289;
        scrollView.init(ScrollView.TYPE_SCROLL_HORIZONTAL, x_interval, y_interval, 4);
        for(int i=0; i<designs.size(); i++) {
            SettingDesign design = designs.get(i);
            SettingView item = new SettingView("st_bt.png", x_interval*i, 0, realW, h, mainController);
            item.setData(design);
            item.setSelectAni(true);
            viewMatrix[0][i] = item;
            scrollView.addItem(item);
        }

        ButtonGroup group = btnHandler.createGroup(viewMatrix);
        btnHandler.setCurGroup(group);
        focusOn(group.getCur());
        btnHandler.linkGroupVer(group, menuBtnGroup);
        // Copy of the scroll's item list, so removing from the front hands out cards in design
        // order without changing the scroll's own list.
        ArrayList<View> arHandler = (new ArrayList<View>(scrollView.itemList));
        btnName = (SettingView)arHandler.remove(0);
        btnName.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                nameController.showEditName();

                // After the action runs, the card's position in designs is recorded for the next
                // init.
                SettingView settingView = (SettingView) view;
                preBtnIdx = designs.indexOf(settingView.design);
            }
        });

        btnBgm = (SettingView)arHandler.remove(0);
        btnBgm.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                switchSound();

                SettingView settingView = (SettingView) view;
                preBtnIdx = designs.indexOf(settingView.design);
            }
        });
        btnHP = (SettingView)arHandler.remove(0);
        btnHP.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                switchHP();

                SettingView settingView = (SettingView) view;
                preBtnIdx = designs.indexOf(settingView.design);
            }
        });
        btnAuto = (SettingView)arHandler.remove(0);
        btnAuto.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();

                SettingView settingView = (SettingView) view;
                preBtnIdx = designs.indexOf(settingView.design);

                // If auto play has been bought, the setting toggles between "0" and "1" on the
                // server and the card is redrawn from userInfo's autoOnOff; otherwise the purchase
                // popup opens.
                if (mainController.accountHandler.bTvAuto) {
                    serverController.switchAuto(serverController.userInfo.data01.autoOnOff.equals("0") ? "1":"0");
                    switchAuto(serverController.userInfo.data01.autoOnOff);
                } else {
                    showAutoPop();
                }
            }
        });

        // Countdown badge placed 42 pixels above the auto card and attached as its upper focus
        // view; it stays hidden until updateAutoRemain shows it.
        autoRemainView = new View("st_datebox.png", 28, -42, 233, 60, mainController);
        tvRemainDays = new TextView(1, 1, 231, 43, mainController);
        autoRemainView.setVisible(false);
        tvRemainDays.setTextColor(210, 0,0);
        autoRemainView.addView(tvRemainDays);
        btnAuto.addUpperFocus(autoRemainView);

        btnReset = (SettingView)arHandler.remove(0);
        btnReset.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                showReset();

                SettingView settingView = (SettingView) view;
                preBtnIdx = designs.indexOf(settingView.design);
            }
        });

        btnNotice = (SettingView)arHandler.remove(0);
        btnNotice.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                showSimpleNotices();

                SettingView settingView = (SettingView) view;
                preBtnIdx = designs.indexOf(settingView.design);
            }
        });

        btnProb = (SettingView)arHandler.remove(0);
        btnProb.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                showProb();

                SettingView settingView = (SettingView) view;
                preBtnIdx = designs.indexOf(settingView.design);
            }
        });
    }

    /**
     * Opens the probability display, then pushes user data with a label. A network failure here is
     * only printed, so the display stays open.
     */
    public void showProb() {
        menuController.showProb("#p1");

        try {
            serverController.updateUserData("확률 확인");
        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        }
    }

    /**
     * Builds a new confirmation popup on each call. OK runs reset(), and Cancel only runs the base
     * popup action.
     */
    public void showReset()
    {
        int w = 563;
        int h = 350;
        int sx = 359;
        int sy = 185;
        resetPop = new PopView(sx, sy, w, h, mainController);
        resetPop.createCommon(true, resources.getString(R.string.str_pop_ok), resources.getString(R.string.str_pop_cancel));
        resetPop.setBody(R.string.setting_reset_body, 23);
        resetPop.body.setVirtualPositionY(75);

        PopAct ok = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                reset();
            }
        };
        resetPop.setOk(ok);
        PopAct cancel = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        };
        resetPop.setCancel(cancel);

        menuController.showPop(resetPop);
    }

    /**
     * Purchase popup for auto play; OK starts a billing purchase of Define.autoDesign.
     */
    public void showAutoPop()
    {
        autoPayPop = new AutoPayPop(238, 25, 804, 667, mainController);
        PopAct ok = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                mainController.billingManager.purchase(Define.autoDesign);
            }
        };
        autoPayPop.setOk(ok);
        PopAct cancel = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        };
        autoPayPop.setCancel(cancel);
        menuController.showPop(autoPayPop);
    }

    /**
     * With no notices a message is shown instead. Otherwise each notice is queued as a popup
     * numbered "i of n" (for three notices: 1, 2, 3 of 3) with its "no more" option hidden, and
     * showPop then opens the queue.
     */
    public void showSimpleNotices()
    {
        NoticeView noticeView;
        if(menuController.simpleList.isEmpty()) {
            menuController.showMessage(R.string.setting_empty_notice);
            return;
        }
        for(int i=0; i<menuController.simpleList.size(); i++) {
            noticeView = menuController.simpleList.get(i);
            menuController.mainMenu.noMoreNoticeNum = 0;
            noticeView.setNoticeNum(noticeView.notice, menuController.simpleList.size(), i + 1);
            noticeView.bNoMoreView(false);
            noticeView.bNoticeNum(true);
            menuController.addPop(noticeView);
        }

        menuController.showPop();
    }

    /**
     * The change is free when the current name equals the user id, and the new name is applied at
     * once. Otherwise a spend popup shows the cost, and its confirm action charges before
     * renaming.
     */
    public void showNameRuby(String name)
    {
        long needRuby = Define.getNameChangeRuby(mainController);
        if(serverController.userInfo.name.equals(serverController.userInfo.id)) {
            needRuby = 0;
        }

        if(needRuby == 0) {
            nameController.changeName(name);
            return;
        }

        int w = 563;
        int h = 350;
        int sx = 359;
        int sy = 185;
        SpendPop spendPop = new SpendPop(sx, sy, w, h, mainController);
        spendPop.setValue(needRuby);

        String title = resources.getString(R.string.setting_name_change_title);
        spendPop.setName(name);
        spendPop.setTitle(title);
        spendPop.setCostText(R.string.pop_need_ruby);
        spendPop.setImg("po_rubybar.png");

        PopAct ruby = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                try {
                    // The new name travels on the act's "name" tag; the charge is recomputed from
                    // Define.getNameChangeRuby.
                    String newName = (String)getTag("name");
                    long ruby = Define.getNameChangeRuby(mainController);
                    // false means the balance was too low; spendRuby has already shown the
                    // message, and the name stays unchanged.
                    boolean bResult = spendRuby(ruby);
                    if(!bResult) {
                        return;
                    }

                    nameController.changeName(newName);
                } catch (NetworkError networkError) {
                    menuController.showNetworkError(true, networkError.getMessage());
                }
            }
        };
        ruby.putTag("ruby", needRuby);
        ruby.putTag("name", name);
        spendPop.setOk(ruby);
        PopAct cancel = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        };
        spendPop.setCancel(cancel);
        menuController.showPop(spendPop);
    }



    /**
     * Returns true only if the balance can cover needRuby. In that case the local balance is
     * lowered first, then a negative amount is written to the server. A NetworkError from that
     * write propagates to the caller.
     */
    public boolean spendRuby(long needRuby) throws NetworkError
    {
        boolean bResult = false;
        boolean bValidateRuby = serverController.userInfo.enableMinusRuby(needRuby);
        if (!bValidateRuby) {
            menuController.showMessage(R.string.ruby_not_enough);
        } else {
            serverController.userInfo.decreaseRuby(needRuby);
            serverController.putUserPayRuby("이름변경", -needRuby);
            bResult = true;
        }
        return bResult;
    }

    /**
     * Wipes the account: backs up on the server, reinitialises userInfo while keeping id, phone
     * number and address, pushes it, then resets each server-side category in turn. A NetworkError
     * stops the sequence at that step and shows the error.
     */
    public void reset()
    {
        try {
            mainController.showProgressDialog();
            // reset Data
            serverController.putResetBackup();
            menuController.stageMenu.setPreStageNum(0);

            serverController.userInfo.initData(serverController.userInfo.id, serverController.userInfo.phoneNum, serverController.userInfo.addr);
            serverController.updateUserData("초기화");

            serverController.initRanking();
            serverController.resetBP();
            serverController.initPvp();
            serverController.initQuest();
            serverController.initHard();
            serverController.resetItem();
            serverController.resetPackage();
            serverController.resetRewardAll();
            serverController.resetShopPack();
            serverController.initRunCount();
            serverController.initEventAttendance();
            serverController.initCloudGarden();
            serverController.updateTowerDetailData("DELETE", null);

            serverController.initPaymentPackage();

            // menu
            mainController.fileHandler.deleteValue(FileHandler.PATH_NOTICE_NO_MORE);
            menuController.noticeViews = null;
            // Menus are rebuilt so they no longer hold state from before the reset.
            menuController.createMenu();

            serverController.curRunCnt = -1;

            // re-login
            mainController.accountHandler.checkId(serverController.userInfo.addr);

            mainController.hideProgressDialog();
        } catch (NetworkError networkError) {
            menuController.showNetworkError(true, networkError.getMessage());
        }
    }

    /**
     * Mode "0" shows OFF and any other value shows ON; the current autoOnOff value is then pushed
     * with an "Auto:" label.
     */
    public void switchAuto(String mode)
    {
        if(mode.equals("0")) {
            btnAuto.switchBtn(false);
        } else {
            btnAuto.switchBtn(true);
        }

        try {
            serverController.updateUserData("Auto:" + serverController.userInfo.data01.autoOnOff);

        } catch (NetworkError networkError) {
            menuController.showNetworkError(true, networkError.getMessage());
        }
    }

    /**
     * "1" means on and "2" means off. Any value other than "1" switches to on, so an unexpected
     * value becomes "1".
     */
    public void switchHP()
    {
        if(serverController.userInfo.data01.hpBar.equals("1")) {
            serverController.userInfo.data01.hpBar = "2";
            btnHP.switchBtn(false);

        } else {
            serverController.userInfo.data01.hpBar = "1";//on
            btnHP.switchBtn(true);
        }
        try {
            serverController.updateUserData("HP:" + serverController.userInfo.data01.hpBar);

        } catch (NetworkError networkError) {
            menuController.showNetworkError(true, networkError.getMessage());
        }
    }

    /**
     * Same toggle as switchHP, and it also stops the music or starts the common BGM so the sound
     * matches the new setting.
     */
    public void switchSound()
    {
        if(serverController.userInfo.data01.bgm.equals("1")) {
            serverController.userInfo.data01.bgm = "2";

            btnBgm.switchBtn(false);

            mainController.bgmController.stopBGM();

        } else {
            serverController.userInfo.data01.bgm = "1";//on

            btnBgm.switchBtn(true);

            mainController.bgmController.playBGM(Define.BGM_COMMON);
        }
        try {
            serverController.updateUserData("BGM:" + serverController.userInfo.data01.bgm);

        } catch (NetworkError networkError) {
            menuController.showNetworkError(true, networkError.getMessage());
        }
    }

    /**
     * Prev (x 418) and Start (x 646) sit side by side at y 630 and form a one-row, two-column
     * group. Both reset preBtnIdx before leaving.
     */
    public void createBtns()
    {
        btnPrev = new TextView("co_leftbt.png", 418, 630, 216, 71, mainController);
        btnPrev.setFocusBorder("co_leftbt_focus.png");
        btnPrev.setSelectAni(true);
        btnPrev.setAct(new Act(thisMenu)
        {
            @Override
            public void run() {
                super.run();
                preBtnIdx = 0;
                startPrev();
            }
        });
        TextView tvPrev = new TextView(56, 11, 144, 43, mainController);
        tvPrev.setBorder(5, Color.BLACK);
        tvPrev.setText(R.string.btn_prev, 26);
        btnPrev.addView(tvPrev);
        addDraw(btnPrev);
        addTouch(btnPrev);

        btnStart = new View("co_rightbt.png", 646, 630, 216, 71, mainController);
        btnStart.setFocusBorder("co_rightbt_focus.png");
        btnStart.setSelectAni(true);
        btnStart.setAct(new Act(thisMenu)
        {
            @Override
            public void run() {
                super.run();
                preBtnIdx = 0;
                menuController.startMenu(thisMenu, menuController.mapMenu, null);
            }
        });
        TextView tvStart = new TextView(16, 12, 144, 43, mainController);
        tvStart.setBorder(5, Color.BLACK);
        tvStart.setText(R.string.main_btn_start, 26, true);
        btnStart.addView(tvStart);
        addDraw(btnStart);
        addTouch(btnStart);

        View[][] viewMatrix = new View[1][2];
        viewMatrix[0][0] = btnPrev;
        viewMatrix[0][1] = btnStart;
        menuBtnGroup = btnHandler.createGroup(viewMatrix);
    }

    @Override
    public void startPrev()
    {
        menuController.startMenu(thisMenu, menuController.mainMenu, null);
    }

    public void createBase()
    {
        View bg = new View("co_bg.jpg", 0, 0, 1280, 720, mainController);
        addDraw(bg);

        TextView temp = new TextView(467, 51, 347, 57, mainController);
        temp.setBorder(7, Color.BLACK);
        temp.setText(R.string.setting_title, 35);
        addDraw(temp);
    }

    @Override
    public void update()
    {
        super.update();
        scrollView.update();

        updateAutoRemain();
    }

    /**
     * Throttled to one refresh per second. The first call only records the time, giving an elapsed
     * time of 0; with calls every 16 ms, the refresh runs once at least 1000 ms have passed. The
     * badge shows only when auto play has been bought.
     */
    public void updateAutoRemain()
    {
        long curTime = System.currentTimeMillis();
        if(preTimeAuto==0) {
            preTimeAuto = curTime;
        }
        long betTime = curTime - preTimeAuto;
        if(betTime >= 1000) {
            if(!mainController.accountHandler.bTvAuto) {//auto구매를 하지 않았다면
                autoRemainView.setVisible(false);

            } else {
                autoRemainView.setVisible(true);
                String remain = mainController.autoPlayTimer.parseRemainTime();
                tvRemainDays.setText(remain, 17);
            }
            preTimeAuto = curTime;

        }
    }

    @Override
    public void draw(float[] mvpMatrix)
    {
        super.draw(mvpMatrix);

        scrollView.draw(mvpMatrix);

        drawFocus();

        drawName(mvpMatrix);
    }

    public void drawName(float[] mvpMatrix)
    {
        backDim.draw(mvpMatrix);
        nameBack.draw(mvpMatrix);
        tvNameTip.draw(mvpMatrix);
    }

    @Override
    public void check()
    {
        super.check();
    }

    @Override
    public boolean setOnBack()
    {
        btnHiddenBack.setAct(new Act()
        {
            @Override
            public void run() {
                super.run();
                if(nameController.isEditing()) {
                    nameController.hideEditName();
                } else {
                    startPrev();
                }
            }
        });
        return false;
    }


    @Override
    public void loadTextures()
    {
        super.loadTextures();
    }
    
    @Override
    public void destroy()
    {
        super.destroy();
    }

    /**
     * Scrolls only when focus is on a card; while focus is on Prev/Start the view stays put.
     */
    public void scrollRight()
    {
        if(!(btnHandler.curGroup.curBtn instanceof SettingView)) {
            return;
        }
        SettingView btn = (SettingView) btnHandler.curGroup.curBtn;
        scrollView.scrollRight(btn);
    }

    public void scrollLeft()
    {
        if(!(btnHandler.curGroup.curBtn instanceof SettingView)) {
            return;
        }
        SettingView btn = (SettingView) btnHandler.curGroup.curBtn;
        scrollView.scrollLeft(btn);
    }

    @Override
    public View onTouch(TouchEvent ev)
    {
        View touchBtn = super.onTouch(ev);
        if(touchBtn==null) {
            if(scrollView!=null && scrollView.visible) {
                touchBtn = scrollView.onTouch(ev);
            }
        }
        return touchBtn;
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event)
    {
        Log.i("KeyListener", "keyCode" + keyCode);

        if(Define.curKeyMap.OK==keyCode) {
            btnHandler.select();
        } else if(Define.curKeyMap.UP==keyCode) {
            btnHandler.up();
        } else if(Define.curKeyMap.DOWN==keyCode) {
            btnHandler.down();

        } else if(Define.curKeyMap.LEFT==keyCode) {
            if(!backDim.visible) {
                btnHandler.left();
                scrollLeft();
            }
        } else if(Define.curKeyMap.RIGHT==keyCode) {
            if(!backDim.visible) {
                btnHandler.right();
                scrollRight();
            }
        } else if(Define.curKeyMap.RED==keyCode) {

        } else if(Define.curKeyMap.GREEN==keyCode) {

        } else if(Define.curKeyMap.YELLOW==keyCode) {

        } else if(Define.curKeyMap.BLUE==keyCode) {

        } else if(Define.curKeyMap.BACK==keyCode) {
            btnHiddenBack.activate();
        } else if(Define.curKeyMap.EXIT==keyCode) {
            if(!backDim.visible) {
                menuController.showFinish();
            } else {
                btnHiddenBack.activate();
            }
        } else if(Define.curKeyMap.CHAR_STAR==keyCode) {

        } else {

        }
    }
}
