/*
 * Each test starts a fresh GameServer and drives MainActivity through Host, covering the start of
 * the game. It checks that the activity wires its surface view, controller and renderer to each
 * other. It checks that a new mail creates one account and that a second start with the same mail
 * loads that account. It also checks that a cancelled sign-in brings back the sign-in button, and
 * that server maintenance shows an Android dialog whose OK finishes the activity.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.R;
import zennodex.rgui.gl.MainGLSurfaceView;
import zennodex.rgui.server.ServerController;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGL.class)
public class StartTest {
    /**
     * Created and started in startServer before every test and shut down in stopServer after it,
     * so each test begins with an empty account map; the cancelled sign-in test relies on this
     * when it asserts 0 accounts.
     */
    GameServer server;

    @Before
    public void startServer() {
        server = new GameServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.shutdown();
    }

    @Test
    public void activityBuildsItsControllerWithTheRenderer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainGLSurfaceView surface = activity.findViewById(R.id.surface_main);
        // assertSame checks identity, so the activity's field must hold the very view found under
        // R.id.surface_main, not an equal copy.
        assertSame(surface, activity.glSurfaceView);
        assertNotNull(activity.findViewById(R.id.sign_in_button));
        assertNotNull(surface.mainController);
        assertSame(activity, surface.mainController.activity);
        // The surface and its renderer must share one controller object, or input and drawing
        // would act on different state.
        assertSame(surface.mainController, surface.mRenderer.mainController);
        assertNotNull(surface.mainController.menuController);
    }

    @Test
    public void newMailMakesAnAccountAndTheSameMailLoadsIt() {
        // On a first start, SynopsisMenu and then AttendMenu each take one OK before MainMenu
        // appears.
        Host host = Host.start(server, "new.player@example.com");
        assertEquals("SynopsisMenu", host.menu());
        host.press("OK");
        assertEquals("AttendMenu", host.menu());
        host.press("OK");
        assertEquals("MainMenu", host.menu());
        Account account = account("new.player@example.com");
        // The signed-in user's id must equal the id of the account stored for this mail, and
        // exactly one account may exist.
        assertEquals(ServerController.userInfo.id, account.id);
        assertEquals(1, server.accounts.size());
        host.close();

        // Started again with the same mail, the account count stays 1 and the user id matches the
        // first account's, so the stored account is loaded rather than a second one made.
        host = Host.start(server, "new.player@example.com");
        assertEquals("SynopsisMenu", host.menu());
        assertEquals(account.id, ServerController.userInfo.id);
        host.press("OK");
        // Today's attendance was claimed by the first start, so the game goes straight on.
        assertEquals("MainMenu", host.menu());
        assertEquals(1, server.accounts.size());
        host.close();
    }

    @Test
    public void cancelledSignInShowsTheSignInButtonAgain() {
        // A null mail cancels the account picker, so no menu appears and no account is made until
        // the button is clicked.
        Host host = Host.start(server, null);
        assertTrue(host.signInVisible());
        assertNull(host.menu());
        assertEquals(0, server.accounts.size());
        host.clickSignIn("late@example.com");
        assertEquals("SynopsisMenu", host.menu());
        host.close();
    }

    @Test
    public void maintenanceShowsItsDialog() {
        // Set before the start, so maintenance is already reported on the game's first contact
        // with the server.
        server.maintenance = true;
        Host host = Host.start(server, "player@example.com");
        AlertDialog dialog = host.dialog();
        assertNotNull(dialog);
        // The dialog's title and message are read through the Robolectric shadow and must match
        // the server's texts word for word.
        assertEquals(server.maintenanceTitle, shadowOf(dialog).getTitle().toString());
        assertEquals(server.maintenanceBody, shadowOf(dialog).getMessage().toString());
        assertNull(host.menu());
        host.dialogOk();
        // OK on the maintenance dialog ends the activity instead of going on to a menu.
        assertTrue(host.activity.isFinishing());
        host.close();
    }

    /**
     * Scans every account under the map's own monitor and returns the first whose mail matches; an
     * unknown mail fails the test with an AssertionError instead of returning null.
     */
    Account account(String mail) {
        synchronized (server.accounts) {
            for (Account a : server.accounts.values())
                if (mail.equals(a.mail))
                    return a;
        }
        throw new AssertionError("no account for " + mail);
    }
}
