/*
 * A single paid-ruby tile: icon, ruby amount, store price and bonus points. It can also show two
 * badges on top of the focus border: one for a multiplied offer and one for a points bonus event.
 * The menu fills it from a PaymentDesign that it keeps for the click handler.
 */
package zennodex.atv.eldorado2.menu.charge;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class ChargeRuby extends View {

    public View img;
    public TextView tvRuby;
    public TextView tvCost;
    public PaymentDesign design;
    public View imgEventMulti;
    public View imgEventBp;
    public TextView tvBP;
    public ChargeRuby(float x, float y, int width, int height, MainController controller) {
        super(TextureManager.handleMap.get("ch_rubychargebt_ss.png"), x, y, width, height, controller);

        img = new View(-1,5,5,196,156, controller); addView(img);
        tvRuby = new TextView(12,117,95,25,controller);addView(tvRuby);
        tvCost = new TextView(51,164,105,29,controller);addView(tvCost);
        tvCost.setShadow(Color.BLACK);
        tvBP = new TextView(152,97,39,21,controller);addView(tvBP);

        imgEventMulti = new View("ch_event_oneplusone.png",107,-17,110,65,controller);
        imgEventMulti.setVisible(false); addUpperFocus(imgEventMulti);

        // The bonus badge texture name comes from a string resource, so each locale can supply its
        // own image.
        imgEventBp = new View(resources.getString(R.string.ch_event_bonus2),107,-18,110,65,controller);
        imgEventBp.setVisible(false); addUpperFocus(imgEventBp);

    }

    public void setImg(int i) {

        // i is zero-based here while the texture names start at 1, so i = 0 loads
        // ch_rubyicon1_ss.png.
        img.setHandle(TextureManager.handleMap.get("ch_rubyicon"+(i+1)+"_ss.png"));
    }

    public void setData(PaymentDesign design) {
        this.design = design;
        tvRuby.setText(UtilFunc.formatLength(design.getRuby(mainController)), 19);
        tvCost.setText(design.displayPrice, 19);
        // Any event multiplier other than 1 shows the bonus badge, and the points shown are
        // multiplied too: bp 100 with bpEventVal 2 shows 200.
        imgEventBp.setVisible(!(design.bpEventVal == 1));
        tvBP.setText(UtilFunc.formatLength(design.getBp(mainController)* design.bpEventVal), 14);
        // The multi badge is only ever made visible here, never hidden again.
        if(design.isMultiEvent()) {
            imgEventMulti.setVisible(true);
        }
    }
}
