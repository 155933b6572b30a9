/*
 * Spawns stage enemies on a fixed frame interval and fires the enemy tower on its own missile
 * timer. The spawn timer lives in field.curEnemyFrame and is shared with the field. Creations are
 * counted in cycles of enemyMax, and the stage's last character is forced into the final slot of a
 * cycle. Shots are queued as Act events that restart the missile gage once they run.
 */
package zennodex.atv.eldorado2.menu.field.enemy;

import zennodex.atv.eldorado2.character.Your;
import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;

import java.util.ArrayList;

public class StageEnemyCreator extends EnemyCreator {

    // missile
    public int gageMaxFrame;
    public int curGageFrame;
    public boolean bStartGage = false;

    public ArrayList<Integer> createdNumList;
    public int createdCnt;

    public StageEnemyCreator(Field field) {
        super(field);
        // Starting the counter at delay minus preDelay delays the first spawn by preDelay frames:
        // with delay 100 and preDelay 30, the spawn happens on the 31st update.
        field.curEnemyFrame = field.stageDesign.delay - field.stageDesign.preDelay;
        gageMaxFrame = field.stageDesign.missileDelay;
        // A missileDelay of zero leaves the missile timer off for the whole stage.
        if(gageMaxFrame != 0) {
            startGage();
        }
        createdNumList = new ArrayList<>();
        createdCnt = 0;
    }

    public void update() {
        updateMissile();
        // The counter is reset only when a spawn is attempted, even if createRandYour refuses
        // because of the cap.
        if(field.curEnemyFrame >= field.stageDesign.delay){
            createRandYour();
            field.curEnemyFrame = 0;
        }else {
            field.curEnemyFrame++;
        }
    }

    public Your createRandYour(){
        // Wall entries, and one more entry, are excluded before comparing against enemyMax.
        if(Define.checkFieldYourMax && field.yourList.size() - 1 - field.wallList.size() >= field.stageDesign.enemyMax){
            return null;
        }
        int rand = field.getRandYour();
        createdCnt++;
        // On the enemyMax-th creation a nonzero charLast replaces the random pick unless it
        // already appeared in this cycle; then the cycle starts over.
        if(createdCnt >= field.stageDesign.enemyMax){
            if(field.stageDesign.charLast != 0 && !createdNumList.contains(field.stageDesign.charLast)){
                rand = field.stageDesign.charLast;
            }
            createdCnt = 0;
            createdNumList.clear();
        }else {
            createdNumList.add(rand);
        }
        Your your = null;
        // Dungeon spawns return null, so callers get a Your only outside dungeons.
        if(FieldMenu.isDungeon()){
            field.createYourDungeon(rand);
        }else {
            your = field.createYour(rand);
        }
        return your;
    }


    public void startGage() {
        bStartGage = true;
        curGageFrame = 0;
    }

    public void stopGage() {
        bStartGage = false;
    }

    public void updateMissile() {
        if (!bStartGage) {
            return;
        }
        if (curGageFrame > gageMaxFrame) {
            stopGage();
            fire();
        }
        curGageFrame++;
    }

    public void fire() {
        if (bStartGage) {
            return;
        }
        Act act = new Act(field.fieldMenu) {
            @Override
            public void run() {
                super.run();
                field.yourTower.fire();
                startGage();
            }
        };
        field.menuController.addEvent(act);
    }
}
