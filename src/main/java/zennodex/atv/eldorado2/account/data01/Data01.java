/*
 * Holds one account's saved profile and converts it to and from a comma-separated record of
 * eighteen fields. Gold, ruby, level, BP, cloud and max score are stored as the real value plus
 * Define.encryptVal. All of them except max score also keep a plain public copy, and their getters
 * compare the two. On a mismatch a getter reports through updateHackingUser, finishes the main
 * controller and kills the process. init fills new-account defaults, setData restores a record
 * written by makeData, and setCopyData takes only settings, level and upgrades from such a record.
 * The selection, upgrade and notice objects each serialize into a single field.
 */
package zennodex.atv.eldorado2.account.data01;

import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;

public class Data01 {

    /**
     * Package-private because UpgradeData reads it through its data01 back-reference to reach
     * mainController and the user id.
     */
    UserInfo userInfo;
    private String id;
    /**
     * Holds gold plus Define.encryptVal, so read it only through getGold and write it only through
     * setGold.
     */
    private long gold = 0;
    private long ruby = 0;
    /**
     * Plain copy of gold that getGold checks against; assigning it directly without setGold makes
     * the next getGold end the process.
     */
    public long goldFake;
    public long rubyFake;
    public String lang;
    public String country;
    public String bgm;
    public String effectSound;
    public String hpBar;
    private int level = 0;
    public float exp = 0;
    private long maxScore = 0;
    public String attendanceDate;
    public int attendanceNum;
    public String gachaTime;
    public int levelFake = 0;
    private long bp = 0;
    public long bpFake;

    /**
     * Stored as is, with no offset and no shadow check.
     */
    public int pvpCnt = 0;
    /**
     * Holds "1" or "0"; it is not part of the record that makeData writes or setData reads.
     */
    public String autoOnOff = "0";

    private long cloud = 0;
    public long cloudFake;

    public SelectData selectChars;
    public UpgradeData upgradeLevel;
    public NoticeData noticeData;

    /**
     * setBp and setCloud run here because the raw fields start at 0, which after subtracting the
     * offset would not match their shadow copies. Gold, ruby and level get matching pairs only
     * once init or setData runs.
     */
    public Data01(UserInfo userInfo){

        this.userInfo = userInfo;
        setBp(0);
        setCloud(0);
        selectChars = new SelectData();
        // Receives this object so it can reach userInfo when its own level check fails.
        upgradeLevel = new UpgradeData(this);
        noticeData = new NoticeData();
    }

    /**
     * Default values for a new account; the id comes from the static ServerController.userInfo
     * rather than the userInfo passed in.
     */
    public void init(){

        setId(ServerController.userInfo.id);
        setGold(Define.initGold);
        setRuby(Define.initRuby);
        lang = "1";
        country = Define.locale.getCountry();
        bgm = "1";
        effectSound = "1";
        hpBar = "1";
        setLevel(1);
        exp = 0;
        setMaxScore(0l);
        attendanceDate = "00000000";
        attendanceNum = 0;
        // The time is kept as the decimal text of a long, the same form setData copies from the
        // record.
        gachaTime = String.valueOf(1500000000000l);
        selectChars.init();
        upgradeLevel.init();
        noticeData.init();
        // PvP count starts at the daily allowance from Define.
        setPvpCnt(Define.pvpDailyCnt);
        autoOnOff = "0";
    }

    public boolean isAuto(){
        // Only the exact string "1" counts as on; any other value reads as off.
        return autoOnOff.equals("1") ? true : false;
    }

