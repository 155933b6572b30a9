/*
 * Plays a timed four-scene story in which each scene pairs a full-screen background with a top and
 * a bottom caption and lasts a set number of update ticks. createBase and createTexts fill
 * parallel lists and pop the first entry of each for display. update counts ticks, and when a
 * scene's count runs out it pops the next entry from every list together. Once the delay list is
 * empty it queues a switch to the map menu with mapNum 6. Keys are only forwarded to btnHandler.
 */
package zennodex.atv.eldorado2.menu.story;

import android.graphics.Color;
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

public class Story100 extends Menu {

    public View curBack;
    /**
     * Ticks spent in the current scene and the limit for it; update moves on once curFrame exceeds
     * endFrame.
     */
    public int curFrame, endFrame;
    public TextBox tb01, tb02;
    /**
     * Scene lengths still to play, consumed from the front in step with backList, topTextList and
     * bottomTextList, so each transition needs one entry in every list.
     */
    public ArrayList<Integer> delayList;


    ArrayList<View> backList;
    ArrayList<Integer> bottomTextList, topTextList;
    public int delayIDX;

    public Story100(MainController mainController) {
        super(mainController);
        dirName = "story100";
    }

    @Override
    public void init(MenuParam param) {
        super.init(param);
        createBase();
        createTexts();
    }

    public void createTexts() {
        topTextList = new ArrayList<Integer>();
        topTextList.add(R.string.story_100_top_01);
        topTextList.add(R.string.story_100_top_02);
        topTextList.add(R.string.story_100_top_03);
        topTextList.add(R.string.story_100_top_04);

        bottomTextList = new ArrayList<Integer>();
        bottomTextList.add(R.string.story_100_bottom_01);
        bottomTextList.add(R.string.story_100_bottom_02);
        bottomTextList.add(R.string.story_100_bottom_03);
        bottomTextList.add(R.string.story_100_bottom_04);

        tb01 = new TextBox(30, 30, 1200, 120, mainController);
        tb01.setAlign(Paint.Align.LEFT);
        tb01.setShadow(0xff000000);
        // remove(0) shows the first caption and leaves the remaining three for update.
        tb01.setText(resources.getString(topTextList.remove(0)), 30, Color.rgb(255, 225, 59));

        tb02 = new TextBox(30, 500, 1200, 150, mainController);
        tb02.setAlign(Paint.Align.LEFT);
        tb02.setShadow(0xff000000);
        tb02.setText(resources.getString(bottomTextList.remove(0)), 30);
    }

    public void createBase() {
        backList = new ArrayList<View>();
        delayList = new ArrayList<Integer>();

        String serverUrl = Define.serverUrl;
        serverUrl += "Story/100/story100_";
        // Backgrounds story100_1.jpg to story100_4.jpg are built from a path under
        // Define.serverUrl.
        for (int i = 0 ; i < 4; i++) {
            View view = new View(serverUrl + (i+1) + ".jpg", 0, 0, 1280, 720, mainController, true);
            backList.add(view);
        }

        curBack = backList.remove(0);

        // Lengths are multiples of Define.TARGET_FPS_MENU, so 10 * TARGET_FPS_MENU lasts about ten
        // seconds if update runs once per frame at that rate.
        delayList.add(Define.TARGET_FPS_MENU * 10);
        delayList.add(Define.TARGET_FPS_MENU * 7);
        delayList.add(Define.TARGET_FPS_MENU * 14);
        delayList.add(Define.TARGET_FPS_MENU * 10);

        endFrame = delayList.remove(0);
        delayIDX = 0;
    }

    @Override
    public void update() {
        super.update();

        // Because of <=, curFrame climbs to endFrame + 1 first, so the switch happens on the
        // (endFrame + 2)th update call of each scene.
        if (curFrame <= endFrame) {
            curFrame++;
        } else {
            // An empty delayList means the last scene is done; the return skips the remove(0)
            // calls below, which would throw on the emptied lists.
            if (delayList.isEmpty()) {
                startMap();
                return;
            }

            curFrame = 0;
            endFrame = delayList.remove(0);
            curBack = backList.remove(0);

            // Later bottom captions use size 22 where the first used 30, and the shadow is set
            // again after each setText.
            tb01.setText(resources.getString(topTextList.remove(0)), 30, Color.rgb(255, 225, 59));
            tb01.setShadow(0xFF000000);
            tb02.setText((int) bottomTextList.remove(0), 22);
            tb02.setShadow(0xFF000000);
        }
    }

    public void startMap() {
        // The switch to the map menu is queued through addEvent instead of running inside update.
        menuController.addEvent(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                nextParam.put("mapNum", 6);
                menuController.startMenu(thisMenu, menuController.mapMenu, nextParam);
            }
        });
    }

    @Override
    public void draw(float[] matrix) {
        super.draw(matrix);

        // Background and captions are drawn here directly, not through addDraw, after super.draw
        // has run.
        if (curBack != null) {
            curBack.draw(matrix);
        }

        tb01.draw(matrix);
        tb02.draw(matrix);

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
