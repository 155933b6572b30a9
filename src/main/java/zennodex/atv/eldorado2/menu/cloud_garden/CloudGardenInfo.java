/*
 * Parses one cloud garden server response into public fields. It also forwards the ticket,
 * ranking, score and cloud piece values to the CloudGardenMenu held by the menu controller. Every
 * key is optional, and a missing key leaves its field at the Java default (null or 0). The ranking
 * array is read only in RANKING_GET mode. It is flattened into one string of colon-separated rows
 * with comma-separated columns, in the column order CloudGardenRankingItem.setData reads.
 */
package zennodex.atv.eldorado2.menu.cloud_garden;

import zennodex.rgui.MainController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudGardenInfo {
    public String mode;
    public String rankingShowDateTime;
    public String rankingInitDateTime;
    public String rankingPlayDateTime;
    public int playLimitTime;
    public int enterLimitStage;
    public int orderLimit;
    public int enterRuby;
    public int todayLimitTicket;
    public int todayLimitPiece;
    public int myRanking;
    public long myScore;
    public String rankingList;
    public JSONArray bossApInfo;

    public String state;
    public String type;
    public String code;
    public String des;
    public int curTicket;

    MainController mainController;
    public CloudGardenMenu cloudGardenMenu;

    public CloudGardenInfo(JSONObject jobj, MainController mainController) throws JSONException {
        this.mainController = mainController;
        // The menu reference is taken before any parsing, so the menu controller must already hold
        // cloudGardenMenu when a response is parsed.
        this.cloudGardenMenu = this.mainController.menuController.cloudGardenMenu;

        if (jobj.has("MODE")) {
            this.mode = jobj.getString("MODE");
        }

        if (jobj.has("RANKING_SHOW_DATETIME")) {
            this.rankingShowDateTime = jobj.getString("RANKING_SHOW_DATETIME");
        }

        if (jobj.has("RANKING_INIT_DATETIME")) {
            this.rankingInitDateTime = jobj.getString("RANKING_INIT_DATETIME");
        }

        if (jobj.has("RANKING_PLAY_DATETIME")) {
            this.rankingPlayDateTime = jobj.getString("RANKING_PLAY_DATETIME");
        }

        if (jobj.has("PLAY_LIMIT_TIME")) {
            this.playLimitTime = jobj.getInt("PLAY_LIMIT_TIME");
        }

        if (jobj.has("ENTER_LIMIT_STAGE")) {
            this.enterLimitStage = jobj.getInt("ENTER_LIMIT_STAGE");
        }

        if (jobj.has("ORDER_LIMIT")) {
            this.orderLimit = jobj.getInt("ORDER_LIMIT");
        }

        if (jobj.has("ENTER_RUBY")) {
            this.enterRuby = jobj.getInt("ENTER_RUBY");
        }

        if (jobj.has("TODAY_LIMIT_TICKET")) {
            this.todayLimitTicket = jobj.getInt("TODAY_LIMIT_TICKET");
        }

        if (jobj.has("TODAY_LIMIT_PIECE")) {
            this.todayLimitPiece = jobj.getInt("TODAY_LIMIT_PIECE");
        }

        // Other modes leave rankingList null even when RANKING_ARR is present.
        if (jobj.has("RANKING_ARR") && this.mode.equals("RANKING_GET")) {
            this.rankingList = changeRankingListData(jobj.getJSONArray("RANKING_ARR"));
        }

        if (jobj.has("MY_RANKING")) {
            this.myRanking = jobj.getInt("MY_RANKING");
            // MY_RANKING, MY_SCORE, cur_ticket and the three piece counts are pushed to the menu
            // as soon as they are read. The piece counts are not stored in this object.
            this.cloudGardenMenu.setMyRanking(this.myRanking);
        }

        if (jobj.has("MY_SCORE")) {
            this.myScore = jobj.getLong("MY_SCORE");
            this.cloudGardenMenu.setMyScore(this.myScore);
        }

        if (jobj.has("STATE")) {
            this.state = jobj.getString("STATE");
        }

        if (jobj.has("TYPE")) {
            this.type = jobj.getString("TYPE");
        }
        if (jobj.has("CODE")) {
            this.code = jobj.getString("CODE");
        }
        if (jobj.has("DESCRIPTION")) {
            this.des = jobj.getString("DESCRIPTION");
        }
        if (jobj.has("cur_ticket")) {
            this.curTicket = jobj.getInt("cur_ticket");
            this.cloudGardenMenu.setCurTicket(this.curTicket);
        }
        if (jobj.has("win_piece")) {
            this.cloudGardenMenu.setWinCloudPiece(jobj.getLong("win_piece"));
        }
        if (jobj.has("tot_piece")) {
            this.cloudGardenMenu.setCloudPieceTotal(jobj.getLong("tot_piece"));
        }
        if (jobj.has("today_piece")) {
            this.cloudGardenMenu.setCloudPieceToday(jobj.getLong("today_piece"));
        }
    }

    /**
     * Returns rows joined by ':', each holding the columns RANKING, PLATFORM, TEAM, NAME, SCORE
     * and ID joined by ','. Every column is read as a string. Example: two entries after index 0
     * give "1,P,3||7,n1,500,u1:2,P,0,n2,400,u2".
     */
    private String changeRankingListData(JSONArray jArr) {
        String result = "";
        JSONObject jObj = new JSONObject();
        ArrayList<String> data = new ArrayList<>();

        try {
            // Iteration starts at 1, so the element at index 0 never reaches the result, and an
            // array of length 0 or 1 yields an empty string.
            for (int i = 1; i < jArr.length(); i++) {
                jObj = jArr.getJSONObject(i);

                String ranking = jObj.getString("RANKING");
                String platform = jObj.getString("PLATFORM");
                String team = jObj.getString("TEAM");
                String name = jObj.getString("NAME");
                String score = jObj.getString("SCORE");
                String id = jObj.getString("ID");

                data.add(ranking + "," + platform + "," + team + "," + name + "," + score + "," + id);
            }

            StringBuilder temp = new StringBuilder();

            for (int i = 0; i < data.size(); i++) {
                temp.append(data.get(i));
                temp.append(":");
            }

            // Removes the ':' appended after the last row; with no rows the builder is empty and
            // result stays empty.
            if (temp.length() > 0) {
                temp.deleteCharAt(temp.length() - 1);
                result += temp;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
