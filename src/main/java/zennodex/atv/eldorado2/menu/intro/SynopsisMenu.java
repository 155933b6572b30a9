/*
 * Plays a timed intro slideshow. init builds the story lines, loads six remote background images
 * and a skip button, and starts the intro music. Each update compares wall-clock time since the
 * first update against a queue of change points, moves to the next background at each one, and
 * calls startMenu after the last. startMenu acts only once, whether it is reached by the timeout
 * or by the skip button. It sends the user to the attendance screen or the main menu, depending on
 * attendance for the date in the menu parameters.
 */
package zennodex.atv.eldorado2.menu.intro;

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
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class SynopsisMenu extends Menu {

    public View firstBack;

    public View curBack;

    public ArrayList<View> backList;
    public TextView title;

    public View btnSkip;

    long startTime = 0;
    public long changePoint;

    public ArrayList<Long> changePointArr;
    public ArrayList<TextView> introTextList;
    float moveTextY = 0.8f;
    String[] introText;
    boolean bStartMenu;

    public SynopsisMenu(MainController controller) {
        super(controller);
        dirName = "17_synopsis";
    }

    @Override
    public void init(MenuParam param) {
        super.init(param);

        bStartMenu = false;
        // Each array index becomes one text row, so blank entries give empty rows and each dot
        // gets a row of its own. The array must be filled before createBase, which builds one
        // TextView per entry.
        introText = new String[]{
                resources.getString(R.string.str_intro_01),
                resources.getString(R.string.str_intro_02),

                "",
                resources.getString(R.string.str_intro_03),
                "",
                resources.getString(R.string.str_intro_04),
                resources.getString(R.string.str_intro_05),
                resources.getString(R.string.str_intro_06),
                "",
                resources.getString(R.string.str_intro_07),
                resources.getString(R.string.str_intro_08),
                resources.getString(R.string.str_intro_09),
                "",
                resources.getString(R.string.str_intro_10),
                ".",
                ".",
                ".",
                resources.getString(R.string.str_intro_11),
                "",
                resources.getString(R.string.str_intro_12),
        };
        createBase();
        createBtn();

        playBGM();

        menuController.checkVersion();
    }

    public void playBGM() {
        mainController.bgmController.playBGM(
                "bgm_intro.mp3"
        );
    }

    public void createBtn() {
        btnSkip = new View("intro_skipbt.png",
                1107, 616,
                136, 62, mainController);

        btnSkip.setFocusBorder("intro_skipbt_focus.png");

        btnSkip.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                startMenu();
            }
        });
        addTouch(btnSkip);


        // A single-cell grid holding only the skip button; its current cell gets the initial
        // focus, so OK selects skip.
        View[][] btnArr = {
                {
                        btnSkip
                }
        };

        focusOn(btnHandler.createGroup(btnArr).getCur());
    }

    public void createBase() {
        title = new TextView(467, 51, 347, 57, mainController);
        title.setBorder(7, Color.BLACK);

        // Change points are milliseconds since the first update. The first is taken as the
        // starting threshold below, which leaves five to pair with the five remaining backgrounds.
        changePointArr = new ArrayList<>();
        changePointArr.add(6000L);
        changePointArr.add(11000L);
        changePointArr.add(16000L);
        changePointArr.add(21000L);
        changePointArr.add(26000L);
        changePointArr.add(45000L);

        backList = new ArrayList<>();
        String url = "";
        String path = Define.serverUrl + "Story/synopsis/intro_";

        for (int i = 0; i < 6; i++) {
            url = path + (i + 1) + ".jpg";

            // Outside Korean builds the suffix changes, e.g. intro_3.jpg becomes intro_3_eng.jpg.
            if (!Define.isKR()) {
                url = url.replace(".jpg", "_eng.jpg");
            }

            View back = new View(url,
                    0, 0,
                    1280, 720,
                    mainController, true);

            backList.add(back);
        }

        // Taking the first image and the first threshold leaves backList and changePointArr at
        // five entries each. This keeps them in step, so every threshold popped in updateBack has
        // a background to pop with it.
        curBack = backList.remove(0);
        changePoint = changePointArr.remove(0);

        introTextList = new ArrayList<>();

        for (int i = 0; i < introText.length; i++) {
            String str = introText[i];

            // Rows start at y 600 and step by 60, so row 0 sits at 600 and row 3 at 780, below the
            // 720-pixel screen; updateText is what moves them upward.
            TextView text = new TextView(100, 600 + i * 60, 1280, 50, mainController);
            text.setAlign(Paint.Align.LEFT);
            text.setShadow(Color.BLACK);
            text.setText(str, 30);

            introTextList.add(text);
        }
    }

    /**
     * Sets the black shadow again along with the new color on every line.
     */
    public void changeTextColor(int r, int g, int b) {
        for (int i = 0; i < introTextList.size(); i++) {
            TextView text = introTextList.get(i);
            text.setShadow(Color.BLACK);
            text.setTextColor(r, g, b);
        }
    }


    @Override
    public void update() {
        super.update();

        updateBack();
    }

    public void updateBack() {
        long time = System.currentTimeMillis();

        // startTime is set on the first update, so the timeline starts when frames begin rather
        // than at init.
        if(startTime == 0) {
            startTime = time;
        }

        // Trace: at 6001 ms elapsed with five points left, the text turns yellow, the title hides,
        // the threshold becomes 11000 and the second image shows. Once the 45000 threshold has
        // been popped the list is empty, so the next frame past 45 s calls startMenu.
        if(time - startTime > changePoint) {
            if(changePointArr.size() == 0) {
                startMenu();
            } else {
                // The size is 5 only at the first switch, so the recolor and title hide happen
                // once per init.
                if(changePointArr.size() == 5) {
                    changeTextColor(255, 225, 59);
                    title.setVisible(false);
                }

                changePoint = changePointArr.remove(0);
                curBack = backList.remove(0);
            }
        }
    }

    public void startMenu() {
        // updateBack keeps calling this on every frame after the last threshold, and the skip
        // button can call it too, so the flag lets only the first call queue the transition.
        if(bStartMenu) {
            return;
        }

        bStartMenu = true;

        addEvent(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();

                // Hyphens are stripped for the attendance check, but startAttendance receives the
                // date unchanged. If preParam holds no date, the replace call throws
                // NullPointerException.
                String date = (String) preParam.get("date");

                if(ServerController.userInfo.isAttendance(
                        date.replace("-", "")
                )) {
                    // Fetches event attendance for code ATT. Its Korean or English description is
                    // shown as a toast only when isEventAttendanceStamp is true.
                    serverController.getEventAttendance("ATT");

                    if(serverController.eventAttendance.isEventAttendanceStamp()) {
                        String msg = "";
                        if(Define.isKR()) {
                            msg = serverController.eventAttendance.ea_des;
                        } else {
                            msg = serverController.eventAttendance.ea_des_en;
                        }

                        activity.showToast(msg);
                    }

                    menuController.startAttendance(date);
                } else {
                    menuController.startMain();
                }
            }
        });
    }

    /**
     * Moves every line up by 0.8 virtual units per call by rewriting its virtual Y.
     */
    public void updateText() {
        for (int i = 0; i < introTextList.size(); i++) {
            TextView text = introTextList.get(i);
            text.setVirtualPositionY(text.virtualY - moveTextY);
        }
    }

    @Override
    public void draw(float[] PMVMatrix) {
        super.draw(PMVMatrix);
        // Draw order sets the layering: the background first, then the title, the skip button and
        // the focus highlight on top.
        curBack.draw(PMVMatrix);
        title.draw(PMVMatrix);

        btnSkip.draw(PMVMatrix);

        drawFocus();
    }

    public void drawText(float[] PMVMatrix) {
        for (int i = 0; i < introTextList.size(); i++) {
            introTextList.get(i).draw(PMVMatrix);
        }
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

        // Only OK and the arrow keys reach the focus handler. BLUE, RED and BACK are taken with no
        // action, and EXIT calls menuController.showFinish.
        if(Define.curKeyMap.OK == (keyCode)) {
            btnHandler.select();
        } else if(Define.curKeyMap.UP == (keyCode)) {
            btnHandler.up();
        } else if(Define.curKeyMap.DOWN == (keyCode)) {
            btnHandler.down();
        } else if(Define.curKeyMap.LEFT == (keyCode)) {
            btnHandler.left();
        } else if(Define.curKeyMap.RIGHT == (keyCode)) {
            btnHandler.right();
        } else if(Define.curKeyMap.BLUE == (keyCode)) {

        } else if(Define.curKeyMap.RED == (keyCode)) {

        } else if(Define.curKeyMap.BACK == (keyCode)) {

        } else if(Define.curKeyMap.EXIT == (keyCode)) {
            menuController.showFinish();
        }
    }

    @Override
    public boolean setOnBack() {
        return false;
    }
}
