/*
 * Category tab button for the shop board: a text label with a focus overlay drawn on a background
 * handle. select swaps the background image and label colour between selected and normal. focusOn
 * and focusOff show or hide the overlay separately from selection. setData fills the label and
 * keeps the list of items the tab holds.
 */
package zennodex.atv.eldorado2.menu.shop;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class ShopBoardTabBtn extends View {

    // 카테고리
    public View focusImg;
    public TextView tvName;
    ArrayList<ShopItemDesign> itemList;

    public ShopBoardTabBtn(float virtualX, float virtualY, int virtualW, int virtualH, MainController mc) {
        super(virtualX, virtualY, virtualW, virtualH, mc);

        tvName = new TextView(14, 13, 118, 31, mc);
        addView(tvName);

        focusImg = new View("ms_categorybt_select_f.png", 0, 0, virtualW, virtualH, mc);
        focusImg.setVisible(false);
        addView(focusImg);


        // default normal 이미지
        select(false);
    }

    /**
     * Expects itemData[0] to be an Integer string resource id and itemData[1] an ArrayList of
     * ShopItemDesign. A first entry that is not an Integer throws ClassCastException at the cast.
     */
    public void setData(Object[] itemData) {

        int textResId = (int)itemData[0];
        tvName.setText(textResId, 22);

        itemList = (ArrayList<ShopItemDesign>)itemData[1];

    }


    public void select(boolean selected) {
        if (selected) {
            setHandle("ms_categorybt_select.png");
            tvName.setTextColor("#152e50");
        } else {
            setHandle("ms_categorybt_normal.png");
            tvName.setTextColor("#ffffff");
        }
    }

    @Override
    public void focusOn() {
        super.focusOn();
        focusImg.setVisible(true);
    }

    @Override
    public void focusOff() {
        super.focusOff();
        focusImg.setVisible(false);
    }

}
