/*
 * Tracks a spawn cooldown for one PvP character: count is called each update and reports readiness
 * once the counter reaches total.
 */
package zennodex.atv.eldorado2.menu.field.enemy;

import zennodex.atv.eldorado2.account.data02.CharData;

public class PvpGage {
    public CharData charData;
    public float total;
    public float curCnt;

    public PvpGage(float total, CharData charData) {
        this.total = total;
        // Starts full, so a new gage is ready on its first count.
        this.curCnt = total;
        this.charData = charData;
    }

    public void init() {
        curCnt = 0;
    }

    /**
     * With total 3.5 after init, the counter goes 1, 2, 3, 4 and the fifth call returns true,
     * clamping curCnt to 3.5.
     */
    public boolean count() {
        boolean re = false;
        if (total <= curCnt) {
            curCnt = total;
            re = true;
        } else {
            curCnt++;
        }
        return re;
    }
}
