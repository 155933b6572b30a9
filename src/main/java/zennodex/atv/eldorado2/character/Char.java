/*
 * Char is a field unit drawn as a View. It animates by stepping through an array of texture
 * handles chosen for its current state, and it resolves the damage, buffs and debuffs applied to
 * it. The constructor runs loadImage, which sorts texture handles into one array per state, and
 * setMotion switches between those arrays. Each update() runs the logic for the current state,
 * then advances one animation frame, then ticks the freezing timer. check() calls checkFrame,
 * which reacts when an animation has looped, usually by choosing the next state. The put* methods
 * and the expiry of timed effects change state through Act events queued on the menu, not inside
 * the call that asks for them.
 */
package zennodex.atv.eldorado2.character;

import android.graphics.Color;

import zennodex.atv.eldorado2.character.track.AttackTrack;
import zennodex.atv.eldorado2.character.track.DriveAttackTrack;
import zennodex.atv.eldorado2.menu.field.EnemyFireImageView;
import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.atv.eldorado2.menu.field.GoldWindCrystalImageView;
import zennodex.atv.eldorado2.menu.field.controller.CharView;
import zennodex.atv.eldorado2.menu.field.controller.ControlView;
import zennodex.atv.eldorado2.menu.field.tower.OurTower;
import zennodex.atv.eldorado2.menu.field.tower.TowerMissile;
import zennodex.atv.eldorado2.menu.field.tower.YourTower;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;
import zennodex.atv.eldorado2.menu.field.weapon.WeaponDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;

import java.util.ArrayList;
import java.util.HashMap;

//애니메이션에 사용될 이미지뷰 등록한다.
public class Char extends View {
    /**
     * Health bar size for ordinary units; createHP switches to the tower size for giants. These
     * are static and not final, so a change affects every instance.
     */
    public static int HP_WIDTH = 62;
    public static int HP_HEIGHT = 7;

    //타워 HP 크기
    public static int HP_WIDTH_TOWER = 100;
    public static int HP_HEIGHT_TOWER = 11;

    /**
     * State codes. setMotion maps each code to an image array, and updateState and checkFrame
     * dispatch on it. CHAR_STATE_NON has no case in setMotion, so curArr keeps its previous array,
     * and updateFrame stops advancing while curState is -1.
     */
    public static final int CHAR_STATE_NON = -1;
    public static final int CHAR_STATE_WAIT = 0;
    public static final int CHAR_STATE_MOVE = 1;
    public static final int CHAR_STATE_ATTACK = 2;
    public static final int CHAR_STATE_BEATEN = 3;
    public static final int CHAR_STATE_DYING = 4;
    public static final int CHAR_STATE_DESTROY = 5;
    /**
     * ATTACK_WAIT reuses waitArr, so a unit waiting between attacks looks the same as one idling.
     */
    public static final int CHAR_STATE_ATTACK_WAIT = 6;
    public static final int CHAR_STATE_NULL_MISSILE = 7;    //미사일 널화 됬을 때 사용
    /**
     * MAIN_WAIT has a frame array in setMotion but no case in updateState or checkFrame, so in
     * this state the unit only loops its animation.
     */
    public static final int CHAR_STATE_MAIN_WAIT = 8;
    public static final int CHAR_STATE_GONE = 9;
    /**
     * GONE_LAST plays goneLastArr, which loadImage fills only for cow units with the last frame of
     * goneArr. checkFrame has no case for it, so that single frame repeats while updateGone keeps
     * checking the exit condition.
     */
    public static final int CHAR_STATE_GONE_LAST = 10;

    /**
     * Buff and debuff icons created by createAbilityImage; the setIncreaseDamage, setHaste,
     * setFreezingSpeed and setInvincible setters toggle their visibility.
     */
    public View increaseDamageView; //공격력 증가 아이콘(버프)
    public View freezingView;
    public View hasteView;    //시간 가속 아이콘(버프)
    public View invincibleView; //무적 아이콘(버프)

    /**
     * Assigned through setDesign after construction. createHP, attack, beaten, updateFrame and
     * most other logic dereference it, so it must be set before they run.
     */
    public CharDesign design;   //캐릭 기본정보
    /**
     * weapon is rebuilt by createWeapon on every attack(); specialWeapon is rebuilt by
     * specialAttackDragon whenever the special attack triggers.
     */
    public Weapon weapon, specialWeapon;  //공격 무기
    public HpBar hpBar; //캐릭 hp
    public CharResourceManager charResourceManager;
    public WeaponDesign weaponDesign, weaponSpecialDesign;
    public AttackTrack attackTrack;
    /**
     * Points to this instance, so the anonymous Act subclasses can pass the unit itself, since
     * inside them `this` is the Act.
     */
    public Char thisChar;
    public Field field;
    /**
     * Overlay lines that draw() renders and setVirtualPositionX moves along with the unit, when
     * they are non-null.
     */
    public RectView clashLine, attackLenLine;

    public String TAG = "Char";
    public String filename;

    /**
     * Absolute x of the collision point, kept equal to virtualLeft + relClashX by setDesign and
     * setVirtualPositionX.
     */
    public int clashX;  //충돌 x좌표
    public int relClashX;   //충돌 상대 좌표
    /**
     * Frame cursor into curArr. curIdx is the next frame to show and endIdx is the last valid
     * index; setMotion resets both.
     */
    public int endIdx = 0;
    public int curIdx = 0;
    /**
     * Multiplies the push-back length when the unit is hit. Push-back moves to virtualX - charSign
     * * length, so while it stays 0 a hit does not move the unit.
     */
    public int charSign = 0;    //캐릭 좌,우 부호

    /**
     * Number of hit reactions played. The half-HP reaction in beaten and beatenBoss fires only
     * while this is still 0.
     */
    public int beatenMoveCnt;

    //char state
    public int curState;

    //공격력 증가
    public boolean bIncreaseDamage = false; //공격력 증가 유무
    /**
     * Current attack power. baseAp is the value setIncreaseDamage(false, ...) restores.
     */
    public long ap; // 공격력
    public long baseAp; //증가 전 공격력

    /**
     * Counted up each time a cow unit enters the gone state in waitAttack.
     */
    public int fireCnt;

    //image list
    public int[] waitArr, moveArr, attackArr, beatenArr, destroyArr, dyingArr, nullArr, mainArr, goneArr, goneLastArr;
    /**
     * Handle array of the current state, chosen by setMotion and read by updateFrame.
     */
    public int curArr[];

    //texture
    public HashMap<String, Integer> waitMap, moveMap, attackMap, beatenMap, destroyMap, dyingMap, nullMap, mainMap, goneMap;

    //특수 턴 이동거리 보너스 할당량
    public int bonusMul;

    /**
     * When true, onFinishBeaten parks the unit in CHAR_STATE_NON instead of removing it or making
     * it walk again.
     */
    public boolean onlyOnce;

    /**
     * Guards the boss-mode death branch in beaten, so stopGame and startResult run only once.
     */
    private boolean bStopGame;
    /**
     * halfHp is the threshold for the one-time half-HP hit reaction in beaten and beatenBoss.
     */
    public long maxHp, curHp, halfHp;

