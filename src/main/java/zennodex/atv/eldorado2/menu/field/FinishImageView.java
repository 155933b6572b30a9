/*
 * Plays a 14-frame cloud finish animation once, changing frames on every second update. After the
 * last frame it calls the field menu's startResult with the menu's bFinishGame flag.
 */
package zennodex.atv.eldorado2.menu.field;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class FinishImageView extends View {

	private ArrayList<String> imgArr;

	private int delayCnt = 0;
	private static final int DELAY_CNT = 1;
	private int delayMax = 0;
	private static final int FINISH_IMG_CNT = 14;
	
	public int curIdx = 0;
	public int endIdx = FINISH_IMG_CNT;
	
	public boolean frameFinish = false;
	
	private FieldMenu fieldMenu;

	public boolean bFinish;
	
	public FinishImageView(String handle, float x, float y, int width, int height, MainController mainController, FieldMenu fieldMenu) {
		super(handle, x, y, width, height, mainController);
		this.fieldMenu = fieldMenu;
		init();
	}

	public void init(){
		imgArr = new ArrayList<String>();
		setFrameDelay(DELAY_CNT);
		
		bFinish = false;
		// i is incremented before use, so the names run cloud_finish1 to cloud_finish14.
		for(int i=0;i<FINISH_IMG_CNT;){
			i++;
			String filename = "cloud_finish"+i+".png";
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
		
		if(delayCnt < delayMax){
			delayCnt++;
			return;
		}
		
		delayCnt = 0;
		if(curIdx < endIdx){
			setHandle(imgArr.get(curIdx));
			curIdx++;
		}
		// curIdx is not reset, so after the last frame every second update reaches this block
		// again. startResult is called again each time while bFinish is false, and this class only
		// ever sets bFinish to false.
		if(curIdx >= endIdx){
			frameFinish = false;
			if(!bFinish){
				fieldMenu.startResult(fieldMenu.bFinishGame);
			}

		}
	}
}
