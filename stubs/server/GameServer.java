// Stands in for the game's server: the PHP paths that ServerController posts its forms to, the
// define file and the start-up lists, the images the client loads over GET (synopsis, stories,
// notices, banners) and the login node's WebSocket, which it accepts and keeps silent. It runs on
// okhttp's MockWebServer at 127.0.0.1 on a free port and keeps every account in memory.
//
// A path is answered by the handler registered for it with on(path, handler). A path with no
// handler is logged to System.err and answered with a reply its caller parses harmlessly.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    public static final String TAG = "GameServer";

    /** Answers one request; the returned text is the whole reply body. */
    public interface Handler {
        String answer(Call call) throws Exception;
    }

    /** One POST form (or GET) as the client sent it. */
    public static class Call {
        public final String method, path, body;
        public final Map<String, String> params;

        Call(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.params = parseForm(body);
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public long getLong(String name) {
            try {
                return Long.parseLong(get(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    // ----- state that tests read and set -------------------------------------------------------

    /** Accounts by id, in the order they were made. */
    public final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every path asked for, in order ("GET Story/synopsis/intro_1_eng.jpg" for GETs). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Paths that had no handler. */
    public final List<String> unknownPaths = Collections.synchronizedList(new ArrayList<>());
    /** Text frames the login node received. */
    public final List<String> nodeMessages = Collections.synchronizedList(new ArrayList<>());
    /** The data files by name (data/<name> on the class path); the lists are served as they are. */
    public final Map<String, String> data = Collections.synchronizedMap(new HashMap<>());
    /** The define file; "@SERVER@" and "@WS@" in it become this server's http and ws addresses. */
    public JSONObject define;
    public String defineName = "define.json";

    // Switches. Defaults leave the start undisturbed.
    /** get_server_checking.php answers "Y|title|body" while true. */
    public boolean maintenance;
    public String maintenanceTitle = "Server maintenance";
    public String maintenanceBody = "The server is under maintenance. Please try again later.";
    /** CHECK_APP_VALIDATE.php answers "needUpdate" while true. */
    public boolean needUpdate;
    /** The monthly character event of do_first_request.php runs (its dates cover today) while true. */
    public boolean charEvent;
    /** do_first_request.php's newGachaPlug. */
    public boolean newGachaPlug;
    /** The stamp event of attendance_event/attendance_event.php runs while true. */
    public boolean attendanceEvent;
    /** event/event_lucky.php answers "yes|start|end" while true. */
    public boolean luckyEvent;
    /** Written into the define (bossOpen, cloudGardenOpen) and answered by the boss and cloud-garden time checks. */
    public boolean bossOpen, cloudGardenOpen;
    /** event/event_pass_stage.php, event/event_free_gacha_time.php, dungeon/get_dungeon_ruby_per_ticket.php. */
    public int passStage = 41;
    public long freeGachaTimeMs = 86400000L;
    public long dungeonRubyPerTicket = 5;
    /** event_dragon_gage.php answers "yes" (every persuasion fills the dragon's gauge by 4) while true. */
    public boolean dragonGageEvent;
    /** event/event_item_up.php names every grade below S (their combines succeed for sure) while true. */
    public boolean itemUpEvent;
    /** Added to the real clock in every time the server hands out. */
    public long clockOffsetMs;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> handlers = new HashMap<>();
    private static final Map<String, String> HARMLESS = new HashMap<>();
    private int nextId = 1000001;
    private long nextRewardNo = 1;
    private String baseUrl;

    public GameServer() {
        for (String name : new String[]{"define.json", "shop_ruby_list.json", "shop_gold_list.json",
                "shop_package_list.json", "shop_limit_list.json", "event_payment.json", "event_package.json",
                "event_start_item_and_upgrade_cost.json", "dungeon_define.json", "notices.json", "banners.json",
                "daily_rewards.json", "first_request.json", "attendance_event.json"}) {
            data.put(name, readResource("data/" + name));
        }
        try {
            define = new JSONObject(data.get("define.json"));
        } catch (JSONException e) {
            throw new IllegalStateException("data/define.json", e);
        }
        bootstrapPaths();
        accountPaths();
        startGamePaths();
        currencyPaths();
        mailPaths();
        purchasePaths();
        eventPaths();
        logPaths();
        StagePaths.install(this);
        TeamPaths.install(this);
        GachaPaths.install(this);
        QuestPaths.install(this);
        ShopPaths.install(this);
        SettingPaths.install(this);
        HardDungeonPaths.install(this);
        RankPaths.install(this);
    }

    public void start() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return GameServer.this.dispatch(request);
            }
        });
        try {
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** http://127.0.0.1:port/, what get_server_url.php answers. */
    public String baseUrl() {
        return baseUrl;
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            System.err.println(TAG + ": shutdown " + e);
        }
    }

    /** Registers (or replaces) the handler of a path such as "PvP/get_reward_list.php". */
    public synchronized void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Sets one key of the define's "Define" object, e.g. setDefine("bDungeonOpen", false). */
    public void setDefine(String key, Object value) {
        try {
            define.getJSONObject("Define").put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    public Account accountByMail(String mail) {
        synchronized (accounts) {
            for (Account a : accounts.values()) {
                if (mail.equals(a.mail)) return a;
            }
        }
        return null;
    }

    // ----- dispatch ----------------------------------------------------------------------------

    synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        if (path.startsWith("/")) path = path.substring(1);

        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            requests.add("WS " + path);
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    nodeMessages.add(text);
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    webSocket.close(code, null);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                }
            });
        }

        if ("GET".equals(request.getMethod()) && (path.endsWith(".jpg") || path.endsWith(".png"))) {
            requests.add("GET " + path);
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(placeholderImage(path)));
        }

        String body = request.getBody().readString(StandardCharsets.UTF_8);
        requests.add(path);

        if (path.equals("define/" + defineName)) {
            return text(defineText());
        }

        Handler handler = handlers.get(path);
        if (handler == null) {
            String answer = HARMLESS.containsKey(path) ? HARMLESS.get(path) : "0";
            unknownPaths.add(path);
            System.err.println(TAG + ": unknown path " + path + " [" + body + "] -> \"" + answer + "\"");
            return text(answer);
        }
        try {
            String answer = handler.answer(new Call(request.getMethod(), path, body));
            return text(answer == null ? "" : answer);
        } catch (Exception e) {
            System.err.println(TAG + ": " + path + " [" + body + "] failed: " + e);
            e.printStackTrace();
            return new MockResponse().setResponseCode(500);
        }
    }

    private static MockResponse text(String body) {
        return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body);
    }

    /**
     * The client joins its form with '&' and '=' and encodes nothing, so a value may hold any text:
     * a field starts only where '&' is followed by a name and '='.
     */
    static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return params;
        for (String field : body.split("&(?=[A-Za-z_][A-Za-z0-9_]*=)")) {
            int eq = field.indexOf('=');
            if (eq < 0) params.put(field, "");
            else params.put(field.substring(0, eq), field.substring(eq + 1));
        }
        return params;
    }

    // ----- paths ---------------------------------------------------------------------------------

    /** do_first_request, server checking, server url, define name, shop and event lists. */
    void bootstrapPaths() {
        on("do_first_request.php", c -> {
            JSONObject first = new JSONObject(data.get("first_request.json"));
            JSONObject charMonth = new JSONObject();
            LocalDateTime now = now();
            JSONArray dates = new JSONArray();
            if (charEvent) {
                dates.put(now.minusDays(1).format(DATE)).put(now.plusDays(30).format(DATE));
            } else {
                dates.put("2000-01-01").put("2000-01-31");
            }
            charMonth.put("eventCharMonthDate", dates);
            charMonth.put("eventCharMonth", first.getJSONObject("eventCharMonth"));
            JSONObject reply = new JSONObject();
            reply.put("get_server_time", serverTime());
            reply.put("get_event_char_month", charMonth.toString());
            reply.put("get_hard_clear_package", first.getJSONObject("hardClearPackage").toString());
            reply.put("newGachaPlug", newGachaPlug);
            return reply.toString();
        });
        on("get_server_checking.php", c -> maintenance ? "Y|" + maintenanceTitle + "|" + maintenanceBody : "N");
        on("get_server_url.php", c -> baseUrl);
        on("define/get_define_name.php", c -> defineName);
        on("shop/get_shop_ruby_list.php", c -> data.get("shop_ruby_list.json"));
        on("shop/get_shop_gold_list.php", c -> data.get("shop_gold_list.json"));
        on("shop/get_shop_package_list.php", c -> data.get("shop_package_list.json"));
        on("shop/get_shop_limit_list.php", c -> data.get("shop_limit_list.json"));
        on("event/event_payment.php", c -> data.get("event_payment.json"));
        on("pack/event_package.php", c -> data.get("event_package.json"));
        on("event/event_start_item_and_upgrade_cost.php", c -> data.get("event_start_item_and_upgrade_cost.json"));
        on("event/event_pass_stage.php", c -> String.valueOf(passStage));
        on("event/event_free_gacha_time.php", c -> String.valueOf(freeGachaTimeMs));
        on("dungeon/get_dungeon_ruby_per_ticket.php", c -> String.valueOf(dungeonRubyPerTicket));
        on("get_server_time.php", c -> serverTime());
    }

    /** Sign-in by mail, new ids, saving and loading an account and its items. */
    void accountPaths() {
        on("get_user_id_from_mail.php", c -> {
            String mail = c.get("mail");
            synchronized (accounts) {
                for (Account a : accounts.values()) {
                    if (mail.equals(a.encodedMail)) return a.id;
                }
            }
            return "no";
        });
        on("get_new_id.php", c -> {
            Account a = newAccount();
            a.phone = c.get("adId");
            bindMail(a, c.get("mail"));
            return a.id;
        });
        on("put_mail_user.php", c -> {
            bindMail(account(c.get("id")), c.get("mail"));
            return "ok";
        });
        on("update_user.php", c -> {
            Account a = account(c.get("HOST_ID"));
            a.name = c.get("USER_NAME");
            a.phone = c.get("USER_PHONE");
            if (!c.get("USER_ADDRESS").isEmpty()) bindMail(a, c.get("USER_ADDRESS"));
            a.country = c.get("COUNTRY").isEmpty() ? "-" : c.get("COUNTRY");
            a.data1 = c.get("DATA1");
            a.data2 = c.get("DATA2");
            a.data3 = c.get("DATA3");
            a.log.add(c.get("ETC"));
            return a.blockMessage != null ? "BlockUser" : "ok";
        });
        on("Item/put_item_data.php", c -> {
            account(c.get("id")).items = c.get("data");
            return "ok";
        });
        on("Item/get_item_data.php", c -> {
            String items = account(c.get("id")).items;
            return items == null || items.isEmpty() ? "empty" : items;
        });
        on("get_user_data.php", c -> account(c.get("id")).userData());
        on("Counter/daily_install_count.php", c -> "ok");
        on("Counter/daily_run_count.php", c -> {
            account(c.get("id")).runCount++;
            return "ok";
        });
        on("Counter/get_run_count.php", c -> String.valueOf(account(c.get("id")).runCount));
        on("get_block_user.php", c -> {
            Account a = account(c.get("id"));
            return a.blockMessage != null ? a.blockMessage : "no";
        });
        on("put_block_user.php", c -> {
            account(c.get("id")).hackReports.add(c.get("etc"));
            return "ok";
        });
        on("CHECK_APP_VALIDATE.php", c -> needUpdate ? "needUpdate" : "ok");
        on("ChangeName/check_overlap_name.php", c -> {
            synchronized (accounts) {
                for (Account a : accounts.values()) {
                    if (a.name != null && a.name.equals(c.get("NAME"))) return "overlap";
                }
            }
            return "ok";
        });
        on("put_ranking_name.php", c -> {
            account(c.get("HOST_ID")).name = c.get("USER_NAME");
            return "ok";
        });
        on("get_quest.php", c -> account(c.get("HOST_ID")).quest);
        on("put_quest.php", c -> {
            account(c.get("HOST_ID")).quest = c.get("data");
            return "ok";
        });
        on("init_quest_user.php", c -> {
            account(c.get("HOST_ID")).quest = "0|" + defineObject().getString("questInitData");
            return "ok";
        });
        on("tower/update_tower_detail.php", c -> {
            JSONObject d = decodeData(c.get("DATA"));
            Account a = account(d.getString("HOST_ID"));
            String mode = d.getString("MODE");
            String type = d.optString("TYPE");
            if (mode.equals("DELETE")) {
                a.towerEasterEgg = false;
                a.towerAwakening = 0;
                return "ok";
            }
            if (type.equals("EASTER_EGG")) {
                if (mode.equals("UPDATE")) a.towerEasterEgg = true;
                return a.towerEasterEgg ? "1" : "0";
            }
            if (mode.equals("UPDATE")) a.towerAwakening++;
            return String.valueOf(a.towerAwakening);
        });
    }

    /** The other requests of MainController.startGame and of the synopsis and attendance screens. */
    void startGamePaths() {
        on("notice/get_notice.php", c -> data.get("notices.json"));
        on("Banner/get_banner.php", c -> data.get("banners.json"));
        on("dungeon/get_dungeon_define.php", c -> data.get("dungeon_define.json"));
        on("event/event_daily_reward.php", c -> data.get("daily_rewards.json"));
        on("sub/check_sub_reward.php", c -> "ok");
    }

    /** Gold, ruby, bonus points and cloud pieces: the server's balance is the one the client shows. */
    void currencyPaths() {
        on("get_gold_ruby.php", c -> {
            Account a = account(c.get("id"));
            return a.gold + "," + a.ruby;
        });
        on("put_gold.php", c -> {
            Account a = account(c.get("id"));
            a.gold += c.getLong("addGold");
            return String.valueOf(a.gold);
        });
        on("put_ruby.php", c -> {
            Account a = account(c.get("id"));
            a.ruby += c.getLong("addRuby");
            return String.valueOf(a.ruby);
        });
        on("put_ruby_ENCODE.php", c -> {
            JSONObject d = decodeData(c.get("DATA"));
            Account a = account(d.getString("id"));
            a.ruby += d.getLong("addRuby");
            return String.valueOf(a.ruby);
        });
        on("put_bp.php", c -> {
            Account a = account(c.get("id"));
            a.bp += c.getLong("addGold");
            return String.valueOf(a.bp);
        });
        on("BonusPoint/get_bonus_point.php", c -> String.valueOf(account(c.get("HOST_ID")).bp));
        on("BonusPoint/add_bonus_point.php", c -> {
            Account a = account(c.get("HOST_ID"));
            a.bp += c.getLong("ADD_POINT");
            return String.valueOf(a.bp);
        });
        on("BonusPoint/del_bonus_point.php", c -> {
            Account a = account(c.get("HOST_ID"));
            a.bp -= c.getLong("DEL_POINT");
            return String.valueOf(a.bp);
        });
        on("BonusPoint/reset_bonus_point.php", c -> {
            account(c.get("HOST_ID")).bp = 0;
            return "ok";
        });
        on("cloud_garden/get_cloud_piece.php", c -> String.valueOf(account(c.get("ID")).cloud));
        on("cloud_garden/edit_cloud_garden.php", c -> {
            Account a = account(c.get("ID"));
            a.cloud += c.getLong("ADD_PIECE");
            return new JSONObject().put("tot_piece", a.cloud).toString();
        });
    }

    /** The mailbox (the PvP/ paths hold every reward mail, not only PvP's). */
    void mailPaths() {
        on("PvP/put_reward.php", c -> {
            putReward(account(c.get("id")), c.get("type"), c.get("value"), c.get("why"));
            return "ok";
        });
        on("PvP/get_reward_list.php", c -> {
            StringBuilder sb = new StringBuilder();
            String now = now().format(DATE_TIME);
            for (Account.Reward r : account(c.get("HOST_ID")).rewards) {
                if (r.end.compareTo(now) <= 0) continue;
                if (sb.length() > 0) sb.append("::");
                sb.append(r);
            }
            return sb.length() == 0 ? "empty" : sb.toString();
        });
        on("PvP/check_new_reward.php", c -> {
            String now = now().format(DATE_TIME);
            for (Account.Reward r : account(c.get("HOST_ID")).rewards) {
                if (r.end.compareTo(now) > 0) return "yes";
            }
            return "no";
        });
        on("PvP/update_reward.php", c -> {
            Account a = account(c.get("id"));
            Account.Reward r = a.findReward(c.getLong("no"));
            if (r == null) return "error: no mail " + c.get("no");
            a.rewards.remove(r);
            return "ok";
        });
        on("PvP/delete_reward.php", c -> {
            synchronized (accounts) {
                for (Account a : accounts.values()) {
                    a.rewards.remove(a.findReward(c.getLong("sn")));
                }
            }
            return "ok";
        });
        on("PvP/reset_reward_all.php", c -> {
            account(c.get("id")).rewards.clear();
            return "ok";
        });
    }

    /**
     * What the server records of purchases. Each answers as for a player who has bought nothing until
     * the client reports a purchase that its billing accepted.
     */
    void purchasePaths() {
        on("shop/get_first_payment_reward.php", c ->
                account(c.get("id")).packages.contains(c.get("itemId")) ? "yes" : "no");
        on("shop/put_first_payment_reward.php", c -> {
            account(c.get("id")).packages.add(c.get("itemId"));
            return "ok";
        });
        on("get_userpaid_info_from_server.php", c -> account(c.get("HOST_ID")).pass ? "true" : "false");
        on("put_userpaid_info_to_server.php", c -> {
            account(c.get("HOST_ID")).pass = true;
            return "ok";
        });
        on("is_already_payment.php", c -> account(c.get("id")).orders.contains(c.get("orderId")) ? "yes" : "no");
        on("receive_pingback_cnm.php", c -> {
            Account a = account(c.get("HOST_ID"));
            a.orders.add(c.get("REF_ID"));
            a.goods.add(c.get("GOODS_ID"));
            a.payTotalThisMonth += c.getLong("ITEM_PRICE");
            return "ok";
        });
        on("get_user_pay_total_this_month.php", c -> String.valueOf(account(c.get("HOST_ID")).payTotalThisMonth));
        on("Auto/put_autoplay.php", c -> {
            Account a = account(c.get("id"));
            LocalDateTime now = now();
            a.autoStart = now.format(DATE_TIME);
            a.autoEnd = now.plusDays(defineObject().getJSONObject("autoDesign").getInt("day")).format(DATE_TIME);
            a.autoOn = true;
            return "ok";
        });
        on("Auto/switch_autoplay.php", c -> {
            Account a = account(c.get("id"));
            a.autoOn = a.autoEnd != null && c.get("onOff").equals("1");
            return a.autoOn ? "1" : "0";
        });
        on("get_pay_month_limit.php", c -> String.valueOf(defineObject().getLong("monthPaymentLimit")));
        on("validate/is_gacha_validate.php", c -> {
            // A draw is valid only as the define's gacha list offers it.
            JSONObject d = decodeData(c.get("DATA"));
            JSONArray list = defineObject().getJSONArray("gachaList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject g = list.getJSONObject(i);
                long cost = g.getLong("bp") == 0 ? g.getLong("ruby") : g.getLong("bp");
                if (g.getString("centerImg").equals(d.optString("centerImg"))
                        && g.getInt("minStar") == d.optInt("minStar") && g.getInt("maxStar") == d.optInt("maxStar")
                        && cost == d.optLong("cardCost", -1)) {
                    return "true";
                }
            }
            return "false";
        });
    }

    /** Events and fixed per-version answers. */
    void eventPaths() {
        on("event/event_lucky.php", c -> {
            LocalDateTime now = now();
            return luckyEvent ? "yes|" + now.minusDays(1).format(DATE) + "|" + now.plusDays(7).format(DATE) : "no|-|-";
        });
        on("LuckEvent/get_luck_event.php", c -> {
            Account a = account(c.get("HOST_ID"));
            return a.luckyStep + "||" + a.luckyPiece;
        });
        on("LuckEvent/update_luck_event.php", c -> {
            Account a = account(c.get("HOST_ID"));
            a.luckyStep = (int) c.getLong("EVENT_NUM");
            a.luckyPiece += (int) c.getLong("ADD_RUBY");
            return "ok";
        });
        on("dungeon/get_dungeon_day_info.php", c -> {
            // Monday is day 0; day 2's mission names a character the team must hold.
            int day = now().getDayOfWeek().getValue() - 1;
            return day + ":" + define.getJSONArray("CHAR_DESIGNS").getJSONObject(0).getInt("num") + ":0";
        });
        on("dungeon/get_dungeon_remain_time.php", c -> {
            // The day's dungeon ends at midnight; the client counts down to this epoch-ms deadline.
            LocalDateTime midnight = now().toLocalDate().plusDays(1).atStartOfDay();
            return String.valueOf(midnight.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - clockOffsetMs);
        });
        on("Boss/is_time_init_boss.php", c -> bossOpen ? "play" : "closed");
        on("cloud_garden/check_cloud_garden_init_time.php", c -> cloudGardenOpen ? "ok" : "closed");
        on("event/event_gacha_half_bp.php", c -> "1");
        on("event/event_gacha_get_bp.php", c -> "[0,0,0,0,0]");
        on("event/event_item_gacha_check.php", c -> "false");
        on("event/event_item_up.php", c -> itemUpEvent ? "[\"F\",\"E\",\"D\",\"C\",\"B\",\"A\"]" : "[]");
        on("event/event_item_up_ruby.php", c -> "[]");
        on("event/event_evol.php", c -> "[]");
        on("event/event_unlimited_upgrade.php", c -> "no");
        on("event/event_stage_gold.php", c -> "[1,1]");
        on("event/event_stage_exp.php", c -> "1");
        on("event/event_mas_ui.php", c -> "no");
        on("event/event_payment_double.php", c -> "1");
        on("event/event_payment_bp.php", c -> "1");
    }

    /** Paths whose reply the client only logs or ignores. */
    void logPaths() {
        for (String path : new String[]{"update_user_only_log.php", "reset_back_up.php", "delete_abnormal_data.php",
                "put_block_app.php", "put_log.php", "put_history_error.php", "KeyRecord/put_user_key.php",
                "put_char_combine.php", "put_history_item_gacha.php",
                "Item/trace_item_grade.php", "add_sub_stage.php", "save_UserInfo_after_PAY.php",
                "put_history_payment_hacking.php", "dungeon/update_status_dungeon.php"}) {
            on(path, c -> "ok");
        }
    }

    // ----- accounts, encodings, time and images -------------------------------------------------

    /** The account of an id; an id this server never made gets a fresh record, as a new database row would. */
    public Account account(String id) {
        synchronized (accounts) {
            Account a = accounts.get(id);
            return a != null ? a : newAccount(id);
        }
    }

    /** A new account with the next id, as get_new_id.php makes one. */
    public Account newAccount() {
        return newAccount("U" + nextId++);
    }

    private Account newAccount(String id) {
        try {
            JSONObject d = defineObject();
            Account a = new Account(id);
            a.gold = d.getLong("initGold");
            a.ruby = d.getLong("initRuby");
            a.phone = "none";
            a.addr = "";
            StringBuilder upgrades = new StringBuilder();
            for (int i = 0; i < d.getJSONArray("upgradeMaxArr").length(); i++) {
                if (i > 0) upgrades.append(':');
                upgrades.append(i == 5 ? "10" : i == 7 ? "30" : i == 8 ? d.getString("upgradeItemDefaultLevel") : "1");
            }
            StringBuilder notices = new StringBuilder();
            for (int i = 0; i < d.getInt("NOTICE_MAX"); i++) {
                if (i > 0) notices.append(':');
                notices.append('0');
            }
            a.data1 = id + "," + a.gold + "," + a.ruby + ",1,-,1,1,1,1,0.0,0,00000000,0,1500000000000,1:0:0:0:0,"
                    + upgrades + "," + notices + "," + d.getInt("pvpDailyCnt");
            a.data2 = d.getJSONArray("initRandChars").getString(0) + ":1:20:0:0";
            a.data3 = "T";
            a.quest = "0|" + d.getString("questInitData");
            accounts.put(id, a);
            return a;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void bindMail(Account a, String encodedMail) {
        a.encodedMail = encodedMail;
        a.mail = decodeMail(encodedMail);
        a.addr = a.mail;
    }

    /** Inverse of the client's MyEncoder.encodeMail ("a.b@x.com" is sent as "moc#x#golb.a"). */
    static String decodeMail(String encoded) {
        int gol = encoded.indexOf("#gol");
        if (gol < 0) return encoded;
        String domain = new StringBuilder(encoded.substring(0, gol).replace("#", ".")).reverse().toString();
        String local = new StringBuilder(encoded.substring(gol + 4)).reverse().toString();
        return local + "@" + domain;
    }

    /** Inverse of the client's MyEncoder.encode for the DATA parameter, with the define's three keys. */
    JSONObject decodeData(String encoded) throws JSONException {
        JSONObject d = defineObject();
        String s = encoded.replace(d.getString("encodeKey1"), ":").replace(d.getString("encodeKey2"), "\"")
                .replace(d.getString("encodeKey3"), ",");
        s = new StringBuilder(s).reverse().toString();
        return new JSONObject(s.substring(1, s.length() - 1));
    }

    public void putReward(Account a, String type, String value, String why) {
        Account.Reward r = new Account.Reward();
        r.no = nextRewardNo++;
        r.type = type;
        r.value = value;
        r.why = why;
        LocalDateTime now = now();
        r.start = now.format(DATE_TIME);
        r.end = now.plusDays(7).format(DATE_TIME);
        a.rewards.add(r);
    }

    JSONObject defineObject() throws JSONException {
        return define.getJSONObject("Define");
    }

    private String defineText() {
        try {
            defineObject().put("bossOpen", bossOpen);
            defineObject().put("cloudGardenOpen", cloudGardenOpen);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String ws = "ws" + baseUrl.substring(baseUrl.indexOf(':'));
        return define.toString().replace("@SERVER@", baseUrl).replace("@WS@", ws);
    }

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The real local time (java.time reads the real clock), moved by clockOffsetMs. */
    LocalDateTime now() {
        return LocalDateTime.ofInstant(Instant.now().plusMillis(clockOffsetMs), ZoneId.systemDefault());
    }

    /** get_server_time.php: epochMs||yyyy-MM-dd||HH:mm:ss||weekday (Mon..Sun). */
    String serverTime() {
        Instant instant = Instant.now().plusMillis(clockOffsetMs);
        LocalDateTime now = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
        DayOfWeek day = now.getDayOfWeek();
        return instant.toEpochMilli() + "||" + now.format(DATE) + "||" + now.format(TIME) + "||"
                + day.getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
    }

    private String readResource(String name) {
        try (InputStream in = GameServer.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing resource " + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /** A small plain PNG (16x9, a colour of its own per path); BitmapFactory reads it whatever the extension. */
    static byte[] placeholderImage(String path) {
        int w = 16, h = 9;
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                z.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
            chunk(png, "IHDR", ihdr);
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, body.length);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xff);
        out.write(v >>> 8 & 0xff);
        out.write(v & 0xff);
    }

    // ----- replies for paths without a handler, chosen from each caller's parse ------------------

    static {
        String[][] pairs = {
                {"AD/get_ad_cnt.php", "0"}, {"AD/get_ad_cnt_reward.php", "0"},
                {"Auto/get_remain_time.php", "0"}, {"Auto/put_auto_time.php", "0"},
                {"Boss/boss_cur_hp.php", "0"}, {"Boss/get_boss_num_to_server.php", "1"},
                {"Boss/get_boss_ticket_to_server.php", "0"}, {"Boss/get_my_ranking_from_server_boss.php", "empty"},
                {"Boss/get_rank50_from_server_boss.php", ""}, {"Boss/is_boss_run_out_time.php", "0"},
                {"Boss/update_boss_ticket_to_server.php", "ok"}, {"Boss/update_boss_to_server.php", "ok"},
                {"HardMode/get_HardMode_data.php", "1||0,0,0,0,0,0,0,0,0,0"},
                {"HardMode/hard_open_next.php", "1||0,0,0,0,0,0,0,0,0,0"}, {"HardMode/get_hard_reward_item.php", "1:0"},
                {"HardMode/init_hard_user.php", "ok"}, {"HardMode/update_HardMode_to_server.php", "ok"},
                {"Item/get_item_insure.php", "0"}, {"Item/init_item_insure.php", "0"}, {"Item/update_item_insure.php", "0"},
                {"Item/reset_item_data.php", "ok"}, {"event/event_item_gacha.php", "[]"},
                {"PvP/check_pvp_init_time.php", "closed"}, {"PvP/del_pvp_one_data_to_server.php", "ok"},
                {"PvP/get_rank50_from_server_pvp.php", "-,-"}, {"PvP/get_reward.php", "empty"},
                {"PvP/get_user_info_for_pvp.php", "no"}, {"PvP/put_score_to_server_pvp.php", "ok"},
                {"PvP/cheat_put_reward.php", "ok"},
                {"QrCode/check_qrCode_test.php", "none"}, {"QrCode/put_qrCode.php", "ok"},
                {"QrCode/update_qrCode_result.php", "ok"},
                {"Stage/get_stage_reward_item.php", "1:0"}, {"Stage/get_special_stage_reward_item.php", "false:0:0"},
                {"Stage/get_stage_run_count.php", "0"}, {"Stage/put_stage_run_count.php", "0"},
                {"Stage/init_stage_run_count.php", "ok"},
                {"cloud_garden/cloud_garden_ranking.php", "{}"}, {"cloud_garden/get_char_ap_status.php", "none||none"},
                {"cloud_garden/init_cloud_garden.php", "ok"},
{"dungeon/get_daydungeon_cur_ticket.php", "0"},
                {"dungeon/update_daydungeon_cur_ticket.php", "0"}, {"dungeon/cheat_dungeon_ticket_init.php", "ok"},
                {"formula/get_tower_hp_your.php", "5000"}, {"formula/get_missile_ap_your.php", "100"},
                {"formula/get_missile_ap_your_dungeon.php", "100"}, {"formula/get_meteor_ap.php", ""},
                {"get_rank50_from_server.php", ""}, {"put_score_to_server.php", "0"}, {"get_score_to_server.php", "0"},
                {"put_scorewave_to_server.php", "ok"}, {"get_scorewave_from_server.php", "0,0"}, {"init_ranking.php", "ok"},
                {"get_user_id_from_adid.php", "no"}, {"get_billing_history.php", "empty"}, {"get_last_paymentday.php", "empty"},
                {"hardmode_package_check.php", "yes"}, {"temple/update_dragon_info.php", "{\"GAGE\":0,\"MULTI\":1,\"RESULT\":\"FAIL\",\"COMMENT\":\"\"}"},
                {"invite/get_invite_cnt.php", "0"}, {"invite/has_link.php", "false"}, {"invite/put_link.php", "ok"},
                {"invite/put_complete.php", "ok"},
                {"pack/event_package_date.php", "no:-||-:false"},
                {"packageGoods/get_package_cnt_on_month.php", "0"}, {"packageGoods/put_package_history.php", "ok"},
                {"packageGoods/reset_package_cnt_on_month.php", "0"},
                {"put_reward_payment.php", "ok"},
                {"shop/accountPackage/get_account_cnt.php", "0"}, {"shop/accountPackage/set_payment_package.php", "ok"},
                {"shop/accountPackage/delete_account_cnt.php", "ok"},
                {"shop/charSelectPack/get_char_list.php", "[]"},
                {"shop/cloud/get_cloud_cnt_day.php", "0"}, {"shop/cloud/put_cloud_cnt.php", "ok"},
                {"shop/get_hard_clear_package_list.php", "[]"},
                {"shop/jumping/get_jumping_payment.php", "no"}, {"shop/jumping/put_jumping_payment.php", "ok"},
                {"shop/reset_shop_pack.php", "ok"},
                {"shop/special/get_special_cnt.php", "0"}, {"shop/special/get_special_cnt_day.php", "0"},
                {"shop/special/put_special_cnt.php", "ok"},
                {"shop/story/get_story_rewarded_list.php", "[]"}, {"shop/story/get_story_reward_ruby_list.php", "[]"},
                {"shop/story/put_story_reward.php", "ok"},
                {"specialGoods/check_gacha_special_payment.php", "no"}, {"specialGoods/put_special_payment.php", "ok"},
                {"specialGoods/get_gacha_special_remain.php", "0||-"},
                {"sub/get_sub_success.php", "no"}, {"sub/get_sub_next_date.php", "no"}, {"sub/get_sub_cnt.php", "0"},
                {"sub/get_sub_reward_cnt.php", "0"},
        };
        for (String[] p : pairs) HARMLESS.put(p[0], p[1]);
    }
}
