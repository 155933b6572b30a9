/*
 * Base class for one GL-drawn menu screen. The constructor allocates its collections once, and
 * init fills in shared references from the MainController, clears per-screen state, binds the
 * screen's textures, creates the button handler and the hidden back button, and may start
 * background music. Each frame, update runs views, effects, delayed acts, focus and the user view;
 * check then drops finished delayed acts; draw renders the draw list in order. Acts queued from
 * any thread through addEvent are run later by processEvent under the shared CS_ACT lock. destroy
 * releases textures and dynamic handles and clears touch and focus state, so init can prepare the
 * same instance again.
 */
package zennodex.atv.eldorado2.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.character.CharResourceManager;
import zennodex.atv.eldorado2.menu.button.ButtonHandler;
import zennodex.rgui.FileHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.DelayAct;
import zennodex.rgui.animation.AnimationController;
import zennodex.rgui.define.Define;
import zennodex.rgui.effect.EffectController;
import zennodex.rgui.gl.DynamicHandle;
import zennodex.rgui.gl.MainGLRenderer;
import zennodex.rgui.gl.ShaderManager;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Menu {

	public static String TAG = "Menu";

	//init
	public MenuController menuController;
	public Context context;
	public MainActivity activity;
	public TextureManager textureManager;
	public Resources resources;
	public ShaderManager shaderManager;
	public AnimationController animationController;
	public FileHandler fileHandler;
	public ServerController serverController;
	public MainController mainController;
	/**
	 * Alias of this, compared in init against the controller's popup and synopsis menus.
	 */
	public Menu thisMenu;
	public ActionBar actionBar;
	public CharResourceManager charResManager;
	public ButtonHandler btnHandler;
	public EffectController effectController;
	/**
	 * The single focused view; focusOn ends the previous focus before replacing it.
	 */
	public View focusView;
	public boolean bFocusVisible;
	/**
	 * Small view at the origin that is added to the draw list but not to touchList here;
	 * subclasses give it the back action in setOnBack.
	 */
	public View btnHiddenBack;
	public String dirName;
	/**
	 * One static lock shared by every Menu instance, guarding eventList between addEvent and
	 * processEvent.
	 */
	public static final Object CS_ACT = new Object();

	/**
	 * Hit-tests scan this list from the end, so views added later win over earlier ones at the
	 * same point.
	 */
	public ArrayList<View> touchList = new ArrayList<View>();
	public ArrayList<View> btnList = new ArrayList<View>();
	public boolean bMove=false;

	public ArrayList<DelayAct> delayActList;
	public ArrayList<DelayAct> finishList;
	/**
	 * Texture names passed to deleteMenu in destroy and deleted by destroyRemains.
	 */
	public ArrayList<String> remainImages;
	/**
	 * Once set, this stays true across destroy, so keep-image menus bind their directory only
	 * once.
	 */
	public boolean bLoadTexture;

	public UserView userView;

	public MenuParam preParam;
	public MenuParam nextParam;

	public HashMap<String, Integer> tempImgMap;

	/**
	 * Collections are created here once; init and destroy only clear them, so a Menu instance can
	 * be initialised again.
	 */
	public Menu(MainController mc){
		mainController = mc;
		eventList = new ArrayList<Act>();
		touchList = new ArrayList<View>();
		dynamicMap = new HashMap<String, DynamicHandle>();
		dynamicHandles = new ArrayList<DynamicHandle>();
		nextParam = new MenuParam();
		drawList = new ArrayList<View>();
		updateList = new ArrayList<View>();
		effectController = new EffectController(mainController);
		thisMenu = this;
		delayActList = new ArrayList<DelayAct>();
		finishList = new ArrayList<DelayAct>();
		remainImages = new ArrayList<String>();
		bLoadTexture = false;
	}

	/**
	 * Order matters: the references must be copied before loadTextures uses textureManager, and
	 * mainController must be set before createBackBtn builds a View.
	 */
	public void init(MenuParam param){
		preParam = param;
		menuController = mainController.menuController;
		context = mainController.context;
		activity = mainController.activity;
		textureManager = mainController.textureManager;
		resources = mainController.resources;
		shaderManager = mainController.shaderManager;
		animationController = mainController.animationController;
		fileHandler = mainController.fileHandler;
		serverController = mainController.serverController;
		// A re-entered menu starts with empty update, draw and dynamic lists; touchList and
		// btnList are cleared in destroy instead.
		dynamicMap.clear();
		dynamicHandles.clear();
		updateList.clear();
		drawList.clear();
		effectController.init(this);

		delayActList.clear();

		actionBar = menuController.actionBar;
		// Reads dirName, which subclasses set in their constructor.
		loadTextures();

		//버튼생성
		btnHandler = new ButtonHandler(mainController);
		btnHandler.setCurMenu(this);
		charResManager = new CharResourceManager(mainController);
		//팝업에서는 FPS 체크를 안하도록
		if(thisMenu != menuController.popMenu) {
			Define.setMenuFPS();
		}

		// Common music plays only when this menu is not the controller itself, the popup or the
		// synopsis menu.
		if(thisMenu != menuController && thisMenu != menuController.popMenu && thisMenu != menuController.synopsisMenu)
			mainController.bgmController.playBGM(Define.BGM_COMMON);

		menuController.messageHandler.clearMsg();
		
		bFocusVisible = true;

		isServerChecking();

		createBackBtn();
		
		
		createTempImgMap();

	}
	public void createTempImgMap(){
		tempImgMap = new HashMap<String, Integer>();
	}
	/**
	 * Returns a cached handle when the file is in tempImgMap; on a miss the image is loaded
	 * through the texture manager and the handle is not stored, so every later miss loads the
	 * image again.
	 */
	public int getTempImgHandle(String file){
		if(tempImgMap == null)
			createTempImgMap();

		if(tempImgMap.containsKey(file))
			return tempImgMap.get(file);
		else
			return textureManager.loadImage(file);
	}
	/**
	 * setOnBack runs after the view exists, so a subclass override can attach its act to
	 * btnHiddenBack.
	 */
	public void createBackBtn(){
		btnHiddenBack = new View(0, 0, 10, 10, mainController);
		addDraw(btnHiddenBack);
		setOnBack();
	}
	/**
	 * Picks a localized variant only if it is already registered, e.g. "title.png" under Korean
	 * becomes "title_kor.png" when handleMap has that key, otherwise "title.png" is returned
	 * unchanged.
	 */
	public String getCountryImg(String _img){

		String img = _img;
		if(Define.isKR()){
			img = _img.replace(".png", "_kor.png");
		}else if(Define.isES()){
			img = _img.replace(".png", "_spa.png");
		}else if(Define.isRU()){
			img = _img.replace(".png", "_rus.png");
		}

		if(TextureManager.handleMap.containsKey(img)){
			return img;	
		}

		return _img;
	}
	public void setRemainImages(){

	}
	public void startPrev(){
		menuController.startMenu(thisMenu, menuController.mainMenu, null);
	}
	public void createUserView(){
		userView = new UserView(39, 23, 173, 74, mainController);
		addDraw(userView);
	}
	public void animateCloud(long delay, long duration){
		if(userView != null)
			userView.animateCloud(delay, duration);
	}
	public void animateBP(long delay, long duration){
		if(userView != null)
			userView.animateBp(delay, duration);
	}
	public void animateGold(long delay, long duration){
		if(userView != null)
			userView.animateGold(delay, duration);
	}
	public void animateRuby(long delay, long duration){
		if(userView != null)
			userView.animateRuby(delay, duration);
	}

	/**
	 * Hook called from createBackBtn; the base version attaches nothing and returns false.
	 */
	public boolean setOnBack(){
		return false;
	}

	/**
	 * Shrinks the size one step at a time until the text's pixel width at fontSize*scaleY is below
	 * maxWidth, stopping at 2. If no shrinking was needed, inFontSize is returned; otherwise the
	 * result is one below the first size that fits, e.g. 30 fitting at 27 gives 26, and text that
	 * never fits gives 1.
	 */
	public int getOpFontSize(int inFontSize, String text, float maxWidth){

		if(text == null)
			return inFontSize;

		int fontSize;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setTypeface(menuController.font);

		Rect bounds = new Rect();

		for(fontSize=inFontSize;fontSize>2;fontSize--){
			paint.setTextSize(fontSize * Define.scaleY);
			paint.getTextBounds(text, 0, text.length(), bounds);
			if(maxWidth > bounds.width()){
				break;
			}
		}

		return inFontSize != fontSize ? fontSize - 1 : fontSize;
	}

	public TextView fpsView;
	/**
	 * The FPS view is not added to drawList; only drawFPS renders it.
	 */
	public void createFPS(){
		fpsView = new TextView(0, 0, 50, 30, mainController);
		fpsView.setTextColor(0, 255, 0);
		fpsView.setText("0/0", 30);
	}

	public long timeGapPre = 0;
	public long framePre = 0, frameCur = 0;
	public int frameCnt;
	/**
	 * Counts calls and, once at least 1000 ms have passed since framePre, shows the count and
	 * restarts. Because framePre starts at 0, the first call shows "1" at once.
	 */
	public void updateFPS(){
		if(fpsView == null)
			return;

		long curTime = System.currentTimeMillis();

		long timeDif = curTime - framePre;
		frameCnt ++;

		if(timeDif >= 1000){
			fpsView.setText(""+frameCnt, 30);
			frameCnt = 0;
			framePre = curTime;
		}
	}
	/**
	 * The first call only records the time; each later call logs the milliseconds since the
	 * previous one. destroy resets it to the first-call state.
	 */
	public void showTimeGap(String tag){
		if(timeGapPre == 0){
			timeGapPre = System.currentTimeMillis();
		}else{
			long curTime = System.currentTimeMillis();
			long timeGap = curTime - timeGapPre;
			Log.e(TAG, tag + ": time gap : " + timeGap);
			timeGapPre = curTime;
		}
	}
	public void addRemainImg(String remainImg){
		remainImages.add(remainImg);
	}
	public void isServerChecking(){	
	}
	public void onHidePop(){
		
	}
	public void onShowPop(){
		
	}
	public void onKeyboard(float height, boolean bVis){}
	public void onMove(float x, float y){}
	public void onPause(){}
	public void onResume() {}

	/**
	 * A null view is ignored and leaves the current focus in place.
	 */
	public void focusOn(View view){
		if(view == null)
			return;

		focusOff();

		focusView = view;
		focusView.startFocus();
		focusView.focusOn();
	}
	public void focusOff(){
		if(focusView != null){
			focusView.endFocus();
			focusView.focusOff();
		}
		focusView = null;
	}
	/**
	 * The base draw does not call this; subclasses such as MenuTemplet call it after drawing their
	 * views.
	 */
	public void drawFocus(){
		if(focusView != null && bFocusVisible){
			focusView.drawFocus();
			focusView.drawUpperFocus();
		}
	}
	
	public void setFocusVisible(boolean bVis){		
		bFocusVisible = bVis;
	}
	
	public void setTitle(int resId){
		if(actionBar != null)
			actionBar.setTitle(resId);
	}

	/**
	 * Converts 0-255 components to the 0-1 range in static renderer fields, so the background
	 * colour changes for every screen, e.g. 255 becomes 1.0.
	 */
	public void setBaseColor(float r, float g, float b){
		MainGLRenderer.bgR = r/255.0f;
		MainGLRenderer.bgG = g/255.0f;
		MainGLRenderer.bgB = b/255.0f;
	}

	public void addDrawAndUpdate(View view){
		addDraw(view);
		addUpdate(view);
	}
	public void addUpdate(View view){
		updateList.add(view);
	}
	public void removeUpdate(View view){
		updateList.remove(view);
	}

	public void addDraw(View view){
		drawList.add(view);
	}
	public void removeDraw(View view){
		drawList.remove(view);
	}

	/**
	 * Duplicates are skipped; every listed handle is deleted in destroy.
	 */
	public void addDynamicHandle(DynamicHandle dynamicHandle){
		if(!dynamicHandles.contains(dynamicHandle))
			dynamicHandles.add(dynamicHandle);
	}

	public ArrayList<View> drawList;
	public ArrayList<View> updateList;
	/**
	 * With isKeepMenuImg true the directory is bound only on the first call; otherwise it is
	 * rebound each time.
	 */
	public void loadTextures(){
		if(Define.isKeepMenuImg(this) == true){
			if(bLoadTexture == false){
				bLoadTexture = true;
				textureManager.bindMenu(dirName);
			}
		}else{
			bLoadTexture = true;
			textureManager.bindMenu(dirName);
		}
	}

	public HashMap<String, DynamicHandle> dynamicMap;
	public ArrayList<DynamicHandle> dynamicHandles;

	public boolean isRemained = false;
	/**
	 * Views update in the order they were added, before effects, delayed acts, focus and the user
	 * view.
	 */
	public void update(){
		for(int i=0;i<updateList.size();i++)
			updateList.get(i).update();

		effectController.update();
		updateDelayAct();
		updateFocus();
		updateUserView();
	}
	public void updateUserView(){
		if(userView != null)
			userView.update();
	}
	public void updateFocus(){		
		if(focusView != null){
			focusView.updateFocus();
		}
	}
	/**
	 * Finished acts stay in the list here; checkDelayAct removes them, so the list is not changed
	 * during this loop.
	 */
	public void updateDelayAct(){
		for(int i=0;i<delayActList.size();i++){
			DelayAct delayAct = delayActList.get(i);
			delayAct.update();
		}
	}
	public void setDelayAct(DelayAct act){
		delayActList.add(act);
	}
	/**
	 * Views draw in list order, so later entries are drawn after earlier ones.
	 */
	public void draw(float[] m){
		for(int i=0;i<drawList.size();i++)
			drawList.get(i).draw(m);
	}
	public void drawFPS(float[] m){
		if(fpsView != null)
			fpsView.draw(m);
	}
	public void check(){
		effectController.check();
		checkDelayAct();
	}
	/**
	 * Finished acts are gathered first and removed in one pass, then finishList is emptied for
	 * reuse.
	 */
	public void checkDelayAct(){
		for(int i=0;i<delayActList.size();i++){
			DelayAct delayAct = delayActList.get(i);
			if(delayAct.finish)
				finishList.add(delayAct);
		}
		delayActList.removeAll(finishList);
		finishList.clear();
	}
	/**
	 * Each remaining image name is turned into its handle through the static handleMap, and all
	 * handles are deleted in a single call.
	 */
	public void destroyRemains(){
		if(textureManager == null)
			return;
		ArrayList<Integer> handles = new ArrayList<Integer>();
		for(int i=0;i<remainImages.size();i++){
			String url = remainImages.get(i);
			handles.add(TextureManager.handleMap.get(url).intValue());
		}
		textureManager.deleteHandles(handles);
	}
	/**
	 * Keep-image menus keep their directory textures; others delete them while sparing
	 * remainImages. updateList and drawList are left for init to clear.
	 */
	public void destroy(){
		touchList.clear();
		btnList.clear();

		if(textureManager != null){
			if(Define.isKeepMenuImg(this) == false)		textureManager.deleteMenu(dirName, remainImages);
			textureManager.deleteDynamicHandles(dynamicHandles);
		}

		remainImages.clear();

		dynamicHandles.clear();
		dynamicMap.clear();
		
		if(effectController != null)
			effectController.destroy();

		focusOff();
		
		timeGapPre = 0;
	}

	// event process
	public ArrayList<Act> eventList;
	/**
	 * Null acts are ignored; the lock lets other threads queue work safely.
	 */
	public void addEvent(Act act){
		if(act != null){
			synchronized (CS_ACT) {
				eventList.add(act);
			}
		}
	}
	/**
	 * Copies the queue under the lock and runs the acts without it, so an act can queue more work.
	 * Acts added during the run stay for the next call, unless they equal one in the copy, because
	 * removeAll drops every equal element. Returns true if at least one act ran.
	 */
	public boolean processEvent(){

		if(eventList == null)
			return false;

		ArrayList<Act> list;
		synchronized (CS_ACT) {
			list = new ArrayList<Act>(eventList);
		}
		int size = list.size();
		boolean bProcess = false;

		for(int i=0;i<size;i++) {
			Act act = list.get(i);
			
			if(act == null){
				Log.e(TAG, "act is null???");
				continue;
			}
			
			act.run();
			bProcess = true;
		}

		synchronized (CS_ACT) {
			eventList.removeAll(list);
		}

		return bProcess;
	}

	public boolean isPop(){		
		if(menuController.curPop != null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * The base version only logs the key.
	 */
	public void onKeyDown(int keyCode, KeyEvent event){
		Log.i("keyCode", ""+keyCode);
		int action = event.getAction();
	}

	/**
	 * The view hit on down becomes downView and receives every move and up of the gesture. Move
	 * deltas are previous minus current, so a drag from x=100 to x=110 gives moveX -10. On up,
	 * activeTouch is given both the down and up points, so a view activates only when both fall
	 * inside it.
	 */
	public View onTouch(TouchEvent event){
		int action = event.action;
		View view = null;

		switch (action) {
		case 0: // down
			downX = event.x;	downY = event.y;
			downView = activeTouchDown(downX, downY);

			if(downView != null){
				downView.onTouchDown(downX, downY);
				view = downView;
			}

			preX = downX;
			preY = downY;

			break;
		case 2: // move
			curX = event.x;	curY = event.y;
			moveX = preX - curX;
			moveY = preY - curY;
			preX = curX;
			preY = curY;

			if(downView != null){
				downView.onTouchMove(curX, curY, moveX, moveY, thisMenu);
				view = downView;
			}
			break;
		case 1: // up
			upX = event.x;	upY = event.y;

			if(downView != null){
				downView.onTouchUp();
				downView = null;
			}

			view = activeTouch(downX, downY, upX, upY);

			totalMoveX=0;
			totalMoveY=0;

			break;
		}
		return view;
	}

	/**
	 * Only changes selectable; enable and visibility are not touched.
	 */
	public void enableAllBtn(boolean bEnable){
		for(int i=0;i<touchList.size();i++){
			View view = touchList.get(i);
			view.selectable = bEnable;
		}
	}

	public float downX, downY;
	public float upX, upY;	
	public float moveLimit = 10;
	public View downView;
	public float preX;
	public float preY;

	public float curX;
	public float curY;
	public float moveX;
	public float moveY;
	public float totalMoveX;
	public float totalMoveY;

	/**
	 * Scans from the topmost view down and skips any that are disabled, invisible or not
	 * selectable. The first remaining view that contains both points is activated and returned; a
	 * release outside the pressed view can still activate a lower view that contains both points.
	 */
	public View activeTouch(float x, float y, float x2, float y2){
		View view = null;

		for(int i=touchList.size()-1; i>=0; i--){
			view = touchList.get(i);

			if(view.enable == false || view.isVisible() == false)
				continue;

			//버튼 선택여부 확인
			if(!view.selectable) 
				continue;

			if(view.isTouched(x, y)){
				if(view.isTouched(x2, y2)){
					Log.i("activate", "view:" + view);
					view.activate();	return view;
				}
			}
		}
		return null;
	}
	/**
	 * Finds the topmost visible, selectable view under the point without activating it; unlike
	 * activeTouch it reads the visible field and ignores enable. Returns null when nothing is hit.
	 */
	public View activeTouchDown(float x, float y){
		View view = null;
		for(int i=touchList.size()-1;i>=0;i--){
			view = touchList.get(i); 
			if(view.visible && view.selectable && view.isTouched(x, y)){
				Log.i(TAG, "touchDown " + view);
				break;
			}
			view = null;
		}
		return view;
	}

	public void addTouch(View view){
		if(!touchList.contains(view))
			touchList.add(view);
	}
	/**
	 * The view's own child touch views are removed along with it.
	 */
	public void removeTouch(View view){
		ArrayList<View> list = view.getTouchList();
		touchList.removeAll(list);
		touchList.remove(view);
	}
}
