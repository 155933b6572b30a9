/*
 * Shows a six-page story, each page a full-screen image with a caption, and then starts a stage
 * directly instead of opening another menu. createBase loads six images and six captions into
 * parallel lists, shows the first page, and wires the single Next button to next() until curIdx
 * reaches maxPage. On the press after the last page, the button builds an Act that carries
 * stageDesign as a tag and runs it on the spot. That Act calls stageMenu.startStage with the stage
 * menu's own mapNum. stageDesign is set from outside through setStageDesign and is read only at
 * that final press.
 */
package zennodex.atv.eldorado2.menu.story;

import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.stage.StageDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;

import java.util.ArrayList;

public class Story281 extends Menu {

    public View curBack;
    public int maxPage;
    int curIdx;
    public View btnNext;
    public TextBox tb01;
    ArrayList<View> backList;
    ArrayList<String> textList;
    ArrayList<Integer> topTextList;
    ArrayList<Integer> bottomTextList;
    /**
     * Design passed to startStage when the story ends; it is null until setStageDesign stores one.
     */
    private StageDesign stageDesign;

    public Story281(MainController controller) {
        super(controller);
        dirName = "story281";
    }

    /**
     * Needs to run before the last Next press, because that press is the only place the field is
     * read.
     */
    public void setStageDesign(StageDesign stageDesign) {
        this.stageDesign = stageDesign;
    }

    @Override
    public void init(MenuParam param) {
        super.init(param);

        createBase();
        createTexts();
    }

    public void createBase() {

        curIdx = 0;
        maxPage = 6;

        backList = new ArrayList<>();

        String url = Define.serverUrl + "Story/281/story281_";
        for (int i = 0; i < maxPage; i++) {
            backList.add(new View(url + (i + 1) + ".jpg", 0, 0, 1280, 720, mainController, true));
        }

        // 1280 - 30 * 2 = 1220 wide, starting at x 30, so the box ends at 1250 with equal 30-pixel
        // margins. Rows 600 to 720 hold it at the bottom of the screen.
        tb01 = new TextBox(30, 600, 1280 - 30 * 2, 120, mainController);
        tb01.setTextColor(0xffffff00);
        tb01.setShadow(0xff000000);
        tb01.setAlign(Paint.Align.LEFT);
        tb01.setBorder(2, 0xFF000000);

        textList = new ArrayList<>();
        // Six captions to match maxPage 6; next() reads them with the same index as backList.
        textList.add(resources.getString(R.string.story_281_1));
        textList.add(resources.getString(R.string.story_281_2));
        textList.add(resources.getString(R.string.story_281_3));
        textList.add(resources.getString(R.string.story_281_4));
        textList.add(resources.getString(R.string.story_281_5));
        textList.add(resources.getString(R.string.story_281_6));

        btnNext = new View(getCountryImg("intro_nextbt.png"), 1107, 616, 136, 62, mainController);
        btnNext.setFocusBorder("intro_nextbt_focus.png");
        btnNext.setAct(new Act() {
            @Override
            public void run() {
                super.run();

                // Trace with maxPage 6: page 1 shows at init (curIdx 1), five presses reach page 6
                // (curIdx 6), and the sixth press takes this branch.
                if (curIdx >= maxPage) {
                    // After the last page, start the stage directly on the current map
                    Act act = new Act() {
                        @Override
                        public void run() {
                            super.run();

                            // The design is read back from the Act's own tag and cast to
                            // StageDesign, so it is the value stored by putTag below.
                            StageDesign tag = (StageDesign)getTag("stageDesign");
                            // The map number comes from stageMenu.mapNum, which stageMenu already
                            // holds; this class sets none here.
                            menuController.stageMenu.startStage(tag , menuController.stageMenu.mapNum);
                        }
                    };
                    // putTag stores the field's current value, which is null if setStageDesign was
                    // never called.
                    act.putTag("stageDesign" , stageDesign);
                    // run() is called directly, so the stage starts during this button action
                    // rather than being queued through menuController.addEvent.
                    act.run();


                } else {
                    next();
                }
            }
        });
        addTouch(btnNext);

        View btn[][] = {{btnNext}};
        focusOn(btnHandler.createGroup(btn).getCur());

        // Shows page one during init and leaves curIdx at 1.
        next();
    }

    /**
     * Callers have to keep curIdx below maxPage, or backList.get throws IndexOutOfBoundsException;
     * the button action checks this first.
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
        menuController.addEvent(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();

                nextParam.put("mapNum", 15);
                menuController.startMenu(thisMenu, menuController.stageMenu, nextParam);
            }
        });
    }

    @Override
    public void draw(float[] mMatrix) {
        super.draw(mMatrix);

        // Background first, then the button, then the caption box, which overlaps the button's
        // rows (616 to 678) and is painted over them.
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
        // OK calls btnHandler.select() on the group whose only member is btnNext, the arrows move
        // within that group, and the other listed keys have empty branches.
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
