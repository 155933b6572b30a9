/*
 * Holds one draw entry parsed from a JSON object: display strings and images, the star range,
 * delay, character count, an optional character box list and a BP or ruby price. Each price is
 * kept twice, once shifted by Define.encryptVal and once as a plain copy. getBp and getRuby undo
 * the shift and compare the result with the copy; on a mismatch they report through the server
 * controller, finish the controller and kill the process. isBP, isRuby, isFree and setEventBpHalf
 * all read prices through these checked getters. cost starts as the BP price, or the ruby price
 * when BP is zero, and setEventBpHalf can replace it.
 */
package zennodex.atv.eldorado2.menu.gacha;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GachaData
{
    public String title;
    public String titleImg;
    public int minStar, maxStar;             // 랜덤으로 뽑아올 별 유닛의 별 레벨
    public long delay;
    public int charCnt;

    public long cost;
    public GachaEvent event;
    public String bgImg;
    public String centerImg;
    /**
     * Character indices read from the optional charBoxList array; the list stays empty when that
     * key is absent.
     */
    public ArrayList<Integer> charBoxList;

    // BP 이벤트
    public boolean bEventBpHalf;
    public int eventBpGetVal;
    /**
     * Reset by the constructor from the optional eventApply key. setEventBpHalf reads this flag on
     * the target entry it is given, not on this one.
     */
    public boolean eventApply = true;
    /**
     * Kept minus Define.encryptVal. Read it only through getBp or getRuby, which add the offset
     * back and check it.
     */
    private long bp;
    private long ruby;
    /**
     * Plain copies of the last values passed to setBp and setRuby; the decoded values must equal
     * them, or the getters end the process.
     */
    public long bpFake, rubyFake;

    public GachaData(JSONObject datum) throws JSONException
    {
        // getString, getInt and getLong throw JSONException on a missing key, so every key read
        // here is required except charBoxList and eventApply.
        title = datum.getString("title");
        minStar = datum.getInt("minStar");
        maxStar = datum.getInt("maxStar");
        setRuby(datum.getLong("ruby"));
        setBp(datum.getLong("bp"));
        delay = datum.getLong("delay");
        charCnt = datum.getInt("charCnt");
        bgImg = datum.getString("bgImg");
        centerImg = datum.getString("centerImg");
        charBoxList = new ArrayList<>();

        if (datum.has("charBoxList"))
        {
            JSONArray charBoxArr = datum.getJSONArray("charBoxList");

            for (int i = 0; i < charBoxArr.length(); i++)
            {
                int charIdx = charBoxArr.getInt(i);
                charBoxList.add(charIdx);
            }
        }

        if (datum.has("eventApply"))
            eventApply = datum.getBoolean("eventApply");
        else
            eventApply = true;

        // Parsed as (bp + encryptVal == 0) ? ruby : bp, so it tests the decoded BP but copies a
        // still-shifted field. Example with offset E: bp 0 and ruby 300 give 300 - E here, and the
        // next line restores 300.
        cost = bp + Define.encryptVal == 0 ? ruby : bp;
        cost += Define.encryptVal;
    }

    // ------------------------------------------------------------
    // Encrypt, Decrypt
    // ------------------------------------------------------------
    public void setRuby(long ruby)
    {
        // With offset E, setRuby(300) stores 300 - E and rubyFake 300. getRuby then rebuilds 300
        // and passes its check.
        this.ruby = ruby - Define.encryptVal;
        rubyFake = ruby;
    }

    public void setBp(long bp)
    {
        this.bp = bp - Define.encryptVal;
        this.bpFake = bp;
    }

    public long getRuby(MainController mainController)
    {
        long res = ruby + Define.encryptVal;

        // A mismatch means the shifted field and its copy no longer agree. No setter changes only
        // one of them.
        if (res != rubyFake)
        {
            try
            {
                mainController.serverController.updateHackingUser(
                        "뽑기 루비 해킹 res" + res + " != rubyFake" + rubyFake);
                mainController.finish();
            }
            catch (NetworkError networkError)
            {
                mainController.finish();
            }

            // Runs after finish whether or not the report succeeded, so the return below is
            // reached only when the values match.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return res;
    }
    public long getBp(MainController mainController)
    {
        long res = bp + Define.encryptVal;

        if (res != bpFake)
        {
            try
            {
                mainController.serverController.updateHackingUser(
                        "뽑기 BP 해킹 res" + res + " != bpFake" + bpFake);
                mainController.finish();
            }
            catch (NetworkError networkError)
            {
                mainController.finish();
            }

            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return res;
    }

    public void setGetBpEvent(int getBpEvent)
    {
        this.eventBpGetVal = getBpEvent;
    }

    public void setEventGacha(GachaEvent eventGacha)
    {
        this.event = eventGacha;
    }

    public boolean isBP(MainController mainController)
    {
        return getBp(mainController) != 0;
    }

    public boolean isRuby(MainController mainController)
    {
        return getRuby(mainController) != 0;
    }

    public boolean isFree(MainController mainController)
    {
        // Calls both checked getters, so a mismatch in either price ends the process.
        return getBp(mainController) == 0 && getRuby(mainController) == 0;
    }

    /**
     * eventBpHalf is a price multiplier, and a value of 1 means no event. Example: BP 1000 and 0.5
     * give cost 500, and BP 333 gives 166 because the cast truncates. In both branches cost comes
     * only from BP, so an entry whose BP is zero gets cost 0.
     */
    public void setEventBpHalf(float eventBpHalf, MainController mainController, GachaData target)
    {
        if (eventBpHalf != 1 && target.eventApply)
            bEventBpHalf = true;
        else
            bEventBpHalf = false;

        if (bEventBpHalf)
            cost = (long)(getBp(mainController) * eventBpHalf);
        else
            cost = getBp(mainController);
    }
}
