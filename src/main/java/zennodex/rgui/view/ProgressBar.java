/*
 * Draws a progress bar as a frame image with an inner "mm_timebar_bar.png" child inset 9 units on
 * each side. setValue scales the inner bar horizontally, so 0.5 shows it at half width, measured
 * from the pivot set by setBarScalePivot.
 */
package zennodex.rgui.view;

import zennodex.rgui.MainController;

public class ProgressBar extends View {
    public View bar;

    public ProgressBar(int imgHandle, float x, float y, int virtualWidth, int virtualHeight, MainController mainController) {
        super(imgHandle, x, y, virtualWidth, virtualHeight, mainController);
        initBar();
    }

    public ProgressBar(String filename, float x, float y, int virtualWidth, int virtualHeight, MainController mainController) {
        super(filename, x, y, virtualWidth, virtualHeight, mainController);
        initBar();
    }

    public void initBar(){
        int margin_w = 18;
        int margin_h = 18;
        int margin_x = 9;
        int margin_y = 9;

        // A 200x40 frame gives a 182x22 bar placed at (9, 9).
        bar = new View("mm_timebar_bar.png", margin_x, margin_y, virtualWidth-margin_w, virtualHeight-margin_h, mainController);
        addView(bar);
    }

    public void setBarPivot(int pivot){

    }

    public void setBarScalePivot(float px, float py){
        bar.setScalePivot(px, py);
    }

    public void setValue(float val){
        bar.setScaleX(val);
    }
}
