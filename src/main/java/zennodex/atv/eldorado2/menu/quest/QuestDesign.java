/*
 * Parses one achievement definition from JSON into parallel arrays indexed by mission: titles,
 * details, target counts, arrive states, and ruby and gold rewards. The header field is chosen by
 * Define.isKR(). index turns the JSON's one-based value into a zero-based one. Rewards use the
 * same two-copy check as Quest.QuestMission, but here the stored copy adds Define.encryptVal and
 * the getter subtracts it. Quest reads these arrays by position, so each must hold at least size
 * entries.
 */
package zennodex.atv.eldorado2.menu.quest;

import android.os.Process;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestDesign {

    public String header;
    public int size;
    public int index;

    public String[] titleArr;

    public String[] detailArr;

    public long[] countArr;

    private long[] rubyArr;
    private long[] rubyArrFake;

    private long[] goldArr;
    private long[] goldArrFake;

    public int status;
    public int[] arriveArr;

    /**
     * A JSONException stops parsing at the failing field and is only printed. Later fields stay
     * null or zero; for example, a missing "time" leaves countArr and both reward arrays null. A
     * field of the wrong type makes a cast throw ClassCastException, which is not caught here.
     */
    public QuestDesign( JSONObject obj ){
        try {
            if( Define.isKR() )
                header = (String) obj.get("m_title");
            else
                header = (String) obj.get("m_title_en");
            size = ((Integer) obj.get("num")).intValue();
            index = ((Integer) obj.get("index")).intValue() - 1;
            titleArr = parseStrArr(obj.getJSONArray("s_title"));
            detailArr = parseStrArr(obj.getJSONArray("detail"));
            // The "time" key holds each mission's target count, which checkArrive compares with
            // the quest's status.
            countArr = parseLongArr(obj.getJSONArray("time"));

            setRuby( parseLongArr(obj.getJSONArray("r_ruby")) );
            setGold( parseLongArr(obj.getJSONArray("r_gold"))  );

            arriveArr = parseIntArr(obj.getJSONArray("arrive"));
            status = ((Integer)obj.get("status")).intValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setRuby( long[] ruby ){
        rubyArr = new long[ruby.length];
        rubyArrFake = new long[ruby.length];
        for(int i=0; i<ruby.length; i++){
            rubyArr[i] = ruby[i] + Define.encryptVal;
            rubyArrFake[i] = ruby[i];
        }
    }
    /**
     * Rebuilds the ruby reward for the given mission and compares it with the plain copy. A
     * mismatch reports, finishes and kills the process, the same as in Quest.
     */
    public long getRuby( int index , MainController mainController ){
        long res = rubyArr[index] - Define.encryptVal;

        if( rubyArrFake[index] != res ){
            try {
                mainController.serverController.updateHackingUser( "업적 define 루비" +res+" != rubyFake"+ rubyArrFake[index] );
                mainController.finish();
            } catch (NetworkError e) {
                mainController.finish();
            }
            Process.killProcess( Process.myPid() );
        }

        return res;
    }

    public void setGold( long[] arr){
        goldArr = new long[arr.length];
        goldArrFake = new long[arr.length];
        for( int i=0; i<arr.length; i++){
            goldArr[i] = arr[i] + Define.encryptVal;
            goldArrFake[i] = arr[i];
        }
    }
    public long getGold( int index , MainController mainController ){
        long res = goldArr[index] - Define.encryptVal;

        if( goldArrFake[index] != res ){
            try {
                mainController.serverController.updateHackingUser( "업적 define 골드" +res+" != goldFake"+ goldArrFake[index] );
                mainController.finish();
            } catch (NetworkError e) {
                mainController.finish();
            }

            Process.killProcess( Process.myPid() );
        }

        return res;
    }


    /**
     * An element that fails to read is printed and left null.
     */
    public String[] parseStrArr( JSONArray arr ){
        String[] res = new String[arr.length()];

        for( int i=0; i<arr.length(); i++ ){
            try {
                res[i] = (String)arr.get( i );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * The cast requires an Integer element. An element that fails to read leaves 0.
     */
    public int[] parseIntArr(JSONArray arr){
        int[] res = new int[arr.length()];

        for( int i=0; i<arr.length(); i++ ){
            try {
                res[i] = (Integer)arr.get( i );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * getLong also accepts numeric strings. An element that fails to read leaves 0.
     */
    public long[] parseLongArr( JSONArray arr ){
        long[] res = new long[arr.length()];

        for( int i=0; i<arr.length(); i++ ){
            try {
                res[i] = arr.getLong( i );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return res;
    }
}
