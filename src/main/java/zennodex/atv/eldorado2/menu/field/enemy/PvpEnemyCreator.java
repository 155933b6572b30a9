/*
 * Drives the opponent side of a PvP match from the opposing user's saved characters and upgrades.
 * It runs an economy: minerals regenerate each update up to a cap, and leveling up spends minerals
 * to raise that cap. Each character has a PvpGage that must fill before it may spawn. update ticks
 * minerals and the tower missile timer, then may level up instead of spawning. Otherwise it
 * reshuffles the gages once every character is on the field, and spawns each character whose gage
 * is full and whose cost can be paid. Missile shots are queued as Act events on the menu
 * controller, which restart the timer once they run.
 */
package zennodex.atv.eldorado2.menu.field.enemy;

import android.util.Log;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.character.Your;
import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.rgui.act.Act;
import zennodex.rgui.utility.UtilFunc;

import java.util.ArrayList;

public class PvpEnemyCreator extends EnemyCreator {
    public static final String TAG = "PvpEnemyCreator";
    public ArrayList<CharData> charList;
    public ArrayList<PvpGage> gageList;
    public long mineralMax;
    public float mineralCur;
    public float mineralSpeed;

    public long charMineralMax;
    public long charMineralMin;

    public int maxLevel = 8;
    public int curLevel = 1;

    public long curCost;
    public long costGap;

    public int gageMaxFrame;
    public int curGageFrame;
    public boolean bStartGage = false;

    UserInfo pvpUser;

    public int charMax;

