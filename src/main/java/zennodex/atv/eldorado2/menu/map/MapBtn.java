/*
 * A map button that holds an image view and a name label. lock disables the button and shows "?",
 * while open re-enables it and restores the saved name. Both need a setName call first, because
 * the label is created there.
 */
package zennodex.atv.eldorado2.menu.map;

import android.graphics.Color;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class MapBtn extends View{
    public View img;
    public TextView name;
    public String text;

    public MapBtn(String path, float x, float y, int width, int height, MainController mc){
        super(path, x, y, width, height, mc);
    }

    public MapBtn(int pathId, float x, float y, int width, int height, MainController mc) {
        super(pathId, x, y, width, height, mc);
    }

    public void setImg(View img){
        this.img = img;
    }

    /**
     * The default label sits at (60, 138), is 122 by 27 and uses size 17.
     */
    public void setName(String name){
        text = name;
        this.name = new TextView(60, 138, 122, 27, mainController);
        this.name.setText(name, 17);
        addView(this.name);
    }
    //상대좌표
    public void setName(String name, float x, float y) {
        text = name;
        this.name = new TextView(x, y, 122, 27, mainController);
        // Only the exact string "Dungeon of Death" gets size 14; every other name gets 17.
        int size = name.equals("Dungeon of Death") ? 14 : 17;
        this.name.setShadow(Color.BLACK);
        this.name.setText(name, size, true);
        addView(this.name);
    }

    /**
     * lock and open always reset the text to size 17, which replaces the 14 chosen in setName.
     */
    public void lock(){
        enable = false;
        name.setText("?", 17);
    }

    public void open(){
        enable = true;
        name.setText(text, 17);
    }

    /**
     * img has to be set through setImg beforehand; otherwise img.activate() throws
     * NullPointerException.
     */
    @Override
    public void activate(){
        super.activate();
        img.activate();
    }
}
