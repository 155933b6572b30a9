/*
 * Plays a 13-frame dragon animation by swapping its own image through cloud_dragon1.png to
 * cloud_dragon13.png. It advances one frame every delayMax + 1 calls to update and then loops back
 * to the first frame.
 */
package zennodex.atv.eldorado2.menu.cloud_garden;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class DragonImageView extends View {
    private static final int DRAGON_IMG_CNT = 13;
    private static final int DELAY_CNT      = 8;
    private ArrayList<String> imgArr;
    private int delayCnt = 0;
    private int delayMax = 0;
    public int curIdx = 0;
    public int endIdx = DRAGON_IMG_CNT;
    public boolean frameFinish = false;

    public DragonImageView(String handle, float x, float y, int w, int h, MainController mainController) {
        super(handle, x, y, w, h, mainController);
        this.init();
    }

    public void init() {
        this.imgArr = new ArrayList<>();
        this.setFrameDelay(DELAY_CNT);

        for (int i = 0; i < DRAGON_IMG_CNT; i++) {
            String fileName = "cloud_dragon" + (i + 1) + ".png";
            this.imgArr.add(fileName);
        }
    }

    /**
     * A delay of 0 advances a frame on every call.
     */
    public void setFrameDelay(int sceneDelay) {
        this.delayMax = sceneDelay;
    }

    @Override
    public void update() {
        updateFrame();
    }

    /**
     * With delayMax 8, eight calls only count up and the ninth shows imgArr[curIdx] and advances.
     * After the frame at curIdx 12 is shown, curIdx wraps to 0 and frameFinish becomes true. It
     * stays true until the next advance clears it.
     */
    public void updateFrame() {
        if (this.delayCnt < this.delayMax) {
            this.delayCnt++;
            return;
        }

        this.delayCnt = 0;

        if (this.curIdx < this.endIdx) {
            this.setHandle(this.imgArr.get(this.curIdx));
            this.curIdx++;
        }

        if (this.curIdx >= this.endIdx) {
            this.curIdx = 0;
            this.frameFinish = true;
        } else {
            this.frameFinish = false;
        }
    }
}