    public int as;  // 기본 공격속도
    public int sp;  //이동속도
    public float limitX;
    /**
     * Target x that updateBeaten eases toward after a hit; setPushBackX sets it.
     */
    public float pushBackX;
    public boolean bDead = false;

    /**
     * Number of updates spent in ATTACK_WAIT, compared against design.getAttackSpeed().
     */
    public int attackWaitCnt = 0;

    //특수공격
    public int specialAttackCnt;
    public int specialAttackMax;

    //burn
    public boolean isBurning = false;
    /**
     * Burn timer in update ticks: burningOurTimeCur counts up to burningOurTimeEnd, then one burn
     * tick of burningPercent of maxHp is applied.
     */
    public int burningOurTimeEnd, burningOurTimeCur, burningPercent;
    public EnemyFireImageView enemyFireImageView;

    //golden wind
    public GoldWindCrystalImageView goldWindCrystalImageView;

    //freezing
    public int freezingOurTimeEnd, freezingDamageOurTimeCur;
    public boolean bFreezing = false;
    public boolean bInvincible = false;
    /**
     * The freezing, haste and damage-increase percentages are only ever raised by their setters,
     * so the strongest value seen stays in effect.
     */
    private int freezingPercent = 0;

    //haste
    public boolean bHaste = false;
    private int hastePercent = 0;

    //increase damage
    private int increaseDamagePercent = 0;

    /**
     * Set by updateFrame when the animation wraps back to frame 0, and read by checkFrame to fire
     * the state's onFinish handler.
     */
    public boolean frameFinish = false;
    /**
     * Frame throttle. updateFrame advances one frame only after delayMax skipped calls, and
     * updateState also skips its logic until then.
     */
    public int delayMax = 0;
    public int delayCnt = 0;

    /**
     * Takes the resource manager from the menu currently shown. field stays null on this path, so
     * the methods that read field need the field-based constructor.
     */
    public Char(String name, float x, float y, int width, int height, MainController mainController) {
        super(-1, x, y, width, height, mainController);
        this.charResourceManager = mainController.menuController.curMenu.charResManager;
        init(name);
    }

    /**
     * Uses the field's resource manager and keeps the field, which combat, buffs and removal all
     * go through.
     */
    public Char(String name, float x, float y, int width, int height, Field field) {
        super(-1, x, y, width, height, field.mainController);
        this.charResourceManager = field.charResManager;
        this.field = field;
        init(name);
    }

    /**
     * The state maps must exist before loadImage fills them. The unit ends in CHAR_STATE_WAIT with
     * its first wait frame set as the handle.
     */
    public void init(String name) {
        filename = name;
        thisChar = this;
        TAG = "Char";

        waitMap = new HashMap<String, Integer>();
        moveMap = new HashMap<String, Integer>();
        attackMap = new HashMap<String, Integer>();
        beatenMap = new HashMap<String, Integer>();
        destroyMap = new HashMap<String, Integer>();
        dyingMap = new HashMap<String, Integer>();
        nullMap = new HashMap<String, Integer>();
        mainMap = new HashMap<String, Integer>();
        goneMap = new HashMap<String, Integer>();

        bStopGame = false;

        loadImage(name);
        setMotion(CHAR_STATE_WAIT);
    }

    /**
     * Only design filename "ally_50" gets a track; for any other design attackTrack is left
     * unchanged by this method, and updateAttackMove does nothing while it is null.
     */
    public void createAttackMove() {
        switch (design.filename) {
            case "ally_50":
                attackTrack = new DriveAttackTrack(this);
                break;
        }
    }

    /**
     * Needs design and maxHp to be set. Giants get the tower-sized bar; units with isSymmetry()
     * true get a mirrored blue bar, and the others a red one. The bar is hidden unless the user's
     * hpBar setting is "1". The icon and fire views are created last because they are positioned
     * relative to hpBar.
     */
    public void createHP(float x, float y) {
        int width = HP_WIDTH;
        int height = HP_HEIGHT;
        if (CharManager.isGiant(design)) {
            width = HP_WIDTH_TOWER;
            height = HP_HEIGHT_TOWER;
        }
        if (isSymmetry()) {
            hpBar = new HpBar(x, y, width, height, mainController, maxHp, Color.BLUE);
            hpBar.setSymmetry(true);
        } else {
            hpBar = new HpBar(x, y, width, height, mainController, maxHp, Color.parseColor("#bf0202"));
        }

        if (CharManager.hasAbsorbHp(design.filename)) {
            hpBar.createBonusHp();
        }

        addView(hpBar);

        if (!ServerController.userInfo.data01.hpBar.equals("1")) {
            hpBar.setVisible(false);
        }

        createAbilityImage();

        createEnemyBurnImage();
    }

    /**
     * The damage-increase icon uses the strong image while the field flag for this side's
     * damage-increase unit is set. The haste icon sits to the right of the damage icon, at its
     * width. The freezing icon sits below the bar. The shield icon is placed at the unit's
     * horizontal midpoint and shifted up by half of its 338 height from the vertical midpoint.
     */
    public void createAbilityImage() {
        String increaseImage = "char_ap_increase.png";
        boolean bStrongImg = false;
        if (this instanceof Our) {
            bStrongImg = field.isOurDamageIncreaseAlive;
        } else if (this instanceof Your) {
            bStrongImg = field.isYourDamageIncreaseAlive;
        }

        if (bStrongImg) {
            increaseImage = "char_ap_increase_strong.png";
        }

        //increase damage image
        increaseDamageView = new View(increaseImage, 0, -45, 29, 45, mainController);
        hpBar.addView(increaseDamageView);
        increaseDamageView.setVisible(false);

        //hasted
        hasteView = new View("char_sp_increase.png", increaseDamageView.virtualWidth, -41, 52, 41, mainController);
        hpBar.addView(hasteView);
        hasteView.setVisible(false);

        //freezing
        freezingView = new View("char_speed_decrease.png", 0, hpBar.height, 40, 43, mainController);
        hpBar.addView(freezingView);
        freezingView.setVisible(false);

        //invincible
        int invincibleX = this.virtualWidth / 2;
        int invincibleY = this.virtualHeight / 2;
        invincibleView = new View("char_shield_increase.png", invincibleX, invincibleY - 169, 214, 338, mainController);
        addView(invincibleView);
        invincibleView.setVisible(false);
    }

    public void charWait() {
        if (bDead) {
            return;
        }

        setMotion(CHAR_STATE_WAIT);
    }

