/*
 * Keeps the game's character designs indexed two ways, by star rank and by family type, and
 * answers questions about them. Constructing an instance publishes its own per-star and per-type
 * lists through the static charStarList and charTypeList. addChar and addCharType then fill those
 * lists, so the static draws read whatever the latest instance was filled with. The draws pick a
 * rank by comparing cumulative weights against a roll, then pick a design, and draw again when the
 * pick is on Define.gachaDisableList. Evolution lookups walk the chains in charEvolMap and fall
 * back to weighted branch evolution; the remaining methods are tag and flag checks over design
 * data.
 */
package zennodex.atv.eldorado2.character;

import android.util.Log;

import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.rgui.define.Define;
import zennodex.rgui.utility.UtilFunc;

import java.util.ArrayList;
import java.util.HashMap;

public class CharManager {

    /**
     * Label for the Log.e lines written when a draw lands on a design that cannot be drawn.
     */
    public static String TAG = "CharManager";

    /**
     * Index i holds the designs with star i + 1; the constructor's add order fixes this, and
     * getRandChar indexes it by zero-based rank.
     */
    public static ArrayList<ArrayList<CharDesign>> charStarList;

    /**
     * Filled only by addChar, by the design's star value.
     */
    public ArrayList<CharDesign> star1List = new ArrayList<>();
    public ArrayList<CharDesign> star2List = new ArrayList<>();
    public ArrayList<CharDesign> star3List = new ArrayList<>();
    public ArrayList<CharDesign> star4List = new ArrayList<>();
    public ArrayList<CharDesign> star5List = new ArrayList<>();
    public ArrayList<CharDesign> star6List = new ArrayList<>();
    public ArrayList<CharDesign> star7List = new ArrayList<>();
    public ArrayList<CharDesign> star8List = new ArrayList<>();

    /**
     * The index is the typeNum given to the typed getRandChar: 0 ace, 1 echo, 2 smartie, 3 khan,
     * through 11 koo, following the constructor's add order.
     */
    public static ArrayList<ArrayList<CharDesign>> charTypeList;

    /**
     * Filled only by addCharType, by the design's charType string.
     */
    public ArrayList<CharDesign> aceList = new ArrayList<>();
    public ArrayList<CharDesign> echoList = new ArrayList<>();
    public ArrayList<CharDesign> smartieList = new ArrayList<>();
    public ArrayList<CharDesign> khanList = new ArrayList<>();
    public ArrayList<CharDesign> lucyList = new ArrayList<>();
    public ArrayList<CharDesign> bebeeList = new ArrayList<>();
    public ArrayList<CharDesign> rubyList = new ArrayList<>();
    public ArrayList<CharDesign> goldmanList = new ArrayList<>();
    public ArrayList<CharDesign> gingermanList = new ArrayList<>();
    public ArrayList<CharDesign> bensiList = new ArrayList<>();
    public ArrayList<CharDesign> jeyList = new ArrayList<>();
    public ArrayList<CharDesign> kooList = new ArrayList<>();

    /**
     * Maps a character number to its evolution chain, in evolution order. Nothing in this class
     * assigns it, so it must be set before getEvolDesign, isSameType or the family checks run.
     */
    public static HashMap<Integer, ArrayList<Integer>> charEvolMap;

    /**
     * Each new instance replaces the static lists, so the lists of an earlier instance stop being
     * seen by every static lookup.
     */
    public CharManager() {
        charStarList = new ArrayList<>();
        charStarList.add(star1List);
        charStarList.add(star2List);
        charStarList.add(star3List);
        charStarList.add(star4List);
        charStarList.add(star5List);
        charStarList.add(star6List);
        charStarList.add(star7List);
        charStarList.add(star8List);

        charTypeList = new ArrayList<>();
        charTypeList.add(aceList);
        charTypeList.add(echoList);
        charTypeList.add(smartieList);
        charTypeList.add(khanList);
        charTypeList.add(lucyList);
        charTypeList.add(bebeeList);
        charTypeList.add(rubyList);
        charTypeList.add(goldmanList);
        charTypeList.add(gingermanList);
        charTypeList.add(bensiList);
        charTypeList.add(jeyList);
        charTypeList.add(kooList);
    }

