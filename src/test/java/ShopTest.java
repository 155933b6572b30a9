/*
 * Buys with gold, with ruby and with the store through Host, against a fresh GameServer per test.
 * The billing client answers each store purchase as unpaid unless a Purchase was handed over
 * earlier with BillingClient.handPurchase. A handed purchase is used up by the next buy press.
 * Each paid case therefore hands one purchase and then presses OK. Balances, orders and the
 * month's payment total are read from the server's Account after each press.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.main.EventPaymentPop;
import zennodex.atv.eldorado2.menu.payment.MyIabHelper;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;

/** The shop, the charge screen, the event payment offer and the auto-play purchase, played through the host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGL.class)
public class ShopTest {
    GameServer server;
    /**
     * h stays null until toMain runs, so stopServer checks it.
     */
    Host h;

    @Before
    public void startServer() {
        server = new GameServer();
        server.start();
    }

    @After
    public void stopServer() {
        if (h != null)
            h.close();
        server.shutdown();
    }

    /** Starts as mail, goes on to MainMenu and closes the pops it queued on entry. */
    Account toMain(String mail) {
        h = Host.start(server, mail);
        while (!"MainMenu".equals(h.menu()) || h.pop() != null)
            h.press("OK");
        // The account is looked up only after MainMenu is reached, so it holds whatever sign-in
        // and the entry pops wrote.
        return server.accountByMail(mail);
    }

    /** MainMenu's Shop button is the seventh of the row below Start. */
    void toShop() {
        // DOWN and six RIGHTs reach index 6 of the lower row. Settings is one button to the left
        // of it.
        h.press("DOWN", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "OK");
        assertEquals("ShopMenu", h.menu());
    }

    /** Runs r on the game's thread, as the game's own acts run, and lets it settle. */
    void onGame(Runnable r) {
        // The act is queued with addEvent rather than run here, so r runs on the game's thread.
        // super.run() goes first, before r.
        h.mc.addEvent(new Act() {
            @Override
            public void run() {
                super.run();
                r.run();
            }
        });
        // settle lets the queued act, and whatever it starts, finish before the caller asserts.
        h.settle();
    }

    void showEventOffer() {
        onGame(() -> {
            // The pop gets fixed position arguments and the define's first event design, and is
            // shown the same way as any pop.
            EventPaymentPop pop = new EventPaymentPop(355, 140, 570, 440, h.mc);
            pop.setDesign(Define.eventPaymentFirst);
            h.mc.menuController.showPop(pop);
        });
        assertEquals("EventPaymentPop", h.pop());
    }

    String shown() {
        // All shown texts joined into one string, so a contains() check finds a string anywhere on
        // the screen.
        return String.join(" | ", h.texts());
    }

    String str(int id) {
        return h.activity.getString(id);
    }

    /** A purchase as the store reports it, for this game's package. */
    Purchase purchase(String product, String orderId) throws Exception {
        // The token is built from the order id, so two orders never share a token, while the same
        // Purchase handed twice keeps one.
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"packageName\":\"" + h.activity.getPackageName()
                + "\",\"productId\":\"" + product + "\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + orderId + "-0123456789abcdef\"}", "signature");
    }

    @Test
    public void tabsAndPagesMoveWithTheArrowsAndGoldIsBoughtWithRuby() {
        Account a = toMain("gold@example.com");
        toShop();
        // Focus starts on the first package; UP reaches the tabs, RIGHT shows the next tab's page.
        assertEquals("ms_item_package1.png", h.focus());
        // RIGHT moves the focus from package1 straight to package3.
        h.press("RIGHT");
        assertEquals("ms_item_package3.png", h.focus());
        // UP reaches the tabs, and RIGHT brings in the ruby page in place of the packages.
        h.press("UP", "RIGHT");
        assertTrue(h.images().contains("ms_item_ruby1.png"));
        assertFalse(h.images().contains("ms_item_package1.png"));
        // RIGHT again opens the gold tab, and DOWN goes into its first item.
        h.press("RIGHT", "DOWN");
        assertEquals("ms_item_gold1.png", h.focus());

        long ruby = a.ruby, gold = a.gold;
        h.press("OK");
        assertEquals("SpendPop", h.pop());
        h.press("OK");
        // The first gold item swaps 10 ruby for 1000 gold once SpendPop is confirmed.
        assertEquals(ruby - 10, a.ruby);
        assertEquals(gold + 1000, a.gold);
        assertTrue(shown().contains(str(R.string.charge_gold_complete)));

        // 12000 gold costs 100 ruby, more than is left: nothing is spent.
        h.press("RIGHT", "RIGHT", "OK", "OK");
        assertTrue(shown().contains(str(R.string.ruby_not_enough)));
        assertEquals(ruby - 10, a.ruby);
        assertEquals(gold + 1000, a.gold);
    }

    @Test
    public void rubyGoesToBillingUnpaidAndAHandedPurchaseGivesItsRubyOnce() throws Exception {
        Account a = toMain("ruby@example.com");
        toShop();
        // UP to the tabs, RIGHT to the ruby tab and DOWN to its first item.
        h.press("UP", "RIGHT", "DOWN");
        assertEquals("ms_item_ruby1.png", h.focus());
        long ruby = a.ruby;

        h.press("OK");
        // Nothing was handed over, so billing reports a cancel: no ruby is added and no order is
        // stored.
        assertEquals("Payment canceled.", h.toast());
        assertEquals(ruby, a.ruby);
        assertTrue(a.orders.isEmpty());

        Purchase bought = purchase("shop_ruby_100", "GPA.1111-2222-3333-44444");
        BillingClient.handPurchase(bought);
        h.press("OK");
        assertEquals(ruby + 100, a.ruby);
        assertEquals(1, a.orders.size());
        // The server also adds the sale to the month's total, which the test expects to be 1100
        // afterwards.
        assertEquals(1100, a.payTotalThisMonth);

        // The store hands the same order again (as a restart's recovery would): it is not paid twice.
        BillingClient.handPurchase(bought);
        h.press("OK");
        assertEquals(ruby + 100, a.ruby);
        // Consumed, so the next press is unpaid again.
        h.press("OK");
        assertEquals(ruby + 100, a.ruby);

        // Over the monthly limit billing is not asked: the limit pop shows.
        a.payTotalThisMonth = Define.monthPaymentLimit;
        h.press("OK");
        assertEquals("PopView", h.pop());
        assertTrue(shown().contains(str(R.string.payment_fail_month_over)));
    }

    @Test
    public void theSubscriptionPackageOpensItsPopAndIsMarkedBoughtOnceHandedOver() throws Exception {
        Account a = toMain("sub@example.com");
        toShop();
        assertEquals("ms_item_package1.png", h.focus());
        // The first package opens SubPop, and the OK in that pop is what starts billing.
        h.press("OK");
        assertEquals("SubPop", h.pop());
        h.press("OK");
        assertEquals("Payment canceled.", h.toast());
        assertTrue(a.orders.isEmpty());

        BillingClient.handPurchase(purchase("package_monthly", "GPA.5555-6666-7777-88888"));
        // One OK opens SubPop and the second buys, using the handed purchase. After that the pop
        // is closed and the card shows its _after image.
        h.press("OK", "OK");
        assertEquals(1, a.orders.size());
        assertNull(h.pop());
        assertEquals("ms_item_package1_after.png", h.focus());
        // Bought, the pop opens in its purchased form, without the buy button.
        h.press("OK");
        assertEquals("SubPop", h.pop());
        // It fails only if the buy button image and the purchase text are both on screen.
        assertFalse(h.images().contains("co_button2.png") && shown().contains(str(R.string.shop_package_btn_purchase)));
    }

    @Test
    public void theEventOfferAndChargeBuyThroughTheOldBillingWhichAnswersUnpaid() {
        Account a = toMain("event@example.com");
        long ruby = a.ruby;
        // Nothing in MainMenu shows the offer (see the report); it is shown here as MainMenu would.
        showEventOffer();
        // The focus starts on cancel, so LEFT moves to the buy button.
        assertSame(((EventPaymentPop) h.mc.menuController.curPop.curView).btnCancel, h.focusView());
        h.press("LEFT", "OK");
        // The store's purchase screen was opened and left unpaid.
        Object storeScreen = shadowOf(h.activity).getLastIntentSenderRequest();
        // The request code shows that the store screen was opened through MyIabHelper. storeScreen
        // is kept so that a later launch can be told apart from it.
        assertEquals(MyIabHelper.RC_IAB_BUY_OK, shadowOf(h.activity).getLastIntentSenderRequest().requestCode);
        assertNull(h.pop());
        // paymentProcessing is back to false after the unpaid answer, so a new purchase can start.
        assertFalse(h.mc.iabHelper.paymentProcessing);
        assertEquals(ruby, a.ruby);
        // Leaving the store unpaid doesn't set the MainMenu flag. Only the limit refusal below
        // sets it.
        assertFalse(h.mc.menuController.mainMenu.bEventPaymentFail);

        // Over the monthly limit the store is not opened and MainMenu records the refusal.
        a.payTotalThisMonth = Define.monthPaymentLimit;
        showEventOffer();
        h.press("LEFT", "OK");
        assertEquals("PopView", h.pop());
        assertTrue(shown().contains(str(R.string.payment_fail_month_over)));
        assertTrue(h.mc.menuController.mainMenu.bEventPaymentFail);
        h.press("OK");
        // The total is cleared so the charge screen's purchase below is not refused for the limit.
        a.payTotalThisMonth = 0;

        // The charge screen has no entry in MainMenu's row; opened as a menu would open it.
        onGame(() -> h.mc.menuController.startMenu(h.curMenu(), h.mc.menuController.chargeMenu, null));
        assertEquals("ChargeMenu", h.menu());
        h.press("DOWN", "OK");
        // A request object other than storeScreen shows that the store was opened again.
        assertNotSame(storeScreen, shadowOf(h.activity).getLastIntentSenderRequest());
        assertNull(h.pop());
        assertFalse(h.mc.iabHelper.paymentProcessing);
        assertEquals(ruby, a.ruby);
    }

    @Test
    public void autoPlayIsBoughtInSettingsSwitchedThereAndEndsWithItsPeriod() throws Exception {
        Account a = toMain("auto@example.com");
        // Settings is the sixth button below Start; the auto-play card is its fourth.
        h.press("DOWN", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "OK", "RIGHT", "RIGHT", "RIGHT");
        assertEquals("SettingMenu", h.menu());
        // Three RIGHTs from the first card leave the focus on settingMenu's btnAuto.
        assertSame(h.mc.menuController.settingMenu.btnAuto, h.focusView());
        h.press("OK");
        assertEquals("AutoPayPop", h.pop());
        h.press("OK");
        assertEquals("Payment canceled.", h.toast());
        assertNull(a.autoEnd);
        // No period exists yet, so neither the server's autoEnd nor the client's bTvAuto is set.
        assertFalse(h.mc.accountHandler.bTvAuto);

        // The product id is taken from Define.autoDesign.id, so it matches the product the pop
        // buys.
        BillingClient.handPurchase(purchase(Define.autoDesign.id, "GPA.9999-0000-1111-22222"));
        // The first OK reopens AutoPayPop and the second buys. The purchase sets the period, turns
        // autoOn on and sets autoOnOff to "1" on the client.
        h.press("OK", "OK");
        assertNotNull(a.autoEnd);
        assertTrue(a.autoOn);
        assertTrue(h.mc.accountHandler.bTvAuto);
        assertEquals("1", h.mc.serverController.userInfo.data01.autoOnOff);
        // Owned, the card switches auto play on the server.
        h.press("OK");
        assertFalse(a.autoOn);
        assertEquals("0", h.mc.serverController.userInfo.data01.autoOnOff);

        // With a few seconds of the period left, the timer counts down and switches auto play off.
        a.autoOn = true;
        // The end is taken from server.now(), so the 15 s are counted on the server's clock.
        a.autoEnd = server.now().plusSeconds(15).format(GameServer.DATE_TIME);
        // Closing and signing in again makes the game read the new, short period.
        h.close();
        toMain("auto@example.com");
        assertTrue(h.mc.accountHandler.bTvAuto);
        assertTrue(h.mc.autoPlayTimer.remainTime > 0);
        // The 100000 limit leaves plenty of room for the 15 s countdown to reach zero and switch
        // auto play off.
        assertTrue(h.waitUntil(() -> !h.mc.accountHandler.bTvAuto, 100000));
        assertEquals("0", h.mc.serverController.userInfo.data01.autoOnOff);
    }
}
