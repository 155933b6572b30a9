/*
 * Builds ItemData instances from the item tables in Define. A gacha roll picks an item type and a
 * weighted grade, getItemDefine maps type and grade to a table code, and createItem rolls or
 * copies the main and sub options. init must run before any createItem that rolls a sub option,
 * because that roll indexes typeList. The static constants give the option type codes, the item
 * types and the grade numbers, from F as 0 up to S as 6.
 */
package zennodex.atv.eldorado2.menu.item;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.menu.item.gacha.ItemGachaData;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.utility.UtilFunc;

import java.util.ArrayList;

public class ItemController {

    public static final String ITEM_OPTION_AP = "AP";
    public static final String ITEM_OPTION_HP = "HP";
    public static final String ITEM_OPTION_AD = "AD";
    public static final String ITEM_OPTION_MR = "MR";
    public static final String ITEM_OPTION_AS = "AS";
    public static final String ITEM_OPTION_PS = "PS";
    public static final String ITEM_OPTION_SP = "SP";

    public static final int ITEM_TYPE_ALL = 0;
    public static final int ITEM_TYPE_WATCH = 1;
    public static final int ITEM_TYPE_SWORD = 2;
    public static final int ITEM_TYPE_SHIELD = 3;
    public static final int ITEM_TYPE_WING = 4;

    public static final int ITEM_GRADE_A = 5;
    public static final int ITEM_GRADE_B = 4;
    public static final int ITEM_GRADE_C = 3;
    public static final int ITEM_GRADE_D = 2;
    public static final int ITEM_GRADE_E = 1;
    public static final int ITEM_GRADE_F = 0;
    public static final int ITEM_GRADE_S = 6;

    public ArrayList<String> typeList;

    public MainController mainController;

    public ItemController(MainController mainController) {
        this.mainController = mainController;
    }

    public void init() {
        // List order matters: sub-option rolls index into it, and the last two entries, PS and SP,
        // are the ones left out for grades above A.
        typeList = new ArrayList<>();

        typeList.add(ITEM_OPTION_AP);
        typeList.add(ITEM_OPTION_HP);
        typeList.add(ITEM_OPTION_AD);
        typeList.add(ITEM_OPTION_MR);
        typeList.add(ITEM_OPTION_AS);
        typeList.add(ITEM_OPTION_PS);
        typeList.add(ITEM_OPTION_SP);
    }

    public ItemData getRandItem(ItemGachaData gacha) {
        // Picks a type uniformly from the gacha's type array. It then picks a grade letter by the
        // weighted index from probList and converts it to a grade number through
        // ItemDefine.getGradeIdx.
        int randIdx = UtilFunc.getRandom(0, gacha.typeArr.length - 1);

        int type = gacha.typeArr[randIdx];

        int gradeIdx = UtilFunc.getRandomRange(gacha.probList);

        String gradeType = gacha.gradeArr[gradeIdx];

        int grade = ItemDefine.getGradeIdx(gradeType);

        return createItem(type, grade);
    }

    /**
     * Same type roll, but the caller fixes the grade.
     */
    public ItemData getRandItem(int grade, ItemGachaData gacha) {
        int randIdx = UtilFunc.getRandom(0, gacha.typeArr.length - 1);

        int type = gacha.typeArr[randIdx];

        return createItem(type, grade);
    }

    /**
     * Rolls a fresh item. The main value comes from the define's weighted baseVal pick, the sub
     * type from typeList and the sub value from that type's range for this grade. The result has
     * no owner and is unlocked.
     */
    public ItemData createItem(int type, int grade) {
        ItemDefine define = getItemDefine(type, grade);

        ItemOption optionMain = new ItemOption(define.baseType,
                define.getRandVal(), true, this);

        // Only S (6) is above A. With seven types the upper bound becomes 4, so S items roll AP,
        // HP, AD, MR or AS and never PS or SP.
        boolean isEpicItem = grade > (ITEM_GRADE_A);
        int rand = UtilFunc.getRandom(0, isEpicItem ? typeList.size() - 3 : typeList.size() - 1);
        String optionType = typeList.get(rand);

        ItemSubDefine subDefine = Define.itemSubMap.get(optionType);
        ItemOption optionSub = subDefine.getRandOption(
                grade, this
        );

        ItemData data = new ItemData(define, optionMain, optionSub, null, this, false);

        return data;
    }


    /**
     * Rebuilds a stored item from its saved main-value index and explicit sub option, attached to
     * the given character.
     */
    public ItemData createItem(int type, int grade, int mainIdx, String optionSubType, int optionSubVal, CharData charData) {
        ItemDefine define = getItemDefine(type, grade);

        ItemOption optionMain = new ItemOption(define.baseType,
                define.baseVal[mainIdx], true, this);
        ItemOption optionSub = new ItemOption(optionSubType, optionSubVal,
                false, this);

        ItemData data = new ItemData(define, optionMain, optionSub, charData, this, false);

        return data;
    }

    /**
     * Copies an item into new option objects with the same define, main index and sub option, but
     * with no owner and unlocked. If the main value is not in baseVal, getMainOptionIdx returns -1
     * and the array access throws.
     */
    public ItemData createItem(ItemData curData) {
        ItemDefine define = curData.itemDefine;

        int mainIdx = curData.getMainOptionIdx();

        ItemOption optionMain = new ItemOption(define.baseType,
                define.baseVal[mainIdx], true, this);
        ItemOption optionSub = new ItemOption(curData.optionSub.type,
                curData.optionSub.getValue(), false, this);

        ItemData data = new ItemData(define, optionMain, optionSub, null, this, false);

        return data;
    }

    /**
     * Like the random createItem, but the main value is the given baseVal index instead of a
     * weighted roll.
     */
    public ItemData createItem(int type, int grade, int mainIdx) {
        ItemDefine define = getItemDefine(type, grade);

        ItemOption optionMain = new ItemOption(define.baseType,
                define.baseVal[mainIdx], true, this);

        boolean isEpicItem = grade > (ITEM_GRADE_A);
        int rand = UtilFunc.getRandom(0, isEpicItem ? typeList.size() - 3 : typeList.size() - 1);
        String optionType = typeList.get(rand);

        ItemSubDefine subDefine = Define.itemSubMap.get(optionType);
        ItemOption optionSub = subDefine.getRandOption(
                grade, this
        );

        ItemData data = new ItemData(define, optionMain, optionSub, null, this, false);

        return data;
    }


    public ItemDefine getItemDefine(int type, int grade) {
        // The code is the type digits followed by grade plus one, e.g. type 2 and grade A (5) give
        // 26. This matches ItemDefine, where num / 10 is the type and num % 10 is grade plus one.
        // A missing code yields null.
        String temp = "" + type + (grade + 1);
        int code = Integer.valueOf(temp);

        ItemDefine define = Define.itemMap.get(code);

        return define;
    }

    /**
     * Returns the string resource id for an item type, or 0 for any type outside 0 to 4.
     */
    public static int getName(int type) {
        int name = 0;

        switch (type) {
            case ITEM_TYPE_ALL:
                name = R.string.item_name_all;
                break;
            case ITEM_TYPE_WATCH:
                name = R.string.item_name_watch;
                break;
            case ITEM_TYPE_SWORD:
                name = R.string.item_name_sword;
                break;
            case ITEM_TYPE_SHIELD:
                name = R.string.item_name_shield;
                break;
            case ITEM_TYPE_WING:
                name = R.string.item_name_wing;
                break;
        }

        return name;
    }

    public void destroy() {

    }
}
