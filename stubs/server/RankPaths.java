// Part of the game server's stand-in (GameServer): the paths of PvP, ranking (wave) mode, boss raid and cloud garden.
// Every list is built from the accounts the server holds: PvP sums each account's match scores, ranking mode keeps
// each account's best score and best wave, the world boss's HP is its define HP less the damage of all accounts, and
// the cloud garden keeps each account's best score, its day's free entries and its day's cloud pieces.

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToLongFunction;

import org.json.JSONArray;
import org.json.JSONObject;

class RankPaths {
    /** Cloud pieces one account may win a day, and the score that wins one piece. */
    static final int CLOUD_PIECE_DAY_LIMIT = 100;
    static final int CLOUD_SCORE_PER_PIECE = 10;
    static final int RANK_MAX = 50;

    static void install(GameServer s) {
        // PvP: the list of the accounts that played, with the asker's "score,rank" last.
        s.on("PvP/check_pvp_init_time.php", c -> "ok");
        s.on("PvP/get_rank50_from_server_pvp.php", c -> {
            Account me = s.account(c.get("HOST_ID"));
            List<Account> list = ranked(s, a -> a.pvpGames > 0 ? a.pvpScore : -1);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size() && i < RANK_MAX; i++) {
                Account a = list.get(i);
                sb.append(i + 1).append(',').append(a.id).append(',').append(a.name).append(',').append(level(a))
                        .append(',').append(a.pvpScore).append(':');
            }
            int rank = list.indexOf(me) + 1;
            return sb + (rank == 0 ? "-,-" : me.pvpScore + "," + rank);
        });
        s.on("PvP/put_score_to_server_pvp.php", c -> {
            Account a = s.account(c.get("HOST_ID"));
            a.name = c.get("USER_NAME");
            a.pvpScore += c.getLong("SCORE");
            a.pvpGames++;
            return "ok";
        });
        s.on("PvP/del_pvp_one_data_to_server.php", c -> {
            Account a = s.account(c.get("HOST_ID"));
            a.pvpScore = 0;
            a.pvpGames = 0;
            return "ok";
        });
        // The opponent: another account with a saved team, the one nearest the asker's level.
        s.on("PvP/get_user_info_for_pvp.php", c -> {
            Account best = null;
            long lv = c.getLong("LEVEL");
            synchronized (s.accounts) {
                for (Account a : s.accounts.values()) {
                    if (a.id.equals(c.get("HOST_ID")) || a.data2 == null || a.data2.isEmpty()
                            || a.data1.split(",").length < 18) continue;
                    if (best == null || Math.abs(level(a) - lv) < Math.abs(level(best) - lv)) best = a;
                }
            }
            if (best == null) return "no";
            return best.name + "||" + level(best) + "||" + best.data2 + "||" + best.data1.split(",")[15] + "||" + best.id
                    + "||" + best.data3;
        });

