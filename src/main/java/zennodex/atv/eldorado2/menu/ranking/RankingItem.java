/*
 * Renders one row of a ranking list as four text labels (rank, name, level, score), filled from a
 * String array with fixed slots: 0 rank, 1 player id, 2 name, 3 level, 4 score, and 5 damage for
 * boss ranking. The three fill methods share one colouring rule keyed on the row's zero-based
 * position. Only setData can show the highlight frame for the signed-in player. setDataBoss,
 * setDataPvp and clearData hide it, so a row reused across ranking kinds does not keep a stale
 * frame. All three fill methods pass the name through setTvNameMosaic.
 */
package zennodex.atv.eldorado2.menu.ranking;

import android.graphics.Color;
import android.graphics.Typeface;

import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.RoundRectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class RankingItem extends View {
	public TextView tvRanking, tvName, tvLevel, tvScore;
	/**
	 * Created on the first matching setData call and then reused by toggling visibility, so
	 * repeated calls add at most one frame to this row.
	 */
	private RoundRectView meFrame;

	public RankingItem(float virtualX, float virtualY, int virtualWidth, int virtualHeight,
			MainController mainController) {
		super(-1, virtualX, virtualY, virtualWidth, virtualHeight, mainController);
		// offsetX is zero, so the labels sit at x -55, 96, 366 and 490 relative to the row, all at
		// y 0 with height 35.
		float offsetX = 0;
		addView(tvRanking = new TextView(-295 + offsetX + 240, 0, 140, 35, mainController));
		addView(tvName = new TextView(-144 + offsetX + 240, 0, 230, 35, mainController));
		addView(tvLevel = new TextView(126 + offsetX + 240, 0, 84, 35, mainController));
		addView(tvScore = new TextView(250 + offsetX + 240, 0, 230, 35, mainController));
	}

	public void setData(String[] data, int i) {
		// i is the row's zero-based position: only the first row gets the blue text colour, and
		// the first three get white rank text with a dark border of width 5.
		int txtColor = i == 0 ? Color.parseColor("#3682df") : Color.parseColor("#102a3b");
		int rankingColor = i < 3 ? Color.WHITE : Color.parseColor("#102a3b");
		if (i < 3)
			tvRanking.setBorder(5, Color.parseColor("#102a3b"));
		tvRanking.setTextColor(rankingColor);
		tvRanking.setText(data[0], 22);
		tvName.setTextColor(txtColor);
		tvName.setText(setTvNameMosaic(data[2]),22);
		tvName.setFont(Typeface.DEFAULT);
		tvLevel.setTextColor(txtColor);
		tvLevel.setText(data[3], 22);
		tvScore.setTextColor(txtColor);
		tvScore.setText(data[4],22);

		// data[1] holds the player id. When it matches the signed-in user, a red frame is shown
		// around this row; otherwise it is hidden.
		if (data[1].equals(ServerController.userInfo.id)) {
			if (meFrame == null) {
				meFrame = new RoundRectView(85 - virtualX, -2, 790, 39, mainController);
				meFrame.setRound(5, 5);
				meFrame.setStroke(0xffff0000, 6);
				addView(meFrame);
			}
			meFrame.setVisible(true);
		} else {
			hideMeFrame();
		}
	}

	private void hideMeFrame() {
		if (meFrame != null)
			meFrame.setVisible(false);
	}

	public void setDataBoss(String[] data, int i, int page, int stage) {
		hideMeFrame();
		int txtColor = i == 0 ? Color.parseColor("#3682df") : Color.parseColor("#102a3b");
		int rankingColor = i < 3 ? Color.WHITE : Color.parseColor("#102a3b");
		if (i < 3)
			tvRanking.setBorder(5, Color.parseColor("#102a3b"));
		tvRanking.setTextColor(rankingColor);
		tvRanking.setText(data[0], 22);
		tvName.setTextColor(txtColor);
		tvName.setText(setTvNameMosaic(data[2]),22);
		tvName.setFont(Typeface.DEFAULT);
		tvLevel.setTextColor(txtColor);
		tvLevel.setText(data[3], 22);
		tvScore.setTextColor(txtColor);
		// data[5] is the damage dealt and stage is 1-based into bossHpMaxList; e.g. 250000 damage
		// against a 1000000 maximum gives 25.0, shown as "25.0000%".
		double percent = Double.parseDouble(data[5])*100/(CharDesign.bossHpMaxList.get(stage-1).longValue());
		String percentText = String.format("%.4f", percent)+"%";
		tvScore.setText(percentText,22);
	}

	/**
	 * Collapses every label to a 4x20 box at a fixed x, all at y 10, and swaps its texture handle
	 * to ani.
	 */
	public void setReduction(int ani) {
		tvRanking.setHandle(ani);
		tvRanking.setVirtualSize(4, 20);
		tvRanking.setVirtualPosition(13, 10);

		tvName.setHandle(ani);
		tvName.setVirtualSize(4, 20);
		tvName.setVirtualPosition(212, 10);

		tvLevel.setHandle(ani);
		tvLevel.setVirtualSize(4, 20);
		tvLevel.setVirtualPosition(406, 10);

		tvScore.setHandle(ani);
		tvScore.setVirtualSize(4, 20);
		tvScore.setVirtualPosition(604, 10);
	}

	/**
	 * Empty text with size 0 blanks the row but keeps the labels attached, and hiding the frame
	 * lets the row be refilled later by any of the fill methods.
	 */
	public void clearData() {
		hideMeFrame();
		tvRanking.setText("", 0);
		tvName.setText("", 0);
		tvLevel.setText("", 0);
		tvScore.setText("", 0);
	}

	// Names starting with "ATV" keep their first five characters; the rest is masked with '*'
	public static String setTvNameMosaic(String name) {
		// The length check keeps substring(0, 5) in range; "ATV12345678" (11 chars) becomes
		// "ATV12" plus six stars, while the 5-char "ATV12" gets no stars and stays unchanged.
		if (name.length() > 4 && name.substring(0, 3).equals("ATV")) {
			StringBuilder sbMosaic = new StringBuilder();
			for (int i = 0; i < name.length() - 5; i++)
				sbMosaic.append("*");
			sbMosaic.insert(0, name.substring(0, 5));
			name = sbMosaic.toString();
		}
		return name;
	}

	public void setDataPvp(String[] data, int i) {
		hideMeFrame();
		int txtColor = (i == 0) ? Color.parseColor("#3682df") : Color.parseColor("#102a3b");
		int rankingColor = (i < 3) ? Color.WHITE : Color.parseColor("#102a3b");
		if (i < 3)
			tvRanking.setBorder(5, Color.parseColor("#102a3b"));
		tvRanking.setTextColor(rankingColor);
		tvRanking.setText(data[0], 22);
		tvName.setTextColor(txtColor);
		tvName.setText(setTvNameMosaic(data[2]),22);
		tvName.setFont(Typeface.DEFAULT);
		tvLevel.setTextColor(txtColor);
		tvLevel.setText(data[3], 22);
		tvScore.setTextColor(txtColor);
		// The score arrives as a whole-number string and is formatted by UtilFunc.formatLength; a
		// non-numeric value throws NumberFormatException.
		tvScore.setText(UtilFunc.formatLength(Long.parseLong(data[4])),22);
	}
}