    /**
     * The attack motion is set before the weapon exists, so a unit without a weaponId still plays
     * it and the method returns false. The weapon is only prepared here; updateAttack launches it
     * on the frame design.weaponStart.
     */
    public boolean attack(Char enemy) {
        if (bDead) {
            return false;
        }

        setMotion(CHAR_STATE_ATTACK);

        weapon = createWeapon(design.weaponId);

        if (weapon == null) {
            return false;
        }

        //미사일형 무기일 때
        Char nullTarget = null;
        if (weapon instanceof TowerMissile) {
            if (!FieldMenu.isPVP() && isYourTower()) {
                nullTarget = field.ourTower;
            }

            ArrayList<Char> targetList;
            if (weapon.character.isOurTower()) {
                targetList = field.yourList;
            } else {
                targetList = field.ourList;
            }

            for (int i = 0; i < targetList.size(); i++) {
                Char character = targetList.get(i);
                if (character.design.bNullMissile) {
                    //미사일 판정이 나면
                    if (field.checkNullProb(character)) {
                        weapon.setNullMissile(true);
                        nullTarget = character;
                        break;
                    }
                }
            }
        }

        // Example: a passed null-missile check makes that unit the target; otherwise the enemy
        // passed in is used, or ourTower in the non-PVP case.
        Char finalTarget = nullTarget != null ? nullTarget : enemy;
        weapon.setTarget(finalTarget);

        if (isSymmetry()) {
            weapon.setSymmetry(true);
        }

        createAttackMove();

        return true;
    }

    public void move() {

        if (bDead) {
            return;
        }

        setMotion(CHAR_STATE_MOVE);
    }

    /**
     * Cow units skip attack waiting and go to the gone state, counting fireCnt; all others wait in
     * ATTACK_WAIT until updateAttackWait fires again.
     */
    public void waitAttack() {
        if (bDead) {
            return;
        }

        if (CharManager.isCow(design.filename)) {
            fireCnt++;
            setMotion(CHAR_STATE_GONE);
        } else {
            setMotion(CHAR_STATE_ATTACK_WAIT);
        }
    }

    /**
     * Defaults: not direct contact, strong hit, strength cap applied.
     */
    public boolean beaten(long damage, boolean bonusBoss, Weapon weapon) {
        return beaten(damage, bonusBoss, false, weapon);
    }

    /**
     * Defaults to a strong hit with the strength cap applied.
     */
    public boolean beaten(long damage, boolean bonusBoss, boolean bDirectContact, Weapon weapon) {
        return beaten(damage, bonusBoss, bDirectContact, true, weapon, true);
    }

    //true : beaten
    //직접 충돌로 데미지 입음
    //bStrong : 데미지 강도
    public boolean beaten(long damage, boolean bonusBoss, boolean bDirectContact, boolean bStrong, Weapon weapon, boolean bApplyStrength) {
        boolean bBeaten = false;

        // The cloud garden boss only adds to the damage total; its HP, motion and position are not
        // touched.
        if (CharManager.isCloudGardenBoss(this.design)) {
            beatenCloudGardenBoss(damage);
            return false;
        }

        //check instant death
        boolean bInstantDeath = false;
        if (weapon != null) {
            //즉사 검사
            if (weapon.checkInstantDeath(weapon)) {
                if (weapon.field.fieldMenu.bDispel) {    //디스펠 적용되면
                    //즉사 안됨
                } else {
                    if (CharManager.isBoss(this.design)) {
                    } else {
                        if (CharManager.hasProtectInstantDeath(this.design)) {
                        } else {
                            if (this.isTower()) {
                            } else {
                                if (CharManager.hasAbilityNotApply(this.design)) {
                                } else {
                                    bInstantDeath = true;
                                }
                            }
                        }
                    }
                }
            }

            //빙결 부여
            if (CharManager.isBoss(this.design)) {
            } else {
                if (CharManager.isWall(this.design.filename)) {
                } else {
                    if (CharManager.isGiant(this.design)) {
                    } else {
                        if (this.isTower()) {
                        } else {
                            if (CharManager.hasAbilityNotApply(this.design)) {
                            } else {
                                if (!field.fieldMenu.bDispel
                                        && WeaponDesign.hasFreezing(weapon.design)) {
                                    freezingTime(weapon, this);
                                }
                            }
                        }
                    }
                }
            }

            //conv ap
            if (weapon.design.id.equals("ginger_6")) {
                damage = checkAbsorptionAp(damage, weapon.character);
            }

            //check burning
            if (CharManager.isBoss(this.design)) { //영향 미치지 않음.
            } else {
                if (CharManager.isWall(this.design.filename)) { //철벽
                } else {
                    if (CharManager.isGiant(this.design)) { //거인
                    } else {
                        if (this.isTower()) {
                        } else {
                            if (CharManager.hasAbilityNotApply(this.design)) {
                            } else {
                                if (WeaponDesign.hasEnemyBurnAbility(weapon.design) && !this.isBurning) {
                                    setBurning(weapon);
                                }
                            }
                        }
                    }
                }
            }

            //golden wind crystal
            if (weapon.design.hasGoldWind && this.goldWindCrystalImageView == null) {
                if (this.isTower() || this.design.num == 95) {
                } else {
                    createGoldWindCrystalImage();
                }
            }
        }

        //저항의 부적: 받는 데미지를 최대 체력의 일정 비율로 제한
        if (CharManager.hasStrengthAbility(this.design)
                && !field.fieldMenu.bDispel
                && !FieldMenu.isBoss()
                && !FieldMenu.isCloudGarden()
                && bApplyStrength) {
            float percent = 0.3f;   //기본값은 30%
            if (this.design.strengthValueList != null) {
                if (this.isOur()) {
                    Our our = (Our) this;
                    percent = this.design.strengthValueList.get(our.charData.getMaxLvl());
                } else if (this.isYour()) {
                    Your your = (Your) this;
                    percent = this.design.strengthValueList.get(your.charData.getMaxLvl());
                }

                percent /= 100.0f;
            }

            if (damage > maxHp * percent) {
                damage = (long) (maxHp * percent);
            }
        }

        //무적상태 검사하여 데미지를 0처리함.
        if (bDirectContact) {
            if (bInvincible && !field.fieldMenu.bDispel && !FieldMenu.isBoss() && !FieldMenu.isCloudGarden()) {
                damage = 0;
                bonusBoss = true;
            }
        } else {
            if (bInvincible && bStrong && !field.fieldMenu.bDispel && !FieldMenu.isBoss() && !FieldMenu.isCloudGarden()) {
                damage = 0;
                bonusBoss = false;
            }
        }

        //회피율 검사 후 데미지 0
        if (CharManager.hasEvasionAbility(design)
                && bStrong
                && !field.fieldMenu.bDispel
                && !FieldMenu.isBoss()
                && !FieldMenu.isCloudGarden()) {
            if (field.checkEvasion(design)) { //여기서 회피율 검사
                damage = 0;
                bonusBoss = false;
            }
        }

        //히트 카운트형은 한 번에 1 데미지
        if (CharManager.hasHitCount(design)) {
            damage = 1;
        }

        // Projected HP after the hit. Instant death forces it below zero so the death branch runs.
        long curDeadHp = curHp - damage;
        if (bInstantDeath) {
            curDeadHp = -1;
        }

        //죽음 체크
        if (curDeadHp <= 0) {
            beatenMoveCnt++;
            setMotion(CHAR_STATE_BEATEN);
            bBeaten = true;

            if (!bDead) { //공격력 증가 버프
                if (this instanceof Our) {
                    if (CharManager.hasBraveryAbility(this.design) && design.braveryType.equals("alive")) {
                        field.setIncreaseDamageOurAlive(false, null);
                    }
                } else if (this instanceof Your) {
                    if (CharManager.hasBraveryAbility(this.design) && design.braveryType.equals("alive")) { //죽을 경우
                        field.setIncreaseDamageYourAlive(false, null);
                    }
                }

                //명예의 증표 충원 검사
                if (CharManager.isSpecialChar(design)) {
                    ControlView controlView = field.fieldMenu.fieldController;
                    //증표 위에 아이콘 없애야 한다.
                    ArrayList<CharView> charViewList = controlView.charViews;
                    for (int i = 0; i < charViewList.size(); i++) {
                        if (this instanceof Our) { //상대도 특수캐 사망 시 그냥 냅둬
                            if (charViewList.get(i).charData == ((Our) this).charData) {
                                charViewList.get(i).setCreationView(false);
                                break;
                            }
                        }
                    }


                    int readyCnt = controlView.getSpecialCharCnt();
                    controlView.setSpecialCharCnt(readyCnt - 1);
                }
            }

            bDead = true;

            // Clamps damage to the remaining HP, so the update below lands at exactly 0. Example:
            // curHp 50, damage 80 gives curDeadHp -30, damage 50 and curHp 0.
            damage = curHp;

            // In boss mode the boss loses its HP here and the game stops once. curHp is then 0, so
            // the general HP update below is skipped.
            if (FieldMenu.isBoss() && CharManager.isBoss(design)) {
                curHp -= damage;

                if (field.fieldMenu.bossHpText != null) {
                    field.fieldMenu.bossHpText.setText(curHp + "(" + getPercentHp(curHp) + ")", 15);
                    field.fieldMenu.bossHpBar.setVirtualSize(getPercentHpBar(curHp), FieldMenu.BOSS_HP_BAR_HEIGHT);
                    field.fieldMenu.bossCurHp = curHp;
                }

                if (!bStopGame) {   //stopGame
                    bStopGame = bDead;
                    field.stopGame(true);
                    field.fieldMenu.startResult(bDead);
                }
            }
        } else if (curDeadHp <= halfHp && beatenMoveCnt == 0
                && !CharManager.isGiant(design)
                && !CharManager.isBoss(design)
                && !CharManager.hasStrengthAbility(design)) { //반살 보너스 체크
            beatenMoveCnt++;
            bBeaten = true;
            setMotion(CHAR_STATE_BEATEN);   //반살 보너스
        } else if (!bonusBoss || CharManager.isGiant(design) || CharManager.isBoss(design)) {
            //거인형, 보스형 캐릭은 피격 모션 면역
            if (CharManager.isBoss(design)) {
                curHp -= damage;
                damage = 0;

                if (field.fieldMenu.bossHpText != null) {
                    field.fieldMenu.bossHpText.setText(curHp + "(" + getPercentHp(curHp) + ")", 15);
                    field.fieldMenu.bossHpBar.setVirtualSize(getPercentHpBar(curHp), FieldMenu.BOSS_HP_BAR_HEIGHT);
                    field.fieldMenu.bossCurHp = curHp;
                }
            }
        } else {
            bBeaten = true;
            setMotion(CHAR_STATE_BEATEN);
        }

        // Applies damage only while HP is positive. The local curHp shadows the field, and the
        // field is then written from it.
        if (curHp > 0) {
            long curHp = this.curHp - damage;
            this.curHp = curHp;
            if (hpBar != null) {
                hpBar.setHp(this.curHp);
            }
        }

        // Direct contact always pushes the unit back, scaled by CharDesign.beatenBackLenMulti;
        // other hits push it back only when a hit motion started. updateBeaten then eases toward
        // the target.
        if (bDirectContact) {
            setPushBackX(virtualX - charSign * Define.beatenBackLen * CharDesign.beatenBackLenMulti);
        } else {
            //피격시에만 밀리도록 한다.
            if (bBeaten) {
                setPushBackX(virtualX - charSign * Define.beatenBackLen);
            }
        }

        return bBeaten;
    }

