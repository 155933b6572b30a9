/*
 * Shows the single gold wind crystal image over a character, using the same delay-then-advance
 * cycle as the other effect views. With only one frame, each frame change shows the same image and
 * wraps at once, so frameFinish is true after every shown frame.
 */
package zennodex.atv.eldorado2.menu.field;

import zennodex.atv.eldorado2.character.Char;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class GoldWindCrystalImageView extends View {
	
	private ArrayList<String> imgArr;

	/**
	 * Counts calls up to delayMax between frame changes. setFrameDelay changes only delayMax and
	 * leaves this counter as it is.
	 */
	private int delayCnt = 0;
	private static final int DELAY_CNT = 1;
	private int delayMax = 0;
	private static final int FINISH_IMG_CNT = 1;
	
	public int curIdx = 0;
	public int endIdx = FINISH_IMG_CNT;
	
	public boolean frameFinish = false;
	private Char character;

	
	public GoldWindCrystalImageView(int handle, float x, float y, int width, int height, MainController mainController, Char character) {
		super(handle, x, y, width, height, mainController);
		this.character = character;
		init();
	}

	public GoldWindCrystalImageView(String handle, float x, float y, int width, int height, MainController mainController, Char character) {
		super(handle, x, y, width, height, mainController);
		this.character = character;
		init();
	}

	public void init(){
		imgArr = new ArrayList<String>();
		setFrameDelay(DELAY_CNT);
		
		imgArr.add("goldWind_crystal.png");
	}

	public void setFrameDelay(int delay){
		this.delayMax = delay;
	}
	
	public void update(){
		updateFrame();
	}

	public void updateFrame() {

		if(delayCnt < delayMax){
			delayCnt++;
			return;
		}
		
		delayCnt = 0;
		// Because endIdx is 1, curIdx returns to 0 right after each frame, so the same image is
		// set again on every second update.
		if(curIdx < endIdx){
			setHandle(imgArr.get(curIdx));
			curIdx++;
		}
		if(curIdx >= endIdx){
			curIdx = 0;
			frameFinish = true;
		}else{
			frameFinish = false;
		}
	}
}
