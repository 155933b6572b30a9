/*
 * Parses one reward mail record from a "||"-separated server string into public fields, computes
 * the time until it expires, and may scale the value for certain PvP rewards. MailItem and
 * MailMenu read these fields to display and claim the reward.
 */
package zennodex.atv.eldorado2.menu.mail;

import zennodex.atv.eldorado2.menu.shop.ShopItemDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;

public class RewardData {

    /**
     * Type strings compared against the third field; MailItem treats any other text as an unknown
     * type.
     */
    public static final String REWARD_TYPE_CLOUD = "CLOUD";
    public static final String REWARD_TYPE_GOLD = "GOLD";
    public static final String REWARD_TYPE_CHAR = "CHAR";
    public static final String REWARD_TYPE_RUBY = "RUBY";
    public static final String REWARD_TYPE_BP = "BP";
    public static final String REWARD_TYPE_ITEM = "ITEM";

    public MainController mainController;

    public String no;
    public long noLong;
    public String why;
    public String type;
    public String value;
    public String start;
    public String end;
    public boolean bRewardComplete;
    /**
     * Milliseconds from construction until end; negative when end has already passed, and never
     * updated afterwards.
     */
    public long remainTime;

    public RewardData(String dataStr, MainController controller) {
        mainController = controller;

        // Needs at least six fields; fewer throw ArrayIndexOutOfBoundsException, and a non-numeric
        // first field throws NumberFormatException.
        String[] dataV = dataStr.split("\\|\\|");

        no = dataV[0];
        noLong = Long.parseLong(no);
        why = dataV[1];
        type = dataV[2];
        value = dataV[3];
        start = dataV[4];
        end = dataV[5];

        long endMS = mainController.dateHandler.dateToMS(end);
        remainTime = endMS - System.currentTimeMillis();

        checkSubReward();
    }

    /**
     * When mainController.getSubComplete() is true and the reason matches one of the two fixed PvP
     * reward texts, value is multiplied by the subMul of shop package 1 and the reason is swapped
     * for its matching after-text. For example, value "100" with subMul 2 becomes "200". Nothing
     * changes when package 1 is missing.
     */
    public void checkSubReward() {
        if (mainController.getSubComplete()
                && (why.equals(Define.subPvpRewardWhyKr) || why.equals(Define.subPvpRewardWhyEn))) {
            ShopItemDesign shopItemDesign = Define.shopPackageMap.get(1);
            if (shopItemDesign == null) {
                return;
            }

            long value = Long.parseLong(this.value);
            this.value = "" + (value * shopItemDesign.subMul);
            if (why.equals(Define.subPvpRewardWhyKr)) {
                why = Define.subPvpRewardWhyKrAfter;
            }
            else if (why.equals(Define.subPvpRewardWhyEn)){
                why = Define.subPvpRewardWhyEnAfter;
            }
        }
    }

}
