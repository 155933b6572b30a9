/*
 * A tab button for the item board: it shows the name that ItemController gives for its type, and
 * onSelect swaps its background between the normal and the focused image.
 */
package zennodex.atv.eldorado2.menu.item.list;

import zennodex.atv.eldorado2.menu.item.ItemController;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class ItemTabBtn extends View {

    public int type;
    TextView tvName;
    String focusOnImg = "it_itembox_menu_f.png";
    String focusOffImg = "it_itembox_menu.png";

    public ItemTabBtn(float x, float y, int w, int h, MainController mainController) {
        super("it_itembox_menu.png", x, y, w, h, mainController);
        tvName = new TextView(0,0,w,h,mainController);
        addView(tvName);
    }

    public void setType(int type) {
        this.type = type;
        tvName.setText(ItemController.getName(type),20);
    }

    public void onSelect(boolean select) {
        if(select){
            setHandle(focusOnImg);
        }else{
            setHandle(focusOffImg);
        }
    }
}
