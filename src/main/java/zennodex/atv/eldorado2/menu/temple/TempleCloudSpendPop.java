/*
 * Confirmation popup for spending an amount of a currency. The constructor lays out a title box, a
 * cost bar image with the amount text on top of it, and OK and Cancel buttons. Callers then fill
 * it in through setTitle, setImg and setValue. destroy releases the title and amount text and
 * clears the warning flag.
 */
package zennodex.atv.eldorado2.menu.temple;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class TempleCloudSpendPop extends PopView {

    public boolean warning;//붉은색
    public long value;//비용
    public TextView tvValue;//비용
    public View imgCost;//재화 아이콘

    public TempleCloudSpendPop(String name, float x, float y, int width, int height, final MainController controller) {
        super(name, x, y, width, height, controller);

        // The title box is placed against fixed coordinates minus the popup's own x and y. For
        // example, with x = 400 the box sits at 15 inside the popup.
        tvTitle = new TextBox(415 - x, 250 - y - 1,451, 85, controller);
        tvTitle.setTextColor(Color.BLACK);
        addView(tvTitle);

        //재화 이미지
        addView(imgCost = new View("bdtemple_pop_cloudbar.png", 156, 215, 290, 65,controller));

        //재화 갯수
        addView(tvValue = new TextView(imgCost.virtualX+76,imgCost.virtualY+6,189,57,controller));

        btnOk = new TextView(controller.menuController.getTempImgHandle("image/menu/32_dragon_temple/bdtemple_okbt.png"),104, 320, 180, 80, controller);
        // The focus border is 10 px larger than the 180x80 button and offset by -5 on both axes,
        // so it surrounds the button evenly.
        btnOk.setFocusBorder("bdtemple_okbt_f_1.png", -5, -5, 190, 90);
        btnOk.setBorder(4, Color.parseColor("#5d261a"));
        btnOk.setText(R.string.str_pop_yes, 35, "#fff595");
        btnOk.setSelectAni(true);
        addView(btnOk);
        // OK is appended to btnList before Cancel, so it holds the first position in that list.
        btnList.add(btnOk);

        btnCancel = new TextView(controller.menuController.getTempImgHandle("image/menu/32_dragon_temple/bdtemple_okbt.png"),318, 320, 180, 80, controller);
        btnCancel.setFocusBorder("bdtemple_okbt_f_1.png", -5, -5, 190, 90);
        btnCancel.setSelectAni(true);
        btnCancel.setBorder(4, Color.parseColor("#5d261a"));
        btnCancel.setText(R.string.str_pop_no, 35, "#fff595");
        addView(btnCancel);
        btnList.add(btnCancel);

    }

    public void setImg(String texturePath) {
        // The path must already be a key in TextureManager.handleMap, because the handle is looked
        // up there and not loaded here.
        imgCost.setHandle(TextureManager.handleMap.get(texturePath));
    }

    public void setTitle(String title) {
        tvTitle.setText(title, 30);
    }
    public void setTitle(String title,int size,boolean linebreak) {
        tvTitle.setText(title, size,linebreak);
    }

    /**
     * Turns the title red whatever the flag says, and moves it to virtual y 50. It also writes a
     * second line into tvTitle2 and makes it visible.
     */
    public void setTitle(boolean warning, String title, String Title2) {
        this.warning = warning;

        tvTitle.setTextColor(Color.RED);
        tvTitle.setText(title, 30,true);
        tvTitle.setVirtualPositionY(50);

        tvTitle2.setText(Title2, 30,true);
        tvTitle2.setVisible(true);

    }

    public void setTitle(int strId) {
        tvTitle.setText(strId, 30,true);
    }

    @Override
    public void destroy() {
        tvTitle.destroy();
        tvValue.destroy();
        this.warning = false;
    }

    /**
     * The amount is shown as plain decimal digits with no separators, so 12000 shows as "12000".
     */
    public void setValue(long value) {
        this.value = value;
        tvValue.setText(String.valueOf(value), 35,"#fee92b");
    }

}