    //뽑기 등장할 캐릭터
    public static CharDesign getRandChar(int minRank, int maxRank, ArrayList<Integer> starProb) {
        // Shift the one-based ranks to zero-based indexes into starProb and charStarList.
        minRank--;
        maxRank--;

        float rand = UtilFunc.getRandom(1, 1000);
        int rank = 0;
        float prob = 0;
        // Running sum of weights from minRank upward; the first rank whose sum reaches the roll
        // wins. Example: ranks 3 to 5 with weights 700, 250, 50 and a roll of 820: 700 falls
        // short, 950 reaches it, so index 3, the star-4 list. If the sum never reaches the roll,
        // rank stays 0 and the star-1 list is used.
        for(int i = minRank; i <= maxRank; i++) {
            prob += starProb.get(i);
            if(rand <= prob) {
                rank = i;
                break;
            }
        }

        ArrayList<CharDesign> stars = charStarList.get(rank);
        // Every design within the chosen rank has the same chance.
        int index = UtilFunc.getRandom(0, stars.size() - 1);
        CharDesign charDesign = stars.get(index);

        if(Define.gachaDisableList.contains(charDesign.num)) {
            // Adding 1 undoes the shift above, so the redraw uses the caller's range and weights;
            // it keeps recursing until a drawable design comes up.
            charDesign = getRandChar(minRank + 1, maxRank + 1, starProb);
            Log.e(TAG, "뽑기 불가 캐릭터로 재귀");
        }
        return charDesign;
    }

    /**
     * Uniform draw: each rank in range is equally likely however many designs it holds, then one
     * design within it.
     */
    public static CharDesign getRandChar(int minRank, int maxRank) {
        int index = UtilFunc.getRandom(minRank - 1, maxRank - 1);

        ArrayList<CharDesign> stars = charStarList.get(index);
        int randIndex = UtilFunc.getRandom(0, stars.size() - 1);
        CharDesign charDesign = stars.get(randIndex);

        if(Define.gachaDisableList.contains(charDesign.num)) {
            // The bounds were never shifted here, so they pass through unchanged to the redraw.
            charDesign = getRandChar(minRank, maxRank);
            Log.e(TAG, "뽑기 불가 캐릭터로 재귀");
        }
        return charDesign;
    }

    /**
     * A star outside 1 to 8 matches no case, and the design is stored in no list.
     */
    public void addChar(CharDesign charDesign) {
        switch(charDesign.star) {
            case 1: {
                star1List.add(charDesign); break;
            }
            case 2: {
                star2List.add(charDesign); break;
            }
            case 3: {
                star3List.add(charDesign); break;
            }
            case 4: {
                star4List.add(charDesign); break;
            }
            case 5: {
                star5List.add(charDesign); break;
            }
            case 6: {
                star6List.add(charDesign); break;
            }
            case 7: {
                star7List.add(charDesign); break;
            }
            case 8: {
                star8List.add(charDesign); break;
            }
        }
    }

    //charNum의 진화형.
    public static CharDesign getEvolDesign(int charNum) {
        // Returns null when the number has no chain.
        ArrayList<Integer> countChar = charEvolMap.get(charNum);
        if(countChar == null) return null;

        int index = countChar.indexOf(charNum);
        int listSize = countChar.size();
        // At the end of the chain, branch evolution decides; otherwise the next entry is the
        // evolution. Example: chain [1, 7, 13] with charNum 7 gives index 1 of size 3, so 13's
        // design; charNum 13 gives index 2 and goes to getBranchEvol.
        if(listSize == index + 1) {
            return getBranchEvol(charNum);
        } else {
            int nextNum = countChar.get(index + 1);
            return Define.charDesigns.get(nextNum);
        }
    }

    //확률 조건 분기 진화.
    public static CharDesign getBranchEvol(int charNum) {
        // No branch entry, or a disabled one, means no evolution.
        if(!Define.branchEvolMap.containsKey(charNum)) {
            return null;
        }

        EvolInfo evolInfo = Define.branchEvolMap.get(charNum);
        if(!evolInfo.enable) {
            return null;
        }

        // probPoints act as cumulative thresholds checked in order against a roll from 1 to 100;
        // the first one at or above the roll picks the same index in nextNums. Example: {30, 100}
        // sends a roll of 25 to nextNums[0] and 60 to nextNums[1].
        int rand = UtilFunc.getRandom(1, 100);
        for(int i = 0; i < evolInfo.probPoints.length; i++) {
            if(rand <= evolInfo.probPoints[i]) {
                return Define.charDesigns.get(evolInfo.nextNums[i]);
            }
        }

        // A roll above every threshold gives no evolution.
        return null;
    }

