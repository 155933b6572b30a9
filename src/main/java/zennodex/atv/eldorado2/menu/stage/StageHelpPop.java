/*
 * Builds a help popup for stages 14 and 15 out of a framed PopView: a single confirm button plus a
 * board of picture sprites and stacked text rows. The constructor passes geometry and the
 * background image to PopView, then adds the button and then the board; any other stage number
 * adds nothing and leaves only the background. Both the button and the board pick their layout
 * from the stage number, and the board's layout also depends on Define.isKR(). Every row's text
 * comes from Define.map14HelpPopDes or Define.map15HelpPopDes, read by fixed index.
 */
package zennodex.atv.eldorado2.menu.stage;

import android.graphics.Paint;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

/**
 * Popup whose children are all created in the constructor; it keeps no state of its own beyond
 * what PopView provides.
 */
public class StageHelpPop extends PopView {

	public StageHelpPop(String imgName, int stageNo, float x, float y, int width, int height, MainController mg) {
		super(imgName, x, y, width, height, mg);
		
		// The button is created before the board, so it is added as a child before any sprite or
		// text row.
		createBtn(stageNo);
		createBoard(stageNo);
	}
	
	/**
	 * Adds the confirm button only for stages 14 and 15; for any other stage btnCancel is not
	 * assigned here and btnList gets no entry.
	 */
	public void createBtn(int stageNo)
	{
		if(stageNo == 14 || stageNo == 15){
		// The button position is 542,629 with the popup's own virtualX and virtualY subtracted, so
		// those numbers are not in the popup-relative frame the board uses. For example, a popup
		// at virtualX 300 puts the button at x 242. The size is 193 by 75.
		btnCancel = new TextView("14map_concept_pop_bt.png",
				542 - this.virtualX, 
			629 - this.virtualY,
			193,
			75, mainController);
		 // The focus border image and text color "#583538" match the dark body-text color used on
		 // the board rows.
		 btnCancel.setSelectAni(true);
		 btnCancel.setFocusBorder("14map_concept_pop_bt_f.png");
		 btnCancel.setTextColor("#583538");	

		 btnCancel.setText(R.string.str_pop_ok,28);
		// run only calls PopAct.run, so pressing the button does exactly what PopAct does with
		// mainController.
		btnCancel.setAct(new PopAct(mainController) {
			
			@Override
			public void run() {
				super.run();
			}
		});
		
		addView(btnCancel);
	
		// The button goes into btnList as well as the child views; addView alone does not put it
		// in that list.
		btnList.add(btnCancel);
		}
	}
	
