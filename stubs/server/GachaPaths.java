// Part of the game server's stand-in (GameServer): the paths of the character gacha, its free draw and the lucky event.

import org.json.JSONArray;
import org.json.JSONObject;

class GachaPaths {
    static void install(GameServer s) {
        // One entry per draw of the define's gacha list: star -1 (no fixed star) and no double while
        // no event runs.
        s.on("event/event_gacha.php", c -> {
            JSONArray events = new JSONArray();
            for (int i = 0; i < s.defineObject().getJSONArray("gachaList").length(); i++) {
                events.put(new JSONObject().put("idx", i).put("star", -1).put("num", 0).put("double", false));
            }
            return events.toString();
        });
        // Each draw as the client records it: draw index, its price, the new characters' numbers.
        s.on("put_history_gacha.php", c -> {
            s.account(c.get("ID")).gachaHistory.add(c.get("TYPE") + ":" + c.get("RUBY") + ":" + c.get("RESULT"));
            return "ok";
        });
    }
}
