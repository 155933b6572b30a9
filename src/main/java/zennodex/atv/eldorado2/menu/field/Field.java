/*
 * Runs the battlefield of one match. It builds the background, the towers, walls and spawned
 * units, and keeps every unit in charList as well as in ourList or yourList. It also resolves what
 * each finished weapon does to the units it reaches. Each frame, update() advances units, the
 * enemy creator, weapons, effects, meteors, scrolling and the frame-counted timers for freeze,
 * bravery, invincibility, haste, burn and gold wind; check() then retires finished weapons and
 * meteors and re-aims the camera. Timer expiries are queued as Act events on fieldMenu rather than
 * applied inline. stageDesign must be set before init(), because tower placement reads its
 * distance.
 */
package zennodex.atv.eldorado2.menu.field;

import android.graphics.Color;
import android.util.Log;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.character.CharResourceManager;
import zennodex.atv.eldorado2.character.Our;
import zennodex.atv.eldorado2.character.Your;
import zennodex.atv.eldorado2.menu.field.debuff.DebuffView;
import zennodex.atv.eldorado2.menu.field.effect.EffectController;
import zennodex.atv.eldorado2.menu.field.enemy.BossEnemyCreator;
import zennodex.atv.eldorado2.menu.field.enemy.EnemyCreator;
import zennodex.atv.eldorado2.menu.field.enemy.PvpEnemyCreator;
import zennodex.atv.eldorado2.menu.field.enemy.StageEnemyCreator;
import zennodex.atv.eldorado2.menu.field.enemy.WaveEnemyCreator;
import zennodex.atv.eldorado2.menu.field.goldWind.GoldWind;
import zennodex.atv.eldorado2.menu.field.meteor.Meteor;
import zennodex.atv.eldorado2.menu.field.tower.OurTower;
import zennodex.atv.eldorado2.menu.field.tower.Tower;
import zennodex.atv.eldorado2.menu.field.tower.TowerMissile;
import zennodex.atv.eldorado2.menu.field.tower.YourTower;
import zennodex.atv.eldorado2.menu.field.tower.YourWall;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;
import zennodex.atv.eldorado2.menu.field.weapon.WeaponDesign;
import zennodex.atv.eldorado2.menu.field.weapon.track.StraightAttackTrack;
import zennodex.atv.eldorado2.menu.quest.QuestHandler;
import zennodex.atv.eldorado2.menu.stage.StageDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.MyRunnable;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Field extends View {
    public static final int CLOUD_DUNGEON_BOSS_NUM = 4;
    /**
     * Ground line of the field: units, towers and walls are placed at FIELD_BASE_Y minus their
     * height so that their bottom edges rest on it, and per-design offsets are added afterwards.
     */
    public static final float FIELD_BASE_Y = 507;
    public static final float FIELD_OP_Y = 17;
    /**
     * Walls sit WALL_OP_Y below the ground line, so a wall of height 100 gets y = 507 - 100 + 35 =
     * 442.
     */
    public static final float WALL_OP_Y = 35;
    /**
     * Freeze flags per side. While one is set, updateChar skips the ordinary units of that side
     * and updateWeapon pauses their weapons. The stop-time methods set them, and a queued Act
     * clears them once the frame counter reaches its end.
     */
    public boolean bStopOur;
    public boolean bStopYour;
    /**
     * False while the camera rests at scrollLeftX, true after scrollRight. checkFirstOurPos reads
     * it so that a scroll starts once per change of direction rather than every frame.
     */
    public boolean bScrollDir = false;
    public View bg01;
    public View bg02;
    /**
     * Camera bounds for long fields, set in createTower or createBossTower only when needZoom
     * holds; the view's x is set to the negative of one of them.
     */
    public float scrollLeftX;
    public float scrollRightX;
    public OurTower ourTower;
    public YourTower yourTower;
    /**
     * Walls created by createYourWall; the list is allocated in createTower, so boss and cloud
     * garden fields, which go through createBossTower, leave it null.
     */
    public ArrayList<Your> wallList;
    public StageDesign stageDesign;
    public EnemyCreator enemyCreator;
    /**
     * Every live unit and tower; each entry is also in exactly one of ourList or yourList, because
     * addOur, addYour and removeChar change both lists together, and isDead treats absence from
     * this list as death.
     */
    public ArrayList<Char> charList;
    public ArrayList<Char> ourList;
    public ArrayList<Char> yourList;
    public ArrayList<Weapon> weaponList;
    public FieldMenu fieldMenu;
    public EffectController effectController;
    /**
     * Meteor pools: the ready lists hold meteors built but not yet launched, meteorList and
     * meteorYourList the launched ones; a volley ends when both lists of a side are empty.
     */
    public ArrayList<Meteor> readyMeteorList;
    public ArrayList<Meteor> readyMeteorYourList;
    public ArrayList<Meteor> meteorList;
    public ArrayList<Meteor> meteorYourList;
    public boolean gameEnd;
    /**
     * Frame counters for the timed side effects: each Cur counts up once per update while its flag
     * is set, and each End is a length in frames, normally Define.TARGET_FPS_CHAR times a duration
     * in seconds.
     */
    public int stopOurTimeCur;
    public int stopOurTimeEnd;
    public int stopYourTimeCur;
    public int stopYourTimeEnd;
    public boolean bIncreaseDamageOur;
    public int increaseDamageOurTimeCur;
    public int increaseDamageOurTimeEnd;
    public boolean bIncreaseDamageYour;
    public int increaseDamageYourTimeCur;
    public int increaseDamageYourTimeEnd;
    public boolean bInvincibleOur;
    public int invincibleOurTimeCur;
    public int invincibleOurTimeEnd;
    public boolean bInvincibleYour;
    public int invincibleYourTimeCur;
    public int invincibleYourTimeEnd;
    public boolean bHasteOur;
    public int hasteOurTimeCur;
    public int hasteOurTimeEnd;
    public boolean bHasteYour;
    public int hasteYourTimeCur;
    public int hasteYourTimeEnd;

    /**
     * Invisible vertical marker at the virtual centre; checkFirstOurPos compares the front unit's
     * right edge with its x to decide the scroll direction.
     */
    public RectView centerVertical;
    public WeaponDesign design;
    public boolean bStartScroll;
    /**
     * Signed distance still to travel in the current scroll; updateScroll halves it each frame.
     */
    public int scrollRemain;
    public float scrollTarget;
    public int mapNum;
    /**
     * Scale that fits the whole field into 1280 virtual units, set by setStageDesign; a distance
     * of 2560 gives 0.5.
     */
    public float zoomOutScale;
    /**
     * Vertical pivot for zooming, multiplied by Define.scaleY when it is passed to setScale.
     */
    float zoomPivotY = 550;

    boolean bZoom = false;

    /**
     * Groups of enemies, giants and walls, whose living members shield other enemies standing
     * further right; isProtect scans every group.
     */
    ArrayList<ArrayList<Your>> protectList = new ArrayList<>();
    public ArrayList<Your> giantList = new ArrayList<>();
    public WeaponDesign meteorDesign;
    public WeaponDesign goldWindDesign;
    /**
     * Launch layout for the eight meteors of a volley. Each row gives an x, which createMeteor
     * shifts left by 100, then a y, then a third value passed to Meteor as an int.
     */
    float[][] meteorPos = {
            {-51, 66, 1},
            {210, 66, 2},
            {-425, 66, 3},
            {850, 66, 4},
            {128, 66, 5},
            {656, 66, 6},
            {850, 66, 7},
            {1090, 66, 8},
    };

    float testCharAlpha = 1;
    public ArrayList<GoldWind> goldWindList;
    public ArrayList<GoldWind> readyGoldWindList;

    public int goldWindTimeCur;
    public int goldWindTimeEnd;
    public int goldWindStopOurTimeCur;
    public int goldWindStopOurTimeEnd;
    public boolean goldWindStop = false;
    public boolean bStartMeteorYour;
    public boolean bStartMeteor;
    public int meteorFrame;
    public int meteorFrameYour;

    public UserInfo userInfo;
    public CharResourceManager charResManager;
    public int enemyStackCount;
    public int stageStackCount;
    /**
     * Burn stacks stored with Define.encryptVal added; read them only through getBurnStageStack
     * and getBurnEnemyStack, which compare them against the plain Fake copies.
     */
    public long burnStageStack;
    private double burnEnemyStack;
    public int burnTimeCur;
    /**
     * Multiplier parsed by setBensiBuf from the user's bensi buff string and applied by
     * checkBensiBuf; a value of 1 or less leaves units unchanged.
     */
    public int bensiBufMul;
    /**
     * Spawn x of the most recent unit of ours, kept as a field by createOur.
     */
    float charStartX;
    public int curEnemyFrame;
    public DebuffView debuffView;
    public boolean isOurDamageIncreaseAlive;
    /**
     * Highest bravery percent seen for our side. setIncreaseDamagePercent never lowers it, and
     * createOur gives it to each new unit while the alive aura is on.
     */
    private int increaseDamagePercent = 0;
    private int stageStackTimeCount;
    private int burnTimeEnd;
    public DebuffView burnDebuffView;
    public TextView burnDebuffText;
    public double burnEnemyStackFake;
    public long burnStageStackFake;
    public boolean isYourDamageIncreaseAlive;
    private int increaseDamagePercentYour = 0;

    /**
     * Reads the map number, user info, resource manager and stage design from fieldMenu, allocates
     * the unit, weapon and meteor lists, and adds a hidden centre marker; the scene itself is
     * built later by init().
     */
    public Field(FieldMenu fieldMenu, float x, float y, int pw, int ph, MainController mainController) {
        super(-1, x, y, pw, ph, mainController);

        this.fieldMenu = fieldMenu;
        mapNum = fieldMenu.mapNum;
        userInfo = ServerController.userInfo;
        charResManager = fieldMenu.charResManager;

        weaponList = new ArrayList<>();
        effectController = new EffectController(this);
        charList = new ArrayList<>();
        ourList = new ArrayList<>();
        yourList = new ArrayList<>();
        readyMeteorList = new ArrayList<>();
        readyMeteorYourList = new ArrayList<>();
        meteorList = new ArrayList<>();
        meteorYourList = new ArrayList<>();
        gameEnd = false;
        stageDesign = fieldMenu.stageDesign;

        // The marker is ph tall at the virtual centre x and stays invisible; it serves only as a
        // position reference for scrolling.
        centerVertical = new RectView(Define.virtualCenterX, 0, 2, ph, mainController);

        centerVertical.setColor(Color.RED);
        centerVertical.setVisible(false);
        addView(centerVertical);

        // Both side lists are still empty here, so these calls only clear the aura and timed
        // bravery flags and return before charData, passed as null, is read.
        setIncreaseDamageOurAlive(false, null);
        setIncreaseDamageYourAlive(false, null);
    }

    /**
     * Builds the scene for the current mode: one background variant, then towers and walls, the
     * two meteor pools, the gold wind pool, the enemy creator for FieldMenu.gameMode and the bensi
     * multiplier.
     */
    public void init() {
        if (FieldMenu.isDungeon()) {
            createBackDungeon();
        } else if (FieldMenu.isBoss()) {
            createBackBoss();
        } else if (FieldMenu.isCloudGarden()) {
            createBackCloudGarden();
        } else {
            createBack();
        }
        createTower();
        createMeteor();
        createMeteorYour();
        createGoldWind();
        setMode();
        setBensiBuf();

    }

    /**
     * Scales down damage to the enemy tower in stage, hard and dungeon modes when the stage number
     * lies in the inclusive range towerReduceApStageMin to Max. The reduction uses integer
     * division: ap 1000 with towerReduceApPer 4 becomes 250. Tower missiles and a null stageDesign
     * keep the full value.
     */
    public long checkTowerReduceAp(Weapon weapon, long ap) {
        if (weapon instanceof TowerMissile) return ap;
        if (FieldMenu.isStage() || FieldMenu.isHard() || FieldMenu.isDungeon()) {
            if (stageDesign == null) return ap;
            if (Define.towerReduceApStageMin <= stageDesign.stageNum && stageDesign.stageNum <= Define.towerReduceApStageMax)
                ap /= Define.towerReduceApPer;
        }
        return ap;
    }

    /**
     * Takes the first field of a '|'-separated string as a whole-number multiplier, so "3|..."
     * sets bensiBufMul to 3; a non-numeric first field makes Integer.parseInt throw.
     */
    public void setBensiBuf() {
        String bensiBuf = userInfo.getBensiBuf();
        String[] bensiBufSplit = bensiBuf.split("\\|");
        int bensiBufPercent = Integer.parseInt(bensiBufSplit[0]);
        bensiBufMul = bensiBufPercent;
    }

    /**
     * Replaces the stage design and recomputes zoomOutScale as 1280 divided by the stage distance.
     */
    public void setStageDesign(StageDesign stageDesign) {
        this.stageDesign = stageDesign;

        zoomOutScale = 1280.0F / stageDesign.distance;
    }

    /**
     * Picks the enemy creator by game mode: 0, 4 and 5 use stage spawning, 1 waves, 2 PvP, and 3
     * and 6 boss spawning. Any other mode leaves enemyCreator as it was.
     */
    public void setMode() {
        switch (FieldMenu.gameMode) {
            case 0:
            case 4:
            case 5:
                enemyCreator = new StageEnemyCreator(this);
                break;
            case 1:
                enemyCreator = new WaveEnemyCreator(this);
                break;
            case 2:
                enemyCreator = new PvpEnemyCreator(this);
                break;
            case 3:
            case 6:
                enemyCreator = new BossEnemyCreator(this);
                break;
        }
    }

    public void createMissile() {
        int towerLevel = (userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_POWER) + 10) / 20 + 1;
        WeaponDesign weaponDesign = Define.weaponMap.get("tower_" + towerLevel);
    }

    /**
     * Spawns a dungeon enemy so that its clash point lands one unit left of the enemy tower's: x +
     * relClashX = yourTower.clashX - 1. Hard mode passes Define.hardUpVal to setDesign to scale
     * the stats.
     */
    public void createYourDungeon(int randYourDungeon) {
        CharDesign design = Define.enemyDungeonDesigns.get(randYourDungeon);

        float x = yourTower.clashX - design.relClashX - 1;
        float y = FIELD_BASE_Y - design.height;

        Your your = new Your(design.filename, x, y, design.width, design.height, this);

        if (FieldMenu.isHard())
            your.setDesign(design, Define.hardUpVal);
        else
            your.setDesign(design);

        your.move();

        addView(your);
        addYour(your);
    }

    /**
     * Spawns a boss from Define.enemyBossDesigns. Bosses 2 and 3 sit 60 and 110 lower, and boss 4
     * on a cloud garden field is placed at a fixed (650, -67). The boss starts by waiting to
     * attack instead of moving.
     */
    public void createYourBoss(int bossNum) {
        CharDesign design = Define.enemyBossDesigns.get(bossNum);
        float addY = 0;
        if (bossNum == 2) addY = 60;
        else if (bossNum == 3) addY = 110;

        float x = design.relClashX - 1;
        float y = FIELD_BASE_Y - design.height + addY;

        if (bossNum == 4 && FieldMenu.isCloudGarden()) {
            x = 650;
            y = -67;
        }

        Your your = new Your(design.filename, x, y, design.width, design.height, this);
        your.setDesign(design);
        your.waitAttack();

        addView(your);
        addYour(your);
    }

    /**
     * Spawns a stage enemy left of the enemy tower, moved further left by the design's
     * charCreateGapX, and returns it. Giants get their own giantY offset and join giantList, and
     * giantList is added to protectList so that living giants shield the enemies behind them.
     */
    public Your createYour(int randYour) {
        CharDesign design = Define.enemyDesigns.get(randYour);

        float x = yourTower.clashX - design.relClashX - 1 - design.charCreateGapX;
        float y = FIELD_BASE_Y - design.height;

        if (CharManager.isGiant(design)) {
            y = FIELD_BASE_Y - design.height + design.giantY;
        }

        Your your = new Your(randYour, x, y, design.width, design.height, this);

        if (FieldMenu.isHard())
            your.setDesign(design, Define.hardUpVal);
        else
            your.setDesign(design);

        your.move();

        addView(your);
        addYour(your);

        if (CharManager.isGiant(design)) {
            giantList.add(your);
            protectList.add(giantList);
        }
        return your;
    }

    /**
     * Places stageDesign.wallCnt walls evenly between the towers, with gap = distance / (wallCnt +
     * 1) in integer division; wall i is centred at ourTower.virtualX + gap * (i + 1). With
     * distance 2000 and 3 walls the gap is 500, and the centres sit 500, 1000 and 1500 units right
     * of our tower.
     */
    public void createYourWall(StageDesign stageDesign, OurTower ourTower) {
        int wallNum = stageDesign.wallNum;
        CharDesign design = Define.enemyDesigns.get(wallNum);
        for (int i = 0; i < stageDesign.wallCnt; i++) {
            int gap = stageDesign.distance / (stageDesign.wallCnt + 1);
            float x = ourTower.virtualX + gap * (i + 1) - design.width / 2;
            float y = FIELD_BASE_Y - design.height + WALL_OP_Y;
            YourWall your = new YourWall(design.filename, x, y, design.width, design.height, this);
            if (FieldMenu.isHard())
                your.setDesign(design, Define.hardUpVal);
            else
                your.setDesign(design);
            addView(your);
            addYour(your);

            wallList.add(your);
            protectList.add(wallList);
        }
    }

    /**
     * Spawns a ranking-mode enemy. When the wave ceiling is on and Define.waveHarderFlag is set,
     * the design taken from Define.enemyDesigns is changed in place, so later spawns of the same
     * design share the new stats.
     */
    public void createRankingYour(int randYour, long wave) {
        CharDesign design = Define.enemyDesigns.get(randYour);

        if (fieldMenu.rankingWaveMax) {
            if (Define.waveHarderFlag) {
                // Scaling factor: with waveHarderRatio 0.1 and wave 5, up is 0.5 and ap becomes
                // 1.5 times the design's stored start ap. Hit-count designs instead gain
                // rankingWaveHit hp per wave.
                float up = (float) (wave * Define.waveHarderRatio);
                design.apStart = (long) (design.originalApStart * (up + 1));
                if (design.hasHitCount)
                    design.hpStart = design.originalHpStart + (design.rankingWaveHit * wave);
                else
                    design.hpStart = (long) (design.originalHpStart * (up + 1));
            }
        }

        float x = yourTower.clashX - design.relClashX - 1;
        float y = FIELD_BASE_Y - design.height;

        Your your = new Your(randYour, x, y, design.width, design.height, this);
        your.setDesign(design);

        your.move();

        addView(your);
        addYour(your);
    }

    /**
     * Spawns a PvP opponent from another player's CharData as a mirrored ally design. It then
     * applies the abilities one of our units would get, with tower heal, bravery, meteor,
     * invincibility, majesty and haste aimed at the opposite side.
     */
    public void createPvpYour(CharData enemyData) {
        int designNum = (enemyData.intID);
        CharDesign design = enemyData.charDesign;

        // Mirroring flips the clash point to width - relClashX from the left edge, so x puts the
        // mirrored clash point one unit left of the enemy tower's clash point.
        float x = yourTower.clashX - (design.width - design.relClashX) - 1;
        float y = FIELD_BASE_Y - design.height;
        // Per-design vertical tweaks: ally_66 and cow designs are raised by fixed Define offsets,
        // ally_82 is lowered by its own offset, and all others use the design's inGameAddY.
        // ally_85 drops 25 more on boss fields.
        if (enemyData.charDesign.filename.equals("ally_66")) {
            y -= Define.echo7AddY;
        } else if (CharManager.isCow(enemyData.charDesign.filename)) {
            y -= Define.cowAddY;
        } else {
            if (enemyData.charDesign.filename.equals("ally_82")) {
                y += Define.ace8AddY;
            } else {
                y += enemyData.charDesign.inGameAddY;
            }
        }

        if (FieldMenu.isBoss() && enemyData.charDesign.filename.equals("ally_85")) {
            y += 25;
        }

        Your your = new Your(CharResourceManager.PREFIX_ALLY + designNum, x, y, design.width, design.height, this);

        your.setSymmetry(true);
        your.setDesign(enemyData.charDesign, enemyData);
        your.setMotion(Char.CHAR_STATE_MOVE);

        addView(your);
        // The unit joins yourList before the ability loops below, so team-wide effects also reach
        // it.
        addYour(your);
        // Unlike the call in createOur, this one is not gated by fieldMenu.bDispel.
        checkBensiBuf(your);
        if (CharManager.hasTowerHealAbility(design) && !fieldMenu.bDispel) {
            Weapon weapon = your.createWeapon(your.design.weaponId);
            effectController.startEffectJeyHeal(weapon);
        }

        // Abilities here are withheld under dispel and on cloud garden or boss fields. Bravery of
        // type alive switches on the side-wide aura, while type time starts a timed boost for
        // every non-tower enemy.
        if (CharManager.hasBraveryAbility(design) && !fieldMenu.bDispel && !FieldMenu.isCloudGarden() && !FieldMenu.isBoss()) {
            if (design.braveryType.equals("alive")) {
                setIncreaseDamageYourAlive(true, enemyData);
            } else if (design.braveryType.equals("time")) {
                for (int i = 0; i < yourList.size(); i++) {
                    if (yourList.get(i) instanceof Tower) continue;
                    increaseDamageYourTime(yourList.get(i), design.braveryIncreaseDamagePercent);
                }
            }
        }
        // A unit arriving while the aura is active takes the stored highest percent.
        if (isYourDamageIncreaseAlive) {
            your.setIncreaseDamage(true, getIncreaseDamagePercentYour());
        }
        if (CharManager.hasMeteorAbility(design) && !fieldMenu.bDispel && !FieldMenu.isCloudGarden() && !FieldMenu.isBoss()) {
            useMeteorYourAbility();
        }
        if (CharManager.hasInvincibleAbility(design) && !fieldMenu.bDispel && !FieldMenu.isCloudGarden() && !FieldMenu.isBoss()) {
            for (int i = 0; i < yourList.size(); i++) {
                if (yourList.get(i) instanceof Tower) continue;
                invincibleYourTime(yourList.get(i));
            }
        }
        if (CharManager.hasMajestyAbility(design) && !fieldMenu.bDispel && !FieldMenu.isCloudGarden() && !FieldMenu.isBoss()) {
            stopOurTime(design);
        }
        if (CharManager.hasHasteAbility(design) && !fieldMenu.bDispel && !FieldMenu.isCloudGarden() && !FieldMenu.isBoss()) {
            for (int i = 0; i < yourList.size(); i++) {
                if (yourList.get(i) instanceof Tower) continue;
                hasteYourTime(yourList.get(i), design.hastePercent);
            }
        }
    }

    /**
     * Spawns one of the player's units just right of our tower. In order, it counts the unit,
     * validates its stats, applies mode bonuses and the bensi buff, applies stage debuffs, and
     * fires its on-spawn abilities.
     */
    public void createOur(CharData charData) {
        int designNum = (charData.intID);
        CharDesign design = charData.charDesign;

        // The clash point is set one unit right of our tower's clash point, plus the design's
        // spawn gap.
        charStartX = ourTower.clashX - design.relClashX + 1 + design.charCreateGapX;
        float y = FIELD_BASE_Y - design.height;
        if (charData.charDesign.filename.equals("ally_66")) {
            y -= Define.echo7AddY;
        } else if (CharManager.isCow(charData.charDesign.filename)) {
            y -= Define.cowAddY;
        } else {
            if (charData.charDesign.filename.equals("ally_82")) {
                y += Define.ace8AddY;
            } else {
                y += charData.charDesign.inGameAddY;
            }

        }
        if (FieldMenu.isBoss() && charData.charDesign.filename.equals("ally_85")) {
            y += 25;
        }
        Our our = new Our(designNum, charStartX, y,
                design.width, design.height, this);

        our.setDesign(design, charData);
        our.setMotion(Char.CHAR_STATE_MOVE);
        addView(our);
        // Registering before setOurCnt lets the count include the new unit; special characters go
        // to a separate counter instead.
        addOur(our);
        if (CharManager.isSpecialChar(charData.charDesign)) {
            fieldMenu.fieldController.setSpecialCharCnt(fieldMenu.fieldController.getSpecialCharCnt() + 1);
        } else
            setOurCnt();

        // The stat check runs before the percentage bonuses below, because it compares ap and
        // maxHp with CalDefine's computed values, which boosted values would exceed.
        checkCharData(our);

        // Integer percent bonus: ap 200 with ourApBonus 15 becomes 200 + 3000 / 100 = 230.
        if (fieldMenu.ourApBonus != 0) {
            our.ap = our.ap + our.ap * fieldMenu.ourApBonus / 100;
        }
        // The hp bonus raises maxHp, refills current hp, and updates the half-hp threshold and the
        // bar, including the bonus bar when there is one.
        if (fieldMenu.ourHpBonus != 0) {
            our.maxHp = our.maxHp + our.maxHp * fieldMenu.ourHpBonus / 100;
            our.hpBar.maxHP = our.maxHp;
            our.curHp = our.maxHp;
            our.halfHp = our.maxHp / 2;
            if (our.hpBar.bonusHp != null)
                our.hpBar.bonusHp.maxHP = our.maxHp;
        }

        if (!fieldMenu.bDispel)
            checkBensiBuf(our);

        if (CharManager.hasTowerHealAbility(design) && !fieldMenu.bDispel) {
            Weapon weapon = our.createWeapon(our.design.weaponId);
            effectController.startEffectJeyHeal(weapon);
        }

        // Stage debuffs lower only current hp: maxHp 1000 with a debuff value of 30 starts the
        // unit at 700. The enhanced debuff is checked first, so it takes precedence.
        if (stageDesign.hasDebuff()) {
            if (stageDesign.hasWeaknessEnhanced()) {
                our.curHp = our.maxHp * (100 - Define.deBuffHealthEnhanced) / 100;
                our.hpBar.setHp(our.curHp);
            } else if (stageDesign.hasWeakness()) {
                our.curHp = our.maxHp * (100 - Define.deBuffHealth) / 100;
                our.hpBar.setHp(our.curHp);
            }
        }
        // Bravery on our side is withheld under dispel and on cloud garden and boss fields;
        // meteor, invincibility, majesty and haste below are withheld only under dispel.
        if (CharManager.hasBraveryAbility(design) && !fieldMenu.bDispel && !FieldMenu.isCloudGarden() && !FieldMenu.isBoss()) {
            if (design.braveryType.equals("alive")) {
                setIncreaseDamageOurAlive(true, charData);
            } else if (design.braveryType.equals("time")) {
                for (int i = 0; i < ourList.size(); i++) {
                    if (ourList.get(i) instanceof Tower) continue;
                    increaseDamageOurTime(ourList.get(i), design.braveryIncreaseDamagePercent);
                }
            }

        }
        if (isOurDamageIncreaseAlive) {
            our.setIncreaseDamage(true, getIncreaseDamagePercent());
        }
        // A meteor ability launches a full volley with meteorStrike(0), so the quest report
        // carries 0.
        if (CharManager.hasMeteorAbility(design) && !fieldMenu.bDispel) {
            useMeteorAbility();
        }
        if (CharManager.hasInvincibleAbility(design) && !fieldMenu.bDispel) {
            for (int i = 0; i < ourList.size(); i++) {
                if (ourList.get(i) instanceof Tower) continue;
                invincibleOurTime(ourList.get(i));
            }
        }
        if (CharManager.hasMajestyAbility(design) && !fieldMenu.bDispel) {
            stopYourTime(design);
        }
        if (CharManager.hasHasteAbility(design) && !fieldMenu.bDispel) {
            for (int i = 0; i < ourList.size(); i++) {
                if (ourList.get(i) instanceof Tower) continue;
                hasteOurTime(ourList.get(i), design.hastePercent);
            }
        }

    }

    /**
     * Checks a new unit's stats. When Define.checkApHpHacking is on, ap or maxHp above the
     * CalDefine values is reported; whatever that flag says, ap above canHasMaxAP or maxHp above
     * canHasMaxHP is reported too. Each report goes through updateHackingUser, then the controller
     * finishes, also when the network call throws, and the process is killed.
     */
    public void checkCharData(Our our) {
        if (Define.checkApHpHacking) {
            if (our.ap > CalDefine.getCharAp(our.charData)) {
                try {
                    mainController.serverController
                            .updateHackingUser("CHAR 캐릭터 AP 해킹 getCharAp" + CalDefine.getCharAp(our.charData) + " != localAp" + our.ap);
                    mainController.finish();
                } catch (NetworkError networkError) {
                    mainController.finish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            if (our.maxHp > CalDefine.getCharHp(our.charData)) {
                try {
                    mainController.serverController
                            .updateHackingUser("CHAR 캐릭터 HP 해킹 getCharHp" + CalDefine.getCharHp(our.charData) + " != localHp" + our.maxHp);
                    mainController.finish();
                } catch (NetworkError networkError) {
                    mainController.finish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        if (our.ap > Define.canHasMaxAP) {
            Log.e(TAG, "-----AP다름-----");
            CalDefine.getCharAp(our.charData);

            try {
                mainController.serverController.updateHackingUser("CHAR 캐릭터 AP 해킹 최대수치" + Define.canHasMaxAP + " 초과 : " + our.ap);
                mainController.finish();
            } catch (NetworkError networkError) {
                mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        if (our.maxHp > Define.canHasMaxHP) {
            Log.e(TAG, "-----HP다름-----");
            CalDefine.getCharAp(our.charData);

            try {
                mainController.serverController.updateHackingUser("CHAR 캐릭터 HP 해킹 최대수치" + Define.canHasMaxHP + " 초과 : " + our.maxHp);
                mainController.finish();
            } catch (NetworkError networkError) {
                mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Applies bensiBufMul only to echo characters and only when it exceeds 1. Ap is rebuilt from
     * charData.getAp() times the multiplier, so it does not compound. maxHp is multiplied in
     * place, so an hp bonus applied earlier is multiplied too, and hp is refilled. With multiplier
     * 2 and base ap 100, ap becomes 200.
     */
    public void checkBensiBuf(Char char1) {
        CharData charData;
        if (char1.isOur())
            charData = ((Our) char1).charData;
        else
            charData = ((Your) char1).charData;
        if (CharManager.isEcho(charData.charDesign.filename) && bensiBufMul > 1) {
            if (char1.isOur()) {
                Our our = (Our) char1;
                our.ap = charData.getAp() * bensiBufMul;
                our.maxHp *= bensiBufMul;
                our.hpBar.maxHP = our.maxHp;
                our.curHp = our.maxHp;
                our.halfHp = our.maxHp / 2;
                our.setMoveBonus(bensiBufMul);
            } else {
                Your your = (Your) char1;
                your.ap = charData.getAp() * bensiBufMul;
                your.maxHp *= bensiBufMul;
                your.hpBar.maxHP = your.maxHp;
                your.curHp = your.maxHp;
                your.halfHp = your.maxHp / 2;
                your.setMoveBonus(bensiBufMul);
            }
        }
    }

    /**
     * Places both towers symmetrically about Define.virtualCenterX, the stage distance apart: with
     * centre 640 and distance 2000, our tower's left edge is at -360 and the enemy tower's right
     * edge at 1640. Boss and cloud garden fields have no enemy tower and go to createBossTower.
     */
    public void createTower() {
        if (FieldMenu.isBoss() || FieldMenu.isCloudGarden()) {
            createBossTower();
            return;
        }
        CharDesign yourTowerDesign = Define.towerMap.get(fieldMenu.towerYourFilename);
        CharDesign ourTowerDesign = Define.towerMap.get(fieldMenu.towerOurFilename);

        float ourX = Define.virtualCenterX - stageDesign.distance / 2;
        float ourY = FIELD_BASE_Y - ourTowerDesign.height;

        float yourX = Define.virtualCenterX + stageDesign.distance / 2 - yourTowerDesign.width;
        float yourY = FIELD_BASE_Y - yourTowerDesign.height;

        ourTower = new OurTower(ourTowerDesign.filename, ourX, ourY, ourTowerDesign.width, ourTowerDesign.height, this);
        ourTower.setDesign(ourTowerDesign);
        addView(ourTower);

        yourTower = new YourTower(yourTowerDesign.filename, yourX, yourY, yourTowerDesign.width, yourTowerDesign.height, this);

        // In PvP the enemy tower is drawn mirrored, like the opponent's units.
        if (FieldMenu.isPVP()) {
            yourTower.setSymmetry(true);
        }
        yourTower.setDesign(yourTowerDesign);
        addView(yourTower);

        // When Define.isCheat() holds, touching the enemy tower calls the field menu's cheatLose.
        if (Define.isCheat()) {
            yourTower.setAct(new Act() {
                @Override
                public void run() {
                    super.run();
                    menuController.fieldMenu.cheatLose();
                }
            });
            menuController.fieldMenu.addTouch(yourTower);
        }

        // Towers join the side lists so that the targeting, splash and burn code treats them as
        // units; many loops then skip them through isTower.
        addOur(ourTower);
        addYour(yourTower);

        wallList = new ArrayList<>();
        if (stageDesign.hasWall()) {
            createYourWall(stageDesign, ourTower);
        }

        // On a field wider than the screen, the camera starts at our tower, and the right bound is
        // set so that the enemy tower's right edge meets the screen's right edge.
        if (needZoom()) {
            scrollLeftX = ourTower.virtualX;
            scrollRightX = (int) (yourTower.virtualRight - Define.virtualWidth);
            setVirtualPositionX(-scrollLeftX);
        }
    }

    /**
     * Boss variant with only our tower, placed 20 lower; the right scroll bound is 0.
     */
    public void createBossTower() {
        CharDesign ourTowerDesign = Define.towerMap.get(fieldMenu.towerOurFilename);

        float ourX = Define.virtualCenterX - stageDesign.distance / 2;
        //보스만 +20
        float ourY = FIELD_BASE_Y - ourTowerDesign.height + 20;

        ourTower = new OurTower(ourTowerDesign.filename, ourX, ourY, ourTowerDesign.width, ourTowerDesign.height, this);
        ourTower.setDesign(ourTowerDesign);
        addView(ourTower);

        addOur(ourTower);
        if (needZoom()) {

            scrollLeftX = ourTower.virtualX;
            scrollRightX = 0;
            setVirtualPositionX(-scrollLeftX);
        }
    }

    /**
     * True when the stage distance is at least the virtual screen width, that is, when the field
     * needs scrolling and a zoomed-out view.
     */
    public boolean needZoom() {
        return stageDesign.distance >= Define.virtualWidth;
    }

    /**
     * Starts a scroll back to scrollLeftX. scrollRemain is signed: with bounds 100 and 900 it is
     * -800, and updateScroll then moves virtualX the other way.
     */
    public void scrollLeft() {
        bStartScroll = true;
        scrollTarget = scrollLeftX;
        scrollRemain = (int) (scrollTarget - scrollRightX);
        bScrollDir = false;
    }


    /**
     * Starts a scroll to scrollRightX; with bounds 100 and 900, the remaining distance is 800.
     */
    public void scrollRight() {
        bStartScroll = true;
        scrollTarget = scrollRightX;
        scrollRemain = (int) (scrollTarget - scrollLeftX);
        bScrollDir = true;
    }

    public void stopScroll() {
        bStartScroll = false;
    }

    /**
     * Eases the scroll by moving half the remaining distance each frame, in integer division: from
     * 800 the steps are 400, 200, 100 and so on. Once the step rounds to 0, the position snaps to
     * -scrollTarget and scrolling stops.
     */
    public void updateScroll() {
        if (!bStartScroll) return;

        // 남은 거리의 절반씩 이동
        int speed = scrollRemain / 2;
        scrollRemain = (scrollRemain - speed);
        if (speed == 0) {
            setVirtualPositionX(-scrollTarget);
            stopScroll();
        } else
            setVirtualPositionX(checkVirtualX(virtualX - speed));
    }

    /**
     * Leaves the zoomed-out view: the scale goes back to 1 around the pivot and the camera returns
     * to the left bound. checkFirstOurPos may then start a scroll right at once.
     */
    public void zoomIn() {
        bZoom = false;
        setScale(1, centerX, zoomPivotY * Define.scaleY);
        setVirtualPositionX(-scrollLeftX);
        bScrollDir = false;
        checkFirstOurPos();
    }

    /**
     * Ignored while a scroll is running, so scale and scroll never animate together; otherwise it
     * resets x to 0 and scales by zoomOutScale.
     */
    public void zoomOut() {
        if (bStartScroll) return;
        bZoom = true;
        setVirtualPositionX(0);
        setScale(zoomOutScale, centerX, zoomPivotY * Define.scaleY);
    }

    /**
     * Runs on each check(). When the front unit's right edge reaches the centre marker, it scrolls
     * right once; when the unit falls back behind the marker, or ourList is empty, it scrolls back
     * left. Nothing happens while zoomed out.
     */
    public void checkFirstOurPos() {
        if (bZoom) return;

        Char firstOur = getFirstOur(null);
        if (firstOur != null) {
            if (centerVertical.virtualX <= firstOur.virtualRight) {
                if (!bScrollDir)
                    scrollRight();
            } else if (bScrollDir)
                scrollLeft();
        } else if (bScrollDir) {
            scrollLeft();
        }
    }

    public void addOur(Char char1) {
        charList.add(char1);
        ourList.add(char1);
    }

    public void addYour(Char char1) {
        charList.add(char1);
        yourList.add(char1);
    }


    /**
     * Finds the enemy one of our units should face: the entry with the smallest clashX among
     * towers and living non-cow enemies. The search starts from yourList.get(0), so when nothing
     * qualifies, that first entry is returned even if it is dead. Outside boss and cloud garden
     * fields, char1 must not be null, since its filename is read.
     */
    public Char getFirstYour(Char char1) {
        if (yourList.isEmpty()) return null;
        Char temp = yourList.get(0);

        if (FieldMenu.isBoss() || FieldMenu.isCloudGarden() || !CharManager.isCow(char1.design.filename)) {
            float minX = temp.clashX;
            for (int i = 0; i < yourList.size(); i++) {
                Char target = yourList.get(i);
                if (target.isTower() || (!target.isDead() && !CharManager.isCow(target.design.filename))) {
                    if (target.clashX < minX) {
                        minX = target.clashX;
                        temp = target;
                    }
                }
            }
            return temp;
        } else {
            // A cow seeker targets only the enemy tower, and only while its fireCnt is 0 or less;
            // otherwise it gets no target.
            if (char1.fireCnt <= 0) return yourTower;
            return null;
        }
    }

    /**
     * Mirror of getFirstYour for enemies: it picks the entry of ours with the largest clashX.
     * Giant and cow enemies aim straight at our tower, or at nothing while fireCnt is positive. A
     * null argument, as passed from checkFirstOurPos, always uses the search.
     */
    public Char getFirstOur(Char your) {
        if (ourList.isEmpty()) return null;
        Char temp = ourList.get(0);
        if (your != null && (CharManager.isGiant(your.design) || CharManager.isCow(your.filename))) {
            if (your.fireCnt <= 0) return ourTower;
            return null;
        } else {
            float maxX = temp.clashX;
            for (int i = 0; i < ourList.size(); i++) {
                Char target = ourList.get(i);
                if (target.isTower() || (!target.isDead() && !CharManager.isCow(target.design.filename))) {
                    if (maxX < target.clashX) {
                        maxX = target.clashX;
                        temp = target;
                    }
                }
            }
            return temp;
        }
    }

    /**
     * Moves every non-tower unit of ours to the same x.
     */
    public void setOurPositionX(float x) {
        for (int i = 0; i < ourList.size(); i++) {
            Char our = ourList.get(i);
            if (our.isTower()) continue;
            our.setVirtualPositionX(x);
        }
    }

    /**
     * Halves the current hp of every non-tower unit on both sides, using the extended beaten
     * signature.
     */
    public void beatenAll() {
        for (int i = 0; i < charList.size(); i++) {
            Char char1 = charList.get(i);
            if (char1.isTower()) continue;

            char1.beaten(char1.curHp / 2, true, false, false, null, false);
        }
    }

    /**
     * Short form that marks the hit as final.
     */
    public void beatenAll(ArrayList<Char> charList, long ap, boolean isMissile, boolean isSplash, Weapon weapon) {
        beatenAll(charList, ap, isMissile, isSplash, true, weapon);
    }

    /**
     * Deals ap to every non-tower, non-cow entry of the given list and passes the flags on to
     * beaten.
     */
    public void beatenAll(ArrayList<Char> charList, long ap, boolean isMissile, boolean isSplash, boolean isFinal, Weapon weapon) {
        for (int i = 0; i < charList.size(); i++) {
            Char char1 = charList.get(i);
            if (char1.isTower()) continue;
            if (CharManager.isCow(char1.design.filename)) continue;

            char1.beaten(ap, isSplash, isMissile, isFinal, weapon, true);
        }
    }

    /**
     * Damage for weapons that pass through: every living non-cow unit on the target's side that
     * the weapon's clash x has reached is hit. That means enemies with clashX at or below it, and
     * our units at or above it. Shielded enemies are spared; our units are not checked for
     * shields.
     */
    public void beatenSplashThrough(Weapon weapon, Char char1, boolean backMotion) {
        float weaponX = weapon.clashX;
        ArrayList<Char> charList;
        if (char1.isYour() || char1.isYourTower())
            charList = yourList;
        else
            charList = ourList;

        for (int i = 0; i < charList.size(); i++) {
            Char target = charList.get(i);
            if (target.isDead() || CharManager.isCow(target.design.filename)) continue;
            long ap = weapon.character.ap;

            // A tower that is not the weapon's target is skipped when
            // Define.bBeatenSplashThroughTower is off, or when it is our tower in stage, hard or
            // dungeon mode. Damage to the enemy tower goes through checkTowerReduceAp.
            if (target.isTower()) {
                if (weapon.target != target) {
                    if (!Define.bBeatenSplashThroughTower || target.isOurTower() && (FieldMenu.isStage() || FieldMenu.isHard() || FieldMenu.isDungeon())) {
                        continue;
                    }
                }
                if (target.isYourTower()) {
                    ap = checkTowerReduceAp(weapon, ap);
                }
            }

            if (charList == yourList && target.clashX <= weaponX) {
                if (!isProtect(target, weapon)) {
                    if (weapon.design.pushBackTargets) checkPushBackTargets(weapon, target);
                    beatenChar(weapon, ap, target, backMotion);
                }
            } else if (charList == ourList && weaponX <= target.clashX) {
                if (weapon.design.pushBackTargets) checkPushBackTargets(weapon, target);
                beatenChar(weapon, ap, target, backMotion);
            }
        }
    }

    /**
     * Rolls 1 to 100 and pushes char1 back when the roll is at most pushBackProb, so a prob of 30
     * pushes about 30% of the time. Nothing is pushed when the weapon's target is a giant or boss,
     * or when dispel protects an enemy target outside cloud garden and boss fields.
     */
    public void checkPushBackTargets(Weapon weapon, Char char1) {
        if (CharManager.isGiant(weapon.target.design) ||
                CharManager.isBoss(weapon.target.design)) return;
        int percent = UtilFunc.getRandom(1, 100);
        boolean push = true;
        if (percent > weapon.design.pushBackProb)
            push = false;
        if (fieldMenu.bDispel && !FieldMenu.isCloudGarden() && !FieldMenu.isBoss() && weapon.target.isYour())
            push = false;

        if (push && weapon.design.pushBackTargets) {
            pushBackOne(char1);
        }
    }

    /**
     * True when at least one wall is not dead; wallList must have been allocated by createTower.
     */
    public boolean isWallAlive() {
        boolean alive = false;
        for (int i = 0; i < wallList.size(); i++) {
            if (!wallList.get(i).isDead())
                alive = true;
        }
        return alive;
    }

    /**
     * True when any protecting group reports a living member standing in front of char1.
     */
    public boolean isProtect(Char char1, Weapon weapon) {
        for (int i = 0; i < protectList.size(); i++) {
            ArrayList<Your> protects = protectList.get(i);
            if (isProtectObject(char1, weapon, protects)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any living member other than char1 whose clashX is at or below char1's shields it. The enemy
     * tower is the exception: tower missiles and weapons fired by cows reach it regardless. An
     * empty group shields nothing.
     */
    public boolean isProtectObject(Char char1, Weapon weapon, ArrayList<Your> charList) {
        boolean keepProtector = false;
        for (int i = 0; i < charList.size(); i++) {
            Your your = charList.get(i);
            if (your.isDead()) continue;
            if (your == char1) continue;
            if (your.clashX <= char1.clashX) {
                if (char1.isYourTower()) {
                    if (weapon instanceof TowerMissile || CharManager.isCow(weapon.character.design.filename)) {
                    } else {
                        keepProtector = true;
                    }
                } else {
                    keepProtector = true;
                }
            }
        }
        return keepProtector;
    }

    /**
     * True only in stage and hard modes, for a character listed in Define.noAttackGoldenManList,
     * on a stage number within the inclusive noAttackGoldenManStageMin to Max range; callers drop
     * the hit when it holds.
     */
    public boolean isNoAttackGoldenMan(String filename) {
        boolean bNoAttackGoldenMan = false;
        if (FieldMenu.isStage() || FieldMenu.isHard()) {
            if (Define.noAttackGoldenManList.contains(filename))
                if (Define.noAttackGoldenManStageMin <= stageDesign.stageNum && stageDesign.stageNum <= Define.noAttackGoldenManStageMax)
                    bNoAttackGoldenMan = true;
        }
        return bNoAttackGoldenMan;
    }

    /**
     * Area damage centred on the struck unit's clash point: range 200 at clashX 1000 covers 900 to
     * 1100 inclusive. Only living non-cow units on the struck unit's side are considered, and
     * enemies still respect shields.
     */
    public void beatenSplash(Weapon weapon, Char char1, boolean backMotion) {
        int range = weapon.design.range;
        float rangeStartX = char1.clashX - (range / 2);
        float rangeEndX = char1.clashX + (range / 2);

        ArrayList<Char> charList;
        if (char1.isYour() || char1.isYourTower())
            charList = yourList;
        else
            charList = ourList;


        for (int i = 0; i < charList.size(); i++) {
            Char target = charList.get(i);
            if (target.isDead()) continue;
            if (CharManager.isCow(target.design.filename)) continue;

            long ap = weapon.character.ap;

            // Tower rules. A tower missile's damage is capped by getMissileAp. A tower merely
            // inside the area is skipped when tower splash is off, for golden-man characters, or
            // when it is our tower in stage modes. The targeted tower is skipped only for
            // golden-man characters.
            if (target.isTower()) {
                if (weapon instanceof TowerMissile)
                    ap = getMissileAp(target, weapon);
                else if (weapon.target != target) {
                    if (!Define.bBeatenSplashTower || isNoAttackGoldenMan(weapon.character.filename)) {
                        continue;
                    }
                    if (target.isOurTower() && (FieldMenu.isStage() || FieldMenu.isHard() || FieldMenu.isDungeon()))
                        continue;
                } else if (isNoAttackGoldenMan(weapon.character.filename)) {
                    continue;
                }

                if (target.isYourTower()) {
                    ap = checkTowerReduceAp(weapon, ap);
                }
            } else if (CharManager.hasCurHpDamageAbility(weapon.character.design) && !fieldMenu.bDispel && !CharManager.isGiant(target.design) && !CharManager.isBoss(target.design)) {
                ap = getCurHpAp(weapon, target);
            }
            if (rangeStartX <= target.clashX && target.clashX <= rangeEndX) {
                if (charList == yourList) {
                    if (!isProtect(target, weapon)) {
                        beatenChar(weapon, ap, target, backMotion);
                    }
                } else {
                    beatenChar(weapon, ap, target, backMotion);
                }
            }
        }
    }

    /**
     * Final hit for one target. Move-immune designs ignore everything but tower missiles while
     * moving, and cloud garden bosses adjust the damage by character family. A grasp ability
     * multiplies the damage by echo8DamageIncrease with probability graspAbilityProb, except on
     * giants.
     */
    public void beatenChar(Weapon weapon, long ap, Char target, boolean backMotion) {
        if (CharManager.isMoveNoBeatenChar(target.design.filename) && target.isMove() && !(weapon instanceof TowerMissile)) {
            return;
        }
        if (CharManager.isCloudGardenBoss(target.design)) {
            ap = checkDamageCloudGardenBoss(weapon, ap);
        }
        if (CharManager.hasGraspAbility(weapon.character.design) && !CharManager.isGiant(target.design)) {
            if (checkGraspAbility(weapon.character.design.graspAbilityProb)) {
                ap = weapon.character.design.echo8DamageIncrease * ap;
            }
        }
        target.beaten(ap, backMotion, weapon);
    }

    /**
     * Reads two lists of two-digit family codes from fieldMenu.preParam; each code from 01 to 12
     * is tested with a CharManager check on the firing character's filename. A match in the
     * increase list raises ap by Define.cloudGardenApIncreasePercent; otherwise a match in the
     * decrease list lowers it by the same percent. With 20, ap 1000 becomes 1200 or 800.
     */
    public long checkDamageCloudGardenBoss(Weapon weapon, long ap) {
        ArrayList<String> increaseApCharList = (ArrayList<String>) fieldMenu.preParam.get("increaseApCharList");
        ArrayList<String> decreaseApCharList = (ArrayList<String>) fieldMenu.preParam.get("decreaseApCharList");
        boolean increase = false;
        boolean decrease = false;
        if (increaseApCharList != null && !increaseApCharList.isEmpty()) {
            for (int i = 0; i < increaseApCharList.size(); i++) {
                switch (increaseApCharList.get(i)) {
                    case "01":
                        if (CharManager.isAce(weapon.character.filename))
                            increase = true;
                        break;
                    case "02":
                        if (CharManager.isEcho(weapon.character.filename))
                            increase = true;
                        break;
                    case "03":
                        if (CharManager.isSmartie(weapon.character.filename))
                            increase = true;
                        break;
                    case "04":
                        if (CharManager.isKhan(weapon.character.filename))
                            increase = true;
                        break;
                    case "05":
                        if (CharManager.isLucy(weapon.character.filename))
                            increase = true;
                        break;
                    case "06":
                        if (CharManager.isBeBee(weapon.character.filename))
                            increase = true;
                        break;
                    case "07":
                        if (CharManager.isRuby(weapon.character.filename))
                            increase = true;
                        break;
                    case "08":
                        if (CharManager.isGoldMan(weapon.character.filename))
                            increase = true;
                        break;
                    case "09":
                        if (CharManager.isGingerMan(weapon.character.filename))
                            increase = true;
                        break;
                    case "10":
                        if (CharManager.isBensi(weapon.character.filename))
                            increase = true;
                        break;
                    case "11":
                        if (CharManager.isJey(weapon.character.filename))
                            increase = true;
                        break;
                    case "12":
                        if (CharManager.isCow(weapon.character.filename))
                            increase = true;
                        break;
                    default:
                        increase = false;
                        break;
                }
            }
        }
        if (decreaseApCharList != null && !decreaseApCharList.isEmpty()) {
            for (int i = 0; i < decreaseApCharList.size(); i++) {
                switch (decreaseApCharList.get(i)) {
                    case "01":
                        if (CharManager.isAce(weapon.character.filename))
                            decrease = true;
                        break;
                    case "02":
                        if (CharManager.isEcho(weapon.character.filename))
                            decrease = true;
                        break;
                    case "03":
                        if (CharManager.isSmartie(weapon.character.filename))
                            decrease = true;
                        break;
                    case "04":
                        if (CharManager.isKhan(weapon.character.filename))
                            decrease = true;
                        break;
                    case "05":
                        if (CharManager.isLucy(weapon.character.filename))
                            decrease = true;
                        break;
                    case "06":
                        if (CharManager.isBeBee(weapon.character.filename))
                            decrease = true;
                        break;
                    case "07":
                        if (CharManager.isRuby(weapon.character.filename))
                            decrease = true;
                        break;
                    case "08":
                        if (CharManager.isGoldMan(weapon.character.filename))
                            decrease = true;
                        break;
                    case "09":
                        if (CharManager.isGingerMan(weapon.character.filename))
                            decrease = true;
                        break;
                    case "10":
                        if (CharManager.isBensi(weapon.character.filename))
                            decrease = true;
                        break;
                    case "11":
                        if (CharManager.isJey(weapon.character.filename))
                            decrease = true;
                        break;
                    case "12":
                        if (CharManager.isCow(weapon.character.filename))
                            decrease = true;
                        break;
                    default:
                        decrease = false;
                        break;
                }
            }
        }
        // Increase wins when both lists match; the factor is computed in float.
        float retAp = ap;
        if (increase) {
            retAp *= (100 + Define.cloudGardenApIncreasePercent) / (float) 100;
        } else if (decrease) {
            retAp *= (100 - Define.cloudGardenApIncreasePercent) / (float) 100;
        }
        return (int) retAp;
    }

    /**
     * Damage equal to a fraction of the target's current hp, but never below the firing
     * character's ap. The divisor is 100 / curHpDamageProb in integer arithmetic: prob 20 gives 5,
     * so a target at 4000 hp takes 800, while prob 30 gives 3, a third. curHpDamageProb must lie
     * between 1 and 100 for the divisor to be non-zero.
     */
    public long getCurHpAp(Weapon weapon, Char target) {
        long apPercent = 100 / weapon.character.design.curHpDamageProb;
        return Math.max(target.curHp / apPercent, weapon.character.ap);
    }

    /**
     * Pushes one unit to its limitX and plays the beaten motion. Towers, khan-base units, cows and
     * ability-immune designs stay put. A khan-base ally_68 that is attacking, or an ally_85 that
     * is attacking or waiting, also holds its ground unless dispelled.
     */
    public void pushBackOne(Char char1) {
        boolean open = CharManager.isKhanBaseAbility(char1.design)
                && !fieldMenu.bDispel
                && ((char1.design.filename.equals("ally_68") && char1.curState == Char.CHAR_STATE_ATTACK)
                || (char1.design.filename.equals("ally_85")) && (char1.curState == Char.CHAR_STATE_ATTACK ||
                char1.curState == Char.CHAR_STATE_WAIT));

        boolean pushBack = !open
                && !char1.isTower()
                && !CharManager.isKhanBaseAbility(char1.design)
                && !CharManager.isCow(char1.design.filename)
                && !CharManager.hasAbilityNotApply(char1.design);

        if (pushBack) {
            char1.setPushBackX(char1.limitX);
            char1.setMotion(Char.CHAR_STATE_BEATEN);
        }
    }

    /**
     * Pushes back the whole side of the weapon's target. If any unit there is a khan-base ally_68
     * attacking, or an ally_85 attacking or waiting, while not dispelled, the entire side is
     * spared. Otherwise every unit except towers, khan-base units, cows and ability-immune designs
     * is pushed.
     */
    public void pushBackAll(Weapon weapon) {
        ArrayList<Char> charList;
        if (weapon.target.isYour() || weapon.target.isYourTower())
            charList = yourList;
        else
            charList = ourList;
        boolean open = false;
        for (int i = 0; i < charList.size(); i++) {
            Char char1 = charList.get(i);
            if (CharManager.isKhanBaseAbility(char1.design) && !fieldMenu.bDispel &&
                    ((char1.design.filename.equals("ally_68") && char1.curState == Char.CHAR_STATE_ATTACK)
                            || (char1.design.filename.equals("ally_85")) && (char1.curState == Char.CHAR_STATE_ATTACK
                            || char1.curState == Char.CHAR_STATE_WAIT))) {
                open = true;
                break;
            }
        }
        if (!open) {
            for (int i = 0; i < charList.size(); i++) {
                Char char1 = charList.get(i);
                if (char1.isTower()) continue;
                if (CharManager.isKhanBaseAbility(char1.design)) continue;
                if (CharManager.isCow(char1.design.filename)) continue;
                if (CharManager.hasAbilityNotApply(char1.design)) continue;
                char1.setPushBackX(char1.limitX);
                char1.setMotion(Char.CHAR_STATE_BEATEN);
            }
        }
    }

    /**
     * Tower missile damage that leaves the target at 1 hp instead of destroying it: curHp 500
     * against ap 800 gives 499. In the older missile mode this applies to every target. Otherwise
     * it applies to the enemy tower in stage, hard and dungeon modes and to every target in PvP,
     * while our tower in stage modes takes full damage.
     */
    public long getMissileAp(Char target, Weapon weapon) {
        long ap = weapon.character.ap;

        if (Define.towerMissileOld) {
            //이전 미사일
            if (target.curHp - weapon.character.ap > 0) {
                return ap;
            } else {
                ap = target.curHp - 1;
            }
        } else {
            if (FieldMenu.isStage() || FieldMenu.isHard() || FieldMenu.isDungeon()) {
                if (target.isOurTower()) {
                } else if (target.isYourTower()) {
                    if (target.curHp - weapon.character.ap > 0) {
                    } else {
                        ap = target.curHp - 1;
                    }
                }
            } else if (FieldMenu.isPVP()) {
                if (target.curHp - weapon.character.ap > 0) {
                } else {
                    ap = target.curHp - 1;
                }
            }
        }
        return ap;
    }

    /**
     * A unit counts as dead once removeChar has taken it out of charList.
     */
    public boolean isDead(Char char1) {
        return !charList.contains(char1);
    }

    /**
     * Per-frame step: units, spawning, weapons, effects and meteors first, then scrolling, then
     * every frame-counted timer.
     */
    @Override
    public void update() {
        updateChar();
        updateEnemy();
        updateWeapon();
        updateEffect();
        updateMeteor();
        updateMeteorYour();
        updateScroll();
        updateStopOurTime();
        updateStopYourTime();
        updateIncreaseDamageOurTime();
        updateIncreaseDamageYourTime();
        updateInvincibleOurTime();
        updateInvincibleYourTime();
        updateHasteOurTime();
        updateHasteYourTime();
        updateBurnDamage();
        updateGoldWind();
        updateGoldWindStopOurTime();
    }

    /**
     * Advances our side's freeze. When the counter reaches its end, the reset is queued as an Act
     * on fieldMenu instead of being done inside the update loop, so the freeze lasts until that
     * event runs.
     */
    public void updateStopOurTime() {
        if (!bStopOur) return;
        ++stopOurTimeCur;

        if (stopOurTimeCur >= stopOurTimeEnd) {
            Act act = new Act(fieldMenu) {
                @Override
                public void run() {
                    super.run();
                    stopOurTimeCur = 0;
                    stopOurTimeEnd = 0;
                    bStopOur = false;
                }
            };
            fieldMenu.addEvent(act);
        }
    }

    /**
     * Enemy-side counterpart of updateStopOurTime.
     */
    public void updateStopYourTime() {
        if (!bStopYour) return;
        ++stopYourTimeCur;

        if (stopYourTimeCur >= stopYourTimeEnd) {
            Act act = new Act(fieldMenu) {
                @Override
                public void run() {
                    super.run();

                    stopYourTimeCur = 0;
                    stopYourTimeEnd = 0;
                    bStopYour = false;
                }
            };
            fieldMenu.addEvent(act);
        }
    }

    /**
     * Rebuilds the pool of eight meteors from meteorPos and empties meteorList. It is called at
     * init and after each volley, so every volley uses fresh meteors.
     */
    public void createMeteor() {
        meteorDesign = Define.weaponMap.get("meteor");
        readyMeteorList = new ArrayList<>();
        meteorList = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Meteor meteor = new Meteor(meteorDesign, meteorPos[i][0] - 100, meteorPos[i][1],
                    (int) meteorPos[i][2], this);
            readyMeteorList.add(meteor);
        }
    }

    /**
     * Same pool for the enemy side, with each meteor mirrored.
     */
    public void createMeteorYour() {
        meteorDesign = Define.weaponMap.get("meteor");
        readyMeteorYourList = new ArrayList<>();
        meteorYourList = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Meteor meteor = new Meteor(meteorDesign, meteorPos[i][0] - 100, meteorPos[i][1],
                    (int) meteorPos[i][2], this);
            meteor.setSymmetry(true);
            readyMeteorYourList.add(meteor);
        }
    }

    /**
     * Starts our volley from frame 0. It reports meteorAp to the quest handler as the METEOR_FIRE
     * value, on a thread from the server controller that reads the value back from the runnable's
     * tag.
     */
    public void meteorStrike(long meteorAp) {
        bStartMeteor = true;
        meteorFrame = 0;
        MyRunnable runnable = new MyRunnable() {
            @Override
            public void run() {
                super.run();
                long achievementsValue = 0;
                if (hasTag("achievementsValue")) {
                    achievementsValue = (long) getTag("achievementsValue");
                }
                Field.this.mainController.questHandler.checkArrive(achievementsValue, QuestHandler.QUEST_NUM.METEOR_FIRE);
            }
        };
        mainController.serverController.startThread(runnable);

        runnable.putTag("achievementsValue", meteorAp);
    }

    /**
     * Called once all meteors of the volley are gone: it deals fieldMenu.meteorAp as non-final
     * splash damage to every non-tower, non-cow enemy and refills the pool.
     */
    public void meteorFinish() {
        bStartMeteor = false;
        beatenAll(yourList, fieldMenu.meteorAp, false, true, false, null);
        createMeteor();
    }

    /**
     * Launches each pooled meteor on the frame whose count equals its delayFrame, then advances
     * the count; launched meteors stay in the ready list until updateMeteor removes them.
     */
    public void updateMeteorStart() {
        if (!bStartMeteor) return;
        for (int i = 0; i < readyMeteorList.size(); i++) {
            Meteor meteor = readyMeteorList.get(i);
            if (meteor.delayFrame == meteorFrame) {
                addMeteor(meteor);
            }
        }
        meteorFrame++;
    }

    public void addMeteor(Meteor meteor) {
        meteorList.add(meteor);
        addView(meteor);
    }

    /**
     * Removing launched meteors from the ready list here is what lets checkMeteor see that list
     * empty once the last meteor has launched.
     */
    public void updateMeteor() {
        updateMeteorStart();
        for (int i = 0; i < meteorList.size(); i++) {
            Meteor meteor = meteorList.get(i);
            readyMeteorList.remove(meteor);
            meteor.update();
        }
    }

    /**
     * Starts the enemy volley from frame 0, without a quest report.
     */
    public void meteorYourStrike() {
        bStartMeteorYour = true;
        meteorFrameYour = 0;
    }

    /**
     * Damage for the enemy volley depends on mode: the opponent's meteorApYour in PvP, the stage's
     * meteorDamage in stage mode, and none otherwise.
     */
    public void meteorYourFinish() {
        bStartMeteorYour = false;
        if (FieldMenu.isPVP())
            beatenAll(ourList, fieldMenu.meteorApYour, false, true, false, null);
        else if (FieldMenu.isStage())
            beatenAll(ourList, stageDesign.meteorDamage, false, true, false, null);
        createMeteorYour();
    }

    public void updateMeteorYourStart() {
        if (!bStartMeteorYour) return;
        for (int i = 0; i < readyMeteorYourList.size(); i++) {
            Meteor meteor = readyMeteorYourList.get(i);

            if (meteor.delayFrame == meteorFrameYour) {
                addMeteorYour(meteor);
            }
        }
        meteorFrameYour++;
    }

    public void addMeteorYour(Meteor meteor) {
        meteorYourList.add(meteor);
        addView(meteor);
    }

    public void updateMeteorYour() {
        updateMeteorYourStart();
        for (int i = 0; i < meteorYourList.size(); i++) {
            Meteor meteor = meteorYourList.get(i);
            readyMeteorYourList.remove(meteor);
            meteor.update();
        }
    }

    /**
     * Updates units unless the guide controller holds them. Gold wind crystal views are destroyed
     * once the gold wind freeze ends. Ordinary units skip update while their side is frozen or
     * while encased, unless they are dead; giants, bosses, immune designs, towers and cows always
     * update. mustUpdate runs for every unit.
     */
    public void updateChar() {
        if (!fieldMenu.guideController.bUpdateChar) return;
        for (int i = 0; i < charList.size(); i++) {
            Char char1 = charList.get(i);

            if(!goldWindStop){
                if(char1.goldWindCrystalImageView != null) {
                    char1.goldWindCrystalImageView.destroy();
                    char1.goldWindCrystalImageView = null;
                }
            }

            char1.mustUpdate();

            if (!CharManager.isGiant(char1.design)
                    && !CharManager.isBoss(char1.design)
                    && !CharManager.hasAbilityNotApply(char1.design)
                    && !(char1 instanceof Tower)
                    && !(CharManager.isCow(char1.filename))
                    ) {

                if ((char1.isYour() ? !bStopYour || char1.isDead() : !bStopOur || char1.isDead())
                        && (char1.goldWindCrystalImageView == null || char1.isDead() || char1.isYourTower())) {
                    char1.update();
                }
            } else
                char1.update();
        }
    }

    /**
     * Spawning stops once the game has ended or while the guide disables it; enemyCreator must
     * have been set by setMode.
     */
    public void updateEnemy() {
        if (gameEnd) return;
        if (!fieldMenu.guideController.bUpdateEnemyCreator) return;
        enemyCreator.update();
    }

    /**
     * Chooses the enemy design index: random from the stage design in dungeon and other modes, the
     * preParam bossNum on boss fields, and CLOUD_DUNGEON_BOSS_NUM on cloud garden fields.
     */
    public int getRandYour() {
        int randYour = -1;
        if (FieldMenu.isDungeon()) {
            randYour = this.stageDesign.getRandChar();
        } else if (FieldMenu.isBoss()) {
            randYour = (int) fieldMenu.preParam.get("bossNum");
        } else if (FieldMenu.isCloudGarden()) {
            randYour = CLOUD_DUNGEON_BOSS_NUM;
        } else {
            randYour = this.stageDesign.getRandChar();
        }
        return randYour;
    }

    /**
     * Weapons of a frozen side pause with their owners; weapons of towers, cows and immune designs
     * keep moving.
     */
    public void updateWeapon() {
        for (int i = 0; i < weaponList.size(); i++) {
            Weapon weapon = weaponList.get(i);
            //멈춘 상태에서는 업데이트안함.
            if (CharManager.hasAbilityNotApply(weapon.character.design)
                    || weapon.character instanceof Tower
                    || CharManager.isCow(weapon.character.filename)
                    || (weapon.character.isYour() ? !bStopYour : !bStopOur)) {
                weapon.update();
            }
        }
    }

    public void updateEffect() {
        effectController.updateEffect();
    }

    /**
     * Effects are drawn after the field's own children, on top of them, with matrixMVP08.
     */
    @Override
    public boolean draw(float[] parentMatrix) {
        boolean bDraw = super.draw(parentMatrix);
        drawEffect(matrixMVP08);
        return bDraw;
    }

    public void drawEffect(float[] parentMatrix) {
        effectController.draw(parentMatrix);
    }

    /**
     * Post-update pass: unit checks, retiring finished weapons and meteors, camera direction and
     * gold wind cleanup.
     */
    @Override
    public void check() {
        for (int i = 0; i < charList.size(); i++) {
            charList.get(i).check();
        }
        checkWeapon();
        checkEffect();
        checkMeteor();
        checkMeteorYour();
        checkFirstOurPos();
        checkGoldWind();
    }

    /**
     * Gold-man freeze on enemies from one of our weapons. The first hit sets the length from
     * CalDefine.getGoldStopFrame at the owner's max level, and hits while frozen add a quarter of
     * that. The length is capped at goldManStopLimit seconds: with TARGET_FPS_CHAR 30 and a limit
     * of 5, at most 150 frames. The cast requires the weapon's owner to be one of ours.
     */
    public void stopYourTime(Weapon weapon) {
        if (WeaponDesign.hasStopTime(weapon.design)) {
            Our our = (Our) weapon.character;
            if (bStopYour) {
                stopYourTimeEnd += CalDefine.getGoldStopFrame(our.charData.getMaxLvl()) / 4;
            } else {
                stopYourTimeEnd = CalDefine.getGoldStopFrame(our.charData.getMaxLvl());
                stopYourTimeCur = 0;
            }
        }
        //goldManStopLimit초 이상 지속되지 않도록.
        if (stopYourTimeEnd / Define.TARGET_FPS_CHAR >= Define.goldManStopLimit) {
            stopYourTimeEnd = Define.TARGET_FPS_CHAR * Define.goldManStopLimit;
        }

        bStopYour = true;
    }

    /**
     * Same freeze for our side from an enemy weapon; the owner must be a Your.
     */
    public void stopOurTime(Weapon weapon) {
        if (WeaponDesign.hasStopTime(weapon.design)) {
            Your your = (Your) weapon.character;
            if (bStopOur) {
                stopOurTimeEnd += CalDefine.getGoldStopFrame(your.charData.getMaxLvl()) / 4;
            } else {
                stopOurTimeEnd = CalDefine.getGoldStopFrame(your.charData.getMaxLvl());
                stopOurTimeCur = 0;
            }
        }
        //goldManStopLimit초 이상 지속되지 않도록.
        if (stopOurTimeEnd / Define.TARGET_FPS_CHAR >= Define.goldManStopLimit) {
            stopOurTimeEnd = Define.TARGET_FPS_CHAR * Define.goldManStopLimit;
        }
        bStopOur = true;
    }


    public void stopGame() {
        stopGame(false);
    }

    /**
     * Ends the match: sets gameEnd, which halts spawning, burn and gold wind, and puts every
     * non-tower unit into waiting. On boss fields a retreating boss plays its beaten motion
     * instead.
     */
    public void stopGame(boolean isBossRetreat) {
        gameEnd = true;

        for (int i = 0; i < ourList.size(); i++) {
            Char char1 = ourList.get(i);
            if (char1.isTower()) continue;

            char1.setMotion(Char.CHAR_STATE_WAIT);
        }

        for (int i = 0; i < yourList.size(); i++) {
            Char char1 = yourList.get(i);
            if (char1.isTower()) continue;

            if (FieldMenu.isBoss() && CharManager.isBoss(yourList.get(i).design)) {
                if (isBossRetreat) char1.setMotion(Char.CHAR_STATE_BEATEN);
                else
                    char1.setMotion(Char.CHAR_STATE_WAIT);
            } else {
                char1.setMotion(Char.CHAR_STATE_WAIT);
            }
        }
    }

    /**
     * Collects finished meteors first and retires them afterwards, so the list is not changed
     * while it is being scanned. When nothing is ready or flying, the volley is finished; between
     * volleys the ready list holds eight meteors, so this does not fire then.
     */
    public void checkMeteor() {
        //MeteorList
        ArrayList<Meteor> removeList = new ArrayList<>();
        for (int i = 0; i < meteorList.size(); i++) {
            Meteor meteor = meteorList.get(i);
            if (meteor.frameFinish)
                removeList.add(meteor);
        }
        //Finish
        for (int i = 0; i < removeList.size(); i++) {
            Meteor meteor = removeList.get(i);
            meteor.onFinish();
            removeMeteor(meteor);
        }
        meteorList.removeAll(removeList);

        if (readyMeteorList.isEmpty() && meteorList.isEmpty()) {
            meteorFinish();
        }
    }

    /**
     * Same bookkeeping for the enemy volley.
     */
    public void checkMeteorYour() {
        //MeteorYourList
        ArrayList<Meteor> removeList = new ArrayList<>();
        for (int i = 0; i < meteorYourList.size(); i++) {
            Meteor meteor = meteorYourList.get(i);
            if (meteor.frameFinish)
                removeList.add(meteor);
        }
        //Finish
        for (int i = 0; i < removeList.size(); i++) {
            Meteor meteor = removeList.get(i);
            meteor.onFinish();
            removeMeteor(meteor);
        }
        meteorYourList.removeAll(removeList);

        if (readyMeteorYourList.isEmpty() && meteorYourList.isEmpty()) {
            meteorYourFinish();
        }
    }

    public void checkEffect() {
        effectController.checkEffect();
    }

    /**
     * Finished weapons are gathered first and finished afterwards, so weaponList is not changed
     * while it is being scanned.
     */
    public void checkWeapon() {
        ArrayList<Weapon> removeList = new ArrayList<>();

        for (int i = 0; i < weaponList.size(); i++) {
            Weapon weapon = weaponList.get(i);
            if (weapon.frameFinish) {
                removeList.add(weapon);
            }
        }
        //Finish
        for (int i = 0; i < removeList.size(); i++) {
            Weapon weapon = removeList.get(i);
            weapon.onFinish();
            removeWeapon(weapon);
        }
        weaponList.removeAll(removeList);
    }

    /**
     * Count of ordinary units: ourList minus one for our tower and minus each special character,
     * floored at 0. A tower, three normal units and one special give 5 - 1 - 1 = 3.
     */
    public void setOurCnt() {
        int cnt = ourList.size() - 1;
        for (int i = 0; i < ourList.size(); i++) {
            if (ourList.get(i).design.isSpecialChar)
                cnt--;
        }
        if (cnt < 0)
            cnt = 0;

        fieldMenu.fieldController.setCnt(cnt);
    }

    /**
     * Removes a unit from both lists and the view tree and destroys it. Losing one of ours updates
     * the count and the kill tally. An enemy's death scores design.num * 10 in ranking, counts a
     * kill in PvP, or counts a dungeon enemy.
     */
    public void removeChar(Char char1) {
        charList.remove(char1);

        if (char1 instanceof Our) {
            ourList.remove(char1);
            setOurCnt();
            fieldMenu.countKill(false);
        } else {
            yourList.remove(char1);
            if (FieldMenu.isRanking()) {
                fieldMenu.setScore(char1.design.num * 10);
            } else if (FieldMenu.isPVP()) {
                fieldMenu.countKill(true);
            } else if (!FieldMenu.isStage() && FieldMenu.isDungeon()) {
                fieldMenu.countDungeonEnemy();
            }
        }

        removeView(char1);
        char1.destroy();
    }

    public void removeGoldWind(GoldWind goldWind) {
        goldWindList.remove(goldWind);
        removeView(goldWind);
    }

    public void removeMeteor(Meteor meteor) {
        meteorList.remove(meteor);
        removeView(meteor);
    }

    /**
     * Removing a weapon also shows boss_2 again on boss fields, after startWeapon hid it.
     */
    public void removeWeapon(Weapon weapon) {
        weaponList.remove(weapon);
        removeView(weapon);

        setBossVisible(weapon);
    }

    public void setBossVisible(Weapon weapon) {
        if (FieldMenu.isBoss() && CharManager.isBoss(weapon.character.design)) {
            if (weapon.character.design.filename.equals("boss_2"))
                weapon.character.setVisible(true);
        }
    }

    public void setBossInvisible(Weapon weapon) {
        if (FieldMenu.isBoss() && CharManager.isBoss(weapon.character.design)) {
            if (weapon.character.design.filename.equals("boss_2"))
                weapon.character.setVisible(false);
        }
    }

    /**
     * Two 960-wide tiles of the map background side by side, the first starting at virtualCenterX
     * - 960 so that the pair is centred. Map 13 with a stage debuff uses its alternate image.
     */
    public void createBack() {
        String path = "image/menu/4_field_bg/map" + mapNum + "_bg2.png";
        if (stageDesign.hasDebuff() && mapNum == 13)
            path = "image/menu/4_field_bg/map" + mapNum + "_bg2_change.png";
        int handle = textureManager.loadImage(path);
        float offsetX = 960 - Define.virtualCenterX;
        bg01 = new View(handle, -offsetX, -233, 960, 887, mainController);
        addView(bg01);
        bg02 = new View(handle, bg01.virtualRight, -233, 960, 887, mainController);
        addView(bg02);
    }

    /**
     * Five 422-wide tiles starting 1055 left of the centre, covering 2110 units centred on it.
     */
    public void createBackDungeon() {
        String path = "image/menu/4_field_bg/mapDD" + fieldMenu.dungeonDayNum + "_bg.jpg";
        int handle = textureManager.loadImage(path);
        float offsetX = 1055 - Define.virtualCenterX;
        for (int i = 0; i < 5; i++) {
            addView(new View(handle, -offsetX + i * 422, -233, 422, 887, mainController));
        }
    }

    /**
     * Boss background: two 960-wide tiles placed 70 units higher than the standard ones.
     */
    public void createBackBoss() {
        int handle = textureManager.loadImage("image/menu/4_field_bg/mapBOSS_bg.jpg");
        float offsetX = 960 - Define.virtualCenterX;
        View bgLeft = new View(handle, -offsetX, -303, 960, 887, mainController);
        addView(bgLeft);
        addView(new View(handle, bgLeft.virtualRight, -303, 960, 887, mainController));
    }

    public void createBackCloudGarden() {
        int handle = textureManager.loadImage("image/menu/4_field_bg/mapC_bg2.png");
        float offsetX = 960 - Define.virtualCenterX;
        View bgLeft = new View(handle, -offsetX, -233, 960, 887, mainController);
        addView(bgLeft);
        addView(new View(handle, bgLeft.virtualRight, -233, 960, 887, mainController));
    }

    /**
     * Registers a weapon for updates and drawing; boss_2 is hidden while its weapon is active.
     */
    public void startWeapon(Weapon weapon) {
        weaponList.add(weapon);
        addView(weapon);
        setBossInvisible(weapon);
    }

    /**
     * Decides the null-missile roll for a unit. Our units never get it under dispel, and designs
     * without a probability table always get it. Otherwise a roll of 1 to 100 at or below the
     * entry for the unit's max level wins.
     */
    public boolean checkNullProb(Char char1) {
        CharData charData;
        if (char1.isOur())
            charData = ((Our) char1).charData;
        else
            charData = ((Your) char1).charData;
        if (char1.isOur() && fieldMenu.bDispel) return false;

        HashMap<Integer, Integer> nullMissileProb = char1.design.nullMissileProb;
        boolean nullMissile = true;
        if (nullMissileProb != null) {
            int prob = char1.design.nullMissileProb.get(charData.getMaxLvl());
            nullMissile = UtilFunc.getRandom(1, 100) <= prob;
        }
        return nullMissile;
    }

    /**
     * A finished wall attack deals each of our non-tower, non-cow units its full current hp; once
     * no wall is left alive, dispel is lifted.
     */
    public void onFinishWall() {
        for (int i = 0; i < ourList.size(); i++) {
            Char char1 = ourList.get(i);
            if (char1.isOurTower()) continue;
            if (CharManager.isCow(char1.design.filename)) continue;
            char1.beaten(char1.curHp, true, null);
        }
        if (!isWallAlive()) {
            fieldMenu.setDispel(false);
        }
    }

    /**
     * Resolves a weapon that reached its target. Voided missiles, tower missiles on cows and
     * straight-track weapons end here. Special attacks and ginger heals are handled and return.
     * Every other weapon picks a damage shape, then applies push-back, freezes and hp-charging
     * weapons.
     */
    public void onFinishWeapon(Weapon weapon) {
        boolean isMissile = weapon instanceof TowerMissile;
        if (isMissile && weapon.target.design.bNullMissile && weapon.bNullMissile) {
            weapon.target.nullMissile();
            return;
        }
        if (isMissile && CharManager.isCow(weapon.target.design.filename)) return;
        if (weapon.moveTrack instanceof StraightAttackTrack) return;

        // Special attack: ap times the level's value from specialAttackPercentList goes to every
        // non-tower, non-cow unit of the other side; a value of 3 with ap 100 deals 300 each.
        if (weapon.design.specialAttack) {
            ArrayList<Char> targetList = new ArrayList<>();
            long ap = weapon.character.ap;
            long percent = 1;
            if (weapon.character.isOur()) {
                targetList = yourList;
                percent = weapon.character.design.specialAttackPercentList
                        .get(((Our) weapon.character).charData.getMaxLvl()).intValue();
            } else if (weapon.character.isYour()) {
                targetList = ourList;
                percent = weapon.character.design.specialAttackPercentList
                        .get(((Your) weapon.character).charData.getMaxLvl()).intValue();
            }
            beatenAll(targetList, ap * percent, false, false, weapon);
            return;
        }

        if (weapon.design.id.equals("ginger_5") || weapon.design.id.equals("ginger_7")) {
            chargeHp(weapon);
            return;
        }

        // The knock-back motion is rolled first, then cancelled under dispel for ordinary weapons
        // and for giant or boss targets.
        boolean backMotion = weapon.design.backMotion;
        if (backMotion)
            backMotion = checkBackMotion(weapon);
        if (!isMissile && !(weapon instanceof Meteor) && fieldMenu.bDispel)
            backMotion = false;
        if (CharManager.isGiant(weapon.target.design) || CharManager.isBoss(weapon.target.design))
            backMotion = false;

        // Damage shape in priority order: cloud garden boss weapons hit all of ours, then
        // pass-through, then area when range is non-zero, otherwise the single target.
        if (CharManager.isCloudGardenBoss(weapon.character.design)) {
            beatenAll(ourList, weapon.character.ap, false, false, weapon);
        } else if (weapon.design.splashThrough) {
            beatenSplashThrough(weapon, weapon.target, backMotion);
        } else if (weapon.design.range != 0) {
            beatenSplash(weapon, weapon.target, backMotion);
        } else {
            beatenOne(weapon, backMotion);
        }

        if (weapon.design.pushBack)
            checkPushBack(weapon);
        if (weapon.design.pushBackOne)
            checkPushBackOne(weapon);

        // A freeze needs a non-giant, non-boss, non-immune target, no dispel and no mimic among
        // enemies; the side frozen is the one opposite the weapon's owner.
        if (weapon.design.stopTime != 0 && !CharManager.isGiant(weapon.target.design)
                && !CharManager.isBoss(weapon.target.design)
                && !CharManager.hasAbilityNotApply(weapon.target.design) && !fieldMenu.bDispel && !checkMimic()) {
            if (weapon.character.isOur())
                stopYourTime(weapon);
            else
                stopOurTime(weapon);
        }

        // Hp-charging weapons spawn a follow-up weapon at the target, aimed at the owner and
        // mirrored when the owner is.
        if (weapon.design.chargeHpId != null && !fieldMenu.bDispel) {
            Weapon hpWeapon = createHpWeapon(weapon);
            hpWeapon.setTarget(weapon.character);
            if (hpWeapon.character.isSymmetry())
                hpWeapon.setSymmetry(true);
            startWeapon(hpWeapon);
        }
    }

    /**
     * True with a chance of backMotionProb percent.
     */
    public boolean checkBackMotion(Weapon weapon) {
        int percent = UtilFunc.getRandom(1, 100);
        return percent <= weapon.design.backMotionProb;
    }

    /**
     * True when any enemy on the field has a mimic design; onFinishWeapon then skips freezes for
     * both sides.
     */
    public boolean checkMimic() {
        boolean hasMimic = false;
        for (int i = 0; i < yourList.size(); i++) {
            if (CharManager.isMimic(yourList.get(i).design)) {
                hasMimic = true;
                break;
            }
        }
        return hasMimic;
    }

    /**
     * Single-target damage. protectOneKill may lower ap, and damage to the enemy tower is reduced.
     * Golden-man characters in their restricted stages deal nothing, and shielded enemies are
     * spared.
     */
    public void beatenOne(Weapon weapon, boolean backMotion) {
        long ap = protectOneKill(weapon);
        if (weapon.target.isYourTower())
            ap = checkTowerReduceAp(weapon, ap);
        if (isNoAttackGoldenMan(weapon.character.filename)) return;

        if (weapon.target.isYour() || weapon.target.isYourTower()) {
            if (!isProtect(weapon.target, weapon))
                beatenChar(weapon, ap, weapon.target, backMotion);
        } else {
            beatenChar(weapon, ap, weapon.target, backMotion);
        }
    }

    /**
     * Builds the hp-charging weapon at the target's clash x. For a mirrored owner, the weapon is
     * shifted left by its width and its clash offset becomes width - relClashX. clashX is then
     * recomputed from the left edge, and the frame delay copies the owner's delayMax.
     */
    public Weapon createHpWeapon(Weapon weapon) {
        WeaponDesign design = Define.weaponMap.get(weapon.design.chargeHpId);
        Char target = weapon.target;
        Char character = weapon.character;
        float x;
        float y;
        int relClashX;
        if (character.isSymmetry()) {
            x = target.clashX - design.width;
            y = character.virtualY;
            relClashX = design.width - design.relClashX;
        } else {
            x = target.clashX;
            y = character.virtualY;
            relClashX = design.relClashX;
        }
        Weapon hpWeapon = new Weapon(design, x, y, weapon.character);
        hpWeapon.relClashX = relClashX;
        hpWeapon.clashX = (int) hpWeapon.virtualLeft + hpWeapon.relClashX;
        hpWeapon.setFrameDelay(character.delayMax);
        return hpWeapon;
    }

    /**
     * Heals the owner of a ginger weapon by half the damage it could deal, or a quarter in PvP,
     * where that damage is capped at the target's current hp. A dead owner gains nothing, and hp
     * is capped at twice maxHp: maxHp 1000, curHp 1900 and a heal of 300 add only 100.
     */
    public void chargeHp(Weapon weapon) {
        Char character = weapon.character;
        Char target = weapon.target;
        long ap;
        if (target.curHp - weapon.character.ap >= 0)
            ap = weapon.character.ap;
        else
            ap = target.curHp;

        long heal;
        if (FieldMenu.isPVP())
            heal = ap / 4;
        else
            heal = ap / 2;

        if (character.curHp <= 0) return;

        // 최대 체력의 2배까지만 회복
        long maxCharge = character.maxHp * 2;
        if (character.curHp + heal > maxCharge)
            character.plusHp(maxCharge - character.curHp, true);
        else
            character.plusHp(heal, true);
    }

    /**
     * Damage of a troll's hit. Against towers it is always apTrollMin. Against a unit with the
     * one-shot protection, outside dispel, it becomes apTrollMin either with the level's
     * protectProb chance or, without a table, every time, and a message naming the unit is shown.
     */
    public long protectOneKill(Weapon weapon) {
        long ap = weapon.character.ap;
        if (weapon.target.isTower()) {
            if (CharManager.isTroll(weapon.character.design.filename))
                ap = weapon.character.design.apTrollMin;
        } else if (!fieldMenu.bDispel) {
            if (CharManager.isTroll(weapon.character.design.filename)) {
                if (CharManager.hasProtectOneShotOneKill(weapon.target.design)) {
                    if (weapon.target.design.protectProb != null) {
                        CharData charData;
                        if (weapon.target.isOur())
                            charData = ((Our) weapon.target).charData;
                        else
                            charData = ((Your) weapon.target).charData;
                        int maxLvl = charData.getMaxLvl();
                        int prob = weapon.target.design.protectProb.get(maxLvl);
                        int ran = UtilFunc.getRandom(1, 100);
                        if (ran <= prob) {
                            ap = weapon.character.design.apTrollMin;
                            menuController.showMessage(resources.getString(R.string.field_protect_kill)
                                    .replace("$name", "" + weapon.target.design.getName()));
                        }
                    } else {
                        ap = weapon.character.design.apTrollMin;
                        menuController.showMessage(resources.getString(R.string.field_protect_kill)
                                .replace("$name", "" + weapon.target.design.getName()));
                    }
                }
            }
        }

        return ap;
    }

    public long bringOurs(Weapon weapon) {
        long ap = weapon.character.ap;
        CharDesign design;
        if (weapon.target.isTower()) {
        } else {
            if (weapon.target.isOur()) {
                design = ((Our) weapon.target).design;
            } else {
                design = ((Your) weapon.target).design;
            }
            if (weapon.character.design.filename.equals("enemy_44") ||
                    weapon.character.design.filename.equals("enemy_46") ||
                    weapon.character.design.filename.equals("enemy_48")
                    ) {
                if (weapon.target.design.filename.equals("ally_50")) {
                }
            }
        }
        return ap;
    }

    /**
     * True with the chance abilityProb gives for the unit's max level, rolled from 1 to 100.
     */
    public boolean canBring(Char char1) {
        CharData charData;
        if (char1.isOur())
            charData = ((Our) char1).charData;
        else
            charData = ((Your) char1).charData;
        int maxLvl = charData.getMaxLvl();
        int prob = char1.design.abilityProb.get(maxLvl);
        int ran = UtilFunc.getRandom(1, 100);
        if (ran <= prob) {
            return true;
        }
        return false;
    }

    /**
     * Whole-side push-back with pushBackProb chance; giant and boss targets prevent it, and dispel
     * protects enemy targets.
     */
    public void checkPushBack(Weapon weapon) {
        if (CharManager.isGiant(weapon.target.design) ||
                CharManager.isBoss(weapon.target.design)) return;
        int percent = UtilFunc.getRandom(1, 100);
        boolean push = true;
        if (percent > weapon.design.pushBackProb)
            push = false;
        if (fieldMenu.bDispel && weapon.target.isYour())
            push = false;

        if (push) {
            pushBackAll(weapon);
        }
    }

    /**
     * Single push-back of the target under the same rules as checkPushBack.
     */
    public void checkPushBackOne(Weapon weapon) {
        if (CharManager.isGiant(weapon.target.design) ||
                CharManager.isBoss(weapon.target.design)) return;
        int percent = UtilFunc.getRandom(1, 100);
        boolean push = true;
        if (percent > weapon.design.pushBackProb)
            push = false;
        if (fieldMenu.bDispel && weapon.target.isYour())
            push = false;

        if (push) {
            pushBackOne(weapon.target);
        }
    }

    /**
     * Shows the stage debuff banner. More than one debuff shows one combined banner and turns on
     * both dispel and the debuff state, while a single entry in debuffArray replaces the debuff
     * string. Imprison variants also turn on dispel, and the texts fill $n with the Define value
     * or the stage's debuffValue.
     */
    public void fieldDebuff(StageDesign stageDesign) {
        String debuff = stageDesign.debuff;
        String[] debuffArray = stageDesign.debuffArray;
        if (debuffArray != null) {
            if (debuffArray.length > 1) {
                String icon = "ga_debufficon_1.png";
                String text = "모든 디버프가 적용되었습니다.";
                debuffView = new DebuffView("ga_specialbox_dark.png", icon, text, 333, 58, 616, 92, fieldMenu);

                fieldMenu.setDispel(true);
                fieldMenu.setDebuff(true);
                return;
            } else if (debuffArray.length == 1) {
                debuff = debuffArray[0];
            }
        }
        String icon = "";
        String text = "";
        switch (debuff) {
            case "lazy":
                icon = "ga_debufficon_3.png";
                text = resources.getString(R.string.debuff_lazy)
                        .replace("$n", Define.deBuffMove + "");
                break;
            case "weakness":
                icon = "ga_debufficon_4.png";
                text = resources.getString(R.string.debuff_weakness)
                        .replace("$n", Define.deBuffHealth + "");
                break;
            case "imprison":
                icon = "ga_debufficon_1.png";
                text = resources.getString(R.string.debuff_imprison);
                fieldMenu.setDispel(true);
                break;
            case "imprisonEnhanced":
                icon = "ga_debufficon_1.png";
                text = resources.getString(R.string.debuff_imprison);
                fieldMenu.setDispel(true);
                break;
            case "limit":
                icon = "ga_debufficon_2.png";
                text = resources.getString(R.string.debuff_limit);
                break;
            case "lazyEnhanced":
                icon = "ga_debufficon_3.png";
                text = resources.getString(R.string.debuff_lazy)
                        .replace("$n", Define.deBuffMoveEnhanced + "");
                break;
            case "weaknessEnhanced":
                icon = "ga_debufficon_4.png";
                text = resources.getString(R.string.debuff_weakness)
                        .replace("$n", Define.deBuffHealthEnhanced + "");
                break;
            case "limitEnhanced":
                icon = "ga_debufficon_2.png";
                text = resources.getString(R.string.debuff_limit_enhanced)
                        .replace("$n", stageDesign.debuffValue + "");
                break;
            default:
                fieldMenu.setDispel(false);
                fieldMenu.setDebuff(false);
                break;
        }

        debuffView = new DebuffView("ga_specialbox_dark.png", icon, text, 333, 58, 616, 92, fieldMenu);

        fieldMenu.setDebuff(true);
    }

    /**
     * True with a chance of graspAbilityProb percent.
     */
    public boolean checkGraspAbility(int graspAbilityProb) {
        int percent = UtilFunc.getRandom(1, 100);
        if (percent <= graspAbilityProb)
            return true;

        return false;
    }

    /**
     * True with a chance of evasionProb percent, and only for designs with the evasion ability.
     */
    public boolean checkEvasion(CharDesign design) {
        if (CharManager.hasEvasionAbility(design)) {
            int percent = UtilFunc.getRandom(1, 100);
            if (percent <= design.evasionProb)
                return true;
        }
        return false;
    }

    /**
     * Timed bravery on one of our units, ignored while the alive aura is on. The side shares one
     * timer, which each call restarts at braveryTime seconds of char1's design; on expiry every
     * non-tower unit of ours loses the boost.
     */
    public void increaseDamageOurTime(Char char1, int percent) {
        if (isOurDamageIncreaseAlive) return;
        increaseDamageOurTimeEnd = Define.TARGET_FPS_CHAR * char1.design.braveryTime;
        increaseDamageOurTimeCur = 0;
        if (increaseDamageOurTimeEnd / Define.TARGET_FPS_CHAR >= char1.design.braveryTime) {
            increaseDamageOurTimeEnd = Define.TARGET_FPS_CHAR * char1.design.braveryTime;
        }
        bIncreaseDamageOur = true;

        char1.setIncreaseDamage(true, percent);
    }

    /**
     * Expiry is queued on fieldMenu; it then clears the flag and the boost of each non-tower unit
     * of ours.
     */
    public void updateIncreaseDamageOurTime() {
        if (!bIncreaseDamageOur) return;
        ++increaseDamageOurTimeCur;

        if (increaseDamageOurTimeCur >= increaseDamageOurTimeEnd) {
            Act act = new Act(fieldMenu) {
                @Override
                public void run() {
                    super.run();
                    increaseDamageOurTimeCur = 0;
                    increaseDamageOurTimeEnd = 0;
                    bIncreaseDamageOur = false;
                    for (int i = 0; i < ourList.size(); i++) {
                        if (ourList.get(i) instanceof Tower) continue;
                        ourList.get(i).setIncreaseDamage(false, 0);
                    }
                }
            };
            fieldMenu.addEvent(act);
        }
    }

    /**
     * Enemy-side counterpart of increaseDamageOurTime.
     */
    public void increaseDamageYourTime(Char char1, int percent) {
        if (isYourDamageIncreaseAlive) return;
        increaseDamageYourTimeEnd = Define.TARGET_FPS_CHAR * char1.design.braveryTime;
        increaseDamageYourTimeCur = 0;
        if (increaseDamageYourTimeEnd / Define.TARGET_FPS_CHAR >= char1.design.braveryTime) {
            increaseDamageYourTimeEnd = Define.TARGET_FPS_CHAR * char1.design.braveryTime;
        }
        bIncreaseDamageYour = true;

        char1.setIncreaseDamage(true, percent);
    }

    public void updateIncreaseDamageYourTime() {
        if (!bIncreaseDamageYour) return;
        ++increaseDamageYourTimeCur;

        if (increaseDamageYourTimeCur >= increaseDamageYourTimeEnd) {
            Act act = new Act(fieldMenu) {
                @Override
                public void run() {
                    super.run();
                    increaseDamageYourTimeCur = 0;
                    increaseDamageYourTimeEnd = 0;
                    bIncreaseDamageYour = false;
                    for (int i = 0; i < yourList.size(); i++) {
                        if (yourList.get(i) instanceof Tower) continue;
                        yourList.get(i).setIncreaseDamage(false, 0);
                    }
                }
            };
            fieldMenu.addEvent(act);
        }
    }

    /**
     * Our meteor ability: a full volley with no quest value, plus its sound.
     */
    public void useMeteorAbility() {
        meteorStrike(0);
        mainController.soundController.play("effect_metor_s.mp3", false);
    }

    public void useMeteorYourAbility() {
        meteorYourStrike();
        mainController.soundController.play("effect_metor_s.mp3", false);
    }

    /**
     * Invincibility for one unit. As with bravery, the side shares one timer that each call
     * restarts from invincibleTime seconds, and expiry clears every non-tower unit of the side.
     */
    public void invincibleOurTime(Char char1) {
        invincibleOurTimeEnd = Define.TARGET_FPS_CHAR * char1.design.invincibleTime;
        invincibleOurTimeCur = 0;
        if (invincibleOurTimeEnd / Define.TARGET_FPS_CHAR >= char1.design.invincibleTime) {
            invincibleOurTimeEnd = Define.TARGET_FPS_CHAR * char1.design.invincibleTime;
        }
        bInvincibleOur = true;

        char1.setInvincible(true);
    }

    public void updateInvincibleOurTime() {
        if (!bInvincibleOur) return;
        ++invincibleOurTimeCur;

        if (invincibleOurTimeCur >= invincibleOurTimeEnd) {
            Act act = new Act(fieldMenu) {
                @Override
                public void run() {
                    super.run();
                    invincibleOurTimeCur = 0;
                    invincibleOurTimeEnd = 0;
                    bInvincibleOur = false;
                    for (int i = 0; i < ourList.size(); i++) {
                        if (ourList.get(i) instanceof Tower) continue;
                        ourList.get(i).setInvincible(false);
                    }
                }
            };
            fieldMenu.addEvent(act);
        }
    }

    public void invincibleYourTime(Char char1) {
        invincibleYourTimeEnd = Define.TARGET_FPS_CHAR * char1.design.invincibleTime;
        invincibleYourTimeCur = 0;
        if (invincibleYourTimeEnd / Define.TARGET_FPS_CHAR >= char1.design.invincibleTime) {
            invincibleYourTimeEnd = Define.TARGET_FPS_CHAR * char1.design.invincibleTime;
        }
        bInvincibleYour = true;

        char1.setInvincible(true);
    }

    public void updateInvincibleYourTime() {
        if (!bInvincibleYour) return;
        ++invincibleYourTimeCur;

        if (invincibleYourTimeCur >= invincibleYourTimeEnd) {
            Act act = new Act(fieldMenu) {
                @Override
                public void run() {
                    super.run();
                    invincibleYourTimeCur = 0;
                    invincibleYourTimeEnd = 0;
                    bInvincibleYour = false;
                    for (int i = 0; i < yourList.size(); i++) {
                        if (yourList.get(i) instanceof Tower) continue;
                        yourList.get(i).setInvincible(false);
                    }
                }
            };
            fieldMenu.addEvent(act);
        }
    }

    /**
     * Haste by hastePercent on one unit, sharing one side timer of hasteTime seconds that each
     * call restarts.
     */
    public void hasteOurTime(Char char1, int hastePercent) {
        hasteOurTimeEnd = Define.TARGET_FPS_CHAR * char1.design.hasteTime;
        hasteOurTimeCur = 0;
        if (hasteOurTimeEnd / Define.TARGET_FPS_CHAR >= char1.design.hasteTime) {
            hasteOurTimeEnd = Define.TARGET_FPS_CHAR * char1.design.hasteTime;
        }
        bHasteOur = true;

        char1.setHaste(true, hastePercent);
    }

    public void updateHasteOurTime() {
        if (!bHasteOur) return;
        ++hasteOurTimeCur;

        if (hasteOurTimeCur >= hasteOurTimeEnd) {
            Act act = new Act(fieldMenu) {
                @Override
                public void run() {
                    super.run();
                    hasteOurTimeCur = 0;
                    hasteOurTimeEnd = 0;
                    bHasteOur = false;
                    for (int i = 0; i < ourList.size(); i++) {
                        if (ourList.get(i) instanceof Tower) continue;
                        ourList.get(i).setHaste(false, 0);
                    }
                }
            };
            fieldMenu.addEvent(act);
        }
    }

    public void hasteYourTime(Char char1, int hastePercent) {
        hasteYourTimeEnd = Define.TARGET_FPS_CHAR * char1.design.hasteTime;
        hasteYourTimeCur = 0;
        if (hasteYourTimeEnd / Define.TARGET_FPS_CHAR >= char1.design.hasteTime) {
            hasteYourTimeEnd = Define.TARGET_FPS_CHAR * char1.design.hasteTime;
        }
        bHasteYour = true;

        char1.setHaste(true, hastePercent);
    }

    public void updateHasteYourTime() {
        if (!bHasteYour) return;
        ++hasteYourTimeCur;

        if (hasteYourTimeCur >= hasteYourTimeEnd) {
            Act act = new Act(fieldMenu) {
                @Override
                public void run() {
                    super.run();
                    hasteYourTimeCur = 0;
                    hasteYourTimeEnd = 0;
                    bHasteYour = false;
                    for (int i = 0; i < yourList.size(); i++) {
                        if (yourList.get(i) instanceof Tower) continue;
                        yourList.get(i).setHaste(false, 0);
                    }
                }
            };
            fieldMenu.addEvent(act);
        }
    }

    /**
     * Majesty freeze: unlike the gold-man freeze, it replaces any running freeze with majestyTime
     * seconds instead of extending it.
     */
    public void stopOurTime(CharDesign design) {
        stopOurTimeEnd = Define.TARGET_FPS_CHAR * design.majestyTime;
        stopOurTimeCur = 0;
        if (stopOurTimeEnd / Define.TARGET_FPS_CHAR >= design.majestyTime) {
            stopOurTimeEnd = Define.TARGET_FPS_CHAR * design.majestyTime;
        }
        bStopOur = true;
    }

    public void stopYourTime(CharDesign design) {
        stopYourTimeEnd = Define.TARGET_FPS_CHAR * design.majestyTime;
        stopYourTimeCur = 0;
        if (stopYourTimeEnd / Define.TARGET_FPS_CHAR >= design.majestyTime) {
            stopYourTimeEnd = Define.TARGET_FPS_CHAR * design.majestyTime;
        }
        bStopYour = true;
    }

    /**
     * Arms the burn cycle when the stage has both burn damage and an interval: it sets the
     * interval in frames and resets every stack and counter to 0.
     */
    public void setBurnDamage(StageDesign stageDesign) {
        if (stageDesign == null) return;
        if (stageDesign.hasBurnDamage() && stageDesign.hasBurnDamageTime()) {
            burnTimeEnd = Define.TARGET_FPS_CHAR * stageDesign.burnDamageTime;
            burnTimeCur = 0;
            stageStackTimeCount = 0;
            stageStackCount = 0;
            enemyStackCount = 0;
            setBurnEnemyStack(0);
            setBurnStageStack(0);
        }
    }

    /**
     * Counts frames towards the burn interval while the game runs. Each expiry, as a queued Act,
     * restarts the count, advances the stage stack timer, possibly raises the stage stack, and
     * burns every unit of ours.
     */
    public void updateBurnDamage() {
        if (stageDesign.hasBurnDamage() && !gameEnd) {
            burnTimeCur++;
            checkDecreaseBurnBuff();
            if (burnTimeCur >= burnTimeEnd) {
                Act act = new Act(fieldMenu) {
                    @Override
                    public void run() {
                        super.run();
                        burnTimeCur = 0;
                        stageStackTimeCount++;
                        stageBurnIncrease();
                        beatenBurnDamage(ourList, false, false, false);
                    }
                };
                fieldMenu.addEvent(act);
            }
        }
    }

    /**
     * Once fieldBurnDebuff has built the text, shows '-N%' over the burn icon when a unit of ours
     * reduces burn damage, using the first such unit's value; otherwise the text is hidden.
     */
    public void checkDecreaseBurnBuff() {
        if (burnDebuffText == null) return;
        long percent = 0;
        boolean find = false;
        for (int i = 0; i < ourList.size(); i++) {
            Char char1 = ourList.get(i);
            if (CharManager.hasBurnDamageDecrease(char1.design)) {
                find = true;
                percent = char1.design.burnDamageDecrease;
                break;
            }
        }
        if (find) {
            burnDebuffText.setBorder(6, Color.BLACK);
            burnDebuffText.setText("-" + percent + "%", 20, false);
        }
        burnDebuffText.setVisible(find);

    }

    /**
     * Every burnDamageIncreaseTime burn ticks, the stage stack grows by burnDamageIncreasePercent,
     * but only while it is at most 100: from 100 with a step of 10 it reaches 110 and then stays.
     * Each step also shows the fire image and updates the stack counter text.
     */
    public void stageBurnIncrease() {
        if (stageDesign == null) return;
        if (stageDesign.hasBurnDamageIncrease()) {

            if (stageStackTimeCount >= stageDesign.burnDamageIncreaseTime) {
                long burnIncreasePercent;

                long burnStageStackTemp = getBurnStageStack(mainController);
                burnIncreasePercent = getBurnStageStack(mainController);

                if (burnStageStackTemp <= 100)
                    burnIncreasePercent += stageDesign.burnDamageIncreasePercent;

                setBurnStageStack(burnIncreasePercent);

                fieldMenu.showFireImg();
                stageStackCount++;
                fieldMenu.stageStackCount.setText(" x " + stageStackCount, 15);


                stageStackTimeCount = 0;
            }
        }
    }

    /**
     * Burn tick: the first unit with a burn reducer sets the damage share for everyone, 100 minus
     * its reduction. Towers are skipped when the tower easter egg is on, and cows are always
     * skipped. The damage comes from checkBurnAp.
     */
    public void beatenBurnDamage(ArrayList<Char> charList, boolean isMissile, boolean isSplash, boolean isFinal) {
        long percent = 0;
        boolean find = false;

        for (int i = 0; i < charList.size(); i++) {
            Char char1 = charList.get(i);
            if (CharManager.hasBurnDamageDecrease(char1.design)) {
                find = true;
                percent = 100 - char1.design.burnDamageDecrease;
                break;
            }
        }

        for (int i = 0; i < charList.size(); i++) {
            Char char1 = charList.get(i);
            if (char1.isTower() && mainController.hasTowerEasterEgg()) continue;
            if (CharManager.isCow(char1.design.filename)) continue;

            char1.beaten(checkBurnAp(char1, stageDesign, find, percent), isSplash, isMissile, isFinal, null, false);
        }
    }

    // 실제 값은 encryptVal을 더해 보관하고, Fake 값과 비교해 변조를 검사한다.
    public void setBurnEnemyStack(double burnEnemyStack) {
        // Rounds to one decimal first, so 12.34 is stored as 12.3 and the later comparison sees
        // the same rounded value.
        double round = roundsSecondNum(burnEnemyStack);
        this.burnEnemyStack = Define.encryptVal + round;
        this.burnEnemyStackFake = round;
    }

    /**
     * Recovers the value by subtracting encryptVal and rounding. A mismatch with the Fake copy is
     * reported, the controller finishes, also when the report fails, and the process is killed.
     */
    public double getBurnEnemyStack(MainController mainController) {
        double res = roundsSecondNum(burnEnemyStack - Define.encryptVal);
        if (res != burnEnemyStackFake) {
            try {
                mainController.serverController.updateHackingUser("몬스터 화상스택 해킹 res : " + res + " != burnEnemyStackFake : " + burnEnemyStackFake);
                mainController.finish();
            } catch (NetworkError networkError) {
                mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return res;
    }

    /**
     * Rounds to one decimal place, with halves going up: 2.25 becomes 2.3.
     */
    private double roundsSecondNum(double b) {
        b = Math.round(b * 10.0) / 10.0;
        return b;
    }


    /**
     * Stage stack counterpart, kept as a whole number, so no rounding is needed.
     */
    public void setBurnStageStack(long burnStageStack) {
        this.burnStageStack = Define.encryptVal + burnStageStack;
        this.burnStageStackFake = burnStageStack;
    }

    /**
     * Same check for the stage stack.
     */
    public long getBurnStageStack(MainController mainController) {
        long res = burnStageStack - Define.encryptVal;
        if (res != burnStageStackFake) {
            try {
                mainController.serverController.updateHackingUser("스테이지 화상스택 해킹 res : " + res + " != burnStageStackFake : " + burnStageStackFake);
                mainController.finish();
            } catch (NetworkError networkError) {
                mainController.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return res;
    }

    /**
     * Burn damage as a share of maxHp: the enemy stack plus the stage stack plus the stage's base
     * percent, capped at 100. With maxHp 1000 and 0 + 10 + 5, the hit is 150. With a reducer of
     * 40, the share passed in is 60 and the hit drops to 90. A null unit takes 0.
     */
    public long checkBurnAp(Char char1, StageDesign stageDesign, boolean find, long percent) {
        long ap = 0;
        if (char1 != null) {
            // 100까지만.
            double tot = getBurnEnemyStack(mainController) + getBurnStageStack(mainController) + stageDesign.burnDamagePercent;
            if (tot > 100)
                tot = 100;

            double percent01 = tot / 100;
            ap = (long) (char1.maxHp * percent01);
        }

        float apF = ap;
        if (find) {
            float perF = percent;
            float perP = (perF / 100);
            apF = apF * perP;
        }
        ap = (long) apF;
        return ap;
    }

    /**
     * Unconditional push-back of every non-tower, non-cow unit in the list, without the exemptions
     * pushBackOne applies.
     */
    public void mustPushBackAll(ArrayList<Char> charList) {
        for (int i = 0; i < charList.size(); i++) {
            Char char1 = charList.get(i);
            if (char1.isTower()) continue;
            if (CharManager.isCow(char1.design.filename)) continue;

            char1.setPushBackX(char1.limitX);
            char1.setMotion(Char.CHAR_STATE_BEATEN);
        }
    }

    /**
     * Builds the burn indicator. Without a stage debuff banner, it gets its own banner showing the
     * interval and percent. Otherwise a compact icon is placed right of the debuff icon, which
     * moves 31 left to make room. The reducer text sits above the icon, hidden until
     * checkDecreaseBurnBuff shows it.
     */
    public void fieldBurnDebuff() {
        if (debuffView == null || !stageDesign.hasDebuff()) {
            String text = resources.getString(R.string.burn_stage_des)
                    .replace("$s", "" + (stageDesign.burnDamageTime))
                    .replace("$h", "" + (stageDesign.burnDamagePercent));
            burnDebuffView = new DebuffView("ga_specialbox_dark.png", "ga_debufficon_stagefire.png", text, 333, 58, 616, 92, fieldMenu);
        } else {
            burnDebuffView = new DebuffView(-1, "ga_debufficon_stagefire.png", 333, 58, 616, 92, fieldMenu);
            debuffView.imgDebuff.setVirtualPositionX(debuffView.imgDebuff.virtualX - 31);
            debuffView.imgDebuffFocus.setVirtualPositionX(debuffView.imgDebuffFocus.virtualX - 31);
            burnDebuffView.imgDebuff.setVirtualPositionX(debuffView.imgDebuffFocus.virtualRight);
            burnDebuffView.imgDebuffFocus.setVirtualPositionX(debuffView.imgDebuffFocus.virtualRight);
        }
        burnDebuffText = new TextView(0, -30, 60, 40, mainController);
        burnDebuffText.setTextColor("#49fff9");
        burnDebuffView.imgDebuff.addUpperFocus(burnDebuffText);
        burnDebuffText.setVisible(false);
    }

    /**
     * Arms the gold wind interval in frames when the stage has gold wind damage.
     */
    public void setGoldWindDamage(StageDesign stageDesign) {
        if (stageDesign == null) return;
        if (stageDesign.hasGoldWindDamage()) {
            goldWindTimeEnd = Define.TARGET_FPS_CHAR * stageDesign.goldWindIntervalTime;
            goldWindTimeCur = 0;
        }
    }

    /**
     * At each interval, as a queued Act: restarts the count, shows the gold wind image, freezes
     * our side if the stage asks for it, then hits every unit of ours.
     */
    public void updateGoldWind() {
        if (stageDesign.hasGoldWindDamage() && !gameEnd) {
            goldWindTimeCur++;
            if (goldWindTimeCur >= goldWindTimeEnd) {
                Act act = new Act(fieldMenu) {
                    @Override
                    public void run() {
                        super.run();
                        goldWindTimeCur = 0;
                        fieldMenu.showGoldWindImg();
                        if (stageDesign.hasGoldWindStop()) {
                            stopOurTimeGoldWind();
                        }
                        beatenGoldWindDamage(ourList, false, false, false);
                    }
                };
                fieldMenu.addEvent(act);
            }
        }
    }

    /**
     * Ends the gold wind freeze through a queued Act; updateChar then destroys the crystal views.
     */
    public void updateGoldWindStopOurTime() {
        if (!goldWindStop) return;
        ++goldWindStopOurTimeCur;

        if (goldWindStopOurTimeCur >= goldWindStopOurTimeEnd) {
            Act act = new Act(fieldMenu) {
                @Override
                public void run() {
                    super.run();
                    goldWindStopOurTimeCur = 0;
                    goldWindStopOurTimeEnd = 0;
                    goldWindStop = false;
                }
            };
            fieldMenu.addEvent(act);
        }
    }

    /**
     * Gold wind tick: as with burn, the first reducer sets the damage share; each unit is hit with
     * a fresh GoldWind passed as the weapon.
     */
    public void beatenGoldWindDamage(ArrayList<Char> charList, boolean isMissile, boolean isSplash, boolean isFinal) {
        long percent = 0;
        boolean find = false;

        for (int i = 0; i < charList.size(); i++) {
            Char char1 = charList.get(i);
            if (CharManager.hasGoldWindDamageDecrease(char1.design)) {
                find = true;
                percent = 100 - char1.design.goldWindDamageDecrease;
                break;
            }
        }

        for (int i = 0; i < charList.size(); i++) {
            Char char1 = charList.get(i);
            if (char1.isTower() && mainController.hasTowerEasterEgg()) continue;
            if (CharManager.isCow(char1.design.filename)) continue;

            GoldWind weapon = new GoldWind(goldWindDesign, 0, 0, 1, this);
            char1.beaten(checkGoldWindAp(char1, stageDesign, find, percent), isSplash, isMissile, isFinal, weapon, false);
        }
    }

    /**
     * Damage is goldWindDamagePercent of maxHp, capped at 100 percent, then scaled by the reducer
     * share: 20 percent of 1000 is 200, and a 40 reducer leaves 120.
     */
    public long checkGoldWindAp(Char char1, StageDesign stageDesign, boolean find, long percent) {
        long ap = 0;
        if (char1 != null) {
            double percent01 = stageDesign.goldWindDamagePercent;
            if (percent01 > 100)
                percent01 = 100;
            percent01 = percent01 / 100;
            ap = (long) (char1.maxHp * percent01);

        }

        float apF = ap;
        if (find) {
            float perF = percent;
            float perP = (perF / 100);
            apF = apF * perP;
        }
        ap = (long) apF;
        return ap;
    }

    /**
     * The freeze lasts goldWindStopMoveTime seconds in frames, cut by the first reducer found in
     * charList, which covers both sides: 150 frames with a 40 reduction become 150 - 60 = 90.
     */
    public void stopOurTimeGoldWind() {
        goldWindStopOurTimeEnd = Define.TARGET_FPS_CHAR * stageDesign.goldWindStopMoveTime;
        goldWindStopOurTimeCur = 0;
        for (int i = 0; i < charList.size(); i++) {
            Char char1 = charList.get(i);
            if (CharManager.hasGoldWindDamageDecrease(char1.design)) {
                goldWindStopOurTimeEnd = goldWindStopOurTimeEnd
                        - char1.design.goldWindDamageDecrease * goldWindStopOurTimeEnd / 100;
                break;
            }
        }
        goldWindStop = true;
    }

    /**
     * Keeps the highest percent seen: 10 and then 5 leaves 10.
     */
    public void setIncreaseDamagePercent(int increaseDamagePercent) {
        if (this.increaseDamagePercent < increaseDamagePercent) {
            this.increaseDamagePercent = increaseDamagePercent;
        }
    }

    public int getIncreaseDamagePercent() {
        return this.increaseDamagePercent;
    }

    /**
     * Turns our side's alive aura on or off. It clears the timed bravery flag and returns early
     * while ourList is empty. When switching on, the percent comes from
     * braveryIncreaseDamagePercentList at the source's max level. Each non-tower unit gets the
     * strong or normal icon and this call's percent, not the stored maximum.
     */
    public void setIncreaseDamageOurAlive(boolean isIncreaseDamageOurAlive, CharData charData) {
        this.isOurDamageIncreaseAlive = isIncreaseDamageOurAlive;
        bIncreaseDamageOur = false;
        if (ourList == null || ourList.isEmpty()) return;
        int percent = 0;
        if (isIncreaseDamageOurAlive)
            percent = charData.charDesign.braveryIncreaseDamagePercentList.get(charData.getMaxLvl());
        setIncreaseDamagePercent(percent);

        for (int i = 0; i < ourList.size(); i++) {
            if (ourList.get(i) instanceof Tower) continue;
            Char char1 = ourList.get(i);
            if (isIncreaseDamageOurAlive)
                char1.increaseDamageView.setHandle("char_ap_increase_strong.png");
            else
                char1.increaseDamageView.setHandle("char_ap_increase.png");
            char1.setIncreaseDamage(isIncreaseDamageOurAlive, percent);
        }
    }

    public void setIncreaseDamagePercentYour(int increaseDamagePercent) {
        if (this.increaseDamagePercentYour < increaseDamagePercent) {
            this.increaseDamagePercentYour = increaseDamagePercent;
        }
    }

    public int getIncreaseDamagePercentYour() {
        return this.increaseDamagePercentYour;
    }

    /**
     * Enemy-side counterpart of setIncreaseDamageOurAlive.
     */
    public void setIncreaseDamageYourAlive(boolean isIncreaseDamageYourAlive, CharData charData) {
        this.isYourDamageIncreaseAlive = isIncreaseDamageYourAlive;
        bIncreaseDamageYour = false;
        if (yourList == null || yourList.isEmpty()) return;
        int percent = 0;
        if (isIncreaseDamageYourAlive)
            percent = charData.charDesign.braveryIncreaseDamagePercentList.get(charData.getMaxLvl());
        setIncreaseDamagePercentYour(percent);

        for (int i = 0; i < yourList.size(); i++) {
            if (yourList.get(i) instanceof Tower) continue;
            Char char1 = yourList.get(i);
            if (isIncreaseDamageYourAlive)
                char1.increaseDamageView.setHandle("char_ap_increase_strong.png");
            else
                char1.increaseDamageView.setHandle("char_ap_increase.png");

            char1.setIncreaseDamage(isIncreaseDamageYourAlive, percent);
        }
    }


    // =============================== GOLD WIND
    public void createGoldWind() {
        // Builds eight pooled GoldWind weapons from the goldWind design and empties the active
        // list; beatenGoldWindDamage also uses goldWindDesign.
        goldWindDesign = Define.weaponMap.get("goldWind");
        readyGoldWindList = new ArrayList<>();
        goldWindList = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            GoldWind goldWind = new GoldWind(goldWindDesign, 0, 0, 1, this);
            readyGoldWindList.add(goldWind);
        }
    }

    /**
     * Retires finished gold winds the same way checkMeteor retires meteors.
     */
    public void checkGoldWind() {
        ArrayList<GoldWind> removeList = new ArrayList<>();
        for (int i = 0; i < goldWindList.size(); i++) {
            GoldWind goldWind = goldWindList.get(i);
            if (goldWind.frameFinish)
                removeList.add(goldWind);
        }
        //Finish
        for (int i = 0; i < removeList.size(); i++) {
            GoldWind goldWind = removeList.get(i);
            goldWind.onFinish();
            removeGoldWind(goldWind);
        }
        goldWindList.removeAll(removeList);

        if (readyGoldWindList.isEmpty() && goldWindList.isEmpty()) {
            goldWindFinish();
        }
    }

    public void goldWindFinish() {

    }
}
