/*
 * Walks MainMenu's buttons and the cheat stage setter in a Robolectric-hosted client against an
 * in-process GameServer. toMain() signs in and closes the default notice pops, so each test starts
 * on a bare MainMenu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.server.ServerController;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGL.class)
public class MainMenuTest {
    GameServer server;
    Host host;

    @Before
    public void startServer() {
        server = new GameServer();
        // No notice list is put here, so the server's default notices show as a NoticeView pop on
        // entry.
        server.start();
    }

    @After
    public void stop() {
        if (host != null)
            host.close();
        server.shutdown();
    }

    /** Synopsis and attendance, then the notices MainMenu shows on entry. */
    void toMain() {
        host = Host.start(server, "hub@example.com");
        host.press("OK", "OK");
        assertEquals("MainMenu", host.menu());
        assertEquals("NoticeView", host.pop());
        while (host.pop() != null)
            host.press("OK");
    }

    @Test
    public void eachButtonOpensItsMenuAndBackReturns() {
        toMain();
        assertTrue(host.texts().contains(host.activity.getString(R.string.main_btn_start)));
        assertTrue(host.texts().contains(ServerController.userInfo.name));
        assertTrue(host.images().contains("mm_chpoint.png"));

        host.press("OK");
        assertEquals("MapMenu", host.menu());
        host.press("BACK");
        assertEquals("MainMenu", host.menu());

        // The i-th target is reached by DOWN onto the lower row and then i RIGHTs, in this order.
        String[] targets = {"TeamMenu", "UpgradeMenu", "GachaMenu", "QuestMenu", "MailMenu", "SettingMenu",
                "ShopMenu", "DragonTempleMenu"};
        for (int i = 0; i < targets.length; i++) {
            host.press("DOWN");
            for (int j = 0; j < i; j++)
                host.press("RIGHT");
            host.press("OK");
            assertEquals(targets[i], host.menu());
            host.press("BACK");
            assertEquals("MainMenu", host.menu());
            assertNull(host.pop());
        }

        // Without the cheat switch YELLOW does nothing.
        host.press("YELLOW");
        assertNull(host.pop());

        host.press("BACK");
        // BACK on MainMenu opens FinishPop over the menu instead of leaving it.
        assertEquals("FinishPop", host.pop());
        assertEquals("MainMenu", host.menu());
    }

    @Test
    public void yellowInCheatModeSetsTheTryStage() {
        // Listing a cheat version on the server turns on the cheat switch that YELLOW needs.
        server.setDefine("cheatVersion", new JSONArray().put("1.0.0"));
        toMain();
        host.press("YELLOW");
        assertEquals("CheatMapPop", host.pop());
        EditText edit = host.activity.findViewById(R.id.edit_cheat_stage);
        assertEquals(android.view.View.VISIBLE, edit.getVisibility());

        // Types 5 into the stage field and confirms, which closes the pop and hides the field.
        host.press("text:5", "OK");
        assertNull(host.pop());
        assertEquals(android.view.View.GONE, edit.getVisibility());
        // Stages before 5 become A, stage 5 becomes T and later ones X, the same marks
        // RankTest.player writes.
        assertTrue(server.accountByMail("hub@example.com").data3.startsWith("A,A,A,A,T,X,"));
    }
}
