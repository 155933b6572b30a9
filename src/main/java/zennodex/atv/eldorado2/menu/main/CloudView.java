/*
 * Moves a cloud image up and down between gapY above and gapY below its starting y. update moves
 * only on every third call, because cloudDelay holds it back for two calls. At either bound it
 * waits out stayDelay before reversing speedY. Within 3 units of a bound it moves at half speed.
 */
package zennodex.atv.eldorado2.menu.main;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

public class CloudView extends View{
    public float topY, bottomY, speedY = 0.5f, gapY = 8;
    DelayCounter cloudDelay, stayDelay;

    public CloudView(float px, float py, int pw, int ph, MainController mainController) {
        super("mm_cloud.png", px, py, pw, ph, mainController);
        topY = py-gapY;
        bottomY = py+gapY;
        cloudDelay = new DelayCounter(2);
        stayDelay = new DelayCounter(10);
    }

    @Override
    public void update(){
        if(cloudDelay.isDelay()) return;

        float calcY = virtualY + speedY;

        // The step goes ahead only when it stays strictly inside the bounds; landing exactly on
        // topY or bottomY takes the else branch.
        if(topY < calcY && calcY < bottomY);
        else{
            // 범위 끝에 닿으면 잠시 머문 뒤 방향을 바꾼다.
            if(stayDelay.isDelay()) return;
            speedY = -speedY;
            return;
        }

        float distB = Math.abs(bottomY-calcY);
        float distT = Math.abs(topY-calcY);

        if(distB < 3 || distT < 3){
            setVirtualPositionY(virtualY + (speedY/2));
        }else{
            setVirtualPositionY(virtualY + speedY);
        }
    }

    /**
     * Reports a delay on delayMax calls, then releases once and starts again. With delayMax 2 the
     * pattern is delay, delay, release.
     */
    class DelayCounter{
        int curDelay = 0;
        int delayMax;

        public DelayCounter(int delayMax){
            this.delayMax = delayMax;
        }

        public boolean isDelay(){
            if(curDelay < delayMax){
                curDelay++;
                return true;
            }else{
                curDelay = 0;
                return false;
            }
        }
    }
}
