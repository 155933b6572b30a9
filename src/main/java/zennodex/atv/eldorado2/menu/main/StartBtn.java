/*
 * Start button view drawn from a given image file. Its draw override defers to View.draw and
 * returns that result.
 */
package zennodex.atv.eldorado2.menu.main;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

public class StartBtn extends View {
    public StartBtn(String fileName, float px, float py, int pw, int ph, MainController mainController) {
        super(fileName, px, py, pw, ph, mainController);
    }

    @Override
    public boolean draw(float[] mvpMatrix) {
        return super.draw(mvpMatrix);
    }
}
