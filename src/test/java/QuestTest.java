/*
 * Drives the game client through a Robolectric host against an in-process GameServer, pressing
 * keys and checking both the screen text and the server's account records. Each test gets a fresh
 * server from startServer, usually reaches MainMenu through toMain, and leaves its host in h so
 * that stopServer can close it before shutting the server down. Server data such as notices.json,
 * update notes, rewards and the clock offset is set before the host starts, since the client reads
 * it on entry. restart reopens the client to check what persists, and menus are reached by fixed
 * key sequences.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.main.BannerView;
import zennodex.atv.eldorado2.menu.main.MainMenu;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.NoticeView;

/** Quests, mail, daily and event attendance, notices, the update note and banners, played through the host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGL.class)
public class QuestTest {
    /**
     * One day in milliseconds; tests add it to server.clockOffsetMs to move the server into a new
     * day.
     */
    static final long DAY = 86400000L;
    GameServer server;
    /**
     * Tests that call Host.start themselves also store the host here, so stopServer can close it.
     */
    Host h;

    @Before
    public void startServer() {
        server = new GameServer();
        server.start();
    }

    @After
    public void stopServer() {
        // h stays null when a test fails before any host is started.
        if (h != null)
            h.close();
        server.shutdown();
    }

    /** Starts as mail and goes on to MainMenu, claiming the day's attendance when it is offered. */
    Host toMain(String mail) {
        h = Host.start(server, mail);
        // Each OK dismisses whatever screen stands before MainMenu, such as AttendMenu on a day
        // not yet attended.
        while (!"MainMenu".equals(h.menu()))
            h.press("OK");
        return h;
    }

    void restart(String mail) {
        // toMain assigns a new host to h, so the old one must be closed first.
        h.close();
        toMain(mail);
    }

    /** Presses OK on each pop MainMenu queued on entry (notices, update note). */
    void closePops() {
        // h.pop() returns null once no popup remains.
        while (h.pop() != null)
            h.press("OK");
    }

    /** Opens the mailbox from MainMenu. */
    void openMailbox() {
        // From MainMenu's start focus, DOWN and then RIGHT presses pick an icon: two for
        // GachaMenu, three for QuestMenu and four for the mailbox.
        h.press("DOWN", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "OK");
        assertEquals("MailMenu", h.menu());
    }

    String shown() {
        // Joining with " | " lets an assertion match two neighbouring texts, as in the "Draw cards
        // | " check.
        return String.join(" | ", h.texts());
    }

    String str(int id) {
        return h.activity.getString(id);
    }

    /** The "status,arrive" pair of quest i in the stored quest string. */
    String storedQuest(Account a, int i) {
        // The quest string's second "|" field is a comma list with two entries per quest, so for
        // "x|0,0,1,1" and i = 1 this returns "1,1"; quest 9 reads entries 18 and 19.
        String[] f = a.quest.split("\\|")[1].split(",");
        return f[i * 2] + "," + f[i * 2 + 1];
    }

    @Test
    public void questsCountFromPlayAndAreClaimedOneByOneAndAllAtOnce() {
        toMain("quest@example.com");
        closePops();
        Account a = server.accountByMail("quest@example.com");
        // A draw in GachaMenu counts for the draw quest (9).
        h.press("DOWN", "RIGHT", "RIGHT", "OK");
        assertEquals("GachaMenu", h.menu());
        h.press("OK", "OK");
        // After a single draw both values are 1; claiming moves the second to 2, as checked below.
        assertEquals("1,1", storedQuest(a, 9));
        h.press("BACK");
        assertEquals("MainMenu", h.menu());

        // Balances are read before claiming, so the expected values are relative to them.
        long gold = a.gold, ruby = a.ruby;
        h.press("DOWN", "RIGHT", "RIGHT", "RIGHT", "OK");
        assertEquals("QuestMenu", h.menu());
        // The quest with a mission to claim comes first.
        assertTrue(shown(), shown().contains("Draw cards | " + str(R.string.quest_item_cnt)));
        h.press("OK", "OK");
        // One claimed quest pays 100 gold and 10 rubies.
        assertEquals(gold + 100, a.gold);
        assertEquals(ruby + 10, a.ruby);
        assertEquals("1,2", storedQuest(a, 9));
        // A claimed mission pays no more.
        h.press("OK");
        assertEquals(gold + 100, a.gold);

        // Claim-all with nothing to claim says so.
        h.press("BACK", "DOWN", "RIGHT", "OK");
        // Polls for the empty-reward text, with a limit of 600, instead of checking at once.
        assertTrue(shown(), h.waitUntil(() -> shown().contains(str(R.string.quest_reward_empty)), 600));
        h.press("BACK");
        assertEquals("MainMenu", h.menu());

        // Two quests done elsewhere are claimed at once.
        a.quest = a.quest.replaceFirst("\\|0,0,0,0", "|1,1,1,1");
        h.press("DOWN", "RIGHT", "RIGHT", "RIGHT", "OK", "DOWN", "RIGHT", "OK");
        // Two more claims at 100 gold and 10 rubies each, on top of the first: 100 + 200 = 300 and
        // 10 + 20 = 30.
        assertEquals(gold + 300, a.gold);
        assertEquals(ruby + 30, a.ruby);
        assertEquals("1,2", storedQuest(a, 0));
        assertEquals("1,2", storedQuest(a, 1));
    }

    @Test
    public void mailIsReceivedOneByOneAndAllAtOnceButNotOnceExpired() {
        // An empty notice list keeps notice popups from covering MainMenu.
        server.data.put("notices.json", "[]");
        toMain("mail@example.com");
        Account a = server.accountByMail("mail@example.com");
        server.putReward(a, "GOLD", "500", "Gift");
        server.putReward(a, "RUBY", "20", "Gift");
        server.putReward(a, "BP", "30", "Gift");
        server.putReward(a, "CLOUD", "5", "Old");
        // An end date in the past expires the fourth mail, so it is neither listed nor claimed.
        a.rewards.get(3).end = "2000-01-01 00:00:00";
        long gold = a.gold, ruby = a.ruby, bp = a.bp, cloud = a.cloud;
        openMailbox();
        assertTrue(shown(), shown().contains("BP 30") && shown().contains("RUBY 20") && shown().contains("GOLD 500"));
        assertFalse(shown(), shown().contains("CLOUD"));
        // The newest mail is listed first.
        h.press("UP", "OK");
        assertEquals(bp + 30, a.bp);
        assertEquals(3, a.rewards.size());
        // DOWN, DOWN and OK reach claim-all, which takes the gold and ruby mail and returns to
        // MainMenu, leaving only the expired CLOUD mail.
        h.press("DOWN", "DOWN", "OK");
        assertEquals("MainMenu", h.menu());
        assertEquals(gold + 500, a.gold);
        assertEquals(ruby + 20, a.ruby);
        assertEquals(cloud, a.cloud);
        assertEquals(1, a.rewards.size());
        assertEquals("CLOUD", a.rewards.get(0).type);
    }

    @Test
    public void aMailClaimedWhileTheListCannotBeReloadedShowsTheNetworkError() {
        server.data.put("notices.json", "[]");
        toMain("mailfail@example.com");
        Account a = server.accountByMail("mailfail@example.com");
        server.putReward(a, "GOLD", "500", "Gift");
        openMailbox();
        // The claim itself still succeeds (+500 gold), but reloading the list throws, so MailMenu
        // stays open and shows the network error title.
        server.on("PvP/get_reward_list.php", c -> {
            throw new IllegalStateException("list down");
        });
        long gold = a.gold;
        h.press("UP", "OK");
        assertEquals(gold + 500, a.gold);
        assertEquals("MailMenu", h.menu());
        assertTrue(shown(), shown().contains(str(R.string.str_network_error_title)));
    }

    @Test
    public void attendanceIsClaimedOnItsDayAndTheWeekRewardOnTheSeventh() {
        server.data.put("notices.json", "[]");
        // Host.start is used instead of toMain so that AttendMenu is not dismissed automatically.
        h = Host.start(server, "attend@example.com");
        h.press("OK");
        assertEquals("AttendMenu", h.menu());
        Account a = server.accountByMail("attend@example.com");
        long gold = a.gold, ruby = a.ruby;
        h.press("OK");
        assertEquals("MainMenu", h.menu());
        assertEquals(gold + 100, a.gold);
        // Comma field 12 of data1 holds the attended day count; field 11 holds the attended date
        // without dashes.
        assertEquals("1", a.data1.split(",")[12]);

        // The next day is the seventh of the week (days two to six as if attended): its reward is rubies.
        h.close();
        server.clockOffsetMs = DAY;
        // Setting the count to 6 makes the next day the seventh, which pays 10 rubies instead of
        // 100 gold.
        a.setData1(12, "6");
        h = Host.start(server, "attend@example.com");
        h.press("OK");
        assertEquals("AttendMenu", h.menu());
        h.press("OK");
        assertEquals("MainMenu", h.menu());
        assertEquals(ruby + 10, a.ruby);
        assertEquals("7", a.data1.split(",")[12]);
        assertEquals(server.now().format(GameServer.DATE).replace("-", ""), a.data1.split(",")[11]);
    }

    @Test
    public void eventAttendanceTakesOneStampADayAndMailsItsReward() {
        server.data.put("notices.json", "[]");
        server.attendanceEvent = true;
        toMain("event@example.com");
        Account a = server.accountByMail("event@example.com");
        // The first entry adds one stamp and mails its reward of 500 gold.
        assertEquals(1, a.eventStamps);
        assertEquals("GOLD", a.rewards.get(0).type);
        assertEquals("500", a.rewards.get(0).value);
        MainMenu main = (MainMenu) h.curMenu();
        // The image handle in the last frame shows that the event view was drawn on MainMenu.
        assertTrue(h.lastFrame.contains(main.eventAttendanceMainView.img.imgHandle));
        h.press("UP", "OK");
        assertEquals("EventAttendancePop", h.pop());
        h.press("OK");
        assertNull(h.pop());
        assertEquals(1, a.eventStampsShown);

        // A same-day restart adds no stamp; one day later the second stamp is added, but no new
        // mail arrives.
        restart("event@example.com");
        assertEquals(1, a.eventStamps);
        server.clockOffsetMs = DAY;
        restart("event@example.com");
        assertEquals(2, a.eventStamps);
        assertEquals(1, a.rewards.size());
    }

    @Test
    public void noticesShowWithImagesPayOnceAndDontShowAgainIsKept() {
        // Replacing the closing "\n]" appends a third notice with VALUE 0 to the stored JSON.
        server.data.put("notices.json", server.data.get("notices.json").replace("\n]", ",\n"
                + " {\"ID\":\"3\",\"TYPE\":\"SIMPLE\",\"VALUE\":\"0\",\"FILE_KOR\":\"n3.jpg\",\"FILE_ENG\":\"n3.jpg\","
                + "\"START_DATE\":\"2024-01-01 00:00:00\",\"END_DATE\":\"2099-12-31 23:59:59\"}\n]"));
        toMain("notice@example.com");
        Account a = server.accountByMail("notice@example.com");
        assertEquals("NoticeView", h.pop());
        assertTrue(shown(), shown().contains("[1/3]"));
        NoticeView notice = (NoticeView) h.mc.menuController.curPop.curView;
        assertTrue(h.lastFrame.contains(notice.imgHandle));
        // Notice images are fetched from the notice's own folder, here notice/1/.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET notice/1/notice_1_")));
        // Notice 1: "don't show again"; notice 2 pays its gold by mail; notice 3 is only read.
        h.press("UP", "OK", "DOWN", "OK");
        assertTrue(shown(), shown().contains("[2/3]"));
        h.press("OK");
        assertEquals(1, a.rewards.size());
        assertEquals("500", a.rewards.get(0).value);
        h.press("OK");
        assertNull(h.pop());

        // After restart only notice 3 is left: notice 1 was suppressed and notice 2 is not shown
        // again, so the counter reads [1/1].
        restart("notice@example.com");
        assertEquals("NoticeView", h.pop());
        assertEquals("3", ((NoticeView) h.mc.menuController.curPop.curView).notice.id);
        assertTrue(shown(), shown().contains("[1/1]"));
        h.press("OK");
        assertNull(h.pop());
        // Notice 2's gold is not mailed a second time.
        assertEquals(1, a.rewards.size());
    }

    @Test
    public void updateNoteShowsOnceWithItsReward() {
        server.data.put("notices.json", "[]");
        // The note is keyed by version "1.0.0", and its RUBY 30 reward is mailed when the note is
        // shown.
        server.data.put(QuestPaths.UPDATE_NOTES, "{\"1.0.0\": {\"title\": \"업데이트\", \"titleEn\": \"Update 1.0.0\","
                + " \"body\": \"새 기능\", \"bodyEn\": \"New things\", \"reward\": {\"type\": \"RUBY\", \"value\": \"30\"}}}");
        toMain("update@example.com");
        Account a = server.accountByMail("update@example.com");
        assertEquals("UpdatePop", h.pop());
        // The title's language follows Define.isKR().
        assertTrue(shown(), shown().contains(Define.isKR() ? "업데이트" : "Update 1.0.0"));
        assertEquals(1, a.rewards.size());
        assertEquals("RUBY", a.rewards.get(0).type);
        h.press("OK");
        assertNull(h.pop());

        restart("update@example.com");
        // A shown note does not pop up again after a restart.
        assertNull(h.pop());
        assertEquals(1, a.rewards.size());
    }

    @Test
    public void bannersShowOnMainMenuWithTheirImages() {
        server.data.put("notices.json", "[]");
        toMain("banner@example.com");
        // The default server data yields two banners, and each must be drawn and have its image
        // requested from Banner/<id>/.
        assertEquals(2, h.mc.menuController.bannerList.size());
        for (BannerView banner : h.mc.menuController.bannerList) {
            assertTrue(h.lastFrame.contains(banner.imgHandle));
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET Banner/" + banner.banner.id + "/banner_")));
        }
    }
}
