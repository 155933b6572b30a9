/*
 * A PvP matchup popup with a fixed title and a current-score label. setPvpUser fills the opponent
 * line and setScore fills the score value; both can be called again to update them.
 */
package zennodex.atv.eldorado2.menu.field;

import android.graphics.Typeface;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.menu.ranking.RankingItem;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class PvpPop extends View {

	public TextView tvScore, title02;
	
	public PvpPop(int handle, float x, float y, int width, int height, MainController mainController) {
		super(handle, x, y, width, height, mainController);

		TextView title = new TextView(145, 9, 326, 56, mainController);
		title.setText(R.string.pvp_title, 30);
		this.addView(title);

		title02 = new TextView(0, 153, 616, 116, mainController);
		// The colour is given as separate red, green and blue components.
		title02.setTextColor(0x67, 0x2b, 0x0e);
		this.addView(title02);
		
		addView(new View("po_s3_box.png", 98, 338, 421, 53, mainController));
		
		TextView curScore = new TextView(145, 340, 218, 48, mainController);
		curScore.setTextColor(0x67, 0x2b, 0x0e);
		curScore.setText(R.string.pvp_cur_score, 28);
		this.addView(curScore);

		tvScore = new TextView(376, 340, 133, 48, mainController);
		tvScore.setTextColor(0xbe, 0x70, 0x00);
		this.addView(tvScore);
		
	}
	
	public void setPvpUser(UserInfo userInfo){
		// Builds the line from the name passed through RankingItem.setTvNameMosaic, the level from
		// data01 and a localized suffix. For example, level 12 gives the name, then "(Lv:12) ",
		// then the suffix string.
		String str = RankingItem.setTvNameMosaic(userInfo.name)+"(Lv:"+userInfo.data01.getLevel()+") "+resources.getString(R.string.pvp_user_name);
		title02.setText(str, 30);
		title02.setFont(Typeface.DEFAULT);
	}
	
	public void setScore(String str){
		tvScore.setText(str, 28);
		// A score of "-" is drawn at y 345 instead of 340, five units lower than any other score
		// text.
		tvScore.setVirtualPositionY(str.equals("-") ? 345 : 340);
	}
	
}