    //null 미사일 여부
    public static boolean isNullMissile(CharDesign curChar) {
        return curChar.bNullMissile;
    }

    //미믹 여부
    public static boolean isMimic(CharDesign curChar) {
        return curChar.typeMimic;
    }

    //트롤 여부
    public static boolean isTroll(String tag) {
        // The whole tag is matched as one string, not parsed.
        return Define.trollNumList.contains(tag);
    }

    //ace 계열 여부
    public static boolean isAce(String tag) {
        // Only tags containing "ally" qualify. The number is the text between the first and second
        // underscore, so "ally_12" gives 12. A tag with no underscore throws
        // ArrayIndexOutOfBoundsException, and non-digits there throw NumberFormatException.
        if(!tag.contains("ally")) return false;

        int num = Integer.valueOf(tag.split("_")[1]);

        // The chain keyed 1 lists the ace family; membership in it decides the answer. The family
        // checks below follow this pattern with their own keys.
        ArrayList<Integer> aceMap = charEvolMap.get(1);
        if(aceMap == null) return false;

        boolean bAce = false;
        for(int i = 0; i < aceMap.size(); i++) {
            // The Integer is unboxed to int here, so values are compared, not references.
            if(aceMap.get(i) == num) {
                bAce = true;
                break;
            }
        }

        return bAce;
    }

    //echo 계열 여부
    public static boolean isEcho(String tag) {
        if(!tag.contains("ally")) return false;

        int num = Integer.valueOf(tag.split("_")[1]);

        // Echo family: the chain keyed 2.
        ArrayList<Integer> echoMap = charEvolMap.get(2);
        if(echoMap == null) return false;

        boolean bEcho = false;
        for(int i = 0; i < echoMap.size(); i++) {
            if(echoMap.get(i) == num) {
                bEcho = true;
                break;
            }
        }

        return bEcho;
    }

    //smartie 계열 여부
    public static boolean isSmartie(String tag) {
        if(!tag.contains("ally")) return false;

        int num = Integer.valueOf(tag.split("_")[1]);

        // Smartie family: the chain keyed 3.
        ArrayList<Integer> smartieMap = charEvolMap.get(3);
        if(smartieMap == null) return false;

        boolean bSmartie = false;
        for(int i = 0; i < smartieMap.size(); i++) {
            if(smartieMap.get(i) == num) {
                bSmartie = true;
                break;
            }
        }

        return bSmartie;
    }

    //khan 계열 여부
    public static boolean isKhan(String tag) {
        if(!tag.contains("ally")) return false;

        int num = Integer.valueOf(tag.split("_")[1]);

        // Khan family: the chain keyed 4.
        ArrayList<Integer> khanMap = charEvolMap.get(4);
        if(khanMap == null) return false;

        boolean bKhan = false;
        for(int i = 0; i < khanMap.size(); i++) {
            if(khanMap.get(i) == num) {
                bKhan = true;
                break;
            }
        }

        return bKhan;
    }

    //star 루시
    public static boolean isLucy(String tag) {
        if(!tag.contains("ally")) return false;

        int num = Integer.valueOf(tag.split("_")[1]);

        boolean bLucy = false;
        // Every pass reads the same chain keyed 25, so the result equals one membership check; a
        // missing chain returns false on the first pass.
        for(int i = 0; i < 3; i++) {
            if(bLucy) break;
            ArrayList<Integer> lucyMap = charEvolMap.get(25);
            if(lucyMap == null) return false;

            for(int j = 0; j < lucyMap.size(); j++) {
                if(lucyMap.get(j) == num) {
                    bLucy = true;
                    break;
                }
            }
        }

        return bLucy;
    }

    //star 베비
    public static boolean isBeBee(String tag) {
        if(!tag.contains("ally")) return false;

        int num = Integer.valueOf(tag.split("_")[1]);

        // Same membership test against the chain keyed 31.
        ArrayList<Integer> bebeeMap = charEvolMap.get(31);
        if(bebeeMap == null) return false;

        boolean bBeBee = false;
        for(int i = 0; i < bebeeMap.size(); i++) {
            if(bebeeMap.get(i) == num) {
                bBeBee = true;
                break;
            }
        }

        return bBeBee;
    }

