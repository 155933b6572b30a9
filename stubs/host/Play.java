import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command: plays the game on this machine against the stand-in server.
 *   mvn -q test -Dtest=Play -Dmail=player@example.com -Dkeys="OK OK RIGHT OK"
 * Without -Dmail the sign-in is cancelled. Prints the first screen, then the screen after each key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGL.class)
public class Play {
    @Test
    public void play() {
        String mail = System.getProperty("mail", "");
        String keys = System.getProperty("keys", "").trim();
        Host host = Host.start(mail.isEmpty() ? null : mail);
        try {
            System.out.println("== start" + (mail.isEmpty() ? " (sign-in cancelled)" : " as " + mail));
            System.out.print(host.screen());
            for (String key : keys.isEmpty() ? new String[0] : keys.split("\\s+")) {
                host.press(key);
                System.out.println("== " + key);
                System.out.print(host.screen());
            }
        } finally {
            host.close();
        }
    }
}
