/*
 * Holds one gold-for-ruby offer read from server JSON, keeping each amount twice: once offset by
 * Define.encryptVal and once as entered. Each getter undoes the offset and compares the result
 * with the plain copy. If the two disagree it reports the user to the server, finishes the
 * controller and kills its own process, so callers only ever receive a value that passed the
 * check.
 */
package zennodex.atv.eldorado2.menu.charge;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeDesign {

    private long gold;
    public long goldFake;
    private long costRuby;
    public long costRubyFake;

    public ChargeDesign(JSONObject jsonObject) throws JSONException {
        // Stored as JSON value minus encryptVal, so getGold adds it back: JSON gold 5000 gives
        // 5000 - E, then 5000 again; long wraparound cancels, so any offset works.
        gold = jsonObject.getLong("gold") - Define.encryptVal; goldFake = jsonObject.getLong("gold");
        costRuby = jsonObject.getLong("costRuby") - Define.encryptVal; costRubyFake = jsonObject.getLong("costRuby");
    }
    public long getGold(MainController controller) {
        long res = gold + Define.encryptVal;
        // The report is attempted first, and the process is killed whether or not it got through;
        // a NetworkError only skips the report.
        if(goldFake != res){
            try {
                controller.serverController.updateHackingUser("골드 충전 골드 해킹 res" + res +" != goldFake" + goldFake);
                controller.finish();
            } catch (NetworkError networkError) {
                controller.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return res;
    }
    public long getCostRuby(MainController controller) {
        long res = costRuby + Define.encryptVal;
        if(costRubyFake != res){
            try {
                controller.serverController.updateHackingUser("골드 충전 루비 해킹 res" + res +" != costRubyFake" + costRubyFake);
                controller.finish();
            } catch (NetworkError networkError) {
                controller.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return res;
    }


}