    //star 루비
    public static boolean isRuby(String tag) {
        if(!tag.contains("ally")) return false;

        int num = Integer.valueOf(tag.split("_")[1]);

        ArrayList<Integer> rubyMap = charEvolMap.get(37);
        if(rubyMap == null) return false;

        boolean bRuby = false;
        for(int i = 0; i < rubyMap.size(); i++) {
            if(rubyMap.get(i) == num) {
                bRuby = true;
                break;
            }
        }

        return bRuby;
    }

    //star 골드만
    public static boolean isGoldMan(String tag) {
        if(!tag.contains("ally")) return false;

        int num = Integer.valueOf(tag.split("_")[1]);

        // Chain keyed 43; the later checks use 51, 57, 69 and 76 in the same way.
        ArrayList<Integer> goldManMap = charEvolMap.get(43);
        if(goldManMap == null) return false;

        boolean bGoldMan = false;
        for(int i = 0; i < goldManMap.size(); i++) {
            if(goldManMap.get(i) == num) {
                bGoldMan = true;
                break;
            }
        }

        return bGoldMan;
    }

    //star 진저맨
    public static boolean isGingerMan(String tag) {
        if(!tag.contains("ally")) return false;

        int num = Integer.valueOf(tag.split("_")[1]);

        ArrayList<Integer> gingerManMap = charEvolMap.get(51);
        if(gingerManMap == null) return false;

        boolean bGingerMan = false;
        for(int i = 0; i < gingerManMap.size(); i++) {
            if(gingerManMap.get(i) == num) {
                bGingerMan = true;
                break;
            }
        }

        return bGingerMan;
    }


    //star 벤시
    public static boolean isBensi(String tag) {
        if(!tag.contains("ally")) return false;

        int num = Integer.valueOf(tag.split("_")[1]);

        ArrayList<Integer> bensiMap = charEvolMap.get(57);
        if(bensiMap == null) return false;

        boolean bBensi = false;
        for(int i = 0; i < bensiMap.size(); i++) {
            if(bensiMap.get(i) == num) {
                bBensi = true;
                break;
            }
        }

        return bBensi;
    }

    //star 제이
    public static boolean isJey(String tag) {
        if(!tag.contains("ally")) return false;

        int num = Integer.valueOf(tag.split("_")[1]);

        ArrayList<Integer> jeyMap = charEvolMap.get(69);
        if(jeyMap == null) return false;

        boolean isJey = false;
        for(int i = 0; i < jeyMap.size(); i++) {
            if(jeyMap.get(i) == num) {
                isJey = true;
                break;
            }
        }

        return isJey;
    }

    //star 암소녀
    public static boolean isCow(String tag) {
        if(!tag.contains("ally")) return false;

        int num = Integer.valueOf(tag.split("_")[1]);

        ArrayList<Integer> gintoMap = charEvolMap.get(76);
        if(gintoMap == null) return false;

        boolean isCode = false;
        for(int i = 0; i < gintoMap.size(); i++) {
            if(gintoMap.get(i) == num) {
                isCode = true;
                break;
            }
        }

        return isCode;
    }




    //피흡 여부
    public static boolean hasAbsorbHp(String char_design_num) {
        // Exact tag matches only; any other number, or an enemy tag, gives false.
        return char_design_num.equals("ally_56") ||
                char_design_num.equals("ally_91");
    }

    //벽 캐릭터 여부
    public static boolean isWall(String char_design_num) {
        // Walls are identified by exact enemy tags, not by a design attribute.
        return char_design_num.equals("enemy_77") ||
                char_design_num.equals("enemy_78") ||
                char_design_num.equals("enemy_79") ||
                char_design_num.equals("enemy_80") ||
                char_design_num.equals("enemy_105");

    }

    //거대류 여부
    public static boolean isGiant(CharDesign charDesign) {
        // A design without a type is treated as not giant instead of failing on equals.
        if(charDesign.type == null) return false;
        return charDesign.type.equals("giant");
    }

    //boss 여부
    public static boolean isBoss(CharDesign charDesign) {
        if(charDesign.type == null) return false;
        return charDesign.type.equals("boss");
    }

