/*
 * A map background view that holds links to neighbouring backgrounds on its left and right, so
 * views can form a chain. The links are only stored here.
 */
package zennodex.atv.eldorado2.menu.map;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

public class MapBgView extends View{
    public MapBgView leftBg;
    public MapBgView rightBg;

    public MapBgView(String path, float x, float y, int width, int height, MainController mc){
        super(path, x, y, width, height, mc);
    }

    public MapBgView(float x, float y, int width, int height, MainController mc){
        super(x, y, width, height, mc);
    }

    /**
     * Each setter sets one direction only, so linking two backgrounds both ways takes a call on
     * each.
     */
    public void setRight(MapBgView v){
        rightBg = v;
    }

    public void setLeft(MapBgView v){
        leftBg = v;
    }
}
