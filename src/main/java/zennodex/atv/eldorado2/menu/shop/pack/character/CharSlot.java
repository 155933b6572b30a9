/*
 * Grid cell for one offered character: a framed view with a child image inset by 3, plus the
 * design it shows. isEmpty stays true until a design is set.
 */
package zennodex.atv.eldorado2.menu.shop.pack.character;

import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

public class CharSlot extends View {

    public View img;
    public CharDesign charDesign;

    public CharSlot(float rgAbsoluteX, float rgAbsoluteY, int width, int height, MainController mc) {
        super("ms_chatacter_effect.png", rgAbsoluteX, rgAbsoluteY, width, height, mc);
        img = new View(3, 3, 127, 84, mc);
        addView(img);
    }

    public void setCharDesign(CharDesign charDesign) {
        this.charDesign = charDesign;
    }

    public boolean isEmpty() {
        return charDesign == null;
    }
}
