/*
 * Spawns enemies in waves: one ranking enemy per delay frames until the wave count reaches
 * enemyMax. It then waits until all but one entry of yourList is gone and queues the menu's
 * nextWave event.
 */
package zennodex.atv.eldorado2.menu.field.enemy;

import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.rgui.act.Act;

public class WaveEnemyCreator extends EnemyCreator {

    public boolean finishWave = false;

    public WaveEnemyCreator(Field field) {
        super(field);
        // Starting at delay makes the first enemy spawn on the first update.
        field.curEnemyFrame = field.stageDesign.delay;
    }

    public void update() {
        if (!finishWave) {
            if (field.curEnemyFrame >= field.stageDesign.delay) {
                int num = field.getRandYour();
                field.createRankingYour(num, field.fieldMenu.overWave);
                field.fieldMenu.enemyCnt++;
                field.curEnemyFrame = 0;
            } else {
                field.curEnemyFrame++;
            }
            // enemyCnt belongs to fieldMenu, so the wave ends when that shared count reaches
            // enemyMax.
            if (field.fieldMenu.enemyCnt >= field.stageDesign.enemyMax) {
                finishWave = true;
            }
        } else {
            if (field.yourList.size() - 1 == 0) {
                // Cleared before queuing so the next update resumes spawning instead of queuing
                // nextWave again.
                finishWave = false;
                Act act = new Act(field.fieldMenu) {
                    @Override
                    public void run() {
                        super.run();
                        field.fieldMenu.nextWave();
                    }
                };
                field.fieldMenu.addEvent(act);
            }
        }

    }

}
