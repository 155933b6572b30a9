/*
 * Builds and runs the world-map screen: a row of top buttons that open the dungeon, PvP, ranking,
 * boss and cloud-garden menus, fifteen stage-map buttons spread over three river strips that
 * scroll sideways, lock overlays, and bottom buttons to go back or to the hard map. init builds
 * the parts in a fixed order, because later steps read views and button groups made by earlier
 * ones. Left and right keys or the arrow views move focus through the maps. At a strip edge,
 * right() or left() checks the player's progress, scrolls the ScrollView and starts a crossfade
 * between the bg, bg02 and bg03 layers, which update() advances each frame. Each top button
 * fetches data from the server into nextParam before starting its menu.
 */
package zennodex.atv.eldorado2.menu.map;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.map.hard.HardInfo;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.Position;
import zennodex.rgui.utility.Size;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

/**
 * The menu owns three background layers, three river strips and two button groups (top row and
 * maps). curMapBg, the strip shown and the map buttons' focus index must stay in step. Strip one
 * holds map indices 0–4, strip two 5–9, strip three 10–14.
 */
public class MapMenu extends Menu {
    /**
     * The values stop matching the name suffix from MAP5 on: MAP5 is 6, MAP6 is 7, MAP7 is 8, and
     * no constant holds 5.
     */
    public final static int MAP1 = 1;
    public final static int MAP2 = 2;
    public final static int MAP3 = 3;
    public final static int MAP4 = 4;
    public final static int MAP5 = 6;
    public final static int MAP6 = 7;
    public final static int MAP7 = 8;
    public final static int MAP9 = 9;
    public final static int MAP10 = 10;
    public final static int MAP11 = 11;
    public final static int MAP12 = 12;
    public final static int MAP13 = 13;
    public final static int MAP14 = 14;
    public final static int MAP15 = 15;

    public TextView title;

    /**
     * Holds twelve overlay images, index-aligned with lockPosArr and lockSizeArr. createLock puts
     * entries 0–3 on bgRiver01, 4–7 on bgRiver02 and 8–11 on bgRiver03.
     */
    public String[] lockImgList = {
            "sm_map_dim1.png",
            "sm_map_dim2.png",
            "sm_map_dim3.png",
            "sm_map_dim4.png",
            "sm_map_dim6.png",
            "sm_map_dim7.png",
            "sm_map_dim8.png",
            "sm_map_dim9.png",
            "sm_map_dim11.png",
            "sm_map_dim12.png",
            "sm_map_dim13.png",
            "sm_map_dim14.png"
    };

    /**
     * Positions are in whole-map coordinates across all three strips, and createLock makes them
     * local to a strip. For example, entry 0 at (267, 314) becomes (232, 21) after subtracting the
     * first strip's (35, 293). Within a strip, each x lies at or near the x of the next map's
     * image.
     */
    public Position[] lockPosArr = {
            new Position(267, 314),
            new Position(483, 314),
            new Position(699, 314),
            new Position(947, 314),
            new Position(1515, 314),
            new Position(1725, 314),
            new Position(1947, 314),
            new Position(2208, 314),

            new Position(2816, 285),
            new Position(3041, 285),
            new Position(3281, 293),
            new Position(3506, 292)
    };

    /**
     * Within each strip the widths shrink with the index (953, 737, 521, 273 on the first strip).
     * An overlay chosen for a later map therefore covers less of the strip.
     */
    public Size[] lockSizeArr = {
            new Size(953, 257),
            new Size(737, 257),
            new Size(521, 257),
            new Size(273, 212),
            new Size(949, 260),
            new Size(739, 248),
            new Size(517, 248),
            new Size(256, 209),
            new Size(899, 312),
            new Size(674, 307),
            new Size(434, 299),
            new Size(209, 219)
    };

    /**
     * These hold the one lock overlay unlockMap shows per strip, or null where that strip shows
     * none.
     */
    View imgLock01 = null;
    View imgLock02 = null;
    View imgLock03 = null;

    /**
     * Filled by createLock in lockImgList order, so unlockMap can pick overlays by the same
     * indices.
     */
    public ArrayList<View> lockList;

    /**
     * bg and bg02 share one image and bg03 has its own. createBase links them left and right so
     * scrolls can find the neighbouring layer.
     */
    public MapBgView bg02;
    public MapBgView bg03;
    public MapBgView bg;
    /**
     * Stays null until right() or left() first runs and treats null as bg.
     */
    public MapBgView curMapBg;

    /**
     * Each strip is a container: map images, map buttons and lock overlays are added to it as
     * children and scroll with it.
     */
    public View bgRiver01;
    public View bgRiver02;
    public View bgRiver03;
    public View bgCloud;

    /**
     * Set by startFade and used by updateFade and stopFade for the layer fading out and the one
     * fading in.
     */
    MapBgView srcBg;
    MapBgView dstBg;

    public ScrollView scrollView;

    public TopMapBtn btnDungeon;
    public TopMapBtn btnPvp;
    public TopMapBtn btnRanking;
    public TopMapBtn btnBoss;
    public TopMapBtn btnCloudGarden;
    public ButtonGroup groupAbove;
    public View mapIntro;
    public View mapIntroBack;
    /**
     * Fifteen layout records, one per map index, read by both loops in createMaps.
     */
    ArrayList<MapViewInfo> mapInfoList;
    public ArrayList<View> bgRiverList;
    public ArrayList<View> mapList;
    /**
     * Set in createScroll to 1280 times Define.scaleX.
     */
    public float scaleDisX;

    public HardInfo hardInfo;
    private final int map3GapX = 40;
    private final int map3GapY = 65;

    public float fadeAlpha = 1.0f;
    /**
     * Alpha change per update() call. At 0.1 a crossfade ends after about ten to eleven frames,
     * once float rounding pushes outAlpha below 0 or inAlpha above 1.
     */
    public float fadeSpeed = 0.1f;
    boolean bFadeStart;
    float outAlpha;
    float inAlpha;

    public static int testOpenIDX = 1;

    // Values are stored offset by Define.encryptVal next to a plain copy to detect memory tampering
    private int bossNum;
    public int bossNumFake;
    private int bossTicket;
    public int bossTicketFake;

