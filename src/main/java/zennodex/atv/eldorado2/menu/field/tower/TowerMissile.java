/*
 * A tower missile that rotates at a constant rate from a start angle to an end angle over its
 * design duration. Each move step also checks for an opposing cow character whose missile-blocking
 * passive is active. When it hits one, the cow takes damage equal to its current HP and becomes
 * the target, the missile is marked finished and its impact effect starts.
 */
package zennodex.atv.eldorado2.menu.field.tower;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;
import zennodex.atv.eldorado2.menu.field.weapon.WeaponDesign;

/**
 * 설    명 : 타워용 Missile 클래스
 */
public class TowerMissile extends Weapon {
    public float startDegree = 30;
    public float endDegree = 135;
    public float degreePerFrame;

    public TowerMissile(WeaponDesign design, float x, float y, Char character) {
        super(design, x, y, character);
        startDegree = 30;    //시작 각도
        endDegree = 135;    //끝 각도
        setDegreeZ(startDegree);  //회전 각도 셋팅.
        //프레임 당 진행될 회전 각도 셋팅
        degreePerFrame = (endDegree - startDegree) / design.duration ;
    }

    //각도 셋팅
    public void setMissileDegree(float startDegree, float endDegree) {
        this.startDegree = startDegree;    //시작 각도
        this.endDegree = endDegree;    //끝 각도
        setDegreeZ(startDegree);  //회전 각도 셋팅.
        //프레임 당 진행될 회전 각도 셋팅
        degreePerFrame = (endDegree - startDegree) / design.duration ;
    }

    @Override
    public void updateMove() {
        super.updateMove();
        // The rotation advances after the base movement, and the cow check uses the updated
        // position.
        setDegreeZ(degreeZ + degreePerFrame);
        checkCowCrash();
    }

    /**
     * 소 게틀링 패시브 중 미사일 막기가 있을때
     */
    public void checkCowCrash() {
        // A missile from the enemy side checks the player's units, and a missile from the player's
        // side checks the enemy units.
        if(isYour()) {
            for(int i=0; i<field.ourList.size(); i++) {
                Char char1 = field.ourList.get(i);
                if(char1 == null) continue;
                if(CharManager.isCow(char1.design.filename)) {
                    if(!char1.design.isActiveCowNullMissile()) continue;
                    if(isCrash(char1)) {
                        // Damage equal to the cow's current HP empties its health.
                        char1.beaten(char1.curHp, false, this);       // 게틀링소는 죽고
                        setTarget(char1);     // 적을 공격 대상으로 재설정
                        // The loop breaks, so only the first blocking cow stops the missile.
                        frameFinish = true;
                        field.effectController.startEffect(this);
                        break;
                    }
                }
            }
        }
        else if(isOur()) {
            for(int i=0; i<field.yourList.size(); i++) {
                Char char1 = field.yourList.get(i);
                if(char1 == null) continue;
                if(CharManager.isCow(char1.design.filename)) {
                    if(!char1.design.isActiveCowNullMissile()) continue;
                    if(isCrash(char1)) {
                        char1.beaten(char1.curHp, false, this);       // 게틀링소는 죽고
                        setTarget(char1);        // 적을 공격 대상으로 재설정
                        frameFinish = true;
                        field.effectController.startEffect(this);
                        break;
                    }
                }
            }
        }
    }

    public boolean isCrash(Char char1) {
        // This is a distance test between centres. The threshold is the character's smaller
        // half-extent plus the missile's larger one. For example, a character with halves 40x30
        // and a missile with halves 10x20 give 30 + 20 = 50. Centres 30 apart in x and 40 apart in
        // y are exactly 50 apart, which is not a hit.
        int dis = Math.min(char1.virtualHalfWidth, char1.virtualHalfHeight) + Math.max(virtualHalfWidth, virtualHalfHeight);
        // The character's centre is shifted by its design's centre gap. The missile uses its plain
        // box centre.
        int cx = (int) (char1.virtualLeft + char1.virtualHalfWidth - char1.design.centerGapX);
        int cy = (int) (char1.virtualTop + char1.virtualHalfHeight - char1.design.centerGapY);
        int cx2 = (int) (virtualLeft + virtualHalfWidth);
        int cy2 = (int) (virtualTop + virtualHalfHeight);

        int toX = cx2 - cx;
        int toY = cy2 - cy;

        double target = Math.sqrt(toX * toX + toY * toY);

        if((int)target < dis) {
            return true;
        }
        return false;
    }

    /**
     * Counts both the enemy tower and enemy units as the enemy side.
     */
    public boolean isYour() {
        if(character.isYourTower() || character.isYour()) {
            return true;
        }
        return false;
    }

    public boolean isOur() {
        if(character.isOurTower() || character.isOur()) {
            return true;
        }
        return false;
    }
}
