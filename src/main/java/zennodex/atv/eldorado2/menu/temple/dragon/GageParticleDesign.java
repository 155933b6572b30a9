/*
 * Value holder for one gauge particle's size, speed and movement range. It also picks a random
 * start spot once, at construction: x between startX and endX, and y between endY and startY.
 */
package zennodex.atv.eldorado2.menu.temple.dragon;

import android.util.Log;

import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;

public class GageParticleDesign {

    int size;
    int moveSpeed;
    int startX;
    int endX;
    int startY;
    int endY;
    View gageView;

    int randX;
    int randY;

    public GageParticleDesign(int size, int moveSpeed, int startX, int endX, int startY, int endY, View gageView){
        this.size = size;
        this.moveSpeed = moveSpeed;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        this.gageView = gageView;

        randX = UtilFunc.getRandom(startX, endX);
        // endY is passed first because particles move from startY up to the smaller endY.
        randY = UtilFunc.getRandom(endY, startY);
        Log.e("RAND_X", "" + randX);
    }
}
