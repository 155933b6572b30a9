/*
 * Animates one weapon view on the field. It turns the design's image handles into one frame per
 * tick, steps through those frames on each update with an optional delay, and moves itself along a
 * MoveTrack chosen from the design id. Construction must run in a fixed order: it reads the images
 * from the CharResourceManager, builds frameArr, starts the move motion and then picks the track,
 * because setMotion needs frameArr. Each processed update sets the image for curIdx, moves the
 * view and may start the hit effect on the design's startEffect tick. The clash point and clash
 * line follow every horizontal move.
 */
package zennodex.atv.eldorado2.menu.field.weapon;

import android.util.Log;

import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.character.CharResourceManager;
import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.atv.eldorado2.menu.field.weapon.track.AttachedTrack;
import zennodex.atv.eldorado2.menu.field.weapon.track.CurveTrack;
import zennodex.atv.eldorado2.menu.field.weapon.track.DropTrack;
import zennodex.atv.eldorado2.menu.field.weapon.track.JellyTrack;
import zennodex.atv.eldorado2.menu.field.weapon.track.MoveTrack;
import zennodex.atv.eldorado2.menu.field.weapon.track.SlashTrack;
import zennodex.atv.eldorado2.menu.field.weapon.track.StayTrack;
import zennodex.atv.eldorado2.menu.field.weapon.track.StraightAttackTrack;
import zennodex.atv.eldorado2.menu.field.weapon.track.StraightEndTrack;
import zennodex.atv.eldorado2.menu.field.weapon.track.StraightTrack;
import zennodex.rgui.define.Define;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;

public class Weapon extends View{

    public int[] curArr;
    /**
     * curIdx is the animation index, the tick passed to the track's Y calculation, and the value
     * compared with startEffect. endIdx is curArr.length - 1.
     */
    public int curIdx = 0, endIdx = 0;
    public int curState;
    public int delayCnt = 0, delayMax = 0;
    /**
     * Raised when curIdx wraps past endIdx; nothing in this class clears it again.
     */
    public boolean frameFinish = false;
    /**
     * Absolute X of the clash point, recomputed as virtualLeft plus relClashX on every horizontal
     * move.
     */
    public int clashX;
    public int relClashX;
    public Char character;
    public CharResourceManager charResManager;
    public int[] frameArr;
    public int[] fireArr;
    public MoveTrack moveTrack;
    public Char target;
    public Field field;
    public RectView clashLine;
    public boolean bNullMissile;

    /**
     * Spawn position; each tick's Y is computed from startY rather than accumulated, while X is
     * accumulated from virtualLeft.
     */
    public float startX, startY;

    public static String imgPath = "image/weapon/";

    /**
     * Weapon fired by a character: the field and resource manager are taken from it, and the
     * character is kept so updateMove can choose the effect by its design filename.
     */
    public Weapon(WeaponDesign design, float curX, float curY, Char character){
        super(character.mainController);

        this.character = character;
        this.design = design;
        this.field = character.field;
        this.charResManager = character.charResourceManager;
        startX = curX;
        startY = curY;

        // Handles for all of this design's images, move images first and reach images after; the
        // first handle is the initial image given to init.
        int[] img = charResManager.weaponImgMap.get(design.id);

        frameArr = createFrame(img);

        init(img[WEAPON_STATE_MOVE], curX, curY, design.width, design.height, mainController);
        setMotion(WEAPON_STATE_MOVE);
        setMoveTrack();
    }

    /**
     * Weapon spawned by the field with no owning character; character stays null, so updateMove
     * always uses the plain startEffect path.
     */
    public Weapon(WeaponDesign design, float curX, float curY, Field field){
        super(field.mainController);

        this.design = design;
        this.field = field;
        this.charResManager = field.charResManager;
        startX = curX;
        startY = curY;

        int[] img = charResManager.weaponImgMap.get(design.id);

        frameArr = createFrame(img);

        init(img[WEAPON_STATE_MOVE], curX, curY, design.width, design.height, mainController);

        int type = WEAPON_STATE_MOVE;
        setMotion(type);
        setMoveTrack();
    }

