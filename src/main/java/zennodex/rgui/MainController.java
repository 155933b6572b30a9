/*
 * Builds and owns the game's subsystems, and drives startup, per-frame rendering, input, lifecycle
 * events and shutdown for one MainActivity. The constructor creates the managers and controllers,
 * most of them given this controller so they can reach each other through its public fields.
 * init() then initializes them in order, stopping at a dialog on network error, server maintenance
 * or a rooted device, and startGame(UserInfo) later loads the per-user server data. Render and
 * touch calls are forwarded to MenuController, while key, resume and pause work is queued to it as
 * Act events. finish() tears the components down and closes the activity.
 */
package zennodex.rgui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import zennodex.atv.eldorado2.FirebaseHandler;
import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.AccountHandler;
import zennodex.atv.eldorado2.account.LoginNode;
import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.billing.BillingManager;
import zennodex.atv.eldorado2.menu.AutoPlayTimer;
import zennodex.atv.eldorado2.menu.DuplicationChecker;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuController;
import zennodex.atv.eldorado2.menu.button.KeyMap;
import zennodex.atv.eldorado2.menu.item.ItemController;
import zennodex.atv.eldorado2.menu.payment.MyIabHelper;
import zennodex.atv.eldorado2.menu.payment.PaymentController;
import zennodex.atv.eldorado2.menu.quest.QuestHandler;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.MyRunnable;
import zennodex.rgui.animation.AnimationController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.exception.ServerChecking;
import zennodex.rgui.gl.DynamicHandle;
import zennodex.rgui.gl.MainGLSurfaceView;
import zennodex.rgui.gl.ShaderManager;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.server.ServerTimer;
import zennodex.rgui.sound.BgmController;
import zennodex.rgui.sound.SoundController;
import zennodex.rgui.utility.DateHandler;
import zennodex.rgui.utility.RootingChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MainController
{
    public static String			TAG = "MainController";
    public Context					context;
    public Resources					resources;
    public MainActivity					activity;
    public Handler 						handler;
    public ServerTimer					serverTimer;
    public FileHandler					fileHandler;
    public DateHandler					dateHandler;

    public ServerController 			serverController;

    public MenuController 				menuController;
    public AnimationController 			animationController;
    public BgmController 				bgmController;
    public SoundController 				soundController;
    public QuestHandler questHandler;
    public AccountHandler accountHandler;
    public LoginNode loginNode;
    public DuplicationChecker duplicationChecker;
    public NetworkChangeReceiver networkChangeReceiver;

    /**
     * True while a network-error dialog is up; showNetworkError returns early while it is set, so
     * only one such dialog appears at a time, and that dialog's OK handler clears it.
     */
    public boolean						bNetworkPop = false;

    /**
     * Static, so it is shared by every instance; the constructor resets it to false, and init()
     * sets it true on success and also after a NetworkError during server init, but not on
     * maintenance or root exit.
     */
    public static boolean               bCompleteInit;

    public TextureManager 				textureManager;

    public ShaderManager 				shaderManager;

    /**
     * Subscription state written by setSubPurchase and read by getSubComplete.
     */
    private boolean 					bSubComplete;
    /**
     * Set by setTowerEasterEgg; true only for the exact string "1".
     */
    private boolean                     bTowerEasterEgg;

    /**
     * While true, onTouch drops every touch event; showProgressDialog(true) sets it and
     * hideProgressDialog clears it.
     */
    public boolean                      bNotTouch = false;

    /**
     * Holds the tower awakening level plus Define.encryptVal, never the plain level;
     * getTowerAwakeningLevel subtracts the offset and compares the result with awakeningLevelFake.
     */
    private int 						awakeningLevel;
    /**
     * Plain copy of the same level, kept alongside awakeningLevel for the consistency check.
     */
    public int                          awakeningLevelFake;

    RelativeLayout layoutKey;

    public static KeyMap keyMap;

    public PaymentController paymentController;

    public ItemController itemController;

    public BillingManager billingManager;

    public MyIabHelper iabHelper;
    public FirebaseHandler firebaseHandler;

    Button select02;
    /**
     * Package names of launcher activities, rebuilt by makeAppsNames; appNameStr holds the same
     * names, each followed by a comma.
     */
    public ArrayList<String> appNames;

    public StringBuilder appNameStr;
    public AutoPlayTimer autoPlayTimer;
    public RootingChecker rootingChecker;
    /**
     * Only creates components and initializes none of them, so the fields are non-null but not
     * ready until init() has run. context is the application context, while activity is used for
     * views, dialogs and package queries.
     */
    public MainController(MainActivity activity)
    {
        this.activity = activity;
        this.context = this.activity.getApplicationContext();
        handler = this.activity.handler;
        resources = activity.getResources();

        bNetworkPop = false;

        textureManager = new TextureManager(this);

        shaderManager = new ShaderManager(this);

        rootingChecker = new RootingChecker(this);

        serverTimer = new ServerTimer(this);
        fileHandler = new FileHandler(activity);
        dateHandler = new DateHandler();

        serverController = new ServerController(this);
        menuController = new MenuController(this);

        animationController = new AnimationController();

        bgmController = new BgmController(this);
        soundController = new SoundController(this);
        paymentController = new PaymentController(this);
        questHandler = new QuestHandler(this);
        accountHandler = new AccountHandler(this);
        iabHelper = new MyIabHelper(this);
        firebaseHandler = new FirebaseHandler(this);
        loginNode = new LoginNode(this);
        itemController = new ItemController(this);
        duplicationChecker = new DuplicationChecker(this);
        networkChangeReceiver = new NetworkChangeReceiver();
        autoPlayTimer = new AutoPlayTimer(this);
        billingManager = new BillingManager(this);
        // The static flag starts false for this instance, and init() sets it again.
        bCompleteInit = false;
    }

    public void onKeyboard(float height, boolean show)
    {
        if (menuController != null)
        {
            menuController.onKeyboard(height, show);
        }
    }

    public void setLocale()
    {
        // Copies the current configuration's locale into the shared Define.locale.
        Define.locale = context.getResources().getConfiguration().locale;

    }

    /**
     * Startup sequence, skipped entirely unless MainActivity.bDelayStart is set. Version and
     * locale come first, then server init; the root check runs only after server init succeeds.
     * The GL managers, animation, sound, items, payments, menus, Firebase and the network receiver
     * follow, and the account login check runs last.
     */
    public void init()
    {
        Log.e(TAG, "init");
        if (!MainActivity.bDelayStart) {
            return;
        }
        // Both server error paths below stop this loading display before showing their dialog.
        showProgressDialog();

        setVersion();

        setLocale();

        createKeys();

        try
        {
            serverController.init();
        } catch (NetworkError e) {
            // On a network failure, menuController is made the current menu and its own
            // menuController, and init is marked complete before the error dialog appears; that
            // dialog's OK button queues finish().
            menuController.setCurMenu(menuController);
            menuController.menuController = menuController;
            bCompleteInit = true;

            hideProgressDialog();
            showNetworkError(true, e.getMessage());
            return;
        }catch (ServerChecking e) {
            hideProgressDialog();
            showServerChecking(e);
            return;
        }

        // On a rooted device a dialog ending the game is shown, and the rest of initialization is
        // skipped.
        if (!checkRooted()) {
            return;
        }

        Log.e(TAG, "shaderManager");
        shaderManager.init();

        Log.e(TAG, "textureManager");
        textureManager.init();

        Log.e(TAG, "animationController");
        animationController.init();

        Log.e(TAG, "soundController");
        bgmController.init();
        soundController.init();
        itemController.init();
        paymentController.init();

        Log.e(TAG, "menuController");
        menuController.init(null);
        makeAppsNames();
        firebaseHandler.init();
        networkChangeReceiver.init(this);
        // Passes the Define.bCheckMacro flag through to the GL surface view.
        activity.glSurfaceView.setCheckMacro(Define.bCheckMacro);

        accountHandler.init();
        accountHandler.checkLogin();

        bCompleteInit = true;
        Define.isTV();
        hideProgressDialog();
    }

    /**
     * When Define.enableComparePreSub is on and bPreSub is true, the subscription counts only if
     * billingManager.preSubUser also holds; for example, true with preSubUser false stores false.
     * In every other case the argument is stored unchanged.
     */
    public void setSubPurchase(boolean bSubComplete, boolean bPreSub)
    {
        Log.e(TAG, "setSubPurchase" + bSubComplete);
        if (Define.enableComparePreSub) {
            if (bPreSub) {
                this.bSubComplete = bSubComplete && billingManager.preSubUser;
            }
            else {
                this.bSubComplete = bSubComplete;
            }
        } else {
            this.bSubComplete = bSubComplete;
        }
    }

    public boolean getSubComplete()
    {
        Log.e(TAG, "getSubComplete" + bSubComplete);
        return this.bSubComplete;
    }

    /**
     * Returns true when root checks are off or nothing is detected. isDeviceRooted2 runs only if
     * isDeviceRooted is false, and isDeviceRooted3 runs only if both are false and
     * Define.enableCheckRoot2 is set. On a detection, a non-cancelable dialog is shown whose OK
     * calls finish with bLocal true, so the reason is sent through updateUserDataEtc before the
     * game closes.
     */
    public boolean checkRooted() {
        if (!Define.checkRootAll) {
            return true;
        }
        boolean bReturn = true;
        if (rootingChecker.isDeviceRooted() || rootingChecker.isDeviceRooted2()) {
            bReturn = false;
            showDialog(R.string.str_root_title, R.string.str_root_body, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish("루팅 감지 종료", true);
                }
            });
        } else if (Define.enableCheckRoot2 && rootingChecker.isDeviceRooted3()) {
            bReturn = false;
            showDialog(R.string.str_root_title, R.string.str_root_body, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish("루팅 감지3 종료", true);
                }
            });
        }
        return bReturn;
    }
    /**
     * Queries every activity that matches ACTION_MAIN with CATEGORY_LAUNCHER and adds one entry
     * per activity, so a package with several launcher activities appears several times. For
     * packages a and b, appNameStr becomes "a,b," with a trailing comma.
     */
    public void makeAppsNames() {
        appNames = new ArrayList<>();
        appNameStr = new StringBuilder();
        final PackageManager pm = activity.getPackageManager();
        final Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);

        final List pkgAppsList = pm.queryIntentActivities( main, 0);
        for (Object pkgAppsObj : pkgAppsList.toArray()) {
            final ResolveInfo resolveInfo = (ResolveInfo) pkgAppsObj;
            final ActivityInfo appInfo = resolveInfo.activityInfo;
            final String packageName = appInfo.packageName;
            appNames.add(packageName);
            appNameStr.append(packageName).append(",");

        }
    }

    /**
     * Stops at the first installed package and returns true; an empty array returns false.
     */
    public boolean isPackageExisted(String[] pkgNames) {
        boolean isExisted = false;
        for (int i=0;  i<pkgNames.length; i++) {
            if (isPackageExisted(pkgNames[i])) {
                isExisted = true;
                break;
            }
        }
        return isExisted;
    }
    /**
     * A package counts as installed when PackageManager returns its info; NameNotFoundException
     * means it is absent.
     */
    public boolean isPackageExisted(String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
        return true;
    }

    /**
     * Only loads the key map into Define. A JSONException is printed and ignored here, whereas
     * startGame(UserInfo) turns it into a NetworkError.
     */
    public void startGame()
    {
        Log.e(TAG, "startGame");
        Log.e(TAG, "checkID end");

        try {
            Define.setKeyMap();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The finish choice travels as the "isFinish" tag on the listener. On OK, true queues an Act
     * that calls finish() through the menu event queue instead of running it inside the dialog
     * callback. The body is the localized error text, a newline, then res.
     */
    public void showNetworkError(boolean bFinish, String res)
    {
        Log.e(TAG, "network init bNetworkPop " + bNetworkPop);
        if (bNetworkPop) {
            return;
        }
        bNetworkPop = true;
        zennodex.rgui.listener.MyDialogListener myAct = new zennodex.rgui.listener.MyDialogListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean bfinish = (boolean) getTag("isFinish");
                if (bfinish) {
                    Act act = new Act() {
                        @Override
                        public void run() {
                            super.run();
                            finish();
                        }
                    };
                    addEvent(act);
                }
                bNetworkPop = false;
            }
        };
        myAct.putTag("isFinish", bFinish);
        String err = resources.getString(R.string.str_network_error_body) + "\n" + res;
        showDialog(resources.getString(R.string.str_network_error_title), err ,myAct);
    }

    /**
     * Loads the per-user data in a fixed order and throws NetworkError if the key map or dungeon
     * load fails, or if the bonus point or cloud piece response fails. Both responses are fetched
     * first, but they are checked only after the key map has loaded.
     */
    public void startGame(UserInfo userInfo)
            throws NetworkError

    {
        String bp = serverController.requestBonusPoint();
        String cloud = serverController.requestCloudPiece();

        menuController.getNotice();
        menuController.getBanner();
        try {
            Define.setKeyMap();
            Define.dungeonDefineList = serverController.getDungeonDefine();
        } catch (JSONException e) {
            throw new NetworkError("setKeyMap");
        }

        // A bp that is empty or contains "error" aborts the load; for example, "1500" sets
        // data01's bp to 1500. Any other non-numeric text makes Long.parseLong throw
        // NumberFormatException, which is not caught here.
        if (bp.isEmpty() || bp.contains("error")) {
            throw new NetworkError("requestBonusPoint");
        }
        userInfo.data01.setBp(Long.parseLong(bp));

        // This check matches "[Error]" rather than "error", so its rule differs from the bonus
        // point check above.
        if (cloud.isEmpty() || cloud.contains("[Error]")) {
            throw new NetworkError("requestCloudPiece");
        }
        userInfo.data01.setCloud(Long.parseLong(cloud));

        // Element 1 of the server-time response is the date passed to startSynopsis.
        String date = serverController.requestServerTime()[1];

        menuController.createCharLoading();

        billingManager.init();
        iabHelper.init();
        duplicationChecker.startCheck();
        Define.setGrowthPackage(serverController.getPackagePayment(false, Define.growthPackDesign), userInfo.data01.getLevel());
        Define.setStoryPackage(serverController.getPackagePayment(false, 3));

        serverController.updateTowerDetailData("GET", "EASTER_EGG");
        serverController.updateTowerDetailData("GET", "AWAKENING");

        // The date travels as a tag on the Act. A NetworkError from startSynopsis becomes a
        // closing dialog and is not thrown to the caller.
        Act act = new Act() {
            @Override
            public void run() {
                super.run();
                String date = (String)getTag("date");
                try {
                    menuController.startSynopsis(date);
                } catch (NetworkError e) {
                    showNetworkError(true, e.getMessage());
                }
            }
        };
        act.putTag("date", date);
        // Run directly on the calling thread, not queued, so the synopsis starts before hideLogo.
        act.run();
        hideLogo();


    }

    /**
     * The message is split on '|'; part 1 becomes the title, part 2 the body, and part 0 is not
     * shown. For example, "X|Title|Body" shows Title and Body. OK closes the game.
     */
    public void showServerChecking(ServerChecking e) {
        String msg = e.getMessage();
        final String[] arrayMsg = msg.split("\\|");
        showDialog(arrayMsg[1], arrayMsg[2], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    public void setDepth(boolean bDepth)
    {
        activity.glSurfaceView.mRenderer.setDepth(bDepth);
    }

    public void setVersion()
    {
        PackageInfo i = null;
        try {
            i = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Define", e.getMessage());
        }
        Define.versionName = i.versionName;
        Define.versionCode = i.versionCode + "";
    }

    /**
     * Posted through the activity's handler instead of changing the view directly, so the
     * visibility change runs on that handler's thread.
     */
    public void hideLogo() {
        Log.e(TAG, "hideLogo");
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.container_logo).setVisibility(View.GONE);
            }
        });
    }

    public void showLogo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.container_logo).setVisibility(View.VISIBLE);
            }
        });
    }

	/**
	 * Per-frame step called with the projection matrix, in this order: update, draw, check,
	 * processEvent, then the auto-play timer tick.
	 */
	public void render(float []proj)
	{
			menuController.update();

			menuController.draw(proj);
			menuController.check();

			menuController.processEvent();

            autoPlayTimer.update();

	}

    public void addEvent(Act act)
    {
        menuController.addEvent(act);
    }

    /**
     * Touches are dropped while a blocking progress display is up or when Define.bTouchEnable is
     * off.
     */
    public void onTouch(TouchEvent event)
    {
        if (bNotTouch) {
            return;
        }

        if (Define.bTouchEnable)
        {
            menuController.onTouch(event);
        }
    }

    /**
     * Static flag on MainGLSurfaceView, so it is shared by every surface view.
     */
    public void setMultiTouch(boolean bMultiTouch)
    {
        MainGLSurfaceView.bMultiTouch = bMultiTouch;
    }

    public void hideKey()
    {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                layoutKey.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Returns true on every path, so the caller always sees the key as consumed. Under the
     * MenuController.CS_MENU lock, keys are dropped while the loading display is active. Otherwise
     * keyCode and event are packed as tags into an Act bound to the current menu and queued, so
     * the menu handles them in its own event pass instead of on the input call.
     */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {

        if (menuController != null)
        {
            synchronized (MenuController.CS_MENU) {
                if (isLoading()) {
                    return true;
                }

                Act act = new Act(menuController.curMenu) {
                    @Override
                    public void run() {
                        super.run();
                        int kCode = (int)getTag("keyCode");
                        android.view.KeyEvent key = (android.view.KeyEvent)getTag("event");
                        menuController.onKeyDown(kCode, key);
                    }
                };
                act.putTag("keyCode", keyCode);
                act.putTag("event", event);
                menuController.addEvent(act);

            }
        }
        return true;
    }

    /**
     * False when there is no loading object at all.
     */
    public boolean isLoading() {
        if (activity.glSurfaceView.mRenderer.curLoading == null) {
            return false;
        }
        if (activity.glSurfaceView.mRenderer.curLoading.isLoading()) {
            return true;
        }
        return false;
    }

    public void createKeys()
    {

    }

    public boolean isPassPlatform()
    {
        return true;
    }

    public void showProgressDialog()
    {
        showProgressDialog(false);

    }

    /**
     * Does nothing if any link from the activity to the renderer's loading object is missing.
     * Otherwise it starts the loading display and, when bNotTouch is true, blocks touches until
     * hideProgressDialog runs.
     */
    public void showProgressDialog(boolean bNotTouch) {
        if (activity == null ||
                activity.glSurfaceView == null ||
                activity.glSurfaceView.mRenderer == null ||
                activity.glSurfaceView.mRenderer.curLoading == null) {
            return;
        }
        activity.glSurfaceView.mRenderer.curLoading.start();
        this.bNotTouch = bNotTouch;

    }

    /**
     * When the loading object exists, touch is re-enabled whatever bNotTouch was.
     */
    public void hideProgressDialog() {

        if (activity == null ||
                activity.glSurfaceView == null ||
                activity.glSurfaceView.mRenderer == null ||
                activity.glSurfaceView.mRenderer.curLoading == null) {
            return;
        }
        activity.glSurfaceView.mRenderer.curLoading.stop();
        bNotTouch = false;
    }

	/**
	 * Skipped if the activity is missing or finishing. The arguments are carried as tags on a
	 * MyRunnable and the dialog is built inside it on the handler, not on the caller's thread. The
	 * dialog has a single OK button and cannot be dismissed without pressing it.
	 */
	public void showDialog(final String title, final String msg,
			final OnClickListener okAct)
	{
		Log.e(TAG , "showDialog " + title + " " + msg);
		if (activity == null || activity.isFinishing()) {
			Log.e(TAG, "activity " + activity);
			return;
		}
        MyRunnable runnable = new MyRunnable() {
            @Override
            public void run() {
                super.run();
				Log.e(TAG, "runnable ");
                String title = (String)(getTag("title"));
                String msg = (String)(getTag("msg"));
                OnClickListener okAct = (OnClickListener)(getTag("okAct"));
                AlertDialog.Builder builder = new AlertDialog.Builder(
                            new ContextThemeWrapper(activity, R.style.myDialog));
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setPositiveButton(R.string.str_pop_ok, okAct);
                builder.setCancelable(false);
                builder.show();
            }
        };
        runnable.putTag("title", title);
        runnable.putTag("msg", msg);
        runnable.putTag("okAct", okAct);
        handler.post(runnable);
	}

    public void showDialog(final int title, final int msg,
                           final OnClickListener okAct)
    {
        showDialog(resources.getString(title), resources.getString(msg), okAct);
    }
	/**
	 * Two-button form. Unlike the single-button form it is built and shown right away instead of
	 * being posted, so the caller must already be on the UI thread; it is also non-cancelable.
	 */
	public void showDialog(final String title, final String msg,
			final OnClickListener okAct,
			final OnClickListener cancelAct) 
	{
		if (activity == null || activity.isFinishing()) {
			return;
		}

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(activity, R.style.myDialog));

        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.str_pop_ok, okAct);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.str_pop_cancel, cancelAct);

        builder.show();
	}

    /**
     * Resource-id two-button form. It does not call setCancelable(false), so AlertDialog's default
     * leaves it cancelable, and it is shown directly on the calling thread.
     */
    public void showDialog(final int title, final int msg,
                           final OnClickListener okAct,
                           final OnClickListener cancelAct)
    {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(activity, R.style.myDialog));

        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.str_pop_ok, okAct);
        builder.setNegativeButton(R.string.str_pop_cancel, cancelAct);

        builder.show();
    }
    /**
     * Queued as an Act bound to the current menu. It resumes the BGM and the menu and, once
     * ServerController.userInfo is set, sends a "resume" user update; a NetworkError is only
     * printed.
     */
    public void onResume() {
        Log.d(TAG, "onResume");

        Act act = new Act(menuController.curMenu) {
            @Override
            public void run() {
                super.run();
                bgmController.playBGM();
                try {

                    if (menuController != null) {
                        menuController.onResume();
                    }
                    if (serverController != null && ServerController.userInfo != null) {
                        serverController.updateUserData("resume");
                    }
                } catch (NetworkError networkError) {
                    networkError.printStackTrace();
                }
            }
        };
        menuController.addEvent(act);
    }

    /**
     * Queued like onResume, with stopBGM and a "pause" update through updateUserDataEtc. After
     * that, if menuController.checkPauseExitExceptionMenu() is true the process is killed at once.
     * Without a menuController, devices listed by checkPauseExit are finished and then killed.
     */
    public void onPause(){
        Log.d(TAG, "onPause");

        Act act = new Act(menuController.curMenu) {
            @Override
            public void run() {
                super.run();
                bgmController.stopBGM();
                try {
                    if (menuController != null) {
                        menuController.onPause();
                    }
                    if (serverController != null && ServerController.userInfo != null) {
                        serverController.updateUserDataEtc("pause");
                    }
                } catch (NetworkError networkError) {
                    networkError.printStackTrace();
                }
                if (menuController != null) {
                    if (menuController.checkPauseExitExceptionMenu()) {
                        Process.killProcess(Process.myPid());
                    }
                } else {
                    if (checkPauseExit()) {
                        finish();
                        Process.killProcess(Process.myPid());
                    }
                }

            }
        };
        menuController.addEvent(act);

    }
    /**
     * Exact, case-sensitive match of Build.MODEL against Define.pauseExitModels; an empty list
     * gives false.
     */
    public static boolean checkPauseExit() {
        String deviceModel = Build.MODEL;
        boolean res = false;
        for (int i=0; i<Define.pauseExitModels.size(); i++) {
            String model = Define.pauseExitModels.get(i);
            if (model.equals(deviceModel)) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Uses bLocal false, so the reason is sent through updateUserData.
     */
    public void onDestroy()
    {
        Log.d(TAG, "onDestroy");
        finish("surface view destroy", false);
    }

    public void onBack() {
        menuController.setOnBack();
    }

	/**
	 * Attaches the handle to the open popup if there is one, otherwise to the current menu; with
	 * neither, the handle is dropped.
	 */
	public void addDynamicHandle(DynamicHandle dynamic)
	{
		if (menuController.curPop != null) {
			addDynamicHandle(dynamic, menuController.curPop);
		}
		else if (menuController.curMenu != null) {
			addDynamicHandle(dynamic, menuController.curMenu);
		}
	}

	public void addDynamicHandle(DynamicHandle dynamic, Menu menu) {
		if (menu != null) {
			menu.addDynamicHandle(dynamic);
		}
	}

	/**
	 * Sends msg through updateUserDataEtc when bLocal is true and through updateUserData
	 * otherwise. A NetworkError is printed and shutdown continues, so finish() always runs and
	 * true is returned.
	 */
	public boolean finish(String msg, boolean bLocal) {
	    try {
            if (bLocal) {
                serverController.updateUserDataEtc(msg);
            } else {
                serverController.updateUserData(msg);
            }
        }catch (NetworkError e) {
	        e.printStackTrace();
        }
        finish();
        return true;
    }
    /**
     * Routes results by request code: 2201 goes to iabHelper and 9001 to accountHandler; other
     * codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 2201) {
            iabHelper.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 9001){
            accountHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean finish()
    {
        Log.e(TAG, "menuController");
        // menuController, serverController, bgmController, serverTimer, textureManager and
        // networkChangeReceiver are destroyed without null checks. The remaining components are
        // checked for null first.
        menuController.destroy();

        Log.e(TAG, "serverController");

        Log.e(TAG, "serverController");
        serverController.destroy();

        Log.e(TAG, "soundController");
        bgmController.destroy();

        Log.e(TAG, "serverTimer");
        serverTimer.destroy();

        Log.e(TAG, "tvManager");

        Log.e(TAG, "textureManager");
        textureManager.destroy();

        Log.e(TAG, "showLogo");
        // The logo is posted back to visible as part of teardown, before the activity is finished.
        showLogo();

        Log.e(TAG, "keyRecorder");
        if (loginNode != null) {
            loginNode.destroy();
        }
        if (accountHandler != null) {
            accountHandler.destroy();
        }
        if (duplicationChecker != null) {
            duplicationChecker.destroy();
        }
        networkChangeReceiver.destroy();
        if (soundController != null) {
            soundController.destroy();
        }
        Log.e(TAG, "activity");
        // The activity is closed last, after every component above has been destroyed.
        activity.finish();
        Log.e(TAG, "finish");
        return true;
    }
    /**
     * Any value other than exactly "1" clears the flag.
     */
    public void setTowerEasterEgg(String data) {
        bTowerEasterEgg = data.equals("1");
    }

    public boolean hasTowerEasterEgg() {
        return bTowerEasterEgg;
    }

    /**
     * Integer.parseInt throws NumberFormatException on non-numeric data. The level is stored
     * twice; for example, "3" stores Define.encryptVal + 3 in awakeningLevel and 3 in
     * awakeningLevelFake.
     */
    public void setTowerAwakening(String data) {
        int level = Integer.parseInt(data);
        awakeningLevel = Define.encryptVal + level;
        awakeningLevelFake = level;
    }
    /**
     * Recovers the level by subtracting Define.encryptVal. If it no longer matches the plain copy,
     * the mismatch is reported through updateHackingUser, the game is finished and the process is
     * killed, whether or not the report succeeds. Otherwise the recovered level is returned; for
     * example, a stored Define.encryptVal + 3 with a copy of 3 gives 3.
     */
    public int getTowerAwakeningLevel() {
        int realAwakeLevel = awakeningLevel - Define.encryptVal;
        if (awakeningLevelFake != realAwakeLevel) {
            try {
                String msg = "타워각성 레벨 해킹 res : " + realAwakeLevel + " != awakeningLevelFake : " + awakeningLevelFake;
                serverController.updateHackingUser(msg);
                finish();
            } catch (NetworkError networkError) {
                finish();
            }
            Process.killProcess(Process.myPid());
        }
        return realAwakeLevel;
    }

    /**
     * Goes through the consistency check, so a mismatch ends the process here too.
     */
    public boolean isTowerAwakening() {
        return getTowerAwakeningLevel() > 0;
    }
    /**
     * Also runs the consistency check before comparing with Define.towerAwakeningMaxLevel.
     */
    public boolean isTowerAwakeningMaxLevel() {
        return getTowerAwakeningLevel() >= Define.towerAwakeningMaxLevel;
    }

}
