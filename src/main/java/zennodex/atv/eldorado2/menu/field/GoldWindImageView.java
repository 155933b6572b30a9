/*
 * Plays a ten-frame gold wind stage effect once, changing frames on every third update, and then
 * clears its image. bStart is set true in init, gates playback and is cleared after the last
 * frame. No other object is called when the effect ends.
 */
package zennodex.atv.eldorado2.menu.field;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class GoldWindImageView extends View {
	
	private ArrayList<String> imgArr;

	private int delayCnt = 0;
	private static final int DELAY_CNT = 2;
	private int delayMax = 0;
	private static final int FINISH_IMG_CNT = 10;
	
	public int curIdx = 0;
	public int endIdx = FINISH_IMG_CNT;
	
	public boolean frameFinish = false;
	
	private FieldMenu fieldMenu;
	
	public boolean bStart;

	
	public GoldWindImageView(String handle, float x, float y, int width, int height, MainController mainController, FieldMenu fieldMenu) {
		super(handle, x, y, width, height, mainController);
		this.fieldMenu = fieldMenu;
		init();
	}

	public void init(){
		imgArr = new ArrayList<String>();
		setFrameDelay(DELAY_CNT);
		bStart = true;
		
		// i is incremented before use, so the names run 15mapef_stagefire1 to 15mapef_stagefire10.
		for(int i=0;i<FINISH_IMG_CNT;){
			i++;
			String filename = "15mapef_stagefire"+i+".png";
			imgArr.add(filename);
		}
	}

	public void setFrameDelay(int delay){
		this.delayMax = delay;
	}
	
	public void update(){
		updateFrame();
	}

	public void updateFrame() {
		if(!bStart)return;
		if(delayCnt < delayMax){
			delayCnt++;
			return;
		}
		
		delayCnt = 0;
		if(curIdx < endIdx){
			setHandle(imgArr.get(curIdx));
			curIdx++;
		}
		// curIdx stays at endIdx after the effect ends, so calling init alone does not replay it;
		// curIdx must also be set back to 0.
		if(curIdx >= endIdx){
			frameFinish = false;
			bStart = false;
			setHandle(-1);
		}
	}
}
