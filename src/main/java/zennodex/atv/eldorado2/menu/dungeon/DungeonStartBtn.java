/*
 * Button for one difficulty step of a day dungeon. setData fills its step title and ticket cost
 * from a StageDungeonDesign and points a reward banner at that step's image. The banner sits above
 * the button and is shown only while the button has focus, through the focus and unfocus acts set
 * in the constructor. getGrade turns the design's grade range into letters for that banner.
 */
package zennodex.atv.eldorado2.menu.dungeon;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class DungeonStartBtn extends View {
	public TextView tvDes01, tvDes02;

	public View rewardItemView;
	public TextView rewardItemGrade;

	public StageDungeonDesign stageDungeonDesign;
	/**
	 * Grade numbers index this array, from 0 for "F" to 6 for "S". A grade outside 0..6 throws
	 * when getGrade reads it.
	 */
	String[] gradeArr = { "F", "E", "D", "C", "B", "A", "S" };

	public DungeonStartBtn(String handle, float x, float y, int w, int h, MainController mainController) {
		super(handle, x, y, w, h, mainController);

		float y01 = 10;
		tvDes01 = new TextView(6, y01, 209, 34, mainController);
		tvDes01.setBorder(5, 0xFF000000);

		float y02 = 46;
		tvDes02 = new TextView(6, y02, 209, 20, mainController);
		tvDes02.setBorder(5, 0xFF000000);
		addView(tvDes02);
		addView(tvDes01);

		// 보상 이미지
		rewardItemView = new View(2, -46, 214, 60, mainController);
		rewardItemView.setVisible(false);
		rewardItemGrade = new TextView(114, 4, 87, 24, mainController);
		rewardItemGrade.setTextColor(255, 252, 0);
		rewardItemGrade.setBorder(2, 0xFF000000);
		rewardItemView.addView(rewardItemGrade);
		TextView rewardDes = new TextView(115, 24, 87, 18, mainController);
		rewardDes.setTextColor(0xFF000000);
		rewardDes.setText(R.string.dungeon_btn_step_reward, 18);
		rewardItemView.addView(rewardDes);
		
		TextView rewardDes02 = new TextView(33, 23, 67, 20, mainController);
		rewardDes02.setBorder(2, 0xFF000000);
		rewardDes02.setText(R.string.dungeon_btn_step_reward_random, 18);
		rewardItemView.addView(rewardDes02);
		

		addUpperFocus(rewardItemView);
		// The two acts keep the banner visible exactly while the button is focused.
		setOnFocusAct(new Act() {
			@Override
			public void run() {
				super.run();
				rewardItemView.setVisible(true);
			}
		});
		setOffFocusAct(new Act() {
			@Override
			public void run() {
				super.run();
				rewardItemView.setVisible(false);
			}
		});
	}

	public void setData(StageDungeonDesign design, boolean isPass) {
		stageDungeonDesign = design;

		// Any stepIdx other than 0, 1 or 2 keeps the step 1 title as the default.
		int titleRes = R.string.dungeon_btn_step_1;
		if (stageDungeonDesign.stepIdx == 0) {
			titleRes = R.string.dungeon_btn_step_1;
		} else if (stageDungeonDesign.stepIdx == 1) {
			titleRes = R.string.dungeon_btn_step_2;
		} else if (stageDungeonDesign.stepIdx == 2) {
			titleRes = R.string.dungeon_btn_step_3;
		}
		tvDes01.setText(titleRes, 24);
		// The ticket count depends on isPass, which chooses between the design's pass and no-pass
		// ticket values.
		tvDes02.setText(resources.getString(R.string.dungeon_btn_ticket).replace("$n", design.getTicketNum(isPass, mainController) + ""), 19);

		int gradeTextSize = Define.isKR() ? 18 : 13;
		rewardItemGrade.setText(getGrade(design), gradeTextSize);

		// 보상 등급 이미지
		int rewardImgIdx = stageDungeonDesign.stepIdx + 1;
		rewardItemView.setHandle("dd_daydungeon_reward" + rewardImgIdx + ".png");
	}

	/**
	 * Only the first two entries of itemGradeArr are read, so the array needs at least two. For
	 * example, {3,5} gives "C~A" plus the grade suffix, and {6,6} collapses to "S" plus the
	 * suffix.
	 */
	public String getGrade(StageDungeonDesign design) {
		String grade01 = gradeArr[design.itemGradeArr[0]];
		String grade02 = gradeArr[design.itemGradeArr[1]];

		if (grade01.equals(grade02)) {
			return grade01 + resources.getString(R.string.item_grade);
		} else {
			return grade01 + "~" + grade02 + resources.getString(R.string.item_grade);
		}
	}

}
