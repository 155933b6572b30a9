/*
 * A quest card showing the title, mission count, completed count and arrived count, plus a notice
 * icon while any rewards have arrived. setData can be called again to rebind the card to another
 * quest, as refreshQuest does after sorting.
 */
package zennodex.atv.eldorado2.menu.quest;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

/**퀘스트 아이템*/
public class QuestView extends View {

    /**
     * The quest from the latest setData; QuestMenu's select action reads it to build the mission
     * list.
     */
    public Quest quest;
    public TextView title;
    public TextView tvMissionCnt;
    public TextView tvComplete;
    public TextView tvArrive;
    public View imgNotice;

    public QuestView(float posX, float posY, int width, int height, MainController mainController) {
        super("ac_bigbt.png", posX, posY, width, height, mainController);
        this.setFocusBorder("ac_bigbt_line.png");

        // 업적 이름
        title = new TextView(23, 38, 177, 40, mainController);
        addView(title);
        //미션 갯수
        tvMissionCnt = new TextView(66, 173, 130, 27, mainController);
        tvMissionCnt.setTextColor(85, 46, 24);
        addView(tvMissionCnt);
        //완료갯수
        tvComplete = new TextView(66, 226, 130, 27, mainController);
        tvComplete.setTextColor(85, 46, 24);
        addView(tvComplete);
        //도착갯수
        tvArrive = new TextView(66, 279, 130, 27, mainController);
        tvArrive.setTextColor(85, 46, 24);
        addView(tvArrive);
        //알림 아이콘
        imgNotice = new View("ac_bigbt_noticeicon.png", 15, 15, 34, 34, mainController);
        // Hidden until setData finds an arrival.
        imgNotice.setVisible(false);
        addView(imgNotice);
    }

    public void setData(Quest _quest){
         this.quest = _quest;
         this.title.setText(quest.title, 18);

         String sCnt = "";
         //미션 갯수
         sCnt = resources.getString(R.string.quest_item_cnt) + quest.missionSize + resources.getString(R.string.kr_count);
         this.tvMissionCnt.setText(sCnt, 16);
         //완료갯수
         sCnt = resources.getString(R.string.quest_item_complete) + quest.getCompleteCnt() + resources.getString(R.string.kr_count);
         this.tvComplete.setText(sCnt, 16);
         //도착갯수
         int arriveCnt = quest.getArriveCnt();
         sCnt = resources.getString(R.string.quest_item_arrive) + arriveCnt + resources.getString(R.string.kr_count);
         this.tvArrive.setText(sCnt, 16);

         //알림 여부
        if(arriveCnt != 0) {
            this.imgNotice.setVisible(true);
        }
        else{
            this.imgNotice.setVisible(false);
        }
    }
}