    public static final int WEAPON_STATE_MOVE = 0;

    /**
     * Picks the motion rule by design id. An id not listed here leaves moveTrack unchanged, and
     * updateMove calls moveTrack on every processed tick.
     */
    public void setMoveTrack(){
        switch (design.id) {
            case "skull_1":
            case "skull_2":
            case "skull_3":
            case "octopus_1":
            case "octopus_2":
                moveTrack = new SlashTrack(this);
                break;

            case "dd_enemy_4":case "dd_enemy_5":case "dd_enemy_6":
            case "spear_1":case "spear_2":
            case "smartie_4":
            case "echo_4":case "echo_5":case "echo_6":
            case "khan_1":case "khan_2":case "khan_3":case "khan_4":case "khan_5":case "khan_6":case "khan_7":
            case "lucy_2":case "lucy_3":
            case "enemy_101":case "enemy_103":case "enemy_106":
            case "octo_2":
            case "ally_95":
            case "yeti_1":case "yeti_2":
            case "knight_1":case "knight_2":case "knight_3":
            case "bebee_1":case "bebee_3":
            case "bensi_1":case "bensi_2":case "bensi_4":
            case "larva_1":case "larva_2":case "larva_3":case "larva_4":case "larva_5":
            case "dd_enemy_10":case "dd_enemy_11":case "dd_enemy_12":
            case "dd_enemy_16":case "dd_enemy_17":case "dd_enemy_18":
            case "ace_1":case "ace_2":case "ace_5":case "ace_6":
            case "jey_3":case "jey_4":case "jey_5":case "jey_8":
            case "ginger_1":case "ginger_3":case "ginger_4":case "ginger_5":case "ginger_6":case "ginger_7":
            case "enemy_97":case "enemy_99":
                moveTrack = new StraightTrack(this);
                break;

            case "jelly_1":
                moveTrack = new JellyTrack(this);
                break;

            case "ally_95_fever":
            case "boss_4":
            case "thorn_1":case "thorn_2":case "thorn_3":
            case "dino_1":case "dino_2":case "dino_3":
            case "lucy_5":
            case "meteor":
            case "enemy_100":case "enemy_102":case "enemy_104":
            case "octo_3":
            case "reaper_1":case "reaper_4":
            case "body_no_effect_splash":
            case "bebee_4":case "bebee_5":
            case "bensi_3":
            case "snow_kick":
            case "body_no_effect":
            case "body":
            case "ghost_1":case "ghost_2":
            case "ace_3":case "ace_4":
            case "can_1":case "can_2":
            case "dog_1":case "dog_2":case "dog_3":
            case "zombie_1":case "zombie_2":case "zombie_3":
            case "ginger_2":
            case "enemy_71":case "enemy_73":case "enemy_81":case "enemy_83":case "enemy_85":case "enemy_87":
            case "enemy_98":
            case "mermaid_1":case "mermaid_2":case "mermaid_3":
            case "goldWind":
                moveTrack = new StayTrack(this);
                break;

            case "smartie_1":case "smartie_2":case "smartie_3":
            case "tower_enemy_dungeon_1":case "tower_enemy_dungeon_2":case "tower_enemy_dungeon_3":
            case "tower_enemy_dungeon_4":case "tower_enemy_dungeon_5":case "tower_enemy_dungeon_6":
            case "tower_enemy_dungeon_7":
            case "echo_1":case "echo_2":case "echo_3":
            case "tower_1":case "tower_2":case "tower_3":case "tower_4":case "tower_5":case "tower_6":case "tower_7":
            case "lucy_1":
            case "octo_1":
            case "ruby_1":case "ruby_2":case "ruby_3":case "ruby_4":case "ruby_5":case "ruby_6":case "ruby_7":
            case "bebee_2":
            case "dd_enemy_13":case "dd_enemy_14":case "dd_enemy_15":
            case "jey_1":case "jey_2":case "jey_6":
            case "turtle_1":
            case "tower_enemy_1":case "tower_enemy_2":case "tower_enemy_3":case "tower_enemy_4":
            case "tower_enemy_5":case "tower_enemy_6":case "tower_enemy_7":case "tower_enemy_8":
            case "enemy_75":case "enemy_82":case "enemy_84":case "enemy_86":
            case "enemy_91":case "enemy_93":case "enemy_95":
                moveTrack = new CurveTrack(this);
                break;

            case "smartie_5":
            case "gold_2":case "gold_3":
            case "lucy_4":case "lucy_6":case "lucy_7":
            case "ruby_8":
            case "reaper_2":case "reaper_3":
            case "bensi_5":case "bensi_6":case "bensi_7":
            case "enemy_92":case "enemy_94":case "enemy_96":
                moveTrack = new AttachedTrack(this);
                break;

            case "boss_1":
            case "boss_2":
            case "boss_3":
            case "gold_1":
            case "jey_7":
                moveTrack = new StraightAttackTrack(this);
                break;

            case "ally_76":
            case "ally_77":
            case "ally_78":
            case "ally_79":
            case "ally_80":
            case "ally_81":
            case "ally_94":
                moveTrack = new DropTrack(this);
                break;

            case "bebee_6":
            case "bebee_7":
            case "bebee_8":
            case "mimic_1":
                moveTrack = new StraightEndTrack(this);
                break;

            default:
                break;
        }
    }

