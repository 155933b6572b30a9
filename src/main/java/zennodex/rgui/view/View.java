/*
 * Implements a textured, touchable rectangle that forms one node of an OpenGL ES 2.0 view tree.
 * Layout is given in virtual units and stored again in screen units, multiplied by Define.scaleX
 * and Define.scaleY. Each draw() rebuilds per-frame matrices from position, scale, rotation and
 * pivot margins, then multiplies them into matrixMVP08. It draws its own quad with that matrix and
 * passes the same matrix to its children, so a child's x and y are relative to its parent. Touch,
 * focus and select handling swap textures, apply a temporary scale and queue Act objects.
 * animate() steps an attached Animation each frame.
 */
package zennodex.rgui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextPaint;
import android.util.Log;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuController;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.AlphaInfo;
import zennodex.rgui.gl.ShaderInfo;
import zennodex.rgui.gl.ShaderManager;
import zennodex.rgui.gl.TextureManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class View
{
    public static final int COORDS_PER_VERTEX = 3;
    /**
     * Each vertex has 3 floats of 4 bytes, so 12 bytes. drawImage passes stride 0, which GL treats
     * as tightly packed and which gives the same layout.
     */
    public final int vertexStride = COORDS_PER_VERTEX * 4;

    /**
     * Direct, native-order buffers that OpenGL reads. setupBuffer fills them from mVertices,
     * mIndices and mUvs, allocating each one only once.
     */
    public FloatBuffer mVertexBuffer;
    public ShortBuffer mDrawListBuffer;
    public FloatBuffer mUvBuffer;

    public FloatBuffer focusVertexBuffer;
    public ShortBuffer focusDrawBuffer;
    public FloatBuffer focusUvBuffer;

    /**
     * Four corners form two triangles, (0,1,2) and (0,2,3). That gives 6 indices, 4 UV pairs and 4
     * xyz vertices.
     */
    public short mIndices[] = new short[6];
    public float[] mUvs = new float[8];
    public float[] mVertices = new float[12];

    public float oriX, oriY;
    /**
     * The value -1 marks these as unset. init copies x and y into them only while they are still
     * -1, so a value given through setAbsCoord before a later init call is kept.
     */
    public float absX = -1, absY = -1; // 절대좌표
    public float x, y;
    public float z;
    /**
     * Virtual fields are layout units. x, y, width and height hold the same values multiplied by
     * Define.scaleX or Define.scaleY.
     */
    public float virtualX, virtualY;
    public int virtualWidth, virtualHeight;
    public int virtualHalfWidth, virtualHalfHeight;
    public float width = 0, height = 0, halfWidth, halfHeight;
    public float left, top, right, bottom;
    public float oriLeft, oriTop, oriRight, oriBottom; //좌표값
    public float virtualLeft, virtualTop, virtualRight, virtualBottom;
    public float centerX, centerY;
    public float scaleX=1, scaleY=1, scale=1;
    public float alpha=0f;
    public boolean selectable = true, visible=true;
    public float oriWidth, oriHeight;
    public Context context;
    public MainActivity activity;
    public MainController mainController;
    public MenuController menuController;
    public Menu curMenu;
    public TextureManager textureManager;
    public ShaderManager shaderManager;
    public Resources resources;
    public View parent;
    public ShaderInfo curShader;
    public AlphaInfo alphaInfo;
    public String filename;
    public Act touchDownAct; // view를 눌렀을때 실행될 액션
    public Act touchMoveAct; // view 위에서 터치가 움직일때 실행될 액션
    public Act touchUpAct; // 터치를 떼었을때 실행될 액션
    public Typeface font;
    public int fontSize;

    public float degreeX, degreeY, degreeZ;
    public float degreePx, degreePy; // z축 회전 기준점
    public float degreeXPx, degreeXPy;
    public float degreeYPx, degreeYPy;
    public float angleY;
    private TextPaint paintTxt;
    public Rect textBounds;
    public float textX, textY;
    public float textWidth, textHeight, scaledTextHeight;
    public ArrayList<View> touchList;
    public HashMap<String, Object> tagMap = new HashMap<>();
    public ArrayList<View> btnList = new ArrayList<>();
    public View leftView;
    public View rightView;
    public View aboveView;
    public View belowView;
    public Act act; // view를 activate시키면 실행될 액션
    /**
     * imgHandle is the normal texture and curHandle is the one drawImage actually binds. curHandle
     * can temporarily point at focusBaseHandle. A value of -1 means nothing is drawn.
     */
    public int imgHandle = -1, curHandle = -1;
    public String btnSoundName;
    public boolean bBtnFocus;
    /**
     * These are rebuilt from identity on every draw by clearMatrix and then affineTrans.
     */
    public float[] matrixTrans = new float[16];
    public float[] matrixScale = new float[16];
    public float[] matrixRotateY = new float[16];
    public float[] matrixRotateZ = new float[16];
    public float[] matrixRotateX = new float[16];
    float[] transScale = new float[16];
    float[] transScaleRestore = new float[16];
    float[] transRotate = new float[16];
    float[] transRotateRestore = new float[16];
	/**
	 * These hold the running products built by calMatrix. matrixMVP08 is the final one: drawImage
	 * uses it, and children, the focus border and upper-focus views receive it as their parent
	 * matrix.
	 */
	public float[] matrixMVP01  = new float[16];
	public float[] matrixMVP02  = new float[16];
	public float[] matrixMVP03  = new float[16];
	public float[] matrixMVP04  = new float[16];
	public float[] matrixMVP05  = new float[16];
	public float[] matrixMVP06  = new float[16];
	public float[] matrixMVP07  = new float[16];
	public float[] matrixMVP08  = new float[16];
    public int focusBaseHandle = -1; //포커스시에 보여줄 이미지
    /**
     * Pivots are stored as offsets from x and y, so they follow the view when its position
     * changes.
     */
    public float pivotScaleMarginX, pivotScaleMarginY; //스케일의 기준점과 좌상단과의 마진
    public float pivotScaleX, pivotScaleY;
    public float scaledRelX, scaledRelY;
    public float pivotRotateX, pivotRotateY;
    public float pivotRotateMarginX, pivotRotateMarginY; //회전의 기준점과 좌상단과의 마진
    public float curDegreeY;
    public float srcDegreeY;
	public boolean focusAlways; //focus on상태 유지
	public Boolean bAni = false;
	public boolean aniReturnPos = false;
	public boolean bDrawSelect = false;
	public int effectMax=1, effectEndMax=1;
	public int effectEndCnt, effectStartCnt;
	public boolean bStartEffect = true;
	public float selectEffectScale = 1.1f;
	public float transX;
	public float transY;
	public ArrayList<View> childList = new ArrayList<>();
	public boolean bTouchExpand = false;
	public int textColor = Color.BLACK;
	public boolean enable = true;
	public boolean bFocusDraw = true; // 포커스 그리기 여부
	/**
	 * Both are millisecond timestamps used by checkSelectAni. The select scale holds until
	 * endScaleTime, and the act is then queued once selectPostEnd passes.
	 */
	public long endScaleTime = 0;
	public long selectPostEnd;
	public long selectPostDelay = 100;
	public boolean startAct = false;
	public boolean startFocus = false; // 포커스(선택)된 뷰
	public boolean bFocusShow = false; // focus border 나오는 중인지
	public float selectScale = 1.08f;
	public boolean bFocusOn = false;
	/**
	 * focusDelay is the time at which updateFocus next toggles the border. The border stays shown
	 * for focusOnDelay and hidden for focusOffDelay.
	 */
	public long focusDelay = 0;
	public long focusOnDelay = 800;
	public long focusOffDelay = 300;
	/**
	 * Views in drawList are drawn in list order, so later entries appear on top. Views that are
	 * also in upperFocusList are skipped here and drawn afterwards by drawUpperFocus.
	 */
	public ArrayList<View> drawList = new ArrayList<>();
	public ArrayList<View> upperFocusList = new ArrayList<>();
	public View focusBorder;
	public Act focusOnAct;
	public Act focusOffAct;
	public int vertexShader = -1;
	public int fragmentShader = -1;
	public boolean enableDownEffect = true;
	public ArrayList<Act> downList = new ArrayList<>();
	public boolean bKeepFocus = false;
	public Boolean bActivating = false;
	/**
	 * preScale is saved by saveScale for the select animation. preScale2 is saved on touch-down
	 * for the press effect, and -1 means it has not been saved yet.
	 */
	public float preScale = 1f;
	public float preScale2 = -1f;
	public float prePivotScaleX;
	public float prePivotScaleY;
	public long delayScaleTime = 100;
	public Animation animation;
	public boolean bSelectAni = false; //선택시에 스케일 애니메이션 실행
	public static String TAG = "View";

	public void setBtnSound(String btnSound){
		this.btnSoundName = btnSound;
	}

	/**
	 * Copies the shared managers from MainController and picks the default shader. It sets no
	 * geometry, which is why the other constructors call init after it.
	 */
	public View(MainController mainController)
	{
		this.mainController = mainController;
		this.context = mainController.activity;
		this.activity = mainController.activity;
		this.resources =mainController.resources;
		this.menuController = mainController.menuController;
		this.textureManager = mainController.textureManager;
		this.shaderManager = mainController.shaderManager;

		setShaderProgram();
	}

	/**
	 * Builds the view with no texture, then loads the image from the URL given in name through
	 * requestImage. The flag b only selects this overload.
	 */
	public View(String name, float vx, float vy, int vw, int vh, MainController mainController, boolean b)
	{
		this(-1, vx, vy, vw, vh, mainController);
		setHandle(requestImage(name));
	}

	public View(float vx, float vy, int vw, int vh, MainController mainController)
	{
		this(-1, vx, vy, vw, vh, mainController);
	}

	/**
	 * Looks up each name in TextureManager.handleMap. The result keeps the same length and order
	 * as the input.
	 */
	public int[] parseHandles(String[] imgName)
	{
		int[] handle = new int[imgName.length];
		for (int i=0; i<handle.length; i++){
			handle[i] = TextureManager.handleMap.get(imgName[i]);
		}

		return handle;
	}

	public View(String imgName, float vx, float vy, int vw, int vh, MainController mainController){
		this(TextureManager.handleMap.get(imgName), vx, vy, vw, vh, mainController);
		this.filename = imgName;
	}

	public View(int handle, float vx, float vy, int vw, int vh, MainController mainController)
	{
		this(mainController);
		init(handle, vx, vy, vw, vh, mainController);
	}

	/**
	 * Derives screen geometry from virtual values. For example, with Define.scaleX 1.5, vx 100 and
	 * vw 200, this gives x 150, width 300, right 450 and centerX 300.
	 */
	public void init(int handle, float vx, float vy, int vw, int vh, MainController mainController)
	{
		curMenu = mainController.menuController.curMenu;
		touchList = new ArrayList<>();

		virtualX = vx;
		virtualY = vy;
		virtualWidth = vw;
		virtualHeight = vh;
		virtualHalfWidth = virtualWidth/2;
		virtualHalfHeight = virtualHeight/2;

		x = vx*Define.scaleX;
		y = vy*Define.scaleY;
		transX = x;
		transY = y;
		oriX = x;
		oriY = y;

		// These are only set while still unset; see the field note above.
		if(absX == -1)
			absX = x;
		if(absY == -1)
			absY = y;

		width = vw*Define.scaleX;
		height = vh*Define.scaleY;

		oriWidth = width;
		oriHeight = height;

		halfWidth = width/2f;
		halfHeight= height/2f;
		centerX = x+halfWidth;
		centerY = y+halfHeight;

		left = x;
		right= x+width;
		top  = y;
		bottom = y+height;

		virtualLeft = vx;
		virtualTop  = vy;
		virtualRight= vx+vw;
		virtualBottom= vy+vh;

		oriLeft = left;
		oriRight= right;
		oriTop = top;
		oriBottom= bottom;

		// The scale pivot starts at the top-left corner, so its margin is 0. The rotate pivot
		// starts at the center, so its margins are halfWidth and halfHeight.
		setScalePivot(left, top);
		setRotatePivot(centerX, centerY);

		paintTxt = new TextPaint();
		textColor = Color.WHITE;
		// This must come after width and height are computed, because setHandle calls setupBuffer,
		// which builds the quad from them. It also replaces the text color with white.
		setHandle(handle);
		setBtnSound("effect_btn_select_s.mp3");
	}

	public void setRightView(View next)
	{
		rightView = next;
	}

	public void setLeftView(View prev)
	{
		leftView = prev;
	}

	public void setAboveView(View up)
	{
		aboveView = up;
	}

	public void setBelowView(View down)
	{
		belowView = down;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;

	}

	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	public void setFocusBase(int handle){
		focusBaseHandle = handle;
	}

	/**
	 * The border is a separate View whose position is relative to this one, since drawFocus draws
	 * it with this view's matrixMVP08. By default it covers the whole virtual size.
	 */
	public void setFocusBorder(String imgName){
		setFocusBorder(TextureManager.handleMap.get(imgName), 0, 0, virtualWidth, virtualHeight);
	}

	public void setFocusBorder(String imgName, float x, float y, int w, int h){
		setFocusBorder(TextureManager.handleMap.get(imgName), x, y, w, h);
	}

	public void setFocusBorder(String imgName, int w, int h){
		setFocusBorder(TextureManager.handleMap.get(imgName), 0, 0, w, h);
	}

	public void setFocusBorder(int handle){
		setFocusBorder(handle, 0, 0, virtualWidth, virtualHeight);
	}

	public void setFocusBorder(int handle, float ox, float oy, int w, int h){
		// The border is not added to childList, so setAlpha on this view does not reach it.
		focusBorder = new View(handle, ox, oy, w, h, mainController);
	}

	public void setFocusBorder(int handle, float ox, float oy){
	}

	/**
	 * Shows the border right away and starts the blink timer through focusShow.
	 */
	public void startFocus()
	{
		startFocus = true;
		focusShow();
	}

	public void endFocus(){
		startFocus = false;
		focusHide();
	}

	/**
	 * bFocusOn set to true stops draw from drawing the upper-focus children. focusOnAct and
	 * focusOffAct, when set, are queued as events rather than run directly.
	 */
	public void focusOn(){
		bFocusOn = true;
		if(focusOnAct != null) menuController.addEvent(focusOnAct);
	}

	public void focusOff(){
		bFocusOn = false;
		if(focusOffAct != null) menuController.addEvent(focusOffAct);
	}
	
	/**
	 * Schedules the next toggle focusOnDelay ms from now and swaps in the focus texture if one is
	 * set.
	 */
	public void focusShow()
	{
		bFocusShow = true;
		focusDelay = System.currentTimeMillis()+focusOnDelay;
		if(focusBaseHandle != -1){
			curHandle = focusBaseHandle;
		}
	}
	
	/**
	 * Schedules the next toggle focusOffDelay ms from now and restores the normal texture when a
	 * focus texture is in use.
	 */
	public void focusHide(){
		bFocusShow = false;
		focusDelay = System.currentTimeMillis()+focusOffDelay;
		if(focusBaseHandle != -1){
			curHandle = imgHandle;
		}
	}
	
	public void setFocusAlways(boolean b){
		focusAlways = b;
	}

	// 포커스 지연시간이 지나면 포커스 표시를 번갈아 켜고 끈다
	public void updateFocus(){
		// With the default delays, a startFocus at time t shows the border until t+800, hides it
		// until t+1100, then shows it again. Toggling happens only when this method is called.
		// focusAlways or an invisible view freezes the current state.
		if(startFocus && visible && !focusAlways && System.currentTimeMillis() >= focusDelay){
			if(!bFocusShow) focusShow();
			else focusHide();
		}
	}

	public void setExpandTouch(boolean expand)
	{
		bTouchExpand = expand;
	}
	
	public void setOnFocusAct(Act act){
		// Binds the act to this view before storing it, so the act can reach the view when it
		// runs.
		act.setView(this);
		focusOnAct = act;
	}

	public void setOffFocusAct(Act act){
		act.setView(this);
		focusOffAct = act;
	}

	public void setOnTouchDown(Act act) // 터치시 실행되는 액션
	{
		touchDownAct  = act;
	}

	public void setOnTouchUp(Act act) // 터치 떼었을때 실행되는 액션
	{
		touchUpAct = act;
	}

	/**
	 * Opens the URL, decodes the stream into a Bitmap and uploads it to a dynamic texture handle
	 * from the TextureManager. The whole read runs on the calling thread. On IOException it prints
	 * the error and returns -1, which makes drawImage draw nothing.
	 */
	public int requestImage(String url)
	{
		int handle = -1;
		URL urlCon;
		try {
			urlCon = new URL(url);
			URLConnection conn;

			conn = urlCon.openConnection();

			InputStream iStream = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(iStream);
			
			handle = textureManager.bindTexture(textureManager.getDynamicHandle(menuController).handle, bmp);
		} catch (IOException e) {
			System.out.println(e);
		}
		
		return handle;
	}

	/**
	 * Remembers the name in filename and resolves it through TextureManager.handleMap.
	 */
	public void setHandle(String imgName){
		this.filename = imgName;
		setHandle(TextureManager.handleMap.get(imgName));
	}

	/**
	 * Resets both handles, so any focus texture being shown is replaced. It then refills the
	 * geometry buffers.
	 */
	public void setHandle(int handle)
	{
		imgHandle = handle;
		curHandle = imgHandle;

		setupBuffer();
	}

	/**
	 * Builds the quad in local coordinates from (0,0) to (width,height); matrixTrans supplies the
	 * actual position. With width 300 and height 120, the vertices are (0,0), (0,120), (300,120)
	 * and (300,0), with UVs (0,0), (0,1), (1,1) and (1,0).
	 */
	public void setupBuffer(){
		float uvLeft   = 0.0f;
		float uvTop    = 0.0f;
		float uvRight  = 1.0f;
		float uvBottom = 1.0f;

		mVertices[0] = 0f;
		mVertices[1] = 0f;
		mVertices[2] = 0f;
		mVertices[3] = 0f;
		mVertices[4] = height;
		mVertices[5] = 0f;
		mVertices[6] = width;
		mVertices[7] = height;
		mVertices[8] = 0f;
		mVertices[9] = width;
		mVertices[10] = 0f;
		mVertices[11] = 0f;

		// The order of vertexes for the two triangles
		mIndices[0] = 0;
		mIndices[1] = 1;
		mIndices[2] = 2;
		mIndices[3] = 0;
		mIndices[4] = 2;
		mIndices[5] = 3;

		// The vertex buffer.
		if(mVertexBuffer == null){
			ByteBuffer bb = ByteBuffer.allocateDirect(mVertices.length*4);
			bb.order(ByteOrder.nativeOrder());
			mVertexBuffer = bb.asFloatBuffer();
		}
		// put advances the buffer position, so position(0) rewinds it. Without the rewind, GL
		// would read from the end of the buffer.
		mVertexBuffer.put(mVertices);
		mVertexBuffer.position(0);

		// initialize byte buffer for the draw list
		if(mDrawListBuffer == null){
			ByteBuffer dlb = ByteBuffer.allocateDirect(mIndices.length*2);
			dlb.order(ByteOrder.nativeOrder());
			mDrawListBuffer = dlb.asShortBuffer();
		}
		mDrawListBuffer.put(mIndices);
		mDrawListBuffer.position(0);

		mUvs[0] = uvLeft;
		mUvs[1] = uvTop;
		mUvs[2] = uvLeft;
		mUvs[3] = uvBottom;
		mUvs[4] = uvRight;
		mUvs[5] = uvBottom;
		mUvs[6] = uvRight;
		mUvs[7] = uvTop;

		if(mUvBuffer == null){
			ByteBuffer bb = ByteBuffer.allocateDirect(mUvs.length*4);
			bb.order(ByteOrder.nativeOrder());
			mUvBuffer = bb.asFloatBuffer();
		}

	    mUvBuffer.put(mUvs);
	    mUvBuffer.position(0);
	}

	/**
	 * Arguments are in screen pixels; virtual sizes are derived back from them.
	 */
	public void setSize(int width, int height)
	{
		setWidth(width);
		setHeight(height);
	}

	public void setVirtualSize(int virtualWidth, int virtualHeight){
		// Converts to screen pixels and truncates to int. For example, 101 virtual at scale 1.5
		// gives 151.
		setSize((int)(virtualWidth*Define.scaleX), (int)(virtualHeight*Define.scaleY));
	}
	
	public void setWidth(int width){
		// The argument is an int, so halfWidth uses integer division: 301 gives 150. virtualWidth
		// is derived back, so 300 at scale 1.5 gives 200.
		this.width = width;
		this.halfWidth = width/2;
		right = x + width;
		this.virtualWidth = (int)(this.width/Define.scaleX);
		this.virtualHalfWidth = this.virtualWidth/2;
		setupBuffer();
	}

	public void setHeight(int height){
		this.height = height;
		this.halfHeight = height/2;
		bottom = y + height;
		this.virtualHeight = (int)(this.height/Define.scaleY);
		this.virtualHalfHeight = this.virtualHeight/2;
		setupBuffer();
	}

	public void setPosition(float x, float y)
	{
		setPositionX(x);
		setPositionY(y);
	}
	
	/**
	 * Moves by setting screen x. The scale pivot is recomputed from its stored margin so it
	 * travels with the view. Virtual fields are derived by dividing by Define.scaleX.
	 */
	public void setPositionX(float x){
		this.x = x;
		left = x;
		right= x + width;
		centerX = x + width/2;
		pivotScaleX = x + pivotScaleMarginX;
		virtualX = x/Define.scaleX;
		virtualRight = virtualX + virtualWidth;
		virtualLeft = virtualX;
	}

	//dx를 더해줌.
	public void offsetTo(float dx, float dy) {
		offsetToX(dx);
		offsetToY(dy);
	}

	public void offsetToX(float dx){
		this.x += dx;
		left += dx;
		right += dx;
		centerX += dx;
		pivotScaleX += dx;
	}

	public void setPositionY(float y){
		this.y = y;
		top = y;
		bottom = y + height;
		centerY = y + height/2;
		pivotScaleY = y + pivotScaleMarginY;
		virtualY = y/Define.scaleY;
		virtualBottom = virtualY + virtualHeight;
		virtualTop = virtualY;
	}

	public void offsetToY(float dy){
		y += dy;
		top += dy;
		bottom += dy;
		centerY += dy;
		pivotScaleY += dy;
	}

	public void setVirtualPosition(float vx, float vy)
	{
		setVirtualPositionX(vx);
		setVirtualPositionY(vy);
	}

	/**
	 * Sets the virtual fields, then setPositionX recomputes them from x divided by the scale,
	 * which gives the same value up to float rounding.
	 */
	public void setVirtualPositionX(float vx){
		this.virtualX = vx;

		virtualRight = virtualX + virtualWidth;
		virtualLeft = virtualX;

		setPositionX(vx*Define.scaleX);
	}

	public void setVirtualPositionY(float vy){
		this.virtualY = vy;

		virtualBottom = virtualY + virtualHeight;
		virtualTop = virtualY;

		setPositionY(vy*Define.scaleY);
	}

	/**
	 * Matrix.rotateM, scaleM and translateM multiply into the existing contents. clearMatrix must
	 * therefore reset these matrices first, or they would build up over frames. Each pivot pair
	 * moves the pivot to the origin and back, so rotation and scaling happen about the pivot.
	 */
	public void affineTrans() 
	{
        Matrix.rotateM(matrixRotateY, 0, degreeY, 0f, 1f, 0f);
        Matrix.rotateM(matrixRotateZ, 0, degreeZ, 0f, 0f, 1f);
        Matrix.rotateM(matrixRotateX, 0, degreeX, 1f, 0f, 0f);

        Matrix.scaleM(matrixScale, 0, scaleX, scaleY, 1f);
        Matrix.translateM(matrixTrans, 0, x, y, z);

        Matrix.translateM(transRotate, 0, -pivotRotateMarginX, -pivotRotateMarginY, 0f);
        Matrix.translateM(transRotateRestore, 0, pivotRotateMarginX, pivotRotateMarginY, 0f);
        Matrix.translateM(transScale, 0, -pivotScaleMarginX, -pivotScaleMarginY, 0f);
        Matrix.translateM(transScaleRestore, 0, pivotScaleMarginX, pivotScaleMarginY, 0f);
	}

	/**
	 * The vertex is transformed right to left. It is moved so the scale pivot is at the origin,
	 * scaled, then moved back. It is then moved so the rotate pivot is at the origin, rotated
	 * about Y and then Z, and moved back. Finally it is translated to x, y, z and passed through
	 * the parent's mvpMatrix.
	 */
	public void calMatrix(float[]mvpMatrix) {
		Matrix.multiplyMM(matrixMVP01, 0, mvpMatrix, 0, matrixTrans, 0);
		Matrix.multiplyMM(matrixMVP02, 0, matrixMVP01, 0, transRotateRestore, 0);
		Matrix.multiplyMM(matrixMVP03, 0, matrixMVP02, 0, matrixRotateZ, 0);
		Matrix.multiplyMM(matrixMVP04, 0, matrixMVP03, 0, matrixRotateY, 0);
		Matrix.multiplyMM(matrixMVP05, 0, matrixMVP04, 0, transRotate, 0);
		Matrix.multiplyMM(matrixMVP06, 0, matrixMVP05, 0, transScaleRestore, 0);
		Matrix.multiplyMM(matrixMVP07, 0, matrixMVP06, 0, matrixScale, 0);
		Matrix.multiplyMM(matrixMVP08, 0, matrixMVP07, 0, transScale, 0);
	}

	/**
	 * Uses the absolute position with the unscaled size. It returns false only when the box lies
	 * fully outside the range drawMinX..drawMaxX or 0..surfaceHeight. For example, left 100 with
	 * width 50 against drawMinX 200 gives right 150 < 200, so the view is hidden.
	 */
	public boolean checkInsideScreen(){
		float screenL = Define.drawMinX;
		float screenR = Define.drawMaxX;
		float screenTop = 0;
		float screenBottom= Define.surfaceHeight;

		float left = getAbsX();
		float top = getAbsY();
		float right = left + this.width;
		float bottom = top + this.height;

		if(screenL > right || screenR < left || screenTop > bottom || screenBottom < top) {
			return false;
		}

		return true;
	}

	/**
	 * An invisible or off-screen view also skips its children, its select timing and its
	 * upper-focus views. The matrices must be built before drawImage reads matrixMVP08. Children
	 * are drawn after the image so they appear on top.
	 */
	public boolean draw(float[] mvpMatrix) {
		if(!visible) {
			return false;
		}

		if (!checkInsideScreen()) {
			return false;
		}

		clearMatrix();
		affineTrans();
		calMatrix(mvpMatrix);
		drawImage();
		drawChild();
		// The timed select effect only advances on frames in which this view is actually drawn.
		checkSelectAni();
		if(!bFocusOn) drawUpperFocus();

		return true;
	}

	public void drawUpperFocus()
	{
		for(int i=0; i<upperFocusList.size(); i++){
			upperFocusList.get(i).draw(matrixMVP08);
		}
	}

	public void setFocusDraw(boolean bFocusDraw)
	{
		this.bFocusDraw = bFocusDraw;
	}
	
	/**
	 * draw does not call this method. It relies on matrixMVP08 from this view's last draw, so it
	 * belongs after draw in the same frame.
	 */
	public void drawFocus()
	{
		if(focusBorder == null) return;
		if(!bFocusShow || !bFocusDraw) return;
		focusBorder.draw(matrixMVP08);
	}

	/**
	 * Runs in two phases. For example, activate at time 1000 with delayScaleTime 100 holds
	 * selectScale until 1100, then restores the saved scale and pivot. The act is queued on the
	 * first drawn frame at or after 1200, which also clears bActivating.
	 */
	public void checkSelectAni() {
		if(bDrawSelect){
			long currentTime = System.currentTimeMillis();
			if(currentTime >= endScaleTime){
				effectStartCnt = 0;
				bDrawSelect = false;
				setScalePivot(prePivotScaleX, prePivotScaleY);
				setScale(preScale);
				startAct = true;
				selectPostEnd = currentTime+selectPostDelay;
			}
		}

		if(startAct){

			if(System.currentTimeMillis() >= selectPostEnd){
				menuController.addEvent(act);
				startAct = false;
				bActivating = false;
			}
		}
	}

	/**
	 * Resets to identity because the affineTrans calls multiply into whatever the matrices already
	 * contain.
	 */
	public void clearMatrix() {
		Matrix.setIdentityM(matrixTrans, 0);
        Matrix.setIdentityM(matrixRotateY, 0);
        Matrix.setIdentityM(matrixRotateZ, 0);
        Matrix.setIdentityM(matrixScale, 0);
        Matrix.setIdentityM(transScale, 0);
        Matrix.setIdentityM(transScaleRestore, 0);
        Matrix.setIdentityM(transRotate, 0);
        Matrix.setIdentityM(transRotateRestore, 0);
	}

	public void drawChild() 
	{
		for(int i=0; i<drawList.size(); i++){
			View child = drawList.get(i);
			if(upperFocusList.contains(child)) continue;
			child.draw(matrixMVP08);
		}
	}

	/**
	 * Returns without drawing when no texture is set. It sets the shader program, attributes,
	 * matrix and texture, then disables both attribute arrays, so the next view starts from its
	 * own state.
	 */
	public void drawImage()
	{
		if(curHandle == -1) return;
		
        // Add program to OpenGL environment
        GLES20.glUseProgram(curShader.hProgram);

        // Enable a handle to the triangle vertices
        GLES20.glEnableVertexAttribArray(curShader.hPos);

        // Prepare the triangle coordinate data
        GLES20.glVertexAttribPointer(curShader.hPos, COORDS_PER_VERTEX,  GLES20.GL_FLOAT, false, 0, mVertexBuffer);

        // Enable a handle to the texture coordinates
        GLES20.glEnableVertexAttribArray(curShader.texCoordLoc);

        // Prepare the texture coordinate data
        GLES20.glVertexAttribPointer(curShader.texCoordLoc, 2,  GLES20.GL_FLOAT, false, 0, mUvBuffer);

        // Set the ModelViewProjection matrix
		GLES20.glUniformMatrix4fv(curShader.hMat, 1, false, matrixMVP08, 0);

        // Bind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curHandle);

		// Draws 6 unsigned-short indices, which make the two triangles of the quad.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndices.length, GLES20.GL_UNSIGNED_SHORT, mDrawListBuffer);

        GLES20.glDisableVertexAttribArray(curShader.hPos);
        GLES20.glDisableVertexAttribArray(curShader.texCoordLoc);
	}

	public void update(){
	}

	public void rotateY(float degree){
		curDegreeY = degree;
	}

	/**
	 * Stores the pivot as an offset from x and y, so the rotation stays about the same point of
	 * the view after it moves.
	 */
	public void setRotatePivot(float newPivotX, float newPivotY)
	{
		pivotRotateMarginX = newPivotX - x;
		pivotRotateMarginY = newPivotY - y;
	}
	
	public void setSrcDegreeY(float degree){
		this.srcDegreeY = degree;
	}
	
	public void setAbsCoord(float x, float y){
		absX = x;
		absY = y;
	}

	public ArrayList<View> getTouchList(){
		return touchList;
	}

	public void addTouch(View touchedView)
	{
		touchList.add(touchedView);
	}

	public void addView(View child){
		// Adds to childList, which sets parent and carries alpha, and to drawList, which controls
		// drawing. addViewFirst puts the child at index 0, so it is drawn first and appears
		// underneath.
		addChild(child);
		addDraw(child);
	}

	public void addViewFirst(View child){
		addChild(child, 0);
		addDraw(child, 0);
	}

	public void addChild(View child)
	{
		addChild(child, childList.size());
	}

	public void addChild(View child, int idx)
	{
		// Setting parent is what makes getAbsX, getAbsY and isVisible add up through the parents.
		// Adding the same view twice is not rejected.
		child.setParent(this);
		childList.add(idx, child);
	}

	public void addDraw(View child)
	{
		addDraw(child, drawList.size());
	}

	public void addDraw(View child, int idx)
	{
		drawList.add(idx, child);
	}

	/**
	 * Goes into childList and upperFocusList but not drawList. It is drawn only by drawUpperFocus,
	 * after the other children and while bFocusOn is false.
	 */
	public void addUpperFocus(View child){
		child.setParent(this);
		childList.add(child);
		upperFocusList.add(child);
	}

	public void setParent(View parent)
	{
		this.parent = parent;

	}

	public void removeView(View child){
		removeChild(child);
		removeDraw(child);
	}

	public void removeChild(View child)
	{
		childList.remove(child);
	}

	public void removeDraw(View child)
	{
		drawList.remove(child);
	}

	public void setAct(Act act){
		// A null act is accepted; activate then does nothing.
		if(act != null) act.setView(this);
		this.act = act;
	}
	
	/**
	 * Keeps both the absolute pivot and its offset; only the offset enters the matrices. For
	 * example, x 150 with pivot 300 gives a margin of 150.
	 */
	public void setScalePivot(float x, float y){
		pivotScaleX = x;
		pivotScaleY = y;

		pivotScaleMarginX = x - this.x;
		pivotScaleMarginY = y - this.y;
	}

	public void setScale(float s){
		this.scale = s;
		setScaleX(s);
		setScaleY(s);
	}

	public void setScale(float s, float pivotX, float pivotY){
		this.scale = s;
		setScalePivot(pivotX, pivotY);
		setScaleX(s);
		setScaleY(s);
	}

	public void setScaleX(float sx)
	{
		this.scaleX = sx;
		// This is how far the pivot-based scale moves the left edge. With margin 150 and sx 1.1,
		// it is 150 − 165 = −15.
		scaledRelX = pivotScaleMarginX - pivotScaleMarginX*sx;
	}

	public void setScaleY(float sy)
	{
		this.scaleY = sy;
		scaledRelY = pivotScaleMarginY - pivotScaleMarginY*sy;
	}

	public void setDegreeZ(float degree, float x, float y){
		this.degreeZ= degree;
		this.degreePx = x;
		this.degreePy = y;
	}

	public void setDegreeZ(float degree){
		this.degreeZ= degree;
	}

	public void setDegreeY(float degree)
	{
		this.degreeY = degree;
	}

	public boolean isSymmetry()
	{
		// This is an exact float comparison, so only a Y rotation of exactly 180 counts as
		// mirrored.
		if(degreeY == 180.f){
			return true;
		}
		return false;
	}

	/**
	 * Mirrors by a 180° rotation about Y around the rotate pivot, which is the center by default.
	 */
	public void setSymmetry(boolean b)
	{
		if(b == true){
			setDegreeY(180.f);
		}
		else{			
			setDegreeY(0.f);
		}
	}

	public void savePivot(){
		prePivotScaleX = pivotScaleX;
		prePivotScaleY = pivotScaleY;
	}

	public void setEnableDownEffect(boolean enable){
		enableDownEffect = enable;
	}

	/**
	 * Runs touchDownAct synchronously with the touch point. The scale before pressing is saved
	 * only while preScale2 is -1, so repeated calls from onTouchMove do not store an already
	 * enlarged scale. Nothing here resets it to -1, so the first saved value is reused. For
	 * example, scale 1 becomes 1.1 about the center.
	 */
	public void onTouchDown(float absX, float absY)
	{
		if(focusBaseHandle != -1){
			curHandle = focusBaseHandle;
		}

		if(touchDownAct != null){
			touchDownAct.x = absX;
			touchDownAct.y = absY;
			touchDownAct.run();
		}

		if(enableDownEffect){
			savePivot();

			if(preScale2 == -1f) preScale2 = scale;
			setScale(selectEffectScale, centerX, centerY);
		}
	}

	/**
	 * Queues the act through mainController instead of running it. It always overwrites preScale2
	 * with the current scale.
	 */
	public void onTouchDown(Act act, float curX, float curY){
		if(focusBaseHandle != -1){
			curHandle = focusBaseHandle;
		}

		if(act != null){
			act.x = curX;
			act.y = curY;
			mainController.addEvent(act);
		}

		if(enableDownEffect){
			savePivot();
			preScale2 = scale;
			setScale(selectEffectScale, centerX, centerY);
		}
	}

	public void setKeepFocus(boolean b){
		bKeepFocus = b;
	}

	/**
	 * Restores the normal texture only while the focus texture is showing and bKeepFocus is false.
	 * It then runs touchUpAct and undoes the press scale and pivot.
	 */
	public void onTouchUp()
	{
		if(imgHandle != -1){
			if(curHandle == focusBaseHandle){
				if (!bKeepFocus) {
					curHandle = imgHandle;
				}
			}
		}
		if(touchUpAct != null){
			touchUpAct.run();
		}

		if(enableDownEffect){
			setScalePivot(prePivotScaleX, prePivotScaleY);
			setScale(preScale2);
		}
	}

	public void setTouchMoveAct(Act act){
		touchMoveAct = act;
	}

	/**
	 * Passes the motion to touchMoveAct through tags. It then checks the point again: moving
	 * outside acts as a touch-up, and staying inside repeats onTouchDown, including touchDownAct,
	 * on every move.
	 */
	public void onTouchMove(float absX, float absY, float deltaX, float deltaY, Menu view){

		if(touchMoveAct != null){
			touchMoveAct.putTag("moveX", deltaX);
			touchMoveAct.putTag("moveY", deltaY);
			touchMoveAct.putTag("curX", absX);
			touchMoveAct.putTag("curY", absY);
			touchMoveAct.run();
		}

		if(!isTouched(absX, absY)){
			onTouchUp();

		}else{
			onTouchDown(absX, absY);
		}
	}

	public void setBtnFocus(boolean b){
		bBtnFocus = b;
	}

	/**
	 * Walks the parent chain, so any hidden parent hides the view. draw itself checks only this
	 * view's own flag.
	 */
	public boolean isVisible() {
		if(parent != null){
			return visible&&parent.isVisible();
		}

		return visible;
	}

	public float getRelativeX()
	{
		// With a parent this returns the parent's x, not this view's.
		if(parent == null){
			return x;
		}else{
			return parent.x;
		}
	}

	public float checkVirtualX(float x){
		// Clamps into the range −260 to 260 inclusive; for example 300 becomes 260.
		if(x < -260f) x = -260f;
		else if(x > 260f) x = 260f;

		return x;
	}

	/**
	 * Adds x up through the parents: a parent at 100 with a child at 20 gives 120. Parent scale
	 * and rotation are not included.
	 */
	public float getAbsX()
	{
		if(parent == null){
			return x;
		}else{
			return parent.getAbsX()+x;
		}
	}

	public float getAbsY()
	{
		if(parent == null){
			return y;
		}else{
			return parent.getAbsY()+y;	
		}
	}

	public float getAbsBottom()
	{
		return getAbsY()+height;
	}

	public float getAbsRight()
	{
		return getAbsX()+width;
	}

	/**
	 * Switches to the shader that ShaderManager returns for this alpha, then repeats this for
	 * every view in childList.
	 */
	public void setAlpha(float alpha){

		this.alpha = alpha;

		curShader = shaderManager.getAlphaInfo(alpha);

		for(int i=0; i<childList.size(); i++){
			View child = childList.get(i);
			child.setAlpha(alpha);
		}
	}

	/**
	 * Uses strict comparisons, so the edges themselves do not count as touched. With bTouchExpand
	 * the box grows by a quarter of the smaller side: width 200 and height 80 give 20 pixels on
	 * each side. Scale is ignored.
	 */
	public boolean isTouched(float x, float y)
	{
		if(!visible){
			return false;
		}
		float viewAbsX = getAbsX();
		float viewAbsY = getAbsY();
		float viewAbsR = viewAbsX+width;
		float viewAbsB = viewAbsY+height;
		
		float expand = 0;
		if(bTouchExpand){
			float minW = width/4f;
			float minH = height/4f;
			
			expand = (float) Math.min(minW, minH);
		}
		
		if(viewAbsX-expand<x && x<viewAbsR+expand && viewAbsY-expand<y && y<viewAbsB+expand)
			return true;
		else{
			return false;
		}
	}

	public void setSelectAni(boolean b)
	{
		bSelectAni = b;
	}

	public void activate()
	{
		// bActivating blocks a second activation while the select effect is pending. It is cleared
		// in checkSelectAni, or right after queuing when there is no select animation.
		if(bActivating){
			return;
		}
		if(act != null && visible){
			bActivating = true;
			act.setView(this);
			if(bSelectAni) startSelectAni();
			else{
				mainController.addEvent(act);
				bActivating = false;
			}
		}
	}

    public void startSelectAni() {
		// Saves scale and pivot before setScale replaces them; checkSelectAni restores them.
		// focusOn also hides the upper-focus children during the effect.
		saveScale();
		bDrawSelect = true;
    	endScaleTime = System.currentTimeMillis()+delayScaleTime;
    	setScale(selectScale, centerX, centerY);
		focusOn();
    }

    public void saveScale(){
		prePivotScaleX = pivotScaleX;
		prePivotScaleY = pivotScaleY;
		preScale = scale;
	}

	public void setShaderProgram() {
        curShader = ShaderManager.shaderInfo;
	}

	/**
	 * Clears any previous animation first, which may restore its original values. It then
	 * registers the view with the open popup's animation controller, or with the current menu's
	 * controller when no popup is showing.
	 */
	public void setAnimation(Animation animation) {
		if(this.animation != null){
			clearAnimation();
		}

		this.animation = animation;
		animation.setView(this);
		animation.setData();

		if(menuController.popMenu != null && menuController.popMenu.hasPop()){
			menuController.popMenu.animationController.addView(this);
		}else{
			menuController.curMenu.animationController.addView(this);
		}
	}

	public Animation getAnimation() {
		return animation;
	}

	/**
	 * Starting or stopping calls setData again so the animation picks up the view's current
	 * values.
	 */
	public void startAni(boolean b) {
		this.bAni = b;
		if(animation!=null) animation.setData();
	}

	public void check(){
	}

	/**
	 * Time-based mode uses progress = elapsed / duration, which is not clamped: with duration 500
	 * and 250 ms elapsed, srcX 100 plus disX 200 gives x 200. Frame mode adds a fixed step each
	 * call and snaps to the destination once it is passed.
	 */
	public void animate() {
		if(!bAni) return;

		if(animation == null) {
			menuController.animationController.removeView(this);
			Log.e(TAG, "ani null");
			bAni = false;
			return;
		}

		// A startTime of −1 means the animation has not started; init starts its clock.
		if(animation.startTime == -1){
			animation.init();
		}

		long curTime = System.currentTimeMillis();
		float pastTime = curTime - animation.startTime;
		float progress = pastTime*1.0f/animation.duration;

		if(animation.disX != 0.0f) {
			if (animation.bTimeBase) {
				setPositionX(animation.srcX + animation.disX * progress);
	 		}else{
				animation.curX += animation.disFrameX;
				// The sign of the step decides which way passing the destination is detected; the
				// value then snaps to dstX.
				if (animation.disFrameX > 0 && animation.curX > animation.dstX) {
					setPositionX(animation.dstX);
				} else if (animation.disFrameX < 0 && animation.curX < animation.dstX) {
					setPositionX(animation.dstX);
				} else {
					setPositionX(animation.curX);
				}
			}
		}

		if(animation.disY != 0.0f) {
			if (animation.bTimeBase) {
				setPositionY(animation.srcY + animation.disY*progress);
			}else {
				animation.curY += animation.disFrameY;
				if (animation.disFrameY > 0 && animation.curY > animation.dstY) {
					setPositionY(animation.dstY);
				} else if (animation.disFrameY < 0 && animation.curY < animation.dstY) {
					setPositionY(animation.dstY);
				} else {
					setPositionY(animation.curY);
				}
			}
		}

		if(animation.disScale != 0.0f){
            if (animation.bTimeBase) setScale(animation.srcScale + animation.disScale*progress);
            else{
                animation.curScale += animation.disFrameScale;
                if(animation.disFrameScale > 0 && animation.curScale > animation.dstScale) {
                    setScale(animation.dstScale);
                }else if(animation.disFrameScale < 0 && animation.curScale < animation.dstScale) {
                    setScale(animation.dstScale);
                }else{
                    setScale(animation.curScale);
                }
            }
		}

		if(animation.disScaleX != 0.0f){
			if (animation.bTimeBase) setScaleX(animation.srcScaleX + animation.disScaleX*progress);
			else{
				animation.curScaleX += animation.disFrameScaleX;
				if(animation.disFrameScaleX > 0 && animation.curScaleX > animation.dstScaleX) {
                    setScaleX(animation.dstScaleX);
                }else if(animation.disFrameScaleX < 0 && animation.curScaleX < animation.dstScaleX) {
                    setScaleX(animation.dstScaleX);
                }else{
                    setScaleX(animation.curScaleX);
                }
            }
		}

		if(animation.disAlpha != 0.0f){
			if(animation.bTimeBase) setAlpha(animation.srcAlpha + animation.disAlpha*progress);
			else{
				animation.curAlpha += animation.disFrameAlpha;
				if (animation.disFrameAlpha > 0 && animation.curAlpha > animation.dstAlpha) {
					setAlpha(animation.dstAlpha);
				} else if (animation.disFrameAlpha < 0 && animation.curAlpha < animation.dstAlpha) {
					setAlpha(animation.dstAlpha);
				} else {
					setAlpha(animation.curAlpha);
				}
			}
		}

		if(animation.disScaleY != 0.0f){
			// Scale Y has no frame-based mode and always follows progress.
			setScaleY(animation.srcScaleY + animation.disScaleY*progress);
		}

		if(animation.degreeZ != 0.f){
			// Turns from 0 toward animation.degreeZ in proportion to progress.
			setDegreeZ(animation.degreeZ*progress);
		}

		if(animation.disDegreeY != 0.f){
			if(animation.bTimeBase) setDegreeY(animation.srcDegreeY + animation.disDegreeY*progress);
			else{
				animation.curDegreeY += animation.disFrameDegreeY;
				if (animation.disFrameDegreeY > 0 && animation.curDegreeY > animation.dstDegreeY) {
					setDegreeY(animation.dstDegreeY);
				} else if (animation.disFrameDegreeY < 0 && animation.curDegreeY < animation.dstDegreeY) {
					setDegreeY(animation.dstDegreeY);
				} else {
					setDegreeY(animation.curDegreeY);
				}
			}
		}

		if(animation.disDegreeZ != 0.f){
			if(animation.bTimeBase) setDegreeZ(animation.srcDegreeZ + animation.disDegreeZ*progress);
			else{
				animation.curDegreeZ += animation.disFrameDegreeZ;
				if (animation.disFrameDegreeZ > 0 && animation.curDegreeZ > animation.dstDegreeZ) {
					setDegreeZ(animation.dstDegreeZ);
				} else if (animation.disFrameDegreeZ < 0 && animation.curDegreeZ < animation.dstDegreeZ) {
					setDegreeZ(animation.dstDegreeZ);
				} else {
					setDegreeZ(animation.curDegreeZ);
				}
			}
		}

		// The repeat mode is handled only once the end time is reached.
		long dt = animation.endTime - curTime;

		if(dt <= 0) {
			checkAniMode();
		}
	}

	public void checkAniMode(){
        Menu curMenu = null;
        // End events are tied to the popup menu while one is showing.
        if(menuController.isPop()){
            curMenu = menuController.popMenu;
        }else{
            curMenu = this.curMenu;
        }
		switch (animation.repeatMode) {
			case 2: // 처음부터 다시
				animation.init();
				break;
			case 3: // 역방향 반복
				animation.reverse();
				break;
			case 1: // 남은 횟수만큼 역방향 반복
				if(animation.repeatCnt > 0){
					animation.reverse();
				}else{
					onAniEnd(curMenu);
					clearAnimation();
				}
				break;
			default:
                onAniEnd(curMenu);
                clearAnimation();
				break;
		}
	}

	public void onAniEnd(Menu curMenu){
		// Queues the end callback as an event instead of calling it now. The animation is kept in
		// a tag because clearAnimation, which runs right after, sets the field to null.
		Act act = new Act(curMenu){
			@Override
			public void run() {
				super.run();
				Animation animation = (Animation)getTag("animation");
				animation.end();
			}
		};
		act.putTag("animation", animation);
        menuController.addEvent(act);
	}

	public void setAniReturnPos(boolean aniReturnPos) {
		this.aniReturnPos = aniReturnPos;
	}

	public void clearAnimation() {
		if(animation != null){
			// Unregisters the view from menuController.animationController. With bRestoreOri it
			// returns to the original position and applies the destination value of each scale or
			// alpha that was animated. initTime resets the timing before the reference is dropped.
			menuController.animationController.removeView(this);

			if(animation.bRestoreOri){
				setPosition(animation.oriX, animation.oriY);

				if(animation.disScale != 0f) {
					setScale(animation.dstScale);
				}

				if(animation.disScaleY != 0f) {
					setScaleY(animation.dstScaleY);
				}

				if(animation.disScaleX != 0f) {
					setScaleX(animation.dstScaleX);
				}

				if(animation.disAlpha != 0f) {
					setAlpha(animation.dstAlpha);
				}
			}

			animation.initTime();

			animation = null;
		}
	}
	
	public void putTag(String id, Object tag){
		tagMap.put(id, tag);
	}
	
	public Object getTag(String id){
		return tagMap.get(id);
	}

	public Object removeTag(String id){
		return tagMap.remove(id);
	}
	
	/**
	 * Releases both texture handles through deleteDynamicHandle, sets each to −1 and clears the
	 * tags. The view and its buffers remain.
	 */
	public void destroy()
	{
		if(curHandle != -1)
		{
			textureManager.deleteDynamicHandle(curHandle);
			curHandle = -1;
		}

		if(imgHandle != -1){
			textureManager.deleteDynamicHandle(imgHandle);
			imgHandle = -1;
		}
		filename = null;

		tagMap.clear();
	}
}
