/*
 * Loads and frees GL textures for characters, towers, weapons and effects, and caches the handles
 * in three maps keyed by image name, weapon id or effect id so that repeated loads are skipped.
 * Each entity loader (ally, enemy, boss, dungeon enemy, tower) builds a folder prefix and loads
 * the frames that TextureManager lists for it through loadImage or loadHalfImage. It then resolves
 * the entity's WeaponDesign from Define.weaponMap and loads that weapon's frames and effects.
 * Half-frame mode, chosen per prefix by checkLoadHalf, loads every other frame and reuses the
 * previous handle for the rest. destroyEnemy frees a stage's enemy textures but keeps weapons and
 * effects that the ally list still uses.
 */
package zennodex.atv.eldorado2.character;

import android.util.Log;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.menu.dungeon.StageDungeonDesign;
import zennodex.atv.eldorado2.menu.field.effect.EffectDesign;
import zennodex.atv.eldorado2.menu.field.weapon.WeaponDesign;
import zennodex.atv.eldorado2.menu.stage.StageDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.Size;

import java.util.ArrayList;
import java.util.HashMap;

public class CharResourceManager {

    public static final String TAG = "CharResourceManager";

    /**
     * Asset roots: every load path is root + folder or id + "/" + image file name, for example
     * "image/char/ally_3/" followed by the file.
     */
    public static String charPath = "image/char/";
    public static String weaponPath = "image/weapon/";
    public static String efefectPath = "image/effect/";

    /**
     * Joined with a number to form the folder key looked up in TextureManager.charMap, for example
     * PREFIX_ENEMY + 12 gives "enemy_12".
     */
    public static String PREFIX_ALLY = "ally_";
    public static String PREFIX_ALLY_HOME = "allyHome_";
    public static String PREFIX_ENEMY = "enemy_";
    public static String PREFIX_ENEMY_HOME = "enemyHome_";
    public static String PREFIX_ENEMY_BOSS = "boss_";
    public static String PREFIX_ENEMY_DUNGEON = "dd_enemy_";
    public static String PREFIX_ENEMY_HOME_DUNGEON = "dd_enemyHome_";

    public MainController mainController;
    public TextureManager textureManager;

    /**
     * Character frame handles keyed by the image file name alone, without the folder, so two
     * folders listing the same file name share one entry.
     */
    public HashMap<String, Integer> charHandleMap;

    /**
     * Weapon frame handles per weapon id, stored in frame-number order; a present key makes
     * loadWeapon return at once.
     */
    public HashMap<String, int[]> weaponImgMap;
    /**
     * Effect frame handles per effect id, in frame-number order; a present key makes loadEffect
     * return at once.
     */
    public HashMap<String, int[]> effectImgMap;


    public CharResourceManager(MainController mainController){
        this.mainController = mainController;
        this.textureManager = mainController.textureManager;

        this.charHandleMap      = new HashMap<String, Integer>();

        this.weaponImgMap       = new HashMap<String, int[]>();
        this.effectImgMap       = new HashMap<String, int[]>();
    }

    /**
     * Loads each listed image of the folder that is not cached yet; a non-null motionName limits
     * this to names containing it. Calling again with another motion adds only the new frames. The
     * folder must be listed in TextureManager.charMap.
     */
    public void loadImage(String charFolder, String motionName){
        String [] imgNames = TextureManager.charMap.get(charFolder);

        for(int i = 0; i < imgNames.length; i++){
            String imgName = imgNames[i];

            if(charHandleMap.containsKey(imgName)) continue;
            if(motionName != null && !imgName.contains(motionName)) continue;

            int handle = textureManager.loadImage(charPath + charFolder + "/" + imgName);

            charHandleMap.put(imgName, handle);
        }
    }

