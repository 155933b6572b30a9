/*
 * Represents one owned item: its table define, a main and a sub ItemOption, an optional owning
 * character, a lock flag and a sell price. The sell price is held offset by Define.encryptVal next
 * to a plain copy. getSellCost compares the two and, on a mismatch, reports through
 * updateHackingUser and ends the process. toString and toStringMobile give the same
 * colon-separated record.
 */
package zennodex.atv.eldorado2.menu.item;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.menu.item.list.ItemBigView;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;

public class ItemData {

    public MainController mainController;
    public ItemController itemController;
    public ItemDefine itemDefine;
    public ItemOption optionMain;
    public ItemOption optionSub;

    public CharData charData;
    private boolean bLock;

    private long sellCost;
    private long fakeSellCost;

    public ItemBigView itemBigView;

    public void setLock(boolean bLock) {
        this.bLock = bLock;
    }

    public boolean isLock() {
        return bLock;
    }

    public ItemData(ItemDefine itemDefine, ItemOption optionMain, ItemOption optionSub,
                    CharData charData, ItemController itemController, boolean bLock) {
        this.mainController = itemController.mainController;
        this.itemController = itemController;
        this.itemDefine = itemDefine;
        this.optionMain = optionMain;
        this.optionSub = optionSub;
        this.charData = charData;

        // Runs after all fields are assigned, because getItemSellGold receives this and can read
        // the define and options.
        setSellCost(CalDefine.getItemSellGold(this));
        setChar(charData);

        setLock(bLock);
    }

    /**
     * Shares the source's define and option objects instead of copying them, works out the sell
     * price again, and leaves itemBigView unset.
     */
    public ItemData(ItemData data) {
        this.mainController = data.mainController;
        this.itemController = data.itemController;
        this.itemDefine = data.itemDefine;
        this.optionMain = data.optionMain;
        this.optionSub = data.optionSub;
        this.charData = data.charData;
        setSellCost(CalDefine.getItemSellGold(this));

        setChar(charData);
        setLock(data.bLock);
    }

    /**
     * Parses saved text: itemCode becomes an int key into Define.itemMap and both values become
     * longs. A non-numeric string throws NumberFormatException.
     */
    public ItemData(String itemCode, String optionMainType, String optionMainVal,
                    String optionSubType, String optionSubVal,
                    CharData charData, ItemController itemController, boolean bLock) {
        this(
                Define.itemMap.get(Integer.valueOf(itemCode)),
                new ItemOption(optionMainType, Long.valueOf(optionMainVal),
                        true, itemController),
                new ItemOption(optionSubType, Long.valueOf(optionSubVal),
                        false, itemController),
                charData,
                itemController,
                bLock
        );
    }

    public void setItemBigView(ItemBigView view) {
        itemBigView = view;
    }

    public void setChar(CharData charData) {
        this.charData = charData;
    }

    public void clearChar() {
        charData = null;
    }

    public boolean hasChar() {
        return charData != null;
    }

    public void setSellCost(long cost) {
        // With offset k, a cost of 500 is stored as 500 - k, and getSellCost adds k back; any
        // other write to sellCost breaks the equality check.
        this.sellCost = cost  - Define.encryptVal;
        this.fakeSellCost = cost;
    }

    public long getSellCost() {
        long res = sellCost + Define.encryptVal;

        // On a mismatch the report is tried, and the controller finishes even if the report throws
        // NetworkError. The process is then killed, so the return is never reached in that case.
        if(res != fakeSellCost) {
            try {
                mainController.serverController.updateHackingUser("캐릭터 sellCost 해킹 res" + res + " != "
                        + "fakeSellCost" + fakeSellCost);
                mainController.finish();
            } catch (NetworkError networkError) {
                mainController.finish();
            }

            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return res;
    }

    /**
     * Format is num:mainType:mainValue:subType:subValue:charIdx:lock, with -1 for no owner and 1
     * or 0 for the lock, e.g. 26:AP:10:HP:120:-1:0.
     */
    public String toStringMobile() {
        String temp = "";
        temp += itemDefine.num + ":";
        temp += optionMain.type + ":";
        temp += optionMain.getValue() + ":";
        temp += optionSub.type + ":";
        temp += optionSub.getValue() + ":";
        temp += (charData == null ? -1 : charData.getCharIdx()) + ":";
        temp += (bLock ? "1" : "0");


        return temp;
    }

    @Override
    public String toString() {
        String temp = "";
        temp += itemDefine.num + ":";
        temp += optionMain.type + ":";
        temp += optionMain.getValue() + ":";
        temp += optionSub.type + ":";
        temp += optionSub.getValue() + ":";
        temp += (charData == null ? -1 : charData.getCharIdx()) + ":";
        temp += (bLock ? "1" : "0");


        return temp;
    }

    /**
     * Appends the one-based main index to the given define's number, e.g. num 26 with index 2
     * gives 263. An unmatched main value gives suffix 0.
     */
    public String getTvItemNum(ItemDefine def) {

        int idx = getMainOptionIdx() + 1;

        return def.num + "" + idx;
    }

    /**
     * Returns the first baseVal slot equal to the main value, so duplicate values resolve to the
     * lower index; returns -1 when none match.
     */
    public int getMainOptionIdx() {
        int idx = -1;
        for (int i = 0; i < itemDefine.baseVal.length; i++) {
            if(itemDefine.baseVal[i] == optionMain.getValue()) {
                return i;
            }
        }

        return idx;
    }
}
