/*
 * Growth-pack popup that lays a level label and a price label over its background image.
 * setPurchase calls the base version and then reloads the same image with the flag set to true.
 */
package zennodex.atv.eldorado2.menu.shop.pack.growth;

import android.graphics.Color;

import zennodex.atv.eldorado2.menu.shop.pack.PackagePop;
import zennodex.rgui.MainController;
import zennodex.rgui.view.text.TextView;

public class GrowthPackPop extends PackagePop {

    public TextView tvCost;
    public TextView tvLevel;

    public GrowthPackPop(float rgAbsoluteX, float rgAbsoluteY, int width, int height, MainController mc) {
        super(rgAbsoluteX, rgAbsoluteY, width, height, mc);
        setImg(false, "ms_popup_growth");

        tvCost = new TextView(img.virtualX + 267, img.virtualY + 471, 297, 45, mc);
        tvCost.setBorder(4, Color.BLACK);
        addView(tvCost);

        tvLevel = new TextView(img.virtualX + 337, img.virtualY + 441, 156, 42, mc);
        tvLevel.setBorder(4, Color.BLACK);
        addView(tvLevel);
    }

    /**
     * Level 5 shows as "Lv.5" at size 28.
     */
    public void setLevel(int level) {
        tvLevel.setText("Lv." + level, 28);
    }

    public void setCost(String cost) {
        tvCost.setText(cost, 27);
    }

    @Override
    public void setPurchase() {
        super.setPurchase();
        setImg(true, "ms_popup_growth");
    }
}