    /**
     * Same filtering as loadImage, but within a run of frames of one motion only even positions
     * load a texture and odd positions reuse the handle of the frame before. For example,
     * move_1..move_4 load move_1 and move_3, while move_2 takes move_1's handle and move_4 takes
     * move_3's.
     */
    public void loadHalfImage(String charFolder, String motionName){
        String [] imgNames = TextureManager.charMap.get(charFolder);

        String prevImg = "";
        int halfCnt = 0;

        for(int i = 0; i < imgNames.length; i++){
            String imgName = imgNames[i];

            if(charHandleMap.containsKey(imgName)) continue;
            if(motionName != null && !imgName.contains(motionName)) continue;

            int handle;
            // The motion keyword decides whether this frame continues the run started by the
            // previous frame.
            String motion = findMotionName(imgName);

            // within the same motion every second frame reuses the previous handle
            if(prevImg.contains(motion)){
                // halfCnt counts frames since the run began, so the odd ones share the texture
                // that was just loaded.
                handle = (halfCnt % 2 != 0)? charHandleMap.get(prevImg) : textureManager.loadImage(charPath + charFolder + "/" + imgName);
            }
            else{
                // prevImg starts empty, so the first frame always reaches this branch, loads its
                // own texture and resets the count.
                handle = textureManager.loadImage(charPath + charFolder + "/" + imgName);
                halfCnt = 0;
            }

            charHandleMap.put(imgName, handle);
            prevImg = imgName;
            halfCnt++;
        }
    }

    /**
     * Checks the keywords in the fixed order attack, beattack, move, wait, returns the first one
     * found in the name, and returns null when none occurs.
     */
    public String findMotionName(String imgName){
        if(imgName.contains("attack")){
            return "attack";
        }
        else if(imgName.contains("beattack")){
            return "beattack";
        }
        else if(imgName.contains("move")){
            return "move";
        }
        else if(imgName.contains("wait")){
            return "wait";
        }
        else{
            return null;
        }
    }

    /**
     * Removes each image listed for the folder from the cache and collects its handle, then
     * deletes all of them in one deleteHandles call. Every listed name is expected to be cached,
     * because each stored handle is unboxed into the int array.
     */
    public void destroyImage(String charFolder){
        String [] imgNames = TextureManager.charMap.get(charFolder);

        int [] handles = new int[imgNames.length];

        for(int i = 0; i < imgNames.length; i++){
            String imgName = imgNames[i];

            handles[i] = charHandleMap.get(imgName);
            charHandleMap.remove(imgName);
        }

        textureManager.deleteHandles(handles);
    }

    /**
     * Loads the fixed "meteor" weapon and its main effect at full frame rate; loadGoldWind does
     * the same for "goldWind".
     */
    public void loadMeteor(){
        WeaponDesign weaponDesign = Define.weaponMap.get("meteor");

        loadWeapon(weaponDesign, false);
        loadEffect(weaponDesign.effectId, false);
    }

    public void loadGoldWind(){
        WeaponDesign weaponDesign = Define.weaponMap.get("goldWind");

        loadWeapon(weaponDesign, false);
        loadEffect(weaponDesign.effectId, false);
    }



    /* 아군 로드 */
    public void loadAlly(ArrayList<CharData> alList, boolean loadWeapon, String motionName) {

        // Loads every ally in the list, each with the same weapon flag and motion.
        for(int i = 0; i < alList.size(); i++){
            CharData data = alList.get(i);

            // For the wait motion, the characters matched here load their "main" frames instead,
            // which also skips their weapons in the single-ally loader.
            if(motionName != null && motionName.equals("wait")
                    && (data.intID == 68 || data.intID == 85 || CharManager.isCow(data.charDesign.filename))){
                loadAlly(data.charDesign,loadWeapon, "main");
            }
            else {
                loadAlly(data.charDesign,loadWeapon, motionName);
            }
        }
    }

    /**
     * Loads one ally's frames, then its weapon set using the same half-frame choice as the
     * character.
     */
    public void loadAlly(CharDesign charDesign, boolean loadWeapon, String motionName) {

        // 캐릭터 로드
        String charPrefix = PREFIX_ALLY + charDesign.num;

        boolean isLoadHalf = checkLoadHalf(charPrefix);

        if(isLoadHalf){
            loadHalfImage(charPrefix, motionName);
        }
        else{
            loadImage(charPrefix, motionName);
        }

        // Weapons and effects are skipped when loadWeapon is false or the motion is wait or main;
        // a null motion loads everything.
        if((motionName != null && (motionName.equals("wait") || motionName.equals("main"))) || loadWeapon == false) return;


        // 무기, 이펙트 로드
        WeaponDesign weaponDesign = Define.weaponMap.get(charDesign.weaponId);

        loadWeapon(weaponDesign, isLoadHalf);
        loadEffect(weaponDesign.effectId, isLoadHalf);

        // Slow and heal effects are optional extras of the weapon and load only when their ids are
        // set.
        if(weaponDesign.slowId != null)
            loadEffect(weaponDesign.slowId, isLoadHalf);

        if(weaponDesign.healId != null)
            loadEffect(weaponDesign.healId, isLoadHalf);

        // A charge weapon is a second WeaponDesign looked up by id, and it needs both its own
        // frames and its own main effect.
        if(weaponDesign.chargeHpId != null){
            WeaponDesign chargeWeaponDesign = Define.weaponMap.get(weaponDesign.chargeHpId);

            loadWeapon(chargeWeaponDesign, isLoadHalf);
            loadEffect(chargeWeaponDesign.effectId, isLoadHalf);
        }
    }

