/*
 * Holds the signed-in player's profile and game state. Data01 holds level, experience, currencies,
 * settings and upgrade levels. Data02 holds characters, Data03 holds stage medals and the current
 * stage, and ItemList holds items. setData, setPvpData and setSyncData fill these from
 * "||"-separated server records, and initData sets up a fresh local profile. Cloud, ruby and gold
 * changes go through mainController.serverController, and the total it returns is animated on the
 * current menu and stored in data01. BP changes stay local.
 */
package zennodex.atv.eldorado2.account;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.account.data01.Data01;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.account.data02.Data02;
import zennodex.atv.eldorado2.account.data03.Data03;
import zennodex.atv.eldorado2.account.item.ItemList;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.atv.eldorado2.menu.quest.QuestHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.AbnormalData;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.exception.NotFoundPVP;

public class UserInfo {
    public static final String TAG = "UserInfo";
    /**
     * Today's ad count; it is only stored and read back here.
     */
    private int adTodayCnt;

    public MainActivity activity;
    public Context context;

    public String id;
    public String name;
    public Data01  data01;
    public Data02 data02;
    public Data03 data03;
    public ItemList itemList;
    public String country;
    public String ip;
    /**
     * setData fills this from its mail argument, while setSyncData takes the third record field.
     */
    public String phoneNum;
    public String platform;
    public String version;
    public String addr;
    public String etc;

    public MainController mainController;

    public UserInfo(MainController mainController)
    {
        this.mainController = mainController;
        this.context = mainController.activity;
        activity = mainController.activity;
        data01 = new Data01(this);
        data02 = new Data02(this);
        data03 = new Data03();
        itemList = new ItemList(this);
    }

    /**
     * Starts a local profile with the id doubling as the name and an empty ip, then resets each
     * data part.
     */
    public void initData(String id, String phone, String addr)
    {
        this.id = id;
        this.name = id;
        this.phoneNum = phone;
        this.addr   = addr;
        this.ip = "";
        this.platform = Define.deviceInfo.toString();

        this.version = Define.versionName;
        data01.init();
        data03.init();
        data02.init();
        itemList.init();
    }

    public void setAdTodayCnt(int cnt)
    {
        adTodayCnt = cnt;
    }

    public int getAdTodayCnt()
    {
        return adTodayCnt;
    }

    /**
     * Background music counts as on only when data01.bgm is exactly "1".
     */
    public boolean isSound()
    {
        if(data01.bgm.equals("1"))
        {
            return true;
        }
        return false;
    }

    /**
     * Creates the character at level 1 with the design's max level and a zero long value, adds it
     * to data02, then flags it as new.
     */
    public CharData addChar(CharDesign desPicInfo)
    {
        CharData charData = new CharData(desPicInfo.num +"", 1, desPicInfo.maxLevel, 0L, false, data02);
        data02.add(charData);
        charData.setNew(true);

        return charData;
    }

    /**
     * True when the store is already at capacity. With a max of 20, 20 owned gives 21 > 20 and
     * returns true, while 19 owned returns false.
     */
    public boolean isFullChar()
    {
        if(data02.size()+1 > data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_STORE_MAX))
        {
            return true;
        }

