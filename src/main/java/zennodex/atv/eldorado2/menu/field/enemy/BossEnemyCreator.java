/*
 * Spawns a single boss enemy on the field: update keeps calling createYour until one boss has been
 * created, then does nothing more.
 */
package zennodex.atv.eldorado2.menu.field.enemy;

import zennodex.atv.eldorado2.character.Your;
import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.rgui.define.Define;

public class BossEnemyCreator extends EnemyCreator {

    /**
     * Set only after a boss is actually created, so a refusal because of the cap is retried on the
     * next update.
     */
    private boolean createBoss = false;
    public int boosNum;

    public BossEnemyCreator(Field field) {
        super(field);

    }

    public void update() {
        if(!createBoss) {
            createYour();
        }
    }

    public Your createYour(){
        // When the cap check is enabled, all but one entry of yourList are counted against
        // enemyMax; at the cap nothing spawns and createBoss stays false.
        if(Define.checkFieldYourMax && field.yourList.size() - 1 >= field.stageDesign.enemyMax){
            return null;
        }
        int rand = field.getRandYour();
        field.createYourBoss(rand);
        createBoss = true;
        return null;
    }

}
