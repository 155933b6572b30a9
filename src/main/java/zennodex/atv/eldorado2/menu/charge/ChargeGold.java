/*
 * A single gold-offer tile: a button background with a 1-based icon, the gold amount and its ruby
 * cost, holding the ChargeDesign that the menu's click handler reads back.
 */
package zennodex.atv.eldorado2.menu.charge;

import android.graphics.Color;

import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class ChargeGold extends View {

    public View img;
    public TextView tvGold;
    public TextView tvRuby;
    public ChargeDesign design;
    public ChargeGold(float x, float y, int width, int height, MainController controller) {
        super(TextureManager.handleMap.get("ch_goldchargebt.png"), x, y, width, height, controller);

        img = new View(32,18,143,103, controller);addView(img);
        tvGold = new TextView(41,124,125,25,controller);addView(tvGold);
        tvRuby = new TextView(82,164,74,29,controller); addView(tvRuby);
        tvRuby.setShadow(Color.BLACK);
    }

    /**
     * Both amounts go through the checked getters, so a tampered design ends the process while the
     * tile is still being filled; i picks icon ch_goldicon{i}.png.
     */
    public void setData(ChargeDesign design, int i) {
        this.design = design;
        img.setHandle("ch_goldicon"+i+".png");
        tvGold.setText(UtilFunc.formatLength(design.getGold(mainController)), 19);
        tvRuby.setText(UtilFunc.formatLength(design.getCostRuby(mainController)), 19);
    }
}
