/*
 * Builds one character's design record from a JSON object. The constructor reads required keys
 * with org.json getters, which throw JSONException when a key is missing. Optional keys are read
 * only when present; otherwise they keep Java defaults or an explicit fallback. Arrays of [key,
 * value] pairs become Integer-to-Integer maps. Building a design also writes class-wide static
 * state: it appends to giantList or bossHpMaxList and may overwrite beatenBackLenMulti. Overloads
 * that take a CharData adjust range, attack speed and move speed by equipment bonuses and stage
 * debuffs, unless CalDefine.isDungeonNoItem reports the no-item case.
 */
package zennodex.atv.eldorado2.character;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.menu.stage.StageDesign;
import zennodex.rgui.define.Define;
import zennodex.rgui.utility.UtilFunc;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharDesign {

    public int                  num;

    private String name;
    private String nameEn;
    public String filename;
    public int                  width,            height;
    public String feature;

    public int                  star;

    /** 공격거리 */
    private int                 attackLen;
    private int                 moveSpeed;
    /** 공격속도 */
    private int                 attackSpeed;

    /** 무기ID */
    public String              weaponId;
    /** 무기표시x좌표 */
    public int                 weaponX;
    /** 무기표시y좌표 */
    public int                 weaponY;
    /** 무기발사시작값 */
    public int                 weaponStart;

    /** 클래시값 */
    public int                 relClashX;

    public String effectId;

    public long                apStart;
    public long                apEnd;
    public long apTrollMin;
    public long                hpStart;
    public long 	hpEnd;
    public long 	nmStart;
    public long 	nmEnd;

    public int                 maxLevel;

    /**
     * Both pairs are read with getInt and widened to float, so any fractional part in the JSON
     * cannot reach these fields.
     */
    public float               centerGapX,       centerGapY;
    public float               hpBarX,           hpBarY;
    public int                 trackTopFrame, trackMaxHeight, trackSlope;

    public boolean             bNullMissile;

    /**
     * Each map stays null when its key is absent from the JSON, so readers must null-check before
     * lookup. When the same key appears twice in the source array, the later pair overwrites the
     * earlier one.
     */
    public HashMap<Integer, Integer> nullMissileProb, protectProb, abilityProb;
    public int                 cowNullMissileProb;
    public float               cowGoneMul;

    public String              type = null;

    public float               giantX,           giantY, moveEffectStart;

    public boolean typeMimic;
    public int moveBeatenDamage;
    public float needTime;

    /**
     * Shared by every design. The last design built whose JSON has beatenBackLenMulti sets it for
     * all of them, and it stays 1 if no design supplies it.
     */
    public static float        beatenBackLenMulti = 1;

    /**
     * Holds the num of each design whose type is exactly "giant", in construction order. Nothing
     * here clears it, so building the same design twice adds its number twice.
     */
    public static ArrayList<Integer>  giantList = new ArrayList<>();

    /**
     * Holds the hpStart of each "boss" design as read from JSON, in construction order, with no
     * link back to which design it came from.
     */
    public static ArrayList<Long>     bossHpMaxList = new ArrayList<>();

    public float               gapClashX;

    public boolean             protectOneShotOneKill;
    public boolean             curHpDamage;
    public int                 curHpDamageProb;

    public boolean towerHeal;
    public int towerHealPercent;
    public boolean towerHealMaxLevel;

    public boolean 			hasStrength;
    public boolean 			hasBravery;
    public int 				braveryTime;
    public int 				braveryIncreaseDamagePercent;

    public int graspAbilityProb = 0;
    /**
     * Defaults to 1 rather than 0 when the JSON omits it; absorptionAbilityMul does the same.
     */
    public int echo8DamageIncrease = 1;

    public boolean             hasMeteorAbility;

    public boolean             hasInvincibleAbility;
    public int                 invincibleTime;

    public boolean             protectInstantDeath;

    public boolean             hasHeal;

    public boolean             hasMajestyAbility;
    public int                 majestyTime;

    public boolean             hasAbsorptionAbility;
    public int                 absorptionAbilityMul = 1;

    public boolean             hasEvasion;
    public int                 evasionProb = 0;

    public boolean             hasHaste;
    public int                 hasteTime;
    public int                 hastePercent;

    public int                 burnDamageDecrease;

    public boolean             hasBurnStack;

    public boolean hasBurnAttack;
    public boolean             hasHitCount;

    public int goldWindDamageDecrease;

    // 캐릭 생성 시 x 좌표 변경.
    public int charCreateGapX;

    public int inGameAddY;

    public int loadingViewAddX;

    // 피해량 계산에서 제외 시킬 값이 필요할 경우 사용.
    public boolean bCheckEnemyClashX;

    // 힘 관련
    public HashMap<Integer, Integer> strengthValueList;

    // 용맹 관련
    public HashMap<Integer, Integer> braveryIncreaseDamagePercentList;
    public HashMap<Integer, Integer> specialAttackCntList, specialAttackPercentList;
    public String braveryType;

    public boolean             hasSpecialAttack;
    public String              specialWeaponId;
    public float specialWeaponX;
    public float specialWeaponY;

    public boolean isSpecialChar;

    public boolean levelUpLargeImg;

    public boolean             hasAbilityNotApply;

    public String charType;

    public long 			rankingWaveHit;

    // 장비력 적용 안된 상태의 기본 값 저장.
    public long originalHpStart;
    public long originalApStart;


    /**
     * Throws JSONException if any required key is missing: num, name, filename, width, height,
     * feature, star, attackLen, moveSpeed, attackSpeed, weapon fields, clashX, effectId, the
     * ap/hp/nm start and end values, maxLevel, centerGap, hpBar, and the localized name key used
     * by setName.
     */
    public CharDesign(JSONObject d) throws JSONException {
        num = d.getInt("num");
        setName(d);
        filename = d.getString("filename");
        width = d.getInt("width");
        height = d.getInt("height");
        feature = d.getString("feature");
        star = d.getInt("star");
        setAttackLen(d.getInt("attackLen"));
        moveSpeed = d.getInt("moveSpeed");
        setAttackSpeed(d.getInt("attackSpeed"));
        weaponId = d.getString("weaponId");
        weaponX = d.getInt("weaponX");
        weaponY = d.getInt("weaponY");
        weaponStart = d.getInt("weaponStart");
        relClashX = d.getInt("clashX");
        effectId = d.getString("effectId");

        apStart = d.getLong("apStart");
        apEnd = d.getLong("apEnd");

        // apTrollMin stays 0 when the key is absent.
        if (d.has("apTrollMin")) apTrollMin = d.getLong("apTrollMin");

        hpStart = d.getLong("hpStart");
        hpEnd = d.getLong("hpEnd");
        nmStart = d.getLong("nmStart");
        nmEnd = d.getLong("nmEnd");

        maxLevel = d.getInt("maxLevel");

        centerGapX = d.getInt("centerGapX");
        centerGapY = d.getInt("centerGapY");

        hpBarX = d.getInt("hpBarX");
        hpBarY = d.getInt("hpBarY");

        // The three track values are read together, keyed only on trackTopFrame. If that key is
        // present, the other two must be present as well or the constructor throws.
        if (d.has("trackTopFrame")) {
            trackTopFrame = d.getInt("trackTopFrame");
            trackMaxHeight = d.getInt("trackMaxHeight");
            trackSlope = d.getInt("trackSlope");
        }

        if (d.has("nullMissile"))
            bNullMissile = d.getBoolean("nullMissile");
        else
        	bNullMissile = false;

        if (d.has("nullMissileProb")) {
            JSONArray arr = d.getJSONArray("nullMissileProb");
            nullMissileProb = new HashMap<>();
            for (int i = 0; i < arr.length(); i++) {
                // Each element must itself be a two-element array of [key, value]. For example,
                // [[1,30],[2,50]] gives a map of 1 to 30 and 2 to 50.
                nullMissileProb.put(arr.getJSONArray(i).getInt(0), arr.getJSONArray(i).getInt(1));
            }
        }

        if (d.has("protectProb")) {
            JSONArray arr = d.getJSONArray("protectProb");
            protectProb = new HashMap<>();
            for (int i = 0; i < arr.length(); i++) {
                protectProb.put(arr.getJSONArray(i).getInt(0), arr.getJSONArray(i).getInt(1));
            }
        }

        if (d.has("abilityProb")) {
            JSONArray arr = d.getJSONArray("abilityProb");
            abilityProb = new HashMap<>();
            for (int i = 0; i < arr.length(); i++) {
                abilityProb.put(arr.getJSONArray(i).getInt(0), arr.getJSONArray(i).getInt(1));
            }
        }

        if (d.has("cowNullMissileProb"))
            cowNullMissileProb = d.getInt("cowNullMissileProb");

        if (d.has("cowGoneMul"))
            cowGoneMul = (float) d.getDouble("cowGoneMul");

        // type stays null when absent, and the comparisons are case-sensitive. This block must
        // stay after hpStart is read, or bossHpMaxList would record 0.
        if(d.has("type")) {
            type = d.getString("type");
            if (type.equals("giant")) {
                giantList.add(num);
            }
            if(type.equals("boss"))
                bossHpMaxList.add(hpStart);
        }

        if (d.has("giantX")) giantX = (float) d.getDouble("giantX");
        if (d.has("giantY")) giantY = (float) d.getDouble("giantY");

        if(d.has("moveEffectStart"))
            moveEffectStart = (float) d.getDouble("moveEffectStart");

        // Writes the static field, so it changes the value seen by every existing design as well.
        if(d.has("beatenBackLenMulti"))
            beatenBackLenMulti = (float) d.getDouble("beatenBackLenMulti");

        if(d.has("typeMimic"))
            typeMimic = d.getBoolean("typeMimic");

        if(d.has("moveBeatenDamage"))
            moveBeatenDamage = d.getInt("moveBeatenDamage");

        // The value is taken as a string and parsed with Float.parseFloat, so non-numeric text
        // throws NumberFormatException. It defaults to 1 when absent.
        if(d.has("needTime"))
            needTime = Float.parseFloat(d.getString("needTime"));
        else
            needTime = 1;

        if(d.has("gapClashX"))
        	gapClashX = d.getInt("gapClashX");
        if(d.has("protectOneShotOneKill"))
        	protectOneShotOneKill = d.getBoolean("protectOneShotOneKill");
        if(d.has("curHpDamage"))
        	curHpDamage = d.getBoolean("curHpDamage");
        if(d.has("curHpDamageProb"))
        	curHpDamageProb = d.getInt("curHpDamageProb");

        if(d.has("towerHeal"))
            towerHeal = d.getBoolean("towerHeal");
        if(d.has("towerHealPercent"))
        	towerHealPercent = d.getInt("towerHealPercent");
        if(d.has("towerHealMaxLevel"))
            towerHealMaxLevel = d.getBoolean("towerHealMaxLevel");

        if(d.has("hasStrength"))
        	hasStrength = d.getBoolean("hasStrength");
        if(d.has("hasBravery"))
        	hasBravery = d.getBoolean("hasBravery");
        if(d.has("braveryTime"))
        	braveryTime = d.getInt("braveryTime");
        if(d.has("braveryIncreaseDamagePercent"))
        	braveryIncreaseDamagePercent = d.getInt("braveryIncreaseDamagePercent");

        if(d.has("graspAbilityProb"))
        	graspAbilityProb = d.getInt("graspAbilityProb");

        if(d.has("echo8DamageIncrease"))
            echo8DamageIncrease = d.getInt("echo8DamageIncrease");

        if(d.has("hasMeteorAbility"))
        	hasMeteorAbility = d.getBoolean("hasMeteorAbility");

        if(d.has("hasInvincibleAbility"))
        	hasInvincibleAbility = d.getBoolean("hasInvincibleAbility");
        if(d.has("invincibleTime"))
        	invincibleTime = d.getInt("invincibleTime");

        if(d.has("protectInstantDeath"))
        	protectInstantDeath = d.getBoolean("protectInstantDeath");

        if(d.has("hasHeal"))
    		hasHeal = d.getBoolean("hasHeal");

        if(d.has("hasMajestyAbility"))
        	hasMajestyAbility = d.getBoolean("hasMajestyAbility");
        if(d.has("majestyTime"))
        	majestyTime = d.getInt("majestyTime");

        if(d.has("hasAbsorptionAbility"))
        	hasAbsorptionAbility = d.getBoolean("hasAbsorptionAbility");
        if(d.has("absorptionAbilityMul"))
            absorptionAbilityMul = d.getInt("absorptionAbilityMul");


        if(d.has("hasEvasion"))
        	hasEvasion = d.getBoolean("hasEvasion");
        if(d.has("evasionProb"))
        	evasionProb = d.getInt("evasionProb");

        if(d.has("hasHaste"))
        	hasHaste = d.getBoolean("hasHaste");
        if(d.has("hasteTime"))
        	hasteTime = d.getInt("hasteTime");
        if(d.has("hastePercent"))
        	hastePercent = d.getInt("hastePercent");

        if(d.has("burnDamageDecrease"))
        	burnDamageDecrease = d.getInt("burnDamageDecrease");

        if(d.has("hasBurnStack"))
        	hasBurnStack = d.getBoolean("hasBurnStack");

        if(d.has("hasBurnAttack"))
            hasBurnAttack = d.getBoolean("hasBurnAttack");

        if(d.has("hasHitCount"))
        	hasHitCount = d.getBoolean("hasHitCount");

        if(d.has("goldWindDamageDecrease"))
            goldWindDamageDecrease = d.getInt("goldWindDamageDecrease");

        if(d.has("charCreateGapX"))
            charCreateGapX = d.getInt("charCreateGapX");
        else
            charCreateGapX = 0;

        if(d.has("inGameAddY"))
            inGameAddY = d.getInt("inGameAddY");
        else
            inGameAddY = 0;

        if(d.has("loadingViewAddX"))
            loadingViewAddX = d.getInt("loadingViewAddX");
        else
            loadingViewAddX = 0;


        if(d.has("bCheckEnemyClashX"))
            bCheckEnemyClashX = d.getBoolean("bCheckEnemyClashX");

        if(d.has("strengthValueList")){
            JSONArray arr = d.getJSONArray("strengthValueList");
            strengthValueList = new HashMap<Integer, Integer>();
            for(int i = 0; i < arr.length(); i++){
                strengthValueList.put(arr.getJSONArray(i).getInt(0), arr.getJSONArray(i).getInt(1));
            }
        }

        if(d.has("braveryIncreaseDamagePercentList")){
            JSONArray arr = d.getJSONArray("braveryIncreaseDamagePercentList");
            braveryIncreaseDamagePercentList = new HashMap<Integer, Integer>();
            for(int i = 0; i < arr.length(); i++){
                braveryIncreaseDamagePercentList.put(arr.getJSONArray(i).getInt(0), arr.getJSONArray(i).getInt(1));
            }
        }

        if(d.has("specialAttackCntList")){
            JSONArray arr = d.getJSONArray("specialAttackCntList");
            specialAttackCntList = new HashMap<Integer, Integer>();

            for(int i = 0; i < arr.length(); i++){
                specialAttackCntList.put(arr.getJSONArray(i).getInt(0), arr.getJSONArray(i).getInt(1));
            }
        }

        if(d.has("specialAttackPercentList")){
            JSONArray arr = d.getJSONArray("specialAttackPercentList");
            specialAttackPercentList = new HashMap<Integer, Integer>();

            for(int i = 0; i < arr.length(); i++){
                specialAttackPercentList.put(arr.getJSONArray(i).getInt(0), arr.getJSONArray(i).getInt(1));
            }
        }

        // Falls back to "none", so braveryType is never null after construction.
        if (d.has("braveryType")) {
            braveryType = d.getString("braveryType");
        }
        else {
            braveryType = "none";
        }

        if(d.has("hasSpecialAttack"))
        	hasSpecialAttack = d.getBoolean("hasSpecialAttack");

        if(d.has("specialWeaponId"))
        	specialWeaponId = d.getString("specialWeaponId");

        // Read with getLong, so a fractional JSON value loses its fraction before widening to
        // float; for example, 12.8 becomes 12.0.
        if(d.has("specialWeaponX"))
            specialWeaponX = d.getLong("specialWeaponX");

        if(d.has("specialWeaponY"))
        	specialWeaponY = d.getLong("specialWeaponY");


        if(d.has("isSpecialChar"))
        	isSpecialChar = d.getBoolean("isSpecialChar");

        if (d.has("levelUpLargeImg")) {
            levelUpLargeImg = d.getBoolean("levelUpLargeImg");
        }

        if (d.has("hasAbilityNotApply")) {
            hasAbilityNotApply = d.getBoolean("hasAbilityNotApply");
        }

        if (d.has("char")) {
            charType = d.getString("char");
        }

        if(d.has("rankingWaveHit"))
            rankingWaveHit = d.getLong("rankingWaveHit");

        // Runs last so the snapshot holds the JSON values. Later code can then change hpStart and
        // apStart without losing the originals.
        originalHpStart = hpStart;
        originalApStart = apStart;
    }

    /**
     * Treats cowNullMissileProb as a value out of 1000 against a roll from UtilFunc.getRandom(1,
     * 1000). With 250, rolls from 1 through 250 return true and higher rolls return false.
     */
    public boolean isActiveCowNullMissile() {
        boolean bActiveNullMissile = false;
        int     prob = UtilFunc.getRandom(1, 1000);
        if (prob <= cowNullMissileProb) {
            bActiveNullMissile = true;
        }

        return bActiveNullMissile;
    }

    public void setAttackLen(int len) {
        attackLen = len;
    }

    public int getAttackLen() {
        return attackLen;
    }

    /**
     * With null data, returns the stored attackLen unchanged. Otherwise it adds
     * itemSlot.getAdPlus(), cast to int, unless the user is in the no-item dungeon case or
     * CharManager.isCow matches this design's filename. For example, 300 with a bonus of 12.7
     * gives 312.
     */
    public int getAttackLen(CharData data) {
        if(data == null)
            return getAttackLen();
        int len;
        len = attackLen;

        if(!CalDefine.isDungeonNoItem(data.data02.userInfo) && !CharManager.isCow(filename))
            len += (int) data.itemSlot.getAdPlus();

        return len;
    }

    public void setAttackSpeed(int s) {
        attackSpeed = s;
    }

    public int getAttackSpeed() {
        return attackSpeed;
    }

    /**
     * Subtracts the item bonus from the stored value and clamps the result to at least 1. For
     * example, base 10 with a bonus of 12 gives -2, which becomes 1. The clamp applies only when
     * data is non-null; the null path returns attackSpeed as stored.
     */
    public int getAttackSpeed(CharData data) {
        if(data == null)
            return getAttackSpeed();

        int speed = attackSpeed;
        if(!CalDefine.isDungeonNoItem(data.data02.userInfo))
            speed -= (int) data.itemSlot.getAsPlus();

        return speed <= 0 ? 1 : speed;
    }

    public void setMoveSpeed(int speed) {
        moveSpeed = speed;
    }

    public int getMoveSpeed() {
        return moveSpeed;
    }

    /**
     * Needs the full chain from data through mainController to the field's stageDesign to be
     * non-null when data is non-null. The lazy debuff is checked first, so it wins over the
     * enhanced one. Integer division truncates: 200 with a deBuffMove of 20 gives 160. The item
     * percentage then applies to the debuffed speed: getSpPer 10 gives 160 + 10*160/100 = 176.
     */
    public int getMoveSpeed(CharData data) {
        if(data == null)
            return getMoveSpeed();

        int speed = moveSpeed;

        StageDesign stageDesign = data.mainController.menuController.fieldMenu.field.stageDesign;
        if(stageDesign.hasDebuff()) {
            if (stageDesign.hasLazy()) {
                speed *= (100 - Define.deBuffMove);
                speed /= 100;
            }
            else if(stageDesign.hasLazyEnhanced()) {
                speed *= (100 - Define.deBuffMoveEnhanced);
                speed /= 100;
            }
        }

        // The cast applies to getSpPer() alone, before the multiply. In the no-item case the
        // result resets to the raw moveSpeed, so any stage debuff computed above is not returned.
        if(!CalDefine.isDungeonNoItem(data.data02.userInfo))
            speed = speed + (int)data.itemSlot.getSpPer() * speed / 100;
        else
            speed = moveSpeed;

        return speed;
    }

    /**
     * name always comes from "name". nameEn takes nameRu or nameEs when that locale is active and
     * the key exists; otherwise it falls back to nameEn, which must then be present or
     * JSONException is thrown.
     */
    public void setName(JSONObject d) throws JSONException{
        name = d.getString("name");

        if(Define.isRU() && d.has("nameRu"))
            nameEn = d.getString("nameRu");
        else if(Define.isES() && d.has("nameEs"))
            nameEn = d.getString("nameEs");
        else
            nameEn = d.getString("nameEn");

    }

    /**
     * Returns the Korean name only when Define.isKR(); every other locale gets the localized
     * nameEn field.
     */
    public String getName() {
        if(Define.isKR())
            return name;
        else
            return nameEn;
    }
    //애너펜더, 카엘이라 설정합니다.
    public String getNameBase() {
        // Splits on single spaces and keeps the second token when there are at least two. For
        // example, "A B C" gives "B", a single word is returned whole, and " X" splits into "" and
        // "X", giving "X".
        String str;

        if(Define.isKR())
            str = name;
        else
            str = nameEn;
        String[] temp = str.split(" ");

        if(temp.length > 1)
            str = temp[1];


        return str;
    }

}