    /**
     * Rolls the instant-death chance of the given weapon's design, which need not be this
     * weapon's. A design without the flag, or with probability 0, returns false before any roll.
     * Otherwise a roll at or below instantDeathProb returns true: with 30, a roll of 25 returns
     * true and 31 returns false.
     */
    public boolean checkInstantDeath(Weapon weapon){
        if(!WeaponDesign.hasInstantDeath(weapon.design)){
            return false;
        }

        int randomProb = UtilFunc.getRandom(1, 100);

        if(randomProb <= weapon.design.instantDeathProb){
            return true;
        }else{
            return false;
        }
    }

    public void setNullMissile(boolean b){
        bNullMissile = b;
    }

    /**
     * Expands the images into one handle per tick of design.duration. The first duration -
     * reachCnt ticks cycle the move images and the last reachCnt ticks play the reach images once.
     * Example: imgCnt 5, reachCnt 2, duration 8 gives m0 m1 m2 m0 m1 m2 r0 r1. img must hold
     * exactly moveImgCnt + reachCnt handles. moveImgCnt must be positive whenever duration exceeds
     * reachCnt, because the index is taken modulo it.
     */
    public int[] createFrame(int[] img){
        // Test builds only: logs the design id when no images are registered for it.
        if(Define.isTest()){
            if(img == null){
                Log.e(TAG, design.id);
            }
        }
        int moveImgCnt = design.moveImgCnt;
        int reachImgCnt = design.reachCnt;
        int[] moveImg = new int[moveImgCnt];
        int[] reachImg = new int[reachImgCnt];

        for(int i = 0; i < moveImgCnt; i++){
            moveImg[i] = img[i];
        }

        if(reachImgCnt != 0){

            for(int i = design.moveImgCnt, j = 0; i < img.length; i++, j++){
                reachImg[j] = img[i];
            }
        }

        int[] frame = new int[design.duration];

        int moveFrameMax = design.duration - design.reachCnt;

        // move images loop until the reach images take over for the last frames
        int j, k;
        for(j = 0; j < moveFrameMax; j++){
            int idx = j % moveImgCnt;
            frame[j] = moveImg[idx];
        }

        // k carries on from the first tick after the move frames, so the reach images fill the
        // tail in order.
        for(k = j, j = 0; j < reachImgCnt; j++, k++){
            frame[k] = reachImg[j];
        }

        return frame;
    }

