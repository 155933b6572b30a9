/*
 * Owns the in-memory list of Quest objects and keeps it in step with the server's quest string.
 * The format written by makeData and read by setQuestData is a flag and a body separated by "|".
 * The body is comma-separated pairs of a status and colon-joined arrive values, one pair for each
 * entry of Define.questDesigns, in order. checkArrive is the progress path: it skips during the
 * reset window, reloads from the server, adds to or sets a quest's status, promotes reached
 * missions from 0 to 1, and uploads the result. CS_QUEST guards rebuilding and updating questList.
 */
package zennodex.atv.eldorado2.menu.quest;

import android.util.Log;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.MenuController;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.DateHandler;

import java.util.ArrayList;

public class QuestHandler {
    public static final Object CS_QUEST = new Object();

    public MenuController menuController;
    public ServerController serverController;
    public DateHandler dateHandler;
    public MainController mainController;

    public ArrayList<Quest> questList;

    public interface QUEST_NUM {
        /**
         * These values are positions in questList, which follows the order of Define.questDesigns.
         * What matters is each number, not the order of declaration.
         */
        int USER_LEVEL = 0, CHAR_LEVEL = 1, CHAR_EVOL = 2, STAGE_NEW = 3, RANKING_PLAY = 4, MISSILE_FIRE = 5, METEOR_FIRE = 6;
        int CHARGE_CNT = 8, UPGRADE_CNT = 7, GACHA_CNT = 9, PVP_PLAY = 10;
    }

    public QuestHandler(MainController mainController) {
        this.mainController = mainController;
        this.menuController = mainController.menuController;
        this.serverController = mainController.serverController;
        this.dateHandler = mainController.dateHandler;
        questList = new ArrayList<Quest>();
    }

    /* 초기화 시간인지 검사 */
    public boolean isInitTime() throws NetworkError {
        // Index 3 of the server time is compared with Define.questInitDay. Index 2 is the time of
        // day, checked against the inclusive questInitStart to questInitEnd window.
        String[] nowTime = serverController.requestServerTime();

        if( Define.questInitDay.equals( nowTime[3] ) ) {
            long start = dateHandler.timeToMS(Define.questInitStart);
            long end = dateHandler.timeToMS(Define.questInitEnd);
            long now = dateHandler.timeToMS(nowTime[2]);

            if (start <= now && now <= end) {
                menuController.showMessage(R.string.quest_Initializing);
                serverController.updateUserData("업적 초기화 중");

                // Inside the window the list is replaced with Define.questInitData, and true tells
                // checkArrive to stop before it uploads.
                mainController.questHandler.setQuestData( Define.questInitData );

                /* 업적 데이터를 서버에 올리지 않음 */
                return true;
            }
        }
        return false;
    }

    public boolean getQuest( StringBuilder outDetail ) throws NetworkError {

        boolean isQuestInit = false;

        // A first field of 1 means the server performed a reset. The second field is the body that
        // setQuestData reads. A response without "|" makes dataStr[1] throw.
        String[] dataStr = serverController.getQuest().split("\\|");

        /* 업적 초기화 처리 */
        if(Integer.valueOf(dataStr[0]) == 1) {
            serverController.updateUserData("업적 초기화 성공");
            isQuestInit = true;
        }

        outDetail.append( dataStr[1] );

        return isQuestInit;
    }

    public void setQuestData( String data ){
        // For design i, detail[2i] is the status and detail[2i+1] is the arrive list. For example,
        // "5,1:0:0,12,2:1" gives design 0 status 5 with arrives 1,0,0, and design 1 status 12 with
        // arrives 2,1.
        String[] detail = data.split(",");

        synchronized( CS_QUEST ) {
            // Clearing and rebuilding under CS_QUEST keeps checkArrive's locked section from
            // seeing a half-built list.
            questList.clear();
            for (int i = 0; i < Define.questDesigns.size(); i++) {
                QuestDesign des = Define.questDesigns.get(i);

                long status = Long.valueOf( detail[i*2] );
                int[] arr = parseArrive(detail[(i*2)+1].split(":"));

                Quest tmp = new Quest(des, mainController);
                tmp.setArriveArr(arr);
                tmp.setStatus(status);

                questList.add(tmp);
            }
        }
    }

    public int[] parseArrive(String[] data ){
        int[] arr = new int[data.length];

        for( int i=0; i<data.length; i++ ){
            arr[i] = Integer.valueOf( data[i] );
        }

        return arr;
    }

    /* 각성체크 */
    public void checkArrive( long val , int questNum){
        checkArrive( val , questNum, true, true);
    }

