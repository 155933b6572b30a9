/*
 * A gacha popup in which the player picks one of twelve characters, shown as a 2x6 grid of
 * SelectCharCard, then confirms with an OK button that shows the cost, or cancels. The pick is
 * shared through the static GachaMenu.selectChar: a card's action writes its index there and
 * checks only that card, and the back key resets it to -1. The constructor must create btnOk and
 * btnCancel before createListSlot, which places them in the last row of btnArr. group2 covers just
 * those two buttons. Title image, cost and second description are set afterwards.
 */
package zennodex.atv.eldorado2.menu.team;

import android.graphics.Color;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.gacha.GachaCard;
import zennodex.atv.eldorado2.menu.gacha.GachaMenu;
import zennodex.atv.eldorado2.menu.gacha.SelectCharCard;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class SpendSelectPop extends PopView {
	public ButtonGroup group1;
	public ButtonGroup group2;
	public View vTitle;
	public TextView tvDes2;
	public TextView tvDes;
	public TextView tvCost;
	public View vOkIcon;
	public TextView tvCancel;
	public ArrayList<SelectCharCard> charArr;
	public SelectCharCard selectCharList;

	public SpendSelectPop(String fileName, float lx, float ly, int lw, int lh, MainController controller, GachaCard gachaCard) {
		super(fileName, lx, ly, lw, lh, controller);
		this.vTitle = new View(229, 20, 503, 58, controller);
		this.addView(this.vTitle);
		this.tvDes = new TextView(0, 95, 962, 48, controller);
		this.tvDes.setTextColor("#ffffff");
		this.tvDes.setShadow(Color.parseColor("#400345"));
		this.tvDes.setText(R.string.gacha_select_pop_des, 25);
		this.addView(tvDes);
		this.tvDes2 = new TextView(323, 426, 316, 35, controller);
		this.tvDes2.setTextColor("#510058");
		this.addView(tvDes2);
		// Both buttons share one image, and the focus border is offset -5, 4 around the 187x84
		// button.
		this.btnOk = new TextView("cp_selectionpop_bt.png", 282, 494, 187, 84, controller);
		this.btnOk.setFocusBorder("cp_selectionpop_bt_f.png", -5, 4, 192, 82);
		// The icon and cost text are children of btnOk, placed in its own coordinates.
		this.vOkIcon = new View(34, 20, 36, 46, controller);
		this.btnOk.addView(this.vOkIcon);
		this.tvCost = new TextView(70, 13, 83, 58, controller);
		this.tvCost.setShadow(Color.parseColor("#400345"));
		this.tvCost.setTextColor("#fff600");
		this.btnOk.addView(this.tvCost);
		this.addView(this.btnOk);
		this.btnList.add(this.btnOk);
		this.btnCancel = new TextView("cp_selectionpop_bt.png", 493, 494, 187, 84, controller);
		this.btnCancel.setFocusBorder("cp_selectionpop_bt_f.png", -5, 4, 192, 82);
		this.tvCancel = new TextView(4, 13, 179, 58, controller);
		this.tvCancel.setShadow(Color.parseColor("#400345"));
		this.tvCancel.setTextColor("#ffffff");
		this.tvCancel.setText(R.string.str_pop_cancel, 30);
		this.btnCancel.addView(this.tvCancel);
		this.addView(this.btnCancel);
		this.btnList.add(this.btnCancel);
		View[][] btnArr = new View[1][2];
		btnArr[0][0] = this.btnOk;
		btnArr[0][1] = this.btnCancel;
		this.createListSlot(gachaCard);
		this.group2 = this.menuController.btnHandler.createGroup(btnArr);
	}

	//캐릭터 추출 비용 설정.
	public void setCostImgText(String img, long v) {
		this.vOkIcon.setHandle(TextureManager.handleMap.get(img));
		// The amount is shown by plain concatenation, without digit grouping.
		this.tvCost.setText("" + v, 30);
	}

	public void setTitle(String img) {
		this.vTitle.setHandle(TextureManager.handleMap.get(img));
	}

	public void setDes2(String str) {
		this.tvDes2.setText(str, 25);
	}

	@Override
	public void destroy() {
		this.vTitle.destroy();
		this.tvDes.destroy();
		this.tvDes2.destroy();
		this.btnOk.destroy();
		this.vOkIcon.destroy();
		this.tvCost.destroy();
		this.btnCancel.destroy();
	}

	public void createListSlot(GachaCard gachaCard) {
		this.charArr = new ArrayList<SelectCharCard>();
		// Rows 0 and 1 hold the twelve cards. Row 2 holds OK and Cancel in its first two columns,
		// and the rest of that row stays null.
		this.btnArr = new View[3][6];
		int charCount = 0;
		for (int i = 0; i < 2; i++) {
			// Rows start at y 156 and 287. Cards are 148 wide and placed 151 apart, so x runs from
			// 30 to 785.
			float btnY = 156 + 131 * i;
			for (int j = 0; j < 6; j++) {
				this.selectCharList = new SelectCharCard(30 + 151 * j, btnY, 148, 128, this.mainController);
				this.selectCharList.setData(charCount);
				this.selectCharList.setFocusBorder("cp_selectionpop_chbox_f.png", 0, 0, 148, 128);
				this.charArr.add(this.selectCharList);
				this.addView(this.selectCharList);
				this.btnArr[i][j] = this.selectCharList;

				/** 버튼 액트 */
				Act act = new Act() {
					@Override
					public void run() {
						super.run();

						GachaMenu.selectChar = (int) this.getTag("charNum");
						for (int i = 0; i < charArr.size(); i++) {
							if (i != GachaMenu.selectChar) {
								charArr.get(i).setCheck(false);
							}
						}
						// Every other card is unchecked before the chosen one is checked, so after
						// a tap only the chosen card shows as checked.
						charArr.get(GachaMenu.selectChar).setCheck(true);
					}
				};
				// charCount changes on each pass and cannot be captured by the anonymous Act, so
				// the index travels as the charNum tag. Example: the second row's third card gets
				// 6 + 2 = 8.
				act.putTag("charNum", charCount);
				this.charArr.get(charCount).setAct(act);
				charCount++;
			}
		}
		this.btnArr[2][0] = btnOk;
		this.btnArr[2][1] = btnCancel;
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		// Back clears the choice to -1 so a later read sees nothing picked, and Exit calls
		// menuController.showFinish. The method returns false for every key.
		if (Define.curKeyMap.BACK == keycode) {
			GachaMenu.selectChar = -1;
		} else if (Define.curKeyMap.EXIT == keycode) {
			this.menuController.showFinish();
		}
		return false;
	}

}
