/*
 * Draws one row of the cloud garden ranking list: the rank, up to five team face images, the
 * masked player name and the score. It adds a top-rank box and a highlight line for the current
 * user's own row. A row is filled from one String[] with the columns RANKING, PLATFORM, TEAM,
 * NAME, SCORE and ID, and clearData empties it again.
 */
package zennodex.atv.eldorado2.menu.cloud_garden;

import android.graphics.Color;
import android.graphics.Typeface;

import zennodex.atv.eldorado2.menu.ranking.RankingItem;
import zennodex.rgui.MainController;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class CloudGardenRankingItem extends View {
    public String pathCharFace = "image/menu/98_char_face/";
    
    public TextView tvRanking;
    public TextView tvName;
    public TextView tvScore;
    public View topRankBox;
    public View roundMy;
    private ArrayList<View> teamViewList;

    public CloudGardenRankingItem(float x, float y, int w, int h, MainController mainController) {
        super(-1, x, y, w, h, mainController);

        // 상위 랭킹
        this.topRankBox = new View("cloud_toprankbox.png", 0, 0, 45, 32, mainController);
        this.addDraw(topRankBox);
        topRankBox.setVisible(false);

        // 순위
        this.tvRanking = new TextView(16, 0, 29, 31, mainController);
        this.addView(this.tvRanking);

        // 팀
        View team1 = new View(-1, 113, 5, 37, 21, mainController);
        // Team slots are 37 wide and spaced 40 apart from x 113, which places them at 113, 153,
        // 193, 233 and 273.
        View team2 = new View(-1, team1.virtualX + 40, 5, 37, 21, mainController);
        View team3 = new View(-1, team2.virtualX + 40, 5, 37, 21, mainController);
        View team4 = new View(-1, team3.virtualX + 40, 5, 37, 21, mainController);
        View team5 = new View(-1, team4.virtualX + 40, 5, 37, 21, mainController);
        this.teamViewList = new ArrayList<>();
        this.teamViewList.add(team1);
        this.teamViewList.add(team2);
        this.teamViewList.add(team3);
        this.teamViewList.add(team4);
        this.teamViewList.add(team5);
        for (int i = 0; i < this.teamViewList.size(); i++) {
            this.addView(this.teamViewList.get(i));
        }

        // 이름
        this.tvName = new TextView(358, 0, 212, 31, mainController);
        this.addView(this.tvName);

        // 스코어
        this.tvScore = new TextView(575, 0, 171, 31, mainController);
        this.addView(tvScore);

        // 내 라인
        this.roundMy = new View("cloud_myrankingline.png", -18, -14, 778, 59, mainController);
        this.roundMy.setVisible(false);
        this.addView(this.roundMy);
    }

    /**
     * dataArr needs at least six columns, and column 1 is never read. index is the row's position
     * in the list, and state 1 turns on top-five styling. Example: index 2 with state 1 shows the
     * box, white rank text and red name and score. Index 5 or state 0 uses the dark defaults. The
     * highlight line appears only when column 5 equals the logged-in user's id.
     */
    public void setData(String[] dataArr, int index, int state) {
        int textColor = Color.parseColor(index == 0 ? "#3682df" : "#102a3b");
        int rankTextColor = (index < 5 && state == 1 ? Color.parseColor("#ffffff") : Color.parseColor("#672b0e"));
        int nameTextColor = (index < 5 && state == 1 ? Color.parseColor("#bf0202") : Color.parseColor("#151517"));

        this.topRankBox.setVisible(index < 5 && state == 1);

        // 순위
        this.tvRanking.setTextColor(rankTextColor);
        this.tvRanking.setText(dataArr[0], 20);

        // 팀
        setTeamImg(dataArr[2]);

        // 이름
        this.tvName.setTextColor(nameTextColor);
        this.tvName.setText(RankingItem.setTvNameMosaic(dataArr[3]), 22);
        this.tvName.setFont(Typeface.DEFAULT);

        // 스코어
        this.tvScore.setTextColor(nameTextColor);
        // The score column must be a plain integer string, because Long.parseLong throws on
        // anything else.
        this.tvScore.setText(UtilFunc.formatLength(Long.parseLong(dataArr[4])), 22);
        //나의 랭킹 표시
        if(dataArr[5].equals(ServerController.userInfo.id))
            this.roundMy.setVisible(true);
        else
            this.roundMy.setVisible(false);
    }

    /**
     * Splits the team column on the literal "||" and packs the non-zero face ids to the left.
     * skipCount shifts each image back past the zeros seen so far. Example "3||0||7": slot 0 gets
     * ga_ally_3, slot 1 is cleared and then given ga_ally_7 at i=2, and slot 2 is cleared. At most
     * five entries fit the slots, and slots past the entry count keep their previous handle.
     */
    public void setTeamImg(String imgList) {
        String[] imgNumArr = imgList.split("\\|\\|");
        int skipCount = 0;

        for (int i = 0; i < imgNumArr.length; i++) {
            this.teamViewList.get(i).setHandle(-1);

            if (imgNumArr[i].equals("0")) {
                skipCount++;
            } else {
                String charImg = this.pathCharFace + "ga_ally_" + imgNumArr[i] + ".jpg";
                int charImgIdx = this.textureManager.loadImage(charImg);

                this.teamViewList.get(i - skipCount).setHandle(charImgIdx);
            }
        }
    }

    /**
     * Gives all three text views the same handle and resizes each to 4x20 at a fixed spot along
     * the row.
     */
    public void setReduction(int hdl) {
        this.tvRanking.setHandle(hdl);
        this.tvRanking.setVirtualSize(4, 20);
        this.tvRanking.setVirtualPosition(13, 10);

        this.tvName.setHandle(hdl);
        this.tvName.setVirtualSize(4, 20);
        this.tvName.setVirtualPosition(212, 10);

        this.tvScore.setHandle(hdl);
        this.tvScore.setVirtualSize(4, 20);
        this.tvScore.setVirtualPosition(604, 10);
    }

    /**
     * roundMy keeps whatever visibility the last setData gave it.
     */
    public void clearData() {
        this.topRankBox.setVisible(false);

        this.tvRanking.setText("", 0);
        this.tvName.setText("", 0);
        this.tvScore.setText("", 0);

        for (int i = 0; i < this.teamViewList.size(); i++) {
            this.teamViewList.get(i).setHandle(-1);
        }
    }
}
