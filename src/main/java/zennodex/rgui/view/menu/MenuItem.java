/*
 * A menu entry: a view with no texture handle (-1) that owns one TextView child covering its whole
 * area, and passes text, color and alignment setters on to that child.
 */
package zennodex.rgui.view.menu;

import android.graphics.Paint;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

/**
 * 메뉴아이템
 */
public class MenuItem extends View {
    public TextView textView;

    public MenuItem(float x, float y, int width, int height, MainController controller) {
        super(-1, x, y, width, height, controller);
        init();
    }

    public void init() {
        // This runs after the super constructor, so virtualWidth and virtualHeight are already
        // set; the child sits at 0,0 inside the item.
        textView = new TextView(0, 0, (int) virtualWidth, (int) virtualHeight, mainController);
        addView(textView);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextColor(String color) {
        textView.setTextColor(color);
    }

    public void setText(int textId, int fontSize) {
        textView.setText(textId, fontSize);
    }

    public void setAlign(Paint.Align align) {
        textView.setAlign(align);
    }
}
