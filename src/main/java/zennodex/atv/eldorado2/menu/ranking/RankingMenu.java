/*
 * Builds a ranking screen that shows a paged top-50 list, the player's own rank and best score,
 * and buttons to go back or start a ranking game. init draws the base, then the list, the player
 * panel and the buttons; createBtn groups the page buttons made in createList, so that order
 * matters. The "scoreWave" parameter ("wave,score") is parsed into bestWave and bestScore, which
 * drive the rank text, the continue popup and the start wave and score handed to the field menu.
 * When a saved run exists, starting offers a ruby-paid continue; declining starts fresh from wave
 * 1.
 */
package zennodex.atv.eldorado2.menu.ranking;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.quest.QuestHandler;
import zennodex.atv.eldorado2.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class RankingMenu extends Menu {

    /**
     * Number of rows per page; it also sets how many RankingItem rows createList builds and how
     * setPage indexes dataList.
     */
    public int MAX_PER_PAGE = 10;
    public Act startAct;
    public String data50, dataMy;
    public TextView tvPageNumMax, tvPageNumCur;
    public View btnPageUp, btnPageDown;
    /**
     * One entry per ranked player, taken from the colon-separated data50 string; each entry is a
     * comma-separated record.
     */
    public ArrayList<String> dataList;
    public ArrayList<RankingItem> rankingList;
    /**
     * pageNumCur is 1-based and kept within 1..pageNumMax by pageUp and pageDown.
     */
    public int pageNumCur, pageNumMax;
    private int bestWave;
    public SpendPop rubyPop;
    private long bestScore;

    public RankingMenu(MainController _c) {
        super(_c);
        dirName = "13_ranking";
    }

    @Override
    public void init(MenuParam _p) {
        super.init(_p);

        createBase();
        createList();
        createMy();
        createBtn();
        createUserView();
    }

    public void createMy(){
        // checkHasScoreWave runs before the rank text is built because that text reads bestWave;
        // dataMy must hold an integer or Integer.valueOf throws.
        dataMy = (String)preParam.get("dataMy");
        checkHasScoreWave((String) preParam.get("scoreWave"));
        int rank = Integer.valueOf(dataMy);

        int colorDataText = Color.parseColor("#59757b");
        int colorDesText = Color.parseColor("#102a3b");

        TextView tvMyTitle = new TextView(998, 296, 158, 43, mainController);
        tvMyTitle.setText(R.string.btn_ranking, 26);
        addDraw(tvMyTitle);

        TextView tvMyTitle2 = new TextView(997, 380, 160, 26, mainController);
        tvMyTitle2.setTextColor(255, 178, 0);
        tvMyTitle2.setText(R.string.ranking_my_title, 18, true);
        addDraw(tvMyTitle2);

        TextView tvMyName = new TextView(997 + 17, 417, 126, 26, mainController);
        tvMyName.setTextColor(colorDesText);
        tvMyName.setText(R.string.ranking_my_name, 20);
        addDraw(tvMyName);

        TextView tvMyNameText = new TextView(977, 446, 200, 26, mainController);
        tvMyNameText.setTextColor(colorDataText);
        tvMyNameText.setText(ServerController.userInfo.name, 20);
        tvMyNameText.setFont(Typeface.DEFAULT);
        addDraw(tvMyNameText);

        TextView tvMyRanking = new TextView(997 + 17, 475, 126, 26, mainController);
        tvMyRanking.setTextColor(colorDesText);
        tvMyRanking.setText(R.string.ranking_my_ranking, 20, true);
        addDraw(tvMyRanking);

        TextView tvMyRankingText = new TextView(977, 504, 200, 26, mainController);
        tvMyRankingText.setTextColor(colorDataText);

        String temp_rank_value;
        // A rank of 0 means the player is unranked and is shown as "--".
        if (rank == 0 ){
            temp_rank_value = "--";
            tvMyRankingText.setText(temp_rank_value, 20);
        }else{
            // Shows the rank with the last completed wave, clamped at 0; rank 7 with bestWave 12
            // gives "7(11Wave)", and bestWave 0 gives "7(0Wave)".
            temp_rank_value = rank+ "("+(bestWave-1 < 0 ? "0" :(bestWave-1)+"") +"Wave"+")";
            tvMyRankingText.setText(temp_rank_value, 20);
        }
        addDraw(tvMyRankingText);

        TextView tvMyScore = new TextView(997 + 17, 533, 126, 26, mainController);
        tvMyScore.setTextColor(colorDesText);
        tvMyScore.setText(R.string.ranking_my_score, 18, true);
        addDraw(tvMyScore);

        long max_score = ServerController.userInfo.data01.getMaxScore();
        TextView tvMyScoreText = new TextView(977, 562, 200, 26, mainController);
        tvMyScoreText.setTextColor(colorDataText);
        // A maximum score of 0 or less is shown as "--" rather than a number.
        String showText = max_score > 0 ? max_score+"" : "--";
        tvMyScoreText.setText(showText, 20);
        addDraw(tvMyScoreText);
    }

    public void createList(){
        data50 = (String)preParam.get("data50");
        // With no list data, none of the headers, page controls or rows are created, so btnPageUp,
        // btnPageDown, rankingList and dataList stay null.
        if (data50.isEmpty() ) return;

        TextView tvRank = new TextView(108, 163, 84, 35, mainController);
        tvRank.setTextColor("#102a3b");
        tvRank.setText(R.string.ranking_header_01, 22, true);
        addDraw(tvRank);

        TextView tvName = new TextView(222, 163, 230, 35, mainController);
        tvName.setTextColor("#102a3b");
        tvName.setText(R.string.ranking_header_02, 22);
        addDraw(tvName);

        TextView tvLv = new TextView(482, 163, 84, 35, mainController);
        tvLv.setTextColor("#102a3b");
        tvLv.setText(R.string.ranking_header_03, 22, true);
        addDraw(tvLv);

        TextView tvScore = new TextView(606, 163, 230, 35, mainController);
        tvScore.setTextColor("#102a3b");
        tvScore.setText(R.string.ranking_header_04, 22, true);
        addDraw(tvScore);

        tvPageNumCur = new TextView(848, 366, 23, 33, mainController);
        tvPageNumCur.setTextColor("#102a3b");
        addDraw(tvPageNumCur);

        tvPageNumMax = new TextView(848, 404, 23, 33, mainController);
        tvPageNumMax.setTextColor("#102a3b");
        addDraw(tvPageNumMax);

        btnPageUp = new View("ra_scrollbt_up.png", 841, 205, 37, 41, mainController);
        btnPageUp.setSelectAni(true);
        btnPageUp.setFocusBorder("ra_scrollbt_f.png");
        btnPageUp.setAct(new Act(){@Override public void run() {super.run(); pageUp();}}) ;
        addDraw(btnPageUp); addTouch(btnPageUp);
        
        btnPageDown = new View("ra_scrollbt_down.png", 841, 560, 37, 41, mainController);
        btnPageDown.setSelectAni(true);
        btnPageDown.setFocusBorder("ra_scrollbt_f.png");
        btnPageDown.setAct(new Act(){@Override public void run() {super.run(); pageDown();}});
        addDraw(btnPageDown); addTouch(btnPageDown);
        
        rankingList = new ArrayList<>();
        
        for(int i = 0; i < MAX_PER_PAGE; i++){
            // Rows are stacked 39 units apart from y 208; the name column is then nudged 10 units
            // left and the level and score columns 20 units left.
            RankingItem ri = new RankingItem(136, 208 + (i * 39), 720, 35, mainController);
            ri.tvName.setVirtualPositionX(ri.tvName.virtualX-10);
            ri.tvLevel.setVirtualPositionX(ri.tvLevel.virtualX-20);
            ri.tvScore.setVirtualPositionX(ri.tvScore.virtualX-20);
            rankingList.add(ri);
            addDraw(ri);
        }
        
        String[] temp = data50.split(":");
        dataList = new ArrayList<> (Arrays.asList(temp));
        // Rounds up to whole pages; 23 entries give (22 / 10) + 1 = 3 pages and 20 entries give 19
        // / 10 + 1 = 2.
        pageNumMax = (int)((dataList.size() - 1) / MAX_PER_PAGE) + 1;
        tvPageNumMax.setText(pageNumMax+"", 20);
        setPage(1);
    }

    public void createBtn(){
        // The left button returns to the map menu through startPrev.
        TextView leftBtn = new TextView("co_leftbt.png", 418, 630, 216, 71, mainController);
        leftBtn.setFocusBorder("co_leftbt_focus.png");
        leftBtn.setSelectAni(true);
        leftBtn.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });

        TextView leftBtnText = new TextView(56, 11, 144, 43, mainController);
        leftBtnText.setBorder(5, Color.BLACK);
        leftBtnText.setText(R.string.btn_prev,26);
        leftBtn.addView(leftBtnText);
        addDraw(leftBtn);
        addTouch(leftBtn);

        //오른쪽 => 시작하기
        View rightBtn = new View("co_rightbt.png", 646, 630, 216, 71, mainController);
        rightBtn.setFocusBorder("co_rightbt_focus.png");
        rightBtn.setSelectAni(true);

        TextView rightBtnText = new TextView(16, 12, 144, 43, mainController);
        rightBtnText.setBorder(5, Color.BLACK);
        rightBtnText.setText(R.string.ranking_btn_start,26, true);
        rightBtn.addView(rightBtnText);

        // scoreWave is parsed again here, refreshing bestWave and bestScore just before the choice
        // between the continue popup and a fresh start.
        rightBtn.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                //best wave Pop
                if (checkHasScoreWave((String) preParam.get("scoreWave"))) {
                    showRubyPop();
                }
                else
                    startGame(false);
            }
        });
        addDraw(rightBtn);
        addTouch(rightBtn);


        // One row holding back and start, plus one column holding page up and page down; linking
        // them vertically lets UP and DOWN move between the page column and the bottom row.
        View[][] btnPosition1 = {{leftBtn, rightBtn}};
        View[][] btnPosition2 = {{btnPageUp},{btnPageDown}};

        ButtonGroup btnListLeft = btnHandler.createGroup(btnPosition1);
        ButtonGroup btnListUpDown = btnHandler.createGroup(btnPosition2);

        btnHandler.linkGroupVer(btnListUpDown, btnListLeft);

        // Focus starts on the start button so OK begins a game at once.
        btnListLeft.setCur(rightBtn);
        focusOn(rightBtn);
    }

    // Starts the ranking game, continuing from the best wave when _isContinue is set
    public void startGame(boolean _isContinue){
        String sws = (String) preParam.get("scoreWave");
        // Each game started from here counts one step toward the ranking-play quest.
        mainController.questHandler.checkArrive(1L, QuestHandler.QUEST_NUM.RANKING_PLAY);
        nextParam.put("gameMode", 1);
        nextParam.put("mapNum", Define.MAP_NUM_RANKING);
        nextParam.put("scoreWave", sws);
        // A continue resumes at bestWave with a reduced score; a fresh start uses wave 1 and score
        // 0.
        nextParam.put("setWave", _isContinue ? bestWave : 1);
        nextParam.put("setScore", _isContinue ? setScoreFun(bestScore) : 0L);
        menuController.startMenu(thisMenu, menuController.fieldMenu, nextParam);
    }

    public long setScoreFun(long _score){
        // Multiplies before dividing so the integer division drops only the final fraction; with a
        // percent of 50, a score of 12345 gives 617250 / 100 = 6172.
        return _score*Define.rankingContinueScorePercent/100;
    }

    /**
     * Expects "wave,score"; input without a comma or with non-numeric parts throws. Returns true
     * only for a run past wave 1 with a positive score, so "5,3000" is true and "1,3000" is false.
     */
    private boolean checkHasScoreWave(String _sws) {
        String[] temp = _sws.split(",");
        bestWave = Integer.parseInt(temp[0]);
        bestScore = Long.parseLong(temp[1]);

        return bestWave > 1 && bestScore > 0;
    }

    @Override
    public void startPrev() {
        // Passes scoreWave back unchanged so the map menu still has it.
        nextParam.put("scoreWave", preParam.get("scoreWave"));
        menuController.startMenu(thisMenu, menuController.mapMenu, nextParam);
    }

    public void createBase() {
        addDraw(new View("co_bg.jpg", 0, 0, 1280, 720, mainController));
        addDraw(new View("ra_bgbox.png", 60, 94, 1185, 518, mainController));

        TextView tvTitle = new TextView(467, 51, 347, 60, mainController);
        tvTitle.setBorder(7, Color.BLACK);
        tvTitle.setText(resources.getString(R.string.ranking_title), 34);
        addDraw(tvTitle);

        TextView tvSubTitle = new TextView(109, 117, 98, 26, mainController);
        tvSubTitle.setTextColor(255, 178, 0);
        tvSubTitle.setText("TOP 50", 21);
        addDraw(tvSubTitle);

        // The auto-ranking note is drawn only when Define.bAutoRanking is set.
        if (Define.bAutoRanking){
            TextView tvAutoDes = new TextView(893, 634, 353, 60, mainController);
            tvAutoDes.setTextColor(0xffffffff);
            tvAutoDes.setText(R.string.ranking_auto_des, 18, true);
            addDraw(tvAutoDes);
        }
    }

    public void showRubyPop() {
        // Any earlier popup is destroyed before a new one is made, so only one SpendPop is held.
        if (rubyPop != null) rubyPop.destroy();
        rubyPop = new SpendPop(359, 185, 563, 350, mainController);
        // The ruby cost depends on the saved wave; see setRankingContinueCost.
        rubyPop.setValue(setRankingContinueCost(bestWave));

        int offsetY = Define.isKR() ? 0 : 10;

        // Coordinates are given relative to the popup origin; with the popup at (359, 185) the box
        // lands at (56, 20) inside it, plus 10 more on y outside Korean locale.
        TextBox tb = new TextBox(415 - rubyPop.virtualX, 210 - rubyPop.virtualY - 5 + offsetY, 451, 60, mainController);
        tb.setTextColor(191, 2, 2);
        String text = resources.getString(R.string.ranking_continue_pop_title).replace("$n", bestWave+"");
        tb.lineMargin = 2 * Define.scaleY;
        tb.setText(text, 25, Color.BLACK);
        rubyPop.addView(tb);

        // Fills in the kept percentage and the score the continue would start with, using the same
        // setScoreFun that startGame applies.
        text = resources.getString(R.string.ranking_continue_pop_body).replace("$per", Define.rankingContinueScorePercent+"").replace("$score", setScoreFun(bestScore)+"");

        ((SpendPop)rubyPop).tvTitle.setText(text, Define.isKR() ? 18 : 13, Color.rgb(191, 2, 2));
        rubyPop.setCostText(R.string.pop_cost);
        rubyPop.setImg("po_rubybar.png");

        PopAct okAct = new PopAct(mainController){
            @Override
            public void run() {
                super.run();
                try{
                    // The cost is worked out again from bestWave at the moment of payment; if the
                    // player lacks rubies, spendRuby shows a message and no game starts.
                    if (!spendRuby(setRankingContinueCost(bestWave))) return;
                    startGame(true);
                }catch (NetworkError e){
                    menuController.showNetworkError(true, e.getMessage());
                }
            }
        };
        rubyPop.setOk(okAct);

        PopAct cancelAct = new PopAct(mainController){
            @Override
            public void run() {
                super.run();
                // Declining the continue still starts a game, beginning from wave 1.
                startGame(false);
            }
        };
        rubyPop.setCancel(cancelAct);

        menuController.showPop(rubyPop);
    }

    public boolean spendRuby(long _ruby) throws NetworkError {
        // Checks the balance first so decreaseRuby runs only when the spend is allowed;
        // decreaseRuby may throw NetworkError.
        if (!ServerController.userInfo.enableMinusRuby(_ruby)) {
            menuController.showMessage(R.string.ruby_not_enough);
            return false;
        }
        ServerController.userInfo.decreaseRuby(_ruby);
        return true;
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void draw(float[] m) {
        super.draw(m);
        // Focus is drawn after the menu's own views so the focus border sits on top of them.
        drawFocus();
    }

    @Override
    public void check() {
        super.check();
    }

    @Override
    public boolean setOnBack() {
        // Binds the hidden back button to the same action as the left button; the BACK key
        // activates it in onKeyDown.
        btnHiddenBack.setAct(new Act(){@Override public void run() {super.run(); startPrev();}});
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
    public void onKeyDown(int keycode, KeyEvent event) {
        Log.i("KeyListener", "keyCode" +keycode);
        // Keys are matched against the current key map; directional keys move focus through the
        // button groups and OK selects the focused one.
        if (Define.curKeyMap.OK==keycode) {
            btnHandler.select();
        } else if (Define.curKeyMap.UP== keycode) {
            btnHandler.up();
        } else if (Define.curKeyMap.DOWN== keycode) {
            btnHandler.down();
        } else if (Define.curKeyMap.LEFT== keycode) {
            btnHandler.left();
        } else if (Define.curKeyMap.RIGHT== keycode) {
            btnHandler.right();
        } else if (Define.curKeyMap.RED==keycode) {
            // color keys are ignored here
        } else if (Define.curKeyMap.GREEN==keycode) {
        } else if (Define.curKeyMap.YELLOW==keycode) {
        } else if (Define.curKeyMap.BLUE==keycode) {
        } else if (Define.curKeyMap.BACK==keycode) {
            btnHiddenBack.activate();
        } else if (Define.curKeyMap.EXIT ==keycode) {
            // The EXIT key asks the menu controller to show the finish prompt.
            menuController.showFinish();
        }
    }

    public void setPage(int pageNum){
        int start = pageNum - 1;
        // On the last page only the leftover entries are filled and later rows are cleared; with
        // 23 entries page 3 shows entries 20 to 22 in rows 0 to 2 and clears rows 3 to 9. A
        // remainder of 0 means the last page is full.
        if(pageNum == pageNumMax){
            for(int i = 0; i < MAX_PER_PAGE; i++){
                RankingItem ri = rankingList.get(i);
                if(i < dataList.size() % MAX_PER_PAGE || dataList.size() % MAX_PER_PAGE == 0 ){
                    ri.setDataPvp(dataList.get(start * MAX_PER_PAGE + i).split(","), i);
                }else{
                    ri.clearData();
                }
            }
        }else{
            // Pages before the last are always full, so every row takes an entry starting at
            // (pageNum - 1) * 10.
            for(int i = 0; i < rankingList.size(); i++){
                RankingItem ri = rankingList.get(i);
                ri.setDataPvp(dataList.get(start * MAX_PER_PAGE + i).split(","), i);
            }
        }

        pageNumCur = start + 1;
        tvPageNumCur.setText(pageNumCur + "", 20);
    }


    public void pageUp(){
        // Stops at page 1 so setPage never reads a negative index.
        if(pageNumCur <= 1) return;
        pageNumCur --;
        setPage(pageNumCur);
    }

    public void pageDown(){
        // Stops at the last page so setPage never reads past the end of dataList.
        if(pageNumCur >= pageNumMax) return;
        pageNumCur ++;
        setPage(pageNumCur);
    }

    public long setRankingContinueCost(int _wave) {
        // Waves up to 20 cost 1 ruby, 21 to 30 cost 2, and higher waves cost 3; wave 25 costs 2.
        if (_wave <= 20) {
            return 1;
        }
        else if (_wave <= 30) {
            return 2;
        }
        else {
            return 3;
        }
    }
}