    /**
     * Adds to the running cloud garden damage total and its text, but only while the game has not
     * finished.
     */
    public void beatenCloudGardenBoss(long damage) {
        if (!field.fieldMenu.bFinishGame) {
            field.fieldMenu.setCloudGardenDamage(field.fieldMenu.getCloudGardenDamage() + damage);
            field.fieldMenu.cloudGardenDamageText.setText(UtilFunc.formatLength(field.fieldMenu.getCloudGardenDamage()), 30);
        }
    }

    /**
     * bossNum is 1-based into bossHpMaxList. Example: curHp 2500 with a max of 10000 gives
     * "25.0000%".
     */
    public String getPercentHp(long curHp) {
        int bossNum = (int) field.fieldMenu.preParam.get("bossNum");
        double percent = (curHp * 100) / (double) (CharDesign.bossHpMaxList.get(bossNum - 1));
        return String.format("%.4f", percent) + "%";
    }

    /**
     * Scales the bar to the same percentage: 25% gives a quarter of BOSS_HP_BAR_WIDTH, truncated
     * to int.
     */
    public int getPercentHpBar(long curHp) {
        int bossNum = (int) field.fieldMenu.preParam.get("bossNum");
        double percent = (curHp * 100) / (double) (CharDesign.bossHpMaxList.get(bossNum - 1));
        return (int) (FieldMenu.BOSS_HP_BAR_WIDTH * percent / 100);
    }

    /**
     * Simplified variant without weapon effects, caps or invincibility. Giants and bosses never
     * get a motion from the half-HP or bonusBoss branches, and push-back happens only when a hit
     * motion started.
     */
    public boolean beatenBoss(long damage, boolean bonusBoss) {
        boolean bBeaten = false;
        long curDeadHp = curHp - damage;
        //죽음 체크
        if (curDeadHp <= 0) {
            beatenMoveCnt++;
            setMotion(CHAR_STATE_BEATEN);

            bBeaten = true;

            bDead = true;

            damage = curHp;
        } else if (curDeadHp <= halfHp && beatenMoveCnt == 0) {
            //거인형 캐릭
            if (CharManager.isGiant(design)) {
                //면역
            } else if (CharManager.isBoss(design)) {
                //면역
            } else {
                beatenMoveCnt++;
                bBeaten = true;
                setMotion(CHAR_STATE_BEATEN);
            }
        } else if (bonusBoss) {
            //거인형 캐릭
            if (CharManager.isGiant(design)) {
                //면역
            } else if (CharManager.isBoss(design)) {
                //면역
            } else {
                bBeaten = true;
                setMotion(CHAR_STATE_BEATEN);
            }
        }

        if (curHp > 0) {
            long curHp = this.curHp - damage;
            this.curHp = curHp;
            if (hpBar != null) {
                hpBar.setHp(this.curHp);
            }
        }

        if (bBeaten) {
            //피격시에만 밀리도록 한다.
            setPushBackX(virtualX - charSign * Define.beatenBackLen);
        }

        return bBeaten;
    }

