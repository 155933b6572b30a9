// Part of the game server's stand-in (GameServer): the paths of hard mode, stones, the day dungeon and the dragon temple.

import java.util.Random;

import org.json.JSONObject;

class HardDungeonPaths {
    /** Free day-dungeon tickets handed out each day (times subMul while the dungeon subscription runs). */
    static final int DAILY_DUNGEON_TICKETS = 3;
    /** The dragon temple's gauge is full at this count (DragonTempleMenu shows "n/140"). */
    static final int DRAGON_GAGE_MAX = 140;
    static final Random random = new Random();

    static void install(GameServer s) {
        // Hard mode: tryNum||stone,stone,... (HardInfo).
        s.on("HardMode/get_HardMode_data.php", c -> hardData(s.account(c.get("HOST_ID"))));
        s.on("HardMode/hard_open_next.php", c -> {
            // A win on the try stage opens the next one; a replay of a cleared stage changes nothing.
            Account a = s.account(c.get("HOST_ID"));
            if (c.getLong("clearStageNum") == a.hardTryNum) a.hardTryNum++;
            return hardData(a);
        });
        s.on("HardMode/update_HardMode_to_server.php", c -> {
            Account a = s.account(c.get("HOST_ID"));
            a.hardTryNum = (int) c.getLong("tryNum");
            a.hardStones = c.get("stoneData");
            a.log.add(c.get("ETC"));
            return "ok";
        });
        s.on("HardMode/init_hard_user.php", c -> {
            Account a = s.account(c.get("HOST_ID"));
            a.hardTryNum = 1;
            a.hardStones = "0,0,0,0,0,0,0,0,0,0";
            return "ok";
        });
        s.on("HardMode/get_hard_reward_item.php", c -> {
            // type:grade of a new item (ItemController types 1..4, grades 0..6), better for later stages.
            int type = 1 + random.nextInt(4);
            int grade = (int) Math.min(6, c.getLong("clearStageNum") / 50);
            return type + ":" + grade;
        });
        s.on("hardmode_package_check.php", c ->
                s.account(c.get("HOST_ID")).goods.contains(c.get("ITEM_ID")) ? "yes" : "no");

        // Day dungeon tickets: a new day hands out the day's free tickets.
        s.on("dungeon/get_daydungeon_cur_ticket.php", c -> {
            Account a = s.account(c.get("HOST_ID"));
            long mul = c.get("subMul").isEmpty() ? 1 : c.getLong("subMul");
            String today = s.now().format(GameServer.DATE);
            if (!today.equals(a.dungeonTicketDate)) {
                a.dungeonTicketDate = today;
                a.dungeonTickets = (int) (DAILY_DUNGEON_TICKETS * mul);
            }
            return String.valueOf(a.dungeonTickets);
        });
        s.on("dungeon/update_daydungeon_cur_ticket.php", c -> {
            Account a = s.account(c.get("HOST_ID"));
            long change = c.getLong("FREE_TICKET_NUM");
            a.dungeonTickets += change;
            a.log.add(c.get("ETC"));
            return String.valueOf(a.dungeonTickets);
        });
        s.on("dungeon/cheat_dungeon_ticket_init.php", c -> {
            Account a = s.account(c.get("HOST_ID"));
            a.dungeonTickets = DAILY_DUNGEON_TICKETS;
            a.dungeonTicketDate = s.now().format(GameServer.DATE);
            return "ok";
        });

        // Dragon temple.
        s.on("event_dragon_gage.php", c -> s.dragonGageEvent ? "yes" : "no");
        s.on("temple/update_dragon_info.php", c -> {
            JSONObject d = s.decodeData(c.get("DATA"));
            Account a = s.account(d.getString("HOST_ID"));
            JSONObject reply = new JSONObject();
            if (!d.getString("TYPE").equals("UPDATE")) {
                return reply.put("GAGE", a.dragonGage).put("MULTI", 1).put("RESULT", "").put("COMMENT", "")
                        .toString();
            }
            // Each persuasion fills the gauge by 1, 2 or 4 (always 4 during the gauge event); the dragon
            // gives in when the gauge is full, and the gauge starts again.
            int roll = random.nextInt(10);
            int multi = d.optString("EVENT").equals("yes") ? 4 : roll < 6 ? 1 : roll < 9 ? 2 : 4;
            a.dragonGage += multi;
            String result = "FAIL";
            if (a.dragonGage >= DRAGON_GAGE_MAX) {
                a.dragonGage = 0;
                result = "SUCCESS";
            }
            return reply.put("GAGE", a.dragonGage).put("MULTI", multi).put("RESULT", result).put("COMMENT", "")
                    .toString();
        });
    }

    static String hardData(Account a) {
        return a.hardTryNum + "||" + a.hardStones;
    }
}
