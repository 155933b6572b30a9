/*
 * Builds one medal-bonus card for bonus group idx, entirely inside the constructor, from
 * ServerController.userInfo.data03. It copies five consecutive entries of the user's stage list
 * and shows a title containing the group's bonus percentage. For each of the five stages it adds a
 * background, a medal image when the stage has a medal, and a stage-number label. It finishes by
 * adding the group's icon. The card reads the user data once at creation and has no method that
 * refreshes it later.
 */
package zennodex.atv.eldorado2.menu.medal;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class BonusView extends View {

	/**
	 * Indexed by idx, so the sixty entries limit idx to 0 through 59.
	 */
	public static final int[] titleArr = new int[]{

			R.string.medal_bonus_01,
			R.string.medal_bonus_02,
			R.string.medal_bonus_03,
			R.string.medal_bonus_04,
			R.string.medal_bonus_05,

			R.string.medal_bonus_06,
			R.string.medal_bonus_07,
			R.string.medal_bonus_08,
			R.string.medal_bonus_09,
			R.string.medal_bonus_10,

			R.string.medal_bonus_11,
			R.string.medal_bonus_12,
			R.string.medal_bonus_13,
			R.string.medal_bonus_14,
			R.string.medal_bonus_15,

			R.string.medal_bonus_16,
			R.string.medal_bonus_17,
			R.string.medal_bonus_18,
			R.string.medal_bonus_19,
			R.string.medal_bonus_20,

			R.string.medal_bonus_21,
			R.string.medal_bonus_22,
			R.string.medal_bonus_23,
			R.string.medal_bonus_24,
			R.string.medal_bonus_25,

			R.string.medal_bonus_26,
			R.string.medal_bonus_27,
			R.string.medal_bonus_28,
			R.string.medal_bonus_29,
			R.string.medal_bonus_30,

			R.string.medal_bonus_31,
			R.string.medal_bonus_32,
			R.string.medal_bonus_33,
			R.string.medal_bonus_34,
			R.string.medal_bonus_35,

			R.string.medal_bonus_36,
			R.string.medal_bonus_37,
			R.string.medal_bonus_38,
			R.string.medal_bonus_39,
			R.string.medal_bonus_40,

			R.string.medal_bonus_41,
			R.string.medal_bonus_42,
			R.string.medal_bonus_43,
			R.string.medal_bonus_44,
			R.string.medal_bonus_45,

			R.string.medal_bonus_46,
			R.string.medal_bonus_47,
			R.string.medal_bonus_48,
			R.string.medal_bonus_49,
			R.string.medal_bonus_50,

			R.string.medal_bonus_51,
			R.string.medal_bonus_52,
			R.string.medal_bonus_53,
			R.string.medal_bonus_54,
			R.string.medal_bonus_55,

			R.string.medal_bonus_56,
			R.string.medal_bonus_57,
			R.string.medal_bonus_58,
			R.string.medal_bonus_59,
			R.string.medal_bonus_60,
	};

	public TextBox tvTitle;
	public ArrayList<String> medalList;
	public int idx;

	public BonusView(int idx, float x, float y, int width, int height, MainController mainController) {
		super("mv_bt.png", x, y, width, height, mainController);

		this.idx = idx;

		// Group idx covers stage-list entries idx*5 up to but not including (idx+1)*5; for idx 2
		// that is entries 10 to 14. The stage list must hold at least endIdx entries, or subList
		// throws.
		int bonusNum = idx + 1;
		int startIdx = idx*5;
		int endIdx = bonusNum*5;
		medalList = new ArrayList<String>(ServerController.userInfo.data03.stageList.subList(startIdx, endIdx));

		// title
		tvTitle = new TextBox(-1, 180, 50, 630, 100, mainController);

		// The bonus fraction is scaled to a percentage and truncated to an int; a value of 0.25
		// gives 25.
		int per = (int) (ServerController.userInfo.data03.medalBonusArr[idx] * 100);
		// For idx 2 and per 25, the title reads "3. " followed by the bonus title, then a new line
		// and "(25%" followed by the active text and ")".
		String title = bonusNum + ". " + resources.getString(titleArr[idx]) + "\n(" +per+"%" + resources.getString(R.string.medal_active) + ")";
		tvTitle.setText(title, 32);
		addView(tvTitle);

		// medal
		for(int i = 0; i < 5; i++) {
			String stage = medalList.get(i);

			// bg
			String bgImage = "mv_medalO_bg.png";
			// Entries "X", "T" and "D" get the X background and no medal image; any other entry
			// gets the O background and a medal image.
			if(stage.equals("X") || stage.equals("T") || stage.equals("D")) {
				bgImage = "mv_medalX_bg.png";
			}
			// Slots are spaced 163 apart horizontally, so slot 0 sits at x 30 and slot 4 at x 682.
			View imgBg = new View(bgImage, 30 + 163*i, 199, 145, 134, mainController);
			addView(imgBg);

			// image
			if(!stage.equals("X") && !stage.equals("T") && !stage.equals("D")) {
				// The first letter's distance from 'A' picks the image, so "A" gives mv_medal1.png
				// and "C" gives mv_medal3.png.
				int level = stage.toCharArray()[0] - 'A';
				String image = "mv_medal"+(level+1)+".png";
				float offsetX = 34;
				float offsetY = 33;
				float imageX = imgBg.virtualX + offsetX;
				float imageY = imgBg.virtualY + offsetY;
				View img = new View(image, imageX, imageY, 76, 88, mainController);
				addView(img);
			}

			// des
			int stageNum = startIdx + i + 1;
			float desX = imgBg.virtualX + 1;
			float desY = imgBg.virtualY + 140;
			TextView desImg = new TextView(desX, desY, 143, 34, mainController);
			desImg.setText(stageNum+" stage", 20);
			addView(desImg);
		}

		// The icon file uses the 1-based bonusNum, so idx 0 loads mv_icon1.png.
		String icon = "mv_icon" + bonusNum + ".png";
		float iconX = 41;
		float iconY = 16;
		int iconWidth = 155;
		int iconHeight = 157;
		View imgIcon = new View(icon, iconX, iconY, iconWidth, iconHeight, mainController);
		addView(imgIcon);
	}

}
