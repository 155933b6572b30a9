/*
 * A start-up option tile that shows an upgrade value and a ruby cost and toggles a check mark.
 * setData must be called before select, because select reads data.ruby. Selecting takes that ruby
 * from the shared user info and deselecting gives it back, so bSelect tracks whether this tile's
 * cost is currently spent.
 */
package zennodex.atv.eldorado2.menu.field;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class CheckBoxStart extends View {
	public StartUpData data;
	public int idx;
	public TextView tvUpValue, tvRuby;
	public View check;
	/**
	 * True while this tile's ruby cost has been taken from the user's balance.
	 */
	boolean bSelect = false;

	public CheckBoxStart (String handle, float x, float y, int width, int height, MainController mainController) {
		super(handle, x, y, width, height, mainController);

		tvUpValue = new TextView(113, 70, 62, 34, mainController);
		addView(tvUpValue);

		tvRuby = new TextView(66, 163, 83, 33, mainController);
		addView(tvRuby);
		
		check = new View("ga_itembt_check.png", 8, -8, 52, 50, mainController);
		check.setVisible(false);
		
		addUpperFocus(check);
	}
	
	public void setData(int idx, StartUpData data){
		this.idx = idx;
		this.data = data;
	}
	
	public void setUpValue(String str){
		tvUpValue.setText(str, 21);
	}
	
	public void setRuby(String str){
		tvRuby.setText(""+str, 18);
	}
	
	/**
	 * A selected tile refunds data.ruby and becomes unselected. An unselected tile is charged only
	 * if enableMinusRuby allows it; otherwise a not-enough-ruby message is shown and the tile
	 * stays unselected. If no NetworkError is thrown, the check mark is then shown or hidden to
	 * match bSelect.
	 */
	public void select() throws NetworkError{
		if(bSelect){
			ServerController.userInfo.increaseRuby(data.ruby);
			bSelect = false;
		}else if(ServerController.userInfo.enableMinusRuby(data.ruby)){
			ServerController.userInfo.decreaseRuby(data.ruby);
			bSelect = true;
		}else{
			menuController.showMessage(R.string.ruby_not_enough);
		}
		check.setVisible(bSelect);
	}
}
