/*
 * The player's own base tower. setDesign takes HP and missile power from the signed-in user's
 * data. fire plays the base sound and then attacks the first enemy the field returns. createWeapon
 * picks the missile design from the missile-power upgrade level, the gold-tower flag and tower
 * awakening. When a stage has burn damage and the easter-egg flag is set, a fire overlay is added
 * on top of the tower.
 */
package zennodex.atv.eldorado2.menu.field.tower;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;

/**
 * 설    명 : Ally 캐릭터 클래스
 */
public class OurTower extends Tower {
    public OurTower(String name, float x, float y, int width, int height, Field field) {
        super(name, x, y, width, height, field);

        if(FieldMenu.isStage() && field.stageDesign.hasBurnDamage()) {
            if (mainController.hasTowerEasterEgg()) {
                View towerFire = new View("allyHome_firedefense.png", 22, 77, 337, 263, mainController);
                addDraw(towerFire);
            }
        }
    }

    //시작해서 맨처음 셋팅
    public void setDesign(CharDesign design) {
        super.setDesign(design);
        // Current HP, maximum HP and the integer half of it are set together from one calculation,
        // so the tower starts at full health.
        curHp = CalDefine.getTowerHpOur(ServerController.userInfo);
        maxHp = curHp;
        halfHp = maxHp / 2;
        ap = CalDefine.getMissilePower(ServerController.userInfo);  // 현재 유저의 공격력에 따라 변함
        // No HP bar is built in cloud garden mode.
        if(!FieldMenu.isCloudGarden()) {    //구름아지트 아닐때
            createHP(design.hpBarX, design.hpBarY);
        }
    }

    public void fire() {
        super.fire();
        attack(mainController.menuController.fieldMenu.field.getFirstYour(this));
    }

    public Weapon createWeapon(String filename) {
        // Further examples: upgrade level 50 gives 60/20+1 = 4, and 70 gives 80/20+1 = 5. Level 90
        // gives 6, which the next check caps at 5.
        int level = (ServerController.userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_POWER) + 10) / 20 + 1;  // (0~9 = 1, 10~29 = 2, ...)
        if(level > 5) {     // 최대 5단계
            level = 5;
        }
        // The gold tower bypasses the cap of 5. Awakening is checked last, so it wins over the
        // gold tower.
        if(ServerController.userInfo.isGoldTower()) {    // 금색포탑 적용.
            level = 6;
        }

        if(mainController.isTowerAwakening()) {  //각성 포탑
            level = 7;
        }

        weaponDesign = Define.weaponMap.get("tower_" + level);
        // The tower design's trajectory settings are written onto the chosen weapon design before
        // the missile is built from it.
        weaponDesign.trackMaxHeight = design.trackMaxHeight;
        weaponDesign.trackSlope = design.trackSlope;
        weaponDesign.trackTopFrame = design.trackTopFrame;

        float weaponX = virtualX + design.weaponX;
        float weaponY = virtualY + design.weaponY;
        TowerMissile missile = new TowerMissile(weaponDesign, weaponX, weaponY, this);
        // The missile sweeps from 30 to 135 degrees. YourTower uses the negated angles for the
        // opposite facing.
        missile.setMissileDegree(30, 135);
        missile.setFrameDelay(delayMax);
        missile.relClashX = weaponDesign.relClashX;
        // The absolute collision x is the missile's left edge plus its relative offset. It must be
        // set before createClashLine is called.
        missile.clashX = (int)missile.virtualLeft + missile.relClashX;
        missile.createClashLine();
        return missile;
    }

    @Override
    public boolean attack(Char char1) {
        return super.attack(char1);
    }

    @Override
    public void setMotion(int i) {
        super.setMotion(i);
    }

    @Override
    public void updateState() {
        super.updateState();
    }

    @Override
    public void updateAttack() {
        super.updateAttack();
    }

    @Override
    public boolean draw(float[] matrix) {
        return super.draw(matrix);
    }
}
