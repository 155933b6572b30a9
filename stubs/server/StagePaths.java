// Part of the game server's stand-in (GameServer): the paths of the stage battle, guide stage, stories, medals and stage pass.
//   formula/*: the enemy tower's HP and missile power and the meteor's power, computed as the client's own fallback
//   formulas (CalDefine) do, from the values the client sends.
//   Stage/*: the first-clear reward item, the replay reward of the stages the define marks hasReward, and the run
//   counts of the stages in runCountStageList.
//   QrCode/*: the stage unlock by an ad. The TV shows a QR code (put_qrCode registers it); the ad is watched on a
//   phone, which this stand-in takes as a call of watchAd; check_qrCode_test then answers "alight" until the run it
//   unlocked is reported by update_qrCode_result.

import org.json.JSONArray;
import org.json.JSONObject;

class StagePaths {
    /** FieldMenu.gameMode values the formulas tell apart. */
    static final int MODE_RANKING = 1, MODE_HARD = 4;

    static void install(GameServer s) {
        s.on("formula/get_tower_hp_your.php", c -> {
            long stage = c.getLong("stageNum");
            long mode = c.getLong("mode");
            if (mode == MODE_RANKING) return "10000000";
            long hp = 10 + (stage - 1) * 50 * (stage / 20 + 1);
            hp *= stage <= 20 ? 1 : stage <= 40 ? 4 : stage <= 60 ? 7 : stage <= 80 ? 20 : stage >= 221 ? 300 : 35;
            // Hard mode raises the enemy tower as the client raises the enemies (setDesign(design, hardUpVal)).
            if (mode == MODE_HARD) hp *= Math.max(1, c.getLong("hardUpVal"));
            return String.valueOf(hp);
        });
        s.on("formula/get_missile_ap_your.php", c -> {
            // The client's line (stage-140)*1367+78000 falls below zero early on; there the floors of its
            // dungeon formula hold (100 up to stage 10, 300 up to 30, 15000 up to 100).
            long stage = c.getLong("stageNum");
            long ap = stage <= 10 ? 100 : stage <= 30 ? 300 : Math.max(15000, (stage - 140) * 1367 + 78000);
            if (c.getLong("mode") == MODE_HARD) ap *= Math.max(1, c.getLong("hardUpVal"));
            return String.valueOf(ap);
        });
        s.on("formula/get_meteor_ap.php", c -> {
            // 500 * map^3, one more whole multiple per 5 meteor upgrade levels above 1 (CalDefine.getMeteorAp).
            long map = c.getLong("mapNum");
            long level = c.getLong("upgradeLevel");
            long ap = map * 500 * map * map;
            if (level >= 1) ap = (long) (ap * (1 + (level - 1) / 5f));
            return String.valueOf(ap);
        });

        s.on("Stage/get_stage_reward_item.php", c -> {
            // type:grade (ItemController types 1..4, grades 0..6): the type goes round with the stage,
            // the grade rises with it, C from stage 201, B from 241, A from 281.
            long stage = c.getLong("clearStageNum");
            long type = stage / 5 % 4 + 1;
            long grade = Math.min(6, 3 + Math.max(0, stage - 201) / 40);
            return type + ":" + grade;
        });
        s.on("Stage/get_special_stage_reward_item.php", c -> {
            long stage = c.getLong("clearStageNum");
            JSONArray stages = s.define.getJSONArray("STAGE");
            for (int i = 0; i < stages.length(); i++) {
                JSONObject d = stages.getJSONObject(i);
                if (d.getLong("stageNum") == stage && d.optBoolean("hasReward")) {
                    return "true:" + (stage / 5 % 4 + 1) + ":" + Math.min(6, 2 + stage / 100);
                }
            }
            return "false:0:0";
        });
        s.on("Stage/get_stage_run_count.php", c ->
                String.valueOf(s.account(c.get("id")).stageRunCounts.getOrDefault((int) c.getLong("stage"), 0)));
        s.on("Stage/put_stage_run_count.php", c ->
                String.valueOf(s.account(c.get("id")).stageRunCounts.merge((int) c.getLong("stage"), 1, Integer::sum)));
        s.on("Stage/init_stage_run_count.php", c -> {
            s.account(c.get("id")).stageRunCounts.clear();
            return "ok";
        });

        s.on("QrCode/put_qrCode.php", c -> {
            s.account(c.get("ID")).qrCodes.putIfAbsent((int) c.getLong("STAGE"), QR_SHOWN);
            return "ok";
        });
        s.on("QrCode/check_qrCode_test.php", c ->
                QR_WATCHED.equals(s.account(c.get("ID")).qrCodes.get((int) c.getLong("STAGE"))) ? "alight" : "none");
        s.on("QrCode/update_qrCode_result.php", c -> {
            Account a = s.account(c.get("ID"));
            a.qrCodes.remove((int) c.getLong("STAGE"));
            a.log.add("QR stage " + c.get("STAGE") + " " + c.get("WIN"));
            return "ok";
        });
    }

    static final String QR_SHOWN = "shown", QR_WATCHED = "watched";

    /** The phone that scanned the QR code of this stage has played the ad to its end. */
    static boolean watchAd(Account a, int stage) {
        return a.qrCodes.replace(stage, QR_SHOWN, QR_WATCHED);
    }
}
