/*
 * Menu button with two hidden name labels, a single-line TextView and a multi-line TextBox.
 * setName makes visible only the label that suits the string.
 */
package zennodex.atv.eldorado2.menu.main;

import android.graphics.Color;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class MenuBtn extends View{
    public TextView tvName;
    public TextBox tbName;

    public MenuBtn(float px, float py, int pw, int ph, MainController mainController) {
        super(px, py, pw, ph, mainController);

        tvName = new TextView(0, 80, 109, (int)6f + 25, mainController);
        tvName.setBorder(4, Color.BLACK);
        tvName.setVisible(false);
        addView(tvName);

        tbName = new TextBox(0, 80, 109, (int)6f + 35, mainController);
        tbName.setBorder(4, Color.BLACK);
        tbName.setTextRatioY(0.3f);
        tbName.setVisible(false);
        addView(tbName);
    }

    public void setName(int stringId){
        // A string that contains a newline goes to the TextBox with one-unit line margin, at size
        // 10 when isKRorEN holds and 14 otherwise. Any other string goes to the single-line
        // TextView at size 19.
        if(resources.getString(stringId).contains("\n")){
            tbName.setLineMargin(1);
            tbName.setText(resources.getString(stringId), Define.isKRorEN() ? 10 : 14, false);
            tbName.setVisible(true);
        }else{
            tvName.setText(resources.getString(stringId), 19);
            tvName.setVisible(true);
        }
    }
}
