/*
 * Builds a quest screen that shows a horizontal scroll of quest cards and, once a card is chosen,
 * a second scroll of that quest's missions, switching which set of views is visible. init must
 * call createBase before the other builders, because createMissionScroll writes to title02 and
 * tvCount, and createBtns must make menuBtnGroup before createQuestScroll links the cards to it.
 * curScroll holds whichever scroll is shown, and update, draw and the left/right keys act on it.
 * The collect-all button takes rewards from the quest handler, refreshes the cards, sends quest
 * data to the server and then credits gold and ruby.
 */
package zennodex.atv.eldorado2.menu.quest;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.shop.ShopItemDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class QuestMenu extends Menu{

    //ScrollView
    public ScrollView scrollQuest;
    public ScrollView scrollMission;
    /**
     * The scroll that update, draw, scrollLeft and scrollRight act on; it is null until
     * createQuestScroll runs, and showMission and refreshQuest switch it.
     */
    public ScrollView curScroll;

    public QuestHandler questHandler;
    public ButtonGroup questGroup;
    public ButtonGroup missionGroup;
    public ButtonGroup menuBtnGroup;

    public TextView title;
    public TextView initDate;
    public TextView title02;
    public TextView btnPrev;
    public TextView tvCount;

    public View btnStart;
    public View bg01;
    public View bg02;

    /**
     * Blocks repeated collect-all presses; getAll sets it, and only an empty reward or a new init
     * clears it, so after a non-empty collection the button does nothing.
     */
    public boolean bGetAllBtn;
    /**
     * True while the mission scroll is shown; startPrev and getAll read it to return to the quest
     * list first.
     */
    public boolean isMissionMenu;

    public QuestMenu(MainController _mainController) {
        super(_mainController);
        dirName = "16_quest";
    }


    @Override
    public void init(MenuParam menuParam) {
        super.init(menuParam);

        // Reset on each init so a re-entered menu can collect again and opens on the quest list.
        bGetAllBtn = false;
        isMissionMenu = false;
        questHandler = mainController.questHandler;

        // Order matters: the scroll builders use views and the button group made by the two calls
        // before them.
        createBase();
        createBtns();
        createQuestScroll();
        createUserView();
    }

    /**버튼 생성*/
    public void createBtns(){
        //이전 버튼
        btnPrev = new TextView("co_leftbt.png", 324, 630, 216, 71, mainController);
        btnPrev.setFocusBorder("co_leftbt_focus.png");
        btnPrev.setSelectAni(true);
        btnPrev.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });

        TextView tvNext = new TextView(56, 11, 144, 43, mainController);
        tvNext.setBorder(5, Color.BLACK);
        tvNext.setText(R.string.btn_prev, 26);
        btnPrev.addView(tvNext);

        addDraw(btnPrev);
        addTouch(btnPrev);

        //전체 수령 버튼
        View allRcvBtn = new View("co_button.png",btnPrev.virtualRight - 8, 630, 216, 71, mainController);
        allRcvBtn.setFocusBorder("co_button_focus.png");
        allRcvBtn.setSelectAni(true);
        allRcvBtn.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                getAll();
            }
        });

        TextView tvAllRcv = new TextView(36, 12, 144, 43, mainController);
        tvAllRcv.setBorder(5, Color.BLACK);
        tvAllRcv.setText(R.string.quest_get_all, 26);
        allRcvBtn.addView(tvAllRcv);

        addDraw(allRcvBtn);

        //시작 버튼
        btnStart = new View("co_rightbt.png", 740, 630, 216, 71, mainController);
        btnStart.setFocusBorder("co_rightbt_focus.png");
        btnStart.setSelectAni(true);
        btnStart.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(thisMenu, menuController.mapMenu, null);
            }
        });

        TextView tvStart = new TextView(16, 12, 144, 43, mainController);
        tvStart.setBorder(5, Color.BLACK);
        tvStart.setText(R.string.main_btn_start, 26, true);
        btnStart.addView(tvStart);

        addDraw(btnStart);
        addTouch(btnStart);

        // A single row, so left and right move between prev, collect-all and start within one
        // group.
        View[][] btnArr  = { {btnPrev, allRcvBtn, btnStart} };
        menuBtnGroup = btnHandler.createGroup(btnArr);
    }

    /**전체 수령 ( 미션 단위로)*/
    public void getAll(){
        // A second press returns at once while the guard is set.
        if(bGetAllBtn){
            return;
        }

        bGetAllBtn = true;

        try {
            // Index 0 of the returned array is read as gold and index 1 as ruby in increaseReward.
            long[] reward = mainController.questHandler.getRewardAll();

            // Leave the mission list first so the refreshed quest cards are the ones shown.
            if(isMissionMenu) {
                showMission(false);
            }

            // true puts focus on the bottom button row, where the collect-all button is.
            menuController.questMenu.refreshQuest(true);

            // Quest data is sent before anything is credited; if putQuest throws, increaseReward
            // is skipped and the guard stays set.
            serverController.putQuest(questHandler.makeData());
            increaseReward(reward);

        }catch (NetworkError e){
            menuController.showNetworkError(true, e.getMessage());
        }
    }

    /**퀘스트 생성*/
    public void createQuestScroll(){
        // Uses the same ordering as refreshQuest, so card positions match when refreshQuest later
        // rebinds cards by index.
        ArrayList<Quest> list = sort(questHandler.questList);
        //버튼 그룹
        View[][] btnArr  = new View[1][list.size()];

        // Viewport width is 223 + 996.5 - 60.5 = 1159 units and height 350, the card height.
        scrollQuest = new ScrollView(-1, 60.5f, 246, (int) (223 + 996.5 - 60.5f), 350, mainController);
        // The 234 passed here equals the per-card step used for curX below.
        scrollQuest.init(ScrollView.TYPE_SCROLL_HORIZONTAL, 234, 0, 5);

        for(int i = 0; i < list.size(); i++){
            // Cards are 223 wide and 234 apart, leaving an 11-unit gap; the third card starts at x
            // = 468.
            float curX = 234 * i;
            float curY = 0;

            QuestView questView = new QuestView(curX, curY, 223, 350, mainController);
            questView.setData(list.get(i));
            questView.setSelectAni(true);
            questView.setAct(new Act(thisMenu){
                @Override
                public void run() {
                    super.run();
                    //미션 개요 화면 생성
                    Quest quest = ((QuestView) view).quest;
                    createMissionScroll(quest);

                    showMission(true);
                }
            });
            //버튼 추가
            btnArr[0][i] = questView;
            scrollQuest.addItem(questView);
        }

        //버튼 등록
        questGroup = btnHandler.createGroup(btnArr);
        btnHandler.setCurGroup(questGroup);
        // Focus starts on the group's current card.
        focusOn(questGroup.getCur());
        // Links the cards vertically to the bottom buttons so UP and DOWN move between the rows.
        btnHandler.linkGroupVer(questGroup, menuBtnGroup);
        curScroll = scrollQuest;
    }

    /**정렬*/
    public ArrayList<Quest> sort(ArrayList<Quest> list){
        ArrayList<Quest> arriveList = new ArrayList<>();
        ArrayList<Quest> otherList = new ArrayList<>();

        for(int i = 0; i<list.size(); i++){
            Quest quest = list.get(i);
            if(quest.getArriveCnt() != 0){
                arriveList.add(quest);
            }
            else{
                otherList.add(quest);
            }
        }

        //arrivList에 남은 값을 추가
        arriveList.addAll(otherList);

        return arriveList;
    }

    /**화면 설정*/
    public void refreshQuest(boolean bBack){
        //ScrollView에서 현재 값 변경
        ArrayList<Quest> list = sort(questHandler.questList);

        for(int i = 0; i<list.size(); i++){
            QuestView questView = (QuestView)(scrollQuest.itemList.get(i));
            questView.setData(list.get(i));
        }

        curScroll = scrollQuest;

        // Collect-all passes true to keep focus on the bottom buttons; leaving the mission list
        // passes false to focus the cards.
        if(bBack) {
            btnHandler.setCurGroup(menuBtnGroup);
            focusOn(menuBtnGroup.getCur());
        }
        else {
            btnHandler.setCurGroup(questGroup);
            focusOn(questGroup.getCur());
        }
        btnHandler.linkGroupVer(questGroup, menuBtnGroup);
    }

    /**미션 설정*/
    public void createMissionScroll(Quest quest){
        // Tears down the previous mission scroll and its group; on the first call scrollMission is
        // null and nothing happens.
        destroyScroll(scrollMission, missionGroup);
        title02.setText(resources.getString(R.string.quest) + "  >  " + quest.title, 25);

        // The "cnt" placeholder in the resource string is replaced with quest.status.
        String cntMsg = resources.getString(R.string.quest_cur_cnt).replace("cnt", "" + quest.status);
        tvCount.setText(cntMsg, getOpFontSize(20, cntMsg,tvCount.width));

        // At most five cards determine the viewport width: 3 missions give 3 and 8 missions give
        // 5.
        int buttonSize = 5;
        if(quest.missionSize > 5){
            buttonSize = 5;
        }
        else{
            buttonSize = quest.missionSize;
        }

        // The gap term is (int)(294 - 283.5) = 10, so 3 cards give 223*3 + 10*2 = 689, and x =
        // center - 344 after integer division.
        int width = 223 * buttonSize + (int)(294 - (223+60.5)) * (buttonSize-1);
        float x = Define.virtualCenterX - width/2;

        //버튼 그룹
        View[][] btnArr  = new View[1][quest.missionSize];

        scrollMission = new ScrollView(-1, x, 246, width, 350, mainController);
        scrollMission.init(ScrollView.TYPE_SCROLL_HORIZONTAL, 234, 0, 5);

        for(int i = 0; i < quest.missionSize; i++){
            float curX = 234 * i;
            float curY = 0;
            Quest.QuestMission questMission = quest.questMissions.get(i);
            MissionView missionView = new MissionView(curX, curY, 223, 350, mainController);
            missionView.setData(questMission);
            missionView.setSelectAni(true);

            //버튼 추가
            btnArr[0][i] = missionView;
            scrollMission.addItem(missionView);
        }

        //버튼 등록
        missionGroup = btnHandler.createGroup(btnArr);
        btnHandler.setCurGroup(missionGroup);
        focusOn(missionGroup.getCur());
        btnHandler.linkGroupVer(missionGroup, menuBtnGroup);
    }

    /**스크롤 제거*/
    public void destroyScroll(ScrollView scrollView, ButtonGroup buttonGroup){
        if(scrollView == null){
            return;
        }
        removeDraw(scrollView);

        for(int i = 0; i<scrollView.itemList.size(); i++){
            ((MissionView) scrollView.itemList.get(i)).destroy();
        }
        scrollView.itemList.clear();

        btnHandler.groupList.remove(buttonGroup);
    }

    /**퀘스트 화면 보임 설정*/
    public void showMission(boolean bMission){
        // scrollMission must already exist; the only callers are the card action after
        // createMissionScroll and paths guarded by isMissionMenu. Focus is not changed here.
        this.isMissionMenu = bMission;

        title.setVisible(!bMission);
        initDate.setVisible(!bMission);
        bg01.setVisible(!bMission);
        scrollQuest.setVisible(!bMission);

        title02.setVisible(bMission);
        bg02.setVisible(bMission);
        scrollMission.setVisible(bMission);
        tvCount.setVisible(bMission);

        if(bMission){
            curScroll = scrollMission;
        }
        else{
            curScroll = scrollQuest;
        }
    }

    public void createBase(){
        bg01 = new View("co_bg.jpg", 0, 0, 1280, 720, mainController);
        addDraw(bg01);

        //타이틀
        title = new TextView(467, 51, 347, 57, mainController);
        title.setBorder(7, Color.BLACK);
        title.setText(R.string.quest_title, 35);
        addDraw(title);

        //초기화 일자
        initDate = new TextView("ac_subbox.png", 361, 148 ,558, 31, mainController);
        initDate.setText(R.string.quest_init_date, 16);
        addDraw(initDate);

        //퀘스트 리스트 배경
        int bgTextureIdx02 =  textureManager.loadImage("image/menu/8_levelup/lu_bg.jpg");
        bg02 = new View(bgTextureIdx02, 0, 0, 1280, 720, mainController);
        View subBg = new View("ac_smbg.jpg", 339, 0 ,604, 200, mainController);
        bg02.addView(subBg);

        bg02.setVisible(false);
        addDraw(bg02);

        //타이틀 02
        title02 = new TextView(427, 130, 425, 46, mainController);
        addDraw(title02);

        //숫자
        tvCount = new TextView(539, 202, 202, 28, mainController);
        tvCount.setBorder(4, Color.BLACK);
        addDraw(tvCount);

        //퀘스트 서브 이벤트
        if(mainController.getSubComplete()){
            ShopItemDesign design = Define.shopPackageMap.get(1);
            String msg = resources.getString(R.string.quest_sub_text).replace("$n", "" + design.subMul);
            TextBox tbMsg = new TextBox(64, 640, 292, 50, mainController);
            tbMsg.setLineMargin(3);
            tbMsg.setAlign(Paint.Align.LEFT);
            tbMsg.setBorder(4, Color.BLACK);
            tbMsg.setText(msg, 20);
            addDraw(tbMsg);
        }

    }

    /**보상*/
    public void increaseReward(long[] reward) throws NetworkError {
        // Each nonzero amount is formatted into the message and credited to userInfo; a zero
        // amount adds no text.
        long gold = reward[0];
        long ruby = reward[1];
        String sGold = "";
        String sRuby = "";
        String msg;
        if(gold != 0){
            sGold = mainController.resources.getString(R.string.gold) + " " + UtilFunc.formatLength(gold);
            ServerController.userInfo.increaseGold(gold);
        }
        if(ruby != 0){
            sRuby = mainController.resources.getString(R.string.ruby) + " " + UtilFunc.formatLength(ruby) + mainController.resources.getString(R.string.kr_count);
            ServerController.userInfo.increaseRuby(ruby);

            //로그 추가
            mainController.serverController.putUserPayRuby("업적모두받기:", ruby);
        }

        // With nothing to collect, the guard is cleared so the button works again.
        if(ruby == 0 && gold == 0){
            msg = mainController.resources.getString(R.string.quest_reward_empty);
            bGetAllBtn = false;
        }
        else{
            msg = sGold + " " + sRuby + mainController.resources.getString(R.string.quest_mission_msg_get);

            //로그 추가
            try {
                // A failure here is only printed, so the reward message is still shown.
                serverController.updateUserData("업적모두받기:" + msg);

            }catch (NetworkError e){
                e.printStackTrace();
            }
        }

        menuController.showMessage(msg);
    }

    @Override
    public void update() {
        super.update();
        // The scrolls are not in the draw list; only the shown one is updated and drawn here.
        curScroll.update();
    }

    @Override
    public void draw(float[] mat) {
        super.draw(mat);
        curScroll.draw(mat);
        // Focus is drawn after the scroll so the border lies on top of the cards.
        drawFocus();
    }

    @Override
    public void check() {
        super.check();
    }

    @Override
    public boolean setOnBack() {
        // The back key activates btnHiddenBack, so it follows the same path as the prev button.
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
    public void startPrev() {
        // From missions it returns to the quest list with focus on the cards; from the quest list
        // it opens the main menu.
        if(isMissionMenu){
            showMission(false);
            refreshQuest(false);
        }
        else{
            menuController.startMenu(thisMenu, menuController.mainMenu, null);
        }
    }

    @Override
    public void loadTextures() {
        super.loadTextures();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**오른쪽 스크롤*/
    public void scrollRight(){
        // Scrolls only when a card has focus; the bottom buttons do not move the scroll.
        if(!((btnHandler.curGroup.curBtn instanceof QuestView) ||
                (btnHandler.curGroup.curBtn instanceof MissionView))){
            return;
        }
        curScroll.scrollRight(btnHandler.curGroup.curBtn);
    }

    /**왼쪽 스크롤*/
    public void scrollLeft(){
        if(!((btnHandler.curGroup.curBtn instanceof QuestView) ||
                (btnHandler.curGroup.curBtn instanceof MissionView))){
            return;
        }
        curScroll.scrollLeft(btnHandler.curGroup.curBtn);
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {

        Log.i("KeyListener","keyCode" + keyCode);
        if (Define.curKeyMap.OK==keyCode) {
            btnHandler.select();
        }else if(Define.curKeyMap.UP==keyCode){
            btnHandler.up();
        }else if(Define.curKeyMap.DOWN==keyCode){
            btnHandler.down();
        }else if(Define.curKeyMap.LEFT==keyCode){
            // Focus moves first so the scroll follows the newly focused card.
            btnHandler.left();
            scrollLeft();
        }else if(Define.curKeyMap.RIGHT==keyCode){
            btnHandler.right();
            scrollRight();
        }else if(Define.curKeyMap.RED==keyCode||Define.curKeyMap.GREEN==keyCode||Define.curKeyMap.YELLOW==keyCode||Define.curKeyMap.BLUE==keyCode){
            //숏컷 불가
        }else if(Define.curKeyMap.BACK==keyCode){
            btnHiddenBack.activate();
        }else if(Define.curKeyMap.EXIT==keyCode){
            menuController.showFinish();
        }

    }

}