    private long bossHp;
    public long bossHpFake;

    /**
     * While true, onKeyDown ignores every key. init resets it to false.
     */
    public boolean bKeyBlock;
    View arrowRight;
    View arrowLeft;
    public View storyPackageDes;
    /**
     * Only sets dirName here; all views are built later in init.
     */
    public MapMenu(MainController mainController) {
        super(mainController);
        dirName = "2_map";
    }

    /**
     * Holds -1 when no map was opened. A map button sets it to its index before starting the stage
     * menu, and init does not reset it, so a re-init of the same instance makes moveFocus return
     * to that map.
     */
    public int preFocusMapIdx = -1;

    /**
     * The order of the create calls matters. createTopMaps makes groupAbove, which createMaps
     * links above the map group. createMaps makes the river strips and mapList, which createLock
     * fills and locks. moveFocus needs the arrows and the scroll view made by createMaps.
     */
    @Override
    public void init(MenuParam menuParam) {
        super.init(menuParam);

        bKeyBlock = false;
        // If the request fails, hardInfo keeps its earlier value (null on first init), and right()
        // then refuses to scroll from the second strip to the third.
        try {
            hardInfo = serverController.getHardInfo(ServerController.userInfo.id);
        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        }
        createBase();
        createTopMaps();
        createMaps();
        createUserView();
        createLock();
        moveFocus();
        createStoryReward();
    }

    /**
     * Adds the story-package image only when Define.bStoryPackage is set, choosing the Korean or
     * English asset. scrollRight hides it on the third strip and scrollLeft shows it again on the
     * second.
     */
    public void createStoryReward() {
        if(Define.bStoryPackage) {
            View reward = new View( Define.isKR() ? "map_story.png" : "map_story_eng.png", 15, 622, 364, 79, mainController);
            storyPackageDes = reward;
            addDraw(reward);
        }
    }

    /**
     * Moves focus by replaying right-key presses, so scrolling and arrow visibility follow the
     * same path as a real key. bGoToServer is false, so "not open" messages stay silent, but
     * right() still shows "coming soon" messages. For example, if focus starts at index 0 and
     * getCurMap returns 7, focusMap is 6: the fifth press (at index 4) scrolls to the second
     * strip, and focus ends on index 6.
     */
    public void moveFocus()
    {
        int focusMap = CalDefine.getCurMap(ServerController.userInfo) - 1;
        if(preFocusMapIdx != -1)
            focusMap = preFocusMapIdx;

        for(int i=0;i<focusMap;i++)
            rightKey(false);

    }

