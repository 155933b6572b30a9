/*
 * Pick slot for the character chosen at one position; idx fixes its storage key, and isEmpty, true
 * while no design is set, gates the pack purchase.
 */
package zennodex.atv.eldorado2.menu.shop.pack.character;

import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

public class SelectSlot extends View {

    public int idx;
    public CharDesign charDesign;

    public SelectSlot(float rgAbsoluteX, float rgAbsoluteY, int width, int height, MainController mc) {
        super(rgAbsoluteX, rgAbsoluteY, width, height, mc);
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setCharDesign(CharDesign charDesign) {
        this.charDesign = charDesign;
    }

    public boolean isEmpty() {
        return charDesign == null;
    }
}