        return false;
    }

    public boolean isFullItem()
    {
        if(itemList.dataList.size()+1 > data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_ITEM_STORE))
        {
            return true;
        }

        return false;
    }

    public void removeChar(CharData charData)
    {
        data02.remove(charData);
    }

    /**
     * Stages are numbered from 1, so stage 1 reads stageList index 0.
     */
    public String getMedal(int stage)
    {
        String medal = data03.stageList.get(stage-1);
        return medal;
    }

    /**
     * Stores the medal string and then refreshes the bonus for that stage's group of five. Stage 7
     * gives idx 6 and medalIdx 1. The bonus is recomputed only when CalDefine.isOverMedal returns
     * false for that group.
     */
    public void setMedal(int stage, String medalString)
    {
        int idx = stage - 1;
        data03.stageList.set(idx, medalString);

        int medalIdx = idx/5;
        if(CalDefine.isOverMedal(getMedalBonus(), medalIdx) == false) {
            float medalBonus = data03.calMedalBonus(medalIdx);
            data03.medalBonusArr[medalIdx] = medalBonus;
        }
    }

    public int getTryStageNum()
    {
        int stageNum = data03.getTryIdx()+1;
        return stageNum;
    }

    public boolean isLevelMax()
    {
        if(data01.getLevel() >= Define.USER_LEVEL_MAX)
        {
            return true;
        }
        return false;
    }

    public boolean isGoldTower()
    {
        if(data03.getTryIdx() >= Define.goldTowerStage)
        {
            return true;
        }
        return false;
    }

    /**
     * A count of zero, or a level already at USER_LEVEL_MAX, changes nothing. Otherwise the level
     * grows by count, the USER_LEVEL quest is checked and the growth package is updated for the
     * new level.
     */
    public void levelUp(int count)
    {
        if(count != 0) {
            if (!isLevelMax()) {
                int level = data01.getLevel();
                level += count;
                data01.setLevel(level);
                mainController.questHandler.checkArrive(1L, QuestHandler.QUEST_NUM.USER_LEVEL);
                Define.setGrowthPackage(Define.bGrowthPackage, data01.getLevel());
            }
        }
    }

    /**
     * count is added, so callers lower the level with a negative value. From level 3, -2 gives 1,
     * while -3 would give 0 and leaves the level unchanged.
     */
    public void levelDown(int count)
    {
        int level = data01.getLevel() + count;
        if(level < 1)
            return;

        data01.setLevel(level);
    }

    public void setExp(float exp)
    {
        if(isLevelMax())
            return;

        data01.exp = exp;
    }

    /**
     * The server's returned total, not before plus count, becomes the stored and animated value.
     */
    public void increaseCloud(long count, String reason) throws NetworkError {
        long total_before = data01.getCloud();
        long total_after = total_before;

        total_after = mainController.serverController.putCloudPiece(count, "ADD", reason);
        mainController.menuController.curMenu.animateCloud(total_before, total_after);
        data01.setCloud(total_after);
    }

    /**
     * Checks only the local cloud total. With 30 held, 40 gives -10 and returns false.
     */
    public boolean enableMinusCloud(long count)
    {
        long total_before = data01.getCloud();
        long total_after = total_before;

        total_after -= count;
        if(total_after < 0)
        {
            return false;
        }

        return true;
    }

    /**
     * The server is sent -count under "ADD". The local total is then computed here by subtracting
     * count, not taken from the server's reply.
     */
    public boolean decreaseCloud(long count , String reason) throws NetworkError {
        if(enableMinusCloud(count) == false)
        {
            return false;
        }

        mainController.serverController.putCloudPiece(-count, "ADD", reason);

        long total_before = data01.getCloud();
        long total_after = total_before;

        total_after -= count;
        mainController.menuController.curMenu.animateCloud(total_before, total_after);
        data01.setCloud(total_after);

        return true;
    }

    public void increaseRuby(long count) throws NetworkError {
        long total_before = data01.getRuby();
        long total_after = total_before;

        total_after = mainController.serverController.putRuby(count);
        mainController.menuController.curMenu.animateRuby(total_before, total_after);
        data01.setRuby(total_after);
    }

    /**
     * Refreshes data01's ruby from the server before checking, so this check also updates the
     * local total even when it returns false.
     */
    public boolean enableMinusRuby(long count) throws NetworkError {
        long ruby = mainController.serverController.getRuby();
        data01.setRuby(ruby);

        long total_before = data01.getRuby();
        long total_after = total_before;

        total_after -= count;
        if(total_after < 0)
        {
            return false;
        }

        return true;
    }

    /**
     * Relies on enableMinusRuby having just synced the local total, so total_before reflects the
     * server balance.
     */
    public boolean decreaseRuby(long count) throws NetworkError {
        if(enableMinusRuby(count) == false)
        {
            return false;
        }

        long total_before = data01.getRuby();
        long total_after = total_before;

        total_after = mainController.serverController.putRuby(-count);
        mainController.menuController.curMenu.animateRuby(total_before, total_after);
        data01.setRuby(total_after);

        return true;
    }

    public void increaseGold(long count) throws NetworkError {
        long total_before = data01.getGold();
        long total_after = total_before;

        total_after = mainController.serverController.putGold(count);
        mainController.menuController.curMenu.animateGold(total_before, total_after);
        data01.setGold(total_after);
    }

    /**
     * Same as enableMinusRuby for gold: the local total is replaced with the server's before the
     * balance test.
     */
    public boolean enableMinusGold(long count) throws NetworkError {
        long gold = mainController.serverController.getGold();
        data01.setGold(gold);

        long total_before = data01.getGold();
        long total_after = total_before;

        total_after -= count;
        if(total_after < 0)
        {
            return false;
        }

        return true;
    }

    public boolean decreaseGold(long count) throws NetworkError {
        if(enableMinusGold(count) == false)
        {
            return false;
        }

        long total_before = data01.getGold();
        long total_after = total_before;

        total_after = mainController.serverController.putGold(-count);
        mainController.menuController.curMenu.animateGold(total_before, total_after);
        data01.setGold(total_after);

        return true;
    }

    /**
     * count is the new BP total, not an amount to add. It is stored before the animation runs.
     */
    public void increaseBP(long count) {
        long total_before = data01.getBp();
        long total_after = total_before;

        total_after = count;
        data01.setBp(total_after);
        mainController.menuController.curMenu.animateBP(total_before, total_after);
    }

    public boolean enableMinusBP(long count)
    {
        long total_before = data01.getBp();
        long total_after = total_before;

        total_after -= count;
        if(total_after < 0)
        {
            return false;
        }

        return true;
    }

    /**
     * BP is checked and lowered only locally; no server call is made.
     */
    public boolean decreaseBP(long count)
    {
        if(enableMinusBP(count) == false)
        {
            return false;
        }

        long total_before = data01.getBp();
        long total_after = total_before;

        total_after -= count;
        mainController.menuController.curMenu.animateBP(total_before, total_after);

        data01.setBp(total_after);

        return true;
    }

    public boolean duplicateNotice(String notice)
    {
        boolean bResult = false;

        bResult = data01.noticeData.dataList.contains(notice);

        return bResult;
    }

    public int getSelectCnt()
    {
        return data01.selectChars.dataList.size();
    }

    /**
     * Reads the first getSelectCnt() characters of data02. A flag is set if any of them is an echo
     * design, and val is the highest intID among the bensi designs, or 0 if there are none. val 92
     * always gives buf 5. Otherwise val below 5, or no echo, gives 1, and anything else gives val
     * - 58, so val 63 with an echo gives "5|63".
     */
    public String getBensiBuf()
    {
        int size = getSelectCnt();
        int val = 0;

        boolean bDragon = false;
        for(int i=0; i<size; i++)
        {
            String fileName = data02.getCharList().get(i).charDesign.filename;
            if(CharManager.isEcho(fileName))
            {
                bDragon = true;
                break;
            }
        }

        for(int i=0; i<size; i++)
        {
            CharData charData = data02.charList.get(i);

            String fileName = charData.charDesign.filename;
            if(CharManager.isBensi(fileName))
            {
                if(val < charData.intID)
                {
                    val = charData.intID;
                }
            }
        }

        int buf;
        if(val == 92)
        {
            buf = 5;
        }
        else
        {
            if(val == 0 || val < 5 || bDragon == false)
            {
                buf = 1;
            }
            else
            {
                buf = val - 58;
            }
        }

        return buf+"|"+val;
    }

    /**
     * Plain string comparison: true when the stored attendance date sorts before checkData. Both
     * strings need the same fixed-width format for that order to match the calendar.
     */
    public boolean isAttendance(String checkData)
    {
        int cmp = data01.attendanceDate.compareTo(checkData);
        if(cmp < 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Record fields are 0 id, 1 name, 3 addr, 4 data01, 5 data02, 6 data03, 7 etc and 8 country.
     * Fewer than nine fields throws ArrayIndexOutOfBoundsException. A name of "nick_name" is
     * rejected with AbnormalData before any data is applied. Items are then fetched from the
     * server by the parsed id.
     */
    public void setData(String data, String mail) throws AbnormalData, NetworkError {
        String[] values = data.split("\\|\\|");

        id = values[0];
        name =  values[1];

        if(name.equals("nick_name"))
        {
            throw new AbnormalData();
        }

        phoneNum = mail;
        addr = values[3];
        platform = Define.deviceInfo.toString();

        data01.setData(values[4]);
        data03.setData(values[6]);
        data02.setData(values[5]);

        etc = values[7];
        country = values[8];

        String item = mainController.serverController.getItemData(id);
        itemList.setData(item);
    }

    /**
     * PVP record fields are 0 name, 1 level, 2 characters, 3 upgrade levels, 4 id and 5 stage
     * data. NotFoundPVP is thrown when the characters fail to load or when fewer than
     * UPGRADE_ITEM_MAX-1 upgrade entries arrive. Fields set before the throw stay changed.
     */
    public void setPvpData(String data) throws NetworkError, NotFoundPVP {
        String[] values = data.split("\\|\\|");

        name = values[0];
        data01.setLevel(Integer.valueOf(values[1]));

        data03.setSyncData(values[5]);

        if(data02.setSyncData(values[2]) == false)
        {
            //pvp엔 캐릭터 정보 반드시 있어야 함.
            throw new NotFoundPVP();
        }
        data01.upgradeLevel.setData(values[3]);

        //pvp엔 캐릭터 업그레이드 정보 반드시 있어야 함.
        if(data01.upgradeLevel.dataList.size() < Define.UPGRADE_ITEM_MAX-1)
        {
            throw new NotFoundPVP();
        }

        id = (values[4]);

        String item = mainController.serverController.getItemData(id);

        //아이템 정보는 nullable
        if(item.equals("empty") == false && item.isEmpty() == false)
        {
            itemList.setData(item);
        }
    }

    /**
     * Uses the same field positions as setData, except that field 2 becomes phoneNum. Item data
     * that is neither "empty" nor "" is converted by parseItemData before loading. The
     * disabled-character check runs last, after the items are in place.
     */
    public void setSyncData(String data, String item) {
        String[] values = data.split("\\|\\|");

        id = values[0];
        name = values[1];
        phoneNum  = values[2];
        platform = Define.deviceInfo.toString();

        data01.setData(values[4]);
        data03.setSyncData(values[6]);
        data02.setSyncData(values[5]);

        etc = values[7];
        country = values[8];

        if(item.equals("empty") == false && item.isEmpty() == false) {
            String itemInfo = parseItemData(item);
            itemList.setData(itemInfo);
        }

        data02.checkDisableChar();
    }

    /**
     * Only the part before the first "||" is read. It is a comma-separated list of entries of the
     * form code:char:option-level:x:lock. For "213:4:7-2:x:1", the code's three single digits give
     * category 2, starIdx 0 and iconIdx 2; char 4 gives charIdx 3; the option is "7" at level 2;
     * and the final "1" locks the item. The fourth field is not read. Results are rejoined with
     * "||" in mobile string form.
     */
    public String parseItemData(String item)
    {
        StringBuilder stringBuilder = new StringBuilder();

        String[] values = item.split("\\|\\|");

        String[] preData = values[0].split(",");
        for(int i=0; i<preData.length; i++)
        {
            // values is reused for this entry's fields; preData was already taken from the first
            // split, so the loop is unaffected.
            values = preData[i].split(":");
            Log.e(TAG, "preData"+preData[i]);

            char[] categoryChar = values[0].toCharArray();
            int category = Integer.parseInt(String.valueOf(categoryChar[0]));

            char[] starIdxChar = values[0].toCharArray();
            int starIdx = Integer.parseInt(String.valueOf(starIdxChar[1]))-1;

            char[] iconIdxChar = values[0].toCharArray();
            int iconIdx = Integer.parseInt(String.valueOf(iconIdxChar[2]))-1;

            String charStr = values[1];
            int charIdx = Integer.parseInt(charStr) - 1;
            CharData charData = data02.getCharData(charIdx);

            // Items that point at a disabled character are created with no character attached.
            if(charData != null && charData.isDisable())
            {
                charData = null;
            }

            String optionStr = values[2];
            String optionIdx = optionStr.split("-")[0];
            String optiomLv = optionStr.split("-")[1];

            ItemData newItem = mainController.itemController.createItem(category, starIdx, iconIdx, optionIdx, Integer.parseInt(optiomLv), charData);

            boolean bLock = false;
            String m = values[4];
            if(m.equals("1"))
            {
                bLock = true;
            }

            newItem.setLock(bLock);
            if(i==0)
            {
                stringBuilder.append(newItem.toStringMobile());
            }
            else
            {
                stringBuilder.append("||");
                stringBuilder.append(newItem.toStringMobile());
            }

        }

        return stringBuilder.toString();
    }

    /**
     * Returns the SIM operator name from TelephonyManager.
     */
    public String getSimInfo()
    {
        TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);

        String msg = "";
        String operatorName = telephonyManager.getSimOperatorName();
        msg = operatorName;

        return msg;
    }

    /**
     * Returns data03's own array, so writes to it change the stored medal bonuses.
     */
    public float[] getMedalBonus() {
        return data03.medalBonusArr;
    }

    public void setDataFromPhone(String data)
    {
        String[] values = data.split("\\|\\|");
    }

    /**
     * Joins fourteen android.os.Build values with commas, from BOARD through VERSION.RELEASE, with
     * no trailing comma.
     */
    public static String getDeviceInfo() {
        String m_szDevIDShort2="";
        m_szDevIDShort2+= Build.BOARD + ",";
        m_szDevIDShort2+= Build.BRAND + ",";
        m_szDevIDShort2+= Build.DEVICE + ",";
        m_szDevIDShort2+= Build.DISPLAY + ",";
        m_szDevIDShort2+= Build.FINGERPRINT + ",";
        m_szDevIDShort2+= Build.HOST + ",";
        m_szDevIDShort2+= Build.ID + ",";
        m_szDevIDShort2+= Build.MANUFACTURER + ",";
        m_szDevIDShort2+= Build.MODEL + ",";
        m_szDevIDShort2+= Build.PRODUCT + ",";
        m_szDevIDShort2+= Build.TAGS + ",";
        m_szDevIDShort2+= Build.TYPE + ",";
        m_szDevIDShort2+= Build.USER + ",";
        m_szDevIDShort2+= Build.VERSION.RELEASE;

        return m_szDevIDShort2;
    }
}
