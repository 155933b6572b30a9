/*
 * Plays a frame animation by switching the view's texture handle on updates, cycling from startIdx
 * to endIdx (both included) of a handle array. Either initFrame overload must run before the first
 * update. An optional frame delay skips updates between frames. A one-shot finish action is queued
 * with the controller when a cycle ends.
 */
package zennodex.rgui.view;

import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.gl.TextureManager;

public class FrameView extends View {

    public int startIdx;
    public int endIdx;
    public int totalCnt;
    public int[] handleArr;
    public int curIdx;
    public Act finishAct;
    public int frameDelay;
    public int curFrame;

    public FrameView(float x, float y, int virtualWidth, int virtualHeight, MainController mainController) {
        super(x, y, virtualWidth, virtualHeight, mainController);
    }

    /**
     * Builds handles from files named imgFilename plus 1..totalCnt plus ".png". For example, "run"
     * with totalCnt 3 looks up run1.png, run2.png and run3.png in TextureManager.handleMap, then
     * passes the array to the other overload.
     */
    public void initFrame(String imgFilename, int startIdx, int endIdx, int totalCnt){
        this.totalCnt = totalCnt;
        this.startIdx = startIdx;
        this.endIdx = endIdx;
        int[] handleArr = new int[totalCnt];
        for(int i=0; i<totalCnt; i++){
            String filename = imgFilename+(i+1) + ".png";
            handleArr[i] = TextureManager.handleMap.get(filename);
        }
        initFrame(handleArr, startIdx, endIdx, totalCnt);
    }

    public void initFrame(int[] handleArr, int startIdx, int endIdx, int totalCnt){
        this.totalCnt = totalCnt;
        this.startIdx = startIdx;
        this.endIdx = endIdx;
        this.handleArr = handleArr;
        this.curIdx = startIdx;
    }

    public void setOnFinishAct(Act act){
        finishAct = act;
    }

    public void setFrameDelay(int delay){
        this.frameDelay = delay;
        curFrame = 0;
    }

    /**
     * With frameDelay 2, successive calls return true, true, false (resetting the counter), so one
     * update in three advances a frame; a delay of zero never holds a frame.
     */
    public boolean isFrameDelay(){
        if(frameDelay == 0) return false;
        if(curFrame >= frameDelay){
            curFrame = 0;
            return false;
        }else curFrame++;
        return true;
    }

    @Override
    public void update() {
        super.update();

        if(isFrameDelay()) return;

        setHandle(handleArr[curIdx]);
        // After endIdx the index wraps back to startIdx; finishAct is cleared once queued, so it
        // fires only for the first completed cycle.
        if(++curIdx >= endIdx+1){
            curIdx = startIdx;
            if(finishAct != null){
                mainController.addEvent(finishAct);
                finishAct = null;
            }
        }
    }
}
