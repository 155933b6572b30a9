/*
 * Shows the remaining time of a dispel on the field: a description line, a clock icon and a
 * seconds counter on a box background. setInitTime fills the texts from the stage design and loads
 * sec. After that, each update ticks sec down once per wall-clock second through setTime, and when
 * a tick finds sec at 0 it calls FieldMenu.setDispel(false). A dispel that lasts the whole stage
 * sets bDispelKeep, which stops update from counting.
 */
package zennodex.atv.eldorado2.menu.field.dispel;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.atv.eldorado2.menu.stage.StageDesign;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class DispelView extends View {
    public boolean bDispelKeep;
    public View imgDebuffFocus;
    public View imgDebuff;
    public TextView tvSec;
    public View imgClock;
    public FieldMenu fieldMenu;
    public TextView tvDes;

    public DispelView(float virX, float virY, int w, int h, FieldMenu fieldMenu) {
        super("ga_specialbox.png", virX, virY, w, h, fieldMenu.mainController);
        this.fieldMenu = fieldMenu;

        tvDes = new TextView(6, 46, 604, 35, mainController);
        tvDes.setTextColor(255, 252, 0);
        addView(tvDes);

        imgClock = new View("ga_specialtime1.png", 264, -24, 89, 84, mainController);
        addView(imgClock);

        tvSec = new TextView(287, -4, 43, 44, mainController);
        tvSec.setTextColor(255, 252, 0);
        addView(tvSec);

        bDispelKeep = false;
    }

    /**
     * Must run before counting starts because it loads sec; it also resets the clock to its second
     * image and the counter to yellow.
     */
    public void setInitTime(StageDesign design) {
        imgClock.setHandle("ga_specialtime2.png");

        tvSec.setTextColor(255, 252, 0);

        // -1 means the dispel lasts for the whole stage
        if(design.dispelSec == -1) {
            tvDes.setText(resources.getString(R.string.dispel_keep), 19);

            bDispelKeep = true;
            tvSec.setText("\u221e", 19);
            // The infinity sign is placed at y 0 instead of the constructor's -4.
            tvSec.setVirtualPositionY(0);
        } else {
            // The localized text holds a $n marker, which is replaced by the number of seconds.
            tvDes.setText(resources.getString(R.string.dispel_sec).replace("$n", "" + design.dispelSec), 19);
            tvSec.setText("" + design.dispelSec, 19);
        }

        sec = design.dispelSec;
    }

    /**
     * Each call alternates the clock image and the counter colour: from the first image it
     * switches to the second with yellow digits, otherwise to the first with red digits, so the
     * clock flashes once per tick.
     */
    public void setTime(int sec) {
        this.sec = sec;

        tvSec.setText("" + sec, 25);

        if(this.imgClock.filename.equals("ga_specialtime1.png")) {
            imgClock.setHandle("ga_specialtime2.png");
            tvSec.setTextColor(255, 252, 0);
        } else {
            imgClock.setHandle("ga_specialtime1.png");
            tvSec.setTextColor(255, 0, 0);
        }
    }

    public long preTime;
    public int sec;

    @Override
    public void update() {
        if(bDispelKeep) return;

        long curTime = System.currentTimeMillis();

        if(preTime == 0) {
            preTime = curTime;
        }

        // Example: with sec 3 the counter shows 2, then 1, then 0 on the next three ticks, and the
        // fourth tick ends the dispel.
        if (curTime - preTime >= 1000) {
            if(sec == 0) {
                fieldMenu.setDispel(false);
            } else {
                sec--;

                setTime(sec);
            }

            preTime = curTime;
        }
    }
}
