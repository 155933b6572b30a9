/*
 * An Act that fires after a wall-clock delay. setDelay records a deadline and arms the act;
 * update, called repeatedly, queues it on the menu's controller once the deadline has passed.
 */
package zennodex.rgui.act;

import zennodex.atv.eldorado2.menu.Menu;

public abstract class DelayAct extends Act {
    public Menu menu;
    long startTime, endTime;

    public Boolean start = false, finish = false;

    public DelayAct(Menu menu){
        super(menu);
        this.menu = menu;
    }

    public void setDelay(long time){
        startTime = System.currentTimeMillis();
        endTime = startTime + time;
        start = true;
    }

    public void update(){
        if(start){
            long curTime = System.currentTimeMillis();
            long leftTime = endTime - curTime;
            // A delay of 0 or less fires on the first update. Clearing start means each setDelay
            // queues the act only once.
            if(leftTime <= 0){
                menu.menuController.addEvent(this);
                start = false;
                finish = true;
            }
        }
    }
}
