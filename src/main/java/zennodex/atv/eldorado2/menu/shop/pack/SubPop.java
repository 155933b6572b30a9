/*
 * Monthly subscription popup whose image switches to the purchased variant in setPurchase. Text
 * for the next date and the subscription count, along with stacked reward marks, are laid over the
 * image.
 */
package zennodex.atv.eldorado2.menu.shop.pack;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class SubPop extends PackagePop {

    public ArrayList<View> rewardList;
    public TextView tvNextSub;
    public TextView tvSubDes;

    public SubPop(float x, float y, int width, int height, MainController mainController) {
        super(x, y, width, height, mainController);

        setImg(false, "ms_popup_monthly");

        rewardList = new ArrayList<>();

        tvNextSub = new TextView(img.virtualX + 192, img.virtualY + 516 - 3, 446, 28, mainController);
        tvNextSub.setBorder(3, Color.BLACK);
        addView(tvNextSub);

        tvSubDes = new TextView(img.virtualX + 521, img.virtualY + 157, 166, 25, mainController);
        tvSubDes.setTextColor("#fcff0f");
        addView(tvSubDes);
    }

    @Override
    public void setPurchase() {
        super.setPurchase();

        setImg(true, "ms_popup_monthly");
    }

    public void setNextSubDate(String date) {

        String str = resources.getString(R.string.shop_sub_next_date);

        // The date is appended directly after the resource text, with no separator.
        tvNextSub.setText(str + date, 18);
    }

    public void setSubCnt(int cnt) {

        String format =resources.getString(R.string.shop_sub_cnt);
        tvSubDes.setText(format + " : " + cnt, 11);


    }

    public void setRewardCnt(int rewardCnt) {

        float x = img.virtualX + 534;
        float y = img.virtualY + 183;

        // Caps the number of marks at five; for example, 7 gives five marks at y offsets 0 to 204
        // in steps of 51. Each call adds new views and removes none.
        int giftCnt = Math.min(rewardCnt, 5);

        for (int i = 0; i < giftCnt; i++) {

            addView(new View("ms_popup_monthly_ok.png", x, y + 51 * i, 140, 48, mainController));
        }
    }
}
