/*
 * One-shot particle burst overlay. It stays idle until startUpdate, then shows 15 frames, one
 * every third update. After that it clears its image and goes idle again with curIdx rewound, so
 * the next startUpdate replays it.
 */
package zennodex.atv.eldorado2.menu.temple.dragon;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class PersuadeParticleView extends View {

    public PersuadeParticleView(float x, float y, int width, int height, MainController controller) {
        super(x, y, width, height, controller);
        init();
    }

    public int curIdx = 0;//시작 프레임 인덱스

    private ArrayList<String> imgArr;

    private int delayCnt = 0;//딜레이 카운팅 변수
    private final static int DELAY_CNT = 2;//원하는 딜레이 값 입력
    private int delayMax = 0;

    private final static int IMG_CNT = 15;//이미지 갯수
    public int endIdx = IMG_CNT;//마지막 프레임 인덱스

    public boolean frameFinish = true;

    public void init(){
        frameFinish = true;
        imgArr = new ArrayList<>();
        setFrameDelay(DELAY_CNT);
        for(int i = 0 ; i < IMG_CNT ; i++){
            String imgName = "bdragon_progress_particle" + (i + 1) + ".png";//이미지 이름 설정
            imgArr.add(imgName);//이미지를 배열에 넣는다.
        }
    }

    /**
     * curIdx is not rewound here. The previous burst already left it at 0.
     */
    public void startUpdate(){
        frameFinish = false;
    }

    public void setFrameDelay(int delay){
        this.delayMax = delay;
    }

    public void updateFrameChar(){
        if(frameFinish) return;
        if(delayCnt < delayMax){
            delayCnt++;
        }else{
            delayCnt = 0;
            if(curIdx < endIdx){
                this.setHandle(imgArr.get(curIdx));
                curIdx++;
            }

            if(curIdx >= endIdx){
                curIdx = 0;
                // Handle -1 clears the image between bursts, as CenterDesView does when hiding.
                this.setHandle(-1);
                frameFinish = true;
            }
        }
    }

    public void update(){
        updateFrameChar();
    }

}