    /**
     * True only when half-frame info is active and its list holds this exact prefix string.
     */
    public boolean checkLoadHalf(String charPrefix){
        if(Define.halfFrameInfo.active)
            return Define.halfFrameInfo.charList.contains(charPrefix);
        else return false;
    }

    /* 아군 타워 로드 */
    public String loadTowerOur(UserInfo userInfo){

        // The tower image number comes from the user's data and is capped at 5. A gold tower
        // forces 6, and awakening forces 7 over both.
        int towerImgNum = CalDefine.getTowerImgNum(userInfo);

        if(towerImgNum >= 5) towerImgNum = 5;

        if(userInfo.isGoldTower()){
            towerImgNum = 6;
        }

        String strAwakening = mainController.serverController.isYourTowerAwakening(userInfo);
        // The server answer must be a numeric string; Integer.parseInt throws
        // NumberFormatException otherwise.
        int i_awake = Integer.parseInt(strAwakening);

        if(i_awake > 0){
            towerImgNum = 7;
        }


        String towerImgName = PREFIX_ALLY_HOME + towerImgNum;
        loadImage(towerImgName, null);

        int upgradeLevel = userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_POWER);

        // Worked values: upgrade levels 0 to 9 give 1, levels 10 to 29 give 2, level 30 gives 3,
        // and level 90 gives 6, which is then capped to 5.
        int towerLevel = (upgradeLevel + 10) / 20 + 1;

        if(towerLevel > 5){
            towerLevel = 5;
        }

        if(userInfo.isGoldTower()){
            towerLevel = 6;
        }

        if(i_awake > 0){
            towerLevel = 7;
        }


        // The missile weapon id follows the level, for example "tower_3". The returned folder name
        // lets the caller find the tower frames.
        WeaponDesign body2Design = Define.weaponMap.get("tower_"+towerLevel);
        loadWeapon(body2Design, false);

