/*
 * Shows purchase history as a paged popup. createItems or createEmpty set PAGE_MAX and build a
 * scroll track and thumb; createPage then swaps the ItemView rows for one page of at most ITEM_MAX
 * records and moves the thumb. Up and down keys step curPage through prevPage and nextPage, while
 * back and exit activate the close button.
 */
package zennodex.atv.eldorado2.menu.setting;

import android.graphics.Color;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistory extends PopView {
	public ArrayList<PurchaseItem> itemList = new ArrayList<PurchaseItem>();
	public ServerController serverController;
	public TextView title;
	public TextView des01; 
	public TextView textDate;
	public TextView textItem;
	public TextView textCost;
	
	public RectView scrollBack;
	public RectView scrollBar;
	
	public ArrayList<ItemView> viewList = new ArrayList<ItemView>();
	public TextView txtPageNum;
	public TextView btnOk;
	
	public View imgBtnHelp;
	
	public int ITEM_MAX=9;
	public int PAGE_MAX;
	public int curPage;
	public float barY;
	public int barHeight;
	public SettingMenu settingMenu;
	public PurchaseHistory(String bgImage, float x, float y, int w, int h,MainController con) {
		super(bgImage, x, y, w, h, con);
		this.serverController=con.serverController;
		settingMenu = con.menuController.settingMenu;
		
		title = new TextView(226, 9, 503, 45, con);
		title.setShadow(Color.BLACK);
		title.setText(R.string.setting_pay_title_00, 30);
		addView(title);
		
		des01 = new TextView(161, 64, 633, 33, con);
		des01.setTextColor(254, 228, 170);
		addView(des01);

		textDate = new TextView(22, 102, 303, 38, con);
		textDate.setTextColor(Color.parseColor("#fee4aa"));
		textDate.setText(R.string.setting_pay_date, 22);
		addView(textDate);
		
		textItem = new TextView(textDate.virtualX+textDate.virtualWidth, 102, 303, 38, con);
		textItem.setTextColor(Color.parseColor("#fee4aa"));
		textItem.setText(R.string.setting_pay_name, 22);
		addView(textItem);
		
		textCost = new TextView(textItem.virtualX+textItem.virtualWidth, 102, 303, 38, con);
		textCost.setTextColor(Color.parseColor("#fee4aa"));
		textCost.setText(R.string.setting_pay_price, 22);
		addView(textCost);
		
		txtPageNum = new TextView(439, 524, 76, 22, con);
		txtPageNum.setTextColor(Color.parseColor("#fee4aa"));
		addView(txtPageNum);
		
		// The close button is centred on the screen and shifted by the popup's x; its PopAct adds
		// nothing to the base behaviour.
		btnOk = new TextView("bt_select.png", UtilFunc.getAlignVirtualCenterX(170)-x, 570, 170, 83, con);
		btnOk.setFocusBorder("bt_focus.png");
		btnOk.setText(R.string.team_menu_close, 25);
		btnOk.setAct(new PopAct(con) {
		
			@Override
			public void run()
			{
				super.run();
			}
		});
		addView(btnOk);
		btnList.add(btnOk);
	}
	
	
	public void createItems(String list){
		  // Records are separated by '|' and each is parsed by PurchaseItem as "date;name;price".
		  String[] temp = list.split("\\|");
		  if (temp.length != 0) {
		    // This is the ceiling of records over ITEM_MAX: 20 records gives (19 / 9) + 1 = 3
		    // pages.
		    PAGE_MAX = ((temp.length - 1) / ITEM_MAX + 1);
		  }
		  itemList.clear();
		  for (int i = 0; i < temp.length; i++) {
		    PurchaseItem item = new PurchaseItem(temp[i]);
		    itemList.add(item);
		  }
		  createScroll(PAGE_MAX);
		  if (!itemList.isEmpty())
		  {
		    des01.setText(R.string.setting_pay_title_01, 22);
			createPage(0);
		  }else {
		    des01.setText(R.string.setting_pay_title_02, 22);
		    txtPageNum.setText("1/1", 18);
		  }
	}
	
	public void createEmpty(){
		  PAGE_MAX = 1;
		  createScroll(PAGE_MAX);
		  
		  des01.setText(R.string.setting_pay_title_02, 22);
		  txtPageNum.setText("1/1", 18);
	}
	
	/**
	 * page must be at least 1 because it divides the 360-pixel track; 3 pages give a 120-pixel
	 * thumb.
	 */
	public void createScroll(int page) {
	  float back = 920.0F;
	  barHeight = 360 / page;
	  barY = 150.0F;
	  scrollBack = new RectView(back, 150.0F, 6, 360, mainController);
	  scrollBack.setColor(Color.rgb(57, 35, 13));
	  addView(scrollBack);
	  
	  // x is 920 - 5 + 3 = 918, centring the 10-wide thumb on the 6-wide track.
	  scrollBar = new RectView(back - 10.0F / 2.0F + 6.0F / 2.0F, 150.0F, 10, barHeight, mainController);
	  scrollBar.setColor(Color.rgb(254, 228, 170));
	  addView(scrollBar);
	  // The test uses PAGE_MAX rather than the argument, so the field has to be set before the
	  // call.
	  if (PAGE_MAX == 1) {
	    scrollBack.setVisible(false);
	    scrollBar.setVisible(false);
	  }
	}
	
	public void destroyItems(){
		for(int i=0;i<viewList.size();i++){
			ItemView item = viewList.get(i);
			item.destroy();
			removeView(item);
		}
	}
	
	public void createPage(int page) {
	  if (!viewList.isEmpty()) {
	    destroyItems();
	  }
	  viewList = new ArrayList<ItemView>();
	  // For page 2 of 20 records, max is min(27, 20) = 20 and the sublist is records 18 to 19,
	  // giving two rows.
	  int max = Math.min((page + 1) * ITEM_MAX, itemList.size());
	  List<PurchaseItem> subItem = itemList.subList(page * ITEM_MAX, max);
	  float y = 144.0F;
	  int height = 42;
	  int w = 910;
	  for (int i = 0; i < subItem.size(); i++)
	  {
	    // Rows are 42 pixels apart, starting at y 144 below the column headers.
	    ItemView item = new ItemView(22, y + 42*i, w, height, subItem.get(i), mainController);
	    addView(item);
	    viewList.add(item);
	  }
	  txtPageNum.setText((page + 1) + "/" + PAGE_MAX, 18);
	  
	  // The thumb moves one barHeight per page; page 1 of 3 puts it at 150 + 120 = 270.
	  float scrollY = barY + barHeight * page;
	  scrollBar.setVirtualPositionY(scrollY);
	}

	public void nextPage() {
	  // curPage stays between 0 and PAGE_MAX - 1, and a key at either end does nothing.
	  if (curPage + 1 < PAGE_MAX)
	  {
	    curPage += 1;
	    createPage(curPage);
	  }
	}
	
	public void prevPage() {
	  if (curPage - 1 >= 0)
	  {
	    curPage -= 1;
	    createPage(curPage);
	  }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// OK, left, right, the colour keys and unmapped keys return false and are left unhandled;
		// up, down, back and exit return true.
		if (Define.curKeyMap.OK == keyCode) {
			return false;
		} else if (Define.curKeyMap.UP == keyCode) {
			prevPage();
		} else if (Define.curKeyMap.DOWN == keyCode) {
			nextPage();
		} else if ((Define.curKeyMap.LEFT == keyCode) || (Define.curKeyMap.RIGHT == keyCode) || (Define.curKeyMap.RED == keyCode) || (Define.curKeyMap.GREEN == keyCode) || (Define.curKeyMap.YELLOW == keyCode) || (Define.curKeyMap.BLUE == keyCode)) {
			return false;
		} else if (Define.curKeyMap.BACK == keyCode) {
			btnOk.activate();
		} else if (Define.curKeyMap.EXIT == keyCode) {
			btnOk.activate();
		} else {
			return false;
		}
		return true;
	}
}
