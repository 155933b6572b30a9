/*
 * Skeleton menu that sets its texture directory, registers remain images and builds its views in
 * createBase after the base init. Drawing adds the focus highlight, and key codes from
 * Define.curKeyMap drive ButtonHandler navigation. The back key activates the hidden back button,
 * and the exit key asks the controller to show the finish screen.
 */
package zennodex.atv.eldorado2.menu;

import android.util.Log;
import android.view.KeyEvent;

import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;

public class MenuTemplet extends Menu{

    public MenuTemplet(MainController mc) {
        super(mc);
        // Must be set before init, because the base init binds textures from dirName.
        dirName = "MenuTemplet";//화면단위
    }

    @Override
    public void init(MenuParam param) {
        super.init(param);
        // Runs after super.init, so textureManager and the cleared lists are ready.
        setRemainImages();
        createBase();
    }
    @Override
    public void setRemainImages() {
        addRemainImg("");
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void draw(float[] m) {
        super.draw(m);
        drawFocus();
    }

    @Override
    public void check() {
        super.check();
    }
    @Override
    public boolean setOnBack() {
        // Called from the base createBackBtn during super.init, so btnHiddenBack already exists
        // here.
        btnHiddenBack.setAct(new Act() {
            public void run() {
                super.run();
            }
        });
        return false;
    }
    @Override
    public void loadTextures() {
        super.loadTextures();
    }
    public void createBase(){

    }
    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event){

        Log.i("KeyListener", "keyCode" + keyCode);

        // Colour keys are matched but do nothing; unmatched keys are ignored.
        if(Define.curKeyMap.OK == keyCode)
            btnHandler.select();
        else if(Define.curKeyMap.UP == keyCode)
            btnHandler.up();
        else if(Define.curKeyMap.DOWN == keyCode)
            btnHandler.down();
        else if(Define.curKeyMap.LEFT == keyCode)
            btnHandler.left();
        else if(Define.curKeyMap.RIGHT == keyCode)
            btnHandler.right();
        else if(Define.curKeyMap.RED == keyCode
                || Define.curKeyMap.GREEN == keyCode
                || Define.curKeyMap.YELLOW == keyCode
                || Define.curKeyMap.BLUE == keyCode){

        }
        else if(Define.curKeyMap.BACK == keyCode)
            btnHiddenBack.activate();
        else if(Define.curKeyMap.EXIT == keyCode)
            menuController.showFinish();
    }
}
