/*
 * The enemy tower. setDesign takes HP and missile power from the opponent's data in PVP, and from
 * the server controller in dungeons and other modes. It hides the HP bar where Tower.beaten
 * ignores damage. fire attacks the first of the player's units. createWeapon picks a missile
 * design per mode and returns null when no mode branch applies or when the stage's missile number
 * is 0 or less.
 */
package zennodex.atv.eldorado2.menu.field.tower;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.menu.dungeon.StageDungeonDesign;
import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;
import zennodex.rgui.define.Define;

/**
 * 설    명 : 적 기지 클래스
 */
public class YourTower extends Tower {
    public YourTower(String name, float x, float y, int width, int height, Field field) {
        super(name, x, y, width, height, field);
    }

    //시작해서 맨처음 셋팅
    public void setDesign(CharDesign design) {
        super.setDesign(design);
        //최대 체력으로 셋팅
        if(FieldMenu.isPVP()) {
            // PVP reuses the player-tower formulas, applied to the opponent's user data.
            curHp = CalDefine.getTowerHpOur(field.fieldMenu.pvpUser);
            ap = CalDefine.getMissilePower(field.fieldMenu.pvpUser);
        }
        else if(FieldMenu.isDungeon()) {
            ap = mainController.serverController.getYourMissileApDungeon((StageDungeonDesign) field.stageDesign);
            curHp = mainController.serverController.getTowerHpYourDungeon((StageDungeonDesign) field.stageDesign);
        }
        else {
            ap = mainController.serverController.getYourMissileAp(field.stageDesign.stageNum);
            if(field.stageDesign.hasMissileDamageIncrease()) {
                // The multiplier is cast to long before multiplying, so a fractional multiplier
                // would lose its fraction.
                ap = ap * (long) field.stageDesign.missileAP;
            }

            curHp = mainController.serverController.getTowerHpYour(field.stageDesign.stageNum);
        }
        // Maximum and half HP are derived only after the mode branch has set the current HP.
        maxHp = curHp;
        halfHp = maxHp / 2;
        createHP(design.hpBarX, design.hpBarY);

        //랭킹이나 던전 특수 요일일 경우 HP Bar 를 안보이게 한다.
        if(FieldMenu.isRanking()) {
            hpBar.setVisible(false);
        }
        else if(FieldMenu.isDungeon()) {
            StageDungeonDesign stageDesign = (StageDungeonDesign)field.stageDesign;
            if( stageDesign.isEnemyCountDay() || stageDesign.isTimeAttackDay()) {
                hpBar.setVisible(false);
            }
        }
    }

    //미사일 발사
    public void fire() {
        super.fire();
        attack(mainController.menuController.fieldMenu.field.getFirstOur(this));
    }

    public Weapon createWeapon(String filename) {
        // Stays null if no mode branch below matches.
        Weapon weapon = null;
        if(FieldMenu.isPVP()) {     //pvp 의 경우 계산방법
            // This uses the same level formula and cap as OurTower, but reads the opponent's
            // upgrade level.
            int level = (field.fieldMenu.pvpUser.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_POWER) + 10) / 20 + 1;  // (0~9 = 1, 10~29 = 2, ...)
            if(level > 5) {     // 최대 5단계
                level = 5;
            }
            if(field.fieldMenu.pvpUser.isGoldTower()) {    // 금색포탑 적용.
                level = 6;
            }

            // The awakening state comes back as a string. It must parse as an integer, and a
            // positive value means awakened.
            if(Integer.parseInt(mainController.serverController.isYourTowerAwakening(field.fieldMenu.pvpUser)) > 0) { //각성 포탑
                level = 7;
            }

            weaponDesign = Define.weaponMap.get("tower_" + level);
            weaponDesign.trackMaxHeight = design.trackMaxHeight;
            weaponDesign.trackSlope = design.trackSlope;
            weaponDesign.trackTopFrame = design.trackTopFrame;

            float weaponX = virtualX + design.weaponX;
            float weaponY = virtualY + design.weaponY;
            weapon = new TowerMissile(weaponDesign, weaponX, weaponY, this);
            ((TowerMissile)weapon).setMissileDegree(-30f, -135f);
            weapon.setFrameDelay(delayMax);
            // The offset is measured from the weapon's right edge, mirroring it in the same way as
            // Tower.setDesign.
            weapon.relClashX = weaponDesign.width - weaponDesign.relClashX;
            weapon.clashX = (int)weapon.virtualLeft + weapon.relClashX;
            weapon.createClashLine();
        }
        else if(FieldMenu.isStage() || FieldMenu.isHard()) {     //Stage일 경우
            //맵에 따라 미사일 단계가 정해진다.
            int towerUpgradeLevel = CalDefine.getYourMissileNum(field.mapNum);
            //0 이하일 때는 처리하지 않는다.
            if(towerUpgradeLevel <= 0) return null;
            weaponDesign = Define.weaponMap.get("tower_enemy_" + towerUpgradeLevel);
            weaponDesign.trackMaxHeight = design.trackMaxHeight;
            weaponDesign.trackSlope = design.trackSlope;
            weaponDesign.trackTopFrame = design.trackTopFrame;

            float weaponX = virtualX + design.weaponX;
            float weaponY = virtualY + design.weaponY;
            // Design tower_enemy_8 is launched 100 further right and 20 higher than the other
            // designs.
            if(weaponDesign.id.equals("tower_enemy_8")) {     //특수 무기는 X, Y 축을 보정해준다.
                weaponX = virtualX + design.weaponX + 100;
                weaponY = virtualY + design.weaponY - 20;
            }
            weapon = new TowerMissile(weaponDesign, weaponX, weaponY, this);
            ((TowerMissile)weapon).setMissileDegree(-30f, -135f);
            weapon.setFrameDelay(delayMax);
            weapon.relClashX = weaponDesign.width - weaponDesign.relClashX;
            weapon.clashX = (int)weapon.virtualLeft + weapon.relClashX;
            weapon.createClashLine();
        }
        else if(FieldMenu.isDungeon()) {  //던전일 경우
            //던전 요일에 따른 미사일
            StageDungeonDesign dungeonDesign = (StageDungeonDesign)field.stageDesign;
            // The day index starts at 0, so day 0 uses tower_enemy_dungeon_1.
            weaponDesign = Define.weaponMap.get("tower_enemy_dungeon_" + (dungeonDesign.dayIdx+1));
            weaponDesign.trackMaxHeight = design.trackMaxHeight;
            weaponDesign.trackSlope = design.trackSlope;
            weaponDesign.trackTopFrame = design.trackTopFrame;

            float weaponX = virtualX + design.weaponX;
            float weaponY = virtualY + design.weaponY;
            weapon = new TowerMissile(weaponDesign, weaponX, weaponY, this);
            ((TowerMissile)weapon).setMissileDegree(-30f, -135f);
            weapon.setFrameDelay(delayMax);
            weapon.relClashX = weaponDesign.width - weaponDesign.relClashX;
            weapon.clashX = (int)weapon.virtualLeft + weapon.relClashX;
            weapon.createClashLine();
        }

        return weapon;
    }

    @Override
    public boolean attack(Char char1) {
        return super.attack(char1);
    }
}
