// Stands in for one player's record in the game server's database: what the client saves with
// update_user.php and Item/put_item_data.php, and the balances and lists the server alone keeps
// (gold, ruby, bonus points, cloud pieces, mail, quests, purchases).

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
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
    /** Stages past Define.passStage open only once the pass was recorded (put_userpaid_info_to_server.php). */
    public boolean pass;
    /** "title||body" when blocked (get_block_user.php), null when not. */
    public String blockMessage;
    /** Auto play bought (Auto/put_autoplay.php): its period, "yyyy-MM-dd HH:mm:ss", and the on/off switch. */
    public String autoStart, autoEnd;
    public boolean autoOn;
    public int luckyStep, luckyPiece;
    public String eventStampDate = "";
    public int eventStamps;
    public final List<Reward> rewards = new ArrayList<>();
    /** itemIds recorded by shop/put_first_payment_reward.php. */
    public final Set<String> packages = new LinkedHashSet<>();
    /** Order ids recorded by receive_pingback_cnm.php. */
    public final Set<String> orders = new LinkedHashSet<>();
    public long payTotalThisMonth;
    /** ETC texts of update_user.php and the reports of put_block_user.php, in order. */
    public final List<String> log = new ArrayList<>();
    public final List<String> hackReports = new ArrayList<>();

    public Account(String id) {
        this.id = id;
        this.name = id;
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
