/*
 * Hosts the GL surface view and passes lifecycle callbacks, activity results and key presses to
 * the controller held by that view. onCreate loads the layout, routes volume keys to the music
 * stream and enters immersive mode. It also registers a global-layout listener that reports the
 * visible display bottom and keyboard state to the controller. Each key press is remapped by
 * parseKeyCode, may be blocked by checkBlockKey, and only then reaches the view. Toasts are posted
 * through a handler made in onCreate, so they are shown on that thread whichever thread asks for
 * them.
 */
package zennodex.atv.eldorado2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import zennodex.rgui.act.MyRunnable;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.MainGLSurfaceView;

public class MainActivity extends Activity {
    public static String TAG = "MainActivity";
    public MainGLSurfaceView glSurfaceView;
    public MainActivity activity;
    public Handler handler;
    int oriSystemUI = 0;
    public RelativeLayout mainLayout;
    public Window mRootWindow;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Static flag that is false for one second after each onCreate and true afterwards.
     */
    public static Boolean bDelayStart = false;

    // Activity 라이프 사이클 onCreate()
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        activity = this;
        handler = new Handler();
        mRootWindow = getWindow();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_main);
        glSurfaceView = findViewById(R.id.surface_main);
        // The flag is static and outlives a destroyed activity, so it is reset here before a new
        // delayed set is posted.
        bDelayStart = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bDelayStart = true;
            }
        },1000);
        hideSystemUI();

        // Runs on every layout pass of the container and reports nothing while the view's
        // controller is still null.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = getKeyboardRect();
                if(glSurfaceView.mainController != null)
                    glSurfaceView.mainController.onKeyboard(r.bottom, isKeyboardShowing(r));
            }
        };
        addKeyboardListener();
    }

    public void addKeyboardListener()
    {
        mainLayout = findViewById(R.id.container_main);
        // Attached to container_main, so each layout change of that container triggers the
        // keyboard check.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public Rect getKeyboardRect()
    {
        Rect r = new Rect();
        View contentView = this.mRootWindow.getDecorView();
        // The visible display frame is the part of the window not covered by system windows such
        // as the soft keyboard, so its bottom rises when a keyboard opens.
        contentView.getWindowVisibleDisplayFrame(r);
        return r;
    }

    public boolean isKeyboardShowing(Rect r)
    {
        // The keyboard counts as showing when the visible bottom differs from Define.surfaceHeight
        // by more than 100 px either way. For example, height 1080 and bottom 700 give 380, so
        // true; bottom 1050 gives 30, so false.
        int num = (int)(r.bottom - Define.surfaceHeight);
        if(num < 0)
            num *= -1;
        if(num > 100)
            return true;
        return false;
    }


    public void hideSystemUI()
    {
        // Also called from onResume, so immersive mode is applied again each time the activity
        // returns to the foreground.
        getWindow().getDecorView().setSystemUiVisibility
                (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 네비게이션바 영역이 줄어들지 않게 함
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 네비게이션바 영역이 줄어들지 않게 함
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 상태바 영역이 줄어들지 않게 함
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 네비게이션 아이템들을 숨김 (뷰 선택시 다시 드러남)
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // 상태바를 숨김
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // Activity로 돌아왔을 때 네비게이션과 상태바가 다시 안드러나게 함
                );
    }

    // Activity 라이프 사이클 onResume()
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        glSurfaceView.mainController.onResume();
        hideSystemUI();
    }

    // Activity 라이프 사이클 onPause()
    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        glSurfaceView.mainController.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // The renderer is torn down on destroy and the self reference is cleared.
        glSurfaceView.mRenderer.destroy();
        activity = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode" + requestCode);
        // Every activity result is handed to the controller regardless of request code, including
        // Google sign-in results.
        glSurfaceView.mainController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down actions are processed; anything else is reported as unhandled.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return false;
        // Remapping comes first, so both the block check and the view see the app's key codes, not
        // the raw ones.
        keyCode = parseKeyCode(keyCode);
        // Returning true consumes a blocked key, so the view never receives it.
        if(checkBlockKey(keyCode))
            return true;
        glSurfaceView.onKeyDown(keyCode, event);
        // The key is reported as unhandled even after the view has received it.
        return false;
    }

    public int parseKeyCode(int keyCode)
    {
        // In test mode, keyboard keys stand in for remote keys: Enter becomes OK, Delete becomes
        // BACK, and Q/W/E/R become red/green/yellow/blue from Define.curKeyMap. Otherwise only
        // Enter is mapped, to OK. All other codes pass through unchanged.
        if(Define.isTest()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    keyCode = Define.curKeyMap.OK;
                    break;
                case KeyEvent.KEYCODE_DEL:
                    keyCode = Define.curKeyMap.BACK;
                    break;
                case KeyEvent.KEYCODE_Q: //R
                    keyCode = Define.curKeyMap.RED;
                    break;
                case KeyEvent.KEYCODE_W: //G
                    keyCode = Define.curKeyMap.GREEN;
                    break;
                case KeyEvent.KEYCODE_E: //Y
                    keyCode = Define.curKeyMap.YELLOW;
                    break;
                case KeyEvent.KEYCODE_R: //B
                    keyCode = Define.curKeyMap.BLUE;
                    break;
            }
        }else
        {
            switch(keyCode){
                case KeyEvent.KEYCODE_ENTER:
                    keyCode = Define.curKeyMap.OK;
                    break;
            }
        }
        return keyCode;
    }

    public boolean checkBlockKey(int keyCode)
    {
        // Keys are blocked only once the controller exists and blockKeys is non-null; a blocked
        // key also shows a fixed toast message.
        if(glSurfaceView.mainController != null)//mainController 초기화 완료
        {
            if(Define.blockKeys != null && Define.blockKeys.contains(keyCode))
            {
                showToast("앱 사용 중에는 지원하지 않는 기능 입니다.");
                return true;
            }
        }
        return false;
    }

    public void showToast(String p_str)
    {
        showToast(p_str, false);
    }

    public void showToast(String p_str, boolean b_longDuration)
    {
        // The two runnables differ only in toast duration; the text travels in the "text" tag and
        // is read when the runnable runs.
        MyRunnable myRuunable = null;
        if(!b_longDuration)
            myRuunable = new MyRunnable()
            {
                @Override
                public void run() {
                    super.run();
                    String str = (String)getTag("text");
                    Toast t = Toast.makeText(activity, str, Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0,0);
                    t.show();
                }
            };
        else
            myRuunable = new MyRunnable()
            {
                @Override
                public void run() {
                    super.run();
                    String str = (String)getTag("text");
                    Toast t = Toast.makeText(activity, str, Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0,0);
                    t.show();
                }
            };
        myRuunable.putTag("text", p_str);
        // Posting defers the toast to the handler's thread, so this method returns before the
        // toast is shown.
        handler.post(myRuunable);
    }

    public void showToast(final int p_strId)
    {
        // Resolves the resource string on the calling thread, then shows it as a short toast.
        String str = getResources().getString(p_strId);
        showToast(str);
    }
}