    public void checkArrive( long val, int questNum, boolean isCumul, boolean viewNotice){
        // Zero progress returns at once, with no server round trip.
        if(val == 0)
            return;

        /* 업적 초기화 시간일 경우 Pass */
        try {
            if( isInitTime() )
                return;

            StringBuilder builder = new StringBuilder();
            // The reset flag returned here is ignored. Only the body is used, to refresh the state
            // before it is changed.
            mainController.questHandler.getQuest( builder );

            mainController.questHandler.setQuestData( builder.toString() );
        } catch (NetworkError networkError) {
            menuController.showMessage( R.string.str_network_error_body );
            return;
        }

        try {
            String data;
            synchronized( CS_QUEST ) {
                // A questNum outside the list is logged and returns without uploading.
                if( questList.size() <= questNum ){
                    Log.e(Quest.TAG, "checkArrive out of index라서 무시함. 가끔 다르 쓰레드에서 변수 접근하니깐 사라진다? 쓰레드 동기화가 안되어 있다 questList에");
                    return;
                }

                Quest tmp = questList.get( questNum );

                // With isCumul true, val is added (status 5 plus 3 gives 8). With false, val
                // replaces the counter.
                if( isCumul ) {
                    tmp.status += val;
                }
                else {
                    tmp.status = val;
                }

                // Each mission still at 0 whose count is at most the new status becomes claimable.
                // Missions at 1 or 2 are never lowered. For example, status 8 with counts 1, 5 and
                // 10 sets the first two to 1.
                for( int i=0; i<tmp.missionSize; i++ ){
                    if( tmp.status >= tmp.questMissions.get(i).count )
                        if( tmp.questMissions.get(i).arrive == 0 ){
                            tmp.questMissions.get(i).arrive = 1;
                        }
                }

                // The string is built inside the lock, so it matches this update. putQuest runs
                // after the lock is released.
                data = makeData();
            }
            serverController.putQuest(data);
        } catch (NetworkError networkError) {
            // viewNotice picks a full error dialog or a short toast.
            if( viewNotice )
                menuController.showNetworkError(true, networkError.getMessage());
            else
                mainController.activity.showToast( R.string.str_network_error_title);
        }
    }

    /**
     * ret[0] is gold and ret[1] is ruby. Missions at arrive 1 are summed and set to 2 in the same
     * pass, so a second call returns zeros until new missions are reached. The multiplier is
     * applied once to the totals: gold rewards of 100 and 50 with mul 2 give 300.
     */
    public long[] getRewardAll() throws NetworkError {
        long[] ret = new long[2];
        ret[0] = 0;
        ret[1] = 0;

        for( int i=0; i<questList.size(); i++ ){
            Quest todo = questList.get( i );

            for( int j=0; j<todo.missionSize; j++ ){
                if( todo.questMissions.get( j ).arrive == 1 ){//각성
                    ret[0] += todo.questMissions.get( j ).getGold();
                    ret[1] += todo.questMissions.get( j ).getRuby();

                    todo.questMissions.get( j ).arrive = 2;
                }
            }
        }

        //구독여부 체크
        int mul = 1;
        if(mainController.getSubComplete())
            mul = Define.subQuestMul;

        ret[0] *= mul;
        ret[1] *= mul;

        return ret;
    }

    public void uploadQuest(){
        try {
            serverController.putQuest(makeData());
        } catch (NetworkError networkError) {
            menuController.showNetworkError(true, networkError.getMessage());
        }
    }

    /**
     * Matches by header text. When several quests share a header, the last one wins, and null
     * means none matched.
     */
    Quest findQuestData( QuestDesign design ){
        Quest res = null;

        for( int i=0; i<questList.size(); i++ ){
            Quest tmp = questList.get( i );

            if( tmp.design == null )
                continue;

            if( tmp.design.header.equals( design.header ) )
                res = tmp;
        }

        return res;
    }

    public String makeData() throws NetworkError {
        StringBuilder add = new StringBuilder();

        // The client always uploads with a leading flag of 0.
        add.append("0|");

        for( int i=0; i<Define.questDesigns.size(); i++ ){
            Quest todo = findQuestData(Define.questDesigns.get(i));

            // One design without a matching quest aborts the whole upload with a NetworkError.
            if( todo == null )
                throw new NetworkError("quest makeData");

            add.append(todo.status).append(",");

            // ":" goes between arrive values, and "," goes after each status and between quests.
            // There is no trailing separator.
            for( int j=0, missionSize = todo.missionSize; j<missionSize; j++ ){
                add.append(todo.questMissions.get(j).arrive);

                if( j < missionSize-1)
                    add.append(":");
            }
            if( i < Define.questDesigns.size()-1)
                add.append(',');
        }

        return add.toString();
    }

}
