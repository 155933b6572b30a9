/*
 * Holds one item table row parsed from JSON: number, grade, main option type and its possible
 * values. It also holds the upgrade cost and probability, looked up by grade. The number encodes
 * both item type and grade, which getNextGrade uses to step to the next grade. The upgrade cost is
 * stored offset by Define.encryptVal with a plain copy, and getCost checks the two before applying
 * any growth-package multiplier.
 */
package zennodex.atv.eldorado2.menu.item;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.utility.UtilFunc;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemDefine {

    public MainController mainController;
    public int num;
    public String grade;
    public int gradeIdx;
    public int name;
    public String baseType;
    public long[] baseVal;

    public int itemType;

    public int upProb;
    private long upCost;
    private long upCostFake;

    public String imgBig;
    public String imgMd;
    public String imgSm;

    public static ArrayList<String> gradeStrList = new ArrayList<>(Arrays.asList(
            "F",
            "E",
            "D",
            "C",
            "B",
            "A",
            "S"
    ));

    public ItemDefine(JSONObject obj, MainController mainController) throws JSONException {
        this.mainController = mainController;

        num = obj.getInt("num");
        grade = obj.getString("grade");
        // An unknown grade letter gives -1, which makes the itemUpCostList lookup below throw.
        gradeIdx = gradeStrList.indexOf(grade);
        gradeIdx = getGradeIdx(grade);

        baseType = obj.getString("baseType");
        JSONArray arr = obj.getJSONArray("baseVal");
        baseVal = new long[arr.length()];

        for (int i = 0; i < arr.length(); i++) {
            // Values are read with getInt, so each must fit in an int even though the array holds
            // longs.
            baseVal[i] = arr.getInt(i);
        }

        // Integer division drops the grade digit, e.g. 26 becomes type 2, a sword.
        itemType = num / 10;

        setName(itemType);
        imgBig = "image/menu/24_itembig/" + "itembig_" + num + ".png";
        imgMd = "image/menu/24_itemmd/" + "itemmd_" + num + ".png";
        imgSm = "image/menu/24_itemsm/" + "itemsm_" + num + ".png";

        setCost(Define.itemUpCostList.get(gradeIdx));

        upProb = Define.itemUpProbList.get(gradeIdx);
    }

    public ItemDefine getNextGrade() {
        // The last digit is grade plus one, so 7 marks S, the last of the seven grades, and
        // returns null. Otherwise num 26 steps to 27. A missing key also gives null.
        if(num % 10 == gradeStrList.size()) {
            return null;
        }

        return Define.itemMap.get(num + 1);
    }

    public void setCost(long cost) {
        // The offset is added here, the opposite sign from ItemData's sell cost, so getCost
        // subtracts it.
        this.upCost = (cost + Define.encryptVal);
        upCostFake = cost;
    }

    public long getCost() {
        long res = upCost - Define.encryptVal;

        if(upCostFake != res) {
            try {
                mainController.serverController.updateHackingUser("아이템 업 골드 해킹 res" + res + " != "
                        + "upCostFake" + upCostFake);
                mainController.finish();
            } catch (NetworkError networkError) {
                mainController.finish();
            }

            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // The multiplier is applied after the check and truncated by the long cast, e.g. 1000
        // times 0.8 gives 800.
        res = Define.bGrowthPackage ? (long) (res * Define.growthPackDesign.itemUpCostMul) : res;

        return res;
    }

    /**
     * Maps F through S onto 0 to 6, matching the gradeStrList order and the ITEM_GRADE constants;
     * any other string gives -1.
     */
    public static int getGradeIdx(String grade) {
        int gradeIdx = -1;

        switch (grade) {
            case "F":
                gradeIdx = 0;
                break;
            case "E":
                gradeIdx = 1;
                break;
            case "D":
                gradeIdx = 2;
                break;
            case "C":
                gradeIdx = 3;
                break;
            case "B":
                gradeIdx = 4;
                break;
            case "A":
                gradeIdx = 5;
                break;
            case "S":
                gradeIdx = 6;
                break;
        }

        return gradeIdx;
    }

    public void setName(int type) {
        this.name = ItemController.getName(type);
    }

    public long getRandVal() {
        long val = 0;

        // The weighted index comes from the shared itemMainOptionProbList, so that list must not
        // have more entries than baseVal.
        int idx = UtilFunc.getRandomRange(Define.itemMainOptionProbList);
        val = baseVal[idx];
        return val;
    }

    /**
     * Inverse of getGradeIdx; returns "-1" for numbers outside 0 to 6.
     */
    public static String getGradeStr(int idx) {
        String res = "-1";

        switch (idx) {
            case ItemController.ITEM_GRADE_A:
                res = "A";
                break;
            case ItemController.ITEM_GRADE_B:
                res = "B";
                break;
            case ItemController.ITEM_GRADE_C:
                res = "C";
                break;
            case ItemController.ITEM_GRADE_D:
                res = "D";
                break;
            case ItemController.ITEM_GRADE_E:
                res = "E";
                break;
            case ItemController.ITEM_GRADE_F:
                res = "F";
                break;
            case ItemController.ITEM_GRADE_S:
                res = "S";
                break;
        }

        return res;
    }
}