	/**
	 * Lays out the help content for stage 14 or 15 in one of four hard-coded variants: Korean or
	 * other locale, for each stage. In each variant, every text row after the first is placed at
	 * the previous row's virtualBottom, so the rows stack downward in creation order. Inserting,
	 * removing or reordering a row moves every row below it.
	 */
	public void createBoard(int stageNo)
	{
		if(stageNo == 14){
			// The Korean branch uses larger text (21 instead of 18) and fewer rows than the
			// other-locale branch. Each branch reads its own count of entries from the description
			// list, so the list must be at least that long for the locale in use.
			if(Define.isKR()){
			 // Three decorative images. Negative coordinates place them partly outside the popup's
			 // left or top edge.
			 addView( new View("14map_concept_img1.png",-110,3,175,208, mainController));
			 addView( new View("14map_concept_img2.png",749,9,248,202, mainController));
			 addView( new View("14map_concept_img3.png",-47,368,125,146, mainController));

			 String colorText = "#a41521";
			 
		 		// Title row at 257,26, size 488 by 48, with font size 30. It is the only row not
		 		// stacked on another, and it uses the default alignment instead of LEFT.
		 		TextView textView = new TextView(257, 26, 488,48, mainController);
		 		textView.setText(Define.map14HelpPopDes.get(0), 30, colorText);
		 		addView(textView);
		 		
		 		// Left edge shared by every body row in this branch. Each body row is 804 wide and
		 		// 24 high.
		 		float startX = 99;
		 		
				 // First body row at y 94. It is drawn in "#fe4451", the color each
				 // section-starting row in this branch uses, except for index 9, which uses
				 // "#a41521".
				 TextView textView1 = new TextView(startX, 94, 804,24, mainController);
		 		textView1.setAlign(Paint.Align.LEFT);
		 		textView1.setText(Define.map14HelpPopDes.get(1), 21, "#fe4451");
		 		addView(textView1);
		 		
		 		TextView textView3 = new TextView(startX, textView1.virtualBottom, 804,24, mainController);
		 		textView3.setAlign(Paint.Align.LEFT);
		 		textView3.setText(Define.map14HelpPopDes.get(2), 21, "#583538");
		 		addView(textView3);
		 		
		 		TextView textView4 = new TextView(startX, textView3.virtualBottom, 804,24, mainController);
		 		textView4.setAlign(Paint.Align.LEFT);
		 		textView4.setText(Define.map14HelpPopDes.get(3), 21, "#583538");
		 		addView(textView4);
		 		
		 		// The extra +24 equals one row height, leaving a blank line before a new "#fe4451"
		 		// section. The same +24 appears before indices 7, 9, 10 and 12.
		 		TextView textView5 = new TextView(startX, textView4.virtualBottom + 24, 804,24, mainController);
		 		textView5.setAlign(Paint.Align.LEFT);
		 		textView5.setText(Define.map14HelpPopDes.get(4), 21, "#fe4451");
		 		addView(textView5);
		 		
		 		TextView textView6 = new TextView(startX, textView5.virtualBottom, 804,24, mainController);
		 		textView6.setAlign(Paint.Align.LEFT);
		 		textView6.setText(Define.map14HelpPopDes.get(5), 21, "#583538");
		 		addView(textView6);
		 		
		 		
		 		TextView textView7 = new TextView(startX, textView6.virtualBottom, 804,24, mainController);
		 		textView7.setAlign(Paint.Align.LEFT);
		 		textView7.setText(Define.map14HelpPopDes.get(6), 21, "#583538");
		 		addView(textView7);
		 		
		 		TextView textView8 = new TextView(startX, textView7.virtualBottom + 24, 804,24, mainController);
		 		textView8.setAlign(Paint.Align.LEFT);
		 		textView8.setText(Define.map14HelpPopDes.get(7), 21, "#fe4451");
		 		addView(textView8);
		 		
		 		
		 		TextView textView9 = new TextView(startX, textView8.virtualBottom, 804,24, mainController);
		 		textView9.setAlign(Paint.Align.LEFT);
		 		textView9.setText(Define.map14HelpPopDes.get(8), 21, "#583538");
		 		addView(textView9);
		 		
		 		TextView textView10 = new TextView(startX, textView9.virtualBottom + 24, 804,24, mainController);
		 		textView10.setAlign(Paint.Align.LEFT);
		 		textView10.setText(Define.map14HelpPopDes.get(9), 21, "#a41521");
		 		addView(textView10);
		 		
		 		// Index 10 starts a section right after the single "#a41521" row, with a blank
		 		// line between them.
		 		TextView textView11 = new TextView(startX, textView10.virtualBottom + 24, 804,24, mainController);
		 		textView11.setAlign(Paint.Align.LEFT);
		 		textView11.setText(Define.map14HelpPopDes.get(10), 21, "#fe4451");
		 		addView(textView11);
		 		
		 		TextView textView12 = new TextView(startX, textView11.virtualBottom , 804,24, mainController);
		 		textView12.setAlign(Paint.Align.LEFT);
		 		textView12.setText(Define.map14HelpPopDes.get(11), 21, "#583538");
		 		addView(textView12);
		 		
		 		// Last row of the Korean stage-14 board. It reads index 12, so this branch needs
		 		// map14HelpPopDes to hold at least 13 entries.
		 		TextView textView13 = new TextView(startX, textView12.virtualBottom + 24, 804,24, mainController);
		 		textView13.setAlign(Paint.Align.LEFT);
		 		textView13.setText(Define.map14HelpPopDes.get(12), 21, "#fe4451");
		 		addView(textView13);
			
			}
			else{

			 // Other-locale images use the "_en" files and different positions. The second image
			 // moves down to y 264, beside the text instead of at the top.
			 addView( new View("14map_concept_img1_en.png",-128,-20,175,208, mainController));
			 addView( new View("14map_concept_img2_en.png",786,264,248,202, mainController));
			 addView( new View("14map_concept_img3_en.png",-84,376,125,146, mainController));

			 
			 String colorText = "#a41521";
		 		TextView textView = new TextView(257, 26, 488,48, mainController);
		 		// Every setText call in the other-locale branches passes an extra trailing -3 that
		 		// the Korean branches do not pass.
		 		textView.setText(Define.map14HelpPopDes.get(0), 30, colorText,-3);
		 		addView(textView);
		 	
		 		// The narrower left margin of 47 and wider rows of 909 by 23 fit longer lines at
		 		// font size 18. This branch reads indices 0 through 14, so it needs at least 15
		 		// entries.
		 		float startX = 47;
				 TextView textView1 = new TextView(startX,  106, 909,23, mainController);
		 		textView1.setAlign(Paint.Align.LEFT);
		 		textView1.setText(Define.map14HelpPopDes.get(1), 18, "#fe4451",-3);
		 		addView(textView1);
		 		
		 		TextView textView3 = new TextView(startX,  textView1.virtualBottom, 909,23, mainController);
		 		textView3.setAlign(Paint.Align.LEFT);
		 		textView3.setText(Define.map14HelpPopDes.get(2), 18, "#583538",-3);
		 		addView(textView3);
		 		
		 		TextView textView4 = new TextView(startX,  textView3.virtualBottom, 909,23, mainController);
		 		textView4.setAlign(Paint.Align.LEFT);
		 		textView4.setText(Define.map14HelpPopDes.get(3), 18, "#583538",-3);
		 		addView(textView4);
		 		
		 		// Here the section spacing is +23, one row height of this branch, giving the same
		 		// single blank line as the Korean layout.
		 		TextView textView5 = new TextView(startX,  textView4.virtualBottom + 23, 909,23, mainController);
		 		textView5.setAlign(Paint.Align.LEFT);
		 		textView5.setText(Define.map14HelpPopDes.get(4), 18, "#fe4451",-3);
		 		addView(textView5);
		 		
		 		TextView textView6 = new TextView(startX,  textView5.virtualBottom, 909,23, mainController);
		 		textView6.setAlign(Paint.Align.LEFT);
		 		textView6.setText(Define.map14HelpPopDes.get(5), 18, "#583538",-3);
		 		addView(textView6);
		 		
		 		
		 		TextView textView7 = new TextView(startX,  textView6.virtualBottom, 909,23, mainController);
		 		textView7.setAlign(Paint.Align.LEFT);
		 		textView7.setText(Define.map14HelpPopDes.get(6), 18, "#583538",-3);
		 		addView(textView7);
		 		
		 		TextView textView8 = new TextView(startX,  textView7.virtualBottom + 23, 909,23, mainController);
		 		textView8.setAlign(Paint.Align.LEFT);
		 		textView8.setText(Define.map14HelpPopDes.get(7), 18, "#fe4451",-3);
		 		addView(textView8);
		 		
		 		
		 		TextView textView9 = new TextView(startX,  textView8.virtualBottom, 909,23, mainController);
		 		textView9.setAlign(Paint.Align.LEFT);
		 		textView9.setText(Define.map14HelpPopDes.get(8), 18, "#583538",-3);
		 		addView(textView9);
		 		
		 		TextView textView10 = new TextView(startX,  textView9.virtualBottom + 23, 909,23, mainController);
		 		textView10.setAlign(Paint.Align.LEFT);
		 		textView10.setText(Define.map14HelpPopDes.get(9), 18, "#a41521",-3);
		 		addView(textView10);
		 		
		 		// Unlike the Korean layout, index 10 follows index 9 with no gap, and both use
		 		// "#a41521".
		 		TextView textView11 = new TextView(startX,  textView10.virtualBottom, 909,23, mainController);
		 		textView11.setAlign(Paint.Align.LEFT);
		 		textView11.setText(Define.map14HelpPopDes.get(10), 18, "#a41521",-3);
		 		addView(textView11);
		 		
		 		TextView textView12 = new TextView(startX,  textView11.virtualBottom + 23, 909,23, mainController);
		 		textView12.setAlign(Paint.Align.LEFT);
		 		textView12.setText(Define.map14HelpPopDes.get(11), 18, "#fe4451",-3);
		 		addView(textView12);
		 		
		 		TextView textView13 = new TextView(startX,  textView12.virtualBottom, 909,23, mainController);
		 		textView13.setAlign(Paint.Align.LEFT);
		 		textView13.setText(Define.map14HelpPopDes.get(12), 18, "#583538",-3);
		 		addView(textView13);
		 		
		 		TextView textView14 = new TextView(startX,  textView13.virtualBottom, 909,23, mainController);
		 		textView14.setAlign(Paint.Align.LEFT);
		 		textView14.setText(Define.map14HelpPopDes.get(13), 18, "#583538",-3);
		 		addView(textView14);
		 		
		 		// Final section header at index 14, after a blank line. It is the highest index
		 		// this branch reads.
		 		TextView textView15 = new TextView(startX,  textView14.virtualBottom + 23, 909,23, mainController);
		 		textView15.setAlign(Paint.Align.LEFT);
		 		textView15.setText(Define.map14HelpPopDes.get(14), 18, "#fe4451",-3);
		 		addView(textView15);
			}
		
		}
		else if(stageNo == 15){
			// The stage-15 layout uses two images, and its text column starts further right at x
			// 200 (Korean) or 160 (other locale), leaving room for the left picture.
			if(Define.isKR()){
			 addView( new View("15map_concept_img1.png",-38,-24,210,300, mainController));
			 addView( new View("15map_concept_img2.png",804,220,196,304, mainController));

			 String colorText = "#a41521";
			 
		 		TextView textView = new TextView(257, 26, 488,48, mainController);
		 		textView.setText(Define.map15HelpPopDes.get(0), 30, colorText);
		 		addView(textView);
		 		
		 		// Section spacing in this branch is gap + 5, that is 26 + 5 = 31 units, slightly
		 		// more than one row height of 26.
		 		float gap = 26;
		 		float startX = 200;
		 		
		 		
				 // First body row at y 100. Rows here are 657 wide and 26 high.
				 TextView textView1 = new TextView(startX, 100, 657,26, mainController);
		 		textView1.setAlign(Paint.Align.LEFT);
		 		textView1.setText(Define.map15HelpPopDes.get(1), 21, "#fe4451");
		 		addView(textView1);
		 		
		 		TextView textView3 = new TextView(startX, textView1.virtualBottom, 657,26, mainController);
		 		textView3.setAlign(Paint.Align.LEFT);
		 		textView3.setText(Define.map15HelpPopDes.get(2), 21, "#583538");
		 		addView(textView3);
		 		
		 		// New "#fe4451" section after a 31-unit gap. The same spacing precedes indices 8
		 		// and 10.
		 		TextView textView4 = new TextView(startX, textView3.virtualBottom + gap + 5, 657,26, mainController);
		 		textView4.setAlign(Paint.Align.LEFT);
		 		textView4.setText(Define.map15HelpPopDes.get(3), 21, "#fe4451");
		 		addView(textView4);
		 		
		 		TextView textView5 = new TextView(startX, textView4.virtualBottom, 657,26, mainController);
		 		textView5.setAlign(Paint.Align.LEFT);
		 		textView5.setText(Define.map15HelpPopDes.get(4), 21, "#583538");
		 		addView(textView5);
		 		
		 		TextView textView6 = new TextView(startX, textView5.virtualBottom, 657,26, mainController);
		 		textView6.setAlign(Paint.Align.LEFT);
		 		textView6.setText(Define.map15HelpPopDes.get(5), 21, "#583538");
		 		addView(textView6);
		 		
		 		
		 		TextView textView7 = new TextView(startX, textView6.virtualBottom, 657,26, mainController);
		 		textView7.setAlign(Paint.Align.LEFT);
		 		textView7.setText(Define.map15HelpPopDes.get(6), 21, "#583538");
		 		addView(textView7);
		 		
		 		TextView textView8 = new TextView(startX, textView7.virtualBottom, 657,26, mainController);
		 		textView8.setAlign(Paint.Align.LEFT);
		 		textView8.setText(Define.map15HelpPopDes.get(7), 21, "#583538");
		 		addView(textView8);
		 		
		 		
		 		TextView textView9 = new TextView(startX, textView8.virtualBottom + gap + 5, 657,26, mainController);
		 		textView9.setAlign(Paint.Align.LEFT);
		 		textView9.setText(Define.map15HelpPopDes.get(8), 21, "#fe4451");
		 		addView(textView9);
		 		
		 		TextView textView10 = new TextView(startX, textView9.virtualBottom, 657,26, mainController);
		 		textView10.setAlign(Paint.Align.LEFT);
		 		textView10.setText(Define.map15HelpPopDes.get(9), 21, "#583538");
		 		addView(textView10);
		 		
		 		TextView textView11 = new TextView(startX, textView10.virtualBottom + gap + 5, 657,26, mainController);
		 		textView11.setAlign(Paint.Align.LEFT);
		 		textView11.setText(Define.map15HelpPopDes.get(10), 21, "#fe4451");
		 		addView(textView11);
		 		
		 		TextView textView12 = new TextView(startX, textView11.virtualBottom , 657,26, mainController);
		 		textView12.setAlign(Paint.Align.LEFT);
		 		textView12.setText(Define.map15HelpPopDes.get(11), 21, "#583538");
		 		addView(textView12);
		 		
		 		TextView textView13 = new TextView(startX, textView12.virtualBottom, 657,26, mainController);
		 		textView13.setAlign(Paint.Align.LEFT);
		 		textView13.setText(Define.map15HelpPopDes.get(12), 21, "#583538");
		 		addView(textView13);
		 		
		 		// Last Korean stage-15 row reads index 13, so map15HelpPopDes needs at least 14
		 		// entries for this branch.
		 		TextView textView14 = new TextView(startX, textView13.virtualBottom, 657,26, mainController);
		 		textView14.setAlign(Paint.Align.LEFT);
		 		textView14.setText(Define.map15HelpPopDes.get(13), 21, "#583538");
		 		addView(textView14);
			}
			else{
			 // The other-locale images shift further out: the left one to x -80, the right one to
			 // x 870.
			 addView( new View("15map_concept_img1_en.png",-80,-24,210,300, mainController));
			 addView( new View("15map_concept_img2_en.png",870,226,196,304, mainController));

			 String colorText = "#a41521";
		 		TextView textView = new TextView(257, 26, 488,48, mainController);
		 		textView.setText(Define.map15HelpPopDes.get(0), 30, colorText,-3);
		 		addView(textView);
		 		
		 		// Here gap equals the row height of 23, so a section break is exactly one blank
		 		// row, with no +5 added.
		 		float gap = 23;
		 		float startX = 160;
		 		
				 // Text starts higher, at y 83, than the Korean y 100, because this branch stacks
				 // 17 body rows instead of 13.
				 TextView textView1 = new TextView(startX,  83, 740,23, mainController);
		 		textView1.setAlign(Paint.Align.LEFT);
		 		textView1.setText(Define.map15HelpPopDes.get(1), 18, "#fe4451",-3);
		 		addView(textView1);
		 		
		 		TextView textView3 = new TextView(startX,  textView1.virtualBottom, 740,23, mainController);
		 		textView3.setAlign(Paint.Align.LEFT);
		 		textView3.setText(Define.map15HelpPopDes.get(2), 18, "#583538",-3);
		 		addView(textView3);
		 		
		 		// Index 3 starts the second section. Indices 4 through 10 then follow with no
		 		// gaps, seven body lines in a row.
		 		TextView textView4 = new TextView(startX,  textView3.virtualBottom + gap, 740,23, mainController);
		 		textView4.setAlign(Paint.Align.LEFT);
		 		textView4.setText(Define.map15HelpPopDes.get(3), 18, "#fe4451",-3);
		 		addView(textView4);
		 		
		 		TextView textView5 = new TextView(startX,  textView4.virtualBottom, 740,23, mainController);
		 		textView5.setAlign(Paint.Align.LEFT);
		 		textView5.setText(Define.map15HelpPopDes.get(4), 18, "#583538",-3);
		 		addView(textView5);
		 		
		 		TextView textView6 = new TextView(startX,  textView5.virtualBottom, 740,23, mainController);
		 		textView6.setAlign(Paint.Align.LEFT);
		 		textView6.setText(Define.map15HelpPopDes.get(5), 18, "#583538",-3);
		 		addView(textView6);
		 		
		 		
		 		TextView textView7 = new TextView(startX,  textView6.virtualBottom, 740,23, mainController);
		 		textView7.setAlign(Paint.Align.LEFT);
		 		textView7.setText(Define.map15HelpPopDes.get(6), 18, "#583538",-3);
		 		addView(textView7);
		 		
		 		TextView textView8 = new TextView(startX,  textView7.virtualBottom, 740,23, mainController);
		 		textView8.setAlign(Paint.Align.LEFT);
		 		textView8.setText(Define.map15HelpPopDes.get(7), 18, "#583538",-3);
		 		addView(textView8);
		 		
		 		
		 		TextView textView9 = new TextView(startX,  textView8.virtualBottom, 740,23, mainController);
		 		textView9.setAlign(Paint.Align.LEFT);
		 		textView9.setText(Define.map15HelpPopDes.get(8), 18, "#583538",-3);
		 		addView(textView9);
		 		
		 		TextView textView10 = new TextView(startX,  textView9.virtualBottom, 740,23, mainController);
		 		textView10.setAlign(Paint.Align.LEFT);
		 		textView10.setText(Define.map15HelpPopDes.get(9), 18, "#583538",-3);
		 		addView(textView10);
		 		
		 		TextView textView11 = new TextView(startX,  textView10.virtualBottom, 740,23, mainController);
		 		textView11.setAlign(Paint.Align.LEFT);
		 		textView11.setText(Define.map15HelpPopDes.get(10), 18, "#583538",-3);
		 		addView(textView11);
		 		
		 		// Index 11 starts a section after one blank row. Indices 13 and 17 are the other
		 		// places where the section color "#fe4451" appears below the first row.
		 		TextView textView12 = new TextView(startX,  textView11.virtualBottom + gap, 740,23, mainController);
		 		textView12.setAlign(Paint.Align.LEFT);
		 		textView12.setText(Define.map15HelpPopDes.get(11), 18, "#fe4451",-3);
		 		addView(textView12);
		 		
		 		TextView textView13 = new TextView(startX,  textView12.virtualBottom, 740,23, mainController);
		 		textView13.setAlign(Paint.Align.LEFT);
		 		textView13.setText(Define.map15HelpPopDes.get(12), 18, "#583538",-3);
		 		addView(textView13);
		 		
		 		// Section header at index 13, also preceded by a full gap. Indices 14 to 17 stack
		 		// directly beneath it.
		 		TextView textView14 = new TextView(startX,  textView13.virtualBottom + gap, 740,23, mainController);
		 		textView14.setAlign(Paint.Align.LEFT);
		 		textView14.setText(Define.map15HelpPopDes.get(13), 18, "#fe4451",-3);
		 		addView(textView14);
		 		TextView textView15 = new TextView(startX,  textView14.virtualBottom, 740,23, mainController);
		 		textView15.setAlign(Paint.Align.LEFT);
		 		textView15.setText(Define.map15HelpPopDes.get(14), 18, "#583538",-3);
		 		addView(textView15);
		 		
		 		TextView textView16 = new TextView(startX,  textView15.virtualBottom, 740,23, mainController);
		 		textView16.setAlign(Paint.Align.LEFT);
		 		textView16.setText(Define.map15HelpPopDes.get(15), 18, "#583538",-3);
		 		addView(textView16);
		 		
		 		TextView textView17 = new TextView(startX,  textView16.virtualBottom, 740,23, mainController);
		 		textView17.setAlign(Paint.Align.LEFT);
		 		textView17.setText(Define.map15HelpPopDes.get(16), 18, "#583538",-3);
		 		addView(textView17);
		 		
		 		// Last row reads index 17, the highest in the file, so this branch needs
		 		// map15HelpPopDes to hold at least 18 entries.
		 		TextView textView18 = new TextView(startX,  textView17.virtualBottom, 740,23, mainController);
		 		textView18.setAlign(Paint.Align.LEFT);
		 		textView18.setText(Define.map15HelpPopDes.get(17), 18, "#583538",-3);
		 		addView(textView18);
			}
		
		}
	}
	
}
