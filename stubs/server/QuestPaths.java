// Part of the game server's stand-in (GameServer): the paths of quests, mail, attendance, event attendance, notices, update note and banners.
// The quest, mail, notice, banner and daily-attendance paths stay in GameServer; here are the stamp
// event and the update note.

import java.time.LocalDateTime;
import java.util.Iterator;

import org.json.JSONObject;

class QuestPaths {
    /** data key of the update notes: {"<versionName>": {title, titleEn, body, bodyEn, reward?: {type, value}}}. */
    static final String UPDATE_NOTES = "update_notes.json";

    static void install(GameServer s) {
        s.on("attendance_event/attendance_event.php", c -> attendanceEvent(s, s.account(c.get("ID")), c.get("MODE")));
        s.on("attendance_event/init_attendance_event.php", c -> {
            Account a = s.account(c.get("id"));
            a.eventStamps = 0;
            a.eventStampsShown = 0;
            a.eventStampDate = "";
            return "ok";
        });
        s.on("update/get_update_note.php", c -> {
            JSONObject note = updateNote(s, c.get("versionName"));
            return note == null ? "empty" : note.toString();
        });
        // The note's reward goes out as mail with the first answer "no" (not yet received) for this
        // account and version; every later answer is "yes", so the note shows once.
        s.on("update/check_version_reward.php", c -> {
            Account a = s.account(c.get("id"));
            JSONObject note = updateNote(s, c.get("versionName"));
            if (note == null || !a.versionRewards.add(c.get("versionName"))) return "yes";
            JSONObject reward = note.optJSONObject("reward");
            if (reward != null)
                s.putReward(a, reward.getString("type"), reward.getString("value"), note.getString("titleEn"));
            return "no";
        });
    }

    static JSONObject updateNote(GameServer s, String versionName) throws Exception {
        String notes = s.data.get(UPDATE_NOTES);
        return notes == null ? null : new JSONObject(notes).optJSONObject(versionName);
    }

    /**
     * The stamp event: while it runs, the first ATT, DAY or PVP call of a day takes that day's stamp,
     * up to the highest reward key of data/attendance_event.json, and a stamp count that reaches a
     * reward key sends that reward as mail. The pop marks the stamps up to SHOW_STAMP as taken and
     * animates those after it up to TOT_STAMP; SHOW, which the pop sends when it closes, records
     * every stamp as shown.
     */
    static String attendanceEvent(GameServer s, Account a, String mode) throws Exception {
        if (!s.attendanceEvent) return new JSONObject().put("TYPE", "EVENT_END").toString();
        JSONObject reply = new JSONObject(s.data.get("attendance_event.json"));
        JSONObject rewards = reply.getJSONObject("EVENT_REWARD");
        int maxStamp = 0;
        for (Iterator<String> it = rewards.keys(); it.hasNext(); ) {
            maxStamp = Math.max(maxStamp, Integer.parseInt(it.next()));
        }
        LocalDateTime now = s.now();
        String today = now.format(GameServer.DATE);
        String type = "EVENT_ING";
        if (mode.equals("SHOW")) {
            a.eventStampsShown = a.eventStamps;
        } else if (!today.equals(a.eventStampDate) && a.eventStamps < maxStamp) {
            a.eventStampDate = today;
            a.eventStamps++;
            type = "EVENT_STAMP";
            if (rewards.has(String.valueOf(a.eventStamps))) {
                JSONObject r = rewards.getJSONObject(String.valueOf(a.eventStamps));
                s.putReward(a, r.getString("WHAT"), String.valueOf(r.getInt("WHAT_VALUE")), "Event stamp " + a.eventStamps);
                type = "EVENT_REWARD";
            }
        }
        reply.put("STATE", "SUCCESS");
        reply.put("TYPE", type);
        reply.put("MODE", mode);
        reply.put("EVENT_START_DATE", now.minusDays(1).withHour(0).withMinute(0).withSecond(0).format(GameServer.DATE_TIME));
        reply.put("EVENT_END_DATE", now.plusDays(13).withHour(23).withMinute(59).withSecond(59).format(GameServer.DATE_TIME));
        reply.put("EVENT_VIEW_START_DATE", now.minusDays(1).format(GameServer.DATE));
        reply.put("EVENT_VIEW_END_DATE", now.plusDays(13).format(GameServer.DATE));
        reply.put("TODAY_ATT_STAMP_GET_MAX", 1);
        reply.put("TODAY_DAY_STAMP_GET_MAX", 1);
        reply.put("TODAY_PVP_STAMP_GET_MAX", 1);
        reply.put("TODAY_STAMP_GET_MAX", 1);
        reply.put("EVENT_STAMP_GET_MAX", maxStamp);
        reply.put("TODAY_DAY_IF_VALUE", 1);
        reply.put("TODAY_PVP_IF_VALUE", 1);
        boolean stampedToday = today.equals(a.eventStampDate);
        reply.put("TOT_STAMP", a.eventStamps);
        reply.put("ATT_STAMP", stampedToday && mode.equals("ATT") ? 1 : 0);
        reply.put("DAY_STAMP", stampedToday && mode.equals("DAY") ? 1 : 0);
        reply.put("PVP_STAMP", stampedToday && mode.equals("PVP") ? 1 : 0);
        reply.put("SHOW_STAMP", a.eventStampsShown);
        reply.put("EVENT_REWARD_NUM", maxStamp);
        return reply.toString();
    }
}
