/*
 * Enters PvP, ranking (wave) mode, boss raid and cloud garden from the map in a Robolectric-hosted
 * client against an in-process GameServer. Each test sets server switches and a rival account
 * U500, builds its own account with player(), then toMap() signs in and opens the map. Entry costs
 * are checked against the server's Account: free entries first, then gold or ruby through a
 * SpendPop, with a balance that is too low refused and left unchanged. battle() waits for
 * ResultMenu and lets it settle before the saved scores are read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.MyEncoder;

/** PvP, ranking (wave) mode, boss raid and cloud garden, each entered from the map as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGL.class)
public class RankTest {
    GameServer server;
    Host host;

    @Before
    public void startServer() {
        // Not started here: each test starts the server itself, after setting any switch such as
        // bossOpen.
        server = new GameServer();
    }

    @After
    public void stop() {
        if (host != null) host.close();
        server.shutdown();
    }

    @Test
    public void pvpFightsAnotherAccountAndSavesTheScoreThenWantsGold() {
        server.start();
        Account rival = server.account("U500");
        rival.name = "Rival";
        // Level 10 is enough for PvP, and tryStage 1 leaves every stage untried.
        Account me = player("pvp@example.com", 10, 1);
        // Today's attendance, which refills the free entries to pvpDailyCnt, is taken: one free entry is left.
        me.setData1(17, "1");
        toMap(me);
        String map = String.join("|", host.texts());
        // The map lists PvP with its level-10 entry rule and ranking with its level-5 rule, in
        // that order.
        assertTrue(map, map.contains("대전|레벨 10 이상 입장|랭킹전|레벨 5 이상 입장"));
        host.press("UP", "RIGHT", "OK");
        assertEquals("PvpMenu", host.menu());
        assertTrue(host.texts().contains("무료 입장 1회"));

        host.press("OK");
        assertEquals("FieldMenu", host.menu());
        assertTrue(host.texts().contains("Rival (Level 1)"));
        battle();
        assertEquals(1, me.pvpGames);
        // The fight counts one game and uses the last free entry, so slot 17 drops to 0.
        assertEquals("0", me.data1.split(",")[17]);

        host.press("OK");
        assertEquals("PvpMenu", host.menu());
        assertTrue(host.texts().contains("무료 입장 0회"));
        // The saved score is shown with grouping commas, for example 12345 as 12,345.
        assertTrue(host.texts().contains(String.format("%,d", me.pvpScore)));

        // No free entry left: the entry costs gold, and too little gold is refused.
        host.press("OK");
        assertEquals("SpendPop", host.pop());
        // The gold is lowered while the pop is open, so the confirming OK finds too little and
        // nothing changes.
        me.gold = 5;
        host.press("OK");
        assertEquals("PvpMenu", host.menu());
        assertTrue(host.texts().contains("골드가 부족합니다."));
        assertEquals(5, me.gold);
        assertEquals(1, me.pvpGames);
    }

    @Test
    public void pvpTakesARivalWhoseDataHoldsTheWordNo() {
        server.start();
        // The rival's name Snow holds the letters no, and the fight must still start against this
        // account.
        server.account("U500").name = "Snow";
        toMap(player("snow@example.com", 10, 1));
        host.press("UP", "RIGHT", "OK", "OK");
        assertEquals("FieldMenu", host.menu());
        assertTrue(host.texts().contains("Snow (Level 1)"));
    }

    @Test
    public void rankingModeContinuesFromTheBestWaveAndSavesTheScore() {
        server.start();
        Account rival = server.account("U500");
        rival.name = "Rival";
        rival.rankScore = 9000;
        Account me = player("rank@example.com", 5, 1);
        me.wave = 2;
        me.waveScore = 100;
        toMap(me);
        // Below PvP's level its button is locked, so focus goes from the dungeon straight to ranking.
        host.press("UP", "RIGHT");
        assertEquals("sm_mapR_sslgfb.png", host.focus());
        host.press("OK");
        assertEquals("RankingMenu", host.menu());
        assertTrue(host.texts().contains("Rival"));
        assertTrue(host.texts().contains("9,000"));

        // A best wave past 1 offers to continue from it for ruby, at half its score.
        host.press("OK");
        assertEquals("SpendPop", host.pop());
        long ruby = me.ruby;
        host.press("OK");
        assertEquals("FieldMenu", host.menu());
        // Continuing from wave 2 costs 1 ruby and starts at half the best score: 100 / 2 = 50.
        assertEquals(ruby - 1, me.ruby);
        assertTrue(host.texts().contains("WAVE : 2"));
        assertTrue(host.texts().contains("50"));
        battle();
        // The score saved for the run is the 50 it started with.
        assertEquals(50, me.rankScore);

        host.press("OK");
        assertEquals("RankingMenu", host.menu());
        assertTrue(host.texts().contains("2(1Wave)"));
    }

    @Test
    public void bossRaidSharesTheBossHpAndWantsGoldWithoutTicket() {
        server.bossOpen = true;
        server.start();
        Account rival = server.account("U500");
        rival.name = "Rival";
        // 2,000,000,000 is 1% of the 200,000,000,000 used below, leaving the 99.0000% shown.
        rival.bossDamage.put(1, 2000000000L);
        Account me = player("boss@example.com", 30, 60);
        // Today's free tickets are used up.
        me.bossTicketDate = java.time.LocalDate.now().toString();
        me.gold = 5;
        toMap(me);
        host.press("UP", "RIGHT", "RIGHT", "RIGHT", "OK");
        assertEquals("BossMenu", host.menu());
        assertTrue(host.texts().contains("Rival"));
        assertTrue(host.texts().contains("99.0000%"));
        assertTrue(host.texts().contains("무료 입장 0회"));

        host.press("OK");
        assertEquals("SpendPop", host.pop());
        host.press("OK");
        assertEquals("BossMenu", host.menu());
        // With 5 gold the entry is refused and the balance stays; with 100 it costs 10, leaving
        // 90.
        assertEquals(5, me.gold);

        me.gold = 100;
        host.press("OK");
        assertEquals("SpendPop", host.pop());
        host.press("OK");
        assertEquals("FieldMenu", host.menu());
        assertEquals(90, me.gold);

        // Key 1 sends the team's unit out until the boss's attack, doubling with each blow, brings the
        // tower down (about 25 s of play); the damage dealt is saved and shown as my share of the boss.
        for (int i = 0; i < 40 && !"ResultMenu".equals(host.menu()); i++) {
            host.press("1");
            host.waitUntil(() -> "ResultMenu".equals(host.menu()), 20);
        }
        assertEquals("ResultMenu", host.menu());
        host.settle();
        long damage = me.bossDamage.getOrDefault(1, 0L);
        assertTrue(damage > 0);
        host.press("OK");
        assertEquals("BossMenu", host.menu());
        // My share is damage × 100 / 200,000,000,000 with ten decimals; for example, 2,000,000
        // gives 0.0010000000%.
        assertTrue(host.texts().contains(String.format("%.10f", damage * 100.0 / 200000000000L) + "%"));
    }

    @Test
    public void cloudGardenTakesRubyWithoutTicketAndSavesTheScore() {
        server.cloudGardenOpen = true;
        server.start();
        Account rival = server.account("U500");
        rival.name = "Rival";
        // A rival with a score and a team, so the ranking lists it with 700.
        rival.cloudScore = 700;
        rival.team = "5";
        Account me = player("cloud@example.com", 30, 60);
        // A cloud date of today marks the free entry as used; with 5 rubies the entry is refused,
        // and with 100 it costs 10, leaving 90.
        me.cloudDate = java.time.LocalDate.now().toString();
        me.ruby = 5;
        toMap(me);
        host.press("UP", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "OK");
        assertEquals("CloudGardenMenu", host.menu());
        assertTrue(host.texts().contains("Rival"));
        assertTrue(host.texts().contains("700"));

        // Today's free entry is used up: the entry costs ruby, and too little ruby is refused.
        host.press("OK");
        assertEquals("SpendPop", host.pop());
        host.press("OK");
        assertTrue(host.texts().contains("루비가 부족합니다."));
        assertEquals("CloudGardenMenu", host.menu());
        me.ruby = 100;
        host.press("OK");
        assertEquals("SpendPop", host.pop());
        host.press("OK");
        assertEquals("FieldMenu", host.menu());
        assertEquals(90, me.ruby);
        battle();
        assertTrue(host.texts().contains("최고 점수"));
        // After the battle the client's cloud count equals the server's, so the result was saved
        // and reloaded.
        assertEquals(me.cloud, ServerController.userInfo.data01.getCloud());
        assertTrue(host.texts().contains(String.valueOf(me.cloudScore)));
    }

    /** Lets the battle run until the result screen, and lets that settle. */
    void battle() {
        assertTrue(host.waitUntil(() -> "ResultMenu".equals(host.menu()), 2000));
        host.settle();
    }

    /** An account the server holds before the game signs in: a level, a first untried stage, today's attendance taken. */
    Account player(String mail, int level, int tryStage) {
        // Ids start at 900 plus the account count, so they never take the rival's U500.
        Account a = server.account("U" + (server.accounts.size() + 900));
        a.mail = mail;
        a.encodedMail = MyEncoder.encodeMail(mail);
        // data1 slot 8 takes the level, and slot 11 today's date in yyyyMMdd, which marks today's
        // attendance as taken.
        a.setData1(8, String.valueOf(level));
        a.setData1(11, java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
        StringBuilder stages = new StringBuilder();
        // Writes 300 stage marks: A before tryStage, T at tryStage and X after it; for example,
        // tryStage 3 gives A,A,T,X,… and tryStage 1 starts with T.
        for (int i = 0; i < 300; i++)
            stages.append(i > 0 ? "," : "").append(i < tryStage - 1 ? "A" : i == tryStage - 1 ? "T" : "X");
        a.data3 = stages.toString();
        return a;
    }

    /** Signs in, passes the synopsis, attendance and notices, and opens the map from the main menu's Start. */
    void toMap(Account a) {
        host = Host.start(server, a.mail);
        // Up to eight OKs pass the synopsis, attendance and notices, stopping once MainMenu shows
        // with no pop; the next OK is Start.
        for (int i = 0; i < 8 && !("MainMenu".equals(host.menu()) && host.pop() == null); i++)
            host.press("OK");
        host.press("OK");
        assertEquals("MapMenu", host.menu());
    }

}