    /**
     * Creates all five top buttons and their actions. Only buttons the player has unlocked go into
     * the key-focus group and get touch handling; btnDungeon is always added. drawTopMapBtn draws
     * all five after the scroll view, btnCloudGarden included, which is never passed to addDraw.
     */
    public void createTopMaps() {
        btnDungeon = new TopMapBtn("sm_mapDay.png", 34, 125, 229, 155, mainController);
        btnDungeon.setData(0, -3, resources.getString(R.string.map_btn_dungeon),
                resources.getString(R.string.map_enter_all), "sm_mapDay_dim.png");
        btnDungeon.setFocusBorder("sm_mapDay_focus.png");
        addDraw(btnDungeon);
        btnDungeon.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();

                startDungeon();
            }
        });
        addTouch(btnDungeon);

        btnPvp = new TopMapBtn("sm_mapPVP1_sslgfb.png", 278, 178, 234, 141, mainController);
        // The "$n" placeholder in the limit text is replaced by the level or stage the player must
        // reach.
        btnPvp.setData(0, -10, resources.getString(R.string.map_btn_pvp),
                resources.getString(R.string.map_level_limit).replace("$n", "" + Define.mapEnterLevelPvp),
                "sm_mapPVP_dim_sslgfb.png");
        btnPvp.setFocusBorder("sm_mapPVP_focus_sslgfb.png", -5, -5, 244, 151);
        addDraw(btnPvp);
        btnPvp.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                startPvp();
            }
        });

        btnRanking = new TopMapBtn("sm_mapR_sslgfb.png", 535, 118, 222, 150, mainController);
        btnRanking.setFocusBorder("sm_mapR_focus_sslgfb.png", -5, -5, 231, 160);
        btnRanking.setData(-10, -2, resources.getString(R.string.btn_ranking),
                resources.getString(R.string.map_level_limit).replace("$n", "" + Define.mapEnterLevelRanking),
                "sm_mapR_dim_sslgfb.png");
        addDraw(btnRanking);
        btnRanking.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                startRanking();
            }
        });

        btnBoss = new TopMapBtn("sm_mapBOSS.png", 763, 173, 235, 161, mainController);
        btnBoss.setFocusBorder("sm_mapBOSS_focus.png");
        String gameLimitStr = resources.getString(R.string.boss_limit).replace("$n", "" + Define.mapEnterStageBoss);
        // When boss mode is closed, the button shows "coming soon" instead of the stage limit and
        // is locked straight away.
        if(Define.isBossOpen())
            btnBoss.setData(4, 4, resources.getString(R.string.btn_boss), gameLimitStr, "sm_mapBOSS_dim.png");
        else
            btnBoss.setData(4, 4, resources.getString(R.string.btn_boss), resources.getString(R.string.map_coming_soon), "sm_mapBOSS_dim.png");
        btnBoss.setLock(!Define.isBossOpen());
        addDraw(btnBoss);
        btnBoss.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                startBoss();
            }
        });

        btnCloudGarden = new TopMapBtn("sm_mapC.png", 1016, 92, 218, 203, mainController);
        btnCloudGarden.setFocusBorder("sm_mapC_focus.png");
        gameLimitStr = resources.getString(R.string.cloudGarden_limit).replace("$n", "" + Define.mapEnterStageCloudGarden);
        if(Define.isCloudGardenOpen())
            btnCloudGarden.setData(-5, 36, resources.getString(R.string.btn_cloudGarden), gameLimitStr, "sm_mapC_dim.png");
        else
            btnCloudGarden.setData(-5, 36, resources.getString(R.string.btn_cloudGarden), resources.getString(R.string.map_coming_soon), "sm_mapC_dim.png");

        btnCloudGarden.setLock(!Define.isCloudGardenOpen());
        btnCloudGarden.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                startCloudGarden();
            }
        });

        // The order of adds here is the order left and right keys move through the top row.
        ArrayList<View> group = new ArrayList<View>();
        group.add(btnDungeon);

        // PvP and ranking need a level at least equal to their threshold; below it the button is
        // locked and left out of both focus and touch.
        if (ServerController.userInfo.data01.getLevel() < Define.mapEnterLevelPvp) {
            btnPvp.setLock(true);
        } else {
            group.add(btnPvp);
            addTouch(btnPvp);
        }
        if (ServerController.userInfo.data01.getLevel() < Define.mapEnterLevelRanking) {
            btnRanking.setLock(true);
        } else {
            group.add(btnRanking);
            addTouch(btnRanking);
        }

        if( Define.isBossOpen()) {
            // Boss and cloud garden need a try stage strictly above their threshold, so a player
            // exactly at the threshold stays locked. A closed mode is never added here, whatever
            // the stage.
            if (ServerController.userInfo.getTryStageNum() <= Define.mapEnterStageBoss) {
                btnBoss.setLock(true);
            } else {
                group.add(btnBoss);
                addTouch(btnBoss);
            }
        }

        if(Define.isCloudGardenOpen()) {
            if (ServerController.userInfo.getTryStageNum() <= Define.mapEnterStageCloudGarden) {
                btnCloudGarden.setLock(true);
            } else {
                group.add(btnCloudGarden);
                addTouch(btnCloudGarden);
            }
        }

        // Kept so createMaps can link this row above the map buttons.
        groupAbove = btnHandler.createGroup(group);
    }

    /**
     * Asks the server for permission first and shows a refusal message without any further
     * request. The ranking list is then fetched and handed to the cloud-garden menu as "listData".
     */
    public void startCloudGarden()
    {
        try {
            boolean bEnter = serverController.checkEnableCloudGarden();
            if(!bEnter)
            {
                menuController.showMessage(R.string.cloudGarden_no_entry);
                return;
            }

            // getCloudInfo only prints its own errors, so a failed request leaves cloudGardenInfo null.
            serverController.cloudGardenInfo = null;
            serverController.getCloudInfo("RANKING_GET");
            if (serverController.cloudGardenInfo == null)
                throw new NetworkError("getCloudInfo");
        } catch (NetworkError e) {
            e.printStackTrace();
            menuController.showMessage(R.string.str_network_error_body);
            return;
        }

        // Reached only when cloudGardenInfo was filled; every failure path above returns first.
        nextParam.put("listData", serverController.cloudGardenInfo.rankingList);
        menuController.startMenu(thisMenu, menuController.cloudGardenMenu, nextParam);
    }
    /**
     * Checks the boss time window first and shows a toast if it is closed. Then four requests run
     * in order, and the hp request uses the boss number just stored. Any NetworkError aborts
     * before nextParam is touched. Each value goes through its setter and is read back through its
     * getter, so the tamper check runs before the value reaches the boss menu.
     */
    public void startBoss() {
        if(!checkInitBossTime())
        {
            activity.showToast(R.string.boss_no_inter_hp);
            return;
        }

        String listData = null;
        try {
            int num = serverController.getBossNum();
            setBossNum(num);
            long hp = serverController.getBossHp( getBossNum());
            setBossHp(hp);
            listData = serverController.getBossRanking();
            int ticket = serverController.getBossTicket();
            setBossTicket(ticket);
        } catch (NetworkError networkError) {
            menuController.showMessage(R.string.str_network_error_body);
            return;
        }

        nextParam.put("listData", listData);
        nextParam.put("bossHp", getBossHp());
        nextParam.put("bossNum", getBossNum());
        nextParam.put("bossTicket", getBossTicket());
        menuController.startMenu(thisMenu, menuController.bossMenu, nextParam);
    }

    /**
     * Returns true only when the server answers exactly "play". A network error leaves bOk false,
     * so startBoss treats an unreachable server as a closed window.
     */
    public boolean checkInitBossTime()
    {
        String res = "play";
        boolean bOk = false;
        try {
            res = serverController.getBossInitTime();
            bOk = res.equals("play");

        } catch (NetworkError e) {
            e.printStackTrace();
        }

        return bOk;
    }

    /**
     * Stores the value twice, offset and plain. For n = 3 the fields hold encryptVal + 3 and 3,
     * and the getter subtracts the offset again. Java int arithmetic wraps, so n comes back intact
     * even if the sum overflows.
     */
    public void setBossTicket(int n)
    {
        bossTicket = Define.encryptVal+n;
        bossTicketFake = n;
    }

    /**
     * A mismatch between the decoded value and the plain copy reports the user to the server and
     * finishes the controller, then kills the process whether the report succeeds or throws. The
     * return is reached only when both copies agree.
     */
    public int getBossTicket()
    {
        int res = bossTicket-Define.encryptVal;

        if(bossTicketFake != res)
        {
            try {
                mainController.serverController.updateHackingUser("보스 티켓 해킹 res" + res + " != bossTicketFake" + bossTicketFake);
                mainController.finish();
            } catch (NetworkError networkError) {
                mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return res;
    }

    /**
     * Same two-copy storage as setBossTicket, for the boss number.
     */
    public void setBossNum(int n)
    {
        bossNum = Define.encryptVal+n;
        bossNumFake = n;
    }

    /**
     * Same check as getBossTicket: on a mismatch it reports, finishes and kills the process.
     */
    public int getBossNum()
    {
        int res = bossNum-Define.encryptVal;
        if(bossNumFake != res)
        {
            try {
                mainController.serverController.updateHackingUser("보스 번호 해킹 res" + res + " != bossNumFake" + bossNumFake);
                mainController.finish();
            } catch (NetworkError networkError) {
                mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return res;
    }

    /**
     * Same scheme in long arithmetic, so wrap-around during encoding and decoding cancels out here
     * too.
     */
    public void setBossHp(long n)
    {
        bossHp = Define.encryptVal+n;
        bossHpFake = n;
    }

    /**
     * Same check for the boss HP.
     */
    public long getBossHp()
    {
        long res = bossHp-Define.encryptVal;
        if(bossHpFake != res)
        {
            try {
                mainController.serverController.updateHackingUser("보스 HP 해킹 res" + res + " != bossNumFake" + bossHpFake);
                mainController.finish();
            } catch (NetworkError networkError) {
                mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return res;
    }

    /**
     * Runs three ranking requests under a progress dialog. The dialog is hidden on both the
     * success and the error path. A null from any request is turned into a NetworkError, so it
     * reaches the same error display as a thrown failure.
     */
    public void startRanking() {
        String tcpListRes;
        String tcpRes;
        String tcpWaveRes;

        mainController.showProgressDialog();

        try {
            tcpListRes = serverController.requestRankingList();
            tcpRes = serverController.putRankingScore();
            tcpWaveRes= serverController.getScoreWave();
            mainController.hideProgressDialog();

            if (tcpListRes == null || tcpRes == null || tcpWaveRes == null)
                throw new NetworkError("requestRankingList");

            nextParam.put("data50", tcpListRes);
            nextParam.put("dataMy", tcpRes);
            nextParam.put("scoreWave", tcpWaveRes);
            menuController.startMenu(thisMenu, menuController.rankingMenu, nextParam);
        } catch (NetworkError e) {
            mainController.hideProgressDialog();
            menuController.showNetworkError(true, e.getMessage());
        }
    }

    /**
     * On failure it shows a message and stays on the map. Otherwise it passes the raw PvP ranking
     * response as "listData".
     */
    public void startPvp() {
        String tcpRes;
        try {
            tcpRes = serverController.getPvpRanking();
        } catch (NetworkError e) {
            menuController.showMessage(R.string.str_network_error_body);
            return;
        }
        nextParam.put("listData", tcpRes);
        menuController.startMenu(thisMenu, menuController.pvpMenu, nextParam);
    }

    /**
     * Opens the dungeon menu with no server request; it is the only start call here with a fourth
     * argument.
     */
    public void startDungeon() {
        menuController.startMenu(thisMenu, menuController.dungeonMenu, nextParam, true);
    }

    /**
     * Builds all twelve overlays hidden. The strip split here is 4/4/4, unlike the 5/5/5 split
     * used for map buttons. It then shows the overlays for the player's current map and locks
     * every map button after it. For example, with curMap 6, buttons 7 to 14 are locked.
     */
    public void createLock() {
        lockList = new ArrayList<View>();

        for (int i = 0; i < lockImgList.length; i++) {
            View parent;
            float x;
            float y;

            if( i < 4)
            {
                parent = bgRiver01;
                x = 35;
                y = 293;
            }
            else if( i < 8)
            {
                parent = bgRiver02;
                x = 1280;
                y = 293;
            }
            else
            {
                parent = bgRiver03;
                x = 2560;
                y = 0;
            }

            Position pos = lockPosArr[i];
            Size size = lockSizeArr[i];
            // Converts to strip-local coordinates. Entry 9 at (3041, 285) on bgRiver03, whose
            // offset is (2560, 0), lands at (481, 285).
            View lockView = new View(lockImgList[i], pos.x - x, pos.y - y, size.width, size.height, mainController);
            lockView.setVisible(false);
            lockList.add(lockView);
            parent.addView(lockView);
        }

        int curMap = CalDefine.getCurMap(ServerController.userInfo) - 1;

        unlockMap(curMap);

        for(int i=curMap+1;i<mapList.size();i++)
        {
            MapBtn mapBtn = (MapBtn)mapList.get(i);
            mapBtn.lock();
        }
    }

    /**
     * Hides every overlay, then shows at most one per strip for curMap, chosen by the switch. For
     * curMap 0–3 the first strip shows lockList[curMap], which starts about where map curMap+1
     * starts. For example, curMap 2 shows lockList[2] at x 699, the x of map index 3. Values
     * outside 0–13 leave all overlays hidden.
     */
    public void unlockMap(int curMap) {
        for(int i=0;i<lockList.size();i++)
            lockList.get(i).setVisible(false);

        imgLock01 = null;
        imgLock02 = null;
        imgLock03 = null;

        switch (curMap)
        {
            case 0:
                imgLock01 = lockList.get(0);
                imgLock02 = lockList.get(4);
                imgLock03 = lockList.get(8);
                break;
            case 1:
                imgLock01 = lockList.get(1);
                imgLock02 = lockList.get(4);
                imgLock03 = lockList.get(8);
                break;
            case 2:
                imgLock01 = lockList.get(2);
                imgLock02 = lockList.get(4);
                imgLock03 = lockList.get(8);
                break;
            case 3:
                imgLock01 = lockList.get(3);
                imgLock02 = lockList.get(4);
                imgLock03 = lockList.get(8);
                break;
            case 4:
                imgLock02 = lockList.get(4);
                imgLock03 = lockList.get(8);
                break;
            case 5:
                imgLock02 = lockList.get(4);
                imgLock03 = lockList.get(8);
                break;
            case 6:
                imgLock02 = lockList.get(5);
                imgLock03 = lockList.get(8);
                break;
            case 7:
                imgLock02 = lockList.get(6);
                imgLock03 = lockList.get(8);
                break;
            case 8:
                imgLock02 = lockList.get(7);
                imgLock03 = lockList.get(8);
                break;
            case 9:
                imgLock03 = lockList.get(8);
                break;
            case 10:
                imgLock03 = lockList.get(8);
                break;
            case 11:
                imgLock03 = lockList.get(9);
                break;
            case 12:
                imgLock03 = lockList.get(10);
                break;
            case 13:
                imgLock03 = lockList.get(11);
                break;
            case 14:
                break;
            case 15:
                break;
        }

        if (imgLock01 != null)
            imgLock01.setVisible(true);
        if (imgLock02 != null)
            imgLock02.setVisible(true);
        if (imgLock03 != null)
            imgLock03.setVisible(true);
    }

    /**
     * Builds the three river strips, then two passes over mapInfoList. The first pass makes the
     * map images; the second makes the MapBtn focus targets at the same spots and attaches each
     * image with setImg. It then adds the bottom buttons, links the focus groups, creates the
     * scroll view and adds the two arrow views.
     */
    public void createMaps() {
        bgRiverList = new ArrayList<View>();
        mapInfoList = new ArrayList<MapViewInfo>();

        mapInfoList.add(new MapViewInfo(new Position(60, 138), new Position(59, 314), new Size(278, 203), new Position(57, 311), new Size(250, 188)));
        mapInfoList.add(new MapViewInfo(new Position(55, 135), new Position(268, 369), new Size(241, 201), new Position(271, 367), new Size(238, 188)));
        mapInfoList.add(new MapViewInfo(new Position(60, 140), new Position(482, 314), new Size(274, 207), new Position(481, 313), new Size(270, 188)));
        mapInfoList.add(new MapViewInfo(new Position(60, 170), new Position(699, 335), new Size(245, 231), new Position(700, 366), new Size(247, 189)));
        mapInfoList.add(new MapViewInfo(new Position(75, 138), new Position(947, 314), new Size(273, 209), new Position(959, 310), new Size(262, 196)));

        mapInfoList.add(new MapViewInfo(new Position(62, 137), new Position(1302, 315), new Size(248, 202), new Position(1302, 310), new Size(253, 194)));
        mapInfoList.add(new MapViewInfo(new Position(52, 133), new Position(1515, 372), new Size(239, 198), new Position(1513, 367), new Size(241, 189)));
        mapInfoList.add(new MapViewInfo(new Position(62, 132), new Position(1725, 321), new Size(256, 192), new Position(1726, 316), new Size(259, 179)));
        mapInfoList.add(new MapViewInfo(new Position(56, 139), new Position(1947, 367), new Size(264, 192), new Position(1944, 364), new Size(271, 194)));
        mapInfoList.add(new MapViewInfo(new Position(59, 142), new Position(2208, 311), new Size(256, 209), new Position(2208, 311), new Size(264, 200)));

        mapInfoList.add(new MapViewInfo(new Position(57, 172), new Position(2591, 291), new Size(249, 220), new Position(2599, 300), new Size(228, 203)));
        mapInfoList.add(new MapViewInfo(new Position(59, 186), new Position(2797, 370), new Size(234, 254), new Position(2811, 380), new Size(211, 222)));
        mapInfoList.add(new MapViewInfo(new Position(70, 191), new Position(3028, 272), new Size(262, 262), new Position(3036, 280), new Size(246, 246)));
        mapInfoList.add(new MapViewInfo(new Position(53, 200), new Position(3269, 356), new Size(276, 266), new Position(3277, 364), new Size(212, 234)));
        mapInfoList.add(new MapViewInfo(new Position(78, 208), new Position(3474, 255), new Size(254, 268), new Position(3500, 288), new Size(219, 229)));

        bgRiver01 = new View("sm_water1.png", 0, 0, 1211, 309, mainController);
        bgRiver02 = new View("sm_water2.png", 1280, 0, 1211, 309, mainController);

        // The third strip has no image of its own and sits 293 higher, which is why maps on it are
        // offset by (2560, 0) rather than (2560, 293).
        bgRiver03 = new View(2560, -293, 1280, 720, mainController);

        mapList = new ArrayList<View>();

        ArrayList<View> mapInfoViewList = new ArrayList<View>();
        // Picks each map's parent strip and subtracts that strip's offset, so the views are
        // positioned relative to the strip.
        for (int i = 0; i < mapInfoList.size(); i++) {
            MapViewInfo mapViewInfo = mapInfoList.get(i);

            View parent;
            float parentX;
            float parentY;
            if( i < 5)
            {
                parent = bgRiver01;
                parentX = 35;
                parentY = 293;
            }
            else if(i < 10)
            {
                parent = bgRiver02;
                parentX = 1280;
                parentY = 293;
            }
            else
            {
                parent = bgRiver03;
                parentX = 2560;
                parentY = 0;
            }

            Position imgPos = mapViewInfo.imgPos;
            Size imgSize = mapViewInfo.imgSize;

            View mapView;
            mapView = new View("sm_map"+(i+1)+".png", imgPos.x - parentX, imgPos.y - parentY, imgSize.width, imgSize.height, mainController);
            mapView.setAct(new Act(thisMenu) {
                @Override
                public void run() {
                    super.run();

                }
            });


            // Map index 12 gets a debuff bar once the try stage passes 240, so stage 241 shows it
            // and stage 240 does not.
            if( i == 12)
            {
                if(ServerController.userInfo.getTryStageNum() > 240) {
                    String debufImg = Define.isKR() ? "ga_debuffbar_kor.png" : "ga_debuffbar_eng.png";
                    mapView.addView(new View(debufImg, 5, 245, 226, 60, mainController));
                }
            }

            parent.addView(mapView);
            mapInfoViewList.add(mapView);
        }


        // Must use the same parent split and offsets as the first pass, so each button sits
        // exactly over its image.
        for (int i = 0; i < mapInfoList.size(); i++) {
            MapViewInfo mapViewInfo = mapInfoList.get(i);
            Position imgPos = mapViewInfo.imgPos;
            Size imgSize = mapViewInfo.imgSize;
            Position focusPos = mapViewInfo.focusPos;
            Size focusSize = mapViewInfo.focusSize;

            View parent;
            float parentX;
            float parentY;
            if( i < 5)
            {
                parent = bgRiver01;
                parentX = 35;
                parentY = 293;
            }
            else if(i < 10)
            {
                parent = bgRiver02;
                parentX = 1280;
                parentY = 293;
            }
            else
            {
                parent = bgRiver03;
                parentX = 2560;
                parentY = 0;
            }

            Position textPos = mapViewInfo.textPos;

            MapBtn mapBtn = new MapBtn(-1, imgPos.x - parentX, imgPos.y - parentY, imgSize.width, imgSize.height, mainController);

            // The focus border's offset is relative to the button. For map 0 it is focus (57, 311)
            // minus image (59, 314), which gives (-2, -3).
            mapBtn.setFocusBorder("sm_map"+(i+1)+"_focus.png", focusPos.x - imgPos.x, focusPos.y - imgPos.y, focusSize.width, focusSize.height);
            mapBtn.setName(Define.mapNames.get(i), textPos.x, textPos.y-1);
            mapBtn.setEnableDownEffect(false);
            // The act reads its own "num" tag (i + 1) into nextParam. The inner act then records
            // preFocusMapIdx as num − 1 and opens the stage menu. For example, the third button
            // sends mapNum 3 and stores index 2.
            Act act = new Act(thisMenu) {
                @Override
                public void run() {
                    super.run();

                    int curNum = (int) getTag("num");
                    nextParam.put("mapNum", curNum);

                    Act nextAct = new Act() {
                        @Override
                        public void run() {
                            super.run();
                            MenuParam nextParam = (MenuParam) getTag("nextParam");

                            int num = (int)nextParam.get("mapNum") - 1;
                            preFocusMapIdx = num;

                            menuController.startMenu(thisMenu, menuController.stageMenu, nextParam);
                        }
                    };
                    nextAct.putTag("nextParam", nextParam);
                    nextAct.run();
                }
            };

            mapBtn.setImg(mapInfoViewList.get(i));
            act.putTag("num", i + 1);
            mapBtn.setAct(act);

            parent.addView(mapBtn);
            mapList.add(mapBtn);
        }

        TextView btnNext = new TextView("co_button3.png", 623, 630, 216, 71, mainController);
        btnNext.setFocusBorder("co_button_focus.png");
        btnNext.setBorder(5, Color.BLACK);
        btnNext.setText(R.string.map_hard, 24);
        btnNext.setSelectAni(true);
        btnNext.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(thisMenu, menuController.mapHardMenu, null);
            }
        });

        addDraw(btnNext);
        addTouch(btnNext);

        TextView btnPrev = new TextView("co_button2.png", 442, 630, 216, 71, mainController);
        btnPrev.setFocusBorder("co_button_focus.png");
        TextView btnText = new TextView(0, -1, btnPrev.virtualWidth, btnPrev.virtualHeight, mainController);
        btnText.setBorder(5, Color.BLACK);
        btnText.setText(R.string.btn_prev, 24);
        btnPrev.addView(btnText);
        btnPrev.setSelectAni(true);
        btnPrev.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(thisMenu, menuController.mainMenu, null);
            }
        });

        addTouch(btnPrev);
        addDraw(btnPrev);

        // The group follows mapList order, so left and right focus moves run from index 0 to 14.
        // Focus starts in this group.
        ButtonGroup group = btnHandler.createGroup(mapList);
        focusOn(group.getCur());

        View[][] viewList = new View[1][2];
        viewList[0][0] = btnPrev;
        viewList[0][1] = btnNext;
        ButtonGroup group2 = btnHandler.createGroup(viewList);

        // Links the groups top to bottom: top buttons, then maps, then the back/hard row.
        // groupAbove is skipped if it was not built.
        if (groupAbove != null)
            btnHandler.linkGroupVer(groupAbove, group);
        btnHandler.linkGroupVer(group, group2);
        btnHandler.setCurGroup(group);

        createScroll();

        // Tapping scrolls right and, if focus is on a map, walks focus to the first map of the new
        // strip. The target is computed before right() changes curMapBg. For example, with focus
        // on map 2 on the first strip, three focus moves land on index 5.
        arrowRight = new View("sm_rightbt.png", 1230, 377, 40, 66, mainController);
        arrowRight.setVisible(true);
        arrowRight.setExpandTouch(true);
        arrowRight.setAct(new Act()
        {
            @Override
            public void run() {
                super.run();
                ButtonGroup group = btnHandler.curGroup;
                // After a scroll, key focus follows onto the first map of the new strip.
                int first = curMapBg == bg02 ? 10 : 5;
                if (right(true) && group.curBtn instanceof MapBtn) {
                    for (int i = mapList.indexOf(group.curBtn); i < first; i++)
                        btnHandler.right();
                }
            }
        });
        addTouch(arrowRight);

        // Starts hidden because the view begins on the first strip. Tapping scrolls left and walks
        // focus down to the last map of the earlier strip. For example, from index 12 on the third
        // strip, three moves land on index 9.
        arrowLeft = new View("sm_leftbt.png", 11, 377, 40, 66, mainController);
        arrowLeft.setVisible(false);
        arrowLeft.setExpandTouch(true);
        arrowLeft.setAct(new Act()
        {
            @Override
            public void run() {
                super.run();
                ButtonGroup group = btnHandler.curGroup;
                // Key focus follows onto the last map of the strip scrolled back to.
                int last = curMapBg == bg03 ? 9 : 4;
                left();
                if (group.curBtn instanceof MapBtn) {
                    for (int i = mapList.indexOf(group.curBtn); i > last; i--)
                        btnHandler.left();
                }
            }
        });
        addTouch(arrowLeft);
    }

    /**
     * True when the try stage is the first stage of a map: stage 1, 1 + STAGE_PER_MAP, and so on.
     */
    public boolean isFirstTryMap()
    {
        return ServerController.userInfo.getTryStageNum() % Define.STAGE_PER_MAP == 1;
    }

    /**
     * The scroll window matches the river image's place and size (35, 293, 1211×309). The 1280
     * passed to init equals the gap between the strips' x origins.
     */
    public void createScroll() {
        scaleDisX = (1280 * Define.scaleX);
        scrollView = new ScrollView(-1, 35, 293, 1211, 309, mainController);
        scrollView.init(ScrollView.TYPE_SCROLL_HORIZONTAL, 1280, 0, 1);
        scrollView.setSpeedX(1.8f);
        scrollView.addItem(bgRiver01);
        scrollView.addItem(bgRiver02);
        scrollView.addItem(bgRiver03);
    }

    /**
     * Stacks three full-screen layers; bg02 and bg03 start transparent so only bg shows. The end
     * links point to the layer itself (bg's left is bg, bg03's right is bg03), so a scroll past
     * either end targets the current layer.
     */
    public void createBase() {
        bg = new MapBgView("sm_bg.jpg", 0, 0, 1280, 720, mainController);
        addDraw(bg);

        bg02 = new MapBgView("sm_bg.jpg", 0, 0, 1280, 720, mainController);
        bg02.setAlpha(0);
        addDraw(bg02);

        bg03 = new MapBgView("sm_bg3.jpg", 0, 0, 1280, 720, mainController);
        bg03.setAlpha(0);
        addDraw(bg03);
        curMapBg = null;

        bg.setRight(bg02);
        bg02.setRight(bg03);
        bg03.setRight(bg03);

        bg.setLeft(bg);
        bg02.setLeft(bg);
        bg03.setLeft(bg02);

        bgCloud = new View("sm_map.png", 52, 143, 1177, 150, mainController);
        addDraw(bgCloud);

        title = new TextView(467, 51, 347, 57, mainController);
        title.setBorder(7, Color.BLACK);
        title.setText(resources.getString(R.string.map_title), 35);
        addDraw(title);

        mapIntro = null;
        mapIntroBack = null;

    }

    /**
     * curMapBg must be set first, because getRiverView and the leftBg lookup both read it. The
     * crossfade runs from the left neighbour into the new layer.
     */
    public void scrollRight(MapBgView dstBg)
    {
        curMapBg = dstBg;

        View scrollRiver = getRiverView(curMapBg);
        scrollView.scrollRight(scrollRiver);

        MapBgView srcBg = curMapBg.leftBg;
        startFade(srcBg, curMapBg);

        if(curMapBg == bg03) {
            if(storyPackageDes != null) storyPackageDes.setVisible(false);
        }
    }

    /**
     * Mirror of scrollRight: the fade source is the right neighbour of the new layer.
     */
    public void scrollLeft(MapBgView dstBg)
    {
        // 스테이지 이전으로 이동
        curMapBg = dstBg;

        View scrollRiver = getRiverView(curMapBg);
        scrollView.scrollLeft(scrollRiver);

        MapBgView srcBg = curMapBg.rightBg;
        startFade(srcBg, curMapBg);

        if(curMapBg == bg02) {
            if(storyPackageDes != null) storyPackageDes.setVisible(true);
        }
    }


    /**
     * Returns the strip that belongs to a layer and, as a side effect, sets top-row visibility.
     * Only bg03 hides the cloud strip. An unknown layer returns null.
     */
    public View getRiverView(MapBgView mapView)
    {
        if(mapView == bg)
        {
            btnRanking.setVisible(true);
            btnPvp.setVisible(true);
            btnDungeon.setVisible(true);
            btnBoss.setVisible(true);
            btnCloudGarden.setVisible(true);
            bgCloud.setVisible(true);
            return bgRiver01;
        }

        if(mapView == bg02)
        {
            btnRanking.setVisible(true);
            btnPvp.setVisible(true);
            btnDungeon.setVisible(true);
            btnBoss.setVisible(true);
            btnCloudGarden.setVisible(true);
            bgCloud.setVisible(true);
            return bgRiver02;
        }

        if(mapView == bg03)
        {
            btnRanking.setVisible(true);
            btnPvp.setVisible(true);
            btnDungeon.setVisible(true);
            btnBoss.setVisible(true);
            btnCloudGarden.setVisible(true);
            bgCloud.setVisible(false);
            return bgRiver03;
        }

        return null;
    }


    /**
     * Advances the scroll animation and the crossfade once per frame.
     */
    @Override
    public void update() {
        super.update();
        scrollView.update();
        updateFade();
    }

    /**
     * Draw order sets the layering: the base draw list, then the scrolled strips with maps and
     * overlays, then the top buttons, intro views and arrows. Focus is drawn last so its border
     * sits on top.
     */
    @Override
    public void draw(float[] mvpMatrix) {
        super.draw(mvpMatrix);
        scrollView.draw(mvpMatrix);
        drawTopMapBtn(mvpMatrix);
        drawUpperScroll(mvpMatrix);
        drawMapIntro(mvpMatrix);
        if(arrowLeft != null) arrowLeft.draw(mvpMatrix);
        if(arrowRight != null) arrowRight.draw(mvpMatrix);
        drawFocus();
    }

    public void drawTopMapBtn(float[] mvpMatrix) {
        if (btnDungeon != null)
            btnDungeon.draw(mvpMatrix);
        if (btnPvp != null)
            btnPvp.draw(mvpMatrix);
        if (btnRanking != null)
            btnRanking.draw(mvpMatrix);
        if (btnBoss != null)
            btnBoss.draw(mvpMatrix);
        if (btnCloudGarden != null)
            btnCloudGarden.draw(mvpMatrix);
    }

    public void drawMapIntro(float[] mvpMatrix) {
        if (mapIntroBack != null)
            mapIntroBack.draw(mvpMatrix);
        if (mapIntro != null)
            mapIntro.draw(mvpMatrix);
    }

    public void drawUpperScroll(float[] mvpMatrix) {
    }

    @Override
    public void drawFocus() {
        super.drawFocus();
    }

    /**
     * Draws only the first- and second-strip overlays.
     */
    public void drawLock(float[] mvpMatrix) {
        if (imgLock01 != null)
            imgLock01.draw(mvpMatrix);
        if (imgLock02 != null)
            imgLock02.draw(mvpMatrix);
    }

    /**
     * Points the hidden back button at startPrev, so the BACK key in onKeyDown returns to the main
     * menu.
     */
    @Override
    public boolean setOnBack() {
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
    public void startPrev() {
        menuController.startMenu(thisMenu, menuController.mainMenu, null);
    }

    @Override
    public void loadTextures() {
        super.loadTextures();
    }

    @Override
    public void destroy() {
        super.destroy();

        mapIntro = null;
        mapIntroBack = null;
    }

    @Override
    public void focusOn(View cur) {
        super.focusOn(cur);
    }

    /**
     * True only while the focused button of the current group is a MapBtn and cur is neither the
     * ranking nor the PvP button.
     */
    public boolean isStageMap(View cur)
    {
        ButtonGroup group = btnHandler.curGroup;
        if (group.curBtn instanceof MapBtn) {
            if (cur != btnRanking && cur != btnPvp)
                return true;
        }
        return false;
    }
    @Override
    public void focusOff() {
        super.focusOff();
    }

    /**
     * Each frame moves both alphas one fadeSpeed step toward their targets. Once either leaves the
     * 0–1 range, stopFade sets the final state instead of applying the out-of-range values.
     */
    public void updateFade()
    {
        if(!bFadeStart)
            return;

        outAlpha += -1.0f*fadeSpeed;
        inAlpha += 1.0f*fadeSpeed;
        if(outAlpha < 0.0f || inAlpha > 1.0f)
        {
            stopFade();
            return;
        }

        srcBg.setAlpha(outAlpha);
        dstBg.setAlpha(inAlpha);
    }

    /**
     * Leaves the incoming layer fully opaque and hides the outgoing one, which is also reset to
     * opaque for its next fade-in source use.
     */
    public void stopFade()
    {
        bFadeStart = false;
        srcBg.setAlpha(1.0f);
        dstBg.setAlpha(1.0f);
        srcBg.setVisible(false);
    }

    /**
     * Both layers are made visible so the outgoing one is still drawn while it fades.
     */
    public void startFade(MapBgView s, MapBgView d)
    {
        bFadeStart = true;
        outAlpha = 1.0f;
        inAlpha = 0.0f;
        srcBg = s;
        dstBg = d;
        srcBg.setVisible(true);
        dstBg.setVisible(true);
    }

    /**
     * At index 4 or 9, the last map of a strip, focus may only move on if right() scrolls. A
     * refused scroll leaves focus where it is. Elsewhere, and in other groups, focus simply moves.
     */
    public void rightKey(boolean bGoToServer)
    {
        ButtonGroup group = btnHandler.curGroup;
        if (group.curBtn instanceof MapBtn) {
            int curMap = mapList.indexOf(group.curBtn);
            if( curMap == 4 || curMap == 9) {
                if (!right(bGoToServer))
                    return;
            }
            btnHandler.right();
        } else {
            btnHandler.right();
        }
    }

    /**
     * Returns whether a scroll happened. From the first strip, a try stage below 101 is refused,
     * and the message shows only when bGoToServer is set. Stage 101 with MAP_MAX 5 gets "coming
     * soon". From the second strip it needs stage 201 or more plus a loaded hardInfo with all
     * stones, and stage 201 with MAP_MAX 10 gets "coming soon". From the third strip no check
     * applies. For example, stage 150 passes the first gate but not the second.
     */
    public boolean right(boolean bGoToServer)
    {
        boolean bScrollMove = true;

        int curStage = ServerController.userInfo.getTryStageNum();

        if(curMapBg == null)
            curMapBg = bg;

        if( curMapBg == bg )
        {
            if( curStage < 101) // 100 넘어서면 열림
            {
                if( bGoToServer )
                    menuController.showMessage(R.string.map_not_open);
                bScrollMove = false;
            }
            else if( curStage == 101 && Define.MAP_MAX == 5)
            {
                menuController.showMessage(R.string.map_coming_soon);
                bScrollMove = false;
            }
            // Arrow visibility is set whether or not the scroll is allowed.
            arrowRight.setVisible(true);
            arrowLeft.setVisible(true);
        }
        else if( curMapBg == bg02 )
        {
            if(curStage >= 201 && hardInfo != null && hardInfo.hasAllStone()) {
                if( curStage == 201 && Define.MAP_MAX == 10)
                {
                    menuController.showMessage(R.string.map_coming_soon);
                    bScrollMove = false;
                }

            }else {
                if (bGoToServer)
                    menuController.showMessage(R.string.map_not_open);
                bScrollMove = false;
            }
            arrowRight.setVisible(false);
            arrowLeft.setVisible(true);
        }


        if( bScrollMove)
            scrollRight(curMapBg.rightBg);

        return bScrollMove;
    }

    /**
     * Leaving index 5 or 10, the first map of a strip, scrolls back first. No progress gate
     * applies, so focus always moves left afterwards.
     */
    public void leftKey()
    {
        ButtonGroup group = btnHandler.curGroup;

        if (group.curBtn instanceof MapBtn) {
            int curMap = mapList.indexOf(group.curBtn);
            if( curMap ==5 || curMap == 10)
            {
                left();
            }
            btnHandler.left();
        } else {
            btnHandler.left();
        }
    }

    /**
     * Sets arrow visibility for the strip being returned to, then scrolls. On the first strip,
     * leftBg is bg itself.
     */
    public void left()
    {
        if(curMapBg == null)
            curMapBg = bg;

        if(curMapBg == bg02)
        {
            arrowRight.setVisible(true);
            arrowLeft.setVisible(false);
        }
        else if(curMapBg == bg03)
        {
            arrowRight.setVisible(true);
            arrowLeft.setVisible(true);
        }
        scrollLeft(curMapBg.leftBg);
    }

    /**
     * Key codes come from Define.curKeyMap. Left and right go through leftKey/rightKey so strip
     * scrolling stays in step with focus. Up and down move between the linked groups, and the
     * colour keys do nothing.
     */
    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.i("KeyListener", "keyCode" + keyCode);
        if (bKeyBlock)
            return;

        if (Define.curKeyMap.OK == keyCode) {
            btnHandler.select();
        } else if (Define.curKeyMap.UP == keyCode) {
            btnHandler.up();
        } else if (Define.curKeyMap.DOWN == keyCode) {
            btnHandler.down();
        }
        else if (Define.curKeyMap.LEFT == keyCode) {
            leftKey();
        }
        else if (Define.curKeyMap.RIGHT == keyCode) {
            rightKey(true);
        } else if (Define.curKeyMap.RED == keyCode) {
        } else if (Define.curKeyMap.GREEN == keyCode) {
        } else if (Define.curKeyMap.YELLOW == keyCode) {
        } else if (Define.curKeyMap.BLUE == keyCode) {
        } else if (Define.curKeyMap.BACK == keyCode) {
            btnHiddenBack.activate();
        } else if (Define.curKeyMap.EXIT == keyCode) {
            menuController.showFinish();
        }
    }
}
