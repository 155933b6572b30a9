/*
 * Pop-up that builds a stage number from number-key presses, appends each digit to stageNum and
 * shows the result in the body text. Any other key is reported as unhandled.
 */
package zennodex.atv.eldorado2.menu.main;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.PopView;

public class CheatMapPop extends PopView{
    public String stageNum = "";

    public CheatMapPop(float px, float py, int pw, int ph, MainController mainController) {
        super(px, py, pw, ph, mainController);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        Log.i("KeyListener", "keyCode"+keyCode);

        if(Define.curKeyMap.isNumber(keyCode)){
            // The key code minus NUM_00 gives the digit, so a press of NUM_00 + 3 appends "3".
            stageNum+=(keyCode-Define.curKeyMap.NUM_00);
            body.setText(stageNum, 20, Color.BLACK);
            return true;
        }else{
            return false;
        }
    }
}
