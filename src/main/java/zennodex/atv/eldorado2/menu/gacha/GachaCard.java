/*
 * Card view for one gacha entry: the constructor builds the title, description, image and cost
 * views plus hidden event badges, and setData fills them from a GachaData and the card's index.
 * setData chooses the background and title images, builds a star-range description, shows either a
 * free cover or the cost, and turns event overlays on as the data says. tvFree exists only once
 * setData has run on free data, so setFreeTime needs that call first.
 */
package zennodex.atv.eldorado2.menu.gacha;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class GachaCard extends View {
	public TextView tvTitle;
	public TextView tvDes;
	public View img;

	public TextView tvCost;
	public TextView tvFree;

	public GachaData gachaData;
	public int idx;
	public View eventDouble;
	public View eventFixedStar;
	String des;
	public View vEventBp;
	public int eventBp;
	public TextView tvEventBp;
	public View imgBpHalf;
	public View imgSpecial;

	public GachaCard(float x, float y, int w, int h, MainController controller) {
		super(-1, x, y, w, h, controller);
		
		tvTitle = new TextView(31, 9, 228, 86, controller);
		addView(tvTitle);
		
		tvDes = new TextView(31, 98, 228, 29, controller);
		tvDes.setBorder(4, -1);
		tvDes.setTextColor(191, 2, 2);
		addView(tvDes);

		img = new View(-1, 31, 130, 228, 190, controller);
		addView(img);
		
		tvCost = new TextView(129, 346, 80, 35, controller);
		tvCost.setShadow(-16777216);
		addView(tvCost);
		
		
		// Badges go through addUpperFocus rather than addView, and they stay hidden until setData
		// or a setter shows them.
		eventDouble = new View((Define.isKR()) ? "cp_event_choneplusone.png" : "cp_event_choneplusone_eng.png", 165, -45, 137, 88, controller);
		eventDouble.setVisible(false);
		addUpperFocus(eventDouble);
		
		// setData replaces this image with one built from the event's star and count.
		eventFixedStar = new View(menuController.getCountryImg("cp_event_5star1get.png"), 165, -45, 137, 88, controller);
		eventFixedStar.setVisible(false);
		addUpperFocus(eventFixedStar);
		
		vEventBp = new View(resources.getString(R.string.cp_event_bonuspoint), 216, -50, 98, 108, controller);
		vEventBp.setVisible(false);
		tvEventBp = new TextView(48, 47, 46, 27, controller);
		vEventBp.addView(tvEventBp);
		addUpperFocus(vEventBp);
		
		imgBpHalf = new View(-1, 23, 320, 241, 70, controller);
		imgBpHalf.setVisible(false);
		addView(imgBpHalf);
	}


	public void setGetBpEvent(int eventBp) {
		this.eventBp = eventBp;
		tvEventBp.setText(eventBp + "", 24);
		vEventBp.setVisible(true);
	}

	public void setBpHalfEvent(String str) {
		imgBpHalf.setHandle(TextureManager.handleMap.get(str));
		imgBpHalf.setVisible(true);
	}

	public void setFreeTime(String str) {
		setFreeTime(str, 24);
	}
	

	public void setFreeTime(String str, int fontSize) {
		tvFree.setText(str, fontSize);
	}
	

	public void setData(final GachaData gachaData, int idx) {
		this.idx = idx;
		this.gachaData = gachaData;
		
		// The background, title and center images are all looked up by name in
		// TextureManager.handleMap.
		this.setHandle(TextureManager.handleMap.get(gachaData.bgImg));



		tvTitle.setHandle(TextureManager.handleMap.get(gachaData.titleImg));
		tvTitle.setText(gachaData.title, 21);

		
		String star = resources.getString(R.string.gacha_star); 
		// For example, minStar 3, maxStar 5 and charCnt 10 give "(3S ~ 5S) X 10", where S is the
		// gacha_star string.
		if (gachaData.minStar == gachaData.maxStar) {
			des = gachaData.minStar + star;
		} else {
			des = gachaData.minStar + star + " ~ " + gachaData.maxStar + star;
		}
		if (gachaData.charCnt != 1) {
			des = "(" + des + ")" + " X " + gachaData.charCnt;
		}

		tvDes.setText(des, 21);



		// An empty centerImg leaves the previous image in place.
		if (gachaData.centerImg.isEmpty() == false)
			img.setHandle(TextureManager.handleMap.get(gachaData.centerImg));

		// btn cover img, free text

		if (gachaData.isFree(mainController)) {
			// A new cover and a new tvFree are created on each such call.
			View timeCover = new View("cp_bt_timecover.jpg", 33, 337, 223, 51, mainController);
			addView(timeCover);

			tvFree = new TextView(90, 346, 139, 35, mainController);
			tvFree.setShadow(-16777216);
			tvFree.setText(resources.getString(R.string.gacha_free), menuController.getOpFontSize(24, resources.getString(R.string.gacha_free), tvFree.width));
			addView(tvFree);
			
			
			
		} else {
			long cost = gachaData.cost;
			tvCost.setText(UtilFunc.formatLength(cost), 24);
		}
		
		
		// Without an event object, the badges keep their earlier visibility.
		if (gachaData.event != null) {
			eventDouble.setVisible(gachaData.event.bDouble);	
			if (gachaData.event.star != -1) {
				eventFixedStar.setVisible(true);
				// For example, star 5 and num 1 give cp_event_5star1get.png, with _eng before the
				// extension when Define.isKR() is false, and the name is then passed through
				// getCountryImg.
				String name = (Define.isKR()) ?
						"cp_event_" + gachaData.event.star + "star" + gachaData.event.num + "get.png" :
							"cp_event_" + gachaData.event.star + "star" + gachaData.event.num + "get_eng.png";
				name = menuController.getCountryImg(name);
				eventFixedStar.setHandle(TextureManager.handleMap.get(name));
			}
		}


		if (gachaData.bEventBpHalf) {
			// Only indexes 5, 6 and 7 have a sale cover; other indexes leave imgBpHalf unchanged.
			if (idx == 5) {
				setBpHalfEvent("cp_bt_bpsalecover1.png");
			} else if (idx == 6) {
				setBpHalfEvent("cp_bt_bpsalecover2.png");
			} else if (idx == 7) {
				setBpHalfEvent("cp_bt_bpsalecover3.png");
			}
		} else {
			imgBpHalf.setVisible(false);
		}

		// The bonus badge shows only with a nonzero value and eventApply true; otherwise its
		// visibility is left as it is.
		if (gachaData.eventBpGetVal != 0) {
			if (gachaData.eventApply == true) {
				setGetBpEvent(gachaData.eventBpGetVal);
			}
		} 

		// Titles containing SELECTION switch to a different text colour scheme and a zero cost
		// shadow.
		if (gachaData.title.contains("SELECTION")) {
			tvTitle.setTextColor("#ffea00");
			tvDes.setTextColor("#72007c");
			tvCost.setShadow(-0);
			tvCost.setTextColor("#bf0202");
		}
	}
}
