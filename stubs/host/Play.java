import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zennodex.rgui.utility.MyEncoder;

/**
 * The start command: plays the game on this machine against the stand-in server.
 *   mvn -q test -Dtest=Play -Dmail=player@example.com -Dkeys="OK OK RIGHT OK"
 * Without -Dmail the sign-in is cancelled. Prints the first screen, then the screen after each key.
 * A key "text:WORDS" types WORDS ('_' for a space) into the focused text field and presses Done.
 * -Dserver="bossOpen luckyEvent passStage=60" sets the stand-in's switches (a bare name turns one on)
 * or a key of its define (cheatVersion=["1.0.0"]) before it starts.
 * -Daccount="level=30,stage=60,gold=5000,ruby=500,cloud=300" makes the stand-in hold that account for
 * -Dmail: the player's level, the first untried stage (those before it cleared) and the balances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGL.class)
public class Play {
    @Test
    public void play() throws Exception {
        String mail = System.getProperty("mail", "");
        String keys = System.getProperty("keys", "").trim();
        GameServer server = new GameServer();
        setSwitches(server, System.getProperty("server", "").trim());
        server.start();
        String account = System.getProperty("account", "").trim();
        if (!account.isEmpty())
            setAccount(server, mail, account);
        Host host = Host.start(server, mail.isEmpty() ? null : mail);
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
            server.shutdown();
        }
    }

    static void setSwitches(GameServer server, String switches) throws ReflectiveOperationException, JSONException {
        for (String item : switches.isEmpty() ? new String[0] : switches.split("\\s+")) {
            int eq = item.indexOf('=');
            String name = eq < 0 ? item : item.substring(0, eq);
            String value = eq < 0 ? "true" : item.substring(eq + 1);
            Field f;
            try {
                f = GameServer.class.getField(name);
            } catch (NoSuchFieldException e) {
                if (!server.defineObject().has(name))
                    throw new IllegalArgumentException("no switch or define key " + name);
                server.setDefine(name, new JSONTokener(value).nextValue());
                continue;
            }
            Class<?> type = f.getType();
            f.set(server, type == boolean.class ? Boolean.valueOf(value) : type == int.class ? Integer.valueOf(value)
                    : type == long.class ? Long.valueOf(value) : value);
        }
    }

    static void setAccount(GameServer server, String mail, String values) {
        if (mail.isEmpty())
            throw new IllegalArgumentException("-Daccount needs -Dmail");
        Account a = server.newAccount();
        a.mail = mail;
        a.addr = mail;
        a.encodedMail = MyEncoder.encodeMail(mail);
        for (String item : values.split(",")) {
            String[] kv = item.split("=");
            long v = Long.parseLong(kv[1].trim());
            switch (kv[0].trim()) {
                case "level":
                    a.setData1(8, String.valueOf(v));
                    break;
                case "stage":
                    a.setTryStage((int) v);
                    break;
                case "gold":
                    a.gold = v;
                    break;
                case "ruby":
                    a.ruby = v;
                    break;
                case "cloud":
                    a.cloud = v;
                    break;
                default:
                    throw new IllegalArgumentException("no account value " + kv[0]);
            }
        }
    }
}
