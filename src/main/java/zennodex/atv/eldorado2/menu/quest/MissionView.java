/*
 * Displays one quest mission as a card. setData fills in the number, the title and the reward
 * labels, lays out the gold and ruby rows, and then calls refreshBtn. refreshBtn shows one of
 * three bottom buttons according to mission.arrive (0 not reached, 1 claimable, 2 done). Running
 * the card's Act, set up by createAct, sends a claimable mission to checkQuestInit. That method
 * either pays every claimable reward at once after a server-side reset and rebuilds the quest
 * menu, or pays only this mission through getReward. setData must run before the Act, refreshBtn
 * or the reward methods, because they all read mission.
 */
package zennodex.atv.eldorado2.menu.quest;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class MissionView extends View {
    public TextView tvNum;
    public TextView tvTitle;
    public TextView tvGold;
    public View imgGold;
    public TextView tvRuby;
    public View imgRuby;
    /**
     * Y positions used by setData. upGoldY and downRubyY stack gold above ruby when both rewards
     * are paid, and centerY centres a single reward row. They match the y values given to the
     * labels below.
     */
    public float upGoldY        = 119;
    public float downRubyY      = 162;
    public float centerY        = 141;
    public TextView tvGet;
    public TextView tvComplete;
    public TextView tvNotArrive;

    public View subView;

    public Quest.QuestMission mission;

    public MissionView(float vx, float vy, int vwidth, int vheight, MainController mc) {
        super("ac_smbt.png",vx, vy, vwidth, vheight, mc);

        setFocusBorder("ac_smbt_line.png");

        /* 업적 미션 번호 */
        tvNum = new TextView(81, 10, 63, 30, mc);
        tvNum.setTextColor(255, 210, 0);
        addView(tvNum);
        tvTitle = new TextView(17, 60, 189, 39, mc);
        addView(tvTitle);

        /* 미션 보상재화 */
        tvGold = new TextView(80, 141, 94, 40, mc);
        tvGold.setTextColor(103,43,14);
        addView(tvGold);
        imgGold = new View("ac_goldicon.png", 40, 141, 40, 40, mc);
        addView(imgGold);
        tvRuby = new TextView(89, 162, 94, 40, mc);
        tvRuby.setTextColor(103,43,14);
        tvRuby.setVisible(false);
        addView(tvRuby);
        imgRuby = new View("ac_rubyicon.png", 40, 162, 40, 40, mc);
        imgRuby.setVisible(false);
        addView(imgRuby);

        /* 보상받기 */
        tvGet = new TextView("ac_smbt_reward_ac.png", 15, 250, 195, 50, mc);
        tvGet.setVisible(false);
        addView(tvGet);
        TextView tmp = new TextView(55, 0 , 119, 50, mc);
        tmp.setTextColor(103,43,14);
        tmp.setText(R.string.quest_mission_get, 22);
        tvGet.addView(tmp);

        /* 업적 달성 미션 완료 */
        tvComplete = new TextView("ac_smbt_reward_re.png", 15, 250, 195, 50, mc);
        tvComplete.setVisible(false);
        tvComplete.setTextColor(103,43,14);
        tvComplete.setText(R.string.quest_mission_complete, 23);
        addView(tvComplete);

        /* 미도착 상태 */
        tvNotArrive = new TextView("ac_smbt_reward_dim.png", 15, 250, 195, 50, mc);
        tvNotArrive.setVisible(false);
        tvNotArrive.setTextColor(103,43,14);
        tvNotArrive.setText(R.string.quest_mission_not_arrive, 23);
        addView(tvNotArrive);

        // The Act is installed here, so running this view's Act goes through the mission-state
        // checks in createAct.
        createAct();

        /* 두배로 받기 */
        subView = new View( Define.isKR()?"ac_twice.png":"ac_twice_eng.png",
                160, -16, 64, 71, mc );
        subView.setVisible( mc.getSubComplete() );
        addUpperFocus( subView );
    }

    public void createAct() {
        setAct(new Act(curMenu) {
            @Override
            public void run() {
                super.run();

                /* 각성시 업적 초기화 가능 */
                if(isArrive())
                    checkQuestInit();

                /* 미도착시 달성조건 메시지 */
                else if(isNon())
                    menuController.showMessage(R.string.quest_mission_msg_not_arrive);

                /* 미션 완료시 달성조건 메시지 */
                else if(isComplete())
                    menuController.showMessage(R.string.quest_mission_msg_complete);
            }
        });
    }


    //업적 초기화 체크
    public void checkQuestInit() {
        // getQuest writes the server's quest body into det and returns true when the server flags
        // a reset. In that case every mission with arrive 1, across all quests, is paid through
        // getRewardAll and the list is rebuilt from det. Otherwise only this mission is paid. A
        // NetworkError from either path shows the generic network message.
        try {
            StringBuilder det = new StringBuilder("");

            if( mainController.questHandler.getQuest( det ) ) {
                menuController.showMessage( R.string.quest_reward_init );

                // getRewardAll has to run before setQuestData. setQuestData replaces questList
                // with new Quest objects built from det, and the claimable flags read here would
                // be gone.
                long[] getReward = mainController.questHandler.getRewardAll();

                //리스트 새로고침
                mainController.questHandler.setQuestData( det.toString() );
                menuController.questMenu.showMission(false);
                menuController.questMenu.refreshQuest(false);


                //금,루비 증가
                menuController.questMenu.increaseReward( getReward );
            }else{
                getReward();
            }
        } catch (NetworkError networkError) {
            menuController.showMessage( R.string.str_network_error_body );
        }
    }

    //미션 보상받기 <- 업적 각성시 Act가 실행됨 , 업적 초기화 완료시 초기화 보상에 포함됨
    public void getReward() throws NetworkError {
        // The multiplier matches the one setData used for display. For example, gold 100 with
        // Define.subQuestMul 2 pays 200.
        int mul = 1;
        if(mainController.getSubComplete())
            mul = Define.subQuestMul;

        /* 금화보상 */
        String strGold = "";
        String strRuby = "";
        // getGold and getRuby check their stored copies and may end the process instead of
        // returning.
        long goldReward = mission.getGold() * mul;
        // A zero reward leaves its string empty and credits nothing. A gold-only mission therefore
        // shows the gold text, a space, an empty ruby part and then the "get" text.
        if(goldReward != 0) {
            strGold = resources.getString(R.string.gold) + " " + UtilFunc.formatLength(goldReward);
            ServerController.userInfo.increaseGold(goldReward);
        }

        /* 루비보상 */
        long rubyReward = mission.getRuby() * mul;
        if(rubyReward != 0) {
            strRuby = resources.getString(R.string.ruby) + " " + UtilFunc.formatLength(rubyReward) + resources.getString(R.string.kr_count);
            ServerController.userInfo.increaseRuby(rubyReward);

            // Ruby payouts are also reported to the server, with a label built from the quest
            // title and the mission detail.
            mainController.serverController.putUserPayRuby("업적:"+mission.quest.title +":"+ mission.detail, rubyReward);
        }

        String str = strGold + " " + strRuby + resources.getString(R.string.quest_mission_msg_get);
        menuController.showMessage(str);

        // Setting arrive to 2 before refreshBtn switches the card to the completed button.
        // uploadQuest then sends the state of every quest through makeData and shows its own error
        // dialog if that fails.
        mission.arrive = 2;
        refreshBtn();

        mainController.questHandler.uploadQuest();

        // A failure here is only printed. It does not undo the credit or the state change made
        // above.
        try {
            /* 보상 로그 저장 */
            mainController.serverController.updateUserData("업적:" +mission.quest.title +":"+ mission.detail+":"+ goldReward+","+rubyReward);
        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        }
    }

    public void setData(Quest.QuestMission mission) {
        this.mission = mission;

        tvNum.setText(mission.itemTitle, 28);
        tvTitle.setText(mission.detail, 23);

        int mul = 1;
        if(mainController.getSubComplete())
            mul = Define.subQuestMul;

        // Rewards are shown already multiplied, so the card shows exactly what getReward will pay.
        long goldReward = mission.getGold() * mul;
        long rubyReward = mission.getRuby() * mul;
        tvGold.setText(UtilFunc.formatLength(goldReward), 23);
        String strCount = resources.getString(R.string.kr_count);

        // When both rewards are nonzero, gold sits at upGoldY and ruby at downRubyY. When only one
        // is nonzero, that row sits at centerY and the other is hidden. When both are zero no
        // branch runs, and the rows keep their earlier position and visibility.
        if(rubyReward != 0 && goldReward != 0) {
            imgGold.setVirtualPositionY(upGoldY);
            tvGold.setVirtualPositionY(upGoldY);
            tvGold.setText(UtilFunc.formatLength(goldReward), 23);
            tvGold.setVisible(true);

            tvRuby.setVirtualPositionY(downRubyY);
            tvRuby.setText(UtilFunc.formatLength(rubyReward)+strCount, 23);
            tvRuby.setVisible(true);
            imgRuby.setVirtualPositionY(downRubyY);
            imgRuby.setVisible(true);
        }
        else if(rubyReward != 0) {
            tvRuby.setVirtualPositionY(centerY);
            tvRuby.setText(UtilFunc.formatLength(rubyReward)+strCount, 23);
            tvRuby.setVisible(true);
            imgRuby.setVirtualPositionY(centerY);
            imgRuby.setVisible(true);
            tvGold.setVisible(false);
            imgGold.setVisible(false);
        }
        else if(goldReward != 0) {
            tvGold.setVirtualPositionY(centerY);
            tvGold.setText(UtilFunc.formatLength(goldReward), 23);
            tvGold.setVisible(true);
            imgGold.setVirtualPositionY(centerY);
            imgGold.setVisible(true);
            tvRuby.setVisible(false);
            imgRuby.setVisible(false);
        }

        refreshBtn();
    }

    /**
     * An arrive value other than 0, 1 or 2 changes no button.
     */
    public void refreshBtn() {
        /* 보상받기 버튼 */
        if(mission.arrive == 1) { // 각성상태
            tvGet.setVisible(true);
            tvComplete.setVisible(false);
            tvNotArrive.setVisible(false);
        }
        /* 업적 달성 미션 완료 버튼 각성 전 */
        else if(mission.arrive == 0) {
            tvGet.setVisible(false);
            tvComplete.setVisible(false);
            tvNotArrive.setVisible(true);
        }
        /* 업적 달성 미션 완료 버튼 각성 후 */
        else if(mission.arrive == 2) {
            tvGet.setVisible(false);
            tvComplete.setVisible(true);
            tvNotArrive.setVisible(false);
        }

    }

    public boolean isArrive() {
        return (mission.arrive == 1);
    }
    public boolean isComplete() {
        return (mission.arrive == 2);
    }
    public boolean isNon() {
        return (mission.arrive == 0);
    }

    @Override
    public void destroy() {
        tvNum.destroy();
        tvTitle.destroy();
        tvGold.destroy();
        tvRuby.destroy();
    }
}
