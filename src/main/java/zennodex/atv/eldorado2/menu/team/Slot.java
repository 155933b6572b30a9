/*
 * Builds the five-slot team row and fills it from the server-held user data, and it can be rebuilt
 * by calling init again. init first removes and destroys any previous CharViews, lays out new
 * numbered slots, and assigns characters to the first slots. It then applies the parsed bensi buff
 * to echo characters.
 */
package zennodex.atv.eldorado2.menu.team;

import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.menu.field.controller.CharView;
import zennodex.rgui.MainController;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

//팀편성 캐릭터 슬롯
public class Slot extends View {
	public static int TEAM_SLOT_MAX = 5;
	public ArrayList<CharView> charViews;
	public ArrayList<CharData> charList;

	public Slot(String fileName, float lx, float ly, int lw, int lh, MainController controller) {
		super(fileName, lx, ly, lw, lh, controller);
		this.init();
	}

	public void init() {
		if (this.charViews != null) {
			for (int i = 0; i < this.charViews.size(); i++) {
				CharView cv = this.charViews.get(i);
				this.removeView(cv);
				cv.destroy();
			}
		}
		this.charViews = new ArrayList<CharView>();
		this.charList = new ArrayList<CharData>();
		// 253 and 143 are screen positions made local by subtracting the view's origin. Slots sit
		// 156 apart with width 150, so slot 5 starts at bx + 624.
		float bx = 253 - virtualX;
		float by = 143 - virtualY;
		for (int i = 0; i < TEAM_SLOT_MAX; i++) {
			CharView cv = new CharView("te_gapslot.png", bx + 156 * i, by, 150, 111, mainController);
			cv.tvNumber.setText((i + 1) + "", 35);
			addView(cv);
			this.charViews.add(cv);
		}

		// size must not exceed TEAM_SLOT_MAX, or charViews.get throws IndexOutOfBoundsException.
		int size = ServerController.userInfo.data01.selectChars.dataList.size();

		for (int i = 0; i < size; i++) {
			CharView cv = this.charViews.get(i);
			CharData charData = ServerController.userInfo.data02.charList.get(i);
			cv.setChar(charData);
			this.charList.add(charData);
		}

		// The buffer is read as type|text. With fewer than two fields the indexing throws, and a
		// non-numeric type throws NumberFormatException. Type 1 skips the buff entirely.
		String[] bensi = ServerController.userInfo.getBensiBuf().split("\\|");
		int type = Integer.parseInt(bensi[0]);
		String bufStr = bensi[1];

		if (type != 1) {
			for (int i = 0; i < this.charViews.size(); i++) {
				CharView cv = this.charViews.get(i);
				if (cv.charData != null) {
					if (CharManager.isEcho(cv.charData.charDesign.filename)) {
						cv.setBensiBuf(type, bufStr);
					}
				}
			}
		}

	}
}