    /**
     * Dead units are not healed. Healing is capped at maxHp unless bApMooying is true, which lets
     * curHp exceed maxHp; checkAbsorptionAp reads that excess. hpBar is used without a null check,
     * so createHP must have run.
     */
    public void plusHp(long plusHp, boolean bApMooying) {
        if (curHp <= 0) { //죽은 경우엔 패스
            return;
        }

        if (curHp + plusHp > maxHp && !bApMooying) {
            curHp = maxHp;
        } else {
            curHp += plusHp;
        }

        hpBar.setHp(curHp);
    }

    public void setPushBackX(float px) {
        pushBackX = px;
    }

    public void nullMissile() {
        if (bDead) {
            return;
        }

        setMotion(CHAR_STATE_NULL_MISSILE);
    }

    public void updateWait() {
    }

    public void updateMove() {

    }

    /**
     * A dead target ends the attack only when it is a tower. A dead non-tower target still lets
     * the launch logic below run.
     */
    public void updateAttack() {
        if (weapon == null) {
            return;
        }

        //타겟이 죽었는지 체크
        if (weapon.target.isDead()) {
            //타겟이 타워였다면
            if (weapon.target.isTower()) {
                //캐릭 정지 및 공격대기 상태 전이
                putWait();
                return;
            }
        }

        // Launches on the update just before the weaponStart-th frame is shown. Example:
        // weaponStart 3 fires when curIdx is 2. The contains check stops a second launch while the
        // same weapon is still on the field.
        if (curIdx + 1 == design.weaponStart) {
            if (field.weaponList.contains(weapon)) {
                return;
            }

            field.startWeapon(weapon);

            //특수공격 사용 카운트 체킹한다.
            boolean bSpecialCheck = false;
            // After specialAttackMax launches the special becomes due. For design num 95 it also
            // starts the special weapon, and the counter resets even if no special weapon was
            // started.
            if (CharManager.hasSpecialAttack(design)) {
                specialAttackCnt++;
                if (specialAttackCnt >= specialAttackMax) {
                    bSpecialCheck = true;
                }
            }

            //특수공격
            if (bSpecialCheck) {
                if (design.num == 95) { //디부이 특수 공격
                    if (specialAttackDragon(weapon.target)) { //용 숨결 나갔다.
                        field.startWeapon(specialWeapon);
                    }
                }

                specialAttackCnt = 0;
            }
        }

        updateAttackMove();
    }

    /**
     * Moves the unit by the track's per-update step, for designs that created an attackTrack.
     */
    public void updateAttackMove() {
        if (attackTrack == null) {
            return;
        }

        float moveX = attackTrack.getMoveX();
        setVirtualPositionX(virtualX + moveX);
    }

    /**
     * Halves the distance to pushBackX each call. Example: x 100 toward 80 gives 90, 85, 82.5.
     */
    public void updateBeaten() {
        float dx = pushBackX - virtualX;
        float px = virtualX + dx / 2;

        setVirtualPositionX(px);
    }

    /**
     * No enemy resets the wait and queues a move. Otherwise the counter runs from 0 up to
     * getAttackSpeed(), so a speed of 3 attacks on the fourth call.
     */
    public void updateAttackWait() {
        Char enemy = checkEnemy();
        if (enemy == null) {
            attackWaitCnt = 0;
            putMove();
            return;
        }

        if (attackWaitCnt >= design.getAttackSpeed()) {
            attackWaitCnt = 0;
            putAttack(enemy);
        } else {
            attackWaitCnt++;
        }
    }

    public void updateNullMissile() {

    }

    /**
     * Returns null as written here, so in ATTACK_WAIT this class alone always falls back to
     * moving.
     */
    public Char checkEnemy() {
        return null;
    }

    /**
     * Queues the state change as an Act on menuController, so it happens when that event runs, not
     * during the current update. The target travels in the "char" tag.
     */
    public void putAttack(final Char character) {
        Act act = new Act(curMenu) {
            @Override
            public void run() {
                super.run();
                Char enemy = (Char) getTag("char");
                attack(enemy);
            }
        };
        act.putTag("char", character);
        menuController.addEvent(act);
    }

    public void putMove() {
        Act act = new Act(curMenu) {
            @Override
            public void run() {
                super.run();
                move();
            }
        };
        menuController.addEvent(act);
    }

    public void putWait() {
        Act act = new Act(curMenu) {
            @Override
            public void run() {
                super.run();
                charWait();
            }
        };
        menuController.addEvent(act);
    }

    public void putAttackWait() {
        Act act = new Act(curMenu) {
            @Override
            public void run() {
                super.run();
                waitAttack();
            }
        };
        menuController.addEvent(act);
    }

    /**
     * updateState runs before updateFrame, so it judges the frame delay before updateFrame
     * increments delayCnt; the freezing timer ticks on every call.
     */
    @Override
    public void update() {
        updateState();
        updateFrame();

        updateFreezingTime();
    }

    /**
     * Burn ticks and the fire animation are driven here, apart from update().
     */
    public void mustUpdate() {
        updateBurningTime();

        if (isBurning) {
            enemyFireImageView.update();
        }
    }

    /**
     * Skips state logic on the calls where updateFrame is still waiting out the frame delay.
     */
    public void updateState() {
        if (delayCnt < delayMax) {
            return;
        }

        switch (curState) {
            case CHAR_STATE_WAIT:
                updateWait();
                break;
            case CHAR_STATE_MOVE:
                updateMove();
                break;
            case CHAR_STATE_ATTACK:
                updateAttack();
                break;
            case CHAR_STATE_BEATEN:
                updateBeaten();
                break;
            case CHAR_STATE_DYING:
                updateDying();
                break;
            case CHAR_STATE_DESTROY:
                updateDestroy();
                break;
            case CHAR_STATE_ATTACK_WAIT:
                updateAttackWait();
                break;
            case CHAR_STATE_NULL_MISSILE:
                updateNullMissile();
                break;
            case CHAR_STATE_GONE:
            case CHAR_STATE_GONE_LAST:
                updateGone();
                break;
        }
    }

    /**
     * A cow unit is done once it passes the target's right edge in boss or cloud garden mode, or
     * once it is fully outside the two towers otherwise. It then goes through onFinishBeaten,
     * which removes it unless onlyOnce is set.
     */
    public void updateGone() {
        if (CharManager.isCow(design.filename)) {
            if (FieldMenu.isBoss() || FieldMenu.isCloudGarden()) {
                if (weapon.target.virtualRight < virtualX) {
                    bDead = true;
                    onFinishBeaten();
                }
            } else {
                if (virtualRight < field.ourTower.virtualX
                        || field.yourTower.virtualRight < virtualX) {
                    bDead = true;
                    onFinishBeaten();
                }
            }
        }
    }

    /**
     * Example with delayMax 2: one frame advances every third call. Giants damage all of ourList
     * when the count of frames shown reaches moveEffectStart. After the last index curIdx wraps to
     * 0 and frameFinish is set; an empty array wraps on every advance.
     */
    public void updateFrame() {
        if (curState == -1) {
            return;
        }

        if (delayCnt < delayMax) {
            delayCnt++;
            return;
        }

        delayCnt = 0;

        if (curIdx <= endIdx) {
            setHandle(curArr[curIdx]);
            curIdx++;

            //거인형 캐릭은 이동 데미지를 갖고 있기 때문에 모션까지 출력한다.
            if (design != null && CharManager.isGiant(design)) {
                if (curIdx == design.moveEffectStart) {
                    field.beatenAll(field.ourList, getMoveBeatenAP(this.design, this.ap), true, true, false, null);
                }
            }
        }

        if (curIdx > endIdx) {
            curIdx = 0;
            frameFinish = true;
        } else {
            frameFinish = false;
        }
    }

