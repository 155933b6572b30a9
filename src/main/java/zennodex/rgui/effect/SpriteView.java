/*
 * Animates a View by stepping curHandle through an array of texture handles, one frame per
 * sprite() call, and can hold each frame for extra calls. After the last frame, infinity mode
 * restarts forever, a positive loopCnt restarts and counts down, and otherwise the sprite reports
 * itself finished. The owning controller then queues postAct.
 */
package zennodex.rgui.effect;

import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.view.View;

public class SpriteView extends View {
    public static final int SPRITE_MODE_NON = 0;
    public static final int SPRITE_MODE_INFINITY = 1;
    public int curMode = SPRITE_MODE_NON;
    public int frameIDX = 0;
    public int[] handles;
    public int loopCnt;
    public int loopMax;
    public EffectController effectController;
    public Act postAct;

    public Boolean isFinish = false;
    public int delayCnt = 0;
    public int delayMax = 0;
    public Boolean delay = false;

    public void initSprite(){
        frameIDX = 0;
        isFinish = false;
    }
    public void setPostAct(Act post){
        postAct = post;
    }
    public void runPostAct(){
        if(postAct != null) {
            mainController.menuController.addEvent(postAct);
        }
    }
    /**
     * The count is of extra passes after the first, and sprite() counts loopCnt down to zero.
     */
    public void setLoop(int _loop){
        loopMax = _loop;
        loopCnt = loopMax;
    }
    /**
     * Example with three handles and setLoop(1): calls 1 to 6 show frames 0,1,2,0,1,2, and call 7
     * finds frameIDX 3 with loopCnt 0 and returns true. Without setLoop, the fourth call finishes.
     */
    public boolean sprite(){
        if(frameIDX >= handles.length){
            isFinish = false;
            if(curMode == SPRITE_MODE_INFINITY){
                frameIDX = 0;
            }else if(loopCnt > 0){
                frameIDX = 0;
                loopCnt--;
            } else {
                isFinish = true;
            }
        }

        if (isFinish) {
            return true;
        }

        if (frameIDX >= handles.length) {
            frameIDX = 0;
        }
        // With setDelayCnt(2), each frame takes three calls: two countdown calls that return false
        // and leave curHandle unchanged, then one that shows the frame and resets the count.
        if (delay) {
            if (delayCnt > 0) {
                delayCnt--;
                return false;
            } else {
                delayCnt = delayMax;
            }
        }
        curHandle = handles[frameIDX];

        frameIDX++;

        return isFinish;
    }

    public void setDelayCnt(int _cnt) {
        delay = true;
        delayMax = _cnt;
        delayCnt = delayMax;
    }

    public void setHandles(int[] _handles){
        handles = _handles;
    }

    public boolean isFinish() {
        return isFinish;
    }

    /**
     * _handles[0] is read before anything else, so an empty array fails here.
     */
    public SpriteView(int[] _handles, float _x, float _y, int _w, int _h, MainController _controller) {
        super(_handles[0], _x, _y, _w, _h, _controller);
        isFinish = false;
        delayCnt = 0;
        delayMax = 0;
        delay = false;
        setHandles(_handles);
        frameIDX = 0;
    }

}
