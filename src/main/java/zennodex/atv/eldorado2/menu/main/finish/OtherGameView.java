/*
 * Shows one other-game entry. setOtherGameData stores the data, whose url OtherGamePop reads on
 * selection, and sets the image handle from its imgName.
 */
package zennodex.atv.eldorado2.menu.main.finish;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

public class OtherGameView extends View{
    public OtherGameData otherGameData;

    public OtherGameView(float px, float py, int pw, int ph, MainController mainController) {
        super(px, py, pw, ph, mainController);
    }

    public void setOtherGameData(OtherGameData otherGameData){
        this.otherGameData = otherGameData;
        setHandle(otherGameData.imgName);
    }
}
