/*
 * Shows one combine slot: a fixed yellow prompt label and, once an item is set, a copy of that
 * item's view drawn inside it. isEmpty depends only on the stored real view, which setItemView
 * sets and removeItem clears.
 */
package zennodex.atv.eldorado2.menu.item.combine;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.item.list.ItemBigView;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;

public class ItemCombineSlot extends View {
	public ItemBigView itemView;
	public ItemBigView itemViewShow;

	public ItemCombineSlot(float x, float y, int width, int height, MainController controller) {
		super(x, y, width, height, controller);

		TextBox temp;
		temp = new TextBox(0, 57, 130, 40, controller);
		temp.setTextColor(255, 210, 0);
		temp.lineMargin = Define.scaleY * 3;
		temp.setText(R.string.item_combine_select, 17);
		addView(temp);
	}

	/**
	 * Removes any earlier shown copy before adding a new one, so at most one copy is drawn here;
	 * passing null removes the copy and leaves the slot empty.
	 */
	public void setItemView(ItemBigView realView) {
		itemView = realView;

		if (itemViewShow != null) {
			removeView(itemViewShow);
		}

		if (itemView != null) {
			itemViewShow = new ItemBigView(itemView);
			addView(itemViewShow);
		}
	}

	public void removeItem() {
		if (itemView != null) {
			removeView(itemView);
			itemView = null;
		}
		if (itemViewShow != null) {
			removeView(itemViewShow);
			itemViewShow = null;
		}
	}

	public boolean isEmpty() {
		return itemView == null;
	}
}
