/*
 * Shows the boss-raid menu: a paged top-50 damage ranking, the boss's remaining HP as a
 * percentage, the player's own rank and contribution, the count of free entries and a countdown to
 * the raid's end. init builds the views in a fixed order, then loads the player's own row from the
 * server. Pressing start refreshes the boss HP, checks that entry is allowed, and then spends a
 * free ticket or offers a paid entry in gold before moving to the field menu. The boss HP is held
 * twice, once offset and once plain, and every read checks that the two still agree. update drives
 * the countdown each frame once createBase has started the timer.
 */
package zennodex.atv.eldorado2.menu.boss;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.field.boss.BossInfo;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.ranking.RankingItem;
import zennodex.atv.eldorado2.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.exception.NotFoundPVP;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class BossMenu extends Menu
{
    public View btnPageUp,btnPageDown;
    /**
     * Rows per ranking page; it is also the number of RankingItem rows built once and reused for
     * every page.
     */
    public int MAX_PER_PAGE = 10;
    String listData;
    public ArrayList<RankingItem> rankingList;
    public ArrayList<String> dataList;
    public TextView tvPageNumCur;
    public int pageNumCur;
    public TextView tvPageNumMax;
    public int pageNumMax;
    public TextView tvMyRanking;
    public TextView tvMyContribution;
    public TextView tvFreeCnt;
    public SpendPop goldPop;
    long preTime;
    long remainTime;
    /**
     * Boss HP stored with Define.encryptVal added; only setBossHp writes it and only getBossHp
     * reads it back.
     */
    private long bossHp;
    /**
     * Plain copy of the same HP, which getBossHp compares against the decoded value.
     */
    public long bossHpFake;
    public View bgGetAdCnt;
    /**
     * Free entries left, first read from preParam "bossTicket" and lowered by spendTicket.
     */
    public int bossCnt = 0;
    public TextView tvTitleBoard;
    /**
     * Set by startTimer; while it is false, updateTime does nothing, so the title board stops
     * changing once the raid ends or the boss dies.
     */
    boolean bStart;

    public BossMenu(MainController mainController)
    {
        super(mainController);
        dirName = "29_boss";
    }

    @Override
    public void init(MenuParam preParam)
    {
        // The order matters: createList must run before createBtn, because createBtn puts
        // btnPageUp and btnPageDown into button groups. createBase must run before setMyInfo,
        // which fills tvMyRanking and tvMyContribution.
        super.init(preParam);
        createBase();
        createList();
        createBtn();
        createUserView();
        setMyInfo((Integer)preParam.get("bossNum"));
    }

    public void createBtn()
    {
        View btnPrev,btnStart;

        btnPrev = new TextView("co_leftbt.png",418,630,216,71,mainController);
        btnPrev.setSelectAni(true);
        btnPrev.setFocusBorder("co_leftbt_focus.png");
        // Leaves the boss menu and returns to the map menu.
        btnPrev.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });
        TextView tvBtnPrev = new TextView(56,11,144,43,mainController);
        tvBtnPrev.setBorder(5,0xFF000000);
        tvBtnPrev.setText(R.string.btn_prev,26);
        btnPrev.addView(tvBtnPrev);
        addDraw(btnPrev);
        addTouch(btnPrev);


        btnStart = new View("co_rightbt.png",646,630,216,71,mainController);
        btnStart.setSelectAni(true);
        btnStart.setFocusBorder("co_rightbt_focus.png");
        TextView tvBtnStart = new TextView(16,12,144,43,mainController);
        tvBtnStart.setBorder(5,0xFF000000);
        tvBtnStart.setText(R.string.main_btn_start,26,true);
        btnStart.addView(tvBtnStart);
        addTouch(btnStart);
        // Starting goes through three gates: canInterBoss checks the live boss state, then a free
        // ticket is used if one is left; if none is left, the paid gold entry popup is offered
        // instead.
        btnStart.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                // This inner Act is run at once and in the same thread, so the checks happen
                // within the button press.
                new Act(){
                    @Override
                    public void run() {
                        super.run();
                        if(canInterBoss()){
                            if(spendTicket())
                                startGame();
                            else
                                showGoldPop();
                        }
                    }
                }.run();
            }
        });
        addDraw(btnStart);
        // The prev/start pair forms one horizontal row. The page up and page down arrows form a
        // second group with one button per row, so UP/DOWN keys move between the arrows.
        View firstBtns[] = {
                btnPrev,
                btnStart,
        };
        View secondBtns[] =
        {
                btnPageUp,
        };
        View thridBtns[] =
        {
                btnPageDown,
        };

        View btns[][] =
        {
                firstBtns,
        };
        View btnArary[][] =
        {
                secondBtns,
                thridBtns,
        };
        ButtonGroup bg,bgp;
        bg = btnHandler.createGroup(btns);
        bgp = btnHandler.createGroup(btnArary);
        // Links the arrow group and the bottom row vertically, so the focus can move between the
        // list arrows and the prev/start buttons; focus begins on start.
        btnHandler.linkGroupVer(bgp,bg);
        bg.setCur(btnStart);
        focusOn(btnStart);
    }

    public void setBossHp(long bossHp){
        // Example: with HP 5000, bossHp holds encryptVal + 5000 and bossHpFake holds 5000.
        this.bossHp = Define.encryptVal + bossHp;
        this.bossHpFake = bossHp;
    }

    /////////////// 이걸로 보스HP 가져오셈

    public long getBossHp(){
        // Removes the offset again. If the result differs from the plain copy, one of the two
        // fields was changed apart from the other. In that case the mismatch is sent to the server
        // and the app is finished and its process killed. The kill also runs when the report fails
        // with NetworkError.
        long hp = bossHp  - Define.encryptVal;

        if(bossHpFake != hp) {
            try {
                mainController.serverController.updateHackingUser("보스 HP 해킹 res"+hp + " != bossNumFake" + bossHpFake);
                mainController.finish();
            } catch (NetworkError networkError) {
                mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return hp;
    }

    public boolean canInterBoss() {
        boolean canSpend = false;
        try {
            // HP is fetched again here, not taken from what createBase loaded, so a boss killed
            // meanwhile by other players is refused. A NetworkError returns false without any
            // toast.
            setBossHp(serverController.getBossHp((int) preParam.get("bossNum")));
            if (getBossHp() <= 0) {
                activity.showToast(R.string.boss_no_inter_of_die);
            } else if (!menuController.mapMenu.checkInitBossTime()) {
                activity.showToast(R.string.boss_no_inter_hp);
            } else {
                canSpend = true;
            }
        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        }
        return canSpend;
    }

    public void showGoldPop(){
        // Destroys any popup from an earlier press, so that only one exists at a time.
        if(goldPop != null) {
            goldPop.destroy();
        }
        goldPop = new SpendPop(359, 185, 563, 350, mainController);
        goldPop.setValue(Define.bossCost);
        // The TextBox position is given in screen space and turned into popup-relative space by
        // subtracting the popup's virtualX and virtualY.
        TextBox textBox = new TextBox(415- goldPop.virtualX,210- goldPop.virtualY-5f, 451,60, mainController);
        textBox.setTextColor(191,2,2);

        String str = resources.getString(R.string.boss_enter_pop_title);
        // "$n" in the title text is replaced with the daily free entry count.
        str = str.replace("$n",""+Define.bossDailyCnt);
        textBox.lineMargin = 2f*Define.scaleY;
        textBox.setText(str,20,Color.rgb(191,2,2));

        goldPop.addView(textBox);
        goldPop.setTitle(resources.getString(R.string.pvp_enter_pop_title02));
        goldPop.setCostText(R.string.pop_cost);
        goldPop.setImg("po_goldbar.png");

        PopAct okPopAct = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                try {
                    // The game starts only if the gold was taken; if gold is short, spendGold has
                    // already shown a message and the popup action ends.
                    boolean bSpend = spendGold(Define.bossCost);
                    if(!bSpend)
                        return;
                    startGame();
                } catch (NetworkError networkError) {
                    menuController.showNetworkError(true,networkError.getMessage());
                }
            }
        };

        goldPop.setOk(okPopAct);
        // Cancel does nothing beyond the base PopAct behaviour.
        goldPop.setCancel(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        });
        menuController.showPop(goldPop);
    }

    public boolean spendGold(long gold) throws NetworkError {
        boolean bSpend = false;
        // enableMinusGold is checked before anything is taken, so the gold is never lowered when
        // the player cannot afford the cost.
        if(!ServerController.userInfo.enableMinusGold(gold)) {
            menuController.showMessage(R.string.gold_not_enough);
            return bSpend;
        }
        bSpend = true;

        ServerController.userInfo.decreaseGold(gold);
        return bSpend;
    }



    public void startGame(){


        // The field menu gets a new BossInfo, gameMode 3, the HP just checked by getBossHp, the
        // same boss number and a fixed distance of 1800.
        BossInfo characterInfo = new BossInfo(mainController);
        nextParam.put("bossInfo", characterInfo);
        nextParam.put("gameMode", 3);
        nextParam.put("bossHp", getBossHp());
        nextParam.put("bossNum", preParam.get("bossNum"));

        nextParam.put("distance", 1800);
        menuController.startMenu(thisMenu, menuController.fieldMenu, nextParam);
    }

    public boolean spendTicket(){
        // The count is lowered locally first and then sent to the server. A failed update is only
        // logged, and the entry still counts as paid.
        if(bossCnt > 0){
            setPvpCnt(bossCnt - 1);
            try {
                serverController.updateBossTicket(bossCnt, "Boss 입장권 소모, 현재:" +bossCnt);
            } catch (NetworkError networkError) {
                networkError.printStackTrace();
            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns null when the server reply is "no" or the PVP data cannot be parsed; a server
     * error is thrown as NetworkError.
     */
    public UserInfo getPvpUser() throws NetworkError {
        String sendData ;
        sendData = serverController.getPvpUser();
        if(serverController.isError(sendData))
            throw new NetworkError("getPvpUser");

        // Surrounding whitespace in the reply is ignored when checking for the "no" marker.
        if(sendData.trim().equals("no"))
            return null;

        UserInfo userInfo = new UserInfo(mainController);
        Log.e(TAG, "pvpUser:"+sendData);
        try {
            userInfo.setPvpData(sendData);
        } catch (NotFoundPVP notFoundPVP) {
            return null;
        }
        return userInfo;
    }

    @Override
    public void startPrev() {
        // Goes back to the map menu with nextParam, which by now holds the accScore set in
        // createList.
        menuController.startMenu(thisMenu, menuController.mapMenu, nextParam);
    }

    public String getPercentHp(long hp, int bossNum){
        String percent;
        // bossNum is 1-based, so the HP max list is read at bossNum - 1.
        double max = CharDesign.bossHpMaxList.get(bossNum - 1);
        // hp * 100 is worked out in long before it is divided by the double max. Example: hp 2500
        // and max 10000 give 25.0 and the text "25.0000%".
        double value = (hp * 100)/max;
        percent = String.format("%.4f",value)+"%";
        return percent;

    }

    public void createBase()
    {
        View bg;
        bg = new View("co_bg.jpg",0,0,1280,720,mainController);
        addDraw(bg);
        bg = new View("pvp_bgbox_boss.png",60,94,1185,518,mainController);
        addDraw(bg);
        bg = new View(Define.isKR() ? "pvp_bgbox_boss_rewardbox.png" : "pvp_bgbox_boss_rewardbox_eng.png", 946,540,264,155,mainController);
        addDraw(bg);


        TextView tv;
        tv = new TextView(467,51,347,57,mainController);
        tv.setBorder(7,0xFF000000);
        tv.setText(R.string.boss_title, 35);
        addDraw(tv);
        tv = new TextView(109,117,98,26,mainController);
        tv.setTextColor(255,178,0);
        tv.setText("TOP 50",21);
        addDraw(tv);

        tvTitleBoard = new TextView(988,296,178,43,mainController);
        addDraw(tvTitleBoard);


        View bossHpBox = new View("pvp_bgbox_boss_hpbox.png",1015,200,127,52,mainController);
        addDraw(bossHpBox);
        tv = new TextView(bossHpBox.virtualX, bossHpBox.virtualY - 12, bossHpBox.virtualWidth, bossHpBox.virtualHeight,mainController);
        tv.setText(R.string.boss_menu_hp_text, 20);
        tv.setTextColor("#fa9c14");
        addDraw(tv);

        tv = new TextView(990,216,177,43,mainController);

        // The HP percentage view is only added when the server call works; on a NetworkError the
        // spot stays empty.
        try {
            setBossHp(serverController.getBossHp((int)preParam.get("bossNum")));

            tv.setBorder(2,0xFF000000);
            tv.setText(getPercentHp(getBossHp(), (int)preParam.get("bossNum")),15);
            addDraw(tv);
        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        }

        tv = new TextView(997,369,160,26,mainController);
        tv.setTextColor(255,178,0);
        tv.setText(R.string.boss_userinfo,20);
        addDraw(tv);

        tv = new TextView(980,399,200,33,mainController);
        tv.setTextColor("#102a3b");
        tv.setText(R.string.boss_my_ranking, 16, false);
        addDraw(tv);

        tvMyRanking = new TextView(980,430,200,33,mainController);
       tvMyRanking.setTextColor("#102a3b");
        addDraw(tvMyRanking);

        tv = new TextView(980,Define.isKR() ? 456 : 454,200,33,mainController);
        tv.setTextColor("#102a3b");
        tv.setText(R.string.boss_my_contribution, 16, false);
        addDraw(tv);

        tvMyContribution = new TextView(980,486,200,33,mainController);
        tvMyContribution.setTextColor("#102a3b");
        addDraw(tvMyContribution);

        tv = new TextView(70,577,822,35,mainController);
        tv.setText(R.string.boss_bossInitNotice,18);
        addDraw(tv);

        tv =new TextView(230,100,822,35,mainController);
        tv.setText(R.string.boss_up_des,15);
        addDraw(tv);

        TextBox tvBox ;
        tvBox = new TextBox(Define.isKR() ? 70 : 20,577 ,822,150, mainController);
        tvBox.setAlign(Paint.Align.LEFT);
        tvBox.setText(R.string.boss_under_des,15);
        addDraw(tvBox);

        tvFreeCnt = new TextView("boss_freenumbox.png", 943, 70, 268, 38, mainController);
        tvFreeCnt.setTextColor(255,178,0);
        addDraw(tvFreeCnt);
        // preParam must hold "bossTicket" as an Integer; the cast to int unboxes it.
        bossCnt = (int)preParam.get("bossTicket");
        setRemainCnt(bossCnt);

        tv = new TextView(964,108,246,20,mainController);
        tv.setTextColor(-1);
        tv.setAlign(Paint.Align.LEFT);
        tv.setText(R.string.pvp_free_des01, 16, true);
        addDraw(tv);

        tv = new TextView(964,128,246,20,mainController);
        tv.setTextColor("#fff220");
        tv.setAlign(Paint.Align.LEFT);
        // "$n" is replaced with the formatted gold cost of a paid entry.
        tv.setText(resources.getString(R.string.pvp_free_des02).replace("$n", UtilFunc.formatLength(Define.bossCost)), 16, true);
        addDraw(tv);

        try {
            // The server value goes to startTimer. updateTime subtracts the current epoch time
            // from it, so it is used as the time the raid ends, in milliseconds.
            long remainTime = serverController.getBossRemainTime();
            startTimer(remainTime);
        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        }
    }

    public void setPvpCnt(int cnt){
        // Only sets the field; the tvFreeCnt text is not redrawn here.
        bossCnt = cnt;
    }

    public void setMyInfo(int bossNum){
        try {
            String ret = serverController.getBossMyRanking();

            // The server sends "empty" when the player has no ranking row, and both fields then
            // show a dash.
            if(ret.equals("empty")){
                tvMyRanking.setText("-", 22);
                tvMyContribution.setText("-", 22);
            }else {
                // In the comma-separated reply, field 0 is shown as the rank and field 5 is used
                // as the damage dealt.
                String data[] = ret.split(",");

                tvMyRanking.setText(data[0], 17,false);

                double getHpPer = Double.parseDouble(data[5]) *100;
                double maxHp = CharDesign.bossHpMaxList.get(bossNum - 1);

                // Example: damage 500 on a boss with max HP 10000 gives 500*100/10000, shown as
                // "5.0000000000%".
                String myPer = String.format("%.10f",getHpPer/maxHp) + "%";

                tvMyContribution.setText(myPer, 17,false);
            }
        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        }
    }

    public void setRemainCnt(int cnt){
        // Builds the label, then a space, the count, and the count suffix text; Korean builds use
        // a larger font.
        String string = resources.getString(R.string.pvp_free_remain) + " " + cnt + resources.getString(R.string.kr_count_02);

        int size = Define.isKR() ? 19 : 15;
        tvFreeCnt.setText(string, size, true);
    }

    public void createList(){
        // The ranking arrives as rows split by ":", and each row's fields are split by ",".
        listData = (String)preParam.get("listData");

        TextView tv;



        tv = new TextView(108,162,84,35,mainController);
        tv.setTextColor("#102a3b");
        tv.setText(R.string.ranking_header_01, 22);
        addDraw(tv);

        tv = new TextView(232,162,230,35,mainController);
        tv.setTextColor("#102a3b");
        tv.setText(R.string.ranking_header_02, 22);
        addDraw(tv);

        tv = new TextView(502,162,84,35,mainController);
        tv.setTextColor("#102a3b");
        tv.setText(R.string.ranking_header_03, 22);
        addDraw(tv);

        tv = new TextView(625,162,230,35,mainController);
        tv.setTextColor("#102a3b");
        tv.setText(R.string.ranking_header_05, 22);
        addDraw(tv);

        tvPageNumCur = new TextView(848,346,23,33,mainController);
        tvPageNumCur.setTextColor("#102a3b");
        addDraw(tvPageNumCur);

        tvPageNumMax = new TextView(848,384,23,33,mainController);
        tvPageNumMax.setTextColor("#102a3b");
        addDraw(tvPageNumMax);

        btnPageUp = new View("ra_scrollbt_up.png",841,205,37,41,mainController);
        btnPageUp.setSelectAni(true);
        btnPageUp.setFocusBorder("ra_scrollbt_f.png");
        btnPageUp.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                pageUp();
            }
        });
        addDraw(btnPageUp);
        addTouch(btnPageUp);

        btnPageDown = new View("ra_scrollbt_down.png",841,515,37,41,mainController);
        btnPageDown.setSelectAni(true);
        btnPageDown.setFocusBorder("ra_scrollbt_f.png");
        btnPageDown.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                pageDown();
            }
        });
        addDraw(btnPageDown);
        addTouch(btnPageDown);

        // With an empty list, no rows are built and rankingList stays null. pageNumCur and
        // pageNumMax both stay 0, so pageUp and pageDown return early and never call setPage.
        if(!listData.isEmpty()){
            rankingList = new ArrayList<RankingItem>();
            for(int i = 0; i < MAX_PER_PAGE; i++)
            {
                RankingItem ri = new RankingItem(136,207+i*35,720,35,mainController);
                rankingList.add(ri);
                addDraw(ri);
            }
            String str2 [] = listData.split(":");
            dataList = new ArrayList<String>(Arrays.asList(str2));
            // This is a ceiling division. Example: 23 rows give (22)/10 + 1 = 3 pages, and exactly
            // 20 rows give 2.
            pageNumMax = (dataList.size() - 1)/MAX_PER_PAGE + 1;
            tvPageNumMax.setText(""+pageNumMax, 20);
            setPage(1);
        }

        // Sets accScore to 0 for the next menu.
        nextParam.put("accScore", 0L);
    }

    public void setPage(int page){
        int i;
        // On the last page, only size % MAX_PER_PAGE rows exist. Example: with 23 rows, slots 0 to
        // 2 show rows 20 to 22 and slots 3 to 9 are cleared. A remainder of 0 means the last page
        // is full, so all ten slots are filled.
        if(page == pageNumMax){
            for(i = 0; i < MAX_PER_PAGE; i++){
                RankingItem ri = rankingList.get(i);
                if(i < dataList.size()%MAX_PER_PAGE || dataList.size()%MAX_PER_PAGE == 0)
                    ri.setDataBoss(dataList.get((page-1)*MAX_PER_PAGE + i).split(","),i, dataList.size(),(int)preParam.get("bossNum"));
                else
                    ri.clearData();
            }
        }else{
            // Earlier pages are always full, so every slot is filled from offset
            // (page-1)*MAX_PER_PAGE.
            for(i = 0; i < rankingList.size(); i++){
                RankingItem ri = rankingList.get(i);
                ri.setDataBoss(dataList.get((page-1)*MAX_PER_PAGE + i).split(","),i, dataList.size(),(int)preParam.get("bossNum"));
            }
        }
        pageNumCur = page;
        tvPageNumCur.setText(""+pageNumCur, 20);
    }

    public void pageUp()
    {
        if(pageNumCur <= 1){
            return;
        }
        // The counter is lowered before setPage is called, and setPage then sets pageNumCur to the
        // same value again.
        setPage(--pageNumCur);
    }

    public void pageDown()
    {
        // The pageNumMax bound keeps setPage from reading past the end of dataList.
        if(pageNumCur >= pageNumMax){
            return;
        }
        setPage(++pageNumCur);
    }
    public void startTimer(long remainTime){
        this.remainTime = remainTime;
        bStart = true;
    }

    public void setRemainTime(long millis){
        long value = millis;
        long day = 86400000;
        long hour = 3600000;
        long min  = 60000;
        long sec  = 1000;
        String strHour, strMin, strSec;
        long overHour;

        // Whole days are folded into hours, so the hours can go past 24. Example: 90061000 ms
        // gives 1 day, so 24 hours plus 1, which is 25. The remaining parts give 1 minute and 1
        // second, shown as "25", "01" and "01".
        overHour = value / day;
        overHour *= 24;
        long hours = (value % day) / hour + overHour;
        strHour = "";
        if(hours < 10) // 7 -> 07
        {
            strHour = "0";
        }
        strHour = strHour + hours;

        long mins = (value % hour) / min;
        strMin = "";

        if(mins < 10) // 7 -> 07
        {
            strMin = "0";
        }
        strMin = strMin + mins;

        long secs = (value % min) / sec;
        strSec = "";

        if(secs < 10) // 7 -> 07
        {
            strSec = "0";
        }

        strSec = strSec + secs;

        // "$h", "$m" and "$s" in the boss_time text are replaced with the padded values.
        String text = resources.getString(R.string.boss_time);
        text = text.replace("$h",strHour);
        text = text.replace("$m",""+strMin);
        text = text.replace("$s",""+strSec);


        tvTitleBoard.setText(text, 20, true);
    }

    public void updateTime(){
        if(!bStart){
            return;
        }
        long curTime = System.currentTimeMillis();
        // This local value hides the field; it is the time left until the stored end time.
        long remainTime = this.remainTime - curTime;
        if(remainTime <= 0)
        {
            bStart = false;

            // The clear or fail result is judged from the "bossHp" value passed in preParam, not
            // from the HP fetched from the server in this menu.
            long bossHp = (long)preParam.get("bossHp");

            if(bossHp <= 0) {
                tvTitleBoard.setText(R.string.boss_clear_board_title, 20, true);
            }else{
                tvTitleBoard.setText(R.string.boss_fail_board_title, 20, true);
            }

        }else{
            // A boss already at zero HP ends the countdown early and shows the cleared title.
            long bossHp = (long)preParam.get("bossHp");
            if(bossHp <= 0) {
                bStart = false;
                tvTitleBoard.setText(R.string.boss_clear_board_title, 20, true);
            }else {
                setRemainTime(remainTime);
            }
        }

    }

    @Override
    public void update() {
        super.update();

        // Runs each frame, so the countdown text is rebuilt on every update until bStart becomes
        // false.
        updateTime();
    }

    @Override
    public void draw(float[] vpMatrix)
    {
        super.draw(vpMatrix);
        // The focus border is drawn after the menu, so it is painted on top of the buttons.
        drawFocus();
    }

    @Override
    public void check() {
        super.check();
    }

    @Override
    public boolean setOnBack() {
        // The hidden back button is given an action that goes to the map menu. onKeyDown triggers
        // this action when the BACK key is pressed.
        btnHiddenBack.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });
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
    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.i("KeyListener", "keyCode"+keyCode);
        // Keys are matched against Define.curKeyMap. OK and the arrow keys go to the button
        // handler, and the four colour keys are ignored.
        if(Define.curKeyMap.OK == keyCode)
        {
            btnHandler.select();
        }
        else if(Define.curKeyMap.UP == keyCode)
        {
            btnHandler.up();
        }
        else if(Define.curKeyMap.DOWN == keyCode)
        {
            btnHandler.down();
        }
        else if(Define.curKeyMap.LEFT == keyCode)
        {
            btnHandler.left();
        }
        else if(Define.curKeyMap.RIGHT == keyCode)
        {
            btnHandler.right();
        }
        else if(Define.curKeyMap.RED == keyCode)
        {}
        else if(Define.curKeyMap.GREEN == keyCode)
        {}
        else if(Define.curKeyMap.YELLOW == keyCode)
        {}
        else if(Define.curKeyMap.BLUE == keyCode)
        {}
        else if(Define.curKeyMap.BACK == keyCode){
            btnHiddenBack.activate();
        }
        else if(Define.curKeyMap.EXIT == keyCode) {
            // EXIT asks to leave the app instead of going back to the map.
            menuController.showFinish();
        }
    }

}
