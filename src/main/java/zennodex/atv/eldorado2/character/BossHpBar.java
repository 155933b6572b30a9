/*
 * Draws a boss icon and a fixed Korean title as child views of this View.
 */
package zennodex.atv.eldorado2.character;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class BossHpBar extends View {

    public BossHpBar(String id,float x,float y,int w,int h,MainController mainController, int bossIdx) {
        super(id,x,y,w,h,mainController);

        // Picks the icon by boss number, e.g. bossIdx 2 gives "boss_hpbar_icon2".
        String viewDataKey="boss_hpbar_icon"+bossIdx;

        View bossIcon=new View(viewDataKey, 350, 5, 62, 62, mainController);
        addView(bossIcon);

        TextView bossHpTitle=new TextView(360, 5, 100, 30, mainController);
        bossHpTitle.setText("보스 체력", 30);
        addView(bossHpTitle);

    }

    public void setHpText(){

    }


}
