/*
 * Counts down the remaining auto-play time in milliseconds. update must be called repeatedly, and
 * it subtracts elapsed wall-clock time only once at least a second has passed. When the time drops
 * below zero it is clamped to 0, auto play is disabled through accountHandler and the timer stops
 * itself.
 */
package zennodex.atv.eldorado2.menu;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;

public class AutoPlayTimer {
    public MainController mainController;
    boolean bStart;
    public long remainTime;
    public long preTime;
    public AutoPlayTimer(MainController mainController) {
        this.mainController = mainController;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
        // A zero or negative value is stored without starting the countdown.
        if (remainTime > 0)
            start();
    }

    public String parseRemainTime() {
        int days = (int)(remainTime/(24*60*60*1000));
        int hours = (int)(remainTime/(60*60*1000));
        // Each unit is a total, not a remainder, and the text uses the largest nonzero one. 90
        // minutes gives hours 1 and the hour string; 30 minutes gives the minute string with 30.
        int minutes = (int)(remainTime/(60*1000));

        String s;
        s = mainController.resources.getString(R.string.stage_auto_remain).replace("$n", days+"");

        if (days == 0) {
            s = mainController.resources.getString(R.string.stage_auto_remain_hour).replace("$n", hours+"");
            if (hours == 0) {
                s = mainController.resources.getString(R.string.stage_auto_remain_min).replace("$n", minutes+"");
            }
        }

        return s;
    }

    public void start() {
        bStart = true;
    }

    public void stop() {
        bStart = false;
    }

    public void update() {
        if (!bStart) return;

        long curTime = System.currentTimeMillis();
        // A preTime of 0 means no reference yet, so the first tick only records the current time
        // and subtracts nothing.
        if (preTime == 0)
            preTime = curTime;

        long time = curTime - preTime;
        if (time >= 1000) {
            remainTime = remainTime-time;
            preTime = curTime;

            if (remainTime < 0) {
                remainTime = 0;
                mainController.accountHandler.setAutoEnable(false);
                stop();
            }
        }
    }

    public boolean isAutoEnd() {
        return remainTime <= 0;
    }
}
