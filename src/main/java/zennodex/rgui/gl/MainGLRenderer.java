/*
 * Drives the GL scene. On each size change it fixes the screen scale, loading view, logo, viewport
 * and camera matrix. On each frame it runs the acts queued through addAct under CS_RENDER_ACT,
 * then has MainController render with the combined matrix. The first act, which calls
 * mainController.init, runs only after the surface is created and MainActivity.bDelayStart is set.
 * Until MainController.bCompleteInit is true, frames draw nothing. With bDelay set, each frame
 * sleeps to stretch it to Define.DRAW_DELAY milliseconds.
 */
package zennodex.rgui.gl;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.R;
import zennodex.rgui.LoadingView;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainGLRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "MainGLRenderer";
    public MainController mainController;

    /**
     * Projection, view and their product; only the product is passed to render.
     */
    private final float[] mMtrxProjection = new float[16];
    private final float[] mMtrxView = new float[16];
    private final float[] mMtrxProjectionAndView = new float[16];

    public ImageView logoTitle;

    /**
     * Set true on every onSurfaceCreated and cleared once the first act has run.
     */
    public static boolean firstCreated = false;

    public LoadingView loadingView;
    public LoadingView curLoading;

    /**
     * Colour used to clear each frame; the clear alpha is always 0.
     */
    public static float bgR = 1.0f;
    public static float bgG = 1.0f;
    public static float bgB = 1.0f;

    /**
     * calScreenScale overwrites cameraZ with scaleX times 1000. calMatrix reads only cameraZ and
     * centres itself on the surface.
     */
    public static float cameraX = 0.0f;
    public static float cameraY = 0.0f;
    public static float cameraZ = -500.0f;
    public static float lookX = 0.0f;
    public static float lookY = 0.0f;
    public static float lookZ = 0.0f;

    public static float frustumVal = 2.0f;

    /**
     * The surface size in pixels, refreshed on every onSurfaceChanged.
     */
    public static float frustumWidth;
    public static float frustumHeight;

    public boolean bDelay;

    /**
     * Static lock shared by addAct and checkAct, guarding actList.
     */
    public static final Object CS_RENDER_ACT = new Object();
    public static int actCnt = 0;
    public ArrayList<Act> actList;
    public Act firstAct;

    public MainGLRenderer(MainController _mainController) {
        mainController = _mainController;
        actList = new ArrayList<>();
    }


    /**
     * Only marks that a fresh surface exists; the first act itself is built in onSurfaceChanged.
     */
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        Log.i(TAG, "onSurfaceCreated");
        firstCreated = true;
        setDelayEnable(true);
    }

    /**
     * calScreenScale runs first because createLoading and setLogo size themselves with
     * Define.scaleX and scaleY, and calMatrix reads the cameraZ it sets.
     */
    public void onSurfaceChanged(GL10 unused, final int width, final int height) {
        Log.e(TAG, "onSurfaceChanged");
        calScreenScale(width, height);
        createLoading();
        setLogo();

        frustumWidth = width;
        frustumHeight = height;
        GLES20.glViewport(0, 0, width, height);

        calMatrix(width, height);

        // 특정 스레드가 아닌 씬그래프 스레드에서 호출시켜야 되는 로직을 담아두 first Act를 설정한다.
        firstAct = new Act(null) {
            @Override
            public void run() {
                super.run();
                Log.e(TAG, "firstAct");
                mainController.init();

            }
        };
    }

    /**
     * Releases the loading view, drops pending acts and stops the background music controller.
     */
    public void destroy() {
        if(loadingView != null){
            loadingView.destroyLoading();
            loadingView = null;
        }
        if(actList != null){
            actList.clear();
        }

        if(mainController != null && mainController.bgmController != null) {
            mainController.bgmController.destroy();
        }

    }

    public void createLoading() {
        // 로딩 관련 창 생성. 여기서 GL Texture를 생성하여 init해야됨.
        if(loadingView != null){
            // Built only on the first call and kept across later surface changes.
            return;
        }

        loadingView = new LoadingView(mainController.activity);
        // Sizes are virtual-pixel values multiplied by Define.scaleX and scaleY, so they follow
        // the screen.
        loadingView.init("image/loading/loading__.png", 8, (int) (97.f * Define.scaleX), (int) (110.f * Define.scaleY), 70);
        curLoading = loadingView;
    }

    public void setLogo(){
        // 로고를 창의 맨 위에 보여주기 위해 MainActivity의 핸들러를 사용합니다.
        mainController.activity.handler.post(new Runnable() {
            // Runs later on the UI thread, so logoTitle stays null until then.
            public void run() {
                logoTitle = (ImageView) mainController.activity.findViewById(R.id.logo_title);

                // Example: with scaleY 1.5, the logo sits 63 pixels from the top and is 396 pixels
                // high.
                logoTitle.setY(42.0f*Define.scaleY);
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) logoTitle.getLayoutParams();
                p.width = (int) (332.f * Define.scaleX);
                p.height = (int) (264.f * Define.scaleY);
                logoTitle.setLayoutParams(p);

                logoTitle.setVisibility(android.view.View.VISIBLE);
            }
        });
    }

    /**
     * Example: a 1920 by 1080 surface with cz 1000 gives a frustum from -0.96 to 0.96 wide and
     * from 0.54 to -0.54 high, with near 1 and far 2000. The eye is at (960, 540, 1000) looking at
     * (960, 540, 0). One world unit at z 0 is then one pixel, with the origin at the top left and
     * y growing downward, because bottom and top are swapped. The integer division drops half a
     * pixel on odd sizes.
     */
    public void calMatrix(int width, int height){
        float cx = width / 2;
        float cy = height / 2;
        float cz = cameraZ;
        if (cz < 0) {
            cz *= -1;
        }

        Matrix.setIdentityM(mMtrxProjection, 0);
        Matrix.setIdentityM(mMtrxView, 0);
        Matrix.setIdentityM(mMtrxProjectionAndView, 0);

        Matrix.frustumM(mMtrxProjection, 0,
                -cx / cz, cx / cz,
                cy / cz, -cy / cz,
                1f,
                cz * 2f);
        // z 좌표가 바로 보는 화면을 -로 가고 있으니까 음수값을 + 로 바꿔준다.
        Matrix.setLookAtM(
                mMtrxView, 0,
                cx, cy, cz,
                cx, cy, 0,
                0f, 1f, 0f);
        Matrix.multiplyMM(mMtrxProjectionAndView, 0, mMtrxProjection, 0, mMtrxView, 0);
    }

    /**
     * Only the first call computes anything; once scaleX is nonzero, later size changes keep the
     * first scale. Example: a surface twice the virtual width gives scaleX 2, cameraZ 2000 and a
     * draw margin of 400 pixels on each side.
     */
    public void calScreenScale(float width, float height){
        Log.i(TAG, "screen size " + width + " : " + height);
        if(Define.scaleX != 0){
            return;
        }

        Define.scaleY = (float)(height) / Define.virtualHeight;
        Define.scaleX = width / (float)(Define.virtualWidth);
        Define.surfaceWidth = width;
        Define.surfaceHeight = height;
        Define.surfaceWidthHalf = width/2f;
        Define.surfaceHeightHalf = height/2f;

        MainGLRenderer.cameraZ = Define.scaleX * 1000;
        Define.drawMargin = Define.scaleX * 200;
        Define.drawMinX = -Define.drawMargin;
        Define.drawMaxX = Define.surfaceWidth + Define.drawMargin;

        MainGLSurfaceView surface = (MainGLSurfaceView) mainController.activity.findViewById(R.id.surface_main);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surface.getLayoutParams();
        // Sets the layout width to the scaled virtual width, which equals the surface width up to
        // truncation.
        layoutParams.width = (int) (Define.scaleX * Define.virtualWidth);
    }

    public void setDepth(boolean _isDepth) {
        // Paired with glClearDepthf(0) in onDrawFrame: the buffer starts at 0 and a fragment
        // passes when its depth is greater than or equal to the stored value, the reverse of GL's
        // default test.
        if(_isDepth){
            // 대부분 씬 그래프는 뎁스 체크가 영향을 미치기 때문에, true로 전환합니다.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glDepthFunc(GLES20.GL_GEQUAL);
        } else {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
    }


    public void setDelayEnable(boolean b){
        bDelay = b;
    }

    /**
     * Runs the queued acts in insertion order on the GL thread, then empties the list. The loop
     * rereads size, so an act queued by a running act on this thread runs in the same pass, while
     * other threads wait for the lock.
     */
    public void checkAct() {
        synchronized (CS_RENDER_ACT) {
            for(int i = 0; i < actList.size(); i++){
                actList.get(i).run();
            }
            actList.clear();
        }
    }
    public void addAct(Act act){
        synchronized (CS_RENDER_ACT) {
            actList.add(act);
        }
    }

    public void onDrawFrame(GL10 unused) {
        long st = System.currentTimeMillis();
        // Happens once per created surface; bDelayStart holds the first act back until the
        // activity allows it.
        if(firstCreated && firstAct != null && MainActivity.bDelayStart){
            Log.e(TAG, "firstCreated" + firstCreated + ", firstAct" + firstAct + ", MainActivity.bDelayStart" + MainActivity.bDelayStart);
            firstAct.run();
            firstAct = null;
            firstCreated = false;
        }

        checkAct();
        // Queued acts still run before init completes, but nothing is cleared or drawn.
        if(!MainController.bCompleteInit){
            return;
        }
        GLES20.glClearDepthf(0.0f);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source colours are added unscaled, so textures are expected to carry premultiplied
        // alpha, as AlphaInfo's shader produces.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The clear colour is set after the clear, so a change to bgR, bgG or bgB shows from the
        // next frame on.
        GLES20.glClearColor(bgR, bgG, bgB, 0.f);

        mainController.render(mMtrxProjectionAndView);

        // Example: if DRAW_DELAY were 16 and the frame took 5 ms, the thread sleeps 11 ms. A
        // slower frame is clamped to 0 because Thread.sleep rejects negative values.
        if(bDelay){
            long ct = System.currentTimeMillis() - st;
            long diff = Define.DRAW_DELAY - ct;
            if(diff < 0) diff = 0;
            try {
                Thread.sleep(diff);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
