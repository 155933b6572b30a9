/*
 * Stage menu operations that the pass and ad popups call back into.
 */
package zennodex.atv.eldorado2.menu.stage;

import zennodex.rgui.act.Act;

public interface AdStageMenu {
    void showPassAdPop(Act runAct);
    boolean checkPass(StageDesign design);
    void showPassPop();
}
