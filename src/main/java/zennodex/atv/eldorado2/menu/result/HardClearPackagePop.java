/*
 * Builds a purchase popup for a hard-clear package: a background image holding the title,
 * description and localized price texts, with purchase and cancel buttons below it that are added
 * to btnList. hardPackageAni animates only the background, first growing it and then pulsing it,
 * driven by the counter and flags in the fields, so it must be called repeatedly.
 */
package zennodex.atv.eldorado2.menu.result;

import android.graphics.Color;
import android.graphics.Paint;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class HardClearPackagePop extends PopView {
	public View bg;
	public TextView tvTitle,tvDes1,tvDes5,tvDes6;
	public TextBox tvDes2,tvDes3,tvDes4;
	/**
	 * One step counter serves both animation phases, so its value when growth ends sets where the
	 * pulse starts.
	 */
	int hardPAniNum=1;
	/**
	 * grawing selects the grow phase; increasing gives the pulse direction after growth.
	 */
	boolean increasing=true,grawing=true;
	public HardClearPackagePop(float vX, float vY, int w, int h, MainController controller) {
		super(vX, vY, w, h,controller);
		// Added to every text position, so changing them shifts all texts on the background
		// together.
		int mposX = 0;
		int mposY = 0;
		bg = new View("package_hard200clear_bg.png", 0, 0,874, 415,controller);
		addView(bg);
		
		tvTitle = new TextView(20+mposX, -12+mposY,690,38,controller);
		tvTitle.setAlign(Paint.Align.LEFT);
		tvTitle.setShadow(Color.BLACK, 10);
		tvTitle.setText(R.string.hard_clear_package_title,25,"#ffffff");
		bg.addView(tvTitle);
		
		tvDes1 = new TextView(20+mposX, 42+mposY, 385,48, controller);
		tvDes1.setAlign(Paint.Align.LEFT);
		tvDes1.setShadow(Color.BLACK, 10);
		tvDes1.setText(R.string.gacha_lucky_result_title,33,"#ffff00");
		bg.addView(tvDes1);
		
		tvDes2 = new TextBox(20+mposX , 86+mposY, 585, 81,controller);
		tvDes2.setAlign(Paint.Align.LEFT);
		tvDes2.setShadow(Color.BLACK, 10);
		tvDes2.setText(R.string.hard_clear_package_des2,20);
		tvDes2.setTextColor("#ffffff");

		bg.addView(tvDes2);
		
		tvDes3 = new TextBox(96+mposX , 225+mposY, 140, 67,controller);
		tvDes3.setShadow(Color.BLACK, 10);
		tvDes3.setText(R.string.hard_clear_package_des3,20);
		tvDes3.setTextColor("#fff6b7");

		bg.addView(tvDes3);
		
		tvDes4 = new TextBox(96+mposX , 308+mposY, 140, 67,controller);
		tvDes4.setShadow(Color.BLACK, 10);
		tvDes4.setText(R.string.hard_clear_package_des4,20);
		tvDes4.setTextColor("#fff6b7");

		bg.addView(tvDes4);
		
		tvDes5 = new TextView(568+mposX ,302+mposY, 286,34, controller);
		tvDes5.setAlign(Paint.Align.RIGHT);
		tvDes5.setShadow(Color.BLACK, 10);
		tvDes5.setText(R.string.hard_clear_package_des5,20,"#ffffff");
		bg.addView(tvDes5);
		
		tvDes6 = new TextView(650+mposX, 330+mposY, 204,54, controller);
		tvDes6.setAlign(Paint.Align.RIGHT);
		tvDes6.setShadow(Color.BLACK, 10);
		String hardCPPDesign = null;
		
		// Korean and Vietnamese builds show the price from hardCPDesign; all others use
		// hardCPDesignEn.
		if(Define.isKR() || Define.isVN()){
			hardCPPDesign = Define.hardCPDesign.displayPrice;
		}else{
			hardCPPDesign = Define.hardCPDesignEn.displayPrice;
		}
		
		tvDes6.setText(hardCPPDesign,35,"#ffff00");
		bg.addView(tvDes6);
		
		int offX = 253;
		int offY = 429;
		
		// Added to the popup rather than to bg, which is what hardPackageAni scales; y 429 sits
		// just below the 415-high background.
		btnOk = new TextView(
				controller.menuController.getTempImgHandle("image/menu/6_result/package_hard200clear_bt.png"),
				offX,offY, 177,83,controller);
		btnOk.setFocusBorder("package_hard200clear_bt_f.png", 0, 0,177,83);
		btnOk.setBorder(4, Color.parseColor("#000000"));
		btnOk.setText(R.string.str_pop_purchase,25,"#ffffff");
		btnOk.setSelectAni(true);
		addView(btnOk);
		
		btnList.add(btnOk);
		
		btnCancel = new TextView(controller.menuController.getTempImgHandle("image/menu/6_result/package_hard200clear_bt.png"),
				offX+191, offY, 177,83,controller);
		btnCancel.setFocusBorder("package_hard200clear_bt_f.png", 0, 0,177,83);
		btnCancel.setBorder(4, Color.parseColor("#000000"));
			btnCancel.setSelectAni(true);
		btnCancel.setText(R.string.shop_package_btn_cancel,25,"#ffffff");

		addView(btnCancel);
		btnList.add(btnCancel);
		
	}
	/**
	 * Grow: scale = 0.1 + n*0.08 from n=1 (0.18) to n=13 (1.14, first value over 1.08). Pulse:
	 * scale = 1 + n*0.005, starting at n=14 (1.07) going down, then bouncing between about 0.99
	 * and 1.09.
	 */
	public void hardPackageAni(){
		// Scale pivot: the offsets that center this popup on the virtual screen.
		float cx = (Define.virtualWidth-this.virtualWidth)/2f;
		float cy = (Define.virtualHeight-this.virtualHeight)/2f;
		float scale = 1;
		if(grawing==true){
		 scale = 0.1f + hardPAniNum*0.08f;
			bg.setScale(scale, cx,cy);
			hardPAniNum++;
			if(scale>1.08f){
				grawing = false;
				increasing = false;
			}
		}else{
			scale = 1+hardPAniNum*0.005f;
			if(increasing==true){
				bg.setScale(scale, cx,cy);
				hardPAniNum++;
				if(scale>1.08f){
					increasing = false;
				}
			}else{
				bg.setScale(scale, cx,cy);
				hardPAniNum--;
				if(scale<1.0f){
					increasing = true;
				}
				
			}
			
		}
		
	}
}
