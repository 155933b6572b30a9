/*
 * Plays hard mode, the day dungeon and the dragon temple end to end in a Robolectric-hosted client
 * against an in-process GameServer. player() builds a server account with a strong team and a set
 * stage progress before sign-in, openMainMenu() signs in and passes the opening screens, and
 * battle() sends the five units from the start pop and waits for ResultMenu. Tests edit Account
 * fields or the server clock between sessions, closing the host and signing in again so the client
 * reloads them. Checks read both the client's screen and the server's account.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.define.Define;
import zennodex.rgui.utility.MyEncoder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGL.class)
public class HardDungeonTest {
    /** Five level-20 warriors in the team and mineral speed upgraded to 10, so a battle is won in seconds. */
    static final String WARRIORS = "5:20:20:0:0,5:20:20:0:0,5:20:20:0:0,5:20:20:0:0,5:20:20:0:0";

    GameServer server;
    Host host;

    @Before
    public void startServer() {
        server = new GameServer();
        server.start();
        server.data.put("notices.json", "[]");
    }

    @After
    public void stopServer() {
        if (host != null)
            host.close();
        server.shutdown();
    }

    @Test
    public void hardStage5IsWonAStageNotClearedInNormalModeIsRefusedTheStonesShowAndStage200OffersThePackage() {
        // tryStage 6 marks normal stages 1 to 5 as cleared; hardTryNum 5 makes hard stage 5 the
        // one to play.
        Account a = player("hard@example.com", 6);
        a.hardTryNum = 5;
        // Only the first stone is held, which the StoneMenu check below expects: str_jewel1.png
        // shown and str_jewel2.png not.
        a.hardStones = "1,0,0,0,0,0,0,0,0,0";
        openMainMenu(a);

        host.press("OK", "DOWN", "RIGHT", "OK");   // Start, then the map's hard-mode button
        assertEquals("MapHardMenu", host.menu());
        host.press("OK");
        assertEquals("StageHardMenu", host.menu());
        host.press("OK");
        assertEquals("FieldMenu", host.menu());
        battle();
        // The win title has $n replaced with the stage number 5 and is matched as a suffix of a
        // shown text; host.screen() is the failure message.
        assertTrue(host.screen(), host.texts().stream().anyMatch(t -> t.endsWith(str(R.string.result_title_win).replace("$n", "5"))));
        // The next hard stage opens and stage 5's reward item is mailed.
        assertEquals(6, a.hardTryNum);
        // The reward mail can arrive after the result screen, so this waits briefly; the assertion
        // below is the real check.
        host.waitUntil(() -> !a.rewards.isEmpty(), 200);
        assertEquals("ITEM", a.rewards.get(0).type);

        host.press("RIGHT", "RIGHT", "OK");   // Next: the hard stages, on stage 6
        assertEquals("StageHardMenu", host.menu());
        // One stage on, a hard stage whose normal stage is not yet cleared is refused with a
        // message, and the menu stays on StageHardMenu.
        host.press("RIGHT", "OK");
        assertTrue(host.texts().contains(str(R.string.stage_hard_need_normal_clear)));
        assertEquals("StageHardMenu", host.menu());

        host.press("BACK");
        assertEquals("MapHardMenu", host.menu());
        // DOWN then two RIGHTs on the hard map reach the stone screen.
        host.press("DOWN", "RIGHT", "RIGHT", "OK");
        assertEquals("StoneMenu", host.menu());
        assertTrue(host.images().contains("str_jewel1.png"));
        assertFalse(host.images().contains("str_jewel2.png"));
        host.press("BACK");
        assertEquals("MapHardMenu", host.menu());
        // Closed so that the next openMainMenu signs in again and the client reloads the account
        // fields changed below.
        host.close();

        // Hard stage 200, the last, with every normal stage before 201 cleared and the stage pass held:
        // its win offers the hard-clear package; billing answers unpaid, so nothing is given.
        a.setTryStage(201);
        a.hardTryNum = 200;
        a.hardStones = "1,0,0,0,0,0,0,0,0,1";   // stage 200's stone already held: no random drop
        a.pass = true;
        server.on("formula/get_tower_hp_your.php", c -> "10");   // the enemy tower falls to the first hit
        openMainMenu(a);
        host.press("OK", "DOWN", "RIGHT", "OK", "OK", "OK");
        battle();
        assertEquals(201, a.hardTryNum);
        assertEquals("HardClearPackagePop", host.pop());
        host.press("OK");
        assertEquals(host.screen(), "Payment canceled.", host.toast());
        assertTrue(a.rewards.stream().noneMatch(r -> r.type.equals("CHAR") || r.type.equals("CLOUD")));
        // The server still reports the hard-clear package as not bought, because billing answered
        // unpaid.
        assertEquals("no", host.mc.serverController.hardmodePackageCheck(Define.hardCPDesign.id));
    }

    @Test
    public void dayDungeonSpendsTicketsThenRubyAndRefusesWithoutRuby() {
        // A Friday: its dungeon sets no rule on the team.
        LocalDate today = LocalDate.now();
        // Days until the next Friday, wrapped into 0 to 6; for example, a Wednesday (3) gives (5 -
        // 3 + 7) % 7 = 2, that is 172800000 ms, and a Friday gives 0.
        server.clockOffsetMs = (DayOfWeek.FRIDAY.getValue() - today.getDayOfWeek().getValue() + 7) % 7 * 86400000L;
        Account a = player("dungeon@example.com", 1);
        openMainMenu(a);

        host.press("OK", "UP", "OK");   // Start, then the map's day-dungeon button
        assertEquals("DungeonMenu", host.menu());
        // The pass pop is closed with BACK first, because the entry OK below must reach the menu
        // itself.
        assertEquals("DungeonPassPop", host.pop());   // the dungeon pass is offered on the way in
        host.press("BACK");
        assertEquals(null, host.pop());
        int tickets = a.dungeonTickets;
        assertTrue(host.texts().contains(str(R.string.dungeon_ticket).replace("$n", "" + tickets)));
        host.press("OK");
        assertEquals(host.screen(), "FieldMenu", host.menu());
        assertTrue(a.dungeonTickets < tickets);
        // The tickets one entry takes, used below to price the same entry in ruby.
        int cost = tickets - a.dungeonTickets;
        battle();
        assertTrue(host.texts().stream().anyMatch(t -> t.contains(str(R.string.dungeon_result_clear))));

        // Out of tickets: the missing ones are bought with ruby.
        a.dungeonTickets = 0;
        host.press("OK");
        assertEquals("DungeonMenu", host.menu());
        long ruby = a.ruby;
        host.press("OK");
        assertEquals("DungeonRubyPop", host.pop());
        host.press("OK");
        assertEquals("FieldMenu", host.menu());
        // Each missing ticket is bought with ruby; for example, cost 2 at 10 per ticket takes 20.
        assertEquals(ruby - cost * server.dungeonRubyPerTicket, a.ruby);
        battle();

        // Without ruby the entry is refused.
        a.ruby = 0;
        // The first OK leaves the result for DungeonMenu, and the next two open and confirm the
        // ruby pop, which a balance of 0 refuses.
        host.press("OK", "OK", "OK");
        assertEquals("DungeonMenu", host.menu());
        assertTrue(host.texts().contains(str(R.string.ruby_not_enough)));
        assertEquals(0, a.ruby);
    }

    @Test
    public void dayDungeonWithoutTheServersDayGoesBackToTheMap() {
        Account a = player("noday@example.com", 1);
        openMainMenu(a);
        // A throwing handler makes the server fail the day-info request; the client then falls
        // back to MapMenu with the network-error toast.
        server.on("dungeon/get_dungeon_day_info.php", c -> {
            throw new IllegalStateException("no day");
        });
        host.press("OK", "UP", "OK");
        assertEquals("MapMenu", host.menu());
        assertEquals(str(R.string.str_network_error_body), host.toast());
    }

    @Test
    public void tooFewCloudPiecesAreRefusedAndTheDragonGivesInWhenTheGaugeFills() {
        Account a = player("dragon@example.com", 1);
        a.cloud = 50;
        a.dragonGage = 139;
        openMainMenu(a);
        // DOWN then seven RIGHTs reach the eighth lower-row button, the dragon temple.
        host.press("DOWN", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "OK");
        assertEquals("DragonTempleMenu", host.menu());
        assertTrue(host.texts().contains("139/140"));
        // With the gauge at 139 of 140, persuading needs more than the 50 cloud pieces held, so
        // neither value changes.
        host.press("OK", "OK");   // Persuade, and spend the pieces: 50 are too few
        assertTrue(host.screen(), host.texts().contains(str(R.string.cloud_not_enough)));
        assertEquals(50, a.cloud);
        assertEquals(139, a.dragonGage);
        host.close();

        a.cloud = 150;
        openMainMenu(a);
        host.press("DOWN", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "OK", "OK", "OK");
        host.waitUntil(() -> host.texts().contains(str(R.string.persuade_success)), 600);
        assertTrue(host.screen(), host.texts().contains(str(R.string.persuade_success)));
        // 150 pieces drop to 50, so the successful persuasion spent 100, reset the gauge to 0 and
        // added an entry starting 95: to data2.
        assertEquals(50, a.cloud);
        assertEquals(0, a.dragonGage);
        assertTrue(a.data2, a.data2.contains("95:"));
    }

    // ---------------------------------------------------------------------------------------------

    /** An account the server holds before the game starts: the warriors' team and every stage before tryStage cleared. */
    Account player(String mail, int tryStage) {
        // The id grows with the account count, so each call in a test gets a distinct account.
        Account a = server.account("H" + (server.accounts.size() + 1));
        a.mail = mail;
        a.addr = mail;
        a.encodedMail = MyEncoder.encodeMail(mail);
        a.setData1(14, "1:2:3:4:5");
        a.setData1(15, "10:1:1:1:1:10:1:30:30");
        a.data2 = WARRIORS;
        a.setTryStage(tryStage);
        return a;
    }

    void openMainMenu(Account a) {
        host = Host.start(server, a.mail);
        // Up to four OKs pass whatever opening screens and pops this account gets, stopping once
        // MainMenu shows with no pop; the bound turns a stuck screen into the failure below
        // instead of an endless loop.
        for (int i = 0; i < 4 && !("MainMenu".equals(host.menu()) && host.pop() == null); i++)
            host.press("OK");
        assertEquals("MainMenu", host.menu());
    }

    /** From the start pop (the day dungeon has its own): sends the five warriors and waits for the result. */
    void battle() {
        // Normal and hard stages open StartPop and the day dungeon opens DungeonPop; the current
        // pop is the failure message.
        assertTrue(host.pop(), "StartPop".equals(host.pop()) || "DungeonPop".equals(host.pop()));
        host.press("OK");
        // Keys 1 to 5 send one warrior each, with 20 ticks between presses so each is sent in
        // turn.
        for (int i = 1; i <= 5; i++) {
            host.ticks(20);
            host.press(String.valueOf(i));
        }
        assertTrue(host.waitUntil(() -> "ResultMenu".equals(host.menu()), 3000));
        // Lets the result screen finish updating before its texts and the account are read.
        host.settle();
    }

    String str(int id) {
        return host.activity.getString(id);
    }
}
