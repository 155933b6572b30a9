/*
 * Spins a vertical strip of five medal icons upward, slowing each moveMedal call until it stops,
 * hiding icons outside the view. setMedal ends the spin and shows one fixed medal.
 */
package zennodex.atv.eldorado2.menu.result;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class MedalView extends View
{
	public ArrayList<View> medalList;
	public View firstMedal;
	
	public String[] filenameArr = {"ss_medal0.png","ss_medal1.png","ss_medal2.png","ss_medal3.png","ss_medal0.png"};
	public int itemWidth = 38;
	public int medalTotalWidth = 152;
	public int medalInt;
	
	public float medalSpeed = -13.1f;
	public float opSpeed = 0.1f;
	public boolean bUpdate;// 동작여부
	public MedalView(int medalInt,float vX, float vY, int w, int h,MainController controller) {
		super(-1, vX, vY, w, h,controller);
		this.medalInt = medalInt;
		bUpdate = true;
		medalList = new ArrayList<View>(); 
		
		View bview = new View("gr_winpopup_back.png", -1, -2, 42, 40,controller);
		addView(bview);
		
		// Names start one past medalInt and cycle 0 to 3, e.g. medalInt 2 gives 3,0,1,2,3; the
		// fifth always equals the first.
		int firstNum = medalInt+1;
		firstNum = firstNum%4;
		int nextNum=firstNum;

		filenameArr = new String[5];
		for(int i=0;i<filenameArr.length;i++)
		{
			nextNum=nextNum%4;
			filenameArr[i]="ss_medal"+nextNum+".png";
			nextNum++;
		}

		for(int i=0; i<filenameArr.length;i++)
		{
			View medalIcon = new View(filenameArr[i],0, i*itemWidth,itemWidth,itemWidth,controller);
			medalList.add(medalIcon);
			addView(medalIcon);
		}
		
		firstMedal = medalList.get(0);
	}
	
	public void moveMedal()
	{
		if(bUpdate==false)
		{
			return;
		}
		View tempView;
	
		// Speed rises from -13.1 by 0.1 per call, reaching 0 after about 131 calls.
		if(medalSpeed<0f)
			medalSpeed+=opSpeed;
		else
			medalSpeed=0;
		
		// 처음 첫번째 놈만 체크하면 됨
		if((firstMedal.virtualY+medalSpeed)<=-(medalTotalWidth+medalSpeed))
		{
			for(int i=0; i<medalList.size(); i++)
			{
				// 멈추고 처음위치에 놓자
				tempView = medalList.get(i);
				tempView.setPositionY(tempView.oriY);
				
				isOut(tempView);
			}
		}
		else
		{
			for(int i=0; i<medalList.size(); i++)
			{
				tempView = medalList.get(i);
				tempView.setVirtualPositionY(tempView.virtualY+medalSpeed);

				isOut(tempView);
			}
		}
	}
	
	public boolean isOut(View temp)
	{
		boolean bOut = false;
		if(temp.virtualBottom<0 || virtualHeight<temp.virtualY)
		{
			bOut = true;
		}
		
		if(bOut==true)
		{
			temp.setVisible(false);
		}
		else
		{
			temp.setVisible(true);
		}
		
		return bOut;
	}
	
	public void setMedal(int medalInt)
	{
		// Stops moveMedal before the old icons are dropped from childList and drawList.
		bUpdate = false;
		
		String medalimg = "ss_medal"+medalInt+".png";
		this.childList.clear();
		this.drawList.clear();
		View bview = new View("gr_winpopup_back.png", -1, -2, 42, 40,mainController);
		addView(bview);
		addView(new View(medalimg, 0, 0,itemWidth,itemWidth,mainController));
	}
}
