/*
 * Draws one selectable stage tile in a stage grid: a background chosen from the stage's debuff and
 * progress state, the stage number, a medal icon and, for run-counted stages, a run counter. Call
 * setDesign before setState or setRunCount, because both read stageDesign. setState picks the tile
 * image through setStageImg. It also registers the tile for touch with the owning Menu unless the
 * stage is locked.
 */
package zennodex.atv.eldorado2.menu.stage;

import android.graphics.Color;

import zennodex.atv.eldorado2.menu.Menu;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class StageBtn extends View {
	public TextView textNum;
	public View imgMedal;

	public StageDesign stageDesign;

	public Menu menu;

	/**
	 * Last value passed to setState: "X" is locked and "T" is the stage to try. Any other value
	 * counts as reachable, and "A", "B" and "C" also choose a medal.
	 */
	public String state;

	public static final String STAGE_IMG_IMPRISON_ENHANCED = "ss_stagebt_debuff_1.png";
	public static final String STAGE_IMG_LIMIT_ENHANCED = "ss_stagebt_debuff_2.png";
	public static final String STAGE_IMG_LAZY_ENHANCED = "ss_stagebt_debuff_3.png";
	public static final String STAGE_IMG_WEAKNESS_ENHANCED = "ss_stagebt_debuff_4.png";
	public static final String STAGE_IMG_ALL_DEBUFF = "ss_stagebt_debuff_5.png";
	public static final String STAGE_IMG_LIMIT_ENHANCED_2 = "ss_stagebt_debuff_bt.png";
	public static final String STAGE_IMG_CLEAR = "ss_stagebt.png";
	public static final String STAGE_IMG_TRY = "ss_stageSbt.png";
	public static final String STAGE_IMG_LOCK = "ss_stagebt_lock.png";

	public static final String STAGE_IMG_DEBUFF_LOCK = "ss_stagebt_debuff_lock.png";

	public static final String STAGE_IMG_IMPRISON = STAGE_IMG_IMPRISON_ENHANCED;
	public static final String STAGE_IMG_LIMIT = STAGE_IMG_LIMIT_ENHANCED;
	public static final String STAGE_IMG_LAZY = STAGE_IMG_LAZY_ENHANCED;
	public static final String STAGE_IMG_WEAKNESS = STAGE_IMG_WEAKNESS_ENHANCED;

	/**
	 * The tile starts with the lock texture and setState swaps it later. The number label covers
	 * the whole tile, and the medal view sits at a fixed offset inside it.
	 */
	public StageBtn(float x, float y, int w, int h, Menu menu) {
		super(STAGE_IMG_LOCK, x, y, w, h, menu.mainController);
		this.menu = menu;
		setFocusBorder("ss_stagebt_focus.png");

		textNum = new TextView(0, 0, w, h, mainController);
		// When Define.isKRorEN() is false, the label gets a black outline of width 5.
		if (!Define.isKRorEN()) {
			textNum.setBorder(5, Color.BLACK);
		}
		addView(textNum);

		this.imgMedal = new View(-1, 38, 14, 38, 37, mainController);
		addView(this.imgMedal);
	}

	public void setDesign(StageDesign stageDesign) {
		this.stageDesign = stageDesign;
		textNum.setText(stageDesign.stageNum + "", 30);
	}

	/**
	 * Adds a "used/max" run counter, read from serverController, only for stages in the run-count
	 * list and only once curStage has reached this stage. For example, curStage 5 with stageNum 7
	 * returns without adding anything.
	 */
	public void setRunCount(int curStage) {
		if (!stageDesign.hasRunCnt()) {
			return;
		}
		if (curStage < stageDesign.stageNum) {
			return;
		}
		// Stage number 290 gets a larger, white counter placed lower, also registered through
		// addUpperFocus. Other stages get a smaller grey one.
		if (stageDesign.stageNum == 290) {
			playTimeCnt = new TextView(-1, 44, 89, 51, 27, mainController);
			if (!Define.isKRorEN()) {
				playTimeCnt.setBorder(5, Color.BLACK);
			}
			playTimeCnt.setText(mainController.serverController.getStageRunCnt(stageDesign.stageNum) + "/"
					+ Define.stageRunCountMax, 20);
			playTimeCnt.setTextColor("#ffffff");
			addUpperFocus(playTimeCnt);
		} else {
			playTimeCnt = new TextView(-1, 33, 80, 48, 37, mainController);
			if (!Define.isKRorEN()) {
				playTimeCnt.setBorder(5, Color.BLACK);
			}
			playTimeCnt.setText(mainController.serverController.getStageRunCnt(stageDesign.stageNum) + "/"
					+ Define.stageRunCountMax, 20);
			playTimeCnt.setTextColor("#e4e4e4");
		}

		// Whichever branch ran, the outline ends at width 10, replacing the width-5 outline set
		// inside the branch.
		playTimeCnt.setBorder(10, Color.BLACK);

		addView(playTimeCnt);
	}

	public TextView playTimeCnt;

	/**
	 * Java matches switch labels, not their order, so "T" reaches its own case even though default
	 * is written before it. Default therefore covers every state except "X" and "T".
	 */
	public void setState(String state) {
		this.state = state;

		switch (state) {
		case "X":
			setStageImg(state);
			textNum.setVisible(false);
			imgMedal.setVisible(false);

			// A locked tile is disabled and is never passed to menu.addTouch.
			enable = false;
			break;
		default:
			setStageImg(state);
			if (state.equals("A")) {
				this.imgMedal.setHandle(TextureManager.handleMap.get("ss_medal1.png"));
			} else if (state.equals("B")) {
				this.imgMedal.setHandle(TextureManager.handleMap.get("ss_medal2.png"));
			} else if (state.equals("C")) {
				this.imgMedal.setHandle(TextureManager.handleMap.get("ss_medal3.png"));
			} else {
				imgMedal.setVisible(false);
			}
			enable = true;
			menu.addTouch(this);
			break;
		case "T":
			setStageImg(state);
			imgMedal.setVisible(false);
			enable = true;
			menu.addTouch(this);
			break;
		}
	}

	public void setImg(String imgName) {
		setHandle(TextureManager.handleMap.get(imgName));
	}

	/**
	 * Locked tiles get a lock image, using the debuff variant when the stage has a debuff.
	 * Otherwise a debuff image takes priority over the try and clear images, so a "T" stage with a
	 * debuff still shows the debuff.
	 */
	public void setStageImg(String state) {
		String debuff = stageDesign.debuff;
		String[] debuffArr = stageDesign.debuffArray;

		if (state.equals("X")) {
			if (stageDesign.hasDebuff()) {
				setImg(STAGE_IMG_DEBUFF_LOCK);
			} else {
				setImg(STAGE_IMG_LOCK);
			}
			return;
		}

		if (stageDesign.hasDebuff()) {
			if (debuffArr != null) {
				// A comma-separated debuff with more than one entry shows the combined debuff
				// image and skips the per-debuff switch.
				if (debuffArr.length > 1) {
					setImg(STAGE_IMG_ALL_DEBUFF);
					return;
				} else if (debuffArr.length == 1) {
					String one = debuffArr[0];
				}
			}
			// Plain and Enhanced names map to the same textures, because the plain constants alias
			// the enhanced ones. An unrecognised debuff string falls back to the clear image.
			switch (stageDesign.debuff) {
			case "imprison":
				setImg(STAGE_IMG_IMPRISON);
				break;
			case "limit":
				setImg(STAGE_IMG_LIMIT);
				break;
			case "lazy":
				setImg(STAGE_IMG_LAZY);
				break;
			case "weakness":
				setImg(STAGE_IMG_WEAKNESS);
				break;
			case "imprisonEnhanced":
				setImg(STAGE_IMG_IMPRISON_ENHANCED);
				break;
			case "limitEnhanced":
				setImg(STAGE_IMG_LIMIT_ENHANCED);
				// Stage 290 replaces the image with a separate variant and adds an overlay view,
				// kept in debuffStageCnt.
				if (stageDesign.stageNum == 290) {
					setImg(STAGE_IMG_LIMIT_ENHANCED_2);
					debuffStageCnt = new View("ss_stagebt_debuff_bt_2.png", 10, 83, 87, 40, mainController);
					addView(debuffStageCnt);
					this.addUpperFocus(debuffStageCnt);
				}
				break;
			case "lazyEnhanced":
				setImg(STAGE_IMG_LAZY_ENHANCED);
				break;
			case "weaknessEnhanced":
				setImg(STAGE_IMG_WEAKNESS_ENHANCED);
				break;
			default:
				setImg(STAGE_IMG_CLEAR);
				break;
			}
		} else if (state.equals("T")) {
			setImg(STAGE_IMG_TRY);
		} else {
			setImg(STAGE_IMG_CLEAR);
		}
	}

	View debuffStageCnt;
}
