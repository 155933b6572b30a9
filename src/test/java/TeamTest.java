/*
 * Tests the team, level-up, item, gacha, upgrade and item-combine menus by pressing remote keys
 * through Host against a GameServer. Each test prepares the single account T1 directly (mail,
 * gold, and the encoded strings data1, data2 and items) before the game starts. It then reads
 * those fields back to see what the game saved. toMain gets from the start screens to MainMenu,
 * and assertShows waits until a string resource has been drawn. Characters in data2 are
 * comma-joined records of colon fields, and items are records joined by "||", so the helpers split
 * and count them by prefix.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.utility.MyEncoder;

/** Team (select, evolve, sell), level up, items (equip, lock, sell, combine, gacha) and upgrade. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGL.class)
public class TeamTest {
    static final String MAIL = "team@example.com";
    GameServer server;
    Account account;
    Host host;

    @Before
    public void startServer() {
        server = new GameServer();
        server.start();
        // The account is filled in before the game starts, so the sign-in with MAIL finds prepared
        // data; the mail is stored both encoded and plain.
        account = server.account("T1");
        account.encodedMail = MyEncoder.encodeMail(MAIL);
        account.mail = MAIL;
        // Enough gold for every priced step below; tests set gold to 0 only where they want a
        // refusal.
        account.gold = 100000;
    }

    @After
    public void stop() {
        // host is still null when a test fails before toMain, hence the check; the server is shut
        // down in either case.
        if (host != null) host.close();
        server.shutdown();
    }

    /** Starts the game for the prepared account and goes to MainMenu. */
    void toMain() {
        host = Host.start(server, MAIL);
        // Two OKs pass SynopsisMenu and AttendMenu; every NoticeView pop that follows is closed
        // with OK until none is left.
        host.press("OK", "OK");
        while ("NoticeView".equals(host.pop())) host.press("OK");
        assertEquals("MainMenu", host.menu());
    }

    String text(int id) {
        return host.activity.getString(id);
    }

    /** Asserts that the screen shows the string (a message, a title) within a few seconds; messages queue. */
    void assertShows(int id) {
        // Waits at most 300 ticks; the assert then repeats the check with the printed screen as
        // its failure message.
        host.waitUntil(() -> host.texts().contains(text(id)), 300);
        assertTrue(host.screen(), host.texts().contains(text(id)));
    }

    static String repeat(String item, int n) {
        // Joins n copies with "||"; for example repeat("a", 3) gives "a||a||a".
        return String.join("||", Collections.nCopies(n, item));
    }

    List<String> items() {
        // The regex escapes '|', so the split is on the literal "||" and "x||y" gives [x, y].
        return Arrays.asList(account.items.split("\\|\\|"));
    }

    @Test
    public void teamSelectsEvolvesSellsAndLevelsUp() {
        account.data2 = "5:40:40:0:0,9:1:20:0:0,9:2:20:0:0,10:1:40:0:0";
        toMain();
        long gold = account.gold;
        host.press("DOWN", "OK");
        assertEquals("TeamMenu", host.menu());

        // Cards: Warrior (team), Ranger, Archer Lv.1, Archer Lv.2. Ranger joins the team.
        host.press("RIGHT", "OK", "OK");
        assertTrue(account.data1.contains(",1:2:0:0:0,"));
        // The Ranger record, last in the seeded data2, moves to second place behind the team's
        // Warrior.
        assertTrue(account.data2.startsWith("5:40:40:0:0,10:1:40:0:0,"));

        // Warrior is at its evolution level: it evolves into Knight for 5000 gold.
        host.press("LEFT", "OK", "DOWN", "DOWN", "OK", "OK");
        host.waitUntil(() -> host.texts().contains(text(R.string.str_pop_ok)), 200);
        host.press("OK");
        // The evolution costs exactly 5000 gold, and the Warrior's record "5:40:40:0:0" becomes
        // "6:1:40:0:0": first field changed, second reset to 1.
        assertEquals(gold - 5000, account.gold);
        assertTrue(account.data2.startsWith("6:1:40:0:0,10:1:40:0:0,"));

        // Archer Lv.1 is sold: marked in sell mode, then the sell button.
        gold = account.gold;
        host.press("RIGHT", "RIGHT", "OK", "UP", "OK", "DOWN", "RIGHT", "OK", "OK");
        // Of the two "9:" records only "9:2:20:0:0" is left, so the sold card was "9:1:20:0:0";
        // the sale pays gold.
        assertEquals("6:1:40:0:0,10:1:40:0:0,9:2:20:0:0", account.data2);
        assertTrue(account.gold > gold);

        // Knight levels up with Archer Lv.2; the team's Ranger is refused as material.
        host.press("LEFT", "LEFT", "OK", "DOWN", "OK");
        assertEquals("LevelMenu", host.menu());
        host.press("OK");
        assertShows(R.string.level_msg_select);
        host.press("RIGHT", "OK", "DOWN", "RIGHT", "OK");
        // Gold is dropped to zero just before the confirming OK, so the refusal is decided at
        // confirmation and data2 stays as it was.
        account.gold = 0;
        host.press("OK");
        assertShows(R.string.gold_not_enough);
        assertEquals("6:1:40:0:0,10:1:40:0:0,9:2:20:0:0", account.data2);

        // The pop closed; level up again with enough gold.
        account.gold = 100000;
        host.press("OK", "OK");
        // After the level-up data2 holds two records: the material Archer Lv.2 is gone, and the
        // Knight keeps its "6:" prefix while its second field is no longer 1.
        String[] chars = account.data2.split(",");
        assertEquals(account.data2, 2, chars.length);
        assertTrue(chars[0].startsWith("6:") && !chars[0].startsWith("6:1:"));
        assertTrue(account.gold < 100000);
        // server.requests holds the names of the requests the game sent, so this shows that the
        // combine was sent to the server.
        assertTrue(server.requests.contains("put_char_combine.php"));

        // Leaving the team menu saves the team, and MainMenu shows it.
        host.waitUntil(() -> host.texts().contains(text(R.string.str_pop_ok)), 200);
        host.press("OK", "BACK");
        assertEquals("TeamMenu", host.menu());
        host.press("BACK");
        assertEquals("MainMenu", host.menu());
        // Its CharPlace shows the team's star marks: Knight and Ranger have two stars, none has one.
        assertTrue(host.screen(), host.images().contains("mm_chstar2.png"));
        assertFalse(host.images().contains("mm_chstar1.png"));
    }

    @Test
    public void itemsAreEquippedLockedSoldAndDrawn() {
        account.data2 = "5:1:20:0:0";
        // One character and 26 identical items of seven colon fields; the sixth field is -1 while
        // the item is unequipped, and the seventh becomes 1 once it is locked.
        account.items = repeat("13:AS:6:AP:1:-1:0", 26);
        toMain();
        host.press("DOWN", "OK", "OK", "DOWN", "DOWN", "DOWN", "OK");
        assertEquals("ItemListMenu", host.menu());

        // Equip the first item on Warrior, then take it off again.
        host.press("OK", "OK");
        // Equipping changes only the first item's sixth field from -1 to 0; taking it off restores
        // the whole items string.
        assertEquals("13:AS:6:AP:1:0:0", items().get(0));
        host.press("OK", "OK");
        assertEquals(repeat("13:AS:6:AP:1:-1:0", 26), account.items);

        // Lock the focused item; a locked item is not sold.
        host.press("OK", "DOWN", "DOWN", "DOWN", "OK", "OK", "DOWN", "OK");
        assertShows(R.string.item_lock_cant_sell);

        // Sell the next one.
        long gold = account.gold;
        host.press("RIGHT", "OK", "DOWN", "OK", "OK");
        // One of the 26 items was sold and the locked one, now ending in ":1", is still there.
        assertEquals(25, items().size());
        assertTrue(account.items.contains("13:AS:6:AP:1:-1:1"));
        assertTrue(account.gold > gold);

        // Item gacha: six more items would overfill the bag of 30 and are refused; one draw of 30 ruby is stored.
        for (int i = 0; i < 6 && !host.focus().startsWith("co_"); i++) host.press("DOWN");
        // The loop above moves the focus down at most six times, until the focused image name
        // starts with "co_".
        host.press("RIGHT", "OK");
        assertEquals(host.screen(), "ItemGachaMenu", host.menu());
        host.press("RIGHT", "RIGHT", "OK");
        // With 25 items in a bag of 30, the option two steps to the right (six items) would need
        // 31 places and is refused; the single draw then brings the count back to 26 and costs 30
        // ruby.
        assertShows(R.string.item_gacha_msg_full);
        long ruby = account.ruby;
        host.press("LEFT", "LEFT", "OK", "OK");
        host.waitUntil(() -> items().size() == 26, 300);
        assertEquals(26, items().size());
        assertEquals(ruby - 30, account.ruby);
        assertTrue(server.requests.contains("put_history_item_gacha.php"));
    }

    @Test
    public void upgradeSpendsGoldAndAwakensTheTower() {
        account.setData1(8, "10");
        account.setData1(15, "1:1:1:1:50:10:1:30:30");
        account.ruby = 5000;
        toMain();
        host.press("DOWN", "RIGHT", "OK");
        assertEquals("UpgradeMenu", host.menu());

        long gold = account.gold;
        host.press("OK", "OK");
        // One upgrade raises the first field of the seeded record from 1 to 2 and costs gold.
        assertTrue(account.data1.contains(",2:1:1:1:50:10:1:30:30,"));
        assertTrue(account.gold < gold);
        host.waitUntil(() -> host.texts().contains(text(R.string.str_pop_ok)), 200);
        host.press("OK");

        // Too little gold: refused, nothing changes.
        account.gold = 0;
        host.press("RIGHT", "OK", "OK");
        assertShows(R.string.gold_not_enough);
        assertTrue(account.data1.contains(",2:1:1:1:50:10:1:30:30,"));

        // The tower is at its max level: it is awakened for ruby instead.
        host.press("RIGHT", "RIGHT", "RIGHT", "OK", "OK");
        // Gold is still 0 here, so the awakening is paid in ruby only: 1000 of the 5000, with
        // towerAwakening set to 1.
        assertEquals(1, account.towerAwakening);
        assertEquals(4000, account.ruby);
    }

    /** Combines the focused item of ItemListMenu with the next three and waits for the result's title. */
    void combine(int resultTitle) {
        // Expects the focused item to open ItemCombineMenu; the three RIGHT and OK pairs then pick
        // three more items before the confirmations.
        host.press("OK", "DOWN", "DOWN", "OK");
        assertEquals(host.screen(), "ItemCombineMenu", host.menu());
        host.press("OK", "RIGHT", "OK", "RIGHT", "OK", "OK", "OK");
        assertShows(resultTitle);
    }

    long count(String prefix) {
        // Counts item records whose text starts with prefix; with "13:" it counts the seeded
        // items.
        return items().stream().filter(i -> i.startsWith(prefix)).count();
    }

    @Test
    public void itemCombineFailsSucceedsByInsuranceAndByEvent() throws Exception {
        // Grade D never succeeds by chance here, so each outcome below comes from the rule that made it.
        server.setDefine("itemUpProb", new org.json.JSONArray("[90, 80, 0, 60, 50, 40, 0]"));
        account.data2 = "5:1:20:0:0";
        account.items = repeat("13:AS:6:AP:1:-1:0", 12);
        // The "D" insurance count starts at 2; the failure below raises it to 3, which the next
        // combine treats as full.
        account.itemInsure.put("D", 2);
        toMain();
        host.press("DOWN", "OK", "OK", "DOWN", "DOWN", "DOWN", "OK");

        // Too little gold is refused before the confirmation.
        host.press("OK", "DOWN", "DOWN", "OK", "OK", "RIGHT", "OK", "RIGHT", "OK");
        account.gold = 0;
        host.press("OK");
        assertShows(R.string.gold_not_enough);
        account.gold = 100000;

        // A failure keeps the item, uses up the three others and counts towards the insurance.
        host.press("OK", "OK");
        assertShows(R.string.item_combine_title_fail);
        // 12 items before the failure; it keeps the focused one and spends three, leaving 9.
        assertEquals(9, count("13:"));
        assertEquals(3, (int) account.itemInsure.get("D"));

        // With the insurance full, the next combine succeeds and the count starts again.
        host.press("OK");
        combine(R.string.item_combine_title_success);
        // The insured success spends four "13:" items (9 down to 5), makes one "14:" item and
        // resets the insurance to 0.
        assertEquals(5, count("13:"));
        assertEquals(1, count("14:"));
        assertEquals(0, (int) account.itemInsure.get("D"));

        // The new grade C item comes first; it has no three like it, so it cannot be combined.
        host.press("OK", "OK", "DOWN", "DOWN", "OK");
        assertShows(R.string.item_not_enough_cant_up);

        // An item-up event makes the next D item succeed as well.
        server.itemUpEvent = true;
        host.press("RIGHT");
        combine(R.string.item_combine_title_success);
        // The event success again turns four "13:" items into one "14:" item: 5 down to 1, and 1
        // up to 2.
        assertEquals(1, count("13:"));
        assertEquals(2, count("14:"));
    }
}
