/*
 * Keeps one code per stage in stageList and derives medal bonuses from it. "A", "B" and "C" are
 * scored marks, "T" is the single stage open to try, and "X" is a stage not reached. Each method
 * that replaces the list (init, setCheatStage, setStageClear, setData, setSyncData) ends by
 * calling setMedalBonus, so medalBonusArr always matches the list. makeData writes the list as
 * comma-separated text that setData and setSyncData read back.
 */
package zennodex.atv.eldorado2.account.data03;

import zennodex.rgui.define.Define;

import java.util.ArrayList;
import java.util.Arrays;

public class Data03 {
    /**
     * One code per stage, indexed from 0; at least Define.STAGE_LIMIT entries once any setter has
     * run.
     */
    public ArrayList<String> stageList=new ArrayList<String>();
    /**
     * One bonus per group of five stages, rebuilt by setMedalBonus.
     */
    public float[] medalBonusArr;

    /**
     * Starts fresh: every stage "X" except stage 0, which becomes the one to try.
     */
    public void init(){
        stageList.clear();
        for(int j=0;j<Define.STAGE_LIMIT;j++ ){
            stageList.add("X");
        }
        stageList.set(0, "T");

        setMedalBonus();
    }
    /**
     * tryStage counts from 1, e.g. tryStage 3 gives A,A,T,X,… with indices 0 and 1 marked "A".
     */
    public void setCheatStage(int tryStage){
        int stageIdx=tryStage-1;
        stageList.clear();
        for(int j=0;j<Define.STAGE_LIMIT;j++ ){
            if(j<stageIdx){
                stageList.add("A");
            }
            else if(j==stageIdx)
            {
                stageList.add("T");
            }
            else
            {
                stageList.add("X");
            }
        }
        setMedalBonus();
    }
    /**
     * Unlike setCheatStage, tryStage is used as a 0-based index, so tryStage 3 gives A,A,A,T,…; a
     * value of STAGE_LIMIT or more leaves no "T" at all.
     */
    public void setStageClear(int tryStage){
        stageList.clear();
        for(int j=0;j<Define.STAGE_LIMIT;j++ ){
            if(j<tryStage){
                stageList.add("A");
            }
            else if(j==tryStage)
            {
                stageList.add("T");
            }
            else
            {
                stageList.add("X");
            }
        }
        setMedalBonus();
    }

    /**
     * Loads saved text as is; a list shorter than STAGE_LIMIT is padded with "X", and a longer one
     * is kept whole.
     */
    public void setData(String data){

        String[] buf=data.split(",");

        stageList=new ArrayList<String>(Arrays.asList(buf));
        if(Define.STAGE_LIMIT>stageList.size()){

            ArrayList<String> newList=new ArrayList<String>();
            for(int j=0;j<Define.STAGE_LIMIT;j++ ){
                newList.add("X");
            }
            for(int j=0;j<stageList.size();j++ ){
                newList.set(j,stageList.get(j));
            }
            stageList=newList;
        }

        setMedalBonus();
    }
    /**
     * mapIdx counts from 1 and covers STAGE_PER_MAP stages, e.g. mapIdx 2 checks indices
     * STAGE_PER_MAP to 2*STAGE_PER_MAP-1; only "A" counts, and the list must reach eIdx or get
     * throws.
     */
    public boolean isAllGoldMedal(int mapIdx){
        int sIdx=(mapIdx-1)*Define.STAGE_PER_MAP;
        int eIdx=mapIdx*Define.STAGE_PER_MAP;
        for(int j=sIdx;j<eIdx;j++ ) {
            if(!stageList.get(j).equals("A")){
                return false;
            }
        }
        return true;
    }
    /**
     * Same parsing and padding as setData, but also makes sure some stage can be tried.
     */
    public void setSyncData(String data){

        String[] buf=data.split(",");
        stageList=new ArrayList<String>(Arrays.asList(buf));
        if(Define.STAGE_LIMIT>stageList.size()){

            ArrayList<String> newList=new ArrayList<String>();
            for(int j=0;j<Define.STAGE_LIMIT;j++ ){
                newList.add("X");
            }
            for(int j=0;j<stageList.size();j++ ){
                newList.set(j,stageList.get(j));
            }
            stageList=newList;
        }
        checkTryStage(stageList);

        setMedalBonus();
    }

    /**
     * Edits the list in place: if no "T" exists, the first "X" becomes "T"; a list with neither is
     * left unchanged.
     */
    public void checkTryStage(ArrayList<String> list){
        boolean isTF=false;
        for(int j=0;j<list.size();j++ ){
            if(list.get(j).equals("T")){
                isTF=true;
            }
        }

        if(!isTF){
            for(int j=0;j<list.size();j++ ){
                if(list.get(j).equals("X")){
                    list.set(j,"T");
                    break;
                }
            }
        }
    }

