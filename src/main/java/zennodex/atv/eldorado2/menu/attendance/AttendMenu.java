/*
 * Runs the attendance screen. On init it resets the daily PvP count and builds the seven-tile week
 * from Define.attendWeekList and the user's attendance count. It then applies any daily event
 * rewards the server returns and calls checkSubReward. The OK button claims today's tile once per
 * menu instance, guarded by bRewarded. getReward raises the attendance count, grants the reward
 * locally and on the server, then returns to the main menu. Remote keys move or select focus, Back
 * does nothing, and Exit asks to quit.
 */
package zennodex.atv.eldorado2.menu.attendance;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

import org.json.JSONException;

public class AttendMenu extends Menu {
    public View baseView;
    public TextView btnOk;
    public boolean bRewarded;
    public Reward reward;


    public AttendMenu(MainController mainController) {
        super(mainController);
        dirName = "14_attendance";
        // bRewarded is the only thing that stops the OK button granting the reward twice; it is
        // never reset.
        bRewarded = false;
    }

    @Override
    public void init(MenuParam menuParam) {
        super.init(menuParam);

        setBaseColor(0, 0, 0);
        // The grid is built from attendanceNum as it stands before any claim; only getReward
        // increments it, later, when OK is pressed.
        createBase();
        createAni();
        setDailyData();
        checkDailyReward();
        checkSubReward();
    }

    public void checkSubReward(){
        serverController.checkSubReward();
    }

    /**
     * Each server-returned reward is credited locally, announced, and followed by updateUserData.
     * RUBY is also logged through putUserPayRuby. BP credits whatever putAddBP returns rather than
     * the raw value. GOLD is credited only locally. A NetworkError leaves the loop, so rewards
     * after the failing one are not handled in this call.
     */
    public void checkDailyReward(){
        try {
            ArrayList<DailyReward> dailyRewards = serverController.checkDailyReward();
            for(int i = 0 ; i < dailyRewards.size() ; i++){
                DailyReward dailyReward = dailyRewards.get(i);
                String msg = "";
                switch (dailyReward.type){
                    case "RUBY":
                        ServerController.userInfo.increaseRuby(dailyReward.value);
                        msg = resources.getString(R.string.event_daily_ruby).replace("%n", dailyReward.value + "");
                        serverController.putUserPayRuby("일일 보상 이벤트", dailyReward.value);
                        break;
                    case "GOLD":
                        ServerController.userInfo.increaseGold(dailyReward.value);
                        msg = resources.getString(R.string.event_daily_gold).replace("%n", dailyReward.value + "");
                        break;
                    case "BP":
                        long addBpValue = serverController.putAddBP(dailyReward.value, "매일 이벤트", "+" + dailyReward.value);
                        ServerController.userInfo.increaseBP(addBpValue);
                        msg = resources.getString(R.string.event_daily_bp).replace("%n", dailyReward.value + "");
                        break;
                    case "ITEM":
                        // value encodes item number (tens) and 1-based index (ones)
                        int itemNum = (int)dailyReward.value/10;
                        // For example, value 123 gives itemNum 12 and itemIndex 3-1 = 2.
                        int itemIndex = ((int)dailyReward.value%10)-1;
                        ItemData itemData = mainController.itemController.createItem(itemNum, itemIndex);
                        String typeStr = itemData.getTvItemNum(itemData.itemDefine);
                        String name = resources.getString(R.string.item_reward) + " " + resources.getString(itemData.itemDefine.name);
                        msg += name;
                        serverController.putReward("ITEM", typeStr, name);
                        activity.showToast(R.string.reward_msg_item);
                        break;
                }
                // A message is shown for every entry; a type matching no case shows an empty
                // message.
                menuController.showMessage(msg);
                serverController.updateUserData("일일 이벤트 : " + dailyReward.toString());
            }
        } catch (NetworkError networkError) {
            menuController.showMessage(R.string.str_network_error_body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDailyData(){
        // The PvP count is set back to Define.pvpDailyCnt every time this menu initialises.
        ServerController.userInfo.data01.setPvpCnt(Define.pvpDailyCnt);
    }

    public void createAni(){
        new Animation(){
            @Override
            public void setData() {
                duration = 1000;
                srcScale = 2.f;
            }
        };
    }

    public void createBase(){
        baseView = new View("at_bg.png", 185, 152, 910, 386, mainController);
        addDraw(baseView);

        TextView titleBox = new TextView(296 + 185, 182 + 3, 318, 39, mainController);
        TextView title = new TextView(0, 0 - 2, titleBox.virtualWidth, titleBox.virtualHeight, mainController);
        title.setBorder(4, Color.BLACK);
        title.setText(R.string.attend_title, 28, true);
        titleBox.addView(title);
        addDraw(titleBox);

        // attendanceNum is the total number of claimed days: the week is count/7 and the day is
        // count%7. For example, 17 gives week 2, day 3, which is the fourth tile. Past the last
        // configured week the index stays on the last one, while the day keeps cycling through it.
        int totalDay = ServerController.userInfo.data01.attendanceNum;
        int curWeek = totalDay / 7;
        int curDay = totalDay % 7;
        int maxWeek = Define.attendWeekList.size();
        if(curWeek >= maxWeek) curWeek = maxWeek - 1;
        WeekReward weekReward = Define.attendWeekList.get(curWeek);

        // This tile is what the OK button claims.
        reward = weekReward.rewardList.get(curDay);

        int startX = 16+185;
        int startY = 212 + 149;

        // Gold and ruby icons are loaded by path, but the character icon comes from
        // TextureManager.handleMap by name, so it must already be loaded.
        int imgGold = textureManager.loadImage("image/menu/10_charge/ch_goldicon1.png");
        int imgRuby = textureManager.loadImage("image/menu/10_charge/ch_rubyicon1.png");
        ArrayList<AttendItem> list = new ArrayList<>();
        AttendItem curItem = null;
        // handle is kept across iterations: a type matching no case reuses the previous tile's
        // icon, or -1 on the first tile.
        int handle = -1;
        for(int i = 0 ; i < 7 ; i++){
            // Tiles are 122 wide and 126 apart, leaving a 4-pixel gap.
            int sumX = 126 * i;
            AttendItem attendItem = new AttendItem("at_box1.png", startX+sumX, startY, 122, 159, mainController);
            Reward reward = weekReward.rewardList.get(i);
            list.add(attendItem);
            switch(reward.getType()){
                case "TY.GOLD":
                    attendItem.setValue(UtilFunc.formatLength(reward.getValue()), 20);
                    handle = imgGold;
                    break;
                case "TY.RUBY":
                    attendItem.setValue(UtilFunc.formatLength(reward.getValue()), 20);
                    handle = imgRuby;
                    break;
                case "TY.CHAR":
                    attendItem.setValue("?", 14);
                    handle = TextureManager.handleMap.get("at_ran_char.png");
                    attendItem.img.setVirtualPosition(6,52);
                    attendItem.img.setVirtualSize(110,71);
                    break;
            }

            attendItem.setImg(handle);
            attendItem.setNum(""+(i+1));
            attendItem.setData(reward);

            // Days before today are shown as claimed; today gets the animation instead.
            if(i < curDay){
                attendItem.setOk();
            }
            if(curDay == i){
                curItem = attendItem;
            }
        }
        if(curItem != null){
            curItem.startRewardAni();
        }
        // Tiles are registered from day 7 down to day 1, so their draw order is the reverse of
        // their layout order.
        for(int i = list.size()-1 ; i >= 0 ; i--){
            addDraw(list.get(i));
        }

        btnOk = new TextView("mm_mainbt.png", 368 + 164, 535+44, 216, 71, mainController);
        btnOk.setFocusBorder("mm_mainbt_focus.png");
        btnOk.setBorder(4, Color.BLACK);
        btnOk.setText(R.string.str_pop_ok, 22);
        // The flag is set before getReward runs, so a second press returns early even if the first
        // claim then fails with a NetworkError. In that case the error dialog is shown.
        btnOk.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                try {
                    if(bRewarded){
                        Log.e(TAG, "attend bRewarded");
                        return;
                    }
                    bRewarded = true;
                    getReward(reward);
                } catch (NetworkError e) {
                    menuController.showNetworkError(true, e.getMessage());
                }
            }
        });
        addDraw(btnOk);
        addTouch(btnOk);
        // This is a one-cell focus group holding only OK, so the arrow keys have nothing else to
        // move to.
        View tv[][] = new View[1][1];
        tv[0][0] = btnOk;
        focusOn(btnHandler.createGroup(tv).getCur());

    }

