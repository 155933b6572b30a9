/*
 * Builds a three-layer status badge: a background chosen by isAttack, an empty middle layer whose
 * image is set later through setCharImg, and an up or down arrow icon.
 */
package zennodex.atv.eldorado2.menu.cloud_garden;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

public class CharStatusViewForCloudGarden extends View {
    private View charStatusBg;
    private View charStatus;
    private View charStatusImg;

    public CharStatusViewForCloudGarden(float x, float y, int w, int h, MainController mainController, boolean isAttack) {
        super(x, y, w, h, mainController);
        this.createView(w, h, isAttack);
    }

    public void createView(int w, int h, boolean isAttack) {
        charStatusBg = new View(isAttack ? "cloud_daych_apup_bg.png" : "cloud_daych_apdown_bg.png", 0, 0, w, h, this.mainController);

        this.charStatus = new View(0, 0, w, h, this.mainController);

        // The icon sits at 33,-8 in the badge's own coordinates, so it reaches 8 units above the
        // badge's top edge.
        this.charStatusImg = new View(isAttack ? "cloud_daych_apup.png" : "cloud_daych_apdown.png", 33, -8, 29, 45, this.mainController);

        this.addView(this.charStatusBg);
        this.addView(this.charStatus);
        this.addView(this.charStatusImg);
    }

    /**
     * Only the middle layer changes here; the background and the icon picked at construction stay
     * fixed.
     */
    public void setCharImg(String imgPath) {
        this.charStatus.setHandle(imgPath);
    }
}
