// Part of the game server's stand-in (GameServer): the paths of the shop, charge, event payment offer and auto-play purchase.

import java.time.LocalDateTime;

class ShopPaths {
    static void install(GameServer s) {
        // The client counts auto play down from end minus the second date it is given, so the server
        // gives its own time there: what is left of the bought period.
        s.on("Auto/get_autoplay.php", c -> {
            Account a = s.account(c.get("id"));
            String now = s.now().format(GameServer.DATE_TIME);
            if (a.autoEnd == null || a.autoEnd.compareTo(now) <= 0) return "no";
            return "yes||" + (a.autoOn ? "1" : "0") + "||" + now + "||" + a.autoEnd;
        });

        // The client reports each subscription it finds: a purchased one (state 0) with its order, or
        // none ("--" with result "no"), which ends the one on record.
        s.on("sub/put_sub_success.php", c -> {
            Account a = s.account(c.get("id"));
            if (c.get("state").equals("0") && c.get("orderId").contains("GPA.")) {
                if (!c.get("orderId").equals(a.subOrder)) {
                    a.subOrder = c.get("orderId");
                    a.subStart = s.now().format(GameServer.DATE_TIME);
                }
            } else if (c.get("orderId").equals("--") && c.get("result").equals("no")) {
                a.subOrder = null;
                a.subStart = null;
            }
            return "ok";
        });
        // A monthly subscription renews a month after it started.
        s.on("sub/get_sub_next_date.php", c -> {
            Account a = s.account(c.get("id"));
            if (a.subStart == null) return "no";
            return LocalDateTime.parse(a.subStart, GameServer.DATE_TIME).plusMonths(1).format(GameServer.DATE);
        });
    }
}
