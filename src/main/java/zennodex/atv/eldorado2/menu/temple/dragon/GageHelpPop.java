/*
 * Help popup with one close button and a probability image chosen by region. The button uses the
 * temple OK texture and its focus border, and its act only runs PopAct's own behaviour.
 */
package zennodex.atv.eldorado2.menu.temple.dragon;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextView;

public class GageHelpPop extends PopView {

    public MainController mainController;
    public ServerController serverController;
    public GageHelpPop(String name, float x, float y, int width, int height, MainController controller) {
        super(name, x, y, width, height, controller);
        this.mainController = controller;
        this.serverController = controller.serverController;

        final TextView btnClose = new TextView(controller.menuController.getTempImgHandle("image/menu/32_dragon_temple/bdtemple_okbt.png"), 550, 623, 180, 80, controller);
        btnClose.setFocusBorder("bdtemple_okbt_f_1.png", -5, -5, 190, 90);
        btnClose.setSelectAni(true);
        btnClose.setBorder(4, Color.parseColor("#5d261a"));
        btnClose.setText(R.string.team_menu_close, 35, "#fff595");
        // run only calls super.run, so closing depends entirely on PopAct.
        btnClose.setAct(new PopAct(controller) {
            @Override
            public void run() {
                super.run();
            }
        });
        addView(btnClose);
        btnList.add(btnClose);

        // Korean builds get the Korean image and all others get the English one, placed at 1043,
        // 657 at a size of 220x46.
        String fileName	=	"cp_probability_eng.png";
        if (Define.isKR()) fileName = "cp_probability.png";
        TextView probabilityView = new TextView(fileName, 1043, 657, 220, 46, controller);
        addView(probabilityView);
    }
}
