/*
 * A single particle rising inside the gauge. It starts at a GageParticleDesign's random spot and
 * moves up by moveSpeed on each step while the menu's bGageParticleUpdate is set. Once it reaches
 * endY, it respawns at startY with a new random x and speed.
 */
package zennodex.atv.eldorado2.menu.temple.dragon;

import zennodex.rgui.MainController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;

public class GageParticle extends View {
    private DragonTempleMenu dragonTempleMenu;

    public GageParticle(MainController controller, GageParticleDesign gageParticleDesign, DragonTempleMenu dragonTempleMenu) {
        super("bdtemple_gbox_particle.png", gageParticleDesign.randX, gageParticleDesign.randY, gageParticleDesign.size, gageParticleDesign.size, controller);
        moveSpeed = gageParticleDesign.moveSpeed;
        startX = gageParticleDesign.startX;
        endX = gageParticleDesign.endX;
        startY = gageParticleDesign.startY;
        endY = gageParticleDesign.endY;
        this.dragonTempleMenu = dragonTempleMenu;
        setFrameDelay(DELAY_CNT);
    }

    public int curIdx = 0;//시작 프레임 인덱스

    private int delayCnt = 0;//딜레이 카운팅 변수
    private final static int DELAY_CNT = 2;//원하는 딜레이 값 입력
    private int delayMax = 0;

    public boolean frameFinish = false;

    private int moveSpeed;
    private int startX;
    private int endX;
    private int startY;
    public int endY;

    public void setFrameDelay(int delay){
        this.delayMax = delay;
    }

    public void refresh(){
        setVirtualPositionX(UtilFunc.getRandom(startX, endX));
        setVirtualPositionY(startY);
        // The new speed is a random pick from 1 to 3 by UtilFunc.getRandom, so it replaces the
        // design's moveSpeed after the first respawn.
        moveSpeed = UtilFunc.getRandom(1, 3);
    }

    @Override
    public void update() {
        updateFrame();
    }

    public void updateFrame(){
        if(!dragonTempleMenu.bGageParticleUpdate) return;
        if(delayCnt < delayMax){
            delayCnt++;
        }else {
            delayCnt = 0;

            // y decreases, so endY lies above startY. Example: startY 300, endY 200 and speed 2
            // take 50 steps, with one step every third update.
            if (virtualY > endY) {
                setVirtualPositionY(virtualY - (moveSpeed));
            } else {
                refresh();
            }
        }
    }
}
