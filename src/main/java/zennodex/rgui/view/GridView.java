/*
 * Lays child views out in a grid of col columns, placing each item at a running cursor (nextX,
 * nextY). The cursor moves right after each item, and when a row fills it returns to the grid's x
 * below the last item. init must run first to create the list, set the column count and reset the
 * cursor; setItems and addItem both advance that same cursor. The line methods add grey RectView
 * dividers whose thickness is margin.
 */
package zennodex.rgui.view;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;

import java.util.ArrayList;

public class GridView extends View {

    public int row;
    public int col;
    public int margin;
    public float nextX;
    public float nextY;
    public int itemWidth;
    public int itemHeight;
    public ArrayList<View> itemList;
    public ArrayList<RectView> lineList;

    public GridView(float x, float y, int virtualWidth, int virtualHeight, MainController mainController) {
        super(-1, x, y, virtualWidth, virtualHeight, mainController);
    }
    public GridView(String filename, float x, float y, int virtualWidth, int virtualHeight, MainController mainController) {
        super(filename, x, y, virtualWidth, virtualHeight, mainController);
    }

    /**
     * Both item dimensions start as Define.virtualCenterX; the cursor starts at this view's own x
     * and at y 0.
     */
    public void init(int row, int col, int margin){
        this.row = row;
        this.col = col;
        this.margin = margin;
        itemList = new ArrayList<>();
        nextX = this.x;
        nextY = 0;
        itemHeight = itemWidth = (int) Define.virtualCenterX;
    }

    public void setItems(ArrayList<View> items){
        this.itemList = items;
        for(int i=0; i<items.size(); i++){
            View item = items.get(i);
            item.setPosition(nextX, nextY);
            addView(item);

            // With col 3, items 0 and 1 sit side by side; after item 2 the cursor goes back to x
            // and drops to item 2's bottom edge.
            if((i+1)%col == 0){
                nextX = this.x;
                nextY = item.bottom;
            }else{
                nextX = item.right;
                nextY = item.y;
            }
        }

        createLine();
    }

    /**
     * Adds three fixed lines: a vertical one centred across the width, a horizontal one centred
     * down the height, and one along the bottom edge. Each is centred on its position by
     * subtracting margin/2.
     */
    public void createLine(){
        RectView rect;

        rect = new RectView(virtualWidth/2-margin/2, 0, margin, virtualWidth, mainController);
        rect.setColor("#dadada");
        addView(rect);

        rect = new RectView(0, virtualHeight/2-margin/2, virtualWidth, margin, mainController);
        rect.setColor("#dadada");
        addView(rect);

        rect = new RectView(0, virtualHeight-margin/2, virtualWidth, margin, mainController);
        rect.setColor("#dadada");
        addView(rect);
    }

    public void addItem(View item){
        // The row check uses the list size after adding, so a row breaks when the count is a
        // multiple of col, the same rule setItems follows.
        addView(item);
        item.setPosition(nextX, nextY);
        itemList.add(item);

        if(itemList.size()%col == 0){
            nextX = this.x;
            nextY = item.bottom;
        }else{
            nextX = item.right;
            nextY = item.y;
        }
    }

    public void createVer(float x, float y, int height){
        // Shifting x left by half the margin centres the line of width margin on the given x;
        // createHor does the same with y.
        x -= margin/2;
        RectView line = new RectView(x, y, margin, height, mainController);
        line.setColor("#dadada");
        addView(line);
    }

    public void createHor(float x, float y, int width){
        y -= margin/2;
        RectView line = new RectView(x, y, width, margin, mainController);
        line.setColor("#dadada");
        addView(line);
    }
}
