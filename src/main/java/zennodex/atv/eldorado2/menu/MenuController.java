/*
 * Serves as the root menu that holds the screen objects, tracks which one is current in curMenu,
 * and forwards update, draw, check, touch, key, keyboard, back and event calls to it. It also runs
 * the popup queue, on-screen messages, banners, notices, the probability web view and the startup
 * checks on block status, blocked apps and version. A screen change goes through startMenu, which
 * queues an Act; the Act later destroys the old screen, swaps curMenu and initializes the new one
 * while holding CS_MENU. A popup is queued into popMenu and started by startPop, which sets
 * curPop; while curPop is set it takes every touch and is drawn over a dimmed backdrop. init must
 * run before any popup or screen change, because it builds backPop, popMenu and the screens.
 */
package zennodex.atv.eldorado2.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.menu.attendance.AttendMenu;
import zennodex.atv.eldorado2.menu.boss.BossMenu;
import zennodex.atv.eldorado2.menu.charge.ChargeMenu;
import zennodex.atv.eldorado2.menu.cloud_garden.CloudGardenMenu;
import zennodex.atv.eldorado2.menu.dungeon.DungeonMenu;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.atv.eldorado2.menu.gacha.GachaMenu;
import zennodex.atv.eldorado2.menu.intro.SynopsisMenu;
import zennodex.atv.eldorado2.menu.item.combine.ItemCombineMenu;
import zennodex.atv.eldorado2.menu.item.gacha.ItemGachaMenu;
import zennodex.atv.eldorado2.menu.item.list.ItemListMenu;
import zennodex.atv.eldorado2.menu.level.LevelMenu;
import zennodex.atv.eldorado2.menu.mail.MailMenu;
import zennodex.atv.eldorado2.menu.main.Banner;
import zennodex.atv.eldorado2.menu.main.BannerView;
import zennodex.atv.eldorado2.menu.main.MainMenu;
import zennodex.atv.eldorado2.menu.main.finish.FinishPop;
import zennodex.atv.eldorado2.menu.main.finish.OtherGamePop;
import zennodex.atv.eldorado2.menu.map.MapHardMenu;
import zennodex.atv.eldorado2.menu.map.MapMenu;
import zennodex.atv.eldorado2.menu.medal.MedalMenu;
import zennodex.atv.eldorado2.menu.message.MessageHandler;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.pop.PopMenu;
import zennodex.atv.eldorado2.menu.pvp.PvpMenu;
import zennodex.atv.eldorado2.menu.quest.QuestMenu;
import zennodex.atv.eldorado2.menu.ranking.RankingMenu;
import zennodex.atv.eldorado2.menu.result.ResultMenu;
import zennodex.atv.eldorado2.menu.setting.SettingMenu;
import zennodex.atv.eldorado2.menu.shop.ShopMenu;
import zennodex.atv.eldorado2.menu.shop.pack.story.StoryReward;
import zennodex.atv.eldorado2.menu.stage.StageHardMenu;
import zennodex.atv.eldorado2.menu.stage.StageMenu;
import zennodex.atv.eldorado2.menu.stone.StoneMenu;
import zennodex.atv.eldorado2.menu.story.Story100;
import zennodex.atv.eldorado2.menu.story.Story200;
import zennodex.atv.eldorado2.menu.story.Story241;
import zennodex.atv.eldorado2.menu.story.Story260;
import zennodex.atv.eldorado2.menu.story.Story281;
import zennodex.atv.eldorado2.menu.story.Story300;
import zennodex.atv.eldorado2.menu.team.TeamMenu;
import zennodex.atv.eldorado2.menu.temple.dragon.DragonTempleMenu;
import zennodex.atv.eldorado2.menu.upgrade.UpgradeMenu;
import zennodex.rgui.FileHandler;
import zennodex.rgui.LoadingView;
import zennodex.rgui.MainController;
import zennodex.rgui.MyDialogListener;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.MyRunnable;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.notice.Notice;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.NoticeView;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;

import java.io.IOException;
import java.util.ArrayList;

public class MenuController extends Menu {
    public int stepCnt = 0;

    /**
     * Set to true by startMenu while a screen change is pending. It is cleared 500 ms after the
     * change finishes, or at once when source and destination are the same screen; init also
     * clears it.
     */
    public boolean bKeyBlock;
    /**
     * Shared lock held while a screen is swapped, while popups are queued and started, and while
     * key presses are routed, so these steps cannot interleave across threads.
     */
    public static final Object CS_MENU = new Object();
    /**
     * Time of the last ping in milliseconds. Because it starts at 0, the first updateNetwork call
     * pings at once.
     */
    public long preNetwork;

    public ProbWebView probWebView;
    /**
     * Full-screen black rectangle at 0.8 alpha, built by createPop and drawn under the current
     * popup.
     */
    public RectView backPop;

    public Typeface font;
    public ActionBar actionBar;