    /**
     * Called through check(). When an animation has wrapped, it runs the finish handler of the
     * current state, and that handler usually picks the next state.
     */
    public void checkFrame() {
        if (!frameFinish) {
            return;
        }

        switch (curState) {
            case CHAR_STATE_WAIT:
                onFinishWait();
                break;
            case CHAR_STATE_MOVE:
                onFinishMove();
                break;
            case CHAR_STATE_ATTACK:
                onFinishAttack();
                break;
            case CHAR_STATE_BEATEN:
                onFinishBeaten();
                break;
            case CHAR_STATE_DYING:
                onFinishDying();
                break;
            case CHAR_STATE_DESTROY:
                onFinishDestroy();
                break;
            case CHAR_STATE_ATTACK_WAIT:
                onFinishAttackWait();
                break;
            case CHAR_STATE_NULL_MISSILE:
                onFinishNullMissile();
                break;
            case CHAR_STATE_GONE:
                onFinishGone();
                break;
        }
    }

    public void onFinishWait() {
    }

    public void onFinishMove() {

    }

    /**
     * A finished attack animation goes into attack waiting, or into the gone state for cow units.
     */
    public void onFinishAttack() {
        waitAttack();
    }

    /**
     * After the hit animation: onlyOnce units freeze, dead units are removed, and the rest walk
     * again.
     */
    public void onFinishBeaten() {
        if (onlyOnce) {
            setMotion(CHAR_STATE_NON);
        } else if (isDead()) {
            onDead();
        } else {
            move();
        }
    }

    public void onFinishAttackWait() {

    }

    public void onFinishDying() {

    }

    /**
     * Same as after a hit, but without the onlyOnce check.
     */
    public void onFinishNullMissile() {
        if (isDead()) {
            onDead();
        } else {
            move();
        }
    }

    public void onFinishDestroy() {

    }

    public void updateDying() {

    }

    public void updateDestroy() {

    }

    public boolean isTower() {
        return this instanceof OurTower || this instanceof YourTower;
    }

    public boolean isYourTower() {
        return this instanceof YourTower;
    }

    public boolean isOurTower() {
        return this instanceof OurTower;
    }

    public boolean isOur() {
        return this instanceof Our;
    }

    public boolean isYour() {
        return this instanceof Your;
    }

    /**
     * Death leads to queued removal from the field.
     */
    public void onDead() {
        removeChar();
    }

    /**
     * Removal runs as a queued Act; thisChar is used because `this` inside the Act is the Act
     * itself.
     */
    public void removeChar() {
        Act act = new Act(curMenu) {
            @Override
            public void run() {
                super.run();
                field.removeChar(thisChar);
            }
        };
        menuController.addEvent(act);
    }

    public void setOnce(boolean once) {
        this.onlyOnce = once;
    }

    public void setMoveBonus(int bonus) {
        this.bonusMul = bonus;
    }

    /**
     * Also copied into weapons created afterwards, so they animate at the same pace.
     */
    public void setFrameDelay(int delayMax) {
        this.delayMax = delayMax;
    }

    public boolean isDead() {
        return bDead;
    }

    public boolean isMove() {
        boolean bMove = false;
        if (curState == Char.CHAR_STATE_MOVE) {
            bMove = true;
        }
        return bMove;
    }

    /**
     * When the gone animation ends, the unit switches to its single last gone frame.
     */
    public void onFinishGone() {
        setMotion(CHAR_STATE_GONE_LAST);
    }

    /**
     * Every call restarts the animation at frame 0, even for the current state. Entering BEATEN
     * plays the hit sound only for non-towers while the field menu is shown. endIdx is taken from
     * curArr, so the chosen array must be non-null.
     */
    public void setMotion(int state) {
        switch (state) {
            case CHAR_STATE_WAIT:
                curArr = waitArr;
                break;
            case CHAR_STATE_MOVE:
                curArr = moveArr;
                break;
            case CHAR_STATE_ATTACK:
                curArr = attackArr;
                break;
            case CHAR_STATE_BEATEN:
                curArr = beatenArr;

                if (!isTower() && menuController.curMenu == menuController.fieldMenu) {
                    mainController.soundController.play("effect_char_die_s.mp3", false);
                }
                break;
            case CHAR_STATE_DYING:
                curArr = dyingArr;
                break;
            case CHAR_STATE_DESTROY:
                curArr = destroyArr;
                break;
            case CHAR_STATE_ATTACK_WAIT:
                curArr = waitArr;
                break;
            case CHAR_STATE_NULL_MISSILE:
                curArr = nullArr;
                break;
            case CHAR_STATE_MAIN_WAIT:
                curArr = mainArr;
                break;
            case CHAR_STATE_GONE:
                curArr = goneArr;
                break;
            case CHAR_STATE_GONE_LAST:
                curArr = this.goneLastArr;
                break;
        }

        curState = state;
        curIdx = 0;
        endIdx = curArr.length - 1;
    }

    /**
     * When isSymmetry() is true, the collision offset is measured from the other side. Example:
     * width 200 and relClashX 150 give 50.
     */
    public void setDesign(CharDesign design) {
        this.design = design;

        if (isSymmetry()) {
            relClashX = design.width - design.relClashX;
        } else {
            relClashX = design.relClashX;
        }

        clashX = (int) virtualLeft + relClashX;
    }

    /**
     * Attack reach as an absolute x. Our units reach right from their right edge, others reach
     * left from their left edge. Example: virtualRight 300 and length 120 give 420.
     */
    public int getAttackLen() {
        int attackLen;
        if (isOur()) {
            attackLen = (int) (this.virtualRight + design.getAttackLen());
        } else {
            attackLen = (int) (this.virtualLeft - design.getAttackLen());
        }

        return attackLen;
    }

    //거인류 발판면적형 데미지 계산
    public long getMoveBeatenAP(CharDesign design, long ap) {
        if (CharManager.isGiant(design)) {
            ap = ap * design.moveBeatenDamage / 100;
        }
        return ap;
    }

    /**
     * When isSymmetry() is true, the weapon is placed from the right edge. Example: virtualRight
     * 400, weaponX 30 and width 50 give x 320. Its collision offset is mirrored like the unit's,
     * and it reuses the unit's frame delay.
     */
    public Weapon createWeapon(String weaponId) {
        if (weaponId == null || weaponId.isEmpty()) {
            return null;
        }

        weaponDesign = Define.weaponMap.get(weaponId);

        float x, y;
        int weaponRelClashX;
        if (isSymmetry()) {
            x = this.virtualRight - design.weaponX - weaponDesign.width;
            y = this.virtualY + design.weaponY;
            weaponRelClashX = weaponDesign.width - weaponDesign.relClashX;
        } else {
            x = this.virtualX + design.weaponX;
            y = this.virtualY + design.weaponY;
            weaponRelClashX = weaponDesign.relClashX;
        }
        Weapon weapon = new Weapon(weaponDesign, x, y, this);
        weapon.relClashX = weaponRelClashX;
        weapon.clashX = (int) weapon.virtualLeft + weapon.relClashX;
        weapon.setFrameDelay(delayMax);
        return weapon;
    }

