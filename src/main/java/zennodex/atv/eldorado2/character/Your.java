/*
 * Drives a field unit that walks toward decreasing x and fights the first unit returned by the
 * field's getFirstOur. Three setDesign overloads fill HP and attack in different ways: by dungeon
 * type from the design, from the design times a multiplier, or from a CharData. After an attack
 * fires, updateAttackWait may raise ap. For a boss in the boss dungeon the raise compounds with
 * each attack, and for the cloud garden boss ap comes from a lookup table. Walls and bosses never
 * advance, and the tower clamp in updateBeaten is skipped in boss and cloud garden dungeons.
 */
package zennodex.atv.eldorado2.character;

import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.rgui.define.Define;

public class Your extends Char {

    public Your(int id, float vx, float vy, int vw, int vh, Field field) {
        this(CharResourceManager.PREFIX_ENEMY+id, vx, vy, vw, vh, field);
    }

    public Your(String filename, float vx, float vy, int vw, int vh, Field field) {
        super(filename, vx, vy, vw, vh, field);
        init();
    }

    @Override
    public void setSymmetry(boolean bSymmetry) {
        super.setSymmetry(bSymmetry);
    }

    public void init() {
        TAG = "Your";
        charSign = -1;
        limitX = virtualX;
        setMoveBonus(1);
    }

    @Override
    public Char checkEnemy() {
        super.checkEnemy();

        Char enemy = mainController.menuController.fieldMenu.field.getFirstOur(this);

        if (enemy == null)
            return null;

        // Reach extends left from the left edge. virtualLeft 500 with attack length 80 gives 420.
        // The enemy counts when its right edge is at or past 420, or its clashX is, if its design
        // sets bCheckEnemyClashX.
        float attack = virtualLeft;
        attack -= design.getAttackLen(charData);
        if (enemy.design.bCheckEnemyClashX ? enemy.clashX >= attack : enemy.virtualRight >= attack)
            return enemy;

        return null;
    }

    public boolean isFirstAttack = false;
    @Override
    public void setDesign(CharDesign design) {
        super.setDesign(design);

        // 보스 던전은 전달받은 보스 HP로 설정한다
        if (FieldMenu.isBoss())
            curHp = (long)field.fieldMenu.preParam.get("bossHp");
        else if (FieldMenu.isRanking()) // 랭킹 던전은 설정한 hp로
            curHp = design.hpStart;
        else
            curHp = design.originalHpStart;

        // HP starts from the boss value passed in preParam, the ranking hpStart, or
        // originalHpStart; halfHp is half of it in whole-number division.
        maxHp = curHp;
        halfHp = maxHp/2;

        ap = design.apStart;
        baseAp = ap;

        // Units in a boss dungeon get no HP bar from this overload.
        if (!FieldMenu.isBoss())
            createHP(design.hpBarX, design.hpBarY);
    }

    // 디자인 기본값에 배수를 곱해 전투 파워 설정
    public void setDesign(CharDesign design, int fifo) {
        super.setDesign(design);
        // Casting fifo to long makes each product long arithmetic, so hpStart 1000 with fifo 3
        // gives 3000 HP, and ap scales the same way.
        curHp = design.hpStart*(long)fifo;
        maxHp = curHp;
        halfHp = maxHp/2;
        ap = design.apStart*(long)fifo;
        baseAp = ap;
        createHP(design.hpBarX, design.hpBarY);
    }

    public CharData charData;

    // CharData 기반 전투 파워 설정
    public void setDesign(CharDesign design, CharData charData) {
        super.setDesign(design);
        this.charData = charData;
        curHp = this.charData.getHp();
        maxHp = curHp;
        halfHp = maxHp/2;
        ap = this.charData.getAp();
        baseAp = ap;
        createHP(design.hpBarX, design.hpBarY);
        if (design.hasSpecialAttack)
            specialAttackMax = design.specialAttackCntList.get(this.charData.getMaxLvl());
    }