        // Ranking (wave) mode.
        s.on("get_rank50_from_server.php", c -> {
            List<Account> list = ranked(s, a -> a.rankScore > 0 ? a.rankScore : -1);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size() && i < RANK_MAX; i++) {
                Account a = list.get(i);
                if (i > 0) sb.append(':');
                sb.append(i + 1).append(',').append(a.id).append(',').append(a.name).append(',').append(level(a))
                        .append(',').append(a.rankScore);
            }
            return sb.toString();
        });
        s.on("put_score_to_server.php", c -> {
            Account a = s.account(c.get("HOST_ID"));
            a.name = c.get("USER_NAME");
            a.rankScore = Math.max(a.rankScore, c.getLong("SCORE"));
            return String.valueOf(ranked(s, b -> b.rankScore > 0 ? b.rankScore : -1).indexOf(a) + 1);
        });
        s.on("get_score_to_server.php", c -> String.valueOf(s.account(c.get("HOST_ID")).rankScore));
        s.on("put_scorewave_to_server.php", c -> {
            Account a = s.account(c.get("HOST_ID"));
            a.wave = (int) c.getLong("WAVE");
            a.waveScore = c.getLong("SCORE");
            return "ok";
        });
        s.on("get_scorewave_from_server.php", c -> {
            Account a = s.account(c.get("HOST_ID"));
            return a.wave + "," + a.waveScore;
        });
        s.on("init_ranking.php", c -> {
            Account a = s.account(c.get("HOST_ID"));
            a.rankScore = 0;
            a.wave = 0;
            a.waveScore = 0;
            return "ok";
        });

        // Boss raid: the first boss of the define still standing; its HP is shared by every account.
        s.on("Boss/get_boss_num_to_server.php", c -> String.valueOf(bossNum(s)));
        s.on("Boss/boss_cur_hp.php", c -> {
            int num = (int) c.getLong("BOSS_NUM");
            return String.valueOf(Math.max(0, bossMaxHp(s, num) - bossDamage(s, num)));
        });
        s.on("Boss/get_boss_ticket_to_server.php", c -> String.valueOf(bossTicket(s, s.account(c.get("HOST_ID")))));
        s.on("Boss/update_boss_ticket_to_server.php", c -> {
            Account a = s.account(c.get("HOST_ID"));
            bossTicket(s, a);
            a.bossTicket = (int) c.getLong("TICKET");
            return "ok";
        });
        s.on("Boss/update_boss_to_server.php", c -> {
            Account a = s.account(c.get("HOST_ID"));
            a.name = c.get("NAME");
            a.team = c.get("TEAM");
            a.bossDamage.merge((int) c.getLong("BOSS_NUM"), c.getLong("DAMAGE"), Long::sum);
            return "ok";
        });
        s.on("Boss/get_rank50_from_server_boss.php", c -> {
            int num = (int) c.getLong("BOSS_NUM");
            List<Account> list = ranked(s, a -> a.bossDamage.getOrDefault(num, 0L) > 0 ? a.bossDamage.get(num) : -1);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size() && i < RANK_MAX; i++) {
                if (i > 0) sb.append(':');
                sb.append(bossRow(list, i, num));
            }
            return sb.toString();
        });
        s.on("Boss/get_my_ranking_from_server_boss.php", c -> {
            int num = (int) c.getLong("BOSS_NUM");
            List<Account> list = ranked(s, a -> a.bossDamage.getOrDefault(num, 0L) > 0 ? a.bossDamage.get(num) : -1);
            int i = list.indexOf(s.account(c.get("HOST_ID")));
            return i < 0 ? "empty" : bossRow(list, i, num);
        });
        // The raid runs until the week's end (Monday 00:00); the client counts down to this epoch-seconds deadline.
        s.on("Boss/is_boss_run_out_time.php", c -> {
            LocalDateTime end = s.now().toLocalDate().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).atStartOfDay();
            return String.valueOf((end.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - s.clockOffsetMs) / 1000);
        });

        // Cloud garden: one path, its MODE says what happened.
        s.on("cloud_garden/cloud_garden_ranking.php", c -> {
            Account a = s.account(c.get("ID"));
            JSONObject d = s.defineObject();
            cloudDay(s, a);
            String mode = c.get("MODE");
            JSONObject reply = new JSONObject();
            reply.put("MODE", mode);
            reply.put("STATE", "SUCCESS");
            if (mode.equals("GAME_TICKET")) {
                if (a.cloudTicket <= 0) return reply.put("STATE", "FAIL").put("cur_ticket", 0).toString();
                a.cloudTicket--;
            } else if (mode.equals("GAME_END")) {
                long score = c.getLong("SCORE");
                long win = Math.max(0, Math.min(score / CLOUD_SCORE_PER_PIECE, CLOUD_PIECE_DAY_LIMIT - a.cloudToday));
                a.cloud += win;
                a.cloudToday += win;
                a.cloudScore = Math.max(a.cloudScore, score);
                a.team = c.get("TEAM");
                reply.put("win_piece", win);
            }
            a.name = c.get("NAME");
            List<Account> list = ranked(s, b -> b.cloudScore > 0 ? b.cloudScore : -1);
            if (mode.equals("RANKING_GET")) {
                JSONArray rows = new JSONArray();
                rows.put(new JSONObject().put("RANKING", "RANKING").put("PLATFORM", "PLATFORM").put("TEAM", "TEAM")
                        .put("NAME", "NAME").put("SCORE", "SCORE").put("ID", "ID"));
                for (int i = 0; i < list.size() && i < RANK_MAX; i++) {
                    Account b = list.get(i);
                    rows.put(new JSONObject().put("RANKING", String.valueOf(i + 1)).put("PLATFORM", "ATV")
                            .put("TEAM", b.team).put("NAME", b.name).put("SCORE", String.valueOf(b.cloudScore))
                            .put("ID", b.id));
                }
                reply.put("RANKING_ARR", rows);
                reply.put("ENTER_LIMIT_STAGE", d.getInt("mapEnterStageCloudGarden"));
                reply.put("ENTER_RUBY", d.getInt("cloudGardenRubyCost"));
                reply.put("TODAY_LIMIT_TICKET", d.getInt("cloudGardenFreeEntry"));
                reply.put("TODAY_LIMIT_PIECE", CLOUD_PIECE_DAY_LIMIT);
            }
            reply.put("MY_RANKING", list.indexOf(a) + 1);
            reply.put("MY_SCORE", a.cloudScore);
            reply.put("cur_ticket", a.cloudTicket);
            reply.put("tot_piece", a.cloud);
            reply.put("today_piece", a.cloudToday);
            return reply.toString();
        });
        // No character has its attack raised or lowered today.
        s.on("cloud_garden/get_char_ap_status.php", c -> "none||none");
        s.on("cloud_garden/init_cloud_garden.php", c -> {
            Account a = s.account(c.get("ID"));
            a.cloudScore = 0;
            a.cloudDate = "";
            return "ok";
        });
    }

    /** The accounts whose key is not negative, highest key first. */
    static List<Account> ranked(GameServer s, ToLongFunction<Account> key) {
        List<Account> list = new ArrayList<>();
        synchronized (s.accounts) {
            for (Account a : s.accounts.values()) {
                if (key.applyAsLong(a) >= 0) list.add(a);
            }
        }
        list.sort((x, y) -> Long.compare(key.applyAsLong(y), key.applyAsLong(x)));
        return list;
    }

    /** DATA1's level field. */
    static int level(Account a) {
        String[] f = a.data1.split(",");
        return f.length > 8 ? Integer.parseInt(f[8]) : 1;
    }

    static String bossRow(List<Account> list, int i, int num) {
        Account a = list.get(i);
        return (i + 1) + "," + a.id + "," + a.name + "," + level(a) + "," + a.team + "," + a.bossDamage.get(num);
    }

    /** The define's boss designs (ENEMY_DESIGNS_BOSS) give each boss number its full HP. */
    static long bossMaxHp(GameServer s, int num) throws Exception {
        JSONArray bosses = s.define.getJSONArray("ENEMY_DESIGNS_BOSS");
        for (int i = 0; i < bosses.length(); i++) {
            if (bosses.getJSONObject(i).getInt("num") == num) return bosses.getJSONObject(i).getLong("hpStart");
        }
        return 0;
    }

    static long bossDamage(GameServer s, int num) {
        long sum = 0;
        synchronized (s.accounts) {
            for (Account a : s.accounts.values()) sum += a.bossDamage.getOrDefault(num, 0L);
        }
        return sum;
    }

    /** Bosses 1 to 3 come in turn, each once the one before has fallen; the last stays when all have. */
    static int bossNum(GameServer s) throws Exception {
        for (int num = 1; num < 3; num++) {
            if (bossDamage(s, num) < bossMaxHp(s, num)) return num;
        }
        return 3;
    }

    /** The free boss tickets, refilled to the define's bossDailyCnt on a new day. */
    static int bossTicket(GameServer s, Account a) throws Exception {
        String today = s.now().format(GameServer.DATE);
        if (!today.equals(a.bossTicketDate)) {
            a.bossTicketDate = today;
            a.bossTicket = s.defineObject().getInt("bossDailyCnt");
        }
        return a.bossTicket;
    }

    /** A new day refills the cloud garden's free entries (cloudGardenFreeEntry) and empties the day's pieces. */
    static void cloudDay(GameServer s, Account a) throws Exception {
        String today = s.now().format(GameServer.DATE);
        if (!today.equals(a.cloudDate)) {
            a.cloudDate = today;
            a.cloudTicket = s.defineObject().getInt("cloudGardenFreeEntry");
            a.cloudToday = 0;
        }
    }
}