    /**
     * Toggles the shield icon along with the flag that beaten checks.
     */
    public void setInvincible(boolean bInvincible) {
        this.bInvincible = bInvincible;
        if (invincibleView != null) {
            invincibleView.setVisible(bInvincible);
        }
    }

    /**
     * Keeps clashX and the overlay lines in step with every horizontal move.
     */
    @Override
    public void setVirtualPositionX(float px) {
        super.setVirtualPositionX(px);
        clashX = (int) virtualLeft + relClashX;

        if (clashLine != null) {
            clashLine.setVirtualPositionX(clashX - 2);
        }

        if (attackLenLine != null) {
            int attackLen = getAttackLen();
            attackLenLine.setVirtualPositionX(attackLen);
        }
    }

    /**
     * Sorts handles into state maps by substring. "beattack" must be tested before "move" and
     * "attack", because it contains "attack". Files missing from charHandleMap are skipped. Cow
     * units also get goneLastArr, and the first wait frame becomes the initial handle.
     */
    public void loadImage(String name) {
        String[] charArr = TextureManager.charMap.get(name);
        for (int i = 0; i < charArr.length; i++) {
            String filename = charArr[i];
            if (charResourceManager.charHandleMap.containsKey(filename)) {
                int handle = charResourceManager.charHandleMap.get(filename);
                if (filename.contains("wait")) {
                    waitMap.put(filename, handle);
                } else if (filename.contains("beattack")) {
                    beatenMap.put(filename, handle);
                } else if (filename.contains("move")) {
                    moveMap.put(filename, handle);
                } else if (filename.contains("attack")) {
                    attackMap.put(filename, handle);
                } else if (filename.contains("destroy")) {
                    destroyMap.put(filename, handle);
                } else if (filename.contains("dying")) {
                    dyingMap.put(filename, handle);
                } else if (filename.contains("null")) {
                    nullMap.put(filename, handle);
                } else if (filename.contains("main")) {
                    mainMap.put(filename, handle);
                } else if (filename.contains("gone")) {
                    goneMap.put(filename, handle);
                }
            }
        }

        waitArr = charResourceManager.sortImages(waitMap, "wait");
        moveArr = charResourceManager.sortImages(moveMap, "move");
        attackArr = charResourceManager.sortImages(attackMap, "attack");
        beatenArr = charResourceManager.sortImages(beatenMap, "beattack");
        destroyArr = charResourceManager.sortImages(destroyMap, "destroy");
        dyingArr = charResourceManager.sortImages(dyingMap, "dying");
        nullArr = charResourceManager.sortImages(nullMap, "null");
        mainArr = charResourceManager.sortImages(mainMap, "main");
        goneArr = charResourceManager.sortImages(goneMap, "gone");

        if (CharManager.isCow(name)) {
            if (goneArr.length > 0) {
                goneLastArr = new int[1];
                goneLastArr[0] = goneArr[goneArr.length - 1];
            }
        }
        if (waitArr != null && waitArr.length != 0) {
            setHandle(waitArr[0]);
        }
    }

    /**
     * Draws the overlay lines after the unit itself, so they appear on top.
     */
    @Override
    public boolean draw(float[] matrix) {
        boolean bShow = super.draw(matrix);

        if (clashLine != null) {
            clashLine.draw(matrix);
        }
        if (attackLenLine != null) {
            attackLenLine.draw(matrix);
        }

        return bShow;
    }

    @Override
    public void check() {
        checkFrame();
    }

    /**
     * Only the health bar is released here.
     */
    @Override
    public void destroy() {
        if (hpBar != null) {
            hpBar.destroy();
        }
    }

    //공격력 증가
    public void setIncreaseDamage(boolean bIncreaseDamage, int percent) {
        if (increaseDamageView != null) {
            increaseDamageView.setVisible(bIncreaseDamage);
        }

        setIncreaseDamagePercent(percent);

        if (bIncreaseDamage) {
            ap = setApIncrease(ap);
        } else {
            ap = this.baseAp;
        }

        this.bIncreaseDamage = bIncreaseDamage;
    }

    /**
     * Keeps the highest percentage seen; disabling with 0 does not lower it.
     */
    public void setIncreaseDamagePercent(int percent) {
        if (increaseDamagePercent < percent) {
            increaseDamagePercent = percent;
        }
    }

    public int getIncreaseDamagePercent() {
        return increaseDamagePercent;
    }

    public long setApIncrease(long ap) {
        long increaseAp = ap;
        if (!bIncreaseDamage) {
            increaseAp = ap + getIncreaseDamagePercent() * ap / 100;
        }


        return increaseAp;
    }

    //빙결 부여 시 속도 감소
    public void setFreezingSpeed(boolean bFreezing, int percent) {
        if (freezingView != null) {
            freezingView.setVisible(bFreezing);
        }

        setFreezingPercent(percent);

        this.bFreezing = bFreezing;
    }

    public void setFreezingPercent(int percent) {
        if (freezingPercent < percent) {
            freezingPercent = percent;
        }
    }

    public int getFreezingPercent() {
        return freezingPercent;
    }

    //이동속도
    public float setSpDecrease(float sp) {
        float slowSpeed = sp;
        if (bFreezing) {
            slowSpeed = sp - (getFreezingPercent() * sp / 100);
        }

        if (slowSpeed <= 0) { //0 이하로 모두 떨어지지 않도록 한다.
            slowSpeed = 1;
        }

        return slowSpeed;
    }

    //공속
    public int setAsDecrease(int as) {
        int slowSpeed = as;
        if (bFreezing) {
            slowSpeed = as + (getFreezingPercent() * as / 100);
        }

        if (slowSpeed <= 0) { //0 이하로 모두 떨어지지 않도록 한다.
            slowSpeed = 1;
        }

        return slowSpeed;
    }

    /**
     * The duration is TARGET_FPS_CHAR ticks per unit of freezingTime, and resetting the elapsed
     * count means a new hit restarts it. The slow is applied to the enemy passed in; beaten passes
     * this unit.
     */
    public void freezingTime(Weapon weapon, Char enemy) {
        //여기서는 얼리는 작업과 몇 초 동안 이동속도 멈추게 하는 로직을 적용한다.
        freezingOurTimeEnd = Define.TARGET_FPS_CHAR * weapon.design.freezingTime;
        freezingDamageOurTimeCur = 0;
        if (freezingOurTimeEnd / Define.TARGET_FPS_CHAR >= weapon.design.freezingTime) {
            freezingOurTimeEnd = Define.TARGET_FPS_CHAR * weapon.design.freezingTime;
        }

        enemy.setFreezingSpeed(true, weapon.design.freezingSlowPercent);
    }

