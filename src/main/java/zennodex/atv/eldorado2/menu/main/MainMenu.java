/*
 * Builds the hub in a fixed order inside init, then runs it each frame through update, draw and
 * check, and turns remote keys into btnHandler moves. Focus groups are made along with the views:
 * the Start group first, then the menu row linked below it and the event button linked above it,
 * so each later step depends on the earlier ones. Each button's Act hands control to
 * menuController.startMenu, some only after a server fetch, and a NetworkError from that fetch
 * keeps the player here. The stage popup shares cheatEdit between Runnables posted to
 * activity.handler and the popup's OK act.
 */
package zennodex.atv.eldorado2.menu.main;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.menu.CharPlace;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.attendance_event.EventAttendanceMainView;
import zennodex.atv.eldorado2.menu.attendance_event.EventAttendancePop;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.main.update.UpdateNoteData;
import zennodex.atv.eldorado2.menu.main.update.UpdatePop;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.shop.limit.PackageDateInfo;
import zennodex.rgui.FileHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.NoticeView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The hub screen: the team on its places, the Start button to the map, a row of buttons to the
 * other screens, the server banners and the attendance-event button. On entry it queues the
 * notices still to show and the update note as pops.
 */
public class MainMenu extends Menu {
    public static String TAG = "MainMenu";

    /**
     * Set by the Runnables in showCheatKeyboard and hideCheatKeyboard and read by the stage
     * popup's OK act, so it holds the Android field only after a posted lookup has run.
     */
    public EditText cheatEdit;
    /**
     * Non-null only while the stage popup is open; both of its buttons destroy it and clear this
     * field.
     */
    public CheatMapPop cheatMapPop;
    /**
     * A new pop is built each time the event button is pressed.
     */
    public EventAttendancePop eventAttendancePop;
    /**
     * Null when no attendance event is running; createEventAttendance clears it on every entry.
     */
    public EventAttendanceMainView eventAttendanceMainView;
    // Written by ServerController.isPackageDate().
    public PackageDateInfo packageDateInfo;
    // Notices skipped on entry because the player asked not to see them again.
    public int noMoreNoticeNum;
    // Set by PaymentController when an event purchase is refused.
    public boolean bEventPaymentFail;

    public StartBtn btnStart;
    /**
     * The bottom row, in the order of names and acts in createBtns.
     */
    public ArrayList<MenuBtn> menuBtnList;
    /**
     * One place per selected team member, in team order; update and check walk it every frame.
     */
    public ArrayList<CharPlace> placeList;
    /**
     * A one-cell group holding btnStart; init makes it the current group, and the menu row and the
     * event button are linked to it.
     */
    public ButtonGroup startGroup;
    public ButtonGroup menuBtnGroup;

    public MainMenu(MainController mc) {
        super(mc);
        dirName = "1_main";
    }

    /**
     * Every caller passes null, so the param is not read.
     */
    @Override
    public void init(MenuParam param) {
        // The base init runs first, then the create steps in this order. createBtns makes
        // startGroup, which createEventAttendance links to and the next two lines focus, so moving
        // a step ahead of createBtns breaks those references.
        super.init(param);

        createBase();
        createChars();
        createBtns();
        createEventAttendance();
        createUserView();

        // Focus starts on the Start button on every entry.
        btnHandler.setCurGroup(startGroup);
        focusOn(startGroup.getCur());

        // Pops are queued last so they open over the finished screen.
        showEntryPops();
    }

    public void createBase() {
        View bg = new View("mm_bg.jpg", 0, 0, 1280, 720, mainController);
        addDraw(bg);

        CloudView cloud = new CloudView(230, 120, 820, 180, mainController);
        addDrawAndUpdate(cloud);

        // Built once by MenuController.getBanner(); null when that request failed.
        if (menuController.bannerList != null) {
            for (int i = 0; i < menuController.bannerList.size(); i++)
                addDraw(menuController.bannerList.get(i));
        }
    }

    /**
     * The selected team is the first getSelectCnt() characters, as ResultMenu reads it. The
     * places are centred, 160 apart.
     */
    public void createChars() {
        // charList must hold at least teamCnt entries or subList throws; the new list is a copy,
        // so later changes to charList do not reach teamList.
        int teamCnt = ServerController.userInfo.getSelectCnt();
        ArrayList<CharData> teamList = new ArrayList<CharData>(ServerController.userInfo.data02.charList.subList(0, teamCnt));
        charResManager.loadAlly(teamList, false, "wait");

        placeList = new ArrayList<CharPlace>();
        // Integer division on the span: with 3 members the span is 2*160+143 = 463 and half of it
        // is 231, so with a centre of 640 the places start at 409, 569 and 729, and the last one
        // ends at 872.
        float startX = Define.virtualCenterX - ((teamCnt - 1) * 160 + 143) / 2;
        for (int i = 0; i < teamList.size(); i++) {
            CharPlace cp = new CharPlace("mm_chpoint.png", startX + i * 160, 440, 143, 51, mainController);
            cp.setCharData(teamList.get(i), "main");
            placeList.add(cp);
            addDraw(cp);
        }
    }

