/*
 * Describes a tween of position, scale, alpha and rotation from src to dst values over duration
 * milliseconds. A subclass fills the src and dst values and duration in setData. init then
 * computes the total and per-frame differences, resets the cur values to the start, stamps the
 * start time and notifies the listener. setView snapshots the view's original values, and reverse
 * swaps the endpoints so the same object can play backwards.
 */
package zennodex.rgui.animation;

import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;

import java.util.HashMap;

public abstract class Animation {
    public static final int ANI_MODE_NON = 0;
    public static final int ANI_MODE_REVERSE = 1;
    public static final int ANI_MODE_INFINITY = 2;
    public static final int ANI_MODE_INFINITY_REVERSE = 3;

    public View view;
    public int repeatMode = ANI_MODE_NON;
    /**
     * -1 marks a start time that has not been set. initTime and reverse reset startTime to -1 and
     * endTime to 0.
     */
    public long startTime = -1, endTime = -1, duration;
    public Boolean bReverse = false;
    public int frameCnt, repeatCnt = 0;
    public float srcX, srcY, dstX, dstY;
    public float curX, curY;
    public float oriX, oriY, oriScale, oriScaleX, oriScaleY, oriAlpha = 1.0f, oriDegreeY;
    public float srcScale, srcScaleX, srcScaleY, srcAlpha = 1.0f, srcDegreeY, srcDegreeZ;
    public float dstScale, dstScaleX, dstScaleY, dstAlpha = 1.0f, dstDegreeY, dstDegreeZ;
    public float curScale, curScaleX, curAlpha = 1.0f, curDegreeY, curDegreeZ;
    public float degreeY, degreeZ;

    /**
     * dis fields hold the total change, dst minus src; disFrame fields hold that change divided by
     * the frame count.
     */
    public float disScale, disScaleY, disScaleX, disAlpha, disX, disY, disDegreeY, disDegreeZ;
    public float disFrameScale, disFrameScaleX, disFrameAlpha, disFrameX, disFrameY, disFrameDegreeY, disFrameDegreeZ;
    public AniListener aniListener;
    public boolean bTimeBase = true;

    public boolean bRestoreOri = true;
    public HashMap<String, Object> hashMap = new HashMap<String, Object>();

    public Animation(){

    }

    public void init(){
        setStartTime();

        frameCnt = 0;

        // setData must run before init, because these differences read the src, dst and duration
        // values it sets.
        disScale = dstScale - srcScale;
        curScale = srcScale;

        disScaleY = dstScaleY - srcScaleY;

        disScaleX = dstScaleX - srcScaleX;
        curScaleX = srcScaleX;

        disDegreeY = dstDegreeY - srcDegreeY;
        disDegreeZ = dstDegreeZ - srcDegreeZ;

        disAlpha = dstAlpha - srcAlpha;
        curAlpha = srcAlpha;

        disX = dstX - srcX;
        curX = srcX;

        disY = dstY - srcY;
        curY = srcY;

        // number of frames the animation spans at the menu frame rate
        float maxSize = Define.TARGET_FPS_MENU * duration / 1000;

        // Example: at a rate of 60 and a duration of 150 ms, maxSize is 9, so a scale change from
        // 0.1 to 1.04 (0.94) steps about 0.104 per frame. A duration of 0 makes maxSize 0, and the
        // float divisions then give infinite or NaN steps.
        disFrameX = disX / maxSize;
        disFrameY = disY / maxSize;
        disFrameScale = disScale / maxSize;
        disFrameScaleX = disScaleX / maxSize;
        disFrameAlpha = disAlpha / maxSize;
        disFrameDegreeY = disDegreeY / maxSize;
        disFrameDegreeZ = disDegreeZ / maxSize;

        if(aniListener != null)
            aniListener.onAnimationStart(this);

    }

    public abstract void setData();

    public void setTimeBase(boolean bTimeBase){
        this.bTimeBase = bTimeBase;
    }

    public void end(){
        if(aniListener != null)
            aniListener.onAnimationEnd(this);
    }

    public void initTime(){
        startTime = -1;
        endTime = 0;
    }

    public void setAniListener(AniListener aniListener){
        this.aniListener = aniListener;
    }

    public void setStartTime(){
        startTime = System.currentTimeMillis();
        // endTime is derived from duration, so duration must be set before this runs.
        endTime = startTime + duration;
    }

    public void setRestoreOri(boolean bRestoreOri){
        this.bRestoreOri = bRestoreOri;
    }

    /**
     * Records the view's current position, scale, alpha and Y rotation as the ori values, so call
     * this before the animation changes the view.
     */
    public void setView(View view){
        this.view = view;
        oriX = view.x;
        oriY = view.y;
        oriScale = view.scale;
        oriScaleX = view.scaleX;
        oriScaleY = view.scaleY;
        oriAlpha = view.alpha;
        oriDegreeY = view.degreeY;

    }

    /**
     * Swaps src and dst for scale, X, Y, Y rotation and alpha, and negates degreeZ; scaleX, scaleY
     * and the Z endpoints are left as they are. It clears the times and decrements repeatCnt on
     * each call.
     */
    public void reverse(){
        startTime = -1;
        endTime = 0;

        float tmpScale = dstScale;
        dstScale = srcScale;
        srcScale = tmpScale;

        float tmpX = dstX;
        dstX = srcX;
        srcX = tmpX;

        float tmpY = dstY;
        dstY = srcY;
        srcY = tmpY;

        degreeZ = -degreeZ;

        float tmpDegreeY = dstDegreeY;
        dstDegreeY = srcDegreeY;
        srcDegreeY = tmpDegreeY;

        float tmpAlpha = dstAlpha;
        dstAlpha = srcAlpha;
        srcAlpha = tmpAlpha;

        repeatCnt--;
    }

    public void putTag(String key, Object obj){ hashMap.put(key, obj); }
    public Object getTag(String key){ return hashMap.get(key); }
}
