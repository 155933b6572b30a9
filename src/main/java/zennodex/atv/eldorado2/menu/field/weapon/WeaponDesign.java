/*
 * Holds one weapon's configuration parsed from a JSON object: image counts and timing, the clash
 * offset, the effect, the track shape, and optional abilities such as slow, push back, instant
 * death, freezing and burning. The constructor throws JSONException when a required key is missing
 * or of the wrong type. Optional keys keep Java defaults or the defaults set here. Width and
 * height are not read from JSON and come from setSize. The static has... helpers give null-safe
 * checks of whether an ability is active.
 */
package zennodex.atv.eldorado2.menu.field.weapon;

import zennodex.rgui.utility.Size;

import org.json.JSONException;
import org.json.JSONObject;

public class WeaponDesign {

    public String id;
    public int width, height;
    public int imgCnt;
    public int moveImgCnt;
    public int reachCnt;
    public int duration;
    /**
     * Read from the JSON key "clashX": the clash point's offset from the weapon's left edge.
     */
    public int relClashX;
    /**
     * Tick index within duration on which the hit effect starts.
     */
    public int startEffect;

    public String effectId;
    public int effectX, effectY;

    public String healId;

    public int trackTopFrame;
    public int trackMaxHeight;
    public int trackSlope;

    public int range;

    public String slowId;
    public float slowX;
    public float slowY;
    public int slowDelay;

    public boolean instantDeath;
    public int instantDeathProb;

    public boolean freezing;
    public int freezingSlowPercent;
    public int freezingTime;

    public double burnStackPercent;

    public int enemyBurnPercent;
    public int enemyBurnTime;

    public boolean pushBack;
    public boolean pushBackTargets;
    public boolean pushBackOne;
    /**
     * Stays 100 unless the JSON gives pushBackProb.
     */
    public int pushBackProb = 100;
    public boolean backMotion;
    public int  backMotionProb;

    public int speedX;

    public int stopTime;

    public boolean hasStopTime;

    public String chargeHpId;

    public boolean splashThrough;

    public int gravity;

    public boolean hasGoldWind;

    public boolean specialAttack;

