import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.AccountHandler;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuController;
import zennodex.atv.eldorado2.menu.button.KeyMap;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.MainGLRenderer;
import zennodex.rgui.gl.MainGLSurfaceView;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

/**
 * Stands in for the TV around the game under Robolectric: the GL thread that calls the renderer
 * (Robolectric never does), the Google account picker answered with a given mail, the old in-app
 * billing service (OldBillingService, whose purchase screen the player leaves unpaid), and the remote.
 * It also prints the screen as text. Game work runs on the test thread, from onDrawFrame, as it
 * would on the GL thread.
 *
 * Use: Host h = Host.start(server, mail) with a started GameServer; mail null cancels the
 * sign-in. Then h.press("OK", "RIGHT", "text:Hero"), h.menu(), h.pop(), h.focus(), h.texts(),
 * h.images(), h.screen(), h.waitUntil(cond, ticks), h.dialog(), h.dialogOk(), h.toast(),
 * h.signInVisible(), h.clickSignIn(mail), h.close(). With HostGL among the shadows, texts and
 * images are those the last frame drew; without it, those of the visible views.
 */
public class Host {
    public static final int WIDTH = 1920;
    public static final int HEIGHT = 1080;
    /** Ticks a key may take to settle, and the quiet ticks that count as settled. */
    public static int SETTLE_TICKS = 600;
    public static int QUIET_TICKS = 5;

    public GameServer server;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public MainGLSurfaceView surface;
    public MainGLRenderer renderer;
    public MainController mc;
    /** The old in-app billing service the game binds (answers unpaid). */
    public OldBillingService oldBilling;
    long lastTick;
    /** The server of the last start in this JVM. */
    static GameServer lastServer;
    /** Textures drawn by the last frame (filled when HostGL shadows GLES20). */
    public List<Integer> lastFrame = new ArrayList<>();

    public static Host start(GameServer server, String mail) {
        Host h = new Host();
        h.launch(server, mail);
        return h;
    }

    /** Starts the game like a fresh process and answers its sign-in; returns at the first screen. */
    public void launch(GameServer server, String mail) {
        this.server = server;
        // Every sound lasts longer than any run: Robolectric's player doubles its queued events at
        // each end of a looping track (the game loops its music), which soon floods the main looper.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        // A new process has no signed-in user yet.
        ServerController.userInfo = null;
        // Another server is another test: its store holds none of the purchases an earlier test handed it.
        if (server != lastServer)
            BillingClient.clearPurchases();
        lastServer = server;
        Define.initServerUrl = server.baseUrl();

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        surface = activity.findViewById(R.id.surface_main);
        renderer = surface.mRenderer;
        mc = surface.mainController;
        oldBilling = OldBillingService.register(activity);

        // MainActivity lets the game start one second after onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
        lastTick = System.currentTimeMillis();

        waitUntil(() -> MainController.bCompleteInit || dialog() != null, 50);
        if (signInPending())
            signIn(mail);
        waitUntil(() -> curMenu() != null || dialog() != null || signInVisible(), SETTLE_TICKS);
        settle();
    }

    // ---------------------------------------------------------------- GL thread

