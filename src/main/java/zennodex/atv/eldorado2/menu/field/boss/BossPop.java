/*
 * Builds the world boss popup. It has a title and subtitle localized through Define.isKR(), a box
 * image chosen by boss number, and a line showing the boss HP followed by its percentage of that
 * boss's maximum HP.
 */
package zennodex.atv.eldorado2.menu.field.boss;

import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class BossPop extends View {
    private int bossNum;

    public BossPop(int handle, float virtualX, float virtualY, int virtualWidth, int virtualHeight, MainController mainController, int bossNum, long hp) {
        super(handle, virtualX, virtualY, virtualWidth, virtualHeight, mainController);
        this.bossNum = bossNum;

        //## Title
        TextView tv = new TextView(210, 10, 200, 50, mainController);
        String title = Define.isKR() ? "월드 보스" : "World Boss";
        tv.setText(title, 45, false);
        addView(tv);

        //## CenterTitle
        TextView tv1 = new TextView(0, 100, 616, 100, mainController);
        String centerTitle = (Define.isKR() ? "많은 사용자들이 함께하고 있습니다." : "Many users are playing together.");
        tv1.setText(centerTitle, 30, false);
        tv1.setTextColor(0xFF000000);
        addView(tv1);


        //## image
        String imgName = "po_boss_box"+bossNum+".png";
        int imgPoBoss = textureManager.loadImage("image/menu/29_boss/"+imgName);
        View bossBg = new View(imgPoBoss, 65, 190, 481, 153, mainController);
        addView(bossBg);


        //## HP
        TextView tv2 = new TextView(70, 290, 481, 50, mainController);
        String formatHp = hp + "(" +getPercentHp(hp)+")";
        tv2.setText(formatHp, 25, false);
        tv2.setTextColor(0xFF000000);
        addView(tv2);

    }

    public String getPercentHp(long hp) {
        // bossNum is 1-based, hence the bossNum-1 list index. hp is multiplied by 100 as a long
        // before the division: hp 250 with a max of 1000 gives 25.0.
        double percent = ((double) (hp*100)) / CharDesign.bossHpMaxList.get(bossNum-1);

        // Formats with four decimals plus a percent sign, as in 25.0000%. String.format uses the
        // default locale, so the decimal separator can vary.
        String result = String.format("%.4f", percent )+"%";
        return result;
    }
}
