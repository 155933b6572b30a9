/*
 * Plays a nine-page picture story, one background and one caption per page, and then hands control
 * to the stage menu with map 13. createBase, called from init, loads the nine images and nine
 * caption strings into index-aligned lists and shows the first page at once. The lone Next button
 * advances through next(), which moves curIdx forward by one each time, and the button switches to
 * startMap once curIdx has reached maxPage. draw paints the current page background, the button
 * and the caption box on every frame.
 */
package zennodex.atv.eldorado2.menu.story;

import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;

import java.util.ArrayList;

public class Story260 extends Menu {

    public View curBack;
    public int maxPage;
    /**
     * Points at the page next() shows next. After init it is 1, and it rises by one per press up
     * to maxPage.
     */
    int curIdx;
    public View btnNext;
    public TextBox tb01;
    ArrayList<View> backList;
    ArrayList<String> textList;
    ArrayList<Integer> topTextList;
    ArrayList<Integer> bottomTextList;

    public Story260(MainController controller) {
        super(controller);
        dirName = "story260";
    }

    @Override
    public void init(MenuParam param) {
        super.init(param);

        createBase();
        createTexts();
    }

    public void createBase() {

        curIdx = 0;
        // textList below must have at least nine entries, because next() indexes it with the same
        // counter it uses for backList.
        maxPage = 9;

        backList = new ArrayList<>();

        String url = Define.serverUrl + "Story/260/story260_";
        for (int i = 0; i < maxPage; i++) {
            // Image URLs run from story260_1.jpg for i = 0 to story260_9.jpg for i = 8, all under
            // serverUrl + "Story/260/", each stretched to 1280x720.
            backList.add(new View(url + (i + 1) + ".jpg", 0, 0, 1280, 720, mainController, true));
        }

        // The box starts 30 pixels from the left, is 1230 wide and sits in the lowest 120 rows
        // (600 to 720).
        tb01 = new TextBox(30, 600, 1230, 120, mainController);
        tb01.setTextColor(0xffffff00);
        tb01.setShadow(0xff000000);
        tb01.setAlign(Paint.Align.LEFT);
        tb01.setBorder(2, 0xFF000000);

        textList = new ArrayList<>();
        textList.add(resources.getString(R.string.story_260_1));
        textList.add(resources.getString(R.string.story_260_2));
        textList.add(resources.getString(R.string.story_260_3));
        textList.add(resources.getString(R.string.story_260_4));
        textList.add(resources.getString(R.string.story_260_5));
        textList.add(resources.getString(R.string.story_260_6));
        textList.add(resources.getString(R.string.story_260_7));
        textList.add(resources.getString(R.string.story_260_8));
        textList.add(resources.getString(R.string.story_260_9));

        btnNext = new View(getCountryImg("intro_nextbt.png"), 1107, 616, 136, 62, mainController);
        btnNext.setFocusBorder("intro_nextbt_focus.png");
        btnNext.setAct(new Act() {
            @Override
            public void run() {
                super.run();

                // Trace: init shows page 1 (curIdx 1), eight presses bring up pages 2 through 9
                // (curIdx 9), and the ninth press finds curIdx >= 9 and starts the map.
                if (curIdx >= maxPage) {
                    startMap();
                } else {
                    next();
                }
            }
        });
        addTouch(btnNext);

        View btn[][] = {{btnNext}};
        // btnNext is the only entry of a 1x1 grid, so it gets the focus immediately.
        focusOn(btnHandler.createGroup(btn).getCur());

        // Page one appears before any press, so the first frame already has content.
        next();
    }

    /**
     * Only valid while curIdx < maxPage; a later call would make backList.get throw
     * IndexOutOfBoundsException.
     */
    public void next() {
        curBack = backList.get(curIdx);
        tb01.setText(textList.get(curIdx), 26);
        tb01.setBorder(2, 0xFF000000);

        curIdx++;

    }

    @Override
    public void update() {
        super.update();
    }

    public void startMap() {
        // The Act goes through menuController.addEvent rather than switching menus directly. Its
        // run() writes mapNum 13 into nextParam and starts stageMenu with those parameters.
        menuController.addEvent(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();

                nextParam.put("mapNum", 13);
                menuController.startMenu(thisMenu, menuController.stageMenu, nextParam);
            }
        });
    }

    @Override
    public void draw(float[] mMatrix) {
        super.draw(mMatrix);

        // Painting order decides overlap: the caption box (y 600 to 720) is drawn last, on top of
        // the button at y 616 to 678.
        if (curBack != null)
            curBack.draw(mMatrix);

        if (btnNext != null)
            btnNext.draw(mMatrix);

        if (tb01 != null)
            tb01.draw(mMatrix);

        drawFocus();
    }

    @Override
    public void check() {
        super.check();
    }

    public void createTexts() {
    }

    @Override
    public void loadTextures() {
        super.loadTextures();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.i("KeyListener", "keyCode" + keyCode);
        // Every key code is logged. OK and the four arrows are passed to btnHandler, and the
        // remaining mapped keys are matched but ignored.
        if (Define.curKeyMap.OK == keyCode) {
            btnHandler.select();

        } else if (Define.curKeyMap.UP == keyCode) {
            btnHandler.up();

        } else if (Define.curKeyMap.DOWN == keyCode) {
            btnHandler.down();

        } else if (Define.curKeyMap.LEFT == keyCode) {
            btnHandler.left();

        } else if (Define.curKeyMap.RIGHT == keyCode) {
            btnHandler.right();

        } else if (Define.curKeyMap.RED == keyCode) {

        } else if (Define.curKeyMap.GREEN == keyCode) {

        } else if (Define.curKeyMap.YELLOW == keyCode) {

        } else if (Define.curKeyMap.BLUE == keyCode) {

        } else if (Define.curKeyMap.BACK == keyCode) {

        } else if (Define.curKeyMap.EXIT == keyCode) {
        }
    }

    @Override
    public boolean setOnBack() {
        return false;
    }
}