    /**
     * Counts update calls. On expiry, a queued Act clears the flag, the counters and the icon.
     */
    public void updateFreezingTime() {
        if (!bFreezing) {
            return;
        }

        freezingDamageOurTimeCur++;
        if (freezingDamageOurTimeCur >= freezingOurTimeEnd) {
            Act act = new Act(field.fieldMenu) {
                @Override
                public void run() {
                    super.run();
                    freezingDamageOurTimeCur = 0;
                    freezingOurTimeEnd = 0;
                    bFreezing = false;
                    setFreezingSpeed(false, 0);
                }
            };
            field.fieldMenu.addEvent(act);
        }
    }

    /**
     * Stores the haste percentage, keeping the highest seen, and toggles the icon; setSpIncrease
     * applies the speed-up.
     */
    public void setHaste(boolean bHaste, int percent) {
        if (hasteView != null) {
            hasteView.setVisible(bHaste);
        }

        setHastePercent(percent);

        this.bHaste = bHaste;
    }

    public void setHastePercent(int percent) {
        if (hastePercent < percent) {
            hastePercent = percent;
        }
    }

    public int getHastePercent() {
        return hastePercent;
    }

    //이동속도
    public float setSpIncrease(float sp) {
        float hasteSpeed = sp;
        if (bHaste) {
            hasteSpeed = sp + (getHastePercent() * sp / 100);
        }

        if (hasteSpeed <= 0) { //0 이하로 모두 떨어지지 않도록 한다.
            hasteSpeed = 1;
        }

        return hasteSpeed;
    }

    /**
     * Converts the attacker's HP above maxHp into extra damage, with the percentage truncated
     * first. Example: maxHp 1000 and curHp 1200 give 20%; ap 500 becomes 600, and with
     * absorptionAbilityMul 2 it becomes 1200.
     */
    public long checkAbsorptionAp(long ap, Char character) {
        //ap absorption ability hp가 100프로 넘을 때
        long newAp = ap;
        if (CharManager.hasAbsorptionAbility(character.design)) {
            if (character.hpBar.bonusHp != null) {
                long plusHp = character.curHp - character.maxHp;
                if (plusHp > 0) {
                    long percentHp = (plusHp * 100 / character.maxHp) * ap / 100;
                    int plusPercent = 0;
                    newAp = newAp + percentHp;
                    if (character.design.absorptionAbilityMul > 0) {
                        plusPercent = character.design.absorptionAbilityMul;
                        newAp = newAp * plusPercent;
                    }
                }
            }
        }

        return newAp;
    }

    /**
     * Sets the burn period in ticks and the percentage but leaves burningOurTimeCur as it is.
     */
    public void setBurning(Weapon weapon) {
        if (!WeaponDesign.hasEnemyBurnAbility(weapon.design)) {
            return;
        }

        burningOurTimeEnd = Define.TARGET_FPS_CHAR * weapon.design.enemyBurnTime;
        burningPercent = weapon.design.enemyBurnPercent;
        isBurning = true;
    }

    /**
     * The Act resets the counter, so a tick repeats every period while isBurning stays true.
     * Example: maxHp 2000 at 5% gives 100; if the first unit in ourList with burn reduction has
     * 40, it becomes 60. The tick goes through beaten as a weak hit with no weapon and no strength
     * cap.
     */
    public void updateBurningTime() {
        if (!isBurning || bDead) {
            return;
        }

        burningOurTimeCur++;
        if (burningOurTimeCur >= burningOurTimeEnd) {
            Act act = new Act(field.fieldMenu) {
                @Override
                public void run() {
                    super.run();
                    burningOurTimeCur = 0;

                    //플레이어목록을 체크해서 화상 데미지 감소 캐릭이 있는지
                    double percent = burningPercent / 100.0F;
                    long burningDamage = (long) (maxHp * percent);

                    boolean bAbility = false;
                    long damageRatio = 0;
                    for (int i = 0; i < field.ourList.size(); i++) {
                        Char character = field.ourList.get(i);
                        if (CharManager.hasBurnDamageDecrease(character.design)) {
                            damageRatio = (100 - character.design.burnDamageDecrease);
                            bAbility = true;
                            break;
                        }
                    }

                    if (bAbility) {
                        burningDamage = (long) (burningDamage * (damageRatio / 100.0F));
                    }

                    beaten(burningDamage, false, false, false, null, false);
                }
            };
            field.fieldMenu.addEvent(act);
        }
    }

    /**
     * Centres the 124x119 fire view horizontally over the health bar, with its bottom at the
     * unit's height.
     */
    public void createEnemyBurnImage() {
        int tagIdx = -1;
        float virtualX = hpBar.virtualX + (hpBar.virtualWidth - 124) / 2;    //불
        int virtualY = virtualHeight - 119;

        enemyFireImageView = new EnemyFireImageView(tagIdx, virtualX, virtualY, 124, 119, mainController, this);
        addView(enemyFireImageView);
    }

    /**
     * The size depends on star: 7 or more gives the largest, 6 the middle, and anything else the
     * base size. A design width of 160 or less forces the base size regardless of star. Only the
     * last instance created is added as a child.
     */
    public void createGoldWindCrystalImage() {
        goldWindCrystalImageView = new GoldWindCrystalImageView("goldWind_crystal.png", hpBar.virtualX - 100, hpBar.virtualY - 90, 250, 261, mainController, this);
        if (thisChar.design.star >= 7) {
            goldWindCrystalImageView = new GoldWindCrystalImageView("goldWind_crystal.png", hpBar.virtualX - 150, hpBar.virtualY - 70, 368, 384, mainController, this);
        } else if (thisChar.design.star == 6) {
            goldWindCrystalImageView = new GoldWindCrystalImageView("goldWind_crystal.png", hpBar.virtualX - 120, hpBar.virtualY - 65, 300, 313, mainController, this);
        }

        if (thisChar.design.width <= 160) {
            goldWindCrystalImageView = new GoldWindCrystalImageView("goldWind_crystal.png", hpBar.virtualX - 100, hpBar.virtualY - 90, 250, 261, mainController, this);
        }
        addView(goldWindCrystalImageView);
    }

    //디부이 특수공격
    public boolean specialAttackDragon(Char enemy) {
        if (bDead) {
            return false;
        }

        specialWeapon = createSpecialWeapon(design.specialWeaponId, design.specialWeaponX, design.specialWeaponY);

        if (specialWeapon == null) {
            return false;
        }

        specialWeapon.setTarget(enemy);

        if (isSymmetry()) {
            specialWeapon.setSymmetry(true);
        }

        return true;
    }

    /**
     * Unlike createWeapon, the coordinates are used as given, not offset from the unit, and the
     * collision offset is not mirrored.
     */
    public Weapon createSpecialWeapon(String weaponId, float weaponX, float weaponY) {
        if (weaponId == null || weaponId.isEmpty()) {
            return null;
        }

        weaponSpecialDesign = Define.weaponMap.get(weaponId);

        float x, y;
        x = weaponX;
        y = weaponY;
        Weapon specialWeapon = new Weapon(weaponSpecialDesign, x, y, this);
        specialWeapon.setFrameDelay(delayMax);

        return specialWeapon;
    }
}
