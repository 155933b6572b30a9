/*
 * Builds and runs the cloud garden screen. init lays out background texts, a rotating hint line,
 * character status icons, the paged ranking board, the bottom buttons and the player's own rank
 * and score. The start button asks the server whether entry is allowed, then spends a ticket or
 * offers a ruby popup before passing the AP character lists to the field menu through nextParam.
 * Tickets and cloud piece counts are each stored twice, once offset by Define.encryptVal and once
 * plain, and every getter ends the process when the two copies disagree. update rotates the hint
 * text on a frame count, and onKeyDown routes remote keys to the button handler.
 */
package zennodex.atv.eldorado2.menu.cloud_garden;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class CloudGardenMenu extends Menu {

    /**
     * Zero or below means no score yet; getMyScore then returns "-".
     */
    private long myScore;
    /**
     * Zero or below means no ranking yet; getMyRanking then returns "-".
     */
    private int myRanking;

    private TextView tvCloudGardenDes, tvMyRanking, tvMyScore;
    private DragonImageView dragonView;
    public TextView tvPageNumMax, tvPageNumCur, tvFreeCnt;
    public View btnPageUp, btnPageDown;
    public ArrayList<CloudGardenRankingItem> rankingList;
    public SpendPop rubyPop;

    public int pageNumMax;
    public int pageNumCur;

    /**
     * Rows per ranking page. createList builds exactly this many row views and reuses them for
     * every page.
     */
    public int MAX_PER_PAGE = 10;
    /**
     * Raw ranking text from preParam: entries separated by ":", and the fields of one entry
     * separated by ",".
     */
    String listData;

    /**
     * Ticket count held with Define.encryptVal subtracted, unlike the other counters, which add
     * it; getCurTicket adds it back before comparing with curTicketFake.
     */
    private long curTicket;
    public long curTicketFake;
    private long cloudPieceToday;
    public long cloudPieceTodayFake;
    private long cloudPiece;
    public long cloudPieceFake;
    private long cloudPieceTotal;
    public long cloudPieceTotalFake;
    public ArrayList<String> dataList;
    /**
     * Which hint string (1 to 3) cloudGardenDesUpdate shows next; each switch case moves it on to
     * the following one.
     */
    public int desNum;
    private static final int CLOUD_GARDEN_DES_FRAME = 180;
    /**
     * Counts update calls since the hint text last changed, up to CLOUD_GARDEN_DES_FRAME.
     */
    private int cloudGardenDesCurFrame;

    /**
     * Character ids parsed from the server's AP status string; createCharStatusView fills both
     * lists and startGame hands them to the field menu.
     */
    private ArrayList<String> decreaseApCharList;
    private ArrayList<String> increaseApCharList;

    public CloudGardenMenu(final MainController m) {
        super(m);
        dirName = "31_cloud_garden";
        // Created once here and only cleared and refilled afterwards, so the references put into
        // nextParam always point to these same lists.
        decreaseApCharList = new ArrayList<>();
        increaseApCharList = new ArrayList<>();
    }

    @Override
    public void init(MenuParam preParam) {
        // Order matters: createBase creates tvMyRanking and tvMyScore, which setMyInfo needs, and
        // createList creates btnPageUp and btnPageDown, which createBtn places in a button group.
        super.init(preParam);
        createBase();
        createList();
        createBtn();
        createUserView();
        setMyInfo();
        createProbInfo();
    }

    public void createBtn() {
        // Horizontal step between the bottom buttons. It is raised to 199 once, so btnPrev sits at
        // x 353, btnStart at 552 and btnChar at 751.
        float gap = 0f;
        //이전
        final View btnPrev = new View("cloud_bt1.png", 353, 616, 177, 83, mainController);
        btnPrev.setSelectAni(true);
        btnPrev.setFocusBorder("cloud_bt_f.png");
        btnPrev.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });

        TextView txtBtnPrev = new TextView(0, 0, 177, 83, mainController);
        txtBtnPrev.setBorder(5, Color.BLACK);
        txtBtnPrev.setText(R.string.cloudGarden_btn_prev, 25);
        btnPrev.addView(txtBtnPrev);

        gap += 199;
        addDraw(btnPrev);
        addTouch(btnPrev);

        //입장
        final View btnStart = new View("cloud_bt2.png", btnPrev.virtualX + gap, 616, 177, 83, mainController);
        btnStart.setSelectAni(true);
        btnStart.setFocusBorder("cloud_bt_f.png");

        int txtSize = 25;

        TextView txtBtnStart = new TextView(0, 0, 177, 83, mainController);
        txtBtnStart.setBorder(5, Color.BLACK);
        String cloudGardenBtnStart = resources.getString(R.string.cloudGarden_btn_start);
        // Longer localized labels get a smaller font so they fit the 177-wide button: above 8
        // characters the size drops from 25 to 22.
        if (cloudGardenBtnStart.length() > 8)
            txtSize = 22;
        txtBtnStart.setText(R.string.cloudGarden_btn_start, txtSize, true);
        btnStart.addView(txtBtnStart);
        addTouch(btnStart);

        // Small badge above the start button that shows the remaining tickets; its offset is
        // relative to btnStart.
        View btnPop = new View("cloud_bt_pop.png", 13, -11, 151, 36, mainController);
        btnStart.addUpperFocus(btnPop);

        TextView txtPop = new TextView(0, 0, 151, 36, mainController);
        // Replaces "$n" with the ticket count; getCurTicket also runs its integrity check here,
        // while the screen is being built.
        String strTicket = mainController.resources.getString(R.string.cloudGarden_cur_ticket).replace("$n", "" + getCurTicket());
        btnPop.addView(txtPop);
        txtPop.setText(strTicket, 18);
        txtPop.setTextColor("#47157f");

        btnStart.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                // The server work runs inside a second Act that is run at once, inside the
                // button's own Act.
                Act act = new Act() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            //클라우드 사냥터 입장 가능한지 확인
                            boolean enable = serverController.checkEnableCloudGarden();
                            if (!enable) {
                                menuController.showMessage(R.string.cloudGarden_no_entry);
                                return;
                            }
                            // With at least one ticket the game starts right away; with none, the
                            // ruby popup offers paid entry.
                            if (spendTicket())
                                startGame();
                            else
                                showRubyPop();
                        } catch (NetworkError networkError) {
                            networkError.printStackTrace();
                        }
                    }
                };
                act.run();
            }
        });

        addDraw(btnStart);

        //태그팀
        View btnChar = new View("cloud_bt1.png", btnStart.virtualX + gap, 616, 177, 83, mainController);
        btnChar.setSelectAni(true);
        btnChar.setFocusBorder("cloud_bt_f.png");

        txtSize = 25;

        TextView txtBtnTag = new TextView(0, 0, 177, 83, mainController);
        txtBtnTag.setBorder(5, Color.BLACK);
        String cloudGardenBtnTeam  = resources.getString(R.string.cloudGarden_btn_team);
        // The team label allows up to 10 characters before its font drops from 25 to 19.
        if (cloudGardenBtnTeam.length() > 10)
            txtSize = 19;
        txtBtnTag.setText(R.string.cloudGarden_btn_team, txtSize, true);
        btnChar.addView(txtBtnTag);
        addTouch(btnChar);

        btnChar.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(thisMenu, menuController.teamMenu, null);
            }
        });

        addDraw(btnChar);

        //btnHandler
        View btnList[][] = {
                {btnPrev, btnStart, btnChar},
        };

        // Right-hand column for paging; the two arrows come from createList, so createList must
        // run before this method.
        View btnGroup1[][] = {
                {btnPageUp, },
                {btnPageDown, },
        };

        ButtonGroup btnGroupMain = btnHandler.createGroup(btnList);
        ButtonGroup btnGroupRight = btnHandler.createGroup(btnGroup1);

        // Links the paging column to the bottom row, so focus can move between them with the
        // remote keys.
        btnHandler.linkGroupVer(btnGroupRight, btnGroupMain);
        // Starts focus on the start button, the middle of the bottom row.
        btnGroupMain.setCur(btnStart);
        focusOn(btnStart);
    }

    public void createProbInfo() {
        View bar;
        // Chooses the Korean or the English probability image by locale; both share one position
        // and size.
        if (Define.isKR()) {
            bar = new View("cp_probability.png", 1078, 672, 191, 40, mainController);
        }else {
            bar = new View("cp_probability_eng.png", 1078, 672, 191, 40, mainController);
        }
        addDraw(bar);
    }

    public void showRubyPop() {
        // Destroys any earlier popup before building a new one, so repeated presses never leave
        // two instances.
        if(rubyPop != null)
            rubyPop.destroy();

        rubyPop = new SpendPop(359, 185, 563, 350, mainController);
        rubyPop.setValue(Define.cloudGardenRubyCost);

        // Position is given in screen terms and converted to popup-relative by subtracting the
        // popup origin, then raised 5 more on y.
        TextBox txt = new TextBox(415 - rubyPop.virtualX, 210 - rubyPop.virtualY - 5, 451, 60, mainController);
        txt.setTextColor(191, 2, 2);
        // Fills "$n" in the warning with the number of free entries.
        String str = resources.getString(R.string.boss_enter_pop_title).replace("$n", "" + Define.cloudGardenFreeEntry);
        txt.lineMargin = 2* Define.scaleY;
        txt.setText(str, 20, Color.rgb(191,2,2));
        rubyPop.addView(txt);
        rubyPop.setTitle(resources.getString(R.string.cloudGarden_enter_pop_title));
        rubyPop.setCostText(R.string.pop_cost);
        rubyPop.setImg("po_rubybar.png");

        PopAct popAct1 = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                try {
                    // Rubies are checked and spent first; the game starts only if spendRuby
                    // returns true.
                    boolean spend = spendRuby(Define.cloudGardenRubyCost);
                    if (!spend)
                        return;
                    startGame();
                } catch (NetworkError networkError) {
                    // Network errors from the ruby spend are shown to the user as a network error
                    // message.
                    menuController.showNetworkError(true, networkError.getMessage());
                }
            }
        };
        rubyPop.setOk(popAct1);

        // Cancel adds nothing beyond the base PopAct behaviour.
        PopAct popAct2= new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        };
        rubyPop.setCancel(popAct2);
        menuController.showPop(rubyPop);
    }

    public boolean spendRuby(long decreaseRuby) throws NetworkError {

        // Checks the local balance before any change; when it is too low a message is shown and
        // nothing is spent.
        if (!ServerController.userInfo.enableMinusRuby(decreaseRuby)) {
            menuController.showMessage(R.string.ruby_not_enough);
            return false;
        } else {
            // The local balance is lowered before the server call, so a NetworkError thrown by
            // getCloudInfo reaches the caller after the decrease.
            ServerController.userInfo.decreaseRuby(decreaseRuby);
            serverController.getCloudInfo("GAME_RUBY");
            return true;
        }
    }

    public void startGame() {
        // Both AP lists are passed by reference along with the game mode and distance the field
        // menu reads.
        nextParam.put("increaseApCharList", increaseApCharList);
        nextParam.put("decreaseApCharList", decreaseApCharList);
        nextParam.put("gameMode", 6);
        nextParam.put("distance", 1240);
        menuController.startMenu(thisMenu, menuController.fieldMenu, nextParam);
    }

    public boolean spendTicket() {
        // Returns true whenever the cached ticket count is above zero; a failing server call is
        // only printed and does not change the result.
        if (getCurTicket() > 0) {
            try {
                serverController.getCloudInfo("GAME_TICKET");
            } catch (NetworkError networkError) {
                networkError.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public void startPrev() {
        // Returns to the map menu, passing along the current nextParam.
        menuController.startMenu(thisMenu, menuController.mapMenu, nextParam);
    }

    public void createBase() {
        View bgView = new View("cloud_bg.jpg", 0, 0, 1280, 720, mainController);
        addDraw(bgView);

        // The three reward rows use a fixed left column at x 39 and a grade column at x 220, each
        // row 28 below the previous one.
        TextBox txt1 = new TextBox(39, 613, 150, 26, mainController);
        txt1.setTextColor("#232653");
        txt1.setText(R.string.cloudGarden_reward_des02, 17);
        addDraw(txt1);

        TextBox txt2 = new TextBox(220, 613, 71, 26, mainController);
        txt2.setTextColor("#cc0048");
        txt2.setAlign(Paint.Align.LEFT);
        String buildRank = "C " + resources.getString(R.string.cloudGarden_reward_des_grade);
        txt2.setText(buildRank, 18);
        addDraw(txt2);

        float gap = 28;

        TextBox txt3 = new TextBox(39, (txt1.virtualY + gap), 150, 26, mainController);
        txt3.setTextColor("#232653");
        txt3.setText(R.string.cloudGarden_reward_des03, 17);
        addDraw(txt3);

        TextBox txt4 = new TextBox(220, (txt2.virtualY + gap), 71, 26, mainController);
        txt4.setTextColor("#cc0048");
        txt4.setAlign(Paint.Align.LEFT);
        String iconGem = "D " + resources.getString(R.string.cloudGarden_reward_des_grade);
        txt4.setText(iconGem, 18);
        addDraw(txt4);

        TextBox txt5 = new TextBox(39, (txt3.virtualY + gap), 150, 26, mainController);
        txt5.setTextColor("#232653");
        // This row's label is shrunk from 17 to 14 outside Korea so the longer text fits.
        txt5.setText(R.string.cloudGarden_reward_des04, Define.isKR() ?  17 : 14);
        addDraw(txt5);

        TextBox txt6 = new TextBox(220, (txt4.virtualY + gap), 71, 26, mainController);
        txt6.setTextColor("#cc0048");
        txt6.setAlign(Paint.Align.LEFT);
        String iconRuby = "E " + resources.getString(R.string.cloudGarden_reward_des_grade);
        txt6.setText(iconRuby, 18);
        addDraw(txt6);

        TextView textTitle = new TextView(467, 61, 347, 57, mainController);
        textTitle.setBorder(7, Color.BLACK);
        textTitle.setText(R.string.cloudGarden_title, 35);
        addDraw(textTitle);

        TextView textTop = new TextView(1045, 104, 127, 33, mainController);
        textTop.setTextColor("#f5e256");
        textTop.setText(" TOP 50", 28);
        addDraw(textTop);

        TextView txt7 = new TextView(101, 286, 125, 29, mainController);
        txt7.setTextColor("#62fff9");
        txt7.setText(R.string.cloudGarden_my_info, 20);
        addDraw(txt7);

        TextView txt8 = new TextView(79, 335, 169, 26, mainController);
        txt8.setTextColor("#151517");
        txt8.setText(R.string.cloudGarden_my_ranking, 20, false);
        addDraw(txt8);

        float gap2 = 60;
        // Rank and score value views are created empty; setMyInfo fills them once init has
        // finished building the screen.
        tvMyRanking = new TextView(79, 364, 169, 29, mainController);
        addDraw(tvMyRanking);

        TextView txt9 = new TextView(79, txt8.virtualY + gap2, 169, 26, mainController);
        txt9.setTextColor("#151517");
        txt9.setText(R.string.cloudGarden_my_score, 20, false);
        addDraw(txt9);

        tvMyScore = new TextView(79, tvMyRanking.virtualY + gap2, 169, 29, mainController);
        addDraw(tvMyScore);

        tvCloudGardenDes = new TextView(444, 576, 756, 27, mainController);
        tvCloudGardenDes.setTextColor("#000000");
        addDraw(tvCloudGardenDes);
        // Shows the first hint immediately; cloudGardenDesUpdate replaces it later, starting from
        // the randomly chosen desNum.
        tvCloudGardenDes.setText(R.string.cloudGarden_des01, 17);
        desNum = UtilFunc.getRandom(1,3);

        TextBox txt10 = new TextBox(998, 621, 252, 26, mainController);
        txt10.setAlign(Paint.Align.LEFT);
        txt10.setTextColor("#171717");
        txt10.setText(resources.getString(R.string.cloudGarden_under_des01).replace("$n", "" + Define.cloudGardenFreeEntry), 17);
        addDraw(txt10);

        TextBox txt11 = new TextBox(998, 647, 252, 26, mainController);
        txt11.setAlign(Paint.Align.LEFT);
        txt11.setTextColor("#8e1818");
        txt11.setText(resources.getString(R.string.cloudGarden_under_des02).replace("$n", "" + Define.cloudGardenRubyCost), 17);
        addDraw(txt11);

        // Character icons depend on a server call made here, during base layout.
        createCharStatusView();

        // Added to both the draw and update lists, so the dragon image takes part in every frame
        // update.
        dragonView = new DragonImageView("cloud_dragon1.png", 0, 0, 458, 289, mainController);
        addDraw(dragonView);
        addUpdate(dragonView);

        TextView txtTitle = new TextView(69, 508, 189, 22, mainController);
        String strTitle = Define.isKR() ? "오늘의 획득 개수" : "Today's Count";
        txtTitle.setText(strTitle, 16, "#171941");
        addDraw(txtTitle);

        View iconToady = new View("cloud_todayscount.png", 30, 22, 129, 26, mainController);
        // The icon is attached to the title view and the count text to the icon, so their
        // positions nest inside one another.
        txtTitle.addDraw(iconToady);

        TextView txtPieceToday = new TextView(34, 0, 89, 26, mainController);
        String strCnt = Define.isKR() ? " 개" : " ea";
        // Reading the count here runs the integrity check for today's pieces while the screen is
        // being built.
        txtPieceToday.setText(getCloudPieceToday(mainController) + strCnt, 16, "#b20000");
        iconToady.addDraw(txtPieceToday);


    }


    public void setDecreaseApCharList( String str) {
        // Clearing first means a repeated call replaces the ids instead of appending to them.
        decreaseApCharList.clear();
        // "none" is the server's marker for an empty list; the list stays empty.
        if (str.equals("none"))
            return;
        // For example "3,7" gives the ids "3" and "7".
        String[] arrChar = str.split(",");
        decreaseApCharList.addAll(Arrays.asList(arrChar));
    }

    public ArrayList<String> getDecreaseApCharList() {
        return decreaseApCharList;
    }

    /**
     * Same parsing as setDecreaseApCharList: clear, skip for "none", otherwise split on commas.
     */
    public void setIncreaseApCharList( String str) {
        increaseApCharList.clear();
        if (str.equals("none"))
            return;
        String[] arrChar = str.split(",");
        increaseApCharList.addAll(Arrays.asList(arrChar));
    }

    public ArrayList<String> getIncreaseApCharList() {
        return increaseApCharList;
    }

    public void createCharStatusView() {
        // Expects two parts separated by "||": decreased-AP ids first, increased-AP ids second.
        // Without a "||" separator, arr[1] does not exist.
        String charList = serverController.getCharApStatusForCloudGarden();
        String[] arr = charList.split("\\|\\|");

        setDecreaseApCharList(arr[0]);
        setIncreaseApCharList(arr[1]);

        int randomStartPosX;
        int randomStartPosY;
        int randomXGap;
        int randomYGap;

        int charSize = 56;
        // The vertical layout depends on the total icon count: 2 icons start at y 256 with a gap
        // of 86, 3 start at 226 with a gap of 73, and any other count starts at 206 with a gap of
        // 62. The x gap is 0 in every case, so all icons share x 319.
        int values = getIncreaseApCharList().size() + getDecreaseApCharList().size();
        switch (values) {
            case 2:
                randomStartPosX = 319;
                randomStartPosY = 256;
                randomYGap = 86;
                randomXGap = 0;
                break;
            case 3:
                randomStartPosX = 319;
                randomStartPosY = 226;
                randomYGap = 73;
                randomXGap = 0;
                break;
            default:
                randomStartPosX = 319;
                randomStartPosY = 206;
                randomYGap = 62;
                randomXGap = 0;
        }


        if (!decreaseApCharList.isEmpty()) {
            for (int i=0; i<decreaseApCharList.size(); i++) {
                // Decreased-AP icons fill the first rows, one per index.
                final CharStatusViewForCloudGarden charView = new CharStatusViewForCloudGarden(randomStartPosX + (i * randomXGap), randomStartPosY + (i * randomYGap), 55, charSize, mainController, false);
                charView.setCharImg("cloud_daych_" + decreaseApCharList.get(i) + ".png");
                addDraw(charView);

                // Tapping an icon shows a toast built by filling "$STATUS" with the localized word
                // for decreased.
                charView.setAct(new Act() {
                    @Override
                    public void run() {
                        super.run();
                        String decrease = Define.isKR() ? "감소" : "decreased";
                        String str = resources.getString(R.string.cloudGarden_char_ap_status).replace("$STATUS", decrease);
                        activity.showToast(str);
                    }
                });
                addTouch(charView);
            }
        }


        if (!increaseApCharList.isEmpty()) {
            for (int i=0; i<increaseApCharList.size(); i++) {
                // Increased-AP icons continue below the decreased ones by offsetting the row with
                // the decreased count. For example, with 1 decreased and 2 increased (total 3),
                // the rows sit at y 226, 299 and 372.
                final CharStatusViewForCloudGarden charView = new CharStatusViewForCloudGarden(randomStartPosX + (i * randomXGap), randomStartPosY + ((decreaseApCharList.size() + i) * randomYGap), 55, charSize, mainController, true);
                charView.setCharImg("cloud_daych_" + increaseApCharList.get(i) + ".png");
                addDraw(charView);

                charView.setAct(new Act() {
                    @Override
                    public void run() {
                        super.run();
                        String increase = Define.isKR() ? "증가" : "increased";
                        String str = resources.getString(R.string.cloudGarden_char_ap_status).replace("$STATUS", increase);
                        activity.showToast(str);
                    }
                });
                addTouch(charView);
            }
        }
    }


    public void setMyRanking(int ranking) {
        this.myRanking = ranking;
    }

    public String getMyRanking() {
        String strRanking;

        // Turns a missing ranking into "-" so the screen shows a placeholder instead of 0.
        if (myRanking <= 0) {
            strRanking = "-";
        } else {
            strRanking = myRanking + "";
        }

        return strRanking;
    }

    public void setMyScore(long score) {
        this.myScore = score;
    }

    public String getMyScore() {
        String strScore;

        if (myScore <= 0) {
            strScore = "-";
        } else {
            strScore = myScore + "";
        }

        return strScore;
    }

    public void setMyInfo() {
        // If either value is missing, both views move down by 5 and show raw text with no suffix
        // or formatting.
        if (getMyRanking().equals("-") || getMyScore().equals("-")) {
            tvMyRanking.setVirtualPositionY(369);
            tvMyScore.setVirtualPositionY(429);
            tvMyRanking.setText(getMyRanking(), 23);
            tvMyScore.setText(getMyScore(), 23);
        } else {
            // Adds the locale suffix, for example 5 becomes "5th" in English.
            tvMyRanking.setText(getMyRanking() + (Define.isKR() ? "위" : "th"), 23, false);
            // getMyScore returned a digit string in this branch, so it is parsed back to a number
            // for formatLength.
            tvMyScore.setText(UtilFunc.formatLength(Long.parseLong(getMyScore())), 23, false);
        }

    }

    public void setRemainCnt(int cnt) {
        // Builds "<label> <cnt><counter word>"; the font is 19 in Korea and 15 elsewhere.
        String strCnt = resources.getString(R.string.pvp_free_remain) + " " + cnt + resources.getString(R.string.kr_count_02);
        int txtSize = Define.isKR() ? 19 : 15;
        tvFreeCnt.setText(strCnt, txtSize, true);
    }

    public void createList() {
        // The ranking text is taken from the parameters the previous menu passed in, not fetched
        // here.
        listData = (String) preParam.get("listData");

        //Table Header Setting
        TextView headerRanking = new TextView(435, 162, 70, 31, mainController);
        headerRanking.setText(R.string.cloudGarden_board_header01, 20);
        addDraw(headerRanking);

        TextView headerName = new TextView(510, 162, 283, 31, mainController);
        headerName.setText(R.string.cloudGarden_board_header03, 20);
        addDraw(headerName);

        TextView headerScore = new TextView(798, 162, 212, 31, mainController);
        headerScore.setText(R.string.cloudGarden_board_header04, 20);
        addDraw(headerScore);

        TextView headerEtc = new TextView(1015, 162, 171, 31, mainController);
        headerEtc.setText(R.string.cloudGarden_board_header05, 20);
        addDraw(headerEtc);

        //PageNum TextView Setting
        tvPageNumCur = new TextView(1195, 343, 27, 23, mainController);
        tvPageNumCur.setTextColor("#232653");
        addDraw(tvPageNumCur);

        tvPageNumMax = new TextView(1195, 378, 27, 23, mainController);
        tvPageNumMax.setTextColor("#232653");
        addDraw(tvPageNumMax);

        btnPageUp = new View("cloud_scrolltop.png", 1189, 199, 39, 32, mainController);
        btnPageUp.setFocusBorder("cloud_scrolltop_f.png");
        btnPageUp.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                pageUp();
            }
        });
        addDraw(btnPageUp);
        addTouch(btnPageUp);

        btnPageDown = new View("cloud_scrolldown.png", 1189, 513, 39, 32, mainController);
        btnPageDown.setFocusBorder("cloud_scrolldown_f.png");
        btnPageDown.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                pageDown();
            }
        });
        addDraw(btnPageDown);
        addTouch(btnPageDown);

        //List Setting
        if (listData != null && !listData.isEmpty()) {
            rankingList = new ArrayList<>();
            for (int i = 0; i < MAX_PER_PAGE; i++) {
                CloudGardenRankingItem item = new CloudGardenRankingItem(440, 199 + (i*35), 720, 35, mainController);
                rankingList.add(item);
                addDraw(item);
            }

            String[] arr = listData.split(":");

            dataList = new ArrayList<>();
            dataList.addAll(Arrays.asList(arr));

            // Ceiling division: 23 entries give (22 / 10) + 1 = 3 pages, and 20 entries give 2.
            pageNumMax = (dataList.size() - 1) / MAX_PER_PAGE + 1;

            tvPageNumMax.setText(pageNumMax + "", 17);

            setPage(1);
        }

        // Starts the accumulated score for the next menu at zero.
        nextParam.put("accScore", 0L);
    }

    public void setPage(int page) {
        int curPage = page - 1;

        // Only the last page can be short. With 23 entries, page 3 has val 3: rows 0 to 2 show
        // entries 20 to 22 and rows 3 to 9 are cleared. When val is 0 the last page is full, so
        // all ten rows are filled.
        if (page == pageNumMax) {
            int val = dataList.size() % MAX_PER_PAGE;
            for (int i=0; i<MAX_PER_PAGE; i++) {
                CloudGardenRankingItem item = rankingList.get(i);
                if (i >= val && val !=0) {
                    item.clearData();
                } else {
                    item.setData(dataList.get((MAX_PER_PAGE * curPage) + i).split(","), i, page);
                }
            }
        } else {
            // Pages before the last are always full, so every row maps to entry (page-1)*10 + row.
            for (int i=0; i<rankingList.size(); i++) {
                CloudGardenRankingItem item = rankingList.get(i);
                item.setData(dataList.get((MAX_PER_PAGE * curPage) + i).split(","), i, page);
            }
        }

        pageNumCur = curPage + 1;
        tvPageNumCur.setText(pageNumCur + "", 17);
    }

    public void pageUp() {
        // Stops at the first page; pageDown stops at pageNumMax in the same way.
        if (pageNumCur <= 1)
            return;

        pageNumCur--;
        setPage(pageNumCur);
        // Moves focus back to the arrow so repeated OK presses keep paging.
        focusOn(btnPageUp);
    }

    public void pageDown() {
        if (pageNumCur >= pageNumMax)
            return;

        pageNumCur++;
        setPage(pageNumCur);
        focusOn(btnPageDown);
    }

    public void setCloudPieceToday(long val) {
        // Stores the value twice, once shifted and once plain, so the getter can compare the two.
        cloudPieceToday = val + Define.encryptVal;
        cloudPieceTodayFake = val;
    }

    public long getCloudPieceToday(MainController mainController) {
        long val = cloudPieceToday - Define.encryptVal;
        // If the shifted copy no longer matches the plain one, the mismatch is reported to the
        // server, the controller finishes (even if the report fails) and the process is killed.
        if (val != cloudPieceTodayFake) {
            try {
                mainController.serverController.updateHackingUser("금일 획득 구름조각 해킹 res : " + val + " != cloudPieceTodayFake : " + cloudPieceTodayFake);
                mainController.finish();
            } catch (NetworkError networkError) {
                mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return val;
    }

    public void setWinCloudPiece(long val) {
        // Same two-copy storage as setCloudPieceToday, used for pieces won.
        cloudPiece = val + Define.encryptVal;
        cloudPieceFake = val;
    }

    public long getWinCloudPiece(MainController m) {
        long val = cloudPiece - Define.encryptVal;
        if (val != cloudPieceFake) {
            try {
                m.serverController.updateHackingUser("구름조각 획득량 해킹 res" + val + " != cloudPieceFake" + cloudPieceFake);
                m.finish();
            } catch (NetworkError networkError) {
                m.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return val;
    }

    /**
     * Same two-copy storage, used for the total piece count.
     */
    public void setCloudPieceTotal(long val) {
        cloudPieceTotal = val + Define.encryptVal;
        cloudPieceTotalFake = val;
    }

    public long getCloudPieceTotal(MainController m) {
        long val = cloudPieceTotal - Define.encryptVal;
        if (val != cloudPieceTotalFake) {
            try {
                m.serverController.updateHackingUser("총 구름조각 해킹 res" + val + " != cloudPieceTotalFake" + cloudPieceTotalFake);
                m.finish();
            } catch (NetworkError e) {
                m.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return val;
    }

    public void setCurTicket(long val) {
        // Subtracts the offset, the reverse of the cloud piece setters; getCurTicket adds it back.
        curTicket = val - Define.encryptVal;
        curTicketFake = val;
    }

    public int getCurTicket() {
        long val = curTicket + Define.encryptVal;
        if (val != curTicketFake) {
            try {
                mainController.serverController.updateHackingUser("구름정원 티켓 해킹 res" + val + " != curTicketFake" + curTicketFake);
                mainController.finish();
            } catch (NetworkError e) {
                mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // The long is narrowed to int for the display and the greater-than-zero check in
        // spendTicket.
        return (int) val;
    }

    private void cloudGardenDesUpdate() {
        // For the first 180 calls this only counts. On the next call the text changes and the
        // count restarts, so at one update per frame the hint changes every 181 frames.
        if (cloudGardenDesCurFrame < CLOUD_GARDEN_DES_FRAME) {
            cloudGardenDesCurFrame ++;
            return;
        }

        String desContent = "";
        // Cycles through hints 1, 2, 3 and back to 1. Any other desNum value leaves desContent
        // empty.
        switch (desNum) {
            case 1:
                desContent = resources.getString(R.string.cloudGarden_des01);
                desNum = 2;
                break;

            case 2:
                desContent = resources.getString(R.string.cloudGarden_des02);
                desNum = 3;
                break;

            case 3:
                desContent = resources.getString(R.string.cloudGarden_des03);
                desNum = 1;
                break;
        }

        tvCloudGardenDes.setText(desContent, 17);

        cloudGardenDesCurFrame = 0;
    }

    @Override
    public void update() {
        super.update();
        // Runs after the base update, so the hint timer advances once per update call.
        cloudGardenDesUpdate();
    }

    @Override
    public void draw(float[] matrix) {
        super.draw(matrix);
        // Focus drawing comes after the base draw, so it follows every view the menu has drawn.
        drawFocus();
    }

    @Override
    public void check() {
        super.check();
    }

    @Override
    public boolean setOnBack() {
        // Makes the hidden back button return to the map menu; onKeyDown triggers this button for
        // the BACK key.
        btnHiddenBack.setAct(new Act(){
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
        Log.i("KeyListener", "keyCode" + keyCode);
        // OK and the four arrows go to the button handler; the color keys do nothing here.
        if (Define.curKeyMap.OK == keyCode) {
            btnHandler.select();
        } else if (Define.curKeyMap.UP == keyCode) {
            btnHandler.up();
        } else if (Define.curKeyMap.DOWN == keyCode) {
            btnHandler.down();
        } else if (Define.curKeyMap.LEFT == keyCode) {
            btnHandler.left();
        } else if (Define.curKeyMap.RIGHT == keyCode) {
            btnHandler.right();
        } else if (Define.curKeyMap.RED == keyCode) {
        } else if (Define.curKeyMap.GREEN == keyCode) {
        } else if (Define.curKeyMap.YELLOW == keyCode) {
        } else if (Define.curKeyMap.BLUE == keyCode) {
        } else if (Define.curKeyMap.BACK == keyCode) {
            // BACK goes through the hidden back button, so it follows the same path as setOnBack's
            // act.
            btnHiddenBack.activate();
        }else if (Define.curKeyMap.EXIT == keyCode) {
            // EXIT opens the app's finish prompt rather than leaving this menu.
            menuController.showFinish();
        }
    }
}
