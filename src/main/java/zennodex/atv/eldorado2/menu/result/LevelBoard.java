/*
 * Shows a character's level and mineral value before (brown, left) and after (red, right) a
 * change; setData fills all four texts.
 */
package zennodex.atv.eldorado2.menu.result;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class LevelBoard extends View 
{
	public TextView beforeLevel,afterLevel,beforeMineral,afterMineral;
	public LevelBoard(String imgPath, float vX, float vY, int w, int h, MainController controller) {
		super(imgPath, vX, vY, w, h, controller);
		
		beforeLevel = new TextView(33,12, 64,21, controller);
		beforeLevel.setTextColor(103,43,14);
		addView(beforeLevel);
		
		afterLevel = new TextView(116, 12, 64,21, controller);
		afterLevel.setTextColor(191,2,2);
		addView(afterLevel);
		
		beforeMineral = new TextView(33,41, 64,21, controller);
		beforeMineral.setTextColor(103,43,14);
		addView(beforeMineral);
		
		afterMineral = new TextView(116,41, 64,21, controller);
		afterMineral.setTextColor(191,2,2);
		addView(afterMineral);
	}
	
	/**
	 * afterExp is shown as the new level and passed to getCharMineral in the same slot as oldLvl;
	 * the other arguments match, so only the level differs between the two mineral values.
	 */
	public void setData(int oldLvl,int afterExp,CharData cdata)
	{
		String oldLevelT = ""+oldLvl;
		String afterLevelT = ""+afterExp;
		beforeLevel.setText(oldLevelT,18);
		afterLevel.setText(afterLevelT,18);
		
		long beforeM = CalDefine.getCharMineral(cdata.intID,oldLvl , cdata.getMaxLvl(), cdata.itemSlot);
		long afterM = CalDefine.getCharMineral(cdata.intID,afterExp , cdata.getMaxLvl(), cdata.itemSlot);
		beforeMineral.setText(""+beforeM,18);
		afterMineral.setText(""+afterM,18);
	}
}