    //클라우드 가든 보스 여부
    public static boolean isCloudGardenBoss(CharDesign charDesign) {
        // The field check runs first and short-circuits the rest; the filename must be exactly
        // "boss_4".
        return FieldMenu.isCloudGarden() && isBoss(charDesign) && charDesign.filename.equals("boss_4");
    }

    //피격 시, 이동하지 않는 캐릭터 여부
    public static boolean isMoveNoBeatenChar(String char_design_num) {
        // Exact enemy tags; a tag with extra text gives false.
        return char_design_num.equals("enemy_71") ||
                char_design_num.equals("enemy_72") ||
                char_design_num.equals("enemy_73") ||
                char_design_num.equals("enemy_74") ||
                char_design_num.equals("enemy_75") ||
                char_design_num.equals("enemy_76");
    }

    /**
     * True when n2 appears in n1's evolution chain. For a Lucy design the copy also accepts 49,
     * 50, 86 and 87, so with a Lucy n1 and n2 = 86 the result is true.
     */
    public static boolean isSameType(int n1, int n2) {
        ArrayList<Integer> countChar = charEvolMap.get(n1);
        // The Lucy check reads n1's design filename as its tag, so Define.charDesigns must hold a
        // design for n1.
        if(isLucy(Define.charDesigns.get(n1).filename)) {
            //공유 진화 목록을 건드리지 않도록 복사본에 추가
            countChar = new ArrayList<>(countChar);
            //루시 2기 추가
            countChar.add(49);
            countChar.add(50);
            //루시 2기 변신 추가
            countChar.add(86);
            countChar.add(87);
        }
        if(countChar == null) return false;

        boolean isSameType = false;
        for(int i = 0; i < countChar.size(); i++) {
            if(countChar.get(i) == n2) {
                isSameType = true;
                break;
            }
        }

        return isSameType;
    }




    //CharDesign attr check
    public static boolean hasProtectOneShotOneKill(CharDesign charDesign) {
        // Each attribute check below returns false for a null design rather than failing.
        return charDesign != null ? charDesign.protectOneShotOneKill : false;
    }

    public static boolean hasCurHpDamageAbility(CharDesign charDesign) {
        return charDesign != null ? charDesign.curHpDamage : false;
    }

    public static boolean hasTowerHealAbility(CharDesign charDesign) {
        return charDesign != null ? charDesign.towerHeal : false;
    }

    public static boolean isKhanBaseAbility(CharDesign charDesign) {
        // Exact filenames "ally_68" and "ally_85" only.
        return charDesign != null ? (charDesign.filename.equals("ally_68") || charDesign.filename.equals("ally_85")) : false;
    }

    public static boolean hasStrengthAbility(CharDesign charDesign) {
        return charDesign != null ? charDesign.hasStrength : false;
    }

    public static boolean hasBraveryAbility(CharDesign charDesign) {
        return charDesign != null ? charDesign.hasBravery : false;
    }

    public static boolean hasGraspAbility(CharDesign charDesign) {
        // Grasp counts only when its probability is above zero.
        return charDesign != null ? charDesign.graspAbilityProb > 0  : false;
    }

    public static boolean hasMeteorAbility(CharDesign charDesign) {
        return charDesign != null ? charDesign.hasMeteorAbility : false;
    }

    public static boolean hasInvincibleAbility(CharDesign charDesign) {
        return charDesign != null ? charDesign.hasInvincibleAbility : false;
    }

    public static boolean hasProtectInstantDeath(CharDesign charDesign) {
        return charDesign != null ? charDesign.protectInstantDeath : false;
    }

    public static boolean hasHeal(CharDesign charDesign) {
        return charDesign != null ? charDesign.hasHeal : false;
    }

    public static boolean hasMajestyAbility(CharDesign charDesign) {
        return charDesign != null ? charDesign.hasMajestyAbility : false;
    }

    public static boolean hasAbsorptionAbility(CharDesign charDesign) {
        return charDesign != null ? charDesign.hasAbsorptionAbility : false;
    }

    public static boolean hasEvasionAbility(CharDesign charDesign) {
        // Needs both the flag and a positive evasion probability; either one alone gives false.
        return charDesign != null ? (charDesign.hasEvasion && charDesign.evasionProb > 0) : false;
    }

