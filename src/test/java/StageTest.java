/*
 * Builds accounts straight on a fresh GameServer before the game signs in: the team, the cleared
 * stages, the level and data1 fields. It also edits the server's define JSON so that battles end
 * sooner. The tests then play from MainMenu by key presses. battle() drives a fight from StartPop
 * to ResultMenu. Stage progress is read from data3, a comma-separated list with one mark per
 * stage: "T" for the stage to try and A to D for a medal. server.on replaces single server
 * answers, such as the tower's HP or the stage reward item, for the tests that need them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.rgui.utility.MyEncoder;

/** The stage battle, the guide stage, the stories, the medals and the stage pass, played from MainMenu's Start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGL.class)
public class StageTest {
    /** Five level-20 warriors in the team and mineral speed upgraded to 10, so a battle is won in seconds. */
    static final String WARRIORS = "5:20:20:0:0,5:20:20:0:0,5:20:20:0:0,5:20:20:0:0,5:20:20:0:0";

    GameServer server;
    /**
     * host stays null until openMainMenu, so stopServer checks it.
     */
    Host host;

    @Before
    public void startServer() {
        server = new GameServer();
        server.start();
    }

    @After
    public void stopServer() {
        if (host != null)
            host.close();
        server.shutdown();
    }

    @Test
    public void stageBattleIsWonAndLostAndTheResultButtonsLeadOn() {
        // Try stage 1 at level 1, with stages 1 to 4 shortened because the test plays those four.
        Account a = player("stage@example.com", 1, 1);
        shortField(1, 2, 3, 4);
        openMainMenu(a);

        // Three OKs from MainMenu reach the field of the try stage with its StartPop open.
        host.press("OK", "OK", "OK");
        assertEquals("FieldMenu", host.menu());
        assertEquals("StartPop", host.pop());
        long gold = a.gold;
        battle(true);
        // "$n" in the title is replaced by the stage number: 1 for this win, and 2 for the loss
        // below.
        assertTrue(host.texts().contains(str(R.string.result_title_win).replace("$n", "1")));
        // The medal replaces the try mark, the next stage opens, the gold and experience are saved.
        String[] stages = a.data3.split(",");
        assertTrue(stages[0].matches("[ABCD]"));
        assertEquals("T", stages[1]);
        assertTrue(a.gold > gold);
        // Field 9 of data1 must be something other than "0.0" after the win.
        assertNotEquals("0.0", a.data1.split(",")[9]);

        host.press("OK");   // Next: the stage menu, on stage 2
        assertEquals("StageMenu", host.menu());
        host.press("OK");
        gold = a.gold;
        // battle(false) sends no warriors, so stage 2 is lost. It keeps "T" and no gold is paid.
        battle(false);
        assertTrue(host.texts().contains(str(R.string.result_title_lose).replace("$n", "2")));
        assertEquals("T", a.data3.split(",")[1]);
        assertEquals(gold, a.gold);

        host.press("OK");   // Retry
        assertEquals("FieldMenu", host.menu());
        assertEquals("StartPop", host.pop());
        battle(true);
        // The result buttons run right to left from the focused one: Next after a win or Retry
        // after a loss, then MainMenu, Upgrade and Team. So LEFT×3 reaches Team, LEFT×2 reaches
        // Upgrade and LEFT×1 reaches MainMenu.
        host.press("LEFT", "LEFT", "LEFT", "OK");
        assertEquals("TeamMenu", host.menu());

        host.press("BACK");
        assertEquals("MainMenu", host.menu());
        // Stage 3 is now the try stage, so three OKs reach its field.
        host.press("OK", "OK", "OK");
        battle(true);
        assertEquals("T", a.data3.split(",")[3]);
        host.press("LEFT", "LEFT", "OK");
        assertEquals("UpgradeMenu", host.menu());

        // BACK goes to MainMenu, and three OKs open stage 4, the try stage now.
        host.press("BACK", "OK", "OK", "OK");
        battle(true);
        host.press("LEFT", "OK");
        assertEquals("MainMenu", host.menu());
        assertEquals("T", a.data3.split(",")[4]);
    }

    @Test
    public void firstClearOfStage205MailsTheServersRewardItem() {
        Account a = winStage205("reward@example.com");
        // The server's item for stage 205, a sword (type 2) of grade C (item 24), comes by mail.
        boolean mailed = false;
        for (Account.Reward r : a.rewards)
            mailed |= r.type.equals("ITEM") && r.value.startsWith("24");
        assertTrue(mailed);
    }

    @Test
    public void firstClearOfStage205WithoutAnItemFromTheServerShowsTheResult() {
        // The answer "0:0" gives no item, and the result must still show.
        server.on("Stage/get_stage_reward_item.php", c -> "0:0");
        winStage205("noitem@example.com");
        assertEquals("ResultMenu", host.menu());
    }

    /** A player with the pass at stage 205 plays its first clear from the main menu to the result. */
    Account winStage205(String mail) {
        Account a = player(mail, 205, 30);
        // The pass is set so that the PassPop that stops stage 41 without it does not stop this
        // run.
        a.pass = true;
        // A stage tower as weak as stage 1's, so the warriors reach the reward in seconds.
        server.on("formula/get_tower_hp_your.php", c -> "10");
        shortField(205);
        openMainMenu(a);
        // OK opens MapMenu, openMap moves to map 11, and two OKs open stage 205 and its field.
        host.press("OK");
        openMap(11);
        host.press("OK", "OK");
        battle(true);
        return a;
    }

    @Test
    public void guideStagePlaysTheTutorialAndReturnsToTheStages() throws JSONException {
        Account a = player("guide@example.com", 1, 1);
        a.setData1(15, "1:1:1:1:1:10:1:30:30");
        // The guide stage gets the same short distance that shortField gives other stages.
        server.define.getJSONObject("guideStage").put("distance", 600);
        openMainMenu(a);
        // Two OKs reach the stage menu. DOWN and two RIGHTs reach the guide button, which shows at
        // level 1.
        host.press("OK", "OK", "DOWN", "RIGHT", "RIGHT", "OK");
        assertEquals("GuidePop", host.pop());
        host.press("OK");
        FieldMenu field = host.mc.menuController.fieldMenu;
        // Each step waits for the player's move: summon, meteor, mineral level, second summon, missile.
        assertTrue(host.waitUntil(() -> field.guideController.step == 3, 400));
        host.press("1");
        assertTrue(host.waitUntil(() -> field.guideController.step == 5, 1500));
        host.press("DOWN");
        assertTrue(host.waitUntil(() -> field.guideController.step == 7, 1500));
        host.press("BLUE");
        assertTrue(host.waitUntil(() -> field.guideController.step == 8, 100));
        host.press("2");
        assertTrue(host.waitUntil(() -> field.guideController.step == 11, 600));
        host.press("RED");
        // Won or lost, the guided battle ends with the guide's closing pop, which leads back to the stages.
        assertTrue(host.waitUntil(() -> host.pop() != null, 6000));
        assertEquals("PopView", host.pop());
        host.press("OK");
        assertEquals("StageMenu", host.menu());
        // The guided battle is no stage: nothing was cleared.
        assertEquals("T", a.data3.split(",")[0]);
    }

    @Test
    public void storiesPlayBeforeStage281AndAfterTheFirstClearOf100() {
        // Level 30 with try stage 281. Map 15 is in the range that opens from stage 201.
        Account a = player("story281@example.com", 281, 30);
        openMainMenu(a);
        host.press("OK");
        openMap(15);
        host.press("OK", "OK");
        assertEquals("Story281", host.menu());
        // The story's images are fetched from the server, which logs each as "GET " plus the path.
        assertTrue(server.requests.contains("GET Story/281/story281_1.jpg"));
        host.press("OK", "OK", "OK", "OK", "OK");
        // Five OKs page through the story without leaving it, and the sixth goes to the field.
        assertEquals("Story281", host.menu());
        host.press("OK");
        assertEquals("FieldMenu", host.menu());
        // The second player needs a new Host, so this one is closed first.
        host.close();

        a = player("story100@example.com", 100, 30);
        a.pass = true;
        server.on("formula/get_tower_hp_your.php", c -> "10");
        shortField(100);
        openMainMenu(a);
        // As in the first test, three OKs from MainMenu reach the try stage's field, here stage
        // 100.
        host.press("OK", "OK", "OK");
        battle(true);
        // The first clear of stage 100 plays its story instead of offering the result's buttons.
        assertTrue(host.waitUntil(() -> "Story100".equals(host.menu()), 1000));
        assertTrue(server.requests.contains("GET Story/100/story100_4.jpg"));
        // The story ends on MapMenu with no input.
        assertTrue(host.waitUntil(() -> "MapMenu".equals(host.menu()), 3000));
    }

    @Test
    public void medalMenuShowsTheBonusOfAFullyMedalledGroup() {
        // Try stage 6 means stages 1 to 5 are cleared with an A. The test expects these to fill
        // group 1 to 100% while group 2 is at 0%.
        Account a = player("medal@example.com", 6, 6);
        openMainMenu(a);
        host.press("OK", "OK");
        // Above guideMaxLevel the guide button is gone: Prev and Medals only.
        assertFalse(host.texts().contains(str(R.string.guide_stage_btn)));
        // With the guide button gone, DOWN and RIGHT reach Medals.
        host.press("DOWN", "RIGHT", "OK");
        assertEquals("MedalMenu", host.menu());
        boolean full = false, none = false;
        for (String t : host.texts()) {
            full |= t.startsWith("1.") && t.contains("100%");
            none |= t.startsWith("2.") && t.contains("(0%");
        }
        assertTrue(full);
        assertTrue(none);
        host.press("BACK");
        assertEquals("StageMenu", host.menu());
    }

    @Test
    public void passStopsStage41UntilBoughtOrUnlockedByTheQrAd() {
        Account a = player("pass@example.com", 41, 6);
        openMainMenu(a);
        host.press("OK", "OK", "OK");
        assertEquals("PassPop", host.pop());
        host.press("OK");   // Buy: the store answers that nothing was paid
        assertEquals("StageMenu", host.menu());
        // The pop is closed, and the stage stays locked because pass is still false.
        assertEquals(null, host.pop());
        assertFalse(a.pass);

        // OK on the locked stage opens PassPop again.
        host.press("OK");
        assertEquals("PassPop", host.pop());
        host.press("RIGHT", "RIGHT", "OK");   // QR: the QR page shows in the web view
        assertEquals("QrPop", host.pop());
        WebView web = host.activity.findViewById(R.id.web_prob);
        assertEquals(android.view.View.VISIBLE, web.getVisibility());
        // The page gets the account id, "ATV" and the stage number after "#".
        assertEquals("file:///android_asset/index.html#" + a.id + ",ATV,41", shadowOf(web).getLastLoadedUrl());
        host.press("OK");   // the ad was not watched yet
        assertEquals("QrPop", host.pop());
        assertEquals(str(R.string.no_complete_ad), host.toast());
        // watchAd records the ad for this account and stage 41, so the next OK unlocks the stage.
        assertTrue(StagePaths.watchAd(a, 41));
        host.press("OK");
        assertEquals("FieldMenu", host.menu());
        // The unlock is spent on this run.
        assertFalse(a.qrCodes.containsKey(41));
        // These presses leave the field and go back to StageMenu, where the spent unlock brings
        // PassPop back.
        host.press("OK", "BACK", "OK");
        assertEquals("StageMenu", host.menu());
        host.press("OK");
        assertEquals("PassPop", host.pop());

        BillingClient.handPurchase(purchase("pass"));
        host.press("OK");
        // waitUntil is used because the pass is set only once the handed purchase has been
        // processed. settle follows so the client catches up before the next press.
        assertTrue(host.waitUntil(() -> a.pass, 200));
        host.settle();
        host.press("OK");
        assertEquals("FieldMenu", host.menu());
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * An account the server holds before the game starts: the warriors' team, every stage before
     * tryStage cleared with an A, and the player's level.
     */
    Account player(String mail, int tryStage, int level) {
        // The id comes from the count of accounts plus 1: "P1", "P2" and so on. So two calls in
        // one test, as in the story test, make two different accounts.
        Account a = server.account("P" + (server.accounts.size() + 1));
        a.mail = mail;
        a.addr = mail;
        a.encodedMail = MyEncoder.encodeMail(mail);
        // Field 8 of data1 holds the level. Field 15 starts with 10, the upgraded mineral speed
        // that WARRIORS' comment relies on.
        a.setData1(8, String.valueOf(level));
        a.setData1(14, "1:2:3:4:5");
        a.setData1(15, "10:1:1:1:1:10:1:30:30");
        a.data2 = WARRIORS;
        a.setTryStage(tryStage);
        // Every hard-mode stone is set, which openMap's maps 11 to 15 need.
        a.hardStones = "1,1,1,1,1,1,1,1,1,1";
        return a;
    }

    /** The define's designs of these stages with the towers 600 apart instead of 1200, so battles end sooner. */
    void shortField(int... stageNums) {
        try {
            for (int n : stageNums)
                server.define.getJSONArray("STAGE").getJSONObject(n - 1).put("distance", 600);
        } catch (JSONException e) {
            // The JSONException is wrapped unchecked so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** On MapMenu: moves right to the map (maps 11 to 15 open from stage 201 with every hard-mode stone). */
    void openMap(int mapNum) {
        zennodex.atv.eldorado2.menu.map.MapMenu map = host.mc.menuController.mapMenu;
        // RIGHT is pressed until the focused button sits at index mapNum - 1 of mapList. The cap
        // of 15 presses makes a map that never takes the focus fail the assert below instead of
        // looping.
        for (int i = 0; i < 15 && map.mapList.indexOf(map.btnHandler.curGroup.curBtn) < mapNum - 1; i++)
            host.press("RIGHT");
        assertEquals(mapNum - 1, map.mapList.indexOf(map.btnHandler.curGroup.curBtn));
    }

    /** Starts the game as the account's player and goes past the synopsis, attendance and notices. */
    void openMainMenu(Account a) {
        host = Host.start(server, a.mail);
        // At most 8 OKs, so a pop that never closes fails the assert instead of hanging.
        for (int i = 0; i < 8 && !("MainMenu".equals(host.menu()) && host.pop() == null); i++)
            host.press("OK");
        assertEquals("MainMenu", host.menu());
    }

    /** From the start pop: plays the battle, sending the five warriors or nobody, until the result shows. */
    void battle(boolean send) {
        assertEquals("StartPop", host.pop());
        host.press("OK");
        if (send) {
            for (int i = 1; i <= 5; i++) {
                // Each of keys 1 to 5 is pressed after 20 ticks.
                host.ticks(20);
                host.press(String.valueOf(i));
            }
        }
        assertTrue(host.waitUntil(() -> "ResultMenu".equals(host.menu()), 3000));
        // settle lets the result screen finish appearing before the caller reads its texts.
        host.settle();
    }

    String str(int id) {
        return host.activity.getString(id);
    }

    static Purchase purchase(String productId) {
        try {
            // The order id and token are fixed, so every call describes the same order. The
            // package name is written out in full rather than read from the activity.
            String json = new org.json.JSONObject().put("orderId", "GPA.1234-5678-9012-34567")
                    .put("packageName", "zennodex.atv.eldorado2").put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", "token-of-the-stage-pass-purchase-0001").toString();
            return new Purchase(json, "signature");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