    /**
     * Reads preParam "date" as a String and stores it with its dashes removed. Date and count are
     * saved before the reward itself is applied. CHAR picks a random design from star4List and
     * writes its number into the reward so the final log shows it. GOLD is only credited locally,
     * while RUBY is also logged. A failure in the final save is handled here, but earlier failures
     * propagate to the button's handler.
     */
    public void getReward(Reward reward) throws NetworkError {
        ServerController.userInfo.data01.attendanceDate = ((String) preParam.get("date")).replace("-", "");
        ServerController.userInfo.data01.attendanceNum += 1;
        serverController.updateUserData("출석 일수 상승");
        switch(reward.getType()){
            case "TY.CHAR":
                int randIndex = UtilFunc.getRandom(0, Define.charManager.star4List.size()-1);
                CharDesign charDesign = Define.charManager.star4List.get(randIndex);
                reward.setValue(charDesign.num);
                serverController.putReward("CHAR", charDesign.num+"", resources.getString(R.string.attend_title));
                activity.showToast(R.string.reward_msg_char);
                break;
            case "TY.GOLD":
                ServerController.userInfo.increaseGold(reward.getValue());
                break;
            case "TY.RUBY":
                ServerController.userInfo.increaseRuby(reward.getValue());
                serverController.putUserPayRuby("출석", reward.getValue());
                break;
        }


        try {
            serverController.updateUserData("출석 보상:" + reward.toString());
            menuController.startMain();
        } catch (NetworkError networkError) {
            menuController.showNetworkError(true, networkError.getMessage());
        }
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void draw(float[] parentMat) {
        super.draw(parentMat);

        drawFocus();
    }

    @Override
    public void check() {
        super.check();
    }

    @Override
    public void loadTextures() {
        super.loadTextures();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Back is also a no-op in onKeyDown.
     */
    @Override
    public boolean setOnBack() {
        return false;
    }

    /**
     * OK and the arrows go to btnHandler. BLUE, RED and BACK do nothing, and EXIT calls
     * showFinish.
     */
    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        if(Define.curKeyMap.OK == keyCode){
            btnHandler.select();

        }else if(Define.curKeyMap.UP == keyCode){
            btnHandler.up();

        }else if(Define.curKeyMap.DOWN == keyCode){
            btnHandler.down();

        }else if(Define.curKeyMap.LEFT == keyCode){
            btnHandler.left();

        }else if(Define.curKeyMap.RIGHT == keyCode){
            btnHandler.right();

        }else if(Define.curKeyMap.BLUE == keyCode){

        }else if(Define.curKeyMap.RED == keyCode) {

        }else if(Define.curKeyMap.BACK == keyCode){

        }else if(Define.curKeyMap.EXIT == keyCode){
            menuController.showFinish();

        }
    }
}
