/*
 * Base popup for package offers, with a large image, a purchase button and a cancel button, both
 * of which are added to btnList02. setData stores the design and wires the purchase button so
 * that, after the PopAct base run, payment starts for that design. setImg builds the image file
 * name from the purchase state, Define.isKR() and Define.subUpdate. setPurchase hides the purchase
 * button and moves cancel.
 */
package zennodex.atv.eldorado2.menu.shop.pack;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.shop.ShopItemDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class PackagePop extends PopView {

    public View img;
    public TextView btnPurchase;
    public TextView btnCancel;

    public ShopItemDesign design;
    public String imgName;

    public PackagePop(float x, float y, int width, int height, MainController mainController) {
        super("ms_popup.png", x, y, width, height, mainController);

        img = new View(30, -19, 854, 604, mainController);
        addView(img);

        btnPurchase = new TextView("co_button2.png", 244, 516, 216, 71, mainController);
        btnPurchase.setBorder(5, Color.BLACK);
        btnPurchase.setFocusBorder("co_button_focus.png");
        btnPurchase.setText(R.string.shop_package_btn_purchase, 26);
        addView(btnPurchase);

        btnList02.add(btnPurchase);

        btnCancel = new TextView("co_button2.png", 432, 516, 216, 71, mainController);
        btnCancel.setBorder(4, Color.BLACK);
        btnCancel.setFocusBorder("co_button_focus.png");
        btnCancel.setText(R.string.shop_package_btn_cancel, 26);
        btnCancel.setAct(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        });
        addView(btnCancel);

        btnList02.add(btnCancel);
    }

    public void setPurchase() {
        btnPurchase.setVisible(false);

        // Moves cancel from x 432 to x 337, into the space left by the hidden purchase button.
        btnCancel.setVirtualPositionX(337);
    }

    public void setData(ShopItemDesign design) {
        this.design = design;

        // The action reads PackagePop.this.design when it runs, not when it is set, so it always
        // pays for the most recently stored design.
        btnPurchase.setAct(new PopAct(mainController)
        {
            @Override
            public void run() {
                super.run();

                mainController.paymentController.startPayment(PackagePop.this.design);
            }
        });
    }

    public void setImg(boolean bPurchase, String imgName) {
        this.imgName = imgName;

        // Example: setImg(true, "ms_popup_monthly") with Define.isKR() false and Define.subUpdate
        // true gives ms_popup_monthly_purchase_eng_0.png; the _0 suffix is added only to names
        // that contain monthly.
        String subName = imgName.contains("monthly") && Define.subUpdate ? "_0" : "";
        String handleName = !bPurchase ? "" : "_purchase";
        String engName = !Define.isKR() ? "_eng" : "";

        String strImg = imgName + handleName + engName + subName + ".png";

        img.setHandle(strImg);
    }
}
