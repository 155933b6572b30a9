/*
 * Drives GachaMenu in a Robolectric-hosted client against an in-process GameServer, then reads the
 * server's Account to see what each draw cost and added. Each test first shapes the account with
 * account(), so the server already holds it when openGacha() signs in and walks to the menu.
 * drawAndWait and backToCards move focus between the card group and the result board's OK group,
 * which the draw tests depend on between draws. The server starts in the @Before method and is
 * shut down, together with any host, after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.gacha.GachaMenu;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.MyEncoder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGL.class)
public class GachaTest {
    static final String MAIL = "gacha@example.com";
    GameServer server;
    Host host;

    @Before
    public void startServer() {
        server = new GameServer();
        // An empty notice list is set before start, so MainMenu opens with no NoticeView pop left
        // to catch the key presses that enterGacha sends.
        server.data.put("notices.json", "[]");
        server.start();
    }

    @After
    public void stop() {
        // A test can fail before openGacha assigns host, so there may be nothing to close.
        if (host != null)
            host.close();
        server.shutdown();
    }

    /** An account the server already holds for MAIL, with the given balances and characters. */
    Account account(long ruby, long bp, int chars) {
        // The test keeps this object and reads its fields after each draw, so the server's changes
        // to the account must show up here.
        Account a = server.account("U1");
        a.encodedMail = MyEncoder.encodeMail(MAIL);
        a.mail = MAIL;
        a.ruby = ruby;
        a.bp = bp;
        // Each comma-separated entry counts as one character in chars(). The builder already holds
        // the first entry, so the loop adds chars - 1 more; for example, 29 gives 29 entries.
        StringBuilder data2 = new StringBuilder("5:1:20:0:0");
        for (int i = 1; i < chars; i++)
            data2.append(",5:1:20:0:0");
        a.data2 = data2.toString();
        return a;
    }

    /** From the start to GachaMenu: Synopsis, Attend, MainMenu's third button of the lower row. */
    GachaMenu openGacha() {
        host = Host.start(server, MAIL);
        host.press("OK", "OK");
        return enterGacha();
    }

    GachaMenu enterGacha() {
        assertEquals("MainMenu", host.menu());
        host.press("DOWN", "RIGHT", "RIGHT", "OK");
        assertEquals("GachaMenu", host.menu());
        return (GachaMenu) host.curMenu();
    }

    /** Confirms the pop and waits for the draw's result board and its buttons. */
    void drawAndWait(GachaMenu gacha) {
        host.press("OK");
        // The board's OK group becomes current only when the draw's answer has been handled, so
        // the check polls instead of asserting at once.
        assertTrue(host.waitUntil(() -> gacha.btnHandler.curGroup == gacha.okGroup, 100000));
    }

    /** The result board's OK button back to the cards. */
    void backToCards(GachaMenu gacha) {
        // The board's focus need not start on btnOk, so RIGHT is pressed until btnOk holds it.
        while (host.focusView() != gacha.btnOk)
            host.press("RIGHT");
        host.press("OK");
        assertTrue(gacha.btnHandler.curGroup == gacha.cardGroup);
    }

    int chars(Account a) {
        // An empty data2 still counts as 1, because splitting an empty string gives one empty
        // field.
        return a.data2.split(",").length;
    }

    String text(int id) {
        return host.activity.getString(id);
    }

    @Test
    public void drawsPaidWithRubyAndBonusPointsJoinTheSavedAccount() {
        Account a = account(2000, 1000, 1);
        GachaMenu gacha = openGacha();

        // One RIGHT moves from the first card to the 30-ruby card, which opens a SpendPop before
        // it draws.
        host.press("RIGHT", "OK");
        assertEquals("SpendPop", host.pop());
        drawAndWait(gacha);
        assertTrue(host.texts().contains(text(R.string.gacha_title_complete)));
        assertTrue(gacha.gachaResult.visible);
        assertEquals(1970, a.ruby);
        assertEquals(2, chars(a));
        assertTrue(a.gachaHistory.get(0).startsWith("1:30:"));

        // Once more, a tenth off.
        assertTrue(host.focusView() == gacha.btnOnce);
        host.press("OK");
        assertEquals("SpendPop", host.pop());
        drawAndWait(gacha);
        // A tenth off 30 is 27, so 1970 - 27 = 1943.
        assertEquals(1943, a.ruby);
        assertEquals(3, chars(a));

        // The set of six, three cards further on.
        backToCards(gacha);
        host.press("RIGHT", "RIGHT", "RIGHT", "OK");
        drawAndWait(gacha);
        for (int i = 0; i < 6; i++)
            assertTrue(gacha.resultList.get(i).visible);
        // The set of six costs 500, so 1943 - 500 = 1443, and its six characters take the count
        // from 3 to 9.
        assertEquals(1443, a.ruby);
        assertEquals(9, chars(a));

        // One paid with bonus points: the server's balance pays it.
        backToCards(gacha);
        host.press("RIGHT", "OK");
        assertEquals("SpendPop", host.pop());
        drawAndWait(gacha);
        // The BP card takes 100 of the 1000 bonus points and leaves rubies untouched.
        assertEquals(900, a.bp);
        assertEquals(1443, a.ruby);
        assertEquals(10, chars(a));
        // Each draw adds one history record, and the set of six counts as one draw, which gives 4.
        assertEquals(4, a.gachaHistory.size());
        // The client's character list must match the server's ten entries after the last draw.
        assertEquals(10, ServerController.userInfo.data02.charList.size());
    }

    @Test
    public void freeDrawOpensAgainAfterItsDelay() {
        // Focus starts on the free card, so OK draws at once with no SpendPop, and the ruby
        // balance stays at 100.
        Account a = account(100, 0, 1);
        GachaMenu gacha = openGacha();
        assertTrue(gacha.bEnableFree);
        host.press("OK");
        drawAndWait(gacha);
        assertEquals(2, chars(a));
        assertEquals(100, a.ruby);
        backToCards(gacha);

        // Pressed again, the free card is refused while its delay runs, also after coming back.
        host.press("OK");
        // While the free card's delay runs, a second press opens no pop and only shows the refusal
        // text.
        assertNull(host.pop());
        assertTrue(host.texts().contains(text(R.string.gacha_msg_disable_free)));
        host.press("BACK");
        gacha = enterGacha();
        assertFalse(gacha.bEnableFree);

        // Moves the server clock one second past the free delay; re-entering the menu rereads
        // bEnableFree from the server.
        server.clockOffsetMs = Define.gachaFreeDelay + 1000;
        host.press("BACK");
        gacha = enterGacha();
        assertTrue(gacha.bEnableFree);
        host.press("OK");
        drawAndWait(gacha);
        assertEquals(3, chars(a));
    }

    @Test
    public void aDrawWithNoEventRunningIsNotTakenForAFullList() {
        // With no event running the server answers an empty list, and this must not be read as a
        // full character list.
        server.on("event/event_gacha.php", c -> "[]");
        Account a = account(100, 0, 1);
        GachaMenu gacha = openGacha();
        host.press("OK");
        assertFalse(host.texts().contains(text(R.string.gacha_msg_char_full)));
        drawAndWait(gacha);
        assertEquals(2, chars(a));
    }

    @Test
    public void tooFewPointsAFullListAndAnInvalidDrawAreRefused() {
        // 29 characters is one short of the 30 places, so the six-card set (29 + 6 = 35) goes past
        // the limit.
        Account a = account(100, 0, 29);
        GachaMenu gacha = openGacha();

        // The set of six would pass the 30 places.
        host.press("RIGHT", "RIGHT", "RIGHT", "RIGHT", "OK");
        assertNull(host.pop());
        assertTrue(host.texts().contains(text(R.string.gacha_msg_char_full)));
        // No bonus points for the BP card: refused before its pop.
        host.press("RIGHT", "OK");
        assertNull(host.pop());
        assertEquals(text(R.string.bp_not_enough), host.toast());
        // 300 rubies for Hero with 100: refused when confirmed.
        host.press("LEFT", "LEFT", "OK", "OK");
        assertTrue(host.texts().contains(text(R.string.ruby_not_enough)));
        // A draw the server does not validate takes nothing.
        server.on("validate/is_gacha_validate.php", c -> "false");
        host.press("LEFT", "OK", "OK");
        assertEquals(100, a.ruby);
        assertEquals(29, chars(a));
        assertTrue(a.gachaHistory.isEmpty());

        // RED: the probability page.
        host.press("RED");
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Define.probInfoUrl + "#p1", intent.getDataString());
    }

    @Test
    public void luckyEventPaysRubiesAndGoesToItsNextStep() {
        // Set before the host signs in, so the lucky card and its help box are offered from the
        // first screen.
        server.luckyEvent = true;
        Account a = account(1000, 0, 1);
        GachaMenu gacha = openGacha();
        assertTrue(host.images().contains("cp_luckychance_helpbox.png"));

        // One RIGHT per regular card moves focus past all of them onto the lucky card, which sits
        // after the list.
        for (int i = 0; i < Define.gachaList.size(); i++)
            host.press("RIGHT");
        assertTrue(host.focusView() == gacha.luckyCard);
        host.press("OK");
        assertEquals("LuckyPop", host.pop());
        drawAndWait(gacha);
        assertTrue(gacha.luckyResult.visible);
        int won = a.luckyPiece;
        assertTrue(won >= 10 && won <= 30);
        assertEquals(2, a.luckyStep);
        // The lucky draw costs 50 and pays back the pieces won; for example, won = 20 gives 1000 -
        // 50 + 20 = 970.
        assertEquals(1000 - 50 + won, a.ruby);
        // After the step advances, the card carries the next step's cost of 100, and no character
        // is added.
        assertEquals(100, gacha.luckyCard.gachaData.cost);
        assertEquals(1, chars(a));
    }
}
