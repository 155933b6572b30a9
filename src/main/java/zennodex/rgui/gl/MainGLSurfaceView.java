/*
 * The GL view that creates the MainController and renderer and turns Android touch, key and back
 * input into work for the controller. Touch and back input are wrapped as acts and queued through
 * mainController.addEvent, not handled on the spot. Input handling is serialized on CS_INPUT. In
 * single-touch mode each motion event becomes one act, and in multi-touch mode pointers are
 * tracked in multiList so each pointer's down is queued once. When macro checking is on, an up
 * that comes sooner than Define.touchMacroTime after the previous one is swallowed and reported to
 * the server.
 */
package zennodex.rgui.gl;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;

import java.util.ArrayList;

public class MainGLSurfaceView extends GLSurfaceView {
    public static String TAG = "GLSurfaceView";
    public MainGLRenderer mRenderer;
    public Context context;
    public MainActivity activity;
    public MainController mainController;

    /**
     * Static, so every instance shares it; the constructor resets it to false.
     */
    public static Boolean bMultiTouch = false;
    public ArrayList<TouchEvent> multiList;
    public static final Object CS_INPUT = new Object();
    /**
     * Time of the previous up checked by checkMacroTouch.
     */
    public long preTime;
    public boolean bCheckMacro;
    /**
     * Not cleared in this class, so at most one server report is sent per view.
     */
    public boolean bSendMacroTouch;

    public MainGLSurfaceView(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        context = _context;
        // The context must be a MainActivity, or this cast throws.
        activity = (MainActivity) context;

        // Create an OpenGL ES 2.0 context.
        setEGLContextClientVersion(2);
        mainController = new MainController(activity);
        mRenderer = new MainGLRenderer(mainController);


        // Set the Renderer for drawing on the GLSurfaceView
        setRenderer(mRenderer);
        // Continuous mode makes onDrawFrame run repeatedly, which is also what drains the act
        // queue.
        setRenderMode(RENDERMODE_CONTINUOUSLY);

        multiList = new ArrayList<>();
        bMultiTouch = false;
    }

    /**
     * Gap in milliseconds of the last up flagged as a macro.
     */
    long elapse = 0L;


    public void onPause(){
        mainController.onPause();
    }

    public void onResume(){
        mainController.onResume();
    }


    /**
     * count is capped at Define.maxMultiTouch, and duplicates are judged by TouchEvent equality.
     * An up clears every tracked pointer and queues te. A pointer down queues a down for each
     * untracked pointer. A pointer up builds a down event for the lifted pointer so that it can
     * match the stored entry, removes it and queues nothing. Moves are not forwarded in this mode.
     */
    public void setMultiEvent(MotionEvent event, TouchEvent te){
        int count = event.getPointerCount();
        if(count >= Define.maxMultiTouch){
            count = Define.maxMultiTouch;
        }
        int index = event.getActionIndex();


        // Each queued event gets its own act, so that several pointers in one pass keep their own
        // touch events.
        switch (te.action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if(!multiList.contains(te)) {
                    mainController.addEvent(touchAct(te));
                    multiList.add(te);
                }
                break;
            case MotionEvent.ACTION_UP:
                multiList.clear();
                mainController.addEvent(touchAct(te));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                for(int i = 0; i< count; i++){
                    TouchEvent newTe = new TouchEvent(MotionEvent.ACTION_DOWN, event.getX(i), event.getY(i), event.getPointerId(i));
                    if(!multiList.contains(newTe)) {
                        mainController.addEvent(touchAct(newTe));
                        multiList.add(newTe);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                TouchEvent newTe = new TouchEvent(MotionEvent.ACTION_DOWN, event.getX(index), event.getY(index), event.getPointerId(index));
                multiList.remove(newTe);
                break;
        }
    }

    /** An act of the current menu that hands te to mainController.onTouch when it runs. */
    private Act touchAct(TouchEvent te) {
        // The menu is taken when the act is built, not when it runs.
        Act act = new Act(mainController.menuController.curMenu) {
            @Override
            public void run() {
                super.run();
                TouchEvent te = (TouchEvent) getTag("touchEvent");
                mainController.onTouch(te);
            }
        };
        act.putTag("touchEvent", te);
        return act;
    }

    public void setCheckMacro(boolean b){
        bCheckMacro = b;
    }

    /**
     * preTime is updated on every check, even a flagged one, so a run of fast ups stays flagged.
     * The first check compares against preTime 0 and passes. Example: with a 100 ms limit, ups 50
     * ms apart are flagged.
     */
    public boolean checkMacroTouch() {
        if(!bCheckMacro){
            return false;
        }
        long curTime = System.currentTimeMillis();
        long diff =  curTime - preTime;
        preTime = curTime;
        if(diff < Define.touchMacroTime){
            Log.e(TAG, "checkMacroTouch detected");
            elapse = diff;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        synchronized (CS_INPUT) {
            // Only ups are checked; a flagged up is consumed and never queued.
            if(event.getAction() == MotionEvent.ACTION_UP && checkMacroTouch()) {
                Log.e(TAG, "macro touch");
                if(!bSendMacroTouch){
                    bSendMacroTouch = true;
                    Log.e(TAG, "bSendMacroTouch false");

                    sendMacroTouch();
                }
                return true;
            }
            // Single-touch events always use pointer id 0.
            TouchEvent te = new TouchEvent(event.getAction(), event.getX(), event.getY(), 0);
            if (bMultiTouch) {
                setMultiEvent(event, te);
            } else {
                if (mainController != null) {
                    // Unlike touchAct, this act is built without a menu.
                    Act act = new Act() {
                        @Override
                        public void run() {
                            super.run();
                            TouchEvent te = (TouchEvent) getTag("touchEvent");
                            mainController.onTouch(te);
                        }
                    };
                    act.putTag("touchEvent", te);
                    mainController.addEvent(act);

                }
            }
        }
        return true;
    }

    /**
     * The server update runs as a queued act; a NetworkError is only printed.
     */
    public void sendMacroTouch() {
        if(mainController != null && mainController.serverController != null) {
            Act act = new Act() {
                @Override
                public void run() {
                    super.run();
                    try {
                        mainController.serverController.updateUserData("메뉴 매크로 감지");
                    } catch (NetworkError e) {
                        e.printStackTrace();
                    }
                }
            };
            mainController.addEvent(act);
        }
    }

    /**
     * Key input is handled at once under CS_INPUT rather than queued. Returning false reports the
     * key as unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        synchronized (CS_INPUT) {
            if (mainController != null) {
                mainController.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    public void onBack(){
        if(mainController != null){
            // The back act is tied to the menu current when back is pressed.
            Act act = new Act(mainController.menuController.curMenu) {
                @Override
                public void run() {
                    super.run();
                    mainController.onBack();
                }
            };
            mainController.addEvent(act);
        }
    }

    public void destroy(){
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