    /** One frame: the renderer's onDrawFrame, then the main looper runs what is due by now. */
    public void tick() {
        HostGL.drawn.clear();
        renderer.onDrawFrame(null);
        if (!HostGL.drawn.isEmpty())
            lastFrame = new ArrayList<>(HostGL.drawn);
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - lastTick)));
        lastTick = now;
        oldBilling.closeStore(activity);
    }

    public void ticks(int n) {
        for (int i = 0; i < n; i++)
            tick();
    }

    /** Ticks until cond holds, at most maxTicks; returns whether it holds. */
    public boolean waitUntil(BooleanSupplier cond, int maxTicks) {
        for (int i = 0; i < maxTicks; i++) {
            if (cond.getAsBoolean())
                return true;
            tick();
        }
        return cond.getAsBoolean();
    }

    /** Busy while events or render acts are queued, loading shows, or a pressed button animates. */
    public boolean busy() {
        MenuController m = mc.menuController;
        if (!m.eventList.isEmpty() || !renderer.actList.isEmpty() || mc.isLoading())
            return true;
        View f = focusView();
        return f != null && (f.bActivating || f.bDrawSelect || f.startAct);
    }

    /** Ticks until the game has been idle for QUIET_TICKS ticks (at most SETTLE_TICKS). */
    public boolean settle() {
        int quiet = 0;
        for (int i = 0; i < SETTLE_TICKS && quiet < QUIET_TICKS; i++) {
            tick();
            quiet = busy() ? 0 : quiet + 1;
        }
        return quiet >= QUIET_TICKS;
    }

    // ---------------------------------------------------------------- sign-in screen

    ShadowActivity.IntentForResult pending;

    /** Whether the game has asked for the account picker (request 9001) and has no answer yet. */
    public boolean signInPending() {
        if (pending == null) {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.requestCode == AccountHandler.RC_SIGN_IN)
                pending = next;
        }
        return pending != null;
    }

    /** Answers the account picker with the account of this mail, or cancels it when mail is null. */
    public void signIn(String mail) {
        if (!signInPending())
            throw new IllegalStateException("no sign-in screen is open");
        ShadowActivity.IntentForResult req = pending;
        pending = null;
        if (mail == null) {
            shadowOf(activity).receiveResult(req.intent, android.app.Activity.RESULT_CANCELED, null);
        } else {
            Intent data = new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, mail);
            shadowOf(activity).receiveResult(req.intent, android.app.Activity.RESULT_OK, data);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the Android sign-in button, as a user does after a cancelled sign-in. */
    public void clickSignIn(String mail) {
        activity.findViewById(R.id.sign_in_button).performClick();
        signIn(mail);
        waitUntil(() -> curMenu() != null || dialog() != null || signInVisible(), SETTLE_TICKS);
        settle();
    }

    public boolean signInVisible() {
        return activity.findViewById(R.id.sign_in_button).getVisibility() == android.view.View.VISIBLE;
    }

    // ---------------------------------------------------------------- remote

    /** The key code of a KeyMap name (OK, BACK, UP, ..., RED, EXIT, digits 0-9) in the current map. */
    public static int keyCode(String name) {
        KeyMap map = Define.curKeyMap != null ? Define.curKeyMap : new KeyMap();
        String field = name.matches("\\d") ? "NUM_0" + name : name.toUpperCase();
        try {
            return KeyMap.class.getField(field).getInt(map);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no remote key " + name);
        }
    }

    /**
     * Presses each key once it would be taken (no loading, key delay passed) and lets it settle.
     * "text:WORDS" types WORDS ('_' for a space) into the Android text field that has the focus, as
     * the TV's on-screen keyboard does, and presses its Done.
     */
    public void press(String... keys) {
        for (String key : keys) {
            if (key.startsWith("text:")) {
                type(key.substring(5).replace('_', ' '));
                continue;
            }
            int code = keyCode(key);
            waitUntil(() -> !mc.isLoading(), SETTLE_TICKS);
            MenuController m = mc.menuController;
            while (!m.checkKeyTime())
                tick();
            activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
            settle();
        }
    }

    /** Types the text into the focused Android text field and presses the keyboard's Done. */
    public void type(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View focus = activity.getWindow().getDecorView().findFocus();
        if (!(focus instanceof EditText))
            throw new IllegalStateException("no text field has the focus");
        EditText edit = (EditText) focus;
        edit.append(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    // ---------------------------------------------------------------- what the screen shows

    /** The current menu, or null while the controller itself is current (before the first menu). */
    public Menu curMenu() {
        MenuController m = mc.menuController;
        return m.curMenu == null || m.curMenu == m ? null : m.curMenu;
    }

    public String menu() {
        Menu menu = curMenu();
        return menu == null ? null : menu.getClass().getSimpleName();
    }

    /** The class of the pop shown over the menu, or null. */
    public String pop() {
        MenuController m = mc.menuController;
        if (m.curPop == null || m.curPop.curView == null)
            return null;
        return m.curPop.curView.getClass().getSimpleName();
    }

    public View focusView() {
        MenuController m = mc.menuController;
        if (m.curPop != null)
            return m.curPop.focusView;
        Menu menu = curMenu();
        return menu == null ? null : menu.focusView;
    }

    /** The image name of the focused view (its text when it has no image), or null. */
    public String focus() {
        View f = focusView();
        if (f == null)
            return null;
        String name = f.filename != null ? f.filename : imageName(f.imgHandle);
        if (name == null && f instanceof TextView)
            name = ((TextView) f).text;
        return name;
    }

    static String imageName(int handle) {
        if (handle < 0 || TextureManager.handleMap == null)
            return null;
        for (Map.Entry<String, Integer> e : TextureManager.handleMap.entrySet())
            if (e.getValue() == handle)
                return e.getKey();
        return null;
    }

    /** The views of the current menu, its pop and the game's messages, as reachable by field. */
    public List<View> views() {
        List<View> out = new ArrayList<>();
        IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<>();
        MenuController m = mc.menuController;
        if (curMenu() != null)
            walk(curMenu(), seen, out, 0);
        if (m.curPop != null)
            walk(m.curPop, seen, out, 0);
        if (m.messageHandler != null)
            walk(m.messageHandler, seen, out, 0);
        return out;
    }

    void walk(Object o, IdentityHashMap<Object, Boolean> seen, List<View> out, int depth) {
        if (o == null || depth > 8 || seen.put(o, true) != null)
            return;
        if (o instanceof Collection) {
            for (Object e : new ArrayList<>((Collection<?>) o))
                walk(e, seen, out, depth + 1);
            return;
        }
        if (o instanceof Map) {
            for (Object e : new ArrayList<>(((Map<?, ?>) o).values()))
                walk(e, seen, out, depth + 1);
            return;
        }
        if (o.getClass().isArray()) {
            if (!o.getClass().getComponentType().isPrimitive())
                for (int i = 0; i < Array.getLength(o); i++)
                    walk(Array.get(o, i), seen, out, depth + 1);
            return;
        }
        boolean isView = o instanceof View;
        if (isView)
            out.add((View) o);
        else if (depth > 0 && (o instanceof Menu || !o.getClass().getName().startsWith("zennodex.atv")))
            return;
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive())
                    continue;
                if (isView && !followFromView(f))
                    continue;
                try {
                    f.setAccessible(true);
                    walk(f.get(o), seen, out, depth + 1);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // not reachable by reflection: skipped
                }
            }
        }
    }

    /** From a view only its own parts are followed, not its parent, menu or controllers. */
    static boolean followFromView(Field f) {
        String n = f.getName();
        return !n.equals("parent") && !n.equals("curMenu") && !n.equals("leftView") && !n.equals("rightView")
                && !n.equals("aboveView") && !n.equals("belowView")
                && (View.class.isAssignableFrom(f.getType()) || Collection.class.isAssignableFrom(f.getType())
                || f.getType().isArray() || f.getType().getName().startsWith("zennodex.atv"));
    }

    static boolean shown(View v) {
        return v.isVisible() && v.checkInsideScreen();
    }

    /** The texts on screen, in drawing order when the drawn textures are known. */
    public List<String> texts() {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        List<View> views = views();
        if (!lastFrame.isEmpty()) {
            for (int h : lastFrame)
                for (View v : views)
                    if (v instanceof TextView && ((TextView) v).textHandle == h && shown(v))
                        addText(out, ((TextView) v).text);
        } else {
            for (View v : views)
                if (v instanceof TextView && ((TextView) v).textHandle != -1 && shown(v))
                    addText(out, ((TextView) v).text);
        }
        return new ArrayList<>(out);
    }

    static void addText(LinkedHashSet<String> out, String text) {
        if (text != null && !text.trim().isEmpty())
            out.add(text.replace('\n', ' ').trim());
    }

    /** The named images on screen (those of the last drawn frame when known). */
    public List<String> images() {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        if (!lastFrame.isEmpty()) {
            for (int h : lastFrame) {
                String n = imageName(h);
                if (n != null)
                    out.add(n);
            }
        } else {
            for (View v : views()) {
                String n = v.filename != null ? v.filename : imageName(v.curHandle);
                if (n != null && shown(v))
                    out.add(n);
            }
        }
        return new ArrayList<>(out);
    }

    /** The latest Android dialog while it shows, or null. */
    public AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Presses OK on the showing Android dialog. */
    public void dialogOk() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    /** The latest toast's text, or null when none was shown. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    int toastsPrinted;

    /** The screen as text: menu and pop, focused image, texts, images, and any dialog or toast. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        String menu = menu();
        sb.append("menu: ").append(menu == null ? "-" : menu);
        String pop = pop();
        sb.append("   pop: ").append(pop == null ? "-" : pop).append('\n');
        String focus = focus();
        sb.append("focus: ").append(focus == null ? "-" : focus).append('\n');
        sb.append("texts: ").append(String.join(" | ", texts())).append('\n');
        sb.append("images: ").append(String.join(" ", images())).append('\n');
        if (signInVisible())
            sb.append("android: sign_in_button visible\n");
        AlertDialog d = dialog();
        if (d != null) {
            ShadowAlertDialog sd = shadowOf(d);
            sb.append("dialog: ").append(sd.getTitle()).append(" / ").append(sd.getMessage()).append('\n');
        }
        // A toast is printed once, on the first screen after it was shown.
        if (ShadowToast.shownToastCount() > toastsPrinted)
            sb.append("toast: ").append(toast()).append('\n');
        toastsPrinted = ShadowToast.shownToastCount();
        return sb.toString();
    }

    /** Ends the game as its own finish does, then the activity; the server is left to its owner. */
    public void close() {
        try {
            if (!activity.isFinishing())
                mc.finish();
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
