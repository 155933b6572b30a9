/*
 * Tracks the running sprite effects of one menu. addEffect resets a sprite and registers it both
 * here and in the menu's draw list, update advances every effect by one frame, and check removes
 * finished effects and then queues their post acts. init must supply the menu before effects can
 * be drawn, and destroy detaches everything and drops the menu.
 */
package zennodex.rgui.effect;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.rgui.MainController;

import java.util.ArrayList;

public class EffectController {
    public MainController mainController;
    public MainActivity activity;
    public Menu menu;
    public ArrayList<SpriteView> effectList;
    public ArrayList<SpriteView> finishList;

    public EffectController(MainController _controller){
        mainController = _controller;
        effectList = new ArrayList<>();
        finishList = new ArrayList<>();
    }

    public void init(Menu _menu) {
        menu = _menu;
        activity = mainController.activity;
        effectList = new ArrayList<>();
        finishList = new ArrayList<>();
    }

    /**
     * With no menu set, the effect still animates through update but is never added to a draw
     * list.
     */
    public void addEffect(SpriteView _eff) {
        _eff.initSprite();
        effectList.add(_eff);
        if(menu != null){
            menu.addDraw(_eff);
        }
    }

    public boolean contains(SpriteView _eff){
        return effectList.contains(_eff);
    }

    /**
     * Needs a menu from init, because menu is used here without a null check.
     */
    public void removeAll(ArrayList<SpriteView> _list){
        effectList.removeAll(_list);
        menu.drawList.removeAll(_list);
    }

    public void update() {
        for(int i = 0; i < effectList.size(); i++){
            effectList.get(i).sprite();
        }
    }

    /**
     * Finished effects are gathered first and removed after the loop, so effectList is not changed
     * while it is being walked. Post acts are queued only after the effects leave both lists.
     */
    public void check() {
        for(int i = 0; i < effectList.size(); i++){
            SpriteView eff = effectList.get(i);
            if(eff.isFinish()){
                finishList.add(eff);
            }
        }

        if(menu != null) {
            menu.drawList.removeAll(finishList);
        }
        effectList.removeAll(finishList);
        for(int i = 0; i < finishList.size(); i++){
            finishList.get(i).runPostAct();
        }
        // Emptied so the next check starts from nothing.
        finishList.clear();
    }

    public void destroy() {
        if(menu != null) {
            menu.drawList.removeAll(effectList);
        }
        effectList.clear();
        finishList.clear();
        menu = null;
    }
}