    public void setMedalBonus() {
        // Integer division drops any stages past the last full group of five.
        int arrCnt=Define.STAGE_MAX/5;
        medalBonusArr=new float[arrCnt];
        for(int k=0;k<medalBonusArr.length;k++ ){
            float bonus=calMedalBonus(k);
            medalBonusArr[k]=bonus;
        }
    }
    /**
     * Ids 0 to 59, each used once; after 38 the declaration order no longer follows the numbers.
     */
    public interface MedalBonus{
        int MEDAL_MINERAL_SPEED_01=0;
        int MEDAL_MINERAL_MAX_01=1;
        int MEDAL_MISSILE_SPEED_01=2;
        int MEDAL_MISSILE_POWER_01=3;
        int MEDAL_CASTLE_HP_01=4;
        int MEDAL_CHAR_POWER_01=5;
        int MEDAL_CHAR_HP_01=6;
        int MEDAL_GOLD_01=7;
        int MEDAL_CHAR_EXP_01=8;
        int MEDAL_CHAR_MINERAL_01=9;
        int MEDAL_USER_EXP_01=10;
        int MEDAL_CHAR_TIME_01=11;


        int MEDAL_MINERAL_SPEED_02=12;
        int MEDAL_MINERAL_MAX_02=13;
        int MEDAL_MISSILE_POWER_02=14;
        int MEDAL_CASTLE_HP_02=15;
        int MEDAL_CHAR_POWER_02=16;
        int MEDAL_CHAR_HP_02=17;
        int MEDAL_GOLD_02=18;
        int MEDAL_CHAR_EXP_02=19;
        int MEDAL_CHAR_TIME_02=20;


        int MEDAL_MINERAL_SPEED_03=21;
        int MEDAL_MINERAL_MAX_03=22;
        int MEDAL_MISSILE_POWER_03=23;
        int MEDAL_CASTLE_HP_03=24;
        int MEDAL_CHAR_POWER_03=25;
        int MEDAL_CHAR_HP_03=26;
        int MEDAL_GOLD_03=27;
        int MEDAL_CHAR_EXP_03=28;
        int MEDAL_CHAR_TIME_03=29;


        int MEDAL_MINERAL_SPEED_04=30;
        int MEDAL_MINERAL_MAX_04=31;
        int MEDAL_MISSILE_POWER_04=32;
        int MEDAL_CASTLE_HP_04=33;
        int MEDAL_CHAR_POWER_04=34;
        int MEDAL_CHAR_HP_04=35;
        int MEDAL_GOLD_04=36;
        int MEDAL_CHAR_EXP_04=37;
        int MEDAL_CHAR_TIME_04=38;



        int MEDAL_MINERAL_SPEED_05=44;
        int MEDAL_MINERAL_MAX_05=45;
        int MEDAL_CHAR_POWER_05=39;
        int MEDAL_CASTLE_HP_05=40;
        int MEDAL_GOLD_05=46;
        int MEDAL_CHAR_EXP_05=47;



        int MEDAL_CASTLE_HP_06=48;
        int MEDAL_CHAR_HP_06=52;



        int MEDAL_CHAR_POWER_06=43;
        int MEDAL_MISSILE_POWER_05=42;
        int MEDAL_CHAR_HP_05=41;
        int MEDAL_CASTLE_HP_07=49;



        int MEDAL_CHAR_HP_07=54;
        int MEDAL_CHAR_POWER_07=53;
        int MEDAL_CASTLE_HP_08=50;
        int MEDAL_CHAR_POWER_08=55;
        int MEDAL_CHAR_HP_08=56;
        int MEDAL_CHAR_POWER_09=57;
        int MEDAL_CASTLE_HP_09=51;
        int MEDAL_CHAR_HP_09=58;
        int MEDAL_CHAR_POWER_10=59;
    }
    /**
     * Scores the five stages from bonusIdx*5: A=3, B=2, C=1. Any other code, such as "T" or "X",
     * makes the whole group 0, and indices past the end of the list are skipped.
     */
    public float calMedalBonus(int bonusIdx){
        int sIdx=bonusIdx*5;
        int sum=0;
        for(int j=0;j<5;j++) {
            int cIdx=sIdx+j;
            if(cIdx<stageList.size()){
                String medal=stageList.get(cIdx);
                switch (medal){
                    case "A":
                        sum+=3;
                        break;
                    case "B":
                        sum+=2;
                        break;
                    case "C":
                        sum+=1;
                        break;
                    default:
                        return 0.0f;
                }
            }
        }

        // Scales the 0–15 sum to hundredths, e.g. A,A,B,C,A sums to 12, times 6.6666665 is
        // 79.999998, which rounds to 80 and returns 0.8; a full 15 returns 1.0.
        return Math.round((sum * 6.6666665f))/100f;
    }

    /**
     * Returns the first "T"; with none, it returns the list size when the last stage is not "X"
     * (all passed), otherwise -1.
     */
    public int getTryIdx(){
        int idx=stageList.indexOf("T");
        if(idx==-1){
            if(!stageList.get(stageList.size()-1).equals("X")){
                idx=stageList.size();
            }
        }
        return idx;
    }


    /**
     * Joins the codes with commas and no trailing separator, the format setData splits.
     */
    public String makeData() {

        String str="";
        for(int j=0;j<stageList.size();j++ ){
            String data = stageList.get(j);
            if(j!=0){
                str+=",";
            }
            str+=""+data;

        }
        return str;
    }
}
