package zennodex.atv.eldorado2.menu.result;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.dungeon.StageDungeonDesign;
import zennodex.atv.eldorado2.menu.item.ItemController;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.rgui.MainController;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

/**
 *  던전 클리어 보상 아이템 뷰 
 */
public class DungeonItemView extends View
{
	public TextView tvTitle,tvDes;
	public DungeonItemView(float vX, float vY, int w, int h, MainController controller) {
		super(vX, vY, w, h, controller);
		
		tvTitle = new TextView(41, 43, 199, 40,controller);
		tvTitle.setTextColor(0xff, 0xf0,0);
		tvTitle.setBorder(1, Color.rgb(124, 19, 5));
		tvTitle.setText(R.string.dungeon_result_item_title,32);
		addView(tvTitle);
		
		tvDes = new TextView(27, 213, 225, 36, controller);
		tvDes.setBorder(1, Color.BLACK);
		addView(tvDes);
	}

	/**
	 * Grants one random reward item for the cleared stage, sends it to the server mailbox and
	 * shows its box image and grade text.
	 */
	public void setData(StageDungeonDesign stageDesign) throws NetworkError  {
		int grade = stageDesign.getRandItemGrade();
		// The type is rolled on the client, so the image, the label and the created item all share
		// this one value.
		int type = UtilFunc.getRandom(1, 4);
		String name = stageDesign.getTitle();
		
		ItemData newItem = mainController.itemController.createItem(type,grade);
		String logMessage = name+" 클리어 획득 우편함:"+newItem.toString();
		
		String itemSN = newItem.getTvItemNum(newItem.itemDefine);
		String itemMM = name+" "+resources.getString(R.string.dungeon_clear_reward);
		
		// The reward is put to the mailbox before the user data update, so the log message goes
		// out after the reward already exists.
		mainController.serverController.putReward("ITEM", itemSN,itemMM);
		activity.showToast(R.string.reward_msg_item);
		mainController.serverController.updateUserData(logMessage);

		// The file name joins type and grade+1 with no separator, e.g. type 2 and grade 0 give
		// "dd_result_box_21.png". Both values must stay single digits or names collide.
		String imagePath = "image/menu/27_dungeon_clear/dd_result_box_"+type+(grade+1)+".png";
		setHandle(textureManager.loadImage(imagePath));
		
		String itemGrade = newItem.itemDefine.grade;
		String gradeMean = resources.getString(R.string.item_grade);
		
		int nameID = ItemController.getName(type);
		String itemTypeName = resources.getString(nameID);
		
		// Example: "<grade> <grade word> <type name>", joined with single spaces.
		String des = itemGrade+" "+gradeMean+" "+itemTypeName;
		
		tvDes.setText(des,25);
	}

}
