/*
 * Dragon character with two magic-circle effects and a particle overlay. It loops wait, success or
 * fail frames picked by setState. startUpdateProgress hides the circles and switches to a 16-frame
 * progress animation. When that animation ends, the circles come back and the dragon temple menu's
 * resultAni is called. The particle burst starts one frame before the progress animation ends.
 * Progress and the character loop share delayCnt and the charView handle, and the two finish flags
 * keep only one of them drawing.
 */
package zennodex.atv.eldorado2.menu.temple.dragon;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class DragonCharView extends View {

    public DragonCharView(float x, float y, int width, int height, MainController controller) {
        super(x, y, width, height, controller);

        charView = new View("bdragon_wait1.png", 0, 0, 535, 574, controller);
        magicCircleView01 = new MagicCircleView01("bdragon_ef_circle1.png", 199, 487, 239, 70, controller);
        magicCircleView02 = new MagicCircleView02("bdragon_ef_light1.png", 185, 438, 257, 91, controller);

        addView(magicCircleView01);
        addView(charView);
        addView(magicCircleView02);

        // The -y offset cancels this view's own y for the 952x720 particle overlay.
        persuadeParticleView = new PersuadeParticleView(-135, -y, 952, 720, controller);
        charView.addView(persuadeParticleView);
        init();
    }

    /**
     * charState and curImgArr are set only by setState, so setState has to run before
     * updateFrameChar draws.
     */
    private String charState;

    private ArrayList<String> curImgArr;
    private ArrayList<String> progressImgArr;
    private ArrayList<String> waitImgArr;
    private ArrayList<String> successImgArr;
    private ArrayList<String> failImgArr;

    private int delayCnt = 0;//딜레이 카운팅 변수
    /**
     * One frame every fourth update call.
     */
    private final static int DELAY_CNT = 3;//원하는 딜레이 값 입력
    private int delayMax = 0;

    private final static int PROGRESS_IMG_CNT = 16;//이미지 갯수
    private final static int CHAR_IMG_CNT = 14;//이미지 갯수

    public int progressCurIdx = 0;//시작 프레임 인덱스
    public int progressEndIdx = PROGRESS_IMG_CNT;//마지막 프레임 인덱스

    public int charCurIdx = 0;//시작 프레임 인덱스
    public int charEndIdx = CHAR_IMG_CNT;//마지막 프레임 인덱스
    public boolean charFrameFinish = false;
    /**
     * Starts true, so at first only the character loop runs.
     */
    public boolean progressFrameFinish = true;

    View charView;
    MagicCircleView01 magicCircleView01;
    MagicCircleView02 magicCircleView02;
    PersuadeParticleView persuadeParticleView;

    public void init(){
        progressFrameFinish = true;
        progressImgArr = new ArrayList<>();
        waitImgArr = new ArrayList<>();
        successImgArr = new ArrayList<>();
        failImgArr = new ArrayList<>();

        setFrameDelay(DELAY_CNT);

        for(int i = 0 ; i < PROGRESS_IMG_CNT ; i++){
            String imgName = "bdragon_progress" + (i + 1) + ".png";//이미지 이름 설정
            progressImgArr.add(imgName);//이미지를 배열에 넣는다.
        }

        for(int i = 0 ; i < CHAR_IMG_CNT ; i++){
            String imgName = "bdragon_wait" + (i + 1) + ".png";//이미지 이름 설정
            waitImgArr.add(imgName);//이미지를 배열에 넣는다.
        }

        for(int i = 0 ; i < CHAR_IMG_CNT ; i++){
            String imgName = "bdragon_success" + (i + 1) + ".png";//이미지 이름 설정
            successImgArr.add(imgName);//이미지를 배열에 넣는다.
        }

        for(int i = 0 ; i < CHAR_IMG_CNT ; i++){
            String imgName = "bdragon_fail" + (i + 1) + ".png";//이미지 이름 설정
            failImgArr.add(imgName);//이미지를 배열에 넣는다.
        }
    }

    /**
     * Stops the character loop so that progress frames alone drive charView.
     */
    public void startUpdateProgress(){
        charFrameFinish = true;
        progressFrameFinish = false;
        magicCircleView01.setVisible(false);
        magicCircleView02.setVisible(false);
    }

    /**
     * Hands charView back to the character loop. It reaches the menu through
     * mainController.menuController.dragonTempleMenu.
     */
    public void endUpdateProgress(){
        charFrameFinish = false;
        progressFrameFinish = true;
        magicCircleView01.setVisible(true);
        magicCircleView02.setVisible(true);

        DragonTempleMenu dragonTempleMenu = mainController.menuController.dragonTempleMenu;
        dragonTempleMenu.resultAni();
    }

    public void setFrameDelay(int delay){
        this.delayMax = delay;
    }

    /**
     * "SUCCESS" and "FAIL" pick their own frames, and any other string picks the wait frames. A
     * null state throws, because a switch on a null String does. The animation restarts from frame
     * 0.
     */
    public void setState(String charState){
        charCurIdx = 0;
        this.charState = charState;
        charFrameFinish = false;
        switch (charState){
            case "SUCCESS":
                curImgArr = successImgArr;
                break;
            case "FAIL":
                curImgArr = failImgArr;
                break;
            default:
                curImgArr = waitImgArr;
                break;
        }
    }

    public void updateFrameChar(){

        if (charFrameFinish) return;
        if(delayCnt < delayMax){
            delayCnt++;
        }else{
            delayCnt = 0;
            if(charCurIdx < charEndIdx){
                charView.setHandle(curImgArr.get(charCurIdx));
                charCurIdx++;
            }

            // Wrapping to 0 keeps the wait and success frames looping. FAIL plays once and stays
            // on its last frame.
            if(charCurIdx >= charEndIdx){
                charCurIdx = 0;
                if(charState.equals("FAIL")){
                    charFrameFinish = true;
                }
            }
        }
    }

    public void updateFrameProgress(){
        if (progressFrameFinish) return;
        if(delayCnt < delayMax){
            delayCnt++;
        }else {
            delayCnt = 0;
            if(progressCurIdx < progressEndIdx){
                charView.setHandle(progressImgArr.get(this.progressCurIdx));
                progressCurIdx++;

                // After the 15th of 16 progress frames is shown, the particle burst starts, one
                // frame before the end.
                int effIdx = 15;
                if(progressCurIdx == effIdx){
                    persuadeParticleView.startUpdate();
                }
            }

            // After the 16th frame, progress rewinds and hands back. The return ends this call at
            // once.
            if(progressCurIdx >= progressEndIdx){
                progressCurIdx = 0;
                endUpdateProgress();
                return;
            }
        }
    }

    public void update(){
        magicCircleView01.update();
        magicCircleView02.update();
        updateFrameProgress();
        updateFrameChar();
        persuadeParticleView.update();
    }
}
