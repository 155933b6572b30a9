/*
 * Stores upgrade levels, indexed by the UPGRADE_USER_* constants, as two parallel string lists.
 * dataList holds each level plus Define.encryptVal and dataListFake holds the plain level.
 * setLevel writes both lists, and getLevel checks that they agree; a mismatch is reported through
 * the owning Data01's userInfo, the main controller is finished and the process is killed.
 * upgrade, downgrade and isMax work only through these two methods, bounded by
 * Define.upgradeMaxArr and a floor of 1. Saved records contain plain levels, so loading adds the
 * offset and toString removes it.
 */
package zennodex.atv.eldorado2.account.data01;

import android.util.Log;

import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;

import java.util.ArrayList;
import java.util.Arrays;

public class UpgradeData {

    public static final String TAG = "UpgradeData";
    public static final int UPGRADE_USER_MINERAL_SPEED    = 0;
    public static final int UPGRADE_USER_MINERAL_MAX      = 1;
    public static final int UPGRADE_USER_MISSILE_SPEED    = 2;
    public static final int UPGRADE_USER_MISSILE_POWER    = 3;
    public static final int UPGRADE_USER_TOWER_HP         = 4;
    public static final int UPGRADE_USER_FIELD_MAX        = 5;
    public static final int UPGRADE_USER_METEOR_POWER     = 6;
    public static final int UPGRADE_USER_STORE_MAX        = 7;
    public static final int UPGRADE_USER_ITEM_STORE       = 8;
    /**
     * Both lists must have the same length. setLevel uses set, so an index must already exist,
     * which init, setData or setCopyData arrange.
     */
    public ArrayList<String> dataList;
    public ArrayList<String> dataListFake;
    public Data01 data01;

    public UpgradeData(Data01 data01){
        this.data01 = data01;
        dataList     = new ArrayList<>();
        dataListFake = new ArrayList<>();
    }

    /**
     * The lists are filled with "0" first because setLevel can only replace existing entries.
     */
    public void init(){
        dataList.clear();
        dataListFake.clear();
        for (int i = 0; i< Define.UPGRADE_ITEM_MAX; i++){
            dataList.add("0");
            dataListFake.add("0");
        }

        for (int i = 0; i< Define.UPGRADE_ITEM_MAX; i++){
            // The field and store upgrades start at 10 and 30, the item-store upgrade starts at
            // Define.upgradeItemDefaultLevel parsed from text, and every other upgrade starts at
            // 1.
            if (i == UPGRADE_USER_FIELD_MAX) { // 필드 최대값 10으로 설정.
                setLevel(i, 10);
            }else if (i == UPGRADE_USER_STORE_MAX){ // 보관 최대값 30으로 설정.
                setLevel(i, 30);
            }else if(i == UPGRADE_USER_ITEM_STORE){
                setLevel(i, Integer.valueOf(Define.upgradeItemDefaultLevel));
            }else {
                setLevel(i, 1);
            }
        }
    }

    public void upgrade(int idx){
        // Stops at Define.upgradeMaxArr[idx]; a level already at or above that limit is left
        // unchanged.
        if (isMax(idx)){
        Log.e(TAG, "업그레이드 최대 레벨 도달");
        return;
        }
        setLevel(idx, getLevel(idx) + 1);
    }

    public void downgrade(int idx){
        // Level 1 is the floor, so a level of 1 or lower is not lowered further.
        if (getLevel(idx) <= 1) {
            Log.e(TAG, "더이상 다운그레이드 불가.");
            return;
        }
        setLevel(idx, getLevel(idx) - 1);
    }

    public boolean isMax(int idx){

        return Define.upgradeMaxArr[idx] <= getLevel(idx);
    }

