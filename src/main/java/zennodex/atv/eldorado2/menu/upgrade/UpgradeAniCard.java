/*
 * A result card on uc_box.png that shows an upgrade's title, icon and before-and-after levels.
 * setData copies the title text, icon handle and level from an UpgradeCard. The old level is drawn
 * brown and the new one red.
 */
package zennodex.atv.eldorado2.menu.upgrade;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class UpgradeAniCard extends View {
    public TextView tvTitle;

    public View img;
    public TextView tvPre;
    public TextView tvCur;

    public UpgradeAniCard(float vx, float vy, int vw, int vh, MainController mainController) {
        super("uc_box.png", vx, vy, vw, vh, mainController);

        tvTitle = new TextView(39,32,410,36,mainController);
        addView(tvTitle);

        img = new View(-1,167,71,155,157,mainController);
        addView(img);


        tvPre = new TextView(121,235,97,32,mainController);
        tvPre.setTextColor(103,43,14);
        addView(tvPre);

        tvCur = new TextView(270,235,97,32,mainController);
        tvCur.setTextColor(191,2,2);
        addView(tvCur);
    }

    /**
     * In the plain case the card shows curLevel-1 beside curLevel, e.g. level 7 gives "Lv.6" and
     * "Lv.7".
     */
    public void setData(UpgradeCard upgradeCard) {
        tvTitle.setText(upgradeCard.tvTitle.text,24);
        img.setHandle(upgradeCard.img.imgHandle);

        tvPre.setText("Lv."+(upgradeCard.curLevel-1),24);
        tvCur.setText("Lv."+upgradeCard.curLevel,24);

        // For index 4 with awakening on, both labels switch to awakening levels, with the word
        // chosen by language. At awakening 1 the old side keeps "Lv." plus the card level; at
        // awakening 3 it reads "Awakening 2" beside "Awakening 3".
        if(upgradeCard.idx == 4) {
            if(mainController.isTowerAwakening()) {
                String added = (Define.isKR())? "각성 " : "Awakening ";
                if(mainController.getTowerAwakeningLevel() == 1)
                    tvPre.setText("Lv."+upgradeCard.curLevel,24);
                else
                    tvPre.setText(added+(mainController.getTowerAwakeningLevel()-1),24);

                tvCur.setText(added+mainController.getTowerAwakeningLevel(),24);
            }
        }
    }
}