    public static boolean hasHasteAbility(CharDesign charDesign) {
        return charDesign != null ? charDesign.hasHaste : false;
    }

    public static boolean hasBurnDamageDecrease(CharDesign charDesign) {
        // Any nonzero value counts, including a negative one.
        return charDesign != null ? charDesign.burnDamageDecrease != 0 : false;
    }

    public static boolean hasBurnStackAttack(CharDesign charDesign) {
        return charDesign != null ? charDesign.hasBurnStack : false;
    }

    public static boolean hasBurnAttack(CharDesign charDesign) {
        return charDesign != null ? charDesign.hasBurnAttack : false;
    }

    public static boolean hasHitCount(CharDesign charDesign) {
        return charDesign != null ? charDesign.hasHitCount : false;
    }

    public static boolean hasGoldWindDamageDecrease(CharDesign charDesign) {
        // As with burn, any nonzero decrease counts.
        return charDesign != null ? charDesign.goldWindDamageDecrease != 0 : false;
    }

    public static boolean hasSpecialAttack(CharDesign charDesign) {
        return charDesign != null ? charDesign.hasSpecialAttack : false;
    }

    public static boolean isSpecialChar(CharDesign charDesign) {
        return charDesign != null ? charDesign.isSpecialChar : false;
    }

    public static boolean hasAbilityNotApply(CharDesign charDesign) {
        return charDesign != null ? charDesign.hasAbilityNotApply : false;
    }

    //타입별 캐릭터 뽑기
    public static CharDesign getRandChar(int minRank, int maxRank, ArrayList<Integer> starProb, int typeNum) {
        // Zero-based here only for indexing starProb, as in the first draw.
        minRank--;
        maxRank--;

        float rand = UtilFunc.getRandom(1, 1000);
        // If the weights never reach the roll, rank stays 0, which matches only a design whose
        // star is 0; with none, the result is null.
        int rank = 0;
        float prob = 0;

        if(starProb != null) {
            for (int i = minRank; i <= maxRank; i++) {
                prob += starProb.get(i);
                if (rand <= prob) {
                    // Unlike the first draw, rank is turned back to one-based, because it is
                    // compared with CharDesign.star instead of used as a list index.
                    rank = i + 1;
                    break;
                }
            }
        } else {
            // Without weights, each rank in range is equally likely; adding 1 makes it one-based.
            rank = UtilFunc.getRandom(minRank, maxRank) + 1;
        }

        // typeNum must be a valid index into charTypeList, from 0 to 11.
        ArrayList<CharDesign> stars = charTypeList.get(typeNum);
        CharDesign charDesign = null;
        // No break: when several designs in a family share the rank, the last one added wins, so
        // no random choice is made inside a type.
        for(int i = 0; i < stars.size(); i++) {
            if(stars.get(i).star == rank) {
                charDesign = stars.get(i);
            }
        }

        // A null result skips the redraw and is returned as is; a disabled pick redraws with the
        // caller's one-based bounds restored.
        if(charDesign != null && Define.gachaDisableList.contains(charDesign.num)) {
            charDesign = getRandChar(minRank + 1, maxRank + 1, starProb, typeNum);
            Log.e(TAG, "뽑기 불가 캐릭터로 재귀");
        }
        return charDesign;
    }

    public void addCharType(CharDesign charDesign) {
        // A null charType leaves the design out of every type list, and a string not listed
        // matches no case.
        if(charDesign.charType != null) {
            switch(charDesign.charType) {
                case "ace": {
                    aceList.add(charDesign); break;
                }
                case "echo": {
                    echoList.add(charDesign); break;
                }
                case "smartie": {
                    smartieList.add(charDesign); break;
                }
                case "khan": {
                    khanList.add(charDesign); break;
                }
                case "lucy": {
                    lucyList.add(charDesign); break;
                }
                case "bebee": {
                    bebeeList.add(charDesign); break;
                }
                case "ruby": {
                    rubyList.add(charDesign); break;
                }
                case "goldman": {
                    goldmanList.add(charDesign); break;
                }
                case "gingerman": {
                    gingermanList.add(charDesign); break;
                }
                case "bensi": {
                    bensiList.add(charDesign); break;
                }
                case "jey": {
                    jeyList.add(charDesign); break;
                }
                case "koo": {
                    kooList.add(charDesign); break;
                }
            }
        }
    }
}
