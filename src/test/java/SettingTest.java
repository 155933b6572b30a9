/*
 * Runs the settings screen and the exit pop by key presses through Host, against a GameServer made
 * new for each test, and checks both the server's Account and the client's state. Each test
 * reaches MainMenu by pressing OK until no pop is left. It then moves by key names, which the
 * helpers tie to the button layout, so a change in that layout breaks every test at once. The
 * asserts after a press read fields of an Account object held from before the press, and the
 * server is expected to have updated that same object.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.util.List;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.message.MessageHandler;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.MyEncoder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGL.class)
public class SettingTest {
    /**
     * The mail that Host signs in with and that account() looks up. startServer builds a new
     * server for each test, so using the same mail in every test carries no state between them.
     */
    static final String MAIL = "set@example.com";
    GameServer server;
    /**
     * This stays null until a test starts the game, which is why stop() checks it.
     */
    Host host;

    @Before
    public void startServer() {
        // A new server per test keeps its accounts, its request log and its handlers from reaching
        // the next test.
        server = new GameServer();
        server.start();
    }

    @After
    public void stop() {
        // If a test failed before Host.start, host is null. The server is shut down either way.
        if (host != null)
            host.close();
        server.shutdown();
    }

    /** From the start to MainMenu, past the attendance and the notices shown on entry. */
    void toMain() {
        host = Host.start(server, MAIL);
        // The loop ends only once MainMenu is current and no pop is open. The number of presses
        // depends on how many pops the server queues on entry, and there is no cap.
        while (!"MainMenu".equals(host.menu()) || host.pop() != null)
            host.press("OK");
    }

    /** MainMenu's Settings button, the sixth of the row under Start. */
    void toSetting() {
        toMain();
        // DOWN puts the focus on the first button of the lower row, so five RIGHTs step to index
        // 5, the sixth button.
        host.press("DOWN", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "OK");
        assertEquals("SettingMenu", host.menu());
    }

    /** Types a name into the on-screen editor the name card opened and presses the keyboard's Done. */
    void typeName(String name) {
        host.press("OK");
        EditText edit = host.activity.findViewById(R.id.edit_name);
        // This checks the parent container of the field, not only the EditText, so the editor is
        // known to be open before the text is sent.
        assertEquals(android.view.View.VISIBLE, ((android.view.View) edit.getParent()).getVisibility());
        // The "text:" prefix makes Host type the string instead of pressing a key named by it.
        host.press("text:" + name);
    }

    /** Whether the message shows, waiting for those queued before it (each shows for 2 s). */
    boolean shows(int stringId) {
        String text = host.activity.getString(stringId);
        MessageHandler messages = host.mc.menuController.messageHandler;
        // curMsg is the message on screen now. A 3000 wait covers one queued 2 s message ahead of
        // this one, so with two or more ahead this returns false.
        return host.waitUntil(() -> messages.curMsg != null && text.equals(messages.curMsg.tvMsg.text), 3000);
    }

    Account account() {
        return server.accountByMail(MAIL);
    }

    String data1Field(int i) {
        // data1 is a comma-separated list, and i indexes it from 0. In these tests, fields 5 and 7
        // hold "1" or "2", set by the setting switches.
        return account().data1.split(",")[i];
    }

    @Test
    public void nameChangeRefusesBadAndTakenNamesAndCostsRuby() {
        // A second account takes the name "Taken" so that the duplicate check has a name to
        // collide with.
        server.account("U0000042").name = "Taken";
        toSetting();
        Account a = account();

        typeName("admin");
        assertTrue(shows(R.string.setting_wrong_name));
        // Holds every letter of the define's "gm".
        typeName("gamer");
        // The name still equals the account id, which is where a new account starts, so neither
        // refused name was saved.
        assertEquals(a.id, a.name);
        typeName("Taken");
        assertTrue(shows(R.string.setting_duplicate_name));
        assertEquals(a.id, a.name);

        // The first change, from the id, is free.
        typeName("Hero");
        assertEquals("Hero", a.name);
        // The ruby is still 100, the balance before any change, so the free first change charged
        // nothing.
        assertEquals(100, a.ruby);

        typeName("Hero2");
        // A change from a chosen name first asks in SpendPop, and the OK on that pop carries out
        // the change.
        assertEquals("SpendPop", host.pop());
        host.press("OK");
        assertEquals("Hero2", a.name);
        // The cost comes from the define. With 100 to start and a cost of 30, for example, 70
        // would be left.
        assertEquals(100 - Define.getNameChangeRuby(host.mc), a.ruby);
        assertEquals("Hero2", ServerController.userInfo.name);
        assertTrue(server.requests.contains("put_ranking_name.php"));

        // The test needs the define's cost to be above 10, so that this change is refused and
        // leaves both the name and the ruby as they were.
        a.ruby = 10;
        typeName("Hero3");
        host.press("OK");
        assertTrue(shows(R.string.ruby_not_enough));
        assertEquals("Hero2", a.name);
        assertEquals(10, a.ruby);

        // Auto play not bought: its card offers the purchase and switches nothing.
        host.press("RIGHT", "RIGHT", "RIGHT", "OK");
        assertEquals("AutoPayPop", host.pop());
        // BACK closes the offer without buying, and autoOn stays false.
        host.press("BACK");
        assertNull(host.pop());
        assertFalse(a.autoOn);
    }

    @Test
    public void switchesNoticesAndProbabilityPage() {
        // An account that bought auto play, switched off.
        Account a = server.account("U0000077");
        a.mail = MAIL;
        a.encodedMail = MyEncoder.encodeMail(MAIL);
        // A period from now to 30 days ahead counts as bought auto play, while autoOn is left
        // false, so the card starts switched off.
        a.autoStart = LocalDateTime.now().format(GameServer.DATE_TIME);
        a.autoEnd = LocalDateTime.now().plusDays(30).format(GameServer.DATE_TIME);
        toSetting();

        // The second card: "2" in field 5 goes with the music stopped, and the next OK gives "1"
        // with it playing again.
        host.press("RIGHT", "OK");
        assertEquals("2", data1Field(5));
        assertFalse(host.mc.bgmController.player.isPlaying());
        host.press("OK");
        assertEquals("1", data1Field(5));
        assertTrue(host.mc.bgmController.player.isPlaying());

        host.press("RIGHT", "OK");
        // The third card moves field 7 to "2". The reset test shows that a reset brings it back to
        // "1".
        assertEquals("2", data1Field(7));

        // The fourth card can switch only because of the period set above. Each OK flips the
        // server's autoOn and the client's data01 together.
        host.press("RIGHT", "OK");
        assertTrue(a.autoOn);
        assertTrue(ServerController.userInfo.data01.isAuto());
        host.press("OK");
        assertFalse(a.autoOn);

        // The two RIGHTs pass over the fifth card, reset, and land on the notices card. Its
        // NoticeView pop closes with OK.
        host.press("RIGHT", "RIGHT", "OK");
        assertEquals("NoticeView", host.pop());
        host.press("OK");
        assertNull(host.pop());

        host.press("RIGHT", "OK");
        WebView web = host.mc.menuController.probWebView;
        assertEquals(android.view.View.VISIBLE, web.getVisibility());
        // The page loads at the define's URL with the fragment "#p1".
        assertEquals(Define.probInfoUrl + "#p1", shadowOf(web).getLastLoadedUrl());
        // The page has the focus: BACK goes to it and closes it.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, Define.webKeyMap.BACK));
        // Idling the main looper runs the main-thread work the key queued, before the visibility
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, web.getVisibility());
        assertEquals("SettingMenu", host.menu());
    }

    @Test
    public void resetStartsTheAccountAnew() {
        toSetting();
        Account a = account();
        // The MainMenu held before the reset, kept to show at the end that a new one was built.
        Menu oldMain = host.mc.menuController.mainMenu;
        typeName("Hero");
        // Two RIGHTs from the name card reach the third card. Together with the new name and the
        // items, this moves the account away from its defaults so the reset has something to undo.
        host.press("RIGHT", "RIGHT", "OK");
        assertEquals("2", data1Field(7));
        a.items = "1:1:1";

        // Two more RIGHTs reach the fifth card, reset, and the second OK confirms it.
        host.press("RIGHT", "RIGHT", "OK");
        host.press("OK");
        assertTrue(server.requests.contains("reset_back_up.php"));
        assertEquals(a.id, a.name);
        assertEquals("1", data1Field(7));
        assertEquals("", a.items);
        // Stage progress also goes back to its start, with data3 beginning "T,X,".
        assertTrue(a.data3.startsWith("T,X,"));

        // The account signs in again from the synopsis, with MainMenu built anew.
        assertEquals("SynopsisMenu", host.menu());
        while (!"MainMenu".equals(host.menu()) || host.pop() != null)
            host.press("OK");
        // curMenu is the MainMenu reached after signing in again, and it must be a different
        // object from oldMain.
        assertNotSame(oldMain, host.curMenu());
        assertEquals(a.id, ServerController.userInfo.name);
    }

    @Test
    public void exitCancelReturnsAndFinishSaves() {
        toMain();
        host.press("EXIT");
        assertEquals("FinishPop", host.pop());
        // In FinishPop, LEFT is cancel. It closes the pop and stays on MainMenu.
        host.press("LEFT", "OK");
        assertNull(host.pop());
        assertEquals("MainMenu", host.menu());

        host.press("BACK");
        assertEquals("FinishPop", host.pop());
        // RIGHT then OK is finish. The activity finishes and the save adds its closing entry to
        // the account's log.
        host.press("RIGHT", "OK");
        assertTrue(host.activity.isFinishing());
        List<String> saves = account().log;
        // Only the last entry is compared, so earlier entries in the log don't matter.
        assertEquals("정상 종료", saves.get(saves.size() - 1));
    }

    @Test
    public void otherGamesOpensTheStoreLink() {
        toMain();
        host.press("EXIT");
        // The pop's focus starts on the other-games button.
        host.press("OK");
        assertEquals("OtherGamePop", host.pop());
        host.press("OK");
        // getNextStartedActivity gives the intent the OK launched, a view of the first entry's
        // link.
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Define.otherGameList.get(0).url, intent.getDataString());
        assertTrue(host.activity.isFinishing());
    }
}
