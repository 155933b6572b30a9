/*
 * Plays a ten-frame stage-fire effect once, changing frames on every third update. At the end it
 * clears its image, triggers the field's meteor ability and pushes back every character in
 * ourList. bStart, set true in init, gates playback.
 */
package zennodex.atv.eldorado2.menu.field;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class FireImageView extends View {
	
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

	
	public FireImageView(String handle, float x, float y, int width, int height, MainController mainController, FieldMenu fieldMenu) {
		super(handle, x, y, width, height, mainController);
		this.fieldMenu = fieldMenu;
		init();
	}

	public void init(){
		imgArr = new ArrayList<String>();
		setFrameDelay(DELAY_CNT);
		bStart = true;
		
		for(int i=0;i<FINISH_IMG_CNT;){
			i++;
			String filename = "14mapef_stagefire"+i+".png";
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
		// With delayMax 2, two calls only count and the third shows a frame.
		if(delayCnt < delayMax){
			delayCnt++;
			return;
		}
		
		delayCnt = 0;
		if(curIdx < endIdx){
			setHandle(imgArr.get(curIdx));
			curIdx++;
		}
		// bStart is cleared first so that this block and the field effects run only once. curIdx
		// stays at endIdx, so replaying needs curIdx reset as well as init.
		if(curIdx >= endIdx){
			frameFinish = false;
			bStart = false;
			setHandle(-1);
			fieldMenu.field.useMeteorYourAbility();
			fieldMenu.field.mustPushBackAll(fieldMenu.field.ourList);
		}
	}
}
