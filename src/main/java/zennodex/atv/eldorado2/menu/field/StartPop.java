/*
 * Pre-game popup for a field stage. It shows the stage title, three toggleable start-up boosts and
 * a start button. It may also show a notice for an enemy not seen in recent stages. Each boost
 * checkbox forwards its selection to FieldMenu.setStartUp. The start button charges the summed
 * ruby price of the selected boosts through the server controller. Destroying the popup queues
 * FieldMenu.startGame on the menu's event queue, so the game begins only after the popup is torn
 * down.
 */
package zennodex.atv.eldorado2.menu.field;

import android.graphics.Color;
import android.graphics.Paint;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.menu.dungeon.StageDungeonDesign;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.stage.StageDesign;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class StartPop extends PopView {
	public FieldMenu fieldMenu;

	public View titleBg;

	/**
	 * Holds the three boost checkboxes in the same order as Define.startUpArr, so decreaseRuby can
	 * total the selected prices.
	 */
	public ArrayList<CheckBoxStart> checkList;

	/**
	 * Rebuilt by createNewEnemy; holds the charLast values of up to three preceding stage designs.
	 */
	ArrayList<Integer> lastCharList;
	/**
	 * Stays null for dungeons, for stage 1 and when the stage's last enemy already appeared
	 * recently.
	 */
	public NewEnemyBoard newEnemyBoard;

	public StartPop(int handle, float x, float y, int w, int h,
			final FieldMenu fieldMenu) {
		super(handle, x, y, w, h, fieldMenu.mainController);
		this.fieldMenu = fieldMenu;

		TextView tv;

		titleBg = new View(30, 0, 556, 79, mainController);
		addView(titleBg);


		tv = new TextView(145, 7, 326, 56, mainController);
		tv.setBorder(4, Color.BLACK);
		String title = null;
		if (FieldMenu.isStage() || FieldMenu.isHard()) {
			int num = fieldMenu.stageDesign.stageNum;
			// Wraps the global stage number into a 1–20 index within its map, e.g. stageNum 27
			// gives (26 % 20) + 1 = 7, shown as "#7".
			num = (num - 1) % 20 + 1;
			// mapNum is 1-based while Define.mapNames is 0-based, hence the minus one.
			title = Define.mapNames.get(fieldMenu.mapNum - 1) + " #" + num;
			if (FieldMenu.isHard())
				title = "[Hard] " + title;
		} else if (FieldMenu.isDungeon()) {
			title = ((StageDungeonDesign) fieldMenu.stageDesign).getTitle();
		}
		tv.setText(title, 30);
		addView(tv);

		checkList = new ArrayList<CheckBoxStart>();
		CheckBoxStart chBox;
		chBox = new CheckBoxStart(resources.getString(R.string.ga_itembt1), 19,
				127, 189, 202, mainController);
		chBox.setFocusBorder("ga_itembt_focus.png");
		// The index passed to setData matches the Define.startUpArr slot, and this box's data is
		// what decreaseRuby reads when it is selected.
		StartUpData data = Define.startUpArr[0];
		chBox.setData(0, data);
		chBox.setUpValue(data.upValue + "%");
		chBox.setRuby(data.ruby
				+ resources.getString(R.string.field_start_up_ruby));
		chBox.setAct(new Act(this.fieldMenu) {
			@Override
			public void run() {
				super.run();
				try {
					// view is the checkbox the Act is attached to; select() toggles it before the
					// menu applies the boost.
					CheckBoxStart c = (CheckBoxStart) view;
					c.select();

					fieldMenu.setStartUp(c);
				} catch (NetworkError e) {
					// A network failure while applying the boost only raises a toast, and the
					// checkbox's new selection state is kept.
					activity.showToast(R.string.str_network_error_body);
				}
			}
		});
		addView(chBox);
		btnList.add(chBox);
		checkList.add(chBox);

		chBox = new CheckBoxStart(resources.getString(R.string.ga_itembt2),
				214, 127, 189, 202, mainController);
		chBox.setFocusBorder("ga_itembt_focus.png");
		data = Define.startUpArr[1];
		chBox.setUpValue(data.upValue + "%");
		chBox.setData(1, data);
		chBox.setRuby(data.ruby
				+ resources.getString(R.string.field_start_up_ruby));
		chBox.setAct(new Act(this.fieldMenu) {
			@Override
			public void run() {
				super.run();
				try {
					CheckBoxStart c = (CheckBoxStart) view;
					c.select();

					fieldMenu.setStartUp(c);
				} catch (NetworkError e) {
					activity.showToast(R.string.str_network_error_body);
				}
			}
		});
		addView(chBox);
		btnList.add(chBox);
		checkList.add(chBox);

		chBox = new CheckBoxStart(resources.getString(R.string.ga_itembt3),
				409, 127, 189, 202, mainController);
		chBox.setFocusBorder("ga_itembt_focus.png");
		data = Define.startUpArr[2];
		// Unlike the two percentage boosts, this boost's value is a count, so it takes the count
		// suffix instead of "%".
		chBox.setUpValue(data.upValue + resources.getString(R.string.kr_count));
		chBox.setData(2, data);
		chBox.setRuby(data.ruby
				+ resources.getString(R.string.field_start_up_ruby));
		chBox.setAct(new Act(this.fieldMenu) {
			@Override
			public void run() {
				super.run();
				try {
					CheckBoxStart c = (CheckBoxStart) view;
					c.select();

					fieldMenu.setStartUp(c);
				} catch (NetworkError e) {
					activity.showToast(R.string.str_network_error_body);
				}
			}
		});
		addView(chBox);
		btnList.add(chBox);
		checkList.add(chBox);

		tv = new TextView("ga_sbt.png", 214, 331, 187, 66, mainController);
		tv.setBorder(4, Color.BLACK);
		tv.setFocusBorder("ga_sbt_focus.png");
		tv.setText(R.string.main_btn_start, Define.isKR() ? 24 : 21, true);
		tv.setAct(new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
				decreaseRuby();
			}
		});
		addView(tv);
		// The start button goes into btnList02, kept apart from the checkbox row in btnList.
		btnList02.add(tv);

		if (!FieldMenu.isDungeon())
			createNewEnemy();
	}

	/**
	 * Adds a locale-specific info banner below the buttons at y 423.
	 */
	public void createDebuffInfo() {
		String name;
		if (Define.isKR())
			name = "ga_infobox_wall_lucy.png";
		else
			name = "ga_infobox_wall_lucy_en.png";
		View v = new View(name, 0, 423, 616, 131, mainController);
		addView(v);
	}

	/**
	 * Adds a banner describing the stage's wall enemy. Its portrait texture is chosen by the
	 * design's num, and two locale-specific card images appear at the right. The description text
	 * comes from Define.wallDes.
	 */
	public void createWallInfo() {
		View v = new View("ga_infobox_wall.png", 0, 423, 616, 174,
				mainController);
		addView(v);

		CharDesign design;
		design = Define.enemyDesigns.get(fieldMenu.stageDesign.wallNum);

		int handle = textureManager.loadImage("image/menu/4_field_enemy/ga_enemy"
				+ design.num + ".png");
		v.addView(new View(handle, 31, 12, 72, 151, mainController));

		String filename;
		if (Define.isKR())
			filename = "cb_enemycard_sp_ch77_1.png";
		else
			filename = "cb_enemycard_sp_ch77_1_eng.png";
		View card1 = new View(filename, 449, 12, 74, 74, mainController);
		v.addView(card1);

		if (Define.isKR())
			filename = "cb_enemycard_sp_ch77_2.png";
		else
			filename = "cb_enemycard_sp_ch77_2_eng.png";
		View card2 = new View(filename, 520, 12, 74, 74, mainController);
		v.addView(card2);

		TextView enemyName = new TextView(161, 20, 272, 32, mainController);
		enemyName.setAlign(Paint.Align.LEFT);
		enemyName.setText(design.getName(), 23);
		v.addView(enemyName);

		TextBox enemyInfo = new TextBox(120, 61, 469, 96, mainController);
		enemyInfo.setLineMargin(2);
		enemyInfo.setAlign(Paint.Align.LEFT);
		enemyInfo.setText(Define.wallDes, 18, false);
		v.addView(enemyInfo);
	}

	/**
	 * Decides whether to announce the stage's final enemy as new, and builds the notice board to
	 * the right of the popup if so.
	 */
	public void createNewEnemy() {
		lastCharList = new ArrayList<Integer>();

		int stageNum = fieldMenu.stageDesign.stageNum;

		if (stageNum == 1)
			return;

		for (int i = 1; i <= 3; i++) {
			// Walks backwards through Define.stageDesigns from the current design, e.g. for a
			// design at index 5 it checks indexes 4, 3 and 2.
			int index = Define.stageDesigns.indexOf(fieldMenu.stageDesign) - i;

			// Stops before index 0, so for a design at index 2 only index 1 is checked.
			if (index <= 0)
				break;

			StageDesign design = Define.stageDesigns.get(index);
			lastCharList.add(design.charLast);
		}

		// An enemy that was the last enemy of one of those recent stages counts as already seen,
		// and no notice is shown.
		if (lastCharList.contains(fieldMenu.stageDesign.charLast)) {
			return;
		}

		CharDesign design = Define.enemyDesigns
				.get(fieldMenu.stageDesign.charLast);

		if (Define.isKR()) {
			newEnemyBoard = new NewEnemyBoard("ga_chnotice_kor.png", 661, -31, 267,
					250, mainController);
		} else {
			String path = menuController.getCountryImg("ga_chnotice.png");
			newEnemyBoard = new NewEnemyBoard(path, 661, -31, 267, 250,
					mainController);
		}
		newEnemyBoard.setEnemy(design);
		addView(newEnemyBoard);

		// Enemies reported by CharManager.isMoveNoBeatenChar get an extra card image on the notice
		// area.
		if (CharManager.isMoveNoBeatenChar(design.filename)) {
			String filename;
			if (Define.isKR())
				filename = "cb_enemycard_sp_ch71.png";
			else
				filename = "cb_enemycard_sp_ch71_eng.png";
			View card1 = new View(filename, 836, 104, 74, 74, mainController);
			addView(card1);
		}
	}

	/**
	 * Sums the ruby price of every selected boost and, if the sum is non-zero, records a negative
	 * ruby payment with a fixed message. It then asks the server to update user data. For example,
	 * selecting boosts priced 3 and 5 records -8.
	 */
	public void decreaseRuby() {
		int ruby = 0;
		for (int i = 0; i < checkList.size(); i++) {
			CheckBoxStart chBox = checkList.get(i);

			if (chBox.bSelect) {
				ruby += chBox.data.ruby;
			}
		}

		if (ruby != 0) {
			String msg = "시작 아이템 구매";
			mainController.serverController.putUserPayRuby(msg, -ruby);
			try {
				// The update label is the message followed by the negative amount, e.g. the
				// message plus "-8". A NetworkError here is only printed, and the earlier payment
				// call is not reversed.
				mainController.serverController.updateUserData(msg + (-ruby));
			} catch (NetworkError e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void destroy() {
		// The start is deferred through fieldMenu's event queue instead of running inside destroy.
		fieldMenu.addEvent(new Act() {
			@Override
			public void run() {
				super.run();
				fieldMenu.startGame();
			}
		});
	}
}
