/*
 * Builds a debuff badge for the field menu: a view holding an icon and a focus overlay of the same
 * size at the same offset, plus a yellow description line when the string-id constructor is used.
 * The overlay blinks because update flips its visibility each time at least 500 ms of wall-clock
 * time have passed since preTime, while the icon stays shown.
 */
package zennodex.atv.eldorado2.menu.field.debuff;

import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class DebuffView extends View {
    public View imgDebuffFocus;
    public FieldMenu fieldMenu;
    public View imgDebuff;
    public TextView tvDes;

    public DebuffView(String id, String filename, String des, float virX, float virY, int w, int h, FieldMenu fieldMenu) {
        super(id, virX, virY, w, h, fieldMenu.mainController);
        this.fieldMenu = fieldMenu;

        tvDes = new TextView(6, 42, 604, 35, mainController);
        tvDes.setText(des, 19);
        tvDes.setTextColor(255, 252, 0);
        addView(tvDes);

        imgDebuff = new View(filename, 277, -24, 61, 70, mainController);
        imgDebuffFocus = new View("ga_debufficon_focus.png", 277, -24, 61, 70, mainController);

        addView(imgDebuff);
        addView(imgDebuffFocus);

        imgDebuff.setVisible(true);
    }

    /**
     * Same layout without the description text, so tvDes stays null for views built this way.
     */
    public DebuffView(int id, String filename, float virX, float virY, int w, int h, FieldMenu fieldMenu) {
        super(id, virX, virY, w, h, fieldMenu.mainController);
        this.fieldMenu = fieldMenu;

        imgDebuff = new View(filename, 277, -24, 61, 70, mainController);
        imgDebuffFocus = new View("ga_debufficon_focus.png", 277, -24, 61, 70, mainController);

        addView(imgDebuff);
        addView(imgDebuffFocus);

        imgDebuff.setVisible(true);
    }

    public void focusVisible(boolean visible) {
        if(imgDebuffFocus != null) {
            imgDebuffFocus.setVisible(visible);
        }
    }

    /**
     * Time of the last blink toggle in milliseconds; 0 means update has not run yet.
     */
    public long preTime;

    // Blinks the focus image every 500 ms.
    @Override
    public void update() {
        long curTime = System.currentTimeMillis();

        // The first update only records the time, so the first toggle comes at least 500 ms later:
        // a call at 480 ms does nothing and one at 512 ms toggles.
        if (preTime == 0) {
            preTime = curTime;
        }

        if (curTime - preTime >= 500) {
            if (imgDebuffFocus.visible) {
                focusVisible(false);
            } else {
                focusVisible(true);
            }

            preTime = curTime;
        }
    }
}
