/*
 * Shows a four-page illustrated story, each page a full-screen background image with one caption,
 * and then moves on to the stage menu with map 13. init calls createBase, which fills parallel
 * lists of page images and captions and shows page one at once. Each activation of the single Next
 * button, by touch or by the OK key, calls next() until curIdx reaches maxPage; the activation
 * after that calls startMap instead. curIdx is the state that next(), the button action and the
 * list sizes share, and draw renders whatever curBack and tb01 hold at that moment.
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

public class Story241 extends Menu {

    public View curBack;
    public int maxPage;
    /**
     * Index of the page next() will show. Once init has run it also equals the number of pages
     * already shown, so it stays between 1 and maxPage while this menu is up.
     */
    int curIdx;
    public View btnNext;
    public TextBox tb01;
    ArrayList<View> backList;
    ArrayList<String> textList;
    ArrayList<Integer> topTextList;
    ArrayList<Integer> bottomTextList;

    public Story241(MainController controller) {
        super(controller);
        dirName = "story241";
    }

    @Override
    public void init(MenuParam param) {
        super.init(param);

        createBase();
        createTexts();
    }

    public void createBase() {

        curIdx = 0;
        // maxPage sets both how many images the loop loads and the end test in the button action,
        // so textList must hold at least this many entries or textList.get in next() fails.
        maxPage = 4;

        backList = new ArrayList<>();

        String url = Define.serverUrl + "Story/241/story241_";
        for (int i = 0; i < maxPage; i++) {
            // Page i is loaded from serverUrl + "Story/241/story241_" + (i + 1) + ".jpg", so the
            // first page is story241_1.jpg, and each page covers the whole 1280x720 screen.
            backList.add(new View(url + (i + 1) + ".jpg", 0, 0, 1280, 720, mainController, true));
        }

        // Caption strip at the foot of the screen: x 30 plus width 1230 ends at 1260, and y 600
        // plus height 120 ends at the bottom edge, 720.
        tb01 = new TextBox(30, 600, 1230, 120, mainController);
        tb01.setTextColor(0xffffff00);
        tb01.setShadow(0xff000000);
        tb01.setAlign(Paint.Align.LEFT);
        tb01.setBorder(2, 0xFF000000);

        textList = new ArrayList<>();
        textList.add(resources.getString(R.string.story_240_1));
        textList.add(resources.getString(R.string.story_240_2));
        textList.add(resources.getString(R.string.story_240_3));
        textList.add(resources.getString(R.string.story_240_4));

        btnNext = new View(getCountryImg("intro_nextbt.png"), 1107, 616, 136, 62, mainController);
        btnNext.setFocusBorder("intro_nextbt_focus.png");
        btnNext.setAct(new Act() {
            @Override
            public void run() {
                super.run();

                // With maxPage 4, init has already shown page one (curIdx 1). Three presses show
                // pages two to four (curIdx 4), and the fourth press meets curIdx >= maxPage and
                // leaves.
                if (curIdx >= maxPage) {
                    startMap();
                } else {
                    next();
                }
            }
        });
        addTouch(btnNext);

        View btn[][] = {{btnNext}};
        // The focus group holds only btnNext, so the focus starts on it and OK works without any
        // navigation.
        focusOn(btnHandler.createGroup(btn).getCur());

        // Page one is shown before any input arrives, which also leaves curIdx at 1.
        next();
    }

    /**
     * Precondition: curIdx < maxPage, because ArrayList.get throws IndexOutOfBoundsException past
     * the end. The button action checks this before every call.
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

    public void createTexts() {
    }

    public void startMap() {
        // The menu switch is wrapped in an Act and handed to menuController.addEvent instead of
        // being done inside the button callback. mapNum 13 is placed in nextParam before stageMenu
        // is started with it.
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

        // Layers are painted back to front: background, button, caption box. The caption box spans
        // y 600 to 720 and covers the button's area (y 616 to 678), so it is painted over the
        // button.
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
        // OK goes to btnHandler.select() on the one-button group. The arrow keys only move within
        // that group, and the colour, BACK and EXIT keys match but do nothing.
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