    public int getLevel(int idx){
        // Subtracting the offset from the stored text must give the plain copy: a stored
        // encryptVal + 4 beside "4" returns 4. A non-numeric entry throws NumberFormatException
        // here before the comparison.
        int valInt = Integer.parseInt(dataList.get(idx)) - Define.encryptVal;
        int fakeVal = Integer.parseInt(dataListFake.get(idx));

        if (valInt != fakeVal){
            try {
                data01.userInfo.mainController.serverController.updateHackingUser("업그레이드 해킹 res" + valInt + " != fakeVal" + fakeVal);
                data01.userInfo.mainController.finish();
            } catch (NetworkError networkError) {
                data01.userInfo.mainController.finish();
            }

            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return valInt;
    }

    public void setLevel(int idx, int value){

        // Both lists are written together, so the pair at idx always agrees right after this call.
        dataList.set(idx, (Define.encryptVal + value)+"");
        dataListFake.set(idx, value+"");
    }


    public void setData(String data){

        // The list length follows the record rather than UPGRADE_ITEM_MAX, and the local dataList
        // shadows the field.
        String[] arrStr = data.split(":");
        ArrayList<String> dataList = new ArrayList<>(Arrays.asList(arrStr));
        this.dataList = new ArrayList<>();
        dataListFake = new ArrayList<>();
        for(int i = 0; i < dataList.size(); i++){
            String str = arrStr[i];
            // The raw text is added to both lists first so that index i exists for setLevel, which
            // then replaces it with the offset and plain forms. For example, "2:5" ends as
            // [encryptVal+2, encryptVal+5] and ["2","5"].
            this.dataList.add(str);
            dataListFake.add(str);

            try {

                setLevel(i, Integer.valueOf(dataList.get(i)));
            }catch (Exception e){

                // On a parse failure the error is reported and a finish toast is shown with the
                // user id, and that slot keeps the raw text in both lists.
                data01.userInfo.mainController.serverController.putError(e + " | data : " + data);
                data01.userInfo.mainController.serverController.showFinishToast(Define.isKR() ? "["+data01.userInfo.id+"] UD159 오류가 발생했습니다" : "["+data01.userInfo.id+"] UD159 error has occurred");

            }
        }
    }

    /**
     * Appends the first max entries of src in order; a shorter src throws
     * IndexOutOfBoundsException.
     */
    public void copyArray(ArrayList<String> src, ArrayList<String> target, int max) {

        for (int i = 0; i < max; i++) {

            target.add(src.get(i));
        }
    }

    public void setCopyData(String data){

        String[] arrStr = data.split(":");
        ArrayList<String> dataList = new ArrayList<>(Arrays.asList(arrStr));
        this.dataList = new ArrayList<>();
        dataListFake = new ArrayList<>();

        // Exactly upgradeMaxArr.length entries are taken from the record, and any extra entries
        // are dropped.
        copyArray(dataList, this.dataList, Define.upgradeMaxArr.length);
        copyArray(dataList, dataListFake, Define.upgradeMaxArr.length);

        for(int i = 0; i < Define.upgradeMaxArr.length; i++){

            int level = Integer.valueOf(dataList.get(i));
            // Each level is capped at its maximum, but there is no lower bound.
            if (level > Define.upgradeMaxArr[i]) {
                level = Define.upgradeMaxArr[i];
            }
            setLevel(i, level);
        }
    }

    @Override
    public String toString(){

        // When the lists hold exactly eight entries, a ninth item-store slot is added. The
        // placeholder pair agrees, so the index exists, and setLevel then stores the default
        // level. Saving therefore also changes this object.
        if (UPGRADE_USER_ITEM_STORE/*8*/ == dataList.size()){

            dataList.add(String.valueOf(Define.encryptVal));
            dataListFake.add("0");
            setLevel(UPGRADE_USER_ITEM_STORE/*8*/, Integer.parseInt(Define.upgradeItemDefaultLevel));
        }

        StringBuilder str = new StringBuilder();
        for(int i = 0; i < dataList.size(); i++){
            // Each level is read through getLevel, so the text holds plain checked levels.
            // Separators go only between entries, with no trailing colon.
            int level = getLevel(i);
            if (i!= 0) str.append(":");
            str.append(level);
        }

        return str.toString();
    }
}
