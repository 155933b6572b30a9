/*
 * Shows one character card in the item menu: body image, star badge, name, mineral cost, AP, HP,
 * four equipment slot icons and an ItemCharDetail bonus panel. setChar fills everything from a
 * CharData and keeps it in charData. setItem and removeItem then update one slot and refresh the
 * cost, AP/HP and detail panel from that stored character, so setChar must come first. The
 * background image name picks the name box size and, for one card, a purple colour scheme.
 */
package zennodex.atv.eldorado2.menu.item.list;

import android.graphics.Paint;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.rgui.MainController;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.Position;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class ItemCharBoard extends View {

	/**
	 * Number of slot icons; it must not exceed posArr's length, since the constructor indexes
	 * posArr with it.
	 */
	public static final int ITEM_CHAR_SIZE = 4;

	/**
	 * Top-left corner of each slot icon, in the order setItem indexes them (item type 1 at index
	 * 0).
	 */
	public Position[] posArr = {
			new Position(15, 94),//아이템 1번
			new Position(297, 94),
			new Position(15, 214),
			new Position(297, 214)
	};

	public View imgChar, tvStar;
	public TextView tvName, tvMineral;
	TextView tvApVal, tvHpVal;
	public ArrayList<View> itemList;
	public CharData charData;

	public ItemCharDetail detailBoard;

	public ItemCharBoard(String img, float x, float y, int w, int h, MainController
			mainController) {
		super(img, x, y, w, h, mainController);

		this.addView(imgChar = new View(95, 127, 202, 134, mainController));

		itemList = new ArrayList<View>();
		for(int i = 0; i < ITEM_CHAR_SIZE; i++) {
			Position p = posArr[i];
			View item = new View(p.x, p.y, 80, 80, mainController);
			item.setVisible( false );
			itemList.add(item);
			this.addView(item);
		}

		this.addView( tvStar = new View(151, 7, 91, 20, mainController) );

		tvMineral = new TextView(166, 327, 125, 30, mainController);
		tvMineral.setTextColor( 191, 2, 2 );
		tvMineral.setAlign( Paint.Align.RIGHT );
		this.addView( tvMineral );

		TextView cost = new TextView(100, 361, 66, 30, mainController);
		cost.setTextColor( 103, 43, 14 );
		cost.setAlign(Paint.Align.LEFT);
		cost.setText(R.string.char_ap, 20);
		this.addView(cost);

		tvApVal = new TextView(166, 361, 125, 30, mainController);
		tvApVal.setTextColor( 191, 2, 2 );
		tvApVal.setAlign( Paint.Align.RIGHT );
		this.addView( tvApVal );

		TextView hpLabel = new TextView(100, 395, 66, 30, mainController);
		hpLabel.setTextColor( 103, 43, 14 );
		hpLabel.setAlign(Paint.Align.LEFT);
		hpLabel.setText(R.string.char_hp, 20);
		this.addView(hpLabel);

		tvHpVal = new TextView(166, 395, 125, 30, mainController);
		tvHpVal.setTextColor( 191, 2, 2 );
		tvHpVal.setAlign( Paint.Align.RIGHT );
		this.addView( tvHpVal );

		// Default name box; the two image checks below may replace it with a taller box, and only
		// whichever instance remains is added as a child.
		tvName = new TextView(97, 30, 198,26, mainController);

		if(img.equals("it_viewcard8.png")) {
			tvName = new TextView(97, 20, 198,40, mainController);

			cost.setTextColor("#46009d");
			hpLabel.setTextColor("#46009d");
			tvMineral.setTextColor("#4e0040");
			tvApVal.setTextColor("#4e0040");
			tvHpVal.setTextColor("#4e0040");

		}

		if(img.equals("it_viewcard_blue.png")) {
			tvName = new TextView(97, 15, 198,40, mainController);

		}


		this.addView(tvName);

		detailBoard = new ItemCharDetail(11, 429, 370, 116, mainController);
		this.addView(detailBoard);
	}

	public void clear() {
		charData = null;
		this.tvStar.setHandle(-1);
		this.tvName.setText("--", 23);
		// Releases the loaded body texture before dropping the handle; -1 marks no image.
		if(imgChar.curHandle != -1) textureManager.deleteHandle(imgChar.curHandle);
		imgChar.setHandle( -1 );

		for(int i = 0; i < itemList.size(); i++) {
			View item = itemList.get(i);
			item.setHandle( -1 );
			item.setVisible( false );
		}

		tvMineral.setText("--", 20, true);
		tvApVal.setText("--", 20);
		tvHpVal.setText("--", 20);

		detailBoard.clear();
	}

	public void setChar(CharData charData) {
		// Stored first because setItem, called in the loop below, reads charData for cost, AP/HP
		// and bonuses.
		this.charData = charData;

		this.tvStar.setHandle("mm_chstar" + charData.charDesign.star + ".png");
		this.tvName.setText(charData.charDesign.getName(), 23);

		if(imgChar.curHandle != -1) textureManager.deleteHandle(imgChar.curHandle);

		// Example: id 12 gives co_ch12.png, or co_ch12_large.png when the design's levelUpLargeImg
		// flag is set.
		String img = "image/menu/97_char_body/co_ch" + charData.id + ".png";
		if(charData.charDesign.levelUpLargeImg) {
			img = "image/menu/97_char_body/co_ch" + charData.id + "_large.png";
		}

		imgChar.setHandle(textureManager.loadImage(img));

		// Null slots are skipped, so their icons keep their previous state.
		for (int i = 0; i < charData.itemSlot.size(); i++) {
			ItemData item = charData.itemSlot.get(i);
			if(item != null) {
				this.setItem(item);
			}
		}

		tvMineral.setText(UtilFunc.formatLength(charData.cost), 20, true );
		this.setApHp(charData);
		this.detailBoard.setData(charData);
	}

	public void setItem(ItemData item) {
		// Item types start at 1, so type 1 maps to index 0; a type outside 1 to 4 makes
		// itemList.get throw IndexOutOfBoundsException.
		int itemType = item.itemDefine.itemType - 1;
		View itemView = itemList.get(itemType);
		if(itemView.curHandle != -1) textureManager.deleteHandle(itemView.curHandle);

		itemView.setHandle(textureManager.loadImage(item.itemDefine.imgSm));
		itemView.setVisible(true);

		detailBoard.setData(charData);

		tvMineral.setText(UtilFunc.formatLength(charData.cost), 20);

		this.setApHp(charData);
	}

	/**
	 * Uses the same 1-based slot mapping as setItem, then recomputes the displayed totals from the
	 * stored charData.
	 */
	public void removeItem(ItemData item) {
		int itemType = item.itemDefine.itemType - 1;

		View itemView = itemList.get(itemType);
		itemView.setHandle( -1 );
		itemView.setVisible(false);

		detailBoard.setData(charData);

		tvMineral.setText(UtilFunc.formatLength(charData.cost), 20);

		this.setApHp(charData);
	}

	public void setApHp(CharData charData) {
		tvApVal.setText(UtilFunc.formatLength(charData.getAp()), 20);
		tvHpVal.setText(UtilFunc.formatLength(charData.getHp()), 20);


		// Takes the first '|'-separated field of the user's bensi buffer as an integer multiplier;
		// a non-numeric field makes parseInt throw NumberFormatException.
		int bensi = Integer.parseInt(ServerController.userInfo.getBensiBuf().split("\\|")[0]);
		// 반신
		if( bensi > 1 ) {

			// Only echo characters get the multiplier: with bensi 3 and AP 1000 the label shows
			// 3000 at size 16, and the long cast keeps the multiplication in long arithmetic.
			if(CharManager.isEcho(charData.charDesign.filename)) {
				tvApVal.setText(UtilFunc.formatLength(charData.getAp() * (long) bensi), 16, true);
				tvHpVal.setText(UtilFunc.formatLength(charData.getHp() * (long) bensi), 16, true);
			}
		}
	}
}