    // region Menu variable
    public Menu curMenu;
    /**
     * Holds queued PopViews. showPop adds views here, and startPop makes this the current popup.
     */
    public PopMenu popMenu;
    /**
     * Popup on screen, or null. While it is set, touches go only to it, and update skips the
     * screen below it.
     */
    public PopMenu curPop;
    public MainMenu mainMenu;
    public MapMenu mapMenu;
    public StageMenu stageMenu;
    public FieldMenu fieldMenu;
    public TeamMenu teamMenu;
    public ResultMenu resultMenu;
    public MedalMenu medalMenu;
    public RankingMenu rankingMenu;
    public UpgradeMenu upgradeMenu;
    public LevelMenu levelMenu;
    public GachaMenu gachaMenu;
    public ChargeMenu chargeMenu;
    public QuestMenu questMenu;
    public SettingMenu settingMenu;
    public AttendMenu attendMenu;
    public PvpMenu pvpMenu;
    public SynopsisMenu synopsisMenu;
    public Story100 story100;
    public Story200 story200;
    public Story241 story241;
    public Story260 story260;
    public Story281 story281;
    public Story300 story300;
    public BossMenu bossMenu;
    public CloudGardenMenu cloudGardenMenu;
    public MapHardMenu mapHardMenu;
    public StageHardMenu stageHardMenu;
    public StoneMenu stoneMenu;
    public ItemListMenu itemListMenu;
    public ItemCombineMenu itemCombineMenu;
    public ItemGachaMenu itemGachaMenu;
    public MailMenu mailMenu;
    public DungeonMenu dungeonMenu;
    public ShopMenu shopMenu;
    public DragonTempleMenu dragonTempleMenu;
    public FinishPop finishPop;
    // endregion

    public MessageHandler messageHandler;

    /**
     * Rebuilt from scratch on each getNotice call, with one view per server notice.
     */
    public ArrayList<NoticeView> noticeViews;
    /**
     * Notices of type SIMPLE. The list is created in the constructor, so destroyNotice can loop
     * over it even before getNotice has run.
     */
    public ArrayList<NoticeView> simpleList;

    /**
     * Stays null until a getBanner call gets a server reply; once it is non-null, later getBanner
     * calls return without reloading.
     */
    public ArrayList<BannerView> bannerList;

    /**
     * Time of the last key press that reached a screen; checkKeyTime measures from it.
     */
    public long keyStartTime;

    public BannerView leftBanner;
    public BannerView rightBanner;

    /**
     * Non-null while the network error popup is shown. This stops duplicate error popups and
     * pauses pinging in updateNetwork.
     */
    public PopView networkPop;
    public LoadingView charLoadingView;


    /**
     * Only the message handler and simpleList are built here; the screens, popups and font wait
     * for init.
     */
    public MenuController(MainController mainController) {
        super(mainController);

        dirName = "0_common";
        messageHandler = new MessageHandler(this);
        simpleList = new ArrayList<>();
    }

    @Override
    public void init(MenuParam menuParam) {
        super.init(menuParam);
        // The controller is made current first, so event routing has a target before the font, the
        // popup backdrop and the screens are built.
        menuController.setCurMenu(this);
        menuController.setFont();
        menuController.createPop();
        menuController.createMenu();

        setKeyBlock(false);
    }

    @Override
    public void onKeyboard(float offset, boolean isUp) {
        // Keyboard changes reach only a real screen, never the controller itself.
        if (curMenu != null && curMenu != this) {
            curMenu.onKeyboard(offset, isUp);
        }
    }

    /**
     * Builds a loading animation from the first character's design. It returns early when there is
     * no user info or when that design has no file name.
     */
    public void createCharLoading() {
        if (ServerController.userInfo == null) {
            return;
        }
        if (ServerController.userInfo.data02.charList.get(0).charDesign.filename == null
                || ServerController.userInfo.data02.charList.get(0).charDesign.filename.isEmpty()) {
            return;
        }

        CharDesign charDesign = ServerController.userInfo.data02.charList.get(0).charDesign;

        // The progress dialog is hidden before the renderer's loading view is replaced and shown
        // again afterwards, so the new view is used.
        mainController.hideProgressDialog();
        charLoadingView = new LoadingView(mainController.activity);
        // The design's width and height are scaled by Define.scaleX and scaleY and cast to int.
        charLoadingView.init(charDesign, (int)(charDesign.width * Define.scaleX), (int)(charDesign.height * Define.scaleY), 80);
        mainController.activity.glSurfaceView.mRenderer.curLoading = charLoadingView;
        mainController.showProgressDialog();
    }