    @Override
    public boolean draw(float[] m){
        // The clash line is drawn after the weapon with the same matrix; the weapon's own draw
        // result is the one returned.
        boolean result = super.draw(m);

        if(clashLine != null){
            clashLine.draw(m);
        }
        return result;
    }

    @Override
    public void update(){
        // Frame delay: with delayMax 2, the first two calls only count up and the third advances
        // the animation, so each frame lasts delayMax + 1 calls.
        if(delayCnt < delayMax){
            delayCnt++;
            return;
        }
        delayCnt = 0;

        // The image is set before the move so both use the same curIdx; the index advances only
        // after both.
        updateFrame();

        updateState();

        curIdx++;
        // After the last frame the animation restarts at 0 and raises frameFinish.
        if(curIdx > endIdx){
            curIdx = 0;

            frameFinish = true;
        }
    }

    public void move(){
        int state = WEAPON_STATE_MOVE;
        setMotion(state);
    }

    public void updateMove(){
        // X is a per-tick step added to the current left edge. Y is an absolute offset for curIdx,
        // subtracted from startY, so Y never drifts from accumulated rounding.
        float moveX = moveTrack.calMoveX(target, this);
        float moveY = moveTrack.calMoveY(curIdx);

        setVirtualPositionX(virtualLeft + moveX);
        setVirtualPositionY(startY - moveY);

        // The hit effect starts on the tick equal to design.startEffect, which is the last tick
        // unless the design sets it. For ally_66 it starts only when the field can bring the
        // character and the field menu is not dispelled. enemy_55, enemy_57 and enemy_59 use the
        // mermaid effect instead.
        if(curIdx == design.startEffect){
            if(character != null){
                if(character.design.filename.equals("ally_66")){

                    if(field.canBring(character)) {
                        if (!field.fieldMenu.bDispel) {
                            field.effectController.startEffect(this);
                        }
                    }
                }else if(character.design.filename.equals("enemy_55") || character.design.filename.equals("enemy_57")
                    || character.design.filename.equals("enemy_59")) {
                    field.effectController.startEffectMermaid(this);
                } else {
                    field.effectController.startEffect(this);
                }
            }else {
                field.effectController.startEffect(this);
            }
        }
    }

    @Override
    public void setVirtualPositionX(float x){
        // Keeps clashX and the clash line in step with every horizontal move; the int cast
        // truncates virtualLeft before relClashX is added.
        super.setVirtualPositionX(x);

        clashX = (int)virtualLeft + relClashX;

        if(clashLine != null){
            clashLine.setVirtualPositionX(clashX);
        }

    }

    public void createClashLine(){
    }

    public void setTarget(Char target){
        this.target = target;
    }

    public void updateFire(){
    }

    /**
     * Hands the finished weapon back to the field.
     */
    public void onFinish(){
        field.onFinishWeapon(this);
    }

    /**
     * Only the move state is handled; any other state value does nothing on update.
     */
    public void updateState() {
        switch (curState) {
            case WEAPON_STATE_MOVE:
                updateMove();
                break;
        }
    }

    /**
     * Switches the frame array for the state and rewinds. A state with no case keeps the previous
     * curArr but still resets curIdx and endIdx.
     */
    public void setMotion(int newState) {

        switch(newState){
            case WEAPON_STATE_MOVE:
                curArr = frameArr;
                break;
        }

        curState = newState;
        curIdx = 0;
        endIdx = curArr.length - 1;
    }

    public void updateFrame(){
        int handle = curArr[curIdx];
        setHandle(handle);
    }

    /**
     * Number of update calls skipped between frames; 0 advances on every call.
     */
    public void setFrameDelay(int delayMax){
        this.delayMax = delayMax;
    }


    public WeaponDesign design;
}