    public PvpEnemyCreator(Field field) {
        super(field);
        this.pvpUser = field.fieldMenu.pvpUser;
        this.charList = pvpUser.data02.charList;
        Log.e(TAG,"pvpUser"+pvpUser.id);
        charMax = pvpUser.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_FIELD_MAX);
        gageList = new ArrayList<>();
        // One gage per saved character, sized by the time CalDefine gives for that character, in
        // charList order.
        for (int i = 0; i < charList.size(); i++) {
            CharData charData = charList.get(i);
            float time;
            time = CalDefine.getCharNeedTime(charData);
            PvpGage gage = new PvpGage(time, charData);
            gageList.add(gage);
        }
        mineralMax = (int) CalDefine.getMineralMax(pvpUser);
        mineralSpeed = CalDefine.getMineralSpeed(pvpUser);
        // charMineralMax must be set first, because getMinCharCost starts its search from it.
        charMineralMax = getMaxCharCost(gageList);
        charMineralMin = getMinCharCost(gageList);
        // Integer division: with mineralMax 1000, the first level-up costs 100 and each later one
        // costs 100 more while raising the cap by 100.
        curCost = mineralMax / 0x0A;
        costGap = mineralMax / 0x0A;
        gageMaxFrame = CalDefine.getMissileMaxFrame(pvpUser);
        startGage();
    }

    /**
     * Seeds the minimum with charMineralMax, so the result is never above it; an empty list
     * returns charMineralMax.
     */
    public long getMinCharCost(ArrayList<PvpGage> gageList) {
        long rMax = charMineralMax;
        for (int i = 0; i < gageList.size(); i++) {
            PvpGage gage = gageList.get(i);
            if (rMax > gage.charData.cost) {
                rMax = gage.charData.cost;
            }
        }
        return rMax;
    }

    public long getMaxCharCost(ArrayList<PvpGage> gageList) {
        long rMax = 0;
        for (int i = 0; i < gageList.size(); i++) {
            PvpGage gage = gageList.get(i);
            if (rMax < gage.charData.cost) {
                rMax = gage.charData.cost;
            }
        }
        return rMax;
    }

    /**
     * Shuffles by repeatedly removing a random element, so the list passed in ends up empty and
     * only the returned list holds the gages.
     */
    public ArrayList<PvpGage> randChar(ArrayList<PvpGage> list) {
        ArrayList<PvpGage> cList = new ArrayList<>();
        while (!list.isEmpty()) {
            int idx = UtilFunc.getRandom(0, list.size() - 1);
            cList.add(list.remove(idx));
        }
        return cList;
    }

    /**
     * Adds mineralSpeed once per update and clamps the result to mineralMax.
     */
    public void updateMineral() {
        float temp = mineralCur + mineralSpeed;
        if (temp > mineralMax) {
            mineralCur = mineralMax;
        } else {
            mineralCur = temp;
        }
    }

    /**
     * Does nothing at maxLevel or when curCost cannot be paid; each success raises the cap and the
     * next cost by the same costGap.
     */
    public void levelUp() {
        if (curLevel >= maxLevel) {
            return;
        }
        boolean spend = spendMineral(curCost);
        if (spend) {
            mineralMax += costGap;
            curCost += costGap;
            curLevel++;
        }
    }

    /**
     * Returns false and leaves mineralCur unchanged when the cost exceeds what is held; spending
     * down to exactly zero is allowed.
     */
    public boolean spendMineral(float cost) {
        boolean rBool = true;
        float rCur = mineralCur;
        if (rCur - cost < 0) {
            rBool = false;
        } else {
            rCur -= cost;
            mineralCur = rCur;
        }
        return rBool;
    }

    // missile
    public void startGage() {
        bStartGage = true;
        curGageFrame = 0;
    }

    public void stopGage() {
        bStartGage = false;
    }

    public void updateMissile() {
        if (!bStartGage) {
            return;
        }
        // The counter runs one frame past gageMaxFrame before the gage stops and a shot is queued.
        if (curGageFrame > gageMaxFrame) {
            stopGage();
            fire();
        }
        curGageFrame++;
    }

    /**
     * Because the gage is stopped before this call, the timer stays paused until the queued event
     * fires the tower and restarts it.
     */
    public void fire() {
        if (bStartGage) {
            return;
        }
        Act act = new Act(field.fieldMenu) {
            @Override
            public void run() {
                super.run();
                field.yourTower.fire();
                startGage();
            }
        };
        field.menuController.addEvent(act);
    }

    @Override
    public void update() {
        updateMineral();
        updateMissile();
        // A level-up attempt ends the update even when it fails, so no character spawns in that
        // frame.
        if (checkLevelUp()) {
            return;
        }
        // With the field at the upgraded limit, minerals go to leveling instead of new characters.
        if (field.yourList.size() - 1 >= charMax) {
            levelUp();
            return;
        }
        if (isAllCombat()) {
            gageList = randChar(gageList);
        }
        // Every gage is counted each update, so even gages that cannot spawn keep filling.
        for (int i = 0; i < gageList.size(); i++) {
            PvpGage gage = gageList.get(i);
            if (isPossibleCreate(gage)) {
                createChar(gage);
            }
        }
    }

    /**
     * While the cap is below the dearest character's cost it levels up whenever units are on the
     * field; with an empty field it does so only while even the cheapest character is out of
     * reach.
     */
    public boolean checkLevelUp() {
        if (mineralMax < charMineralMax) {
            if (field.yourList.size() > 1) {
                levelUp();
                return true;
            } else {
                if (mineralMax < charMineralMin) {
                    levelUp();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empties the gage before spawning, so this character must refill before it can spawn again.
     */
    public void createChar(PvpGage gage) {
        gage.init();
        field.createPvpYour(gage.charData);
    }

    public boolean isPossibleCreate(PvpGage gage) {
        // count advances the gage even when no mineral is spent. The && means minerals are spent
        // only for a full gage whose character may be created.
        boolean bool = gage.count();

        if(bool){
            if (gage.charData.charDesign.isSpecialChar) {
                //특별 캐릭
                // only one of each special character on the field; an empty list also refuses
                boolean flag = !field.yourList.isEmpty();
                for (int k = 0; k < field.yourList.size(); k++) {
                    Char aChar = field.yourList.get(k);
                    if(aChar.design == gage.charData.charDesign) {
                        flag = false;
                        break;
                    }
                }
                bool = flag;
            }
        }
        return bool && spendMineral(gage.charData.cost);
    }

    /**
     * Returns true only if every saved character has a matching non-tower unit on the field; an
     * empty gage list also gives true.
     */
    public boolean isAllCombat() {
        boolean bool = false;
        for (int i = 0; i < gageList.size(); i++) {
            if (!inCombat(gageList.get(i).charData)) {
                return bool;
            }
        }
        return true;
    }

    /**
     * Matches on intID and skips tower entries, whose cast to Your would otherwise be needed.
     */
    public boolean inCombat(CharData charData) {
        boolean bool = false;
        for (int i = 0; i < field.yourList.size(); i++) {
            Char aChar = field.yourList.get(i);
            if (!aChar.isTower()) {
                Your your = (Your) aChar;
                if (your.charData.intID == charData.intID) {
                    bool = true;
                }
            }
        }
        return bool;
    }
}