    @Override
    public void updateMove() {
        super.updateMove();

        Char enemy = checkEnemy();
        if (enemy != null) {
            attack(enemy);
        } else {
            // This speed carries no bonusMul. While the field menu's bDispel is set, the slowdown,
            // freezing and haste adjustments are skipped.
            float sp = design.getMoveSpeed(charData);

            if (!field.fieldMenu.bDispel) {
                sp = field.effectController.checkSlowDown(this, sp);
                if (bFreezing) sp = setSpDecrease(sp);
                if (bHaste) sp = setSpIncrease(sp);
            }

            if (sp <= 0) sp = 1;

            float defSp = 0;
            // Walls and boss units keep defSp at 0, so they hold position even after the minimum
            // speed of 1 is applied.
            if (CharManager.isWall(design.filename)) defSp = 0;
            else defSp = sp;

            if (CharManager.isBoss(design)) defSp = 0;

            setVirtualPositionX(virtualX - defSp);
        }
    }

    @Override
    public void updateGone() {
        super.updateGone();
        float sp = design.getMoveSpeed(charData)*bonusMul*design.cowGoneMul;
        if (sp <= 0) sp = 1;
        setVirtualPositionX(virtualX - sp);
    }

    @Override
    public void updateAttackWait() {
        Char enemy = checkEnemy();

        if (enemy == null) {
            attackWaitCnt = 0;
            putMove();
            return;
        }

        int origin = design.getAttackSpeed(charData);
        int maxDelay = bFreezing?setAsDecrease(origin):origin;

        if (attackWaitCnt >= maxDelay) {
            attackWaitCnt = 0;
            putAttack(enemy);
            // Both boosts run only after an attack fires, so a changed ap applies from the next
            // attack.
            bossApIncrease(design);
            cloudGardenBossApIncrease(design);
        } else {
            ++attackWaitCnt;
        }
    }

    /**
     * The first qualifying attack only sets isFirstAttack. Each later attack multiplies ap by
     * bossAttackIncrease cast to long, so a factor of 2 takes ap 100 to 200, then 400.
     */
    public void bossApIncrease(CharDesign design) {
        if (CharManager.isBoss(design) && FieldMenu.isBoss()) {
            if (!isFirstAttack) {
                isFirstAttack = true;
            } else {
                ap *= (long) Define.bossAttackIncrease;
            }
        }
    }

    public void cloudGardenBossApIncrease(CharDesign design) {
        if (!CharManager.isCloudGardenBoss(design)) return;

        // Integer division picks the table slot. A period of 10 with 75 seconds gives a quotient
        // of 7 and index 4. Quotients 11 and 12 share index 0, and any value outside 6 to 12 uses
        // index 6, so the list needs seven entries.
        int durationSec = field.fieldMenu.dungeonTimeAttackSec/ Define.cloudGardenBossApIncreaseSec;
        switch (durationSec) {
            case 6:
                ap = Define.cloudGardenBossApList.get(5);
                break;
            case 7:
                ap = Define.cloudGardenBossApList.get(4);
                break;
            case 8:
                ap = Define.cloudGardenBossApList.get(3);
                break;
            case 9:
                ap = Define.cloudGardenBossApList.get(2);
                break;
            case 10:
                ap = Define.cloudGardenBossApList.get(1);
                break;
            case 11:
            case 12:
                ap = Define.cloudGardenBossApList.get(0);
                break;
            default:
                ap = Define.cloudGardenBossApList.get(6);
                break;
        }
    }

    @Override
    public void updateBeaten() {
        super.updateBeaten();

        // Boss and cloud garden dungeons skip the clamp, so units there can end up past
        // yourTower.clashX.
        if (FieldMenu.isBoss() || FieldMenu.isCloudGarden()) return;

        if (virtualX + relClashX >= field.yourTower.clashX) //제한영역 이상으로 들어오면 제한 넘지 않게 설정
            setVirtualPositionX(limitX);
    }

    public void attack(Our our) {
        super.attack(our);
    }
}
