/*
 * Builds a top bar with a title text, a back arrow and a close button that both call
 * mainController.onBack, and a menu button that pops up a white MenuView. createMenu makes the
 * menu hidden, anchored at the menu button, and showMenu plays a pop animation taken from the
 * animation controller before making it visible.
 */
package zennodex.atv.eldorado2.menu;

import android.graphics.Color;

import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.view.View;
import zennodex.rgui.view.menu.MenuItem;
import zennodex.rgui.view.menu.MenuView;
import zennodex.rgui.view.text.TextView;

public class ActionBar extends View {
    public TextView title;
    public MenuView menuView;
    public View btnMenu;
    public View btnPrev;
    public View btnExit;
    public View vNoti;
    public View vEvent;
    public MenuItem btnPass;
    public MenuItem btnName;
    public MenuItem btnRanking;

    public ActionBar(String filename, float x, float y, int w, int h, MainController mainController) {
        super(filename, x, y, w, h, mainController);
        title = new TextView(x, y, w, h, mainController);
        addView(title);

        btnPrev = new View("ic_keyboard_arrow_left_white_48dp.png", 0, 0, 98, 98, mainController);
        btnPrev.setAct(new Act(null) {
            @Override
            public void run() {
                super.run();
                mainController.onBack();
            }
        });
        addView(btnPrev);

        int btnWidth = 70;
        // Centers the 70-pixel buttons vertically. A height of 100 gives a margin of 15, so the
        // close button starts at virtualRight minus 85.
        int margin = (h-btnWidth)/2;

        btnExit = new View("btn_close.png", (int)(virtualRight-btnWidth-margin), margin, btnWidth, btnWidth, mainController);
        btnExit.setAct(new Act(null) {
            @Override
            public void run() {
                super.run();

                mainController.onBack();
            }
        });
        addView(btnExit);

        btnMenu = new View("btn_menu.png", margin, margin, btnWidth, btnWidth, mainController);
        btnMenu.setAct(new Act(null) {
            @Override
            public void run() {
                super.run();
                showMenu();
            }
        });
        addView(btnMenu);

        createMenu();
    }

    public void createMenu() {
        int w = 300;
        int h = 300;
        // The menu opens at the menu button's position, so btnMenu must exist before this runs, as
        // the constructor ensures.
        menuView = new MenuView(btnMenu.virtualX, btnMenu.virtualY, w, h, mainController);
        menuView.setVisible(false);
        menuView.setColor(Color.WHITE);
    }

    public void hideMenu() {
        menuView.setVisible(false);
    }

    public void showMenu() {
        // A pop animation is fetched on every open, so each showing replays the pop from its
        // start.
        Animation ani = mainController.animationController.popAnimation();
        menuView.setAnimation(ani);
        menuView.startAni(true);
        menuView.setVisible(true);
    }

    public void setTitle(int strId) {
        title.setText(strId, 40);
    }
}
