/*
 * Drives a field unit that walks toward increasing x and fights the first unit returned by the
 * field's getFirstYour once that unit is within reach. If the unit's clash point reaches its own
 * tower while it is beaten, it is reset to its spawn x. setDesign must run before the per-tick
 * updates, because those updates read design, charData and the stats that setDesign fills.
 * updateMove and updateAttackWait both go through checkEnemy, so finding a target switches walking
 * to attacking, and losing the target switches back.
 */
package zennodex.atv.eldorado2.character;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;

public class Our extends Char {
    private boolean bGapX;

    /**
     * Builds the resource name from PREFIX_ALLY and the numeric id, then hands off to the String
     * constructor.
     */
    public Our(int id, float vx, float vy, int vw, int vh, Field field) {
        this(CharResourceManager.PREFIX_ALLY+id, vx, vy, vw, vh, field);
    }

    public Our(String filename, float vx, float vy, int vw, int vh, Field field) {
        super(filename, vx, vy, vw, vh, field);
        init();
    }

    public Our(int id, float vx, float vy, int vw, int vh, MainController mainController) {
        this(CharResourceManager.PREFIX_ALLY+id, vx, vy, vw, vh, mainController);
    }

    public Our(String filename, float vx, float vy, int vw, int vh, MainController mainController) {
        super(filename, vx, vy, vw, vh, mainController);
        init();
    }

    public View testLine;
    /**
     * Runs after the Char constructor, so virtualX still holds the spawn position; limitX keeps
     * that value as the point updateBeaten resets the unit to.
     */
    public void init() {
        TAG = "Our";
        charSign = 1;
        limitX = virtualX;
        setMoveBonus(1);
    }

    public CharData charData;

    public void setDesign(CharDesign design, CharData charData) {
        super.setDesign(design);

        // 유물 미사용시 원본 캐릭터 정보를 setting 한다.
        if (CalDefine.isDungeonNoItem(charData.data02.userInfo))
            this.charData = new CharData(charData, charData.data02);
        else
            this.charData = charData;

        // Stats are read from the stored copy, so the no-item dungeon case uses the rebuilt
        // CharData. halfHp uses whole-number division, so 101 gives 50.
        curHp = this.charData.getHp();
        maxHp = curHp;
        halfHp = maxHp / 2;
        ap = this.charData.getAp();
        baseAp = ap;
        createHP(design.hpBarX, design.hpBarY);
        // The count list is indexed by max level, so it needs an entry for every level getMaxLvl
        // can return.
        if (design.hasSpecialAttack)
            specialAttackMax = design.specialAttackCntList.get(this.charData.getMaxLvl());
    }

    @Override
    public void updateAttackWait() {
        // Counts ticks while a target stays in reach and attacks once the counter reaches the
        // attack speed. With speed 30, the 31st tick fires, because counting starts at 0. Losing
        // the target resets the counter and resumes walking.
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
        } else {
            ++attackWaitCnt;
        }
    }

    @Override
    public void updateMove() {
        super.updateMove();

        Char enemy = checkEnemy();
        if (enemy != null) {
            attack(enemy);
        } else {
            float sp = design.getMoveSpeed(charData) * bonusMul;
            sp = field.effectController.checkSlowDown(this, sp);
            if (bFreezing) sp = setSpDecrease(sp);
            if (bHaste) sp = setSpIncrease(sp);
            // Any speed reduced to zero or below is raised to 1, so a unit with no target always
            // creeps forward.
            if (sp <= 0) sp = 1;
            setVirtualPositionX(virtualX + sp);
        }
    }

    @Override
    public void updateGone() {
        super.updateGone();
        // Leaving the field scales move speed by cowGoneMul and ignores slowdown, freezing and
        // haste.
        float sp = design.getMoveSpeed(charData)*bonusMul*design.cowGoneMul;
        if (sp <= 0) sp = 1;
        setVirtualPositionX(virtualX + sp);
    }

    @Override
    public Char checkEnemy() {
        super.checkEnemy();

        Char enemy = mainController.menuController.fieldMenu.field.getFirstYour(this);

        if (enemy == null)
            return null;

        float attackLen;

        // 지정 스테이지 구간에서는 공격 거리를 절반으로 계산
        if (Define.debuffAttackDisStageMin <= field.stageDesign.stageNum && field.stageDesign.stageNum <= Define.debuffAttackDisStageMax) {
            attackLen = design.getAttackLen(charData)/2;
        } else {
            attackLen = design.getAttackLen(charData);
        }

        // Reach is measured from the right edge. With virtualRight 200 and attack length 60, an
        // enemy whose clashX is 260 or less is returned. Inside the debuff stage range the length
        // halves to 30, so the limit drops to 230.
        attackLen += virtualRight;
        if (enemy.clashX <= attackLen)
            return enemy;

        return null;
    }

    @Override
    public void updateBeaten() {
        super.updateBeaten();
        // The clash point is virtualX plus relClashX; once it is at or left of ourTower.clashX,
        // the unit goes back to limitX, its spawn x.
        if (virtualX + relClashX <= field.ourTower.clashX) //제한영역 이하로 들어오면 제한 넘지 않게 설정
            setVirtualPositionX(limitX);
    }

    public void attack(Your your) {
        super.attack(your);
    }
}
