/*
 * Ranking row for PvP lists that adds a country flag image and a country code label, laying out
 * rank, flag, country, name and score at its own x positions. setData takes the country from
 * data[5] when the array has six or more entries. It falls back to KR when no flag texture is
 * registered and loads the flag through the PvP menu's image handle lookup. Names are shown as
 * given, without the masking the base row applies.
 */
package zennodex.atv.eldorado2.menu.ranking;

import android.graphics.Color;

import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.RoundRectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class RankingItemPvp extends RankingItem {
	public RankingItemPvp(float virtualX, float virtualY, int virtualWidth, int virtualHeight, MainController mainController) {
		super(virtualX, virtualY, virtualWidth, virtualHeight, mainController);
		float offsetX = 0;
		// The superclass constructor has already added its four labels; these assignments point
		// the fields at new labels at PvP positions, and tvLevel keeps the inherited one.
		tvRanking = new TextView(100 + offsetX - 24, 0, 29, 35, mainController);
		addView(tvRanking);
		addView(imgCountry = new View(180, 7, 32, 22, mainController));
		// The country code label starts 37 units right of the flag, at x 217.
		addView(tvCountry = new TextView(imgCountry.virtualX + 37, 0, 31, 35, mainController));
		tvName = new TextView(296, 0, 230, 35, mainController);
		addView(tvName);
		tvScore = new TextView(566, 0, 230, 35, mainController);
		addView(tvScore);
	}

	public View imgCountry;
	public TextView tvCountry;

	@Override
	public void setData(String[] data, int i) {
		int txtColor = (i == 0) ? Color.rgb(191, 2, 2) : Color.rgb(65, 49, 32);
		int rankingColor = (i < 3) ? Color.WHITE : Color.BLACK;
		tvRanking.setTextColor(rankingColor);
		tvRanking.setText(data[0], 22);

		// Fall back to KR when no country is given or no flag texture exists for it
		String country = "KR";
		if (data.length >= 6)
			country = data[5];
		// The lookup uses the ".jpg" file name, so e.g. "JP" is kept only if "JP.jpg" is in
		// handleMap.
		if (!TextureManager.handleMap.containsKey(country + ".jpg"))
			country = "KR";
		String imgPath = "image/menu/country_img/" + country + ".jpg";
		imgCountry.setHandle(menuController.pvpMenu.getTempImgHandle(imgPath));
		tvCountry.setTextColor(txtColor);
		tvCountry.setText(country, 22);

		tvName.setTextColor(txtColor);
		tvName.setText(data[2],22);
		tvScore.setTextColor(txtColor);
		tvScore.setText(data[4],22);

		// Highlight the signed-in player's row with a rounded red frame 790 wide and 39 high.
		if (data[1].equals(ServerController.userInfo.id)) {
			RoundRectView me = new RoundRectView(85 - virtualX, -2, 790, 39, mainController);
			me.setRound(5, 5);
			me.setStroke(0xffff0000, 6);
			addView(me);
		}
	}

	@Override
	public void setReduction(int ani) {
		tvRanking.setHandle(ani);
		// Each label is centred by adding half its width to a fixed left edge, then collapsed to a
		// 4x20 box with texture ani; position comes before size so the half-width uses the label's
		// constructed width.
		tvRanking.setVirtualPosition(tvRanking.virtualWidth / 2 + 76 - 2, 10);
		tvRanking.setVirtualSize(4, 20);

		tvCountry.setHandle(ani);
		tvCountry.setVirtualPosition(tvCountry.virtualWidth / 2 + 180 + 20, 10);
		tvCountry.setVirtualSize(4, 20);

		tvName.setHandle(ani);
		tvName.setVirtualPosition(tvName.virtualWidth / 2 + 296 - 2, 10);
		tvName.setVirtualSize(4, 20);

		tvScore.setHandle(ani);
		tvScore.setVirtualPosition(tvScore.virtualWidth / 2 + 566 - 2, 10);
		tvScore.setVirtualSize(4, 20);
	}
}
