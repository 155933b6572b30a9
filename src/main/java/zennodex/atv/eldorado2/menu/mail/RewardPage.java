/*
 * Holds the reward entries of one mail page, as built by MailMenu.
 */
package zennodex.atv.eldorado2.menu.mail;

import java.util.ArrayList;

public class RewardPage {

    public ArrayList<RewardData> dataList;

    public RewardPage(ArrayList<RewardData> list) {
        dataList = list;
    }

}
