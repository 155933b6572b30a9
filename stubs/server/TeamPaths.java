// Part of the game server's stand-in (GameServer): the paths of team, level up, items (equip, combine, item gacha) and upgrade.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

class TeamPaths {
    static void install(GameServer s) {
        s.data.put("item_gacha.json", read("data/item_gacha.json"));
        // The item gacha's offers (ItemGachaData): title, item types, grades with their chances, ruby cost, items per draw.
        s.on("event/event_item_gacha.php", c -> s.data.get("item_gacha.json"));

        // Failed combines per grade; ItemInsureView makes the next combine sure once the count reaches Define.itemInsureMax.
        s.on("Item/get_item_insure.php", c -> String.valueOf(insure(s, c)));
        s.on("Item/update_item_insure.php", c -> {
            Account a = s.account(c.get("id"));
            // A failure adds to the grade's run of failures; a success ends the run.
            int count = c.get("isSuccess").equals("no") ? insure(s, c) + 1 : 0;
            a.itemInsure.put(c.get("grade"), count);
            return String.valueOf(count);
        });
        s.on("Item/init_item_insure.php", c -> {
            s.account(c.get("id")).itemInsure.put(c.get("grade"), 0);
            return "0";
        });
    }

    static int insure(GameServer s, GameServer.Call c) {
        Integer count = s.account(c.get("id")).itemInsure.get(c.get("grade"));
        return count == null ? 0 : count;
    }

    static String read(String name) {
        try (InputStream in = TeamPaths.class.getClassLoader().getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }
}
