/*
 * Draws one setting card: a title, an icon, a description box, and ON/OFF badges placed at the
 * same spot, of which at most one is visible. setData fills these from a SettingDesign and shows a
 * badge only when the design has a switch value; switchBtn later changes which badge shows.
 */
package zennodex.atv.eldorado2.menu.setting;

import android.graphics.Color;
import android.graphics.Typeface;

import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class SettingView extends View {

    public SettingDesign design;
    public TextView tvTitle;
    public View img;
    public TextBox des;
    public TextView btnOn;
    public TextView btnOff;

    public SettingView(String texStr, float sx, float sy, int w, int h, MainController mainController)
    {
        super(texStr, sx, sy, w, h, mainController);
        setFocusBorder("st_bt_focus.png");

        float xx = 30;
        float yy = 23;
        tvTitle = new TextView(xx, yy, 229, 38, mainController);
        addView(tvTitle);

        xx = 30;
        yy = 126;
        img = new View(xx, yy, 229, 151, mainController);
        addView(img);

        xx = 15;
        yy = 290;
        des = new TextBox(xx, yy, 259, 65, mainController);
        des.setTextColor(255, 216, 129);
        des.setShadow(Color.BLACK);
        addView(des);

        xx = 57;
        yy = 322;
        btnOn = new TextView("st_onoffbox.png", xx, yy, 175, 44, mainController);
        btnOn.setVisible(false);
        btnOn.setTextColor(103, 43, 14);
        btnOn.setText("ON", 28);
        addView(btnOn);

        btnOff = new TextView("st_onoffbox2.png", xx, yy, 175, 44, mainController);
        btnOff.setVisible(false);
        btnOff.setTextColor(103, 43, 14);
        btnOff.setText("OFF", 28);
        addView(btnOff);
    }

    public void setData(SettingDesign design)
    {
        this.design = design;
        tvTitle.setText(this.design.title, 28);
        // The icon's texture handle is looked up by image name in TextureManager.handleMap.
        img.setHandle(TextureManager.handleMap.get(design.imgName));
        des.setText(this.design.des, 18);

        // Null leaves both badges hidden, as on action cards. "1" shows ON, and any other value
        // shows OFF.
        if(design.isSwitch!=null) {
            boolean bOn = design.isSwitch.equals("1");
            btnOn.setVisible(bOn);
            btnOff.setVisible(!bOn);
        }
    }

    /**
     * Replaces the description with larger size-22 text in the default typeface; SettingMenu uses
     * it to show the user name.
     */
    public void setDes(String sDes)
    {
        des.setText(sDes, 22);
        des.setFont(Typeface.DEFAULT);
    }

    public void switchBtn(boolean bOn) {
        btnOn.setVisible(bOn);
        btnOff.setVisible(!bOn);
    }
}
