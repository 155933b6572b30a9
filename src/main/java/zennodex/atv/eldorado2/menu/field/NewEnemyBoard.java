/*
 * An enemy info card. setEnemy loads the enemy's image by design number and fills a label and
 * value pair, then adds badge images for special enemy kinds. The label shows attack power by
 * default, or a hit count for designs that CharManager.hasHitCount accepts; trolls show "?" as the
 * value. Badges are added as new child views on every setEnemy call, and nothing here removes
 * earlier ones.
 */
package zennodex.atv.eldorado2.menu.field;

import android.graphics.Paint;

import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class NewEnemyBoard extends View {
	
	public TextView tvAp;
	public View img;
	
	public TextView tvApText, tvApNum;
	
	public NewEnemyBoard(String handle, float x, float y, int width,int height,MainController mainController) {
		super(handle, x, y, width, height, mainController);
		
		img = new View(19, 73, 230, 132, mainController);
		addView(img);
		
		tvApText = new TextView(19, 209, 98, 27, mainController);
		tvApText.setTextColor("#4f1a00");
		tvApText.setAlign(Paint.Align.CENTER);
		addView(tvApText);
		
		tvApNum = new TextView(117, 209, 122, 27, mainController);
		tvApNum.setTextColor("#bf0202");
		tvApNum.setAlign(Paint.Align.CENTER);
		addView(tvApNum);
	}
	
	public void setEnemy(CharDesign design){
		int imgHandle = textureManager.loadImage("image/menu/4_field_enemy/ga_enemy"+design.num+".png");
		img.setHandle(imgHandle);
		
		// With a hit count, for example hpStart 3, Korean builds show 3 followed by a counter
		// word, and other locales show just 3.
		String str = Define.isKR() ? "공격력" : "AP";
		String num = design.apStart+"";
		if(CharManager.hasHitCount(design)){
			str = Define.isKR() ? "피격횟수" : "Hit point";
			num = design.hpStart+(Define.isKR() ? "회" : "");
		}
		
		// For non-Korean locales the English troll badge is added on top of the Korean one at the
		// same spot instead of replacing it.
		if(CharManager.isTroll(design.filename)){
			// Badge positions are given in parent coordinates and converted to this card's space
			// by subtracting the card's virtual position. For example, a card at virtualX 800 puts
			// the badge at x 36.
			View troll = new View("cb_enemycard_sp_ch44.png", 836-virtualX, 104-virtualY, 74, 74, mainController);
			addView(troll);
			if(!Define.isKR()){
				troll = new View("cb_enemycard_sp_ch44_eng.png", 836-virtualX, 104-virtualY, 74, 74, mainController);
				addView(troll);
			}
			
			num = "?";
		}
		
		if(CharManager.isGiant(design)){
			View giant;
			if(Define.isKR()){
				giant = new View("cb_enemycard_sp_ch87.png", 836-virtualX, 104-virtualY, 74, 74, mainController);
			}else{
				giant = new View("cb_enemycard_sp_ch87_eng.png", 836-virtualX, 104-virtualY, 74, 74, mainController);
			}
			addView(giant);
		}
		
		if(CharManager.isMimic(design)){
			View mimic;
			if(Define.isKR()){
				mimic = new View("cb_enemycard_sp_ch62.png", 836-virtualX, 104-virtualY, 74, 74, mainController);
			}else{
				mimic = new View("cb_enemycard_sp_ch62_eng.png", 836-virtualX, 104-virtualY, 74, 74, mainController);
			}
			// A mimic that is also null-missile gets two badges on the lower row. The null-missile
			// badge is placed 64 left of mimic.virtualX before the mimic is moved to 846 and 214,
			// again relative to the card.
			if(CharManager.isNullMissile(design)){
				View nullMissile;
				if(Define.isKR()){
					nullMissile = new View("cb_enemycard_sp_ch43.png", mimic.virtualX-64, 214-virtualY, 74, 74, mainController);
				}else{
					nullMissile = new View("cb_enemycard_sp_ch43_eng.png", mimic.virtualX-64, 214-virtualY, 74, 74, mainController);
				}
				addView(nullMissile);
				
				mimic.setVirtualPositionX(846-virtualX);
				mimic.setVirtualPositionY(214-virtualY);
			}
			addView(mimic);
		}
		
		tvApText.setText(str, 21);
		tvApNum.setText(num, 23);
	}
}