    /**
     * Returns false when the controller itself is current, or when the current screen's simple
     * class name is in Define.exitPauseExceptionMenuList. It returns true otherwise, including
     * when curMenu is null; for example, a current MainMenu gives true unless "MainMenu" is in
     * that list.
     */
    public boolean checkPauseExitExceptionMenu() {
        if (curMenu != null) {
            if (curMenu == menuController) {
                return false;
            }
            if (curMenu != menuController) {
                if (curMenu != null) {
                    String curMenuName = curMenu.getClass().getSimpleName();
                    for (int i = 0; i < Define.exitPauseExceptionMenuList.size(); i++) {
                        if (Define.exitPauseExceptionMenuList.get(i).equals(curMenuName)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds every screen once, up front, so startMenu can switch between these ready instances.
     * It ends by setting up the probability web view.
     */
    public void createMenu() {
        popMenu = new PopMenu(mainController);

        mainMenu = new MainMenu(mainController);
        mapMenu = new MapMenu(mainController);
        stageMenu = new StageMenu(mainController);
        fieldMenu = new FieldMenu(mainController);
        teamMenu = new TeamMenu(mainController);
        resultMenu = new ResultMenu(mainController);
        medalMenu = new MedalMenu(mainController);
        rankingMenu = new RankingMenu(mainController);
        upgradeMenu = new UpgradeMenu(mainController);
        levelMenu = new LevelMenu(mainController);
        gachaMenu = new GachaMenu(mainController);
        chargeMenu = new ChargeMenu(mainController);
        questMenu = new QuestMenu(mainController);
        settingMenu = new SettingMenu(mainController);
        attendMenu = new AttendMenu(mainController);
        pvpMenu = new PvpMenu(mainController);
        synopsisMenu = new SynopsisMenu(mainController);
        story100 = new Story100(mainController);
        story200 = new Story200(mainController);
        story241 = new Story241(mainController);
        story260 = new Story260(mainController);
        story281 = new Story281(mainController);
        story300 = new Story300(mainController);
        bossMenu = new BossMenu(mainController);
        cloudGardenMenu = new CloudGardenMenu(mainController);
        mapHardMenu = new MapHardMenu(mainController);
        stageHardMenu = new StageHardMenu(mainController);
        stoneMenu = new StoneMenu(mainController);
        itemListMenu = new ItemListMenu(mainController);
        itemCombineMenu = new ItemCombineMenu(mainController);
        itemGachaMenu = new ItemGachaMenu(mainController);
        mailMenu = new MailMenu(mainController);
        dungeonMenu = new DungeonMenu(mainController);
        shopMenu = new ShopMenu(mainController);
        dragonTempleMenu = new DragonTempleMenu(mainController);
        createProbWeb();
    }

    /**
     * Pays a story map's ruby reward when every medal of that map is gold and the reward is not
     * yet marked as rewarded. The number is 1-based, so number 3 reads storyRewards index 2; a
     * number past the end of the list returns silently.
     */
    public void checkStoryReward(int number, ArrayList<StoryReward> storyRewards) throws NetworkError {
        if (storyRewards.isEmpty()) {
            return;
        }

        if (ServerController.userInfo.data03.isAllGoldMedal(number) == false) {
            return;
        }

        if (number - 1 >= storyRewards.size()) {
            return;
        }

        StoryReward storyReward = storyRewards.get(number - 1);
        if (storyReward.isRewarded) {
            return;
        }

        String reward = storyReward.ruby + "";

        // The reward is recorded on the server before the ruby is granted. A NetworkError from
        // either call goes to the caller, and then the toast is not shown.
        serverController.putStoryReward(number, reward);

        String desc = "";
        // The reward description is written in Korean or English to match the locale.
        if (Define.isKR()) {
            desc = "스토리 패키지 " + number + "맵 보상";
        } else {
            desc = "Story package " + number + " map reward";
        }

        // 보상 루비 지급
        serverController.putReward("RUBY", reward, desc);

        activity.showToast(R.string.shop_story_reward_success);
    }

    /**
     * The web view comes from the activity layout. Its init is posted so that it runs on the
     * view's thread, as WebView calls must.
     */
    public void createProbWeb() {
        probWebView = (ProbWebView) activity.findViewById(R.id.web_prob);
        probWebView.post(new Runnable() {
            @Override
            public void run() {
                probWebView.init(menuController);
            }
        });
    }

    /**
     * The stage value is carried into the posted runnable as the "num" tag and appended to
     * Define.probInfoUrl.
     */
    public void showProb(String stageDate) {
        MyRunnable myRunnable = new MyRunnable() {
            @Override
            public void run() {
                String stageData = (String)getTag("num");
                probWebView.setVisibility(android.view.View.VISIBLE);
                probWebView.loadUrl(Define.probInfoUrl + stageData);
                probWebView.requestFocus();
            }
        };
        myRunnable.putTag("num", stageDate);
        probWebView.post(myRunnable);
    }

    /**
     * Loads a bundled asset page whose URL fragment is "userId,ATV,stageNum", taking the stage
     * number from stageMenu at the time the runnable runs.
     */
    public void showProbQR() {
        MyRunnable myRunnable = new MyRunnable() {
            @Override
            public void run() {
                String datum = ServerController.userInfo.id + "," + "ATV" + "," + stageMenu.stageNum;
                datum = "file:///android_asset/index.html#" + datum;
                probWebView.loadUrl(datum);
            }
        };
        probWebView.post(myRunnable);
    }

    /**
     * Posted to the view's thread like the other web view calls.
     */
    public void hideProb() {
        probWebView.post(new Runnable() {
            @Override
            public void run() {
                probWebView.setVisibility(android.view.View.GONE);
            }
        });
    }

    /**
     * Scales the character frame rate from its base value, so factor 2 gives twice
     * TARGET_FPS_CHAR_ORI, and shows the factor as an immediate message.
     */
    public void changeFPS(int factor) {
        Define.TARGET_FPS_CHAR = Define.TARGET_FPS_CHAR_ORI * factor;
        Define.setCharFPS();

        String message = "==== " + factor + " 배속 ====";

        menuController.showMessageNow(message);
    }

    public void getBanner() {
        if (bannerList != null) {
            return;
        }
        // If the request throws, bannerList stays null, so the next call tries again.
        try {
            Banner[] banners = serverController.getBanner();

            bannerList = new ArrayList<>();
            // Slot 0 gets a view at x 1065 and slot 1 a view at x 11, with the same y and size; an
            // empty slot adds nothing.
            if (banners [0] != null) {
                BannerView bannerView = new BannerView(1065.0F, 153.0F, 213, 362, mainController);
                bannerView.setBanner(banners[0]);
                bannerList.add(bannerView);
            }

            if (banners[1] != null) {
                BannerView bannerView = new BannerView(11.0F, 153.0F, 213, 362, mainController);
                bannerView.setBanner(banners[1]);
                bannerList.add(bannerView);
            }
        } catch (NetworkError e) {
            menuController.showMessage(R.string.str_network_error_body);
        }
    }

    /**
     * A NetworkError opens the network error popup with finish set to true. Any notices built
     * before the error stay in the lists.
     */
    public void getNotice() {
        noticeViews = new ArrayList<>();

        simpleList.clear();

        try {
            ArrayList<Notice> notices = serverController.getNotice();
            for (int i = 0; i < notices.size(); i++) {
                Notice cur = notices.get(i);

                NoticeView nodeView = new NoticeView(238.0F, 80.0F, 804, 459, mainController);
                nodeView.setNotice(cur);
                // Each view is told its 1-based position out of the total, so the third of five
                // notices gets 3 and 5.
                nodeView.setNoticeNum(cur, notices.size(), i + 1);
                noticeViews.add(nodeView);

                // Notices of type SIMPLE are also kept in simpleList, which destroyNotice loops
                // over.
                if (cur.type.equals("SIMPLE") && simpleList.contains(nodeView) == false) {
                    simpleList.add(nodeView);
                }
            }
        } catch (NetworkError e) {
            showNetworkError(true, e.getMessage());
        }
    }

    /**
     * Returns the texture handle for a background image. gameType values 2, 1, 5, 3 and 6 each
     * pick a fixed file, and any other type uses the stage-based map background.
     */
    public int getBgHandle(int stageNum, int gameType) {
        int handle;
        int curMap;

        if (gameType == 2) {
            handle = textureManager.loadImage("image/menu/1_main_back/mapPVP_bg1.jpg");
        } else if (gameType == 1) {
            handle = textureManager.loadImage("image/menu/1_main_back/mapR_bg1.jpg");
        } else if (gameType == 5) {
            String filePath;
            // stageNum is 0-based here, so stage 0 loads mapDD1_bg.jpg.
            filePath = "image/menu/1_main_back/mapDD" + (stageNum + 1) + "_bg.jpg";
            handle = textureManager.loadImage(filePath);
        } else if (gameType == 3) {
            handle = textureManager.loadImage("image/menu/1_main_back/mapBOSS_bg.jpg");
        } else if (gameType == 6) {
            handle = textureManager.loadImage("image/menu/1_main_back/mapC_bg1.jpg");
        } else {
            // -1 is treated as the last stage.
            if (stageNum == -1) {
                stageNum = Define.STAGE_MAX;
            }
            // Integer division picks the map, capped at MAP_MAX. If STAGE_PER_MAP were 10, stage
            // 25 would give 25 / 10 + 1 = 3 and load map3_bg1.jpg.
            curMap = stageNum / Define.STAGE_PER_MAP + 1;
            if (curMap > Define.MAP_MAX) {
                curMap = Define.MAP_MAX;
            }
            String filePath = "image/menu/1_main_back/map" + curMap + "_bg1.jpg";
            handle = textureManager.loadImage(filePath);
        }
        return handle;
    }

    public void startMain() {
        // Switches from the attendance screen to the main screen.
        startMenu(attendMenu, mainMenu, null);
    }

    /**
     * Runs the login-time checks, then opens the synopsis screen. A stored network-finish flag or
     * kill log is first reported to the server and cleared, and a failed report keeps the stored
     * value so a later call reports it again.
     */
    public void startSynopsis(String path) throws NetworkError {
        String isNetworkFinish = fileHandler.loadValue(FileHandler.PATH_NETWORK_FINISH);
        // The flag is written as "true" by the OK action of the network error popup when that
        // popup ends the app.
        if (isNetworkFinish != null && isNetworkFinish.equals("true")) {
            try {
                serverController.updateUserData("이전에 네트워크 오류 종료");
                fileHandler.saveValue(FileHandler.PATH_NETWORK_FINISH, "");
            } catch (NetworkError e) {
                e.printStackTrace();
            }
        }

        String killLog = fileHandler.loadValue("killLog");
        if (killLog != null && !killLog.isEmpty()) {
            try {
                serverController.updateUserData(killLog);
                fileHandler.saveValue("killLog", "");
            } catch (NetworkError e) {
                e.printStackTrace();
            }
        }

        // 로그인 데이터 갱신
        mainController.loginNode.init();
        // A blocked user or a detected blocked app stops here, after its dialog has been shown;
        // the dialog's own action ends the app.
        if (isBlock()) {
            return;
        }
        if (checkBlockApp()) {
            return;
        }

        nextParam.put("date", path);
        // When the controller itself is current, the source is null, so startMenu destroys nothing
        // before the synopsis opens.
        Menu startMenu = curMenu == menuController ? null : curMenu;

        startMenu(startMenu, synopsisMenu, nextParam);
    }
    /**
     * Exact, case-sensitive match against the allow list.
     */
    public boolean checkNoBlockApp(String appName) {
        for (int i = 0; i < Define.noBlockAppList.size(); i++) {
            String white = Define.noBlockAppList.get(i);
            if (white.equals(appName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the installed app names against Define.blockAppList by substring and skips names on
     * the allow list. The first match stops both loops; it is reported to the server and a dialog
     * is shown, and the method returns true.
     */
    public boolean checkBlockApp() throws NetworkError {
        int i;

        String resName = null;
        for (i = 0; i < mainController.appNames.size(); i++) {
            String curAppName = mainController.appNames.get(i);
            int j;
            for (j = 0; j < Define.blockAppList.size(); j++) {
                String curBlockName = Define.blockAppList.get(j);
                if (!checkNoBlockApp(curAppName) && curAppName.contains(curBlockName)) {
                    resName = curAppName;
                    break;
                }
            }
            if (resName != null) {
                break;
            }
        }

        if (resName != null) {
            // The matched name is passed through tags into the listener and then into the Act. The
            // click only queues the finish, so the app closes on the event loop rather than inside
            // the dialog callback.
            MyDialogListener listener = new MyDialogListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String resName = (String)getTag("resName");
                    Act act = new Act() {
                        @Override
                        public void run() {
                            super.run();
                            String resName = (String)getTag("resName");
                            mainController.finish("불법 앱 감지 종료" + resName, false);
                        }
                    };
                    act.putTag("resName", resName);
                    addEvent(act);
                }
            };
            listener.putTag("resName", resName);

            String title = resources.getString(R.string.block_app_title);
            // "$id" in the title resource is replaced with the user id.
            title = title.replace("$id", ServerController.userInfo.id);
            String body = resources.getString(R.string.block_app_body);

            mainController.showDialog(title, body, listener);

            serverController.updateBlockApp(resName);

            return true;
        }
        return false;
    }

    /**
     * Asks the server for the user's block status. A null or empty reply throws NetworkError, "no"
     * means not blocked, and any other reply is read as "title||body".
     */
    public boolean isBlock() throws NetworkError {
        String isBlock = serverController.getBlockUser(ServerController.userInfo.id);
        if (isBlock == null || isBlock.isEmpty()) {
            throw new NetworkError("isBlock");
        }

        if (isBlock.equals("no")) {
            return false;
        }

        // The split uses the literal "||", so "A||B" gives title "<id> A" and body "B". A reply
        // without the separator has no data[1].
        String [] data = isBlock.split("\\|\\|");
        String title = ServerController.userInfo.id + " " + data[0];
        String body = data[1];
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // As in checkBlockApp, the finish is queued as an event rather than run inside the
                // click.
                addEvent(new Act() {
                    @Override
                    public void run() {
                        super.run();
                        mainController.finish("사용자 블럭 종료", false);
                    }
                });
            }
        };
        mainController.showDialog(title, body, listener);

        return true;
    }

    public void startAttendance(String date) {
        nextParam.put("date", date);
        // Passes the date to the attendance screen and destroys the synopsis screen on the way.
        startMenu(synopsisMenu, attendMenu, nextParam);
    }

    /**
     * Shows a single network error popup; a second call while one is shown is ignored. With finish
     * set to true, OK records the network-finish flag and ends the app; otherwise OK only closes
     * the popup.
     */
    public void showNetworkError(boolean finish, String msg) {
        if (networkPop != null) {
            return;
        }

        if (curMenu != null) {
            // On the result screen the medal cover is hidden first.
            if (curMenu == resultMenu) {
                resultMenu.showMedalCover(false);
            }
        }

        networkPop = new PopView(359.0F, 185.0F, 563, 350, mainController);
        networkPop.createCommon(
                false,
                resources.getString(R.string.str_pop_ok),
                resources.getString(R.string.str_pop_cancel)
        );
        // The popup cannot be dismissed except through OK.
        networkPop.setCancelable(false);
        networkPop.setTitle(R.string.str_network_error_title, 40);
        String body = resources.getString(R.string.str_network_error_body) + "\n" + msg;
        networkPop.setBody(body, 23);
        networkPop.body.setVirtualPositionY(140);
        menuController.showPop(networkPop);

        // The finish choice is carried in the "finish" tag. networkPop is destroyed and cleared
        // after OK, so the next error can open a new popup and pinging resumes.
        PopAct popAct = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                boolean needFinish = (boolean)getTag("finish");
                networkPop.setVisible(false);
                if (needFinish) {
                    Log.e(Menu.TAG, " 네트워크 finish");
                    // startSynopsis reads this flag on the next start, reports it and clears it.
                    fileHandler.saveValue(FileHandler.PATH_NETWORK_FINISH, "true");
                    mainController.finish();
                }
                if (networkPop != null) {
                    networkPop.destroy();
                    networkPop = null;
                }
            }
        };
        popAct.putTag("finish", finish);
        networkPop.setOk(popAct);
    }

    public void showMessage(String message) {
        messageHandler.showMsg(message);
    }

    public void showMessage(int id) {
        messageHandler.showMsg(resources.getString(id));
    }

    /**
     * Unlike showMessage, which hands the text to showMsg, these call showMsgNow and pass 2000
     * with the text.
     */
    public void showMessageNow(String message) {
        messageHandler.showMsgNow(message, 2000);
    }

    public void showMessageNow(int id) {
        messageHandler.showMsgNow(resources.getString(id), 2000);
    }

    public void showFinish() {
        // Width 600 at virtualCenterX - 300 centers the popup horizontally.
        finishPop = new FinishPop(Define.virtualCenterX - 300, 165.0F, 600, 390, mainController);
        menuController.showPop(finishPop);
    }

    public void showOtherGame() {
        OtherGamePop popView = new OtherGamePop(309.0F, 62.0F, 662, 254, mainController);
        menuController.showPop(popView);
    }

    /**
     * Events are queued on the current screen, or on this object's own queue when the controller
     * itself is current. When curMenu is null, the act is not queued at all.
     */
    @Override
    public void addEvent(Act act) {
        if (curMenu != null) {
            if (curMenu == this) {
                super.addEvent(act);
            } else {
                curMenu.addEvent(act);
            }
        }
    }

    /**
     * Only a reply of "needUpdate" fails the check. A NetworkError leaves result null, so the
     * check passes; on failure the update popup is shown and false is returned.
     */
    public boolean checkVersion() {
        String result = null;
        try {
            result = serverController.requestVersionValidation();
        } catch (NetworkError e) {
        }
        boolean needPass = true;
        if (result != null && result.equals("needUpdate")) {
            needPass = false;
        }

        if (!needPass) {
            showVersionInvalid();
        }
        return needPass;
    }

    /**
     * Opens the store link from Define.appLinkUri and then ends the app.
     */
    public void startUpdate() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Define.appLinkUri));
        activity.startActivity(intent);
        mainController.finish("업데이트 필요 종료", true);
    }

    /**
     * OK starts the update. With no cancel action and needCancel set to false, the popup cannot be
     * dismissed.
     */
    public void showVersionInvalid() {
        PopAct okAct = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                startUpdate();
            }
        };
        String updateNoteStr = Define.isKR() ? Define.updateNoteKR : Define.updateNoteEN;
        showPop(updateNoteStr, okAct, null, false);
    }

    public void setCurMenu(Menu curMenu) {
        this.curMenu = curMenu;
    }

    /**
     * The font is created once. The bundled asset is used for Korean or English, and
     * Typeface.DEFAULT otherwise.
     */
    public void setFont() {
        if (font == null) {

            if (Define.isKRorEN()) {
                font = Typeface.createFromAsset(activity.getAssets(), "font/RIXYEOLJEONGDO-REGULAR.TTF");
            } else {
                font = Typeface.DEFAULT;
            }
        }
    }

    /**
     * Runs the queued events of the current screen, or of the controller itself, through the same
     * routing as addEvent.
     */
    @Override
    public boolean processEvent() {
        if (curMenu != null) {
            if (curMenu == this) {
                return super.processEvent();
            } else {
                return curMenu.processEvent();
            }
        }
        return false;
    }

    /**
     * Each frame: ping throttling while a real screen is current, then the popup queue if it has
     * popups, which ends the frame early and skips the animation and message updates.
     */
    @Override
    public void update() {
        if (curMenu != null && curMenu != this) {
            updateNetwork();
        }

        if (popMenu != null && popMenu.hasPop()) {
            popMenu.update();
            return;
        }

        if (curMenu != null && curMenu != this) {
            // The screen under an open popup is frozen, with neither its logic nor its frame count
            // advancing.
            if (this.curPop == null) {
                this.curMenu.update();
                this.curMenu.updateFPS();
            }
        }

        if (animationController != null) {
            animationController.update();
        }

        if (messageHandler != null) {
            messageHandler.update();
        }
    }

    /**
     * Pings at most once per Define.requestTimeout. If that were 5000 ms, a call 3000 ms after the
     * last ping would do nothing, and one at 5000 ms or later would ping and reset preNetwork.
     */
    public void updateNetwork() {
        if (!Define.checkNetworkState) {
            return;
        }

        if (networkPop != null) {
            return;
        }

        long curNetworkTime = System.currentTimeMillis();
        if (curNetworkTime - preNetwork >= Define.requestTimeout) {
            checkNetwork();
            preNetwork = curNetworkTime;
        }
    }

    public void checkNetwork() {
        if (!sendPing()) {
            menuController.showNetworkError(true, "checkNetwork");
        }
    }

    /**
     * Runs Define.networkPingUrl as a process command and blocks the calling thread until that
     * process exits. Exit code 0 counts as reachable, and a command that cannot be started counts
     * as unreachable.
     */
    public boolean sendPing() {
        Runtime runtime = Runtime.getRuntime();
        String url = Define.networkPingUrl;
        Process ipProcess = null;
        try {
            ipProcess = runtime.exec(url);
        } catch (IOException ex) {
            Log.d("runtime.exec()", ex.getMessage());
        }

        if (ipProcess != null) {
            try {
                ipProcess.waitFor();
            } catch (InterruptedException ex) {
                Log.d("proc.waitFor", ex.getMessage());
            }
        }

        boolean isOK = ipProcess != null && ipProcess.exitValue() == 0;

        if (ipProcess != null) {
            ipProcess.destroy();
        }

        return isOK;
    }

    /**
     * Draw order sets layering: the screen first, then the backdrop and popup, then messages, then
     * the screen's frame counter on top.
     */
    @Override
    public void draw(float[] matrix) {
        drawMenu(matrix);
        drawPop(matrix);
        messageHandler.draw(matrix);
        if (curMenu != null && curMenu != this) {
            curMenu.drawFPS(matrix);
        }
    }

    public void drawMenu(float[] matrix) {
        if (curMenu != null && curMenu != this) {
            curMenu.draw(matrix);
        }
    }

    /**
     * Messages are checked even when the controller itself is current.
     */
    @Override
    public void check() {
        if (curMenu != null && curMenu != this) {
            curMenu.check();
        }
        messageHandler.check();
    }

    public PopView showPop(int id, PopAct okPop, PopAct cancelPop) {
        // needCancel is true, so this popup has both buttons and can be dismissed.
        return showPop(resources.getString(id), okPop, cancelPop, true);
    }

    /**
     * Shows a dismissible popup whose OK action does nothing beyond the base PopAct run; cancel is
     * passed as null.
     */
    public PopView showPop(String body) {
        PopAct okPop = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        };
        PopAct cancelPop = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        };
        return showPop(body, okPop, null, true);
    }

    public PopView showPop(int id) {
        return showPop(resources.getString(id));
    }

    /**
     * Returns null without showing anything while popMenu is mid-transition. Otherwise it builds a
     * 563×350 popup centered in the virtual screen, queues it and starts it as the current popup.
     */
    public PopView showPop(String body, PopAct okPop, PopAct cancelPop, boolean needCancel) {
        if (popMenu.isPopping()) {
            Log.e(TAG, "is popping return null");
            return null;
        }
        PopView popView = null;
        synchronized (CS_MENU) {
            popView = new PopView(
                    UtilFunc.getAlignVirtualCenterX(563),
                    UtilFunc.getAlignVirtualCenterY(350),
                    563,
                    350,
                    mainController
            );
            // The two-button layout is used when a cancel action exists or cancelling is allowed;
            // in that case setCancel may receive null.
            if (cancelPop != null || needCancel) {
                popView.createCommon(
                        true,
                        resources.getString(R.string.str_pop_ok),
                        resources.getString(R.string.str_pop_cancel)
                );
                popView.setCancel(cancelPop);
            } else {
                popView.createCommon(
                        false,
                        resources.getString(R.string.str_pop_ok),
                        resources.getString(R.string.str_pop_cancel)
                );
            }
            popView.setBody(body, 30);
            popView.setOk(okPop);
            popView.setCancelable(needCancel);

            popMenu.addPopView(popView);
            // The popup starts over the current screen, which stays curMenu and gets onShowPop
            // first.
            startPop(curMenu, popMenu, nextParam);
        }

        return popView;
    }

    /**
     * The network error popup first drains the queue by calling nextPop until it returns false, so
     * it is never refused for being mid-transition. Any other popup is refused with null while
     * popMenu is popping.
     */
    public PopView showPop(PopView popView) {
        if (popView == networkPop) {
            while (true) {
                if (!popMenu.nextPop()) {
                    break;
                }
            }
        } else {
            if (popMenu.isPopping()) {
                Log.e(TAG, "is popping return null");
                return null;
            }
        }

        synchronized (CS_MENU) {
            popMenu.addPopView(popView);
            startPop(curMenu, popMenu, nextParam);
        }

        return popView;
    }

    public void showPop() {
        if (popMenu.isPopping()) {
            Log.e(TAG, "is popping return null");
            return;
        }
        synchronized (CS_MENU) {
            startPop(curMenu, popMenu, null);
        }
    }

    /**
     * Only queues the view; the no-argument showPop starts it later.
     */
    public void addPop(PopView popView) {
        popMenu.addPopView(popView);
    }

    /**
     * Moves to the next queued popup. When none is left, the screen below gets onHidePop and the
     * popup holder is destroyed and cleared.
     */
    public void hidePop() {
        if (curPop == null) {
            return;
        }
        if (curPop.nextPop() == false) {
            curMenu.onHidePop();
            curPop.destroy();
            setCurPop(null);
        }
    }

    /**
     * Backdrop sized to the whole virtual screen, with its press animation turned off and an Act
     * that does nothing beyond the base run.
     */
    public void createPop() {
        backPop = new RectView(0, 0, (int) Define.virtualWidth, (int) Define.virtualHeight, mainController);
        backPop.setColor(Color.BLACK);
        backPop.setAlpha(0.8F);
        backPop.setSelectAni(false);
        backPop.setAct(new Act() {
            @Override
            public void run() {
                super.run();
            }
        });
    }

    /**
     * The backdrop is drawn only when a popup is showing, and always before the popup itself.
     */
    public void drawPop(float[] matrix) {
        if (curPop != null) {
            backPop.draw(matrix);
            curPop.draw(matrix);
        }
    }

    @Override
    public boolean setOnBack() {
        // Returns true when no screen is current.
        if (curMenu != null) {
            return curMenu.setOnBack();
        }
        return true;
    }

    /**
     * A showing popup takes every touch, even ones it does not handle. Otherwise this object's own
     * views are tried before the current screen.
     */
    @Override
    public View onTouch(TouchEvent event) {
        if (curPop != null) {
            return curPop.onTouch(event);
        }

        View result = super.onTouch(event);
        if (result == null) {
            if (curMenu != null) {
                if (curMenu != menuController) {
                    result = curMenu.onTouch(event);
                }
            }
        }
        return result;
    }

    public void setKeyBlock(boolean bKeyBlock) {
        this.bKeyBlock = bKeyBlock;
    }

    /**
     * Sets dungeonMenu.showPop whatever the destination is, then does a normal switch.
     */
    public void startMenu(Menu srcMenu, Menu dstMenu, MenuParam menuParam, boolean needPop) {
        dungeonMenu.showPop = needPop;
        startMenu(srcMenu, dstMenu, menuParam);
    }

    /**
     * Blocks keys and shows the progress dialog right away, but the switch itself runs later as a
     * queued event on the current screen.
     */
    public void startMenu(Menu srcMenu, Menu dstMenu, MenuParam menuParam) {
        setKeyBlock(true);
        mainController.showProgressDialog();

        // The key block and progress dialog above are turned off again when this returns early.
        if (srcMenu == dstMenu) {
            setKeyBlock(false);
            mainController.hideProgressDialog();
            return;
        }

        // Source, destination and parameters travel in tags, so the Act uses the values given to
        // this call.
        Act act = new Act() {
            @Override
            public void run() {
                super.run();

                synchronized (MenuController.CS_MENU) {
                    Menu srcMenu = (Menu) getTag("src");
                    Menu dstMenu = (Menu) getTag("dst");
                    MenuParam menuParam = (MenuParam) getTag("menuParam");

                    // Animations are cleared before the old screen is destroyed and the new one is
                    // set and initialized, all under CS_MENU so a popup or key press cannot see a
                    // half-switched state.
                    animationController.clearAll();

                    // 현재 메뉴 종료
                    if (srcMenu != null) {
                        String dirName = srcMenu.dirName;
                        srcMenu.destroy();
                    }

                    // 현재 메뉴 설정
                    MenuController.this.setCurMenu(dstMenu);

                    // 생성한 메뉴 초기화
                    dstMenu.init(menuParam);
                }

                mainController.hideProgressDialog();

                // 메뉴 전환 후 500ms 동안 키 입력을 막음
                mainController.activity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setKeyBlock(false);
                    }
                }, 500);
            }
        };

        act.putTag("src", srcMenu);
        act.putTag("dst", dstMenu);
        act.putTag("menuParam", menuParam);

        addEvent(act);
    }

    /**
     * Runs at once, with no queueing. srcMenu must not be null, because onShowPop is called on it
     * before the popup becomes current and is initialized.
     */
    public void startPop(Menu srcMenu, PopMenu dstMenu, MenuParam menuParam) {
        mainController.showProgressDialog();

        srcMenu.onShowPop();
        setCurMenu(srcMenu);
        setCurPop(dstMenu);
        dstMenu.init(menuParam);

        mainController.hideProgressDialog();
    }

    public void setCurPop(PopMenu curMenu) {
        this.curPop = curMenu;
    }

    public void setKeyStartTime() {
        keyStartTime = System.currentTimeMillis();
    }

    /**
     * True when at least Define.keyDelay ms have passed since keyStartTime; with a delay of 200, a
     * press 150 ms after the last one is dropped.
     */
    public boolean checkKeyTime() {
        long keyEndTime = System.currentTimeMillis();
        return keyEndTime - keyStartTime >= Define.keyDelay;
    }

    @Override
    public void onKeyDown(int KeyCode, KeyEvent event) {
        // Presses that arrive too soon are dropped before the lock is taken.
        if (!checkKeyTime()) {
            return;
        }
        synchronized (CS_MENU) {
            // A queued popup takes the key, and the return skips the timestamp reset below.
            if (popMenu != null && popMenu.hasPop()) {
                popMenu.onKeyDown(KeyCode, event);
                return;
            }

            if (curMenu != null) {
                if (curMenu != this) {
                    curMenu.onKeyDown(KeyCode, event);
                }
            }
        }
        // Only presses routed past the popup check restart the delay window.
        setKeyStartTime();
    }

    /**
     * Tears down the current screen if it is not the controller itself, then the popup, the SIMPLE
     * notices, the banners and the loading view. networkPop is only cleared, not destroyed.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (curMenu != null) {
            if (curMenu != this) {
                curMenu.destroy();
                curMenu = null;
            }
        }

        if (curPop != null) {
            curPop.destroy();
            curPop = null;
        }

        destroyNotice();
        destroyBanner();
        destroyCharLoading();

        networkPop = null;
    }

    /**
     * Stops the loading animation before releasing it; nothing happens if none was created.
     */
    public void destroyCharLoading() {
        if (charLoadingView != null) {
            charLoadingView.stop();
            charLoadingView.destroyLoading();
        }
    }

    /**
     * Destroys each banner view but keeps the list, so getBanner will not reload after this.
     */
    public void destroyBanner() {
        if (bannerList == null) {
            return;
        }
        for (int i = 0; i < bannerList.size(); i++) {
            bannerList.get(i).destroy();
        }
    }

    /**
     * Destroys the views in simpleList without clearing the list; getNotice clears it on its next
     * run.
     */
    public void destroyNotice() {
        if (simpleList == null) {
            return;
        }
        for (int i = 0; i < simpleList.size(); i++) {
            simpleList.get(i).destroy();
        }
    }

}
