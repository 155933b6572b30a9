/*
 * Loops four circle frames, bdragon_ef_circle1 to 4, without end. frameFinish turns true on the
 * call that shows the last frame and false again on the next frame.
 */
package zennodex.atv.eldorado2.menu.temple.dragon;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class MagicCircleView01 extends View {

    public MagicCircleView01(String name, float x, float y, int width, int height, final MainController controller) {
        super(name, x, y, width, height, controller);
        init();
    }

    private ArrayList<String> imgArr;

    private int delayCnt = 0;//딜레이 카운팅 변수
    /**
     * With 8, a frame lasts nine update calls, so one full loop of four frames takes 36 calls.
     */
    private final static int DELAY_CNT = 8;//원하는 딜레이 값 입력
    private int delayMax = 0;

    private final static int MAGIC_CIRCLE_IMG_CNT = 4;//이미지 갯수
    public int curIdx = 0;//시작 프레임 인덱스
    public int endIdx = MAGIC_CIRCLE_IMG_CNT;//마지막 프레임 인덱스

    public boolean frameFinish = false;

    public void init(){
        imgArr = new ArrayList<>();
        setFrameDelay(DELAY_CNT);
        for(int i = 0 ; i < MAGIC_CIRCLE_IMG_CNT ; i++){
            String imgName = "bdragon_ef_circle" + (i + 1) + ".png";//이미지 이름 설정
            imgArr.add(imgName);//이미지를 배열에 넣는다.
        }
    }

    public void setFrameDelay(int delay){
        this.delayMax = delay;
    }

    @Override
    public void update(){
        updateFrame();
    }

    public void updateFrame(){

        if(delayCnt < delayMax){
            delayCnt++;
        }else{
            delayCnt = 0;
            if(curIdx < endIdx){
                this.setHandle(imgArr.get(curIdx));
                curIdx++;
            }

            // Wraps to 0 so the loop repeats. frameFinish marks the call that completes a cycle.
            if(curIdx >= endIdx){
                curIdx = 0;
                frameFinish = true;
            }else{
                frameFinish = false;
            }
        }
    }


}
