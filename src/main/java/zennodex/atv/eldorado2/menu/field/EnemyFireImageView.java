/*
 * Loops a three-frame burning effect over an enemy character and advances only while that
 * character's isBurning flag is set. Each update first counts delay ticks and then shows the next
 * frame. After the last frame the index wraps to 0 and frameFinish is raised.
 */
package zennodex.atv.eldorado2.menu.field;

import zennodex.atv.eldorado2.character.Char;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class EnemyFireImageView extends View {
	
	private ArrayList<String> imgArr;

	private int delayCnt = 0;
	private static final int DELAY_CNT = 1;
	private int delayMax = 0;
	private static final int FINISH_IMG_CNT = 3;
	
	public int curIdx = 0;
	public int endIdx = FINISH_IMG_CNT;
	
	public boolean frameFinish = false;
	private Char character;

	
	public EnemyFireImageView(int handle, float x, float y, int width, int height, MainController mainController, Char character) {
		super(handle, x, y, width, height, mainController);
		this.character = character;
		init();
	}

	public EnemyFireImageView(String handle, float x, float y, int width, int height, MainController mainController, Char character) {
		super(handle, x, y, width, height, mainController);
		this.character = character;
		init();
	}

	public void init(){
		imgArr = new ArrayList<String>();
		setFrameDelay(DELAY_CNT);
		
		// i is incremented before use, so the file names are ga_enemy96_fire01 to fire03.
		for(int i=0;i<FINISH_IMG_CNT;){
			i++;
			String filename = "ga_enemy96_fire0"+i+".png";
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
		if(!character.isBurning)return;
		
		// With delayMax 1, one call only counts and the next call shows a frame, so frames change
		// on every second update.
		if(delayCnt < delayMax){
			delayCnt++;
			return;
		}
		
		delayCnt = 0;
		if(curIdx < endIdx){
			setHandle(imgArr.get(curIdx));
			curIdx++;
		}
		// frameFinish becomes true when the third frame is shown. It stays true through the delay
		// ticks and is cleared when frame 1 is shown again.
		if(curIdx >= endIdx){
			curIdx = 0;
			frameFinish = true;
		}else{
			frameFinish = false;
		}
	}
}
