/*
 * Holds one achievement built from a QuestDesign: its title, a progress counter in status, and its
 * QuestMission steps. Each step has a target count, gold and ruby rewards and an arrive state (0
 * not reached, 1 claimable, 2 done). Each reward is stored twice, once offset by Define.encryptVal
 * and once plain. Each getter rebuilds the value and compares it with the plain copy. On a
 * mismatch it reports the user to the server and ends the app. QuestHandler creates these objects,
 * overwrites arrive and status from server data, and counts states with the helpers here.
 */
package zennodex.atv.eldorado2.menu.quest;

import android.os.Process;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;

import java.util.ArrayList;

public class Quest {//업적 한개 (업 스킬 업적, 레벨 업적 등등)

    public static String TAG = "Quest";

    /**
     * The class is an inner, non-static class, so getRuby and getGold can reach the enclosing
     * Quest's mainController.
     */
    public class QuestMission {
        public Quest quest;

        public int arrive; /* 0:미도착 1:각성 2:완료 */
        public String itemTitle; /* 1업적1 */
        public String detail; /*7레벨로 업그레이드*/
        public long count; /*업적최대횟수(달성기준)*/
        public long goldFake; /*각성시 받는 보상*/
        private long gold; /*각성시 받는 보상*/
        public long rubyFake; /*각성시 받는 보상*/
        private long ruby; /*각성시 받는 보상*/

        public QuestMission(Quest quest, String item, String detail, long count, long ruby, long gold, int arrive) {
            this.quest = quest;
            this.itemTitle = item;

            // Outside the Korean locale, every "회" in detail becomes "ea".
            if( Define.isKR() )
                this.detail = detail;
            else
                this.detail = detail.replace( "회","ea" );

            this.count = count;
            setRuby(ruby);
            setGold(gold);
            this.arrive = arrive;
        }

        public void setRuby( long val ){
            // The stored field is val minus encryptVal, and getRuby adds encryptVal back. Long
            // arithmetic wraps on overflow, so the round trip still gives val. The check fails
            // only when one field changes without the other.
            ruby = val - Define.encryptVal;
            rubyFake = val;
        }
        public void setGold( long val ){
            gold = val - Define.encryptVal;
            goldFake = val;
        }
        public long getRuby(){
            long res = ruby + Define.encryptVal;

            // On a mismatch, the server report and finish() are tried first. killProcess then ends
            // the process whether or not the report succeeded, so the return is reached only when
            // the values match.
            if( res != rubyFake ){
                try {
                    mainController.serverController.updateHackingUser( "업적 루비 해킹 res"+res+" != rubyFake"+rubyFake );
                    mainController.finish();
                } catch (NetworkError e) {
                  mainController.finish();
                }
                Process.killProcess( Process.myPid() );
            }

            return res;
        }
        public long getGold(){
            long res = gold + Define.encryptVal;

            if( res != goldFake ){
                try {
                    mainController.serverController.updateHackingUser( "업적 골드 해킹 res"+res+" != goldFake"+goldFake );
                    mainController.finish();
                } catch (NetworkError e) {
                    mainController.finish();
                }
                Process.killProcess( Process.myPid() );
            }

            return res;
        }
    }

    public MainController mainController;

    public int missionSize;
    public String title; /* 추천업적 */
    public ArrayList<QuestMission> questMissions;

    public long status;//현재 상태

    public boolean notify = false; //전체 미션을 각성해 업적 공지 했는지 체크

    public QuestDesign design;

    /**
     * arrive and status taken from the design here are overwritten by QuestHandler.setQuestData
     * right after construction.
     */
    public Quest(QuestDesign design, MainController mainController){

        this.mainController = mainController;
        this.design = design;

        title = this.design.header;
        status = this.design.status;

        missionSize = this.design.size;

        questMissions = new ArrayList<>();
        // The mission count comes from design.size. Every design array must have at least that
        // many entries, or construction throws.
        for(int i=0; i<missionSize; i++){
            QuestMission tmp = new QuestMission( this, this.design.titleArr[i], this.design.detailArr[i], this.design.countArr[i] , this.design.getRuby(i, mainController) , this.design.getGold(i, mainController), this.design.arriveArr[i]);
            questMissions.add( tmp );
        }
    }

    /**
     * arr must be at least as long as questMissions. Extra entries are ignored.
     */
    public void setArriveArr( int[] arr ){

        for(int i=0; i<questMissions.size(); i++){
            questMissions.get( i ).arrive = arr[i];
        }

    }
    public void setStatus( long status ){
        this.status = status;
    }

    //각성 갯수
    public int getArriveCnt(){
        // Counts missions that are claimable (arrive 1). getCompleteCnt below counts arrive 2 in
        // the same way.
        int cnt = 0;
        for(int i=0; i<questMissions.size(); i++){
            if( questMissions.get( i ).arrive == 1 )
                cnt++;
        }

        return cnt;
    }

    //완료 갯수
    public int getCompleteCnt(){
        int cnt = 0;
        for(int i=0; i<questMissions.size(); i++){
            if( questMissions.get( i ).arrive == 2 )
                cnt++;
        }

        return cnt;
    }

}
