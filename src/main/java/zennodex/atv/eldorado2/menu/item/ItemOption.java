/*
 * One stat bonus on an item: a type code, a value, and whether it is the main or sub option. The
 * value is stored offset by Define.encryptVal beside a plain copy, and getValue checks the pair,
 * reporting and ending the process on a mismatch. setValStr builds the display strings from type,
 * value and main flag, so the constructor must set all three before calling it.
 */
package zennodex.atv.eldorado2.menu.item;

import android.content.res.Resources;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;

public class ItemOption {

    public String type;
    public String strVal;

    private long value;
    private long valueFake;

    public String optionStr;
    public String optionStrType;
    public boolean optionMain;
    public Resources resources;
    public ItemController itemController;

    public boolean isOptionMain() {
        return optionMain;
    }

    public boolean isOptionSub() {
        return !optionMain;
    }

    public ItemOption(String type, long value, boolean optionMain,
                      ItemController controller) {
        resources = controller.mainController.resources;

        this.itemController = controller;
        this.type = type;

        // setValue must come before setValStr, which reads the value through getValue. optionMain
        // must also be set first, because it chooses the format.
        setValue(value);

        this.optionMain = optionMain;
        setValStr();
    }

    public long getValue() {
        long res = value - Define.encryptVal;

        if(res != valueFake) {
            try {
                itemController.mainController.serverController.updateHackingUser("아이템 해킹 res" + res + " != "
                        + "valueFake" + valueFake);
                itemController.mainController.finish();
            } catch (NetworkError networkError) {
                itemController.mainController.finish();
            }

            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return res;
    }

    public void setValue(long value) {
        this.value = value + Define.encryptVal;
        valueFake = value;
    }

    public void setValStr() {
        // AP and HP show as a percent on a main option and as a flat value on a sub, e.g. main AP
        // 10 gives +10% and sub AP 10 gives +10. MR is shown with a minus sign, and PS and SP are
        // always percent. An unlisted type leaves strVal unset.
        switch (type) {
            case ItemController.ITEM_OPTION_AP:

                if(optionMain) {
                    strVal = "+" + getValue() + "%";
                } else {
                    strVal = "+" + getValue();
                }

                break;
            case ItemController.ITEM_OPTION_HP:

                if(optionMain) {
                    strVal = "+" + getValue() + "%";
                } else {
                    strVal = "+" + getValue();
                }

                break;
            case ItemController.ITEM_OPTION_AD:
                strVal = "+" + getValue();
                break;
            case ItemController.ITEM_OPTION_MR:
                strVal = "-" + getValue();
                break;
            case ItemController.ITEM_OPTION_AS:
                strVal = "+" + getValue();
                break;
            case ItemController.ITEM_OPTION_PS:
                strVal = "+" + getValue() + "%";
                break;
            case ItemController.ITEM_OPTION_SP:
                strVal = "+" + getValue() + "%";
                break;
        }

        if(optionMain) {
            optionStr = resources.getString(R.string.item_option_main);
        } else {
            optionStr = resources.getString(R.string.item_option_sub);
        }

        // An unlisted type keeps -1, and getString(-1) throws Resources.NotFoundException.
        int typeName = -1;
        switch (type) {
            case ItemController.ITEM_OPTION_AP:
                typeName = R.string.char_ap;
                break;
            case ItemController.ITEM_OPTION_HP:
                typeName = R.string.char_hp;
                break;
            case ItemController.ITEM_OPTION_AD:
                typeName = R.string.char_ad;
                break;
            case ItemController.ITEM_OPTION_MR:
                typeName = R.string.char_mr;
                break;
            case ItemController.ITEM_OPTION_AS:
                typeName = R.string.char_as;
                break;
            case ItemController.ITEM_OPTION_PS:
                typeName = R.string.char_ps;
                break;
            case ItemController.ITEM_OPTION_SP:
                typeName = R.string.char_sp;
                break;
        }


        optionStrType = type + "(" + resources.getString(typeName) + ") ";

        // The result is the main or sub label followed by, e.g., AP(name) +10%.
        optionStr += optionStrType + strVal;
    }

    /**
     * True for a main AP or HP option and for any PS or SP option, since only those formats
     * include a percent sign.
     */
    public boolean isRatio() {
        return strVal.contains("%");
    }
}
