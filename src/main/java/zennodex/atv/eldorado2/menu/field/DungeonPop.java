/*
 * A day-dungeon start popup that is filled through setDesign before it is shown. setDesign takes
 * the title background and text colour from the design's step index. It takes the description, the
 * example label and the popup's own background image from the day info. The start button's action
 * sends a user-data update to the server. destroy hands the game start to the field menu.
 */
package zennodex.atv.eldorado2.menu.field;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.dungeon.DungeonDayInfo;
import zennodex.atv.eldorado2.menu.dungeon.StageDungeonDesign;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class DungeonPop extends PopView{

	public StageDungeonDesign dungeonDesign;
	public DungeonDayInfo dayInfo;
	public FieldMenu fieldMenu;
	
	public TextView tvExam, tvDes, title;
	public View titleBg;

	public DungeonPop(float x, float y, int width, int height, final FieldMenu fieldMenu) {
		super(x, y, width, height, fieldMenu.mainController);
		
		this.fieldMenu = fieldMenu;
		
		titleBg = new View(30, 0, 556, 79, mainController);
		addView(titleBg);

		title = new TextView(145, 9, 326, 56, mainController);
		title.setTextColor(Color.BLACK);
		
		addView(title);

		tvDes = new TextView(55, 90, 506, 46, mainController);
		
		addView(tvDes);

		tvExam = new TextView(87, 164, 59, 21, mainController);
		tvExam.setText(R.string.dungeon_example, 17, true);
		tvExam.setVisible(false);
		addView(tvExam);

		
		TextView btnStart = new TextView("ga_sbt.png", 215, 333, 187, 66, mainController);
		btnStart.setFocusBorder("ga_sbt_focus.png");
		btnStart.setBorder(5, Color.BLACK);
		// The button text size is 26 when Define.isKR() is true and 22 otherwise.
		btnStart.setText(R.string.main_btn_start, Define.isKR() ? 26 : 22, true);
		btnStart.setAct(new PopAct(mainController) {
			@Override
			public void run() {
				super.run();

				// A NetworkError from the update is caught and printed, so it does not propagate
				// out of run.
				try {
					mainController.serverController.updateUserData("요일 던전 ");
				} catch (NetworkError e) {
					e.printStackTrace();
				}
			}
		});
		
		addView(btnStart);
		btnList.add(btnStart);
	}
	
	public void setDesign(StageDungeonDesign design, DungeonDayInfo dayInfo){
		this.dungeonDesign = design;
		this.dayInfo = dayInfo;
		String titleStr = design.getTitle();
		title.setText(titleStr, 24, true);
		// Only step 0 and step 1 change the title background, and only steps 1 and 2 turn the
		// title white. No branch sets the colour back to the black chosen in the constructor, and
		// any other step index leaves the earlier style in place.
		if(design.stepIdx == 0){
			titleBg.setHandle("dd_game_missionbg_easy.png");
		}else if(design.stepIdx == 1){
			titleBg.setHandle("dd_game_missionbg_usually.png");
			title.setTextColor(Color.WHITE);
		}else if(design.stepIdx == 2){
			title.setTextColor(Color.WHITE);
		}
		
		
		// The image name uses the design's dayIdx, while the branches below test dayInfo.dayIdx.
		// For example, design.dayIdx 2 gives dd_game_missionbg_3.png. When dayInfo.dayIdx is 2 and
		// dayCharIdx is 0, the name becomes dd_game_missionbg_3_1.png.
		String img = "dd_game_missionbg_"+(design.dayIdx+1)+".png";
		String des = "";
		// The example label is made visible for days 0 and 3, and setDesign never hides it again.
		// A dayIdx outside 0 to 6 leaves the description empty.
		if(dayInfo.dayIdx == 0){
			des = resources.getString(R.string.dungeon_pop_des_1);
			tvExam.setVisible(true);
		}else if(dayInfo.dayIdx == 1){
			img = "dd_game_missionbg_"+(design.dayIdx+1)+".png";
			des = resources.getString(R.string.dungeon_pop_des_2);
		}else if(dayInfo.dayIdx == 2){
			img = "dd_game_missionbg_"+(design.dayIdx+1)+"_"+(dayInfo.dayCharIdx+1)+".png";

			// The "$n" placeholder in the localized text is replaced with the day character's
			// name.
			des = resources.getString(R.string.dungeon_pop_des_3).replace("$n", dayInfo.charName);
			
		}else if(dayInfo.dayIdx == 3){
			des = resources.getString(R.string.dungeon_pop_des_4);
			tvExam.setVisible(true);
		}else if(dayInfo.dayIdx == 4){
			des = resources.getString(R.string.dungeon_pop_des_5);
		}else if(dayInfo.dayIdx == 5){
			des = resources.getString(R.string.dungeon_pop_des_6);
		}else if(dayInfo.dayIdx == 6){
			des = resources.getString(R.string.dungeon_pop_des_7);
		}
		
		// The popup's own background is switched to the chosen day image, loaded from the dungeon
		// mission folder.
		int imgHandle = textureManager.loadImage("image/menu/26_dungeon_mission/"+img);
		setHandle(imgHandle);
		tvDes.setBorder(4, Color.BLACK);
		tvDes.setText(des, 30);
	}
	
	/**
	 * The game is not started here. An Act that calls fieldMenu.startGame is passed to
	 * fieldMenu.addEvent.
	 */
	@Override
	public void destroy() {
		fieldMenu.addEvent(new Act(){
			@Override
			public void run() {
				super.run();
				
				fieldMenu.startGame();
			}
		});
	}

}
