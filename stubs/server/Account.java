// Stands in for one player's record in the game server's database: what the client saves with
// update_user.php and Item/put_item_data.php, and the balances and lists the server alone keeps
// (gold, ruby, bonus points, cloud pieces, mail, quests, purchases).

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Account {

    /** One mail (PvP/put_reward.php), listed by PvP/get_reward_list.php until claimed or expired. */
    public static class Reward {
        public long no;
        public String why, type, value, start, end;

        public String toString() {
            return no + "||" + why + "||" + type + "||" + value + "||" + start + "||" + end;
        }
    }

    public String id;
    /** The mail as the player typed it, and as the client sends it (MyEncoder.encodeMail). */
    public String mail, encodedMail;
    public String name, phone, addr, country = "-", etc = "";
    /** DATA1..DATA3 as the client last sent them; the item list ("" when none). */
    public String data1, data2, data3, items = "";
    public long gold, ruby, bp, cloud;
    /** get_quest.php reply body: flag|status,arrive,... */
    public String quest;
    public int runCount;
    public boolean towerEasterEgg;
    public int towerAwakening;
    /** Failed item combines by grade (Item/*_item_insure.php): that many in a row make the next one sure. */
    public final java.util.Map<String, Integer> itemInsure = new java.util.HashMap<>();
    /** Stages past Define.passStage open only once the pass was recorded (put_userpaid_info_to_server.php). */
    public boolean pass;
    /** Runs of each stage of runCountStageList (Stage/put_stage_run_count.php), and each stage's QR ad state (StagePaths). */
    public final Map<Integer, Integer> stageRunCounts = new HashMap<>();
    public final Map<Integer, String> qrCodes = new HashMap<>();
    /** "title||body" when blocked (get_block_user.php), null when not. */
    public String blockMessage;
    /** Auto play bought (Auto/put_autoplay.php): its period, "yyyy-MM-dd HH:mm:ss", and the on/off switch. */
    public String autoStart, autoEnd;
    public boolean autoOn;
    /** The running subscription (sub/put_sub_success.php): its order id and start, null when none. */
    public String subOrder, subStart;
    /** The lucky event: its step (1 = the first, as LuckyUserInfo counts) and the rubies won. */
    public int luckyStep = 1, luckyPiece;
    /** put_history_gacha.php: "TYPE:RUBY:RESULT" of each character draw. */
    public final List<String> gachaHistory = new ArrayList<>();
    public String eventStampDate = "";
    /** Stamps of the attendance event taken, and those its pop has shown (attendance_event.php). */
    public int eventStamps, eventStampsShown;
    /** versionNames whose update note was answered (update/check_version_reward.php). */
    public final Set<String> versionRewards = new LinkedHashSet<>();
    /** Hard mode: the hard stage to try next and the ten stones ("0"/"1", joined by ','). */
    public int hardTryNum = 1;
    public String hardStones = "0,0,0,0,0,0,0,0,0,0";
    /** Day dungeon tickets left and the day they were handed out (yyyy-MM-dd). */
    public int dungeonTickets;
    public String dungeonTicketDate = "";
    /** The dragon temple's persuasion gauge (0..140). */
    public int dragonGage;
    public final List<Reward> rewards = new ArrayList<>();
    /** itemIds recorded by shop/put_first_payment_reward.php. */
    public final Set<String> packages = new LinkedHashSet<>();
    /** Order ids recorded by receive_pingback_cnm.php. */
    public final Set<String> orders = new LinkedHashSet<>();
    /** Product ids of the purchases recorded by receive_pingback_cnm.php (hardmode_package_check.php asks them). */
    public final Set<String> goods = new LinkedHashSet<>();
    public long payTotalThisMonth;
    /** PvP: summed score and games; ranking mode: best score, best wave and its score. */
    public long pvpScore, rankScore, waveScore;
    public int pvpGames, wave;
    /** Boss raid: the day's tickets, the last team sent, damage by boss number. */
    public int bossTicket;
    public String bossTicketDate = "", team = "";
    public final Map<Integer, Long> bossDamage = new HashMap<>();
    /** Cloud garden: the day's tickets and pieces, and the best score. */
    public int cloudTicket;
    public String cloudDate = "";
    public long cloudToday, cloudScore;
    /** ETC texts of update_user.php and the reports of put_block_user.php, in order. */
    public final List<String> log = new ArrayList<>();
    public final List<String> hackReports = new ArrayList<>();

    public Account(String id) {
        this.id = id;
        this.name = id;
    }

    /** Sets one field of DATA1 (8 = level, 11 = attendance date, 14 = team, 15 = upgrade levels). */
    public void setData1(int idx, String value) {
        String[] f = data1.split(",", -1);
        f[idx] = value;
        data1 = String.join(",", f);
    }

    /** DATA3 with every stage before tryStage cleared with an A and tryStage the one to try. */
    public void setTryStage(int tryStage) {
        data3 = "A,".repeat(tryStage - 1) + "T";
    }

    /** DATA1 with the server's own gold and ruby in fields 1 and 2. */
    public String data1WithBalances() {
        String[] f = data1.split(",", -1);
        if (f.length > 2) {
            f[1] = String.valueOf(gold);
            f[2] = String.valueOf(ruby);
        }
        return String.join(",", f);
    }

    /** get_user_data.php reply: id||name||phone||addr||DATA1||DATA2||DATA3||etc||country. */
    public String userData() {
        return id + "||" + name + "||" + phone + "||" + addr + "||" + data1WithBalances() + "||" + data2 + "||" + data3
                + "||" + etc + "||" + (country == null || country.isEmpty() ? "-" : country);
    }

    public Reward findReward(long no) {
        for (Reward r : rewards) {
            if (r.no == no) return r;
        }
        return null;
    }
}
