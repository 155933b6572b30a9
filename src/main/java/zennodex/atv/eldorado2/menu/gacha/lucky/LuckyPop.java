/*
 * Spend popup for the lucky event. It hides the inherited title and adds its own title, a
 * background box and a red description line. setRubyDes fills the description's $min and $max
 * placeholders with the step's ruby range.
 */
package zennodex.atv.eldorado2.menu.gacha.lucky;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class LuckyPop extends SpendPop
{
    public View desBgImg;
    public TextView tvLuckyTitle;
    public TextView tvLuckyDes;

    public LuckyPop(float x, float y, int w, int h, MainController mainController)
    {
        super(x, y, w, h, mainController);

        tvTitle.setVisible(false);

        desBgImg = new View("po_luckychancebox.png", 42, 79, 459, 133, mainController);
        // Inserted ahead of the existing children, unlike the texts added with addView.
        addViewFirst(desBgImg);

        tvLuckyTitle = new TextView(51, 33, 461, 40, mainController);
        tvLuckyTitle.setTextColor(Color.BLACK);
        tvLuckyTitle.setText(R.string.gacha_lucky_pop_title, 25);
        addView(tvLuckyTitle);

        tvLuckyDes = new TextView(56, 100, 451, 40, mainController);
        tvLuckyDes.setTextColor(191, 2, 2);
        addView(tvLuckyDes);
    }

    public void setRubyDes(int min, int max)
    {
        String ruby = resources.getString(R.string.gacha_lucky_pop_des);
        // Example: min 10 and max 50 turn every "$min" into "10" and every "$max" into "50".
        ruby = ruby.replace("$min", "" + min).replace("$max", "" + max);
        tvLuckyDes.setText(ruby, 30);
    }
}
