/*
 * Shows an update notice as a popup with a bordered title line, a left-aligned body box and an OK
 * button. Callers fill it after construction through setTitle and setBody. The OK button is also
 * added to btnList, and its PopAct run adds nothing beyond the base run.
 */
package zennodex.atv.eldorado2.menu.main.update;

import android.graphics.Color;
import android.graphics.Paint;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class UpdatePop extends PopView{
    public TextView tvTitle;
    public TextBox tbBody;

    public UpdatePop(float x, float y, int width, int height, MainController mc) {
        super("update_bg.png", x, y, width, height, mc);

        tvTitle = new TextView(0, 0, 600, 60, mc);
        tvTitle.setBorder(5, Color.BLACK);
        addView(tvTitle);

        tbBody = new TextBox(30, 80, 540, 380, mc);
        tbBody.setTextColor("#292929");
        tbBody.setAlign(Paint.Align.LEFT);
        tbBody.setLineMargin(2);
        // The body box splits lines on "@n", the same marker that setBody tests for, so both
        // strings must stay equal.
        tbBody.setNewLineStr("@n");

        addView(tbBody);

        // The offset depends on where the popup is placed: a popup at x=100 and y=50 puts the
        // button at offset (480, 530).
        TextView ok = new TextView("exit_normalbt.png", 580-x, 580-y, 121, 88, mc);
        ok.setTextColor("#cfe5f0");
        ok.setBorder(4, Color.parseColor("#1d282e"));
        ok.setText(R.string.str_pop_ok, 27);
        addView(ok);
        btnList.add(ok);

        ok.setAct(new PopAct(mc) {
            @Override
            public void run() {
                super.run();
            }
        });
    }

    public void setTitle(String str){
        tvTitle.setText(str, 25);
    }

    /**
     * Body must be non-null because contains is called on it.
     */
    public void setBody(String body){
        // Text containing "@n" goes through UtilFunc.optimizeSize with the popup font, a base size
        // of 20 and the marker. Plain text is set directly at size 20.
        if (body.contains("@n")) {
            UtilFunc.optimizeSize(tbBody, body, 20, menuController.font, "@n");
        } else {
            tbBody.setText(body, 20);
        }
    }
}