    public WeaponDesign(JSONObject obj) throws JSONException{
        // These keys are required; getString and getInt throw JSONException if any is absent.
        id = obj.getString("id");
        imgCnt = obj.getInt("imgCnt");
        reachCnt = obj.getInt("reachCnt");
        // Derived, not read: imgCnt 5 with reachCnt 2 gives 3 move images.
        moveImgCnt = imgCnt - reachCnt;
        duration = obj.getInt("duration");
        relClashX = obj.getInt("clashX");

        effectId = obj.getString("effectId");
        effectX = obj.getInt("effectX");
        effectY = obj.getInt("effectY");
        // Without startEffect the effect starts on the last tick, e.g. duration 8 gives 7.
        if(obj.has("startEffect")){
            startEffect = obj.getInt("startEffect");
        }else{
            startEffect = duration - 1;
        }

        if(obj.has("healId")){
            healId = obj.getString("healId");
        }

        // The presence of trackTopFrame makes trackMaxHeight and trackSlope required too, or
        // JSONException is thrown.
        if(obj.has("trackTopFrame")){
            trackTopFrame = obj.getInt("trackTopFrame");
            trackMaxHeight = obj.getInt("trackMaxHeight");
            trackSlope = obj.getInt("trackSlope");
        }

        if(obj.has("range")){
            range = obj.getInt("range");
        }

        // Once slowId is present, slowX, slowY and slowDelay are required too; slowX and slowY are
        // read as integers and widened to float.
        if(obj.has("slowId")){
            slowId = obj.getString("slowId");
            slowX = obj.getInt("slowX");
            slowY = obj.getInt("slowY");
            slowDelay = obj.getInt("slowDelay");
        }

        if(obj.has("pushBack")){
            pushBack = obj.getBoolean("pushBack");
        }

        if(obj.has("pushBackOne")){
            pushBackOne = obj.getBoolean("pushBackOne");
        }

        if(obj.has("pushBackTargets")){
            pushBackTargets = obj.getBoolean("pushBackTargets");
        }
        if(obj.has("pushBackProb")){
            pushBackProb = obj.getInt("pushBackProb");
        }
        if(obj.has("backMotion")){
            backMotion = obj.getBoolean("backMotion");
        }
        if(obj.has("backMotionProb")){
            backMotionProb = obj.getInt("backMotionProb");
        }

        if(obj.has("speedX")){
            speedX = obj.getInt("speedX");
        }

        if(obj.has("stopTime")){
            stopTime = obj.getInt("stopTime");
        }

        if(obj.has("chargeHpId")){
            chargeHpId = obj.getString("chargeHpId");
        }

        if(obj.has("splashThrough")){
            splashThrough = obj.getBoolean("splashThrough");
        }else{
            splashThrough = false;
        }

        if(obj.has("hasStopTime")){
            hasStopTime = obj.getBoolean("hasStopTime");
        }

        if(obj.has("gravity")){
            gravity = obj.getInt("gravity");
        }

        // instantDeathProb is read only when the instantDeath key exists; a flag given with no
        // probability leaves 0, which hasInstantDeath treats as off.
        if(obj.has("instantDeath")){
            instantDeath = obj.getBoolean("instantDeath");
            if(obj.has("instantDeathProb")){
                instantDeathProb = obj.getInt("instantDeathProb");
            }
        }else{
            instantDeath = false;
        }

        // Like instant death, freezingSlowPercent and freezingTime are read only when the freezing
        // key exists, and each stays 0 if it is absent.
        if(obj.has("freezing")){
            freezing = obj.getBoolean("freezing");
            if(obj.has("freezingSlowPercent")){
                freezingSlowPercent = obj.getInt("freezingSlowPercent");
            }
            if(obj.has("freezingTime")){
                freezingTime = obj.getInt("freezingTime");
            }
        }else{
            freezing = false;
        }

        if(obj.has("burnStackPercent")){
            burnStackPercent = obj.getDouble("burnStackPercent");
        }

        if(obj.has("enemyBurnTime")){
            enemyBurnTime = obj.getInt("enemyBurnTime");
        }

        if(obj.has("enemyBurnPercent")){
            enemyBurnPercent = obj.getInt("enemyBurnPercent");
        }

        if(obj.has("hasGoldWind")){
            hasGoldWind = obj.getBoolean("hasGoldWind");
        }

        if(obj.has("specialAttack")){
            specialAttack = obj.getBoolean("specialAttack");
        }
    }

    /**
     * Supplies the size from outside, since the JSON constructor leaves width and height at 0.
     */
    public void setSize(Size size){
        width = size.width;
        height = size.height;
    }

    /**
     * True only for a non-null design whose flag is set and whose probability is above 0.
     */
    public static boolean hasInstantDeath(WeaponDesign design){
        if(design == null){
            return false;
        }

        if(design.instantDeath){
            if(design.instantDeathProb > 0){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }


    public static boolean hasFreezing(WeaponDesign design){
        if(design == null){
            return false;
        }

        if(design.freezing){
            return true;
        }else{
            return false;
        }
    }

    public static boolean hasStopTime(WeaponDesign design){
        if(design == null){
            return false;
        }

        return design.hasStopTime;
    }

    /**
     * Any non-zero value counts as active, negative values included.
     */
    public static boolean hasBurnStackPercent(WeaponDesign design){
        if(design == null){
            return false;
        }

        if(design.burnStackPercent != 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Any non-zero enemyBurnPercent counts as active; enemyBurnTime is not checked.
     */
    public static boolean hasEnemyBurnAbility(WeaponDesign design){
        if(design == null){
            return false;
        }

        if(design.enemyBurnPercent != 0){
            return true;
        }else{
            return false;
        }
    }

    public static boolean hasGoldWind(WeaponDesign design){
        if(design == null){
            return false;
        }else{
            return design.hasGoldWind;
        }
    }
}