        return towerImgName;
    }

    /* 상대 타워 로드 */
    public String loadTowerYour(StageDesign stageDesign){

        // Stages 1 to 20 use the tower image 1 and stages 21 to 40 use image 2. The missile below
        // groups stages by Define.STAGE_PER_MAP instead of 20.
        int towerMap = (stageDesign.stageNum - 1) / 20 + 1;

        String towerImgName = PREFIX_ENEMY_HOME + towerMap;
        loadImage(towerImgName, null);

        // A missileDelay of zero means the tower fires nothing, so no missile weapon is loaded.
        if(stageDesign.missileDelay != 0){

            int towerImg = (stageDesign.stageNum - 1) / (Define.STAGE_PER_MAP) + 1;
            towerImg = CalDefine.getYourMissileNum(towerImg);


            WeaponDesign weaponDesign = Define.weaponMap.get("tower_enemy_" + towerImg);

            loadWeapon(weaponDesign, false);
        }

        return towerImgName;
    }

    /* 상대 타워 던전 로드 */
    public String loadTowerYourDungeon(StageDesign stageDesign){

        // The stage must be a StageDungeonDesign, or the cast throws ClassCastException. dayIdx 0
        // gives folder "dd_enemyHome_1" and missile "tower_enemy_dungeon_1".
        int towerMap = ((StageDungeonDesign)stageDesign).dayIdx + 1;

        String towerImgName = PREFIX_ENEMY_HOME_DUNGEON + towerMap;
        loadImage(towerImgName, null);

        if(stageDesign.missileDelay != 0){

            WeaponDesign weaponDesign = Define.weaponMap.get("tower_enemy_dungeon_" + towerMap);

            loadWeapon(weaponDesign, false);
        }

        return towerImgName;
    }


    /* 던전전용 적군 이미지 로드 */
    public void loadEnemyDungeon(StageDungeonDesign stageDungeonDesign){

        // Loads each dungeon enemy id in the stage list, with its weapon, main and slow effects
        // and its charge weapon. Unlike loadAlly, no heal effect is loaded.
        for(int i = 0; i < stageDungeonDesign.charList.size(); i++) {
            int charID = stageDungeonDesign.charList.get(i);

            String charPrefix = PREFIX_ENEMY_DUNGEON + charID;

            boolean isLoadHalf = checkLoadHalf(charPrefix);

            if(isLoadHalf){
                loadHalfImage(charPrefix, null);
            }
            else{
                loadImage(charPrefix, null);
            }

            // Designs come from the dungeon table, not from Define.enemyDesigns.
            CharDesign charDesign = Define.enemyDungeonDesigns.get(charID);

            WeaponDesign weaponDesign = Define.weaponMap.get(charDesign.weaponId);

            loadWeapon(weaponDesign, isLoadHalf);
            loadEffect(weaponDesign.effectId, isLoadHalf);

            if(weaponDesign.slowId != null)
                loadEffect(weaponDesign.slowId, isLoadHalf);

            if(weaponDesign.chargeHpId != null){
                WeaponDesign chargeWeaponDesign = Define.weaponMap.get(weaponDesign.chargeHpId);

                loadWeapon(chargeWeaponDesign, isLoadHalf);
                loadEffect(chargeWeaponDesign.effectId, isLoadHalf);
            }
        }
    }


    /* 적군 보스 로드 */
    public void loadEnemyBoss(int bossID){

        // Loads one boss by id in the same way as an enemy, using Define.enemyBossDesigns for its
        // weapon.
        String charPrefix = PREFIX_ENEMY_BOSS + bossID;

        boolean isLoadHalf = checkLoadHalf(charPrefix);

        if(isLoadHalf){
            loadHalfImage(charPrefix, null);
        }
        else{
            loadImage(charPrefix, null);
        }

        CharDesign charDesign = Define.enemyBossDesigns.get(bossID);

        WeaponDesign weaponDesign = Define.weaponMap.get(charDesign.weaponId);

        loadWeapon(weaponDesign, isLoadHalf);
        loadEffect(weaponDesign.effectId, isLoadHalf);

        if(weaponDesign.slowId != null)
            loadEffect(weaponDesign.slowId, isLoadHalf);

        if(weaponDesign.chargeHpId != null){
            WeaponDesign chargeWeaponDesign = Define.weaponMap.get(weaponDesign.chargeHpId);

            loadWeapon(chargeWeaponDesign, isLoadHalf);
            loadEffect(chargeWeaponDesign.effectId, isLoadHalf);
        }
    }



    /* 적군 로드 */
    public void loadEnemy(StageDesign stageDesign){
        // Loads every enemy id from charStart to charEnd inclusive; for example 5 to 8 loads four
        // enemies.
        int startID = stageDesign.charStart;
        int endID = stageDesign.charEnd;

        for(int charID = startID; charID <= endID; charID++) {
            String charPrefix = PREFIX_ENEMY + charID;

            boolean isLoadHalf = checkLoadHalf(charPrefix);

            if(isLoadHalf){
                loadHalfImage(charPrefix, null);
            }
            else{
                loadImage(charPrefix, null);
            }

            // The wall image is requested once per enemy, but after the first pass its frames are
            // cached and skipped.
            if(stageDesign.hasWall()){
                loadImage(PREFIX_ENEMY + stageDesign.wallNum, null);
            }

            CharDesign charDesign = Define.enemyDesigns.get(charID);

            WeaponDesign weaponDesign = Define.weaponMap.get(charDesign.weaponId);

            loadWeapon(weaponDesign, isLoadHalf);
            loadEffect(weaponDesign.effectId, isLoadHalf);

            if(weaponDesign.slowId != null)
                loadEffect(weaponDesign.slowId, isLoadHalf);

            if(weaponDesign.chargeHpId != null){
                WeaponDesign chargeWeaponDesign = Define.weaponMap.get(weaponDesign.chargeHpId);

                loadWeapon(chargeWeaponDesign, isLoadHalf);
                loadEffect(chargeWeaponDesign.effectId, isLoadHalf);
            }
        }
    }

    /* 적군 삭제 */
    public void destroyEnemy(StageDesign stageDesign, ArrayList<CharData> allyList){
        // Collects the allies' weapons and the effects named by their character designs; null
        // effect lookups are left out.
        ArrayList<WeaponDesign> weaponList = new ArrayList<>();
        ArrayList<EffectDesign> effectList = new ArrayList<>();

        for(int i = 0; i < allyList.size(); i++){
            CharData charData = allyList.get(i);

            WeaponDesign weaponDesign = Define.weaponMap.get(charData.charDesign.weaponId);
            weaponList.add(weaponDesign);

            EffectDesign effectDesign = Define.effectMap.get(charData.charDesign.effectId);

            if(effectDesign != null)
                effectList.add(effectDesign);
        }

        int startID = stageDesign.charStart;
        int endID = stageDesign.charEnd;

        // Every enemy in the stage range loses its character frames. Only its main weapon and main
        // effect are checked against the ally lists, while slow effects, charge weapons and the
        // wall image stay cached.
        for(int charID = startID; charID <= endID; charID++) {
            String charPrefix = PREFIX_ENEMY + charID;
            destroyImage(charPrefix);

            CharDesign charDesign = Define.enemyDesigns.get(charID);

            WeaponDesign weaponDesign = Define.weaponMap.get(charDesign.weaponId);

            // The weapon is freed only when no ally weapon has the same id.
            if(!containsWeapon(weaponList, weaponDesign)){
                destroyWeapon(weaponDesign);
            }

            // An effect used by an enemy's weapon is kept when an ally's character design or an
            // ally's weapon names the same id.
            if(!containsEffect(effectList, weaponDesign.effectId)
                    && !containsWeaponEffect(weaponList, weaponDesign.effectId)){
                destroyEffect(weaponDesign.effectId);
            }
        }
    }

    /**
     * Matches by id string, not by object identity.
     */
    public boolean containsWeapon(ArrayList<WeaponDesign> weaponList, WeaponDesign weaponDesign){

        boolean isContain = false;

        for(int i = 0; i < weaponList.size(); i++){

            if(weaponList.get(i).id.equals(weaponDesign.id)){
                isContain = true;
                break;
            }
        }

        return isContain;
    }

    private boolean containsWeaponEffect(ArrayList<WeaponDesign> weaponList, String effectID){
        for(int i = 0; i < weaponList.size(); i++){
            WeaponDesign weaponDesign = weaponList.get(i);
            if(weaponDesign != null && weaponDesign.effectId != null && weaponDesign.effectId.equals(effectID)){
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by effect id; a null effectID never matches.
     */
    public boolean containsEffect(ArrayList<EffectDesign> effectList, String effectID){

        boolean isContain = false;

        for(int i = 0; i < effectList.size(); i++){

            if(effectList.get(i).id.equals(effectID)){
                isContain = true;
                break;
            }
        }

        return isContain;
    }

    /* 이펙트 로드 */
    public void loadEffect(String effectID, boolean isLoadHalf){
        // Null, empty or already cached ids return without loading anything.
        if(effectID == null || effectID.isEmpty()) return;

        int [] handles;

        if(effectImgMap.containsKey(effectID)){ return ;}

        String [] imgNames = TextureManager.effectMap.get(effectID);
        handles = new int[imgNames.length];

        HashMap<String, Integer> handleMap = new HashMap<String, Integer>();

        String prevImg = "";

        for(int i = 0; i < imgNames.length; i++){
            int handle;

            String imgName = imgNames[i];

            // In half mode, odd list positions reuse the handle of the entry before. For example,
            // four frames load positions 0 and 2, position 1 gets handle 0, and position 3 gets
            // handle 2.
            if(i % 2 != 0 && isLoadHalf){
                handle = handleMap.get(prevImg);
            }
            else{
                handle = textureManager.loadImage(efefectPath + effectID + "/" + imgName);
            }

            handles[i] = handle;

            handleMap.put(imgName, handle);

            prevImg = imgName;
        }

        // The cached order comes from the frame numbers in the file names, not from the listing
        // order.
        int [] sortedHandles = sortImages(handleMap, effectID);

        effectImgMap.put(effectID, sortedHandles);
    }

    /* 이펙트 삭제 */
    public void destroyEffect(String effectID){
        if(effectID == null || effectID.isEmpty()) return;

        // The "common" effect is never released here, and ids that are not cached are ignored.
        if(effectID.equals("common")) return;

        int [] handles = effectImgMap.get(effectID);

        if(handles == null) return;

        textureManager.deleteHandles(handles);

        effectImgMap.remove(effectID);
    }

    /* 무기 로드 */
    public void loadWeapon(WeaponDesign weaponDesign, boolean isLoadHalf){

        // A cached weapon id returns at once, so the half-frame choice of the first load stays in
        // effect.
        if(weaponImgMap.containsKey(weaponDesign.id)){
            return;
        }

        int [] handles;

        Size imgSize = new Size();

        String [] imgNames = TextureManager.weaponMap.get(weaponDesign.id);

        handles = new int[imgNames.length];

        HashMap<String, Integer> imgHandleMap = new HashMap<String, Integer>();

        // A single file is loaded with weaponDesign.imgCnt, and the returned array is cached as
        // given without sorting.
        if(imgNames.length == 1){
            String imgName = imgNames[0];

            handles = textureManager.loadWeapon(weaponPath + weaponDesign.id + "/" + imgName, weaponDesign.imgCnt, imgSize);
        }
        else{
            String prevImg = "";

            for (int i = 0; i < imgNames.length; i++) {
                String imgName = imgNames[i];

                // Half mode pairs the frames by list position: each odd position reuses the handle
                // of the file before it.
                if(i % 2 != 0 && isLoadHalf){
                    handles[i] = imgHandleMap.get(prevImg);
                }
                else{
                    handles[i] = textureManager.loadWeapon(weaponPath + weaponDesign.id + "/" + imgName, imgSize);
                }

                imgHandleMap.put(imgName, handles[i]);

                prevImg = imgName;
            }

            handles = sortImages(imgHandleMap, weaponDesign.id);
        }

        // The Size passed to the load calls is given to setSize afterwards, so it holds whatever
        // those calls wrote into it.
        weaponDesign.setSize(imgSize);

        weaponImgMap.put(weaponDesign.id, handles);
    }

    /* 무기 삭제 */
    public void destroyWeapon(WeaponDesign weaponDesign){

        // The "body" weapon is never released. Ids that are not loaded only log an error.
        if(weaponDesign.id.equals("body")){
            Log.e(TAG, "destroyWeapon body");
            return;
        }

        int [] handles = weaponImgMap.get(weaponDesign.id);

        if(handles == null){
            Log.e(TAG, "handles is null");
            return;
        }

        textureManager.deleteHandles(handles);

        weaponImgMap.remove(weaponDesign.id);
    }


    /**
     * Orders handles by the number after name in each key. For name "fire", "fire_03.png" splits
     * into "_03.png", which becomes "03", and so 3. name must occur in each key.
     */
    public int [] sortImages(HashMap<String, Integer> imgHandleMap, String name){
        int size = imgHandleMap.size();

        int [] images = new int[size];

        Object [] keys = imgHandleMap.keySet().toArray();

        int max_num = 0;
        int min_num = 0;
        int diff_num = 0;

        HashMap<Integer,Integer> sortedMap = new HashMap<Integer,Integer>();

        for(int i = 0; i < keys.length; i++){

            String key = (String)keys[i];
            int num = Integer.valueOf(key.split(name)[1].replace("_","").replace(".png",""));
            sortedMap.put(num, imgHandleMap.get(key));

            if(max_num < num) max_num = num;
        }

        // The numbers are assumed to form one run ending at the highest number: keys 1..4 give min
        // 1 and fill slots 0..3.
        min_num = max_num - keys.length + 1;
        diff_num = min_num;

        for(int i = min_num; i <= max_num; i++){
            images[i - diff_num] = sortedMap.get(i);
        }

        return images;
    }

    /**
     * Same ordering rule as the handle version, returning the file names instead of handles.
     */
    public String [] sortImages(ArrayList<String> imageNames, String name){
        int size = imageNames.size();

        String [] images = new String[size];
        int max_num = 0;
        int min_num = 0;
        int diff_num = 0;

        HashMap<Integer,String> sortedMap = new HashMap<Integer,String>();

        for(int i = 0; i < imageNames.size(); i++){

            String key = imageNames.get(i);
            int num = Integer.valueOf(key.split(name)[1].replace("_","").replace(".png",""));
            sortedMap.put(num, imageNames.get(i));

            if(max_num < num) max_num = num;
        }

        min_num = max_num - imageNames.size() + 1;
        diff_num = min_num;

        for(int i = min_num; i <= max_num; i++){
            images[i - diff_num] = sortedMap.get(i);
        }

        return images;
    }


    /**
     * Loads any weapon by id at full frame rate, without its effects.
     */
    public void loadSpecialWeapon(String weaponID){
        WeaponDesign weaponDesign = Define.weaponMap.get(weaponID);
        loadWeapon(weaponDesign, false);
    }
}
