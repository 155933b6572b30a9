/*
 * Shows one character's item bonus totals: a title plus label/value rows in two columns, with MR,
 * AP and HP on the left and PS, SP, AD and AS on the right. setData reads every bonus from the
 * character's itemSlot and prefixes it with a plus sign, and clear puts "--" in each value. A
 * hidden note sits just below the panel. It is shown only for characters CharManager.isCow
 * accepts, which also grey out the AD row.
 */
package zennodex.atv.eldorado2.menu.item.list;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class ItemCharDetail extends View {

	/**
	 * tvAd is the only label kept as a field, since setData recolours it.
	 */
	TextView tvApVal, tvHpVal, tvPsVal, tvSpVal, tvMrVal, tvAdVal, tvAsVal, tvAd;
	TextView tvCowDes;

	public ItemCharDetail(float x, float y, int w, int h, MainController mainController) {
		super("it_viewcard_itemabilitybg.png", x, y, w, h, mainController);

		TextView tvInfo = new TextView(10, 20, 173,20, mainController);
		tvInfo.setTextColor( 77, 4, 0 );
		tvInfo.setText(R.string.item_char_title, 16);
		this.addView( tvInfo );


		TextView text = new TextView(10, 42, 33,20, mainController);
		text.setTextColor( 103, 43, 14 );
		text.setText("MR", 16);
		this.addView( text );

		tvMrVal = new TextView(39, 42, 140, 20, mainController);
		tvMrVal.setTextColor( 143, 32, 32 );
		this.addView( tvMrVal );

		text = new TextView(10, 64, 33,20, mainController);
		text.setTextColor( 103, 43, 14 );
		text.setText("AP", 16);
		this.addView( text );

		tvApVal = new TextView(39, 64, 140, 20, mainController);
		tvApVal.setTextColor( 143, 32, 32 );
		this.addView( tvApVal );

		text = new TextView(10, 86, 33,20, mainController);
		text.setTextColor( 103, 43, 14 );
		text.setText("HP", 16);
		this.addView( text );

		tvHpVal = new TextView(39, 86, 140, 20, mainController);
		tvHpVal.setTextColor( 143, 32, 32 );
		this.addView( tvHpVal );

		text = new TextView(187, 20, 33,20, mainController);
		text.setTextColor( 103, 43, 14 );
		text.setText("PS", 16);
		this.addView( text );

		tvPsVal = new TextView(220, 20, 135, 20, mainController);
		tvPsVal.setTextColor( 143, 32, 32 );
		this.addView( tvPsVal );

		text = new TextView(187, 42, 33,20, mainController);
		text.setTextColor( 103, 43, 14 );
		text.setText("SP", 16);
		this.addView( text );

		tvSpVal = new TextView(220, 42, 135, 20, mainController);
		tvSpVal.setTextColor( 143, 32, 32 );
		this.addView( tvSpVal );


		tvAd = new TextView(187, 64, 33,20, mainController);
		tvAd.setTextColor( 103, 43, 14 );
		tvAd.setText("AD", 16);
		this.addView( tvAd );

		tvAdVal = new TextView(220, 64, 135, 20, mainController);
		tvAdVal.setTextColor( 143, 32, 32 );
		this.addView( tvAdVal );

		text = new TextView(187, 86, 33,20, mainController);
		text.setTextColor( 103, 43, 14 );
		text.setText("AS", 16);
		this.addView( text );

		tvAsVal = new TextView(220, 86, 135, 20, mainController);
		tvAsVal.setTextColor( 143, 32, 32 );
		this.addView( tvAsVal );

		createCowDes();
	}

	public void createCowDes()
	{
		// Placed at y = virtualHeight, directly under the panel, and widened by 15 on each side (x
		// -15, width +30) so the note can extend past the panel edges.
		tvCowDes = new TextView(-15, virtualHeight, virtualWidth + 30, 30, mainController);
		tvCowDes.setTextColor(Color.BLACK);
		tvCowDes.setText(R.string.item_char_cow_des, 13, false);
		tvCowDes.setVisible(false);
		this.addView(tvCowDes);
	}

	public void setData(CharData charData) {
		// AP and HP show both bonus kinds, e.g. percent 10 and flat 50 give "+10%  , +50"; PS and
		// SP show only a percent, and MR, AD and AS only a flat value.
		String apVal = "+" + charData.itemSlot.getApPer() + "%  , +" + charData.itemSlot.getApPlus();
		String hpVal = "+" + charData.itemSlot.getHpPer() + "%  , +" + charData.itemSlot.getHpPlus();
		String psVal = "+" + charData.itemSlot.getPsPer() + "%";
		String spVal = "+" + charData.itemSlot.getSpPer() + "%";
		String mrVal = "+" + charData.itemSlot.getMrPlus();
		String adVal = "+" + charData.itemSlot.getAdPlus();
		String asVal = "+" + charData.itemSlot.getAsPlus();


		tvApVal.setText(apVal, 16);
		tvHpVal.setText(hpVal, 16);
		tvPsVal.setText(psVal, 16);
		tvSpVal.setText(spVal, 16);
		tvMrVal.setText(mrVal, 16);
		// Both branches set the colours and the note's visibility because the same panel is reused
		// across characters, so a cow's grey AD row and note must be undone for the next
		// character; the else colours match the constructor's.
		if (CharManager.isCow(charData.charDesign.filename)) {
			tvAd.setTextColor(Color.GRAY);
			tvAdVal.setTextColor(Color.GRAY);
			tvAdVal.setText(adVal, 16);
			tvCowDes.setVisible(true);
		}
		else {
			tvAd.setTextColor( 103, 43, 14 );
			tvAdVal.setTextColor( 143, 32, 32 );
			tvAdVal.setText(adVal, 16);
			tvCowDes.setVisible(false);
		}
		tvAsVal.setText(asVal, 16);
	}

	/**
	 * Only the value texts are reset; the AD colours and the note keep whatever the last setData
	 * chose.
	 */
	public void clear() {
		tvApVal.setText("--", 16);
		tvHpVal.setText("--", 16);
		tvPsVal.setText("--", 16);
		tvSpVal.setText("--", 16);
		tvMrVal.setText("--", 16);
		tvAdVal.setText("--", 16);
		tvAsVal.setText("--", 16);
	}

}
