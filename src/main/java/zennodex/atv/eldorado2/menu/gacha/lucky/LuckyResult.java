/*
 * Result popup for the lucky event: a fixed white title and a red text box. setData fills the box
 * by replacing "$n" in a string resource with the ruby amount, so 120 becomes "120" in the text.
 */
package zennodex.atv.eldorado2.menu.gacha.lucky;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class LuckyResult extends PopView
{
    public TextView tvLuckyTitle;
    public TextBox tvRuby;

    public LuckyResult(String imageName, float x, float y, int w, int h, MainController mainController)
    {
        super(imageName, x, y, w, h, mainController);

        tvLuckyTitle = new TextView(0, 47, 488, 43, mainController);
        tvLuckyTitle.setTextColor(255, 255, 255);
        tvLuckyTitle.setText(R.string.gacha_lucky_result_title, 30);
        addView(tvLuckyTitle);

        tvRuby = new TextBox(263, 130, 202, 146, mainController);
        tvRuby.setTextColor(191, 2, 2);
        addView(tvRuby);
    }

    public void setData(int ruby)
    {
        String rubyDes = resources.getString(R.string.gacha_lucky_result_ruby).replace("$n", "" + ruby);
        tvRuby.setText(rubyDes, 40);
    }
}
