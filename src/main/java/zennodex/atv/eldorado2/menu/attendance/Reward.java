/*
 * Holds one attendance reward whose type and value are each stored twice. The value is kept offset
 * by Define.encryptVal and the type reversed, each beside a plain copy. The getters undo the
 * transform and compare the result with the plain copy. On any mismatch they call
 * updateHackingUser, finish the main controller and kill the process.
 */
package zennodex.atv.eldorado2.menu.attendance;

import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;

public class Reward {
    private int value;
    private String type;


    private String typeFake;
    private int valueFake;

    public Reward(String type, int value) {
        setType(type);
        setValue(value);
    }

    @Override
    public String toString() {
        return getType() + ":" + getValue();
    }

    public void setValue(int value){
        // setValue(500) stores encryptVal + 500; getValue subtracts encryptVal to get 500 back and
        // checks it against valueFake.
        this.value = Define.encryptVal + value;
        this.valueFake = value;
    }

    public int getValue(){
        int res = this.value - Define.encryptVal;
        // If the report fails with NetworkError, finish still runs, and the process is killed
        // either way.
        if( this.valueFake != res ) {

            try {
                ServerController.userInfo.mainController.serverController
                        .updateHackingUser("출석 보상 해킹 res"+res + " != valueFake"+ this.valueFake);
                ServerController.userInfo.mainController.finish();
            } catch (NetworkError e) {
                ServerController.userInfo.mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return res;
    }

    public void setType(String type){
        this.type = encodeString(type);
        this.typeFake = type;
    }

    public String getType(){
        String res = decodeString(this.type);
        if( !res.equals(this.typeFake) ) {

            try {
                ServerController.userInfo.mainController.serverController
                        .updateHackingUser("출석 타입 해킹 res:"+res + " != typeFake:"+ this.typeFake);
                ServerController.userInfo.mainController.finish();
            } catch (NetworkError e) {
                ServerController.userInfo.mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            // This return is reached only if killProcess returns.
            return "";
        }
        return res;
    }

    /**
     * Reversal is its own inverse, so decodeString does the same work; "TY.GOLD" is stored as
     * "DLOG.YT".
     */
    public static String encodeString(String str){
        StringBuffer strBuf = new StringBuffer(str);
        str = strBuf.reverse().toString();
        return str;
    }

    public static String decodeString(String str){
        StringBuffer strBuf = new StringBuffer(str);
        str = strBuf.reverse().toString();
        return str;
    }
}
