/*
 * Package popup that shows the non-purchased ms_popup_jumping image. Unlike the story and monthly
 * popups, setPurchase here keeps the same image and only hides the purchase button and moves
 * cancel.
 */
package zennodex.atv.eldorado2.menu.shop.pack;

import zennodex.rgui.MainController;
import zennodex.rgui.view.text.TextView;

public class JumpingPackPop extends PackagePop {

    public TextView tvLevel;
    public TextView tvCost;

    public JumpingPackPop(float x, float y, int width, int height, MainController mainController) {
        super(x, y, width, height, mainController);

        setImg(false, "ms_popup_jumping");


    }

    @Override
    public void setPurchase() {
        super.setPurchase();
    }
}
