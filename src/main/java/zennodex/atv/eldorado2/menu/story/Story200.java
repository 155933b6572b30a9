/*
 * Shows a nineteen-page story that the viewer pages through with a single Next button, each page a
 * full-screen background with a caption underneath. createBase builds the page views from paths
 * under Define.serverUrl, loads the matching caption strings, and shows the first page. curIdx
 * always points at the page to show next. Each Next press shows that page, and a press after the
 * last page queues a switch to the map menu with mapNum 1.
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

public class Story200 extends Menu {

    public View curBack, btnNext;
    public TextBox tb01;
    /**
     * Captions by page index; it needs at least maxPage entries, since next reads it at the same
     * index as backList.
     */
    ArrayList<String> textList;
    ArrayList<View> backList;
    ArrayList<Integer> bottomTextList, topTextList;
    /**
     * Number of pages, set to 19 in createBase, bounding both the background loop and the Next
     * check.
     */
    public int maxPage;
    /**
     * Index of the page next() will show, so it stays one past the page on screen.
     */
    int curIdx;

    public Story200(MainController mainController) {
        super(mainController);
        dirName = "story200";
    }

    @Override
    public void init(MenuParam param) {
        super.init(param);
        createBase();
        createTexts();
    }

    public void createTexts() {

    }

    public void createBase() {
        curIdx = 0;
        maxPage = 19;

        backList = new ArrayList<View>();

        String serverUrl = Define.serverUrl;
        serverUrl += "Story/200/story200_";
        for (int i = 0 ; i < maxPage; i++) {
            View view = new View(serverUrl + (i+1) + ".jpg", 0, 0, 1280, 720, mainController, true);
            backList.add(view);
        }



        // Caption box across the bottom of the screen in yellow with a black shadow.
        tb01 = new TextBox(30, 600, 1230, 120, mainController);
        tb01.setTextColor(0xFFFFFF00);
        tb01.setShadow(0xff000000);
        tb01.setAlign(Paint.Align.LEFT);

        textList = new ArrayList<>();

        textList.add(resources.getString(R.string.story_200_1));
        textList.add(resources.getString(R.string.story_200_2));
        textList.add(resources.getString(R.string.story_200_3));
        textList.add(resources.getString(R.string.story_200_4));
        textList.add(resources.getString(R.string.story_200_5));
        textList.add(resources.getString(R.string.story_200_6));
        textList.add(resources.getString(R.string.story_200_7));
        textList.add(resources.getString(R.string.story_200_8));
        textList.add(resources.getString(R.string.story_200_9));
        textList.add(resources.getString(R.string.story_200_10));
        textList.add(resources.getString(R.string.story_200_11));
        textList.add(resources.getString(R.string.story_200_12));
        textList.add(resources.getString(R.string.story_200_13));
        textList.add(resources.getString(R.string.story_200_14));
        textList.add(resources.getString(R.string.story_200_15));
        textList.add(resources.getString(R.string.story_200_16));
        textList.add(resources.getString(R.string.story_200_17));
        textList.add(resources.getString(R.string.story_200_18));
        textList.add(resources.getString(R.string.story_200_19));


        // The button image is chosen through getCountryImg, while the focus border uses a fixed
        // file name.
        btnNext = new View(getCountryImg("intro_nextbt.png"), 1107, 616, 136, 62, mainController);
        btnNext.setFocusBorder("intro_nextbt_focus.png");
        btnNext.setAct(new Act() {
            @Override
            public void run() {
                super.run();

                // After the first page curIdx is 1; eighteen presses show pages 2 to 19 and raise
                // it to 19, so the nineteenth press finds curIdx >= maxPage and starts the map
                // instead of reading past the lists.
                if (curIdx >= maxPage) {
                    startMap();
                } else {
                    next();
                }
            }
        });
        // btnNext is registered for touch and focus but not with addDraw, so draw paints it by
        // hand.
        addTouch(btnNext);


        View[][] view = new View[1][1];
        view[0][0] = btnNext;
        focusOn(btnHandler.createGroup(view).getCur());

        // Shows page one at once, leaving curIdx at 1 before the first press.
        next();
    }

    /**
     * Shows the page at curIdx and then advances it; callers must keep curIdx below maxPage, as
     * the Next action does.
     */
    public void next() {
        curBack = backList.get(curIdx);
        tb01.setText(textList.get(curIdx), 26);

        curIdx++;
    }


    @Override
    public void update() {
        super.update();
    }

    public void startMap() {
        // The switch to the map menu is queued through addEvent instead of running inside the
        // button action.
        menuController.addEvent(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                nextParam.put("mapNum", 1);
                menuController.startMenu(thisMenu, menuController.mapMenu, nextParam);
            }
        });
    }

    @Override
    public void draw(float[] matrix) {
        super.draw(matrix);

        // Painted in this order after super.draw: background, then button, then caption, each
        // skipped while still null.
        if (curBack != null) {
            curBack.draw(matrix);
        }

        if (btnNext != null) {
            btnNext.draw(matrix);
        }

        if (tb01 != null) {
            tb01.draw(matrix);
        }

        drawFocus();
    }

    @Override
    public void check() {
        super.check();
    }

    @Override
    public boolean setOnBack() {
        return false;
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
        // OK presses the only focused item, btnNext; the arrow keys go to btnHandler, and every
        // other key does nothing here.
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
}
