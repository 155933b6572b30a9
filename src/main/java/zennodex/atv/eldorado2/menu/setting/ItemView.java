/*
 * Draws one purchase row as three equal-width text columns, for date, a localized item name and a
 * price with a currency suffix, laid side by side from a PurchaseItem.
 */
package zennodex.atv.eldorado2.menu.setting;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

class ItemView extends View{
	public PurchaseItem item;
	public TextView date;
	public TextView name;
	public TextView price;

	public ItemView(float x, float y, int w, int h, PurchaseItem item, MainController con) {
		super(x, y, w, h, con);
		this.item=item;
		
		// Each column is a third of the row width; with the 910-wide rows from PurchaseHistory
		// that is 303 each, and the remainder is dropped.
		int lw=w/3;
		date = new TextView(0, 0, lw, h, con);
		date.setText(item.date, 20, Color.parseColor("#fee4aa"));
		date.setText(item.date, 20);
		addView(date);
		
		String text = item.name;
		// Exact names "ruby" and "gold" are checked before the substring tests, and "re" is tested
		// before "first", so a name containing both gets the "re" label. A name matching none is
		// shown as stored.
		if(item.name.equals("ruby"))
			text = resources.getString(R.string.ruby);
		else if(item.name.equals("gold"))
			text = resources.getString(R.string.gold);
		else if(item.name.contains("re"))
			text = resources.getString(R.string.setting_pay_re);
		else if(item.name.contains("first"))
			text = resources.getString(R.string.setting_pay_first);
			

		// Each column starts where the previous one ends, using its virtual position and width.
		name = new TextView(date.virtualX+date.virtualWidth, 0, lw, h, con);
		name.setText(text, 20, Color.parseColor("#fee4aa"));
		name.setText(text, 20);
		addView(name);
		
		price = new TextView(name.virtualX+name.virtualWidth, 0, lw, h, con);
		price.setText(UtilFunc.formatLength(item.price)+"원", 20, Color.parseColor("#fee4aa"));
		// This second call replaces the text just set with the same amount followed by the
		// currency suffix from resources.
		price.setText(UtilFunc.formatLength(item.price)+resources.getString(R.string.setting_pay_kr), 20);
		addView(price);
	}
	
	@Override
	public void destroy(){
		date.destroy();
		name.destroy();
		price.destroy();
	}

}
