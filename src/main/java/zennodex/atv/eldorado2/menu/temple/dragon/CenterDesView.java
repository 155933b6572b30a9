/*
 * Speech box for the dragon temple menu. It plays a five-frame opening animation, then shows the
 * description text and an arrow, and can play the frames backwards to close. update must run every
 * tick. updateFrameCreate works while bStart is set and updateFrameHide while bRemove is set, and
 * both share curIdx and delayCnt. When animated, setStart queues two DelayActs on the menu: one
 * closes the box after 1500, and the other reopens it after 2500 with the default dragon text at
 * the default position.
 */
package zennodex.atv.eldorado2.menu.temple.dragon;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.act.DelayAct;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;

import java.util.ArrayList;

public class CenterDesView extends View {

    private ArrayList<String> imgArr;//이미지 배열

    private int delayCnt = 0;//딜레이 카운팅 변수
    /**
     * A frame advances once every delayMax + 1 update calls, so a value of 2 gives one frame every
     * third call.
     */
    private final static int DELAY_CNT = 2;//원하는 딜레이 값 입력
    private int delayMax = 0;

    private final static int IMG_CNT = 5;//이미지 갯수
    public int curIdx = 0;//시작 프레임 인덱스
    public int endIdx = IMG_CNT;//마지막 프레임 인덱스

    private boolean bRemove = false;
    private boolean bStart = false;

    public boolean isShow = false;

    TextBox desText;
    View arrowView;

    public DragonTempleMenu dragonTempleMenu;

    public CenterDesView(String name, float x, float y, int width, int height, final MainController controller, DragonTempleMenu dragonTempleMenu) {
        super(name, x, y, width, height, controller);

        this.dragonTempleMenu = dragonTempleMenu;
        init();

        addView(desText = new TextBox(33,19, 493, 89, controller));
        desText.setVisible(false);

        addView(arrowView = new View("bdtemple_txtbox_arrow.png", 265, 108, 28, 20, controller));
        arrowView.setVisible(false);
    }


    /**
     * These are the default coordinates used when setDesViewVirtualPosition is called with
     * isCustom false.
     */
    int oriVirtualX = 395;
    int oriVirtualY = 404;

    /**
     * Resets the flags and rebuilds the frame names bdtemple_txtbox1.png through
     * bdtemple_txtbox5.png. curIdx and delayCnt are left as they are.
     */
    public void init() {
        this.bStart = false;
        this.bRemove = false;
        this.isShow = false;
        imgArr = new ArrayList<>();
        setFrameDelay(DELAY_CNT);
        for (int i = 0; i < IMG_CNT; i++) {
            String imgName = "bdtemple_txtbox" + (i + 1) + ".png";//이미지 이름 설정
            imgArr.add(imgName);//이미지를 배열에 넣는다.
        }
    }

    public void setDesViewVirtualPosition(float virtualX, float virtualY,boolean isCustom) {
        if (isCustom) setVirtualPosition(virtualX, virtualY); //현재 가상크기 및 원본 이미지 크기 x 연산된 가상 뷰의 위치를 설정
        else setVirtualPosition(oriVirtualX, oriVirtualY);
    }

    public void setStart(final String desText, final boolean isAni) {
        setStart(desText, isAni, true);
    }

    public void setStart(final String desText, final boolean isAni, final boolean isSetBtnAct) {
        setStart(desText, isAni, isSetBtnAct, "#ffffff");
    }

    /**
     * Sets the text, rewinds to frame 0 and starts the opening. With isAni false, the menu's
     * button activity is set at once to isSetBtnAct. With isAni true, that is done later by the
     * reopen act.
     */
    public void setStart(final String desText, final boolean isAni, final boolean isSetBtnAct, String fontColor) {
        setDesText(desText, fontColor);
        this.curIdx = 0;

        this.bStart = true;
        this.isShow = true;
        if (isAni) {
            DelayAct delayAct = new DelayAct(dragonTempleMenu) {
                @Override
                public void run() {
                    super.run();
                    setEnd();
                }
            };
            delayAct.setDelay(1500);
            dragonTempleMenu.setDelayAct(delayAct);

            DelayAct desAct = new DelayAct(dragonTempleMenu) {
                @Override
                public void run() {
                    super.run();
                    // The flag comes from the tag that desAct.putTag stores below.
                    boolean isSetBtnAct = (boolean) getTag("isSetBtnAct");
                    setDesViewVirtualPosition(-1, -1,false);
                    // The nested call passes isAni false, so reopening does not queue further
                    // acts.
                    setStart(resources.getString(R.string.dragon_des_text),false, isSetBtnAct);
                    if(isSetBtnAct) {
                        dragonTempleMenu.setBtnAct(true);
                    }
                    dragonTempleMenu.setGageIncreaseViewHide();
                }
            };
            desAct.putTag("isSetBtnAct",isSetBtnAct);
            desAct.setDelay(2500);
            dragonTempleMenu.setDelayAct(desAct);
        } else {
            dragonTempleMenu.setBtnAct(isSetBtnAct);
        }
    }


    /**
     * Jumping curIdx to endIdx makes updateFrameHide start from the last frame. bRemove also stops
     * updateFrameCreate from showing the text and arrow if the opening is still running.
     */
    public void setEnd() {
        this.curIdx = endIdx;
        this.bRemove = true;
        this.isShow = false;
        desText.setVisible(false);
        arrowView.setVisible(false);
    }

    public void setDesText(String desText, String fontColor) {
        this.desText.setBorder(4, Color.BLACK);
        this.desText.setText(desText, 25, Color.parseColor(fontColor));
    }

    public void setFrameDelay(int delay) {
        this.delayMax = delay;
    }

    public void update() {
        updateFrameCreate();
        updateFrameHide();
    }

    /**
     * Example with delayMax 2: frames appear on calls 3, 6, 9 and so on. After the fifth frame
     * curIdx is 5, and the text and arrow appear unless a close was requested.
     */
    public void updateFrameCreate() {
        if (!bStart) return;
        if (delayCnt < delayMax) {
            delayCnt++;
        } else {
            delayCnt = 0;
            if (curIdx < endIdx) {
                this.setHandle(imgArr.get(curIdx));
                curIdx++;
            }

            if (curIdx >= endIdx) {
                if(!bRemove){
                    desText.setVisible(true);
                    arrowView.setVisible(true);
                }
                this.bStart = false;
            } else {
                this.bStart = true;
            }

        }
    }

    /**
     * Runs the frames in reverse. From curIdx 5 it shows frames 4, 3, 2 and 1. At 0, frame 0 is
     * set and then replaced by -1 in the same call, which ends the hiding.
     */
    public void updateFrameHide() {
        if (!bRemove) return;
        if (delayCnt < delayMax) {
            delayCnt++;
        } else {
            delayCnt = 0;
            // The upper bound keeps imgArr.get in range.
            if (curIdx > 0 && curIdx <= endIdx) {
                curIdx--;
                this.setHandle(imgArr.get(curIdx));
            }

            if (curIdx <= 0) {
                curIdx = 0;
                this.setHandle(-1);
                this.bRemove = false;
            } else {
                this.bRemove = true;
            }
        }
    }


}