    public void setAuto(boolean autoOnOff) {
        this.autoOnOff = autoOnOff ? "1" : "0";
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Writes the offset value and the plain copy together, so the getLevel call below already
     * passes its check. A level above growthPackDesign.maxLevel calls
     * Define.setGrowthPackage(false, level).
     */
    public void setLevel(int level) {

        this.level = Define.encryptVal + level;
        levelFake = level;
        if (getLevel() > Define.growthPackDesign.maxLevel){
            Define.setGrowthPackage(false, getLevel());
        }
    }

    /**
     * Recovers the level by subtracting the offset: a stored encryptVal + 5 gives 5, which must
     * equal levelFake. On a mismatch it reports both numbers and finishes the controller, whether
     * or not the report throws NetworkError. It then kills the current process, so the return runs
     * only when the pair agrees.
     */
    public int getLevel() {
        int res = level - Define.encryptVal;
        if (levelFake != res) {
            int resFake = levelFake;
            try {
                userInfo.mainController.serverController.updateHackingUser("사용자 레벨 해킹 res" + res + " != levelFake" + resFake);
                userInfo.mainController.finish();
            } catch (NetworkError networkError) {
                userInfo.mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return res;
    }

    /**
     * Max score keeps only the offset and has no shadow copy, so getMaxScore never checks it.
     */
    public void setMaxScore(long maxScore) {
        this.maxScore = maxScore + Define.encryptVal;
    }

    public long getMaxScore() {
        long res = this.maxScore - Define.encryptVal;
        return res;
    }

    /**
     * Same offset-plus-shadow pair as level; getBp performs the matching check.
     */
    public void setBp(long bp) {
        this.bp = Define.encryptVal + bp;
        bpFake = bp;
    }

    public long getBp() {
        long res = this.bp - Define.encryptVal;
        if (bpFake != res) {
            long resFake = bpFake;
            try {
                userInfo.mainController.serverController.updateHackingUser("BP 해킹 res" + res + " != bpFake" + resFake);
                userInfo.mainController.finish();
            } catch (NetworkError networkError) {
                userInfo.mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return res;
    }

    public void setGold(long gold) {
        this.gold = Define.encryptVal + gold;
        goldFake = gold;
    }

    /**
     * Any read of gold verifies the pair, including the reads inside makeData and testRuby.
     */
    public long getGold() {
        long res = this.gold - Define.encryptVal;
        if (goldFake != res) {
            long resFake = goldFake;
            try {
                userInfo.mainController.serverController.updateHackingUser("골드 해킹 res" + res + " != goldFake" + resFake);
                userInfo.mainController.finish();
            } catch (NetworkError networkError) {
                userInfo.mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return res;
    }

    public void setRuby(long ruby) {
        this.ruby = Define.encryptVal + ruby;
        rubyFake = ruby;
    }

    /**
     * Same check as getGold, applied to ruby.
     */
    public long getRuby() {
        long res = this.ruby - Define.encryptVal;
        if (rubyFake != res){
            long resFake = rubyFake;
            try {
                userInfo.mainController.serverController.updateHackingUser("루비 해킹 res" + res + " != rubyFake" + resFake);
                userInfo.mainController.finish();
            } catch (NetworkError networkError) {
                userInfo.mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return res;
    }

    /**
     * Cloud is not part of the saved record, so after a restart only the constructor's zero sets
     * it.
     */
    public void setCloud(long cloud){
        this.cloud = Define.encryptVal + cloud;
        cloudFake = cloud;
    }

    public long getCloud() {
        long res = this.cloud - Define.encryptVal;
        if (cloudFake != res) {
            long resFake = cloudFake;
            try {
                userInfo.mainController.serverController.updateHackingUser("구름조각 해킹 res" + res + " != cloudFake" + resFake);
                userInfo.mainController.finish();
            } catch (NetworkError networkError) {
                userInfo.mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return res;
    }

    /**
     * Reads through the checked getter, then stores the sum through the setter, which keeps both
     * copies of ruby in step.
     */
    public void testRuby(){

        setRuby(getRuby() + 4001);
    }

    public void setPvpCnt(int cnt){
        this.pvpCnt = cnt;
    }


    // 파일 저장 데이터 원복
    public void setData(String data) {

        // Field indexes must match the order makeData writes: 0 id, 1 gold, 2 ruby, 3 to 7
        // settings, 8 level, 9 exp, 10 max score, 11 and 12 attendance, 13 gacha time, 14 to 16
        // child objects, 17 PvP count. A record with fewer fields throws
        // ArrayIndexOutOfBoundsException, and a non-numeric number field throws
        // NumberFormatException.
        String[] data01 = data.split(",");

        setId(data01[0]);
        setGold(Long.valueOf(data01[1]).longValue());
        setRuby(Long.valueOf(data01[2]).longValue());
        lang = data01[3];
        country = data01[4];
        bgm = data01[5];
        effectSound = data01[6];
        hpBar = data01[7];
        // Goes through setLevel so that levelFake and the growth-package check are updated along
        // with the stored value.
        setLevel(Integer.valueOf(data01[8]).intValue());
        exp = Float.valueOf(data01[9]).floatValue();
        setMaxScore(Long.valueOf(data01[10]).longValue());
        attendanceDate = data01[11];
        attendanceNum = Integer.valueOf(data01[12]).intValue();
        gachaTime = data01[13];
        selectChars.setData(data01[14]);
        upgradeLevel.setData(data01[15]);
        noticeData.setData(data01[16]);
        pvpCnt = Integer.valueOf(data01[17]).intValue();

    }

    // data 복붙
    public void setCopyData(String data) {

        // Reads only fields 5 to 8 and 15 of a full record. Id, currencies, score, attendance and
        // notices keep their current values.
        String[] data01 = data.split(",");

        bgm = data01[5];
        effectSound = data01[6];
        hpBar = data01[7];
        int level = Integer.valueOf(data01[8]).intValue();
        // A record level above USER_LEVEL_MAX is lowered to that maximum before it is stored.
        if (level > Define.USER_LEVEL_MAX){

            level = Define.USER_LEVEL_MAX;
        }
        setLevel(level);
        // The character selection is reset to the first character instead of being copied.
        selectChars.init();
        upgradeLevel.setCopyData(data01[15]);

    }

    // 파일 저장
    public String makeData() {

        // Each checked value is read through its getter, so saving verifies every offset/shadow
        // pair and ends the process on a mismatch. The last field, pvpCnt, has no trailing comma,
        // which gives the eighteen fields that setData expects.
        String data = id+ ",";
        data += getGold() + ",";
        data += getRuby() + ",";
        data += lang + ",";
        data += country + ",";
        data += bgm + ",";
        data += effectSound + ",";
        data += hpBar + ",";
        data += getLevel() + ",";
        data += exp + ",";
        data += getMaxScore() + ",";
        data += attendanceDate + ",";
        data += attendanceNum + ",";
        data += gachaTime + ",";
        data += selectChars.toString() + ",";
        // UpgradeData.toString may add a ninth slot to the upgrade lists while building this text.
        data += upgradeLevel.toString() + ",";
        data += noticeData.toString() + ",";
        data += pvpCnt;

        return data;
    }

}