    public void createBtns() {
        btnStart = new StartBtn("co_rightbt.png", 532, 505, 216, 71, mainController);
        btnStart.setFocusBorder("co_rightbt_focus.png");
        btnStart.setSelectAni(true);
        // Start opens the map with no param.
        btnStart.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(thisMenu, menuController.mapMenu, null);
            }
        });
        TextView tvStart = new TextView(6, 0, 140, 71, mainController);
        tvStart.setBorder(5, Color.BLACK);
        tvStart.setText(R.string.main_btn_start, 26, true);
        btnStart.addView(tvStart);
        View startIcon = new View("mm_startIcon.png", 141, 12, 46, 51, mainController);
        btnStart.addView(startIcon);
        addDraw(btnStart);
        addTouch(btnStart);

        View[][] startArr = {{btnStart}};
        startGroup = btnHandler.createGroup(startArr);

        // names and acts are paired by index, so a new button needs an entry in both at the same
        // position.
        int[] names = {R.string.main_btn_01, R.string.main_btn_02, R.string.gacha_title, R.string.quest,
                R.string.mail_title, R.string.setting_title, R.string.shop_title, R.string.main_dragon_temple_title};
        Act[] acts = {
                new Act(thisMenu) {
                    @Override
                    public void run() {
                        super.run();
                        menuController.startMenu(thisMenu, menuController.teamMenu, null);
                    }
                },
                new Act(thisMenu) {
                    @Override
                    public void run() {
                        super.run();
                        menuController.startMenu(thisMenu, menuController.upgradeMenu, null);
                    }
                },
                new Act(thisMenu) {
                    @Override
                    public void run() {
                        super.run();
                        menuController.startMenu(thisMenu, menuController.gachaMenu, null);
                    }
                },
                new Act(thisMenu) {
                    @Override
                    public void run() {
                        super.run();
                        // Quest goes through startQuest, which can stay on this screen after a
                        // failed fetch.
                        startQuest();
                    }
                },
                new Act(thisMenu) {
                    @Override
                    public void run() {
                        super.run();
                        // Mail goes through startMail, which fetches the reward list first.
                        startMail();
                    }
                },
                new Act(thisMenu) {
                    @Override
                    public void run() {
                        super.run();
                        menuController.startMenu(thisMenu, menuController.settingMenu, null);
                    }
                },
                new Act(thisMenu) {
                    @Override
                    public void run() {
                        super.run();
                        menuController.startMenu(thisMenu, menuController.shopMenu, null);
                    }
                },
                new Act(thisMenu) {
                    @Override
                    public void run() {
                        super.run();
                        menuController.startMenu(thisMenu, menuController.dragonTempleMenu, null);
                    }
                }
        };

        menuBtnList = new ArrayList<MenuBtn>();
        View[][] btnArr = new View[1][names.length];
        // The row is 8 buttons 109 wide with 6 between them, so it is 8*115-6 = 914 wide, and half
        // of that, 457, is taken off the centre: a centre of 640 gives x = 183, 298, ... 988, and
        // the last button ends at 1097.
        float startX = Define.virtualCenterX - (names.length * 115 - 6) / 2;
        for (int i = 0; i < names.length; i++) {
            MenuBtn btn = new MenuBtn(startX + i * 115, 585, 109, 80, mainController);
            btn.setHandle("mm_menubt.png");
            btn.setFocusBorder("mm_menubt_focus.png");
            btn.setSelectAni(true);
            btn.setName(names[i]);
            btn.setAct(acts[i]);
            addDraw(btn);
            addTouch(btn);
            menuBtnList.add(btn);
            // One row with one column per button, so left and right move along the row.
            btnArr[0][i] = btn;
        }
        menuBtnGroup = btnHandler.createGroup(btnArr);
        // Start sits above the row: DOWN from Start reaches the menu buttons and UP from the row
        // comes back.
        btnHandler.linkGroupVer(startGroup, menuBtnGroup);
    }

    /**
     * QuestMenu shows questHandler.questList as it is, so the list is fetched first, the way
     * QuestHandler.checkArrive does; during the quest reset time isInitTime() fills it instead.
     */
    public void startQuest() {
        try {
            // Outside the reset time the list is fetched and parsed into questHandler; during it
            // nothing is fetched here.
            if (!mainController.questHandler.isInitTime()) {
                StringBuilder builder = new StringBuilder();
                mainController.questHandler.getQuest(builder);
                mainController.questHandler.setQuestData(builder.toString());
            }
        } catch (NetworkError e) {
            // A failed fetch shows a message and stays on this screen; the quest menu is not
            // opened.
            menuController.showMessage(R.string.str_network_error_body);
            return;
        }
        menuController.startMenu(thisMenu, menuController.questMenu, null);
    }

    // MailMenu takes its first list from the "list" param.
    public void startMail() {
        try {
            // nextParam is the menu's own outgoing param, so put replaces any "list" stored by an
            // earlier call.
            nextParam.put("list", serverController.getRewardList());
        } catch (NetworkError e) {
            // Unlike startQuest, the error goes to showNetworkError along with the exception's
            // message.
            menuController.showNetworkError(true, e.getMessage());
            return;
        }
        menuController.startMenu(thisMenu, menuController.mailMenu, nextParam);
    }

    /**
     * The button shows only while an attendance event runs. On a new day the synopsis has read the
     * event already ("ATT", with the day's stamp still to show); otherwise it is read with "SHOW",
     * as EventAttendancePop.destroy() does.
     */
    public void createEventAttendance() {
        // Cleared first so that an entry with no running event keeps no button from an earlier
        // entry.
        eventAttendanceMainView = null;
        // Fetched only when nothing is stored yet; a stored value is reused as it is.
        if (serverController.eventAttendance == null)
            serverController.getEventAttendance("SHOW");
        // The fetch can still leave it null, and that is treated like an ended event.
        if (serverController.eventAttendance == null || !serverController.eventAttendance.isEventAttendance())
            return;

        eventAttendanceMainView = new EventAttendanceMainView(240, 110, 133, 133, mainController, true);
        eventAttendanceMainView.img.setSelectAni(true);
        eventAttendanceMainView.img.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                eventAttendancePop = new EventAttendancePop(0, 0, 1280, 720, mainController);
                menuController.showPop(eventAttendancePop);
            }
        });
        addDrawAndUpdate(eventAttendanceMainView);
        addTouch(eventAttendanceMainView.img);

        View[][] eventArr = {{eventAttendanceMainView.img}};
        ButtonGroup eventGroup = btnHandler.createGroup(eventArr);
        // The event button sits above Start, so UP from Start reaches it.
        btnHandler.linkGroupVer(eventGroup, startGroup);
    }

    /**
     * Queues the notices not yet shown this session (a dismissed NoticeView leaves
     * menuController.noticeViews), skipping the ids listed in PATH_NOTICE_NO_MORE, then the update
     * note when the server has one whose reward this version has not yet had.
     */
    public void showEntryPops() {
        if (menuController.noticeViews != null) {
            // The no-more file holds notice ids joined by commas.
            List<String> noMoreIds = Arrays.asList(fileHandler.loadValue(FileHandler.PATH_NOTICE_NO_MORE).split(","));
            ArrayList<NoticeView> showList = new ArrayList<NoticeView>();
            // Copied so both loops read a fixed list even if a dismissed pop leaves
            // menuController.noticeViews.
            ArrayList<NoticeView> noticeViews = new ArrayList<NoticeView>(menuController.noticeViews);
            // Reset on every entry, so it counts only this pass.
            noMoreNoticeNum = 0;
            for (int i = 0; i < noticeViews.size(); i++) {
                NoticeView noticeView = noticeViews.get(i);
                if (noMoreIds.contains(noticeView.notice.id)) {
                    noMoreNoticeNum++;
                    continue;
                }
                showList.add(noticeView);
            }
            for (int i = 0; i < showList.size(); i++) {
                NoticeView noticeView = showList.get(i);
                // Numbered among the shown ones: with 5 notices of which 2 are on the no-more
                // list, the other 3 show as 1 of 3, 2 of 3 and 3 of 3.
                noticeView.setNoticeNum(noticeView.notice, noticeViews.size() - noMoreNoticeNum, i + 1);
                // Each shown notice offers the no-more choice and shows its number.
                noticeView.bNoMoreView(true);
                noticeView.bNoticeNum(true);
                menuController.addPop(noticeView);
            }
        }

        UpdateNoteData updateNote = serverController.getUpdateNote();
        // The update note is queued after the notices.
        if (updateNote != null && !serverController.checkVersionReward()) {
            UpdatePop updatePop = new UpdatePop(340, 80, 600, 500, mainController);
            updatePop.setTitle(updateNote.title);
            updatePop.setBody(updateNote.body);
            menuController.addPop(updatePop);
        }

        // Nothing opens when neither notices nor an update note were queued.
        if (menuController.popMenu.hasPop())
            menuController.showPop();
    }

    @Override
    public void update() {
        super.update();
        // Advances each place's frame after the base update.
        for (int i = 0; i < placeList.size(); i++)
            placeList.get(i).updateFrame();
    }

    @Override
    public void draw(float[] m) {
        super.draw(m);
        // The focus border is drawn after the base draw, so it is painted over the screen's views.
        drawFocus();
    }

    @Override
    public void check() {
        super.check();
        // Runs each placed character's own check after the base check.
        for (int i = 0; i < placeList.size(); i++)
            placeList.get(i).aChar.check();
    }

    /**
     * There is no screen before this one: BACK asks whether to quit.
     */
    @Override
    public boolean setOnBack() {
        // The BACK key activates this hidden button, so its act is the one place BACK is handled.
        btnHiddenBack.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });
        return false;
    }

    // The inherited startPrev would start this menu from itself, which MenuController ignores.
    @Override
    public void startPrev() {
        // Asks whether to quit instead of going to an earlier menu.
        menuController.showFinish();
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.i("KeyListener", "keyCode" + keyCode);

        if (Define.curKeyMap.OK == keyCode) {
            // The arrow keys move focus within and between the linked groups; OK runs the act of
            // the focused button.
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
            // Yellow opens the stage popup only when Define.isCheat() is true and reports it with
            // updateUserData; a NetworkError is only printed and the popup still opens.
            if (Define.isCheat()) {
                showCheatMap();
                try {
                    serverController.updateUserData("치트키:스테이지 변경");
                } catch (NetworkError e) {
                    e.printStackTrace();
                }
            }
        } else if (Define.curKeyMap.BLUE == keyCode) {
        } else if (Define.curKeyMap.BACK == keyCode) {
            // BACK goes through btnHiddenBack, whose act setOnBack installed.
            btnHiddenBack.activate();
        } else if (Define.curKeyMap.EXIT == keyCode) {
            // EXIT skips the hidden button and asks whether to quit directly.
            menuController.showFinish();
        }
    }

    /**
     * Cheat popup. On OK the typed number becomes the try stage, and the stage list is saved with
     * update_user.
     */
    public void showCheatMap() {
        cheatMapPop = new CheatMapPop(359, 185, 563, 350, mainController);
        cheatMapPop.createCommon(true, resources.getString(R.string.str_pop_ok), resources.getString(R.string.str_pop_cancel));
        cheatMapPop.setTitle("도전 스테이지 번호 입력", 36);
        cheatMapPop.setOk(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                // cheatEdit is set by the Runnable that showCheatKeyboard posted, so OK relies on
                // that Runnable having run.
                Editable et = cheatEdit.getText();
                // The whole typed text must parse as an int; for example "12" becomes stage 12.
                int num = Integer.valueOf(et.toString());
                // Stored locally before the save, so a NetworkError on the save leaves the stage
                // set here but not reported to the server.
                ServerController.userInfo.data03.setCheatStage(num);
                try {
                    serverController.updateUserData("치트키 스테이지 오픈" + num);
                } catch (NetworkError e) {
                    e.printStackTrace();
                }
                // The popup is closed and its field cleared before the keyboard is hidden.
                cheatMapPop.destroy();
                cheatMapPop = null;
                hideCheatKeyboard();
            }
        });

        cheatMapPop.setCancel(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                cheatMapPop.destroy();
                cheatMapPop = null;
            }
        });
        menuController.showPop(cheatMapPop);

        showCheatKeyboard();
    }

    public void showCheatKeyboard() {
        // The EditText is a platform Android view, so it is looked up and changed inside a
        // Runnable posted to activity.handler and not here.
        activity.handler.post(new Runnable() {
            public void run() {
                cheatEdit = (EditText) activity.findViewById(R.id.edit_cheat_stage);
                cheatEdit.setVisibility(android.view.View.VISIBLE);
                cheatEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED opens the soft keyboard even though the user never touched the
                // field.
                imm.showSoftInput(cheatEdit, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    public void hideCheatKeyboard() {
        activity.handler.post(new Runnable() {
            public void run() {
                // Looked up again instead of reusing the field, and checked for null before use.
                cheatEdit = (EditText) activity.findViewById(R.id.edit_cheat_stage);
                if (cheatEdit != null) {
                    cheatEdit.setVisibility(android.view.View.GONE);
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(cheatEdit.getWindowToken(), 0);
                }

                // Called whether or not the field was found.
                activity.hideSystemUI();
            }
        });
    }
}
