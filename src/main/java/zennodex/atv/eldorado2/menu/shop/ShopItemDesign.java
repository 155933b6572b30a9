/*
 * Shop product data parsed from one JSON object on top of PaymentDesign, with optional keys read
 * only when present. Ruby cost, first ruby, gold, cloud, jumping level and stage, and character
 * number go through setters that keep each value twice. One copy is offset by Define.encryptVal
 * and the other is plain in a Fake field. Each getter takes a MainController and removes the
 * offset. If the two copies disagree, it reports the mismatch to the server, finishes the
 * controller and kills the process; otherwise it returns the value.
 */
package zennodex.atv.eldorado2.menu.shop;

import android.os.Process;

import zennodex.atv.eldorado2.menu.charge.PaymentDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopItemDesign extends PaymentDesign {

    public String endDate;

    /**
     * super(_object) runs first. After that only img is required: getString throws JSONException
     * when the key is absent, and any present key of the wrong type also throws.
     */
    public ShopItemDesign(JSONObject _object) throws JSONException {
        super(_object);
        img = _object.getString("img");

        // Absent amounts still go through the setters with 0, so both copies of each pair are
        // always written together.
        if (_object.has("costRuby"))
            setCostRuby(_object.getLong("costRuby"));
        else
            setCostRuby(0);

        if (_object.has("firstRuby"))
            setFirstRuby(_object.getLong("firstRuby"));
        else
            setFirstRuby(0);

        if (_object.has("subProduct"))
            subProduct = _object.getBoolean("subProduct");

        if (_object.has("gold"))
            setGold(_object.getLong("gold"));
        else
            setGold(0);

        if (_object.has("cloud"))
            setCloud(_object.getLong("cloud"));
        else
            setCloud(0);

        // Fields with no else branch keep Java defaults when their key is absent: 0 for num, the
        // limits and packageId, false for the flags, and null for imgAfter and endDate.
        if (_object.has("num"))
            num = _object.getInt("num");

        if (_object.has("imgAfter"))
            imgAfter = _object.getString("imgAfter");


        if (_object.has("maxOfMonth"))
            maxOfMonth = _object.getInt("maxOfMonth");

        if (_object.has("endSoon"))
            endSoon = _object.getBoolean("endSoon");

        // subMul defaults to 1 and enable to true when absent, unlike the other plain fields.
        if (_object.has("subMul"))
            subMul = _object.getInt("subMul");
        else
            subMul = 1;

        if (_object.has("enable"))
            enable = _object.getBoolean("enable");
        else
            enable = true;

        if (_object.has("endDate"))
            endDate = _object.getString("endDate");

        if (_object.has("maxOfDay"))
            maxOfDay = _object.getInt("maxOfDay");

        if (_object.has("enableTv"))
            enableTv = _object.getBoolean("enableTv");

        // The list is always created, and left empty without the key, so checkEnableTvPlatform can
        // iterate it. Entries keep JSON order, including duplicates.
        enableTvPlatformList = new ArrayList<>();
        if (_object.has("enableTvPlatformList")) {
            JSONArray jsonArray = _object.getJSONArray("enableTvPlatformList");
            for (int i = 0; i < jsonArray.length(); i++) {
                String platform = jsonArray.getString(i);
                enableTvPlatformList.add(platform);
            }
        }


        if (_object.has("event"))
            event = _object.getBoolean("event");

        if (_object.has("jumpingLevel"))
            setJumpingLevel(_object.getInt("jumpingLevel"));
        else
            setJumpingLevel(0);

        if (_object.has("jumpingStage"))
            setJumpingStage(_object.getInt("jumpingStage"));
        else
            setJumpingStage(0);

        if (_object.has("maxOfAccount"))
            maxOfAccount = _object.getInt("maxOfAccount");

        // charNum is set only when char is present; otherwise both copies stay at their field
        // defaults.
        if (_object.has("char"))
            setCharNum(_object.getInt("char"));

        if (_object.has("packageId"))
            packageId = _object.getInt("packageId");

    }

    /**
     * 그 플랫폼에서 서비스가 가능한 상품인지 불린으로 리턴
     */
    public boolean checkEnableTvPlatform(String platmorm) {
        boolean isFind = false;
        for (int i = 0; i < enableTvPlatformList.size(); i++) {
            if (enableTvPlatformList.get(i).equals(platmorm)) {
                isFind = true;
                break;
            }
        }

        return isFind;
    }

    // 상품 이미지
    public String img;

    public String imgAfter;


    /**
     * ShopItem compares this with 1 to label the price as monthly.
     */
    public int num;

    /**
     * Purchase limits per period; 0 means ShopItem shows no counter for that period.
     */
    public int maxOfMonth;
    public int maxOfDay;
    public int maxOfAccount;

    public boolean event;

    public boolean endSoon;

    public int subMul;

    public boolean enable;

    public boolean subProduct;

    public boolean enableTv; // TV에서 서비스 가능한 상품인지 여부

    public ArrayList<String> enableTvPlatformList; // 서비스 가능한 platform 이름들


    public int packageId;

    /**
     * Each private value below is paired with a Fake copy, and both should be written only through
     * the matching setter so the getter's comparison holds.
     */
    private long cloudFake;
    private long cloud;

    /**
     * This copy is public, unlike the other plain copies, so writing it without setCharNum makes
     * getCharNum see a mismatch.
     */
    public int charNumFake;
    private int charNum;

    private long costRubyFake;
    private long costRuby;

    private long firstRubyFake;
    private long firstRuby;

    private int jumpingLevelFake;
    private int jumpingLevel;

    private int jumpingStageFake;
    private int jumpingStage;

    private long goldFake;
    private long gold;

    /**
     * Worked pair: setJumpingStage(5) stores 5 + encryptVal and 5, and getJumpingStage subtracts
     * the offset, gets 5 and returns it.
     */
    public void setJumpingStage(int _jumpingStage) {
        this.jumpingStage = Define.encryptVal + _jumpingStage;
        this.jumpingStageFake = _jumpingStage;
    }

    public int getJumpingStage(MainController mc) {
        int res = jumpingStage - Define.encryptVal;

        // On a mismatch the report is tried first. finish runs whether or not the report throws
        // NetworkError, and the process is killed after that, so the value is returned only when
        // the copies agree.
        if (res != jumpingStageFake) {
            try {
                mc.serverController.updateHackingUser("점핑권 스테이지 해킹 res : " + res + " != jumpingStageFake : " + jumpingStageFake);
                mc.finish();
            } catch (NetworkError networkError) {
                mc.finish();
            }
            Process.killProcess(Process.myPid()); // 앱 종료
        }

        return res;
    }

    public void setJumpingLevel(int _jumpingLevel) {
        this.jumpingLevel = _jumpingLevel + Define.encryptVal;
        this.jumpingLevelFake = _jumpingLevel;
    }

    public int getJumpingLevel(MainController mc) {
        int res = jumpingLevel - Define.encryptVal;

        if (res != jumpingLevelFake) {
            try {
                mc.serverController.updateHackingUser("점핑권 레벨 해킹 res : " + res + " != jumpingLevelFake : " + jumpingLevelFake);
                mc.finish();
            } catch (NetworkError networkError) {
                mc.finish();
            }
            Process.killProcess(Process.myPid()); // 앱 종료
        }

        return res;
    }

    public void setGold(long _gold) {
        this.gold = Define.encryptVal + _gold;
        this.goldFake = _gold;
    }

    /**
     * Same decode-and-compare shape as the jumping getters; the ruby, first ruby, cloud and
     * character getters below repeat it.
     */
    public long getGold(MainController mc) {
        long res = gold - Define.encryptVal;

        if (res != goldFake) {
            try {
                mc.serverController.updateHackingUser("상점 골드 가격 해킹 res" + res + " != goldFake" + goldFake);
                mc.finish();
            } catch (NetworkError networkError) {
                mc.finish();
            }
            Process.killProcess(Process.myPid()); // 앱 종료
        }

        return res;
    }

    public void setCostRuby(long _costRuby) {
        this.costRuby = Define.encryptVal + _costRuby;
        this.costRubyFake = _costRuby;
    }

    /**
     * ShopItem calls this inside setData, so a mismatch ends the app while a tile is being filled.
     */
    public long getCostRuby(MainController mc) {
        long res = costRuby - Define.encryptVal;

        if (res != costRubyFake) {
            try {
                mc.serverController.updateHackingUser("상점 루비 가격 해킹 res" + res + " != costRubyFake" + costRubyFake);
                mc.finish();
            } catch (NetworkError networkError) {
                mc.finish();
            }
            Process.killProcess(Process.myPid()); // 앱 종료
        }

        return res;
    }

    public void setFirstRuby(long _firstRuby) {
        this.firstRuby = Define.encryptVal + _firstRuby;
        this.firstRubyFake = _firstRuby;
    }

    public long getFirstRuby(MainController mc) {
        long res = firstRuby - Define.encryptVal;

        if (res != firstRubyFake) {
            try {
                mc.serverController.updateHackingUser("firstRuby 해킹 res" + res + " != firstRubyFake" + firstRubyFake);
                mc.finish();
            } catch (NetworkError networkError) {
                mc.finish();
            }
            Process.killProcess(Process.myPid()); // 앱 종료
        }

        return res;
    }

    public void setCloud(long _cloud) {
        this.cloud = Define.encryptVal + _cloud;
        this.cloudFake = _cloud;
    }

    public long getCloud(MainController mc) {
        long res = cloud - Define.encryptVal;

        if (res != cloudFake) {
            try {
                mc.serverController.updateHackingUser("결제 구름조각 해킹 res" + res + " != cloudFake" + cloudFake);
                mc.finish();
            } catch (NetworkError networkError) {
                mc.finish();
            }
            Process.killProcess(Process.myPid()); // 앱 종료
        }

        return res;
    }

    public void setCharNum(int _charNum) {
        this.charNum = Define.encryptVal + _charNum;
        this.charNumFake = _charNum;
    }

    /**
     * The difference is computed as an int and widened to long on return.
     */
    public long getCharNum(MainController mc) {
        int res = charNum - Define.encryptVal;

        if (res != charNumFake) {
            try {
                mc.serverController.updateHackingUser("패키지 캐릭터번호 해킹 res : " + res + " != charNumFake : " + charNumFake);
                mc.finish();
            } catch (NetworkError networkError) {
                mc.finish();
            }
            Process.killProcess(Process.myPid()); // 앱 종료
        }

        return res;
    }

}
