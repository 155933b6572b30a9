/*
 * Builds and runs the hard-mode map screen: init fetches the player's hard-mode record from the
 * server, then lays out two backgrounds, ten map buttons split over two panels in a horizontal
 * scroll view, lock overlays, a bottom row of three buttons and two scroll arrows. It then moves
 * focus to the current map. The hardInfo record is shared by every step: its tryNum decides the
 * current map and which maps are locked. Left and right moves, from keys or arrows, go through
 * right() and left(), which shift focus and then scroll and fade the second background when focus
 * crosses between the fifth and sixth map. With cheats enabled, a popup and the soft keyboard let
 * the stored try number be rewritten.
 */
package zennodex.atv.eldorado2.menu.map;

import android.content.Context;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.main.CheatMapPop;
import zennodex.atv.eldorado2.menu.map.hard.HardInfo;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.Position;
import zennodex.rgui.utility.Size;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class MapHardMenu extends Menu {

    /**
     * Subtracted from every y in the position tables below, so the whole map layout sits 29 units
     * higher than the raw figures.
     */
    float mapOpY = 29;
    /**
     * Screen-space positions of each map's focus border, index i for map i + 1; createMaps passes
     * them to setFocusBorder relative to the matching mapPosArr entry, e.g. map 1 gives (57 - 59,
     * 282 - 285) = (-2, -3).
     */
    public Position[] focusPosArr = {
            new Position(57, 311 - mapOpY),
            new Position(271, 367 - mapOpY),
            new Position(481, 313 - mapOpY),
            new Position(700, 366 - mapOpY),
            new Position(959, 310 - mapOpY),
            new Position(1302, 310 - mapOpY),
            new Position(1513, 367 - mapOpY),
            new Position(1726, 316 - mapOpY),
            new Position(1944, 364 - mapOpY),
            new Position(2208, 311 - mapOpY),
    };

    /**
     * Focus border sizes, parallel to focusPosArr.
     */
    public Size[] focusSizes = {
            new Size(250, 188),
            new Size(238, 188),
            new Size(270, 188),
            new Size(247, 189),
            new Size(262, 196),
            new Size(253, 194),
            new Size(241, 189),
            new Size(259, 179),
            new Size(271, 194),
            new Size(264, 200)
    };
    /**
     * Lock overlay image names under image/menu/2_map; createLock reads only indices 0 to 7,
     * pairing each with lockPosArr and lockSizeArr.
     */
    public String[] lockImgList = {
            "sm_map_dim1.png",
            "sm_map_dim2.png",
            "sm_map_dim3.png",
            "sm_map_dim4.png",
            "sm_map_dim6.png",
            "sm_map_dim7.png",
            "sm_map_dim8.png",
            "sm_map_dim9.png",
            "sm_map_dim11.png",
            "sm_map_dim12.png",
            "sm_map_dim13.png",
            "sm_map_dim14.png",
    };
    /**
     * Screen-space lock overlay positions; createLock puts the first four on the first panel and
     * the last four on the second.
     */
    public Position[] lockPosArr = {
            new Position(267, 314 - mapOpY),
            new Position(483, 314 - mapOpY),
            new Position(699, 314 - mapOpY),
            new Position(947, 314 - mapOpY),
            new Position(1515, 314 - mapOpY),
            new Position(1725, 314 - mapOpY),
            new Position(1947, 314 - mapOpY),
            new Position(2208, 314 - mapOpY)
    };
    /**
     * Lock overlay sizes, parallel to lockPosArr; the first-panel widths shrink from 953 to 273 as
     * the index rises.
     */
    public Size[] lockSizeArr = {
            new Size(953, 257),
            new Size(737, 257),
            new Size(521, 257),
            new Size(273, 212),
            new Size(949, 260),
            new Size(739, 248),
            new Size(517, 248),
            new Size(256, 209)
    };
    /**
     * The lock overlays currently shown, at most one per panel; unlockMap sets them and drawLock
     * draws them.
     */
    View imgLock01 = null;
    View imgLock02 = null;

    public static int testOpenIDX = 1;

    /**
     * Label offsets inside each map button, passed to setName with y lowered by 1.
     */
    Position[] mapTxtArr = {
            new Position(60, 138),
            new Position(55, 135),
            new Position(60, 140),
            new Position(60, 170),
            new Position(75, 138),
            new Position(62, 137),
            new Position(52, 133),
            new Position(62, 132),
            new Position(56, 139),
            new Position(59, 142)
    };

    /**
     * Screen-space positions of each map image and button; its length of ten drives both loops in
     * createMaps. Each entry is made panel-local by subtracting the panel offset and 293, e.g. map
     * 1 (59, 285) becomes (24, -8) and map 6 (1302, 286) becomes (22, -7).
     */
    public Position[] mapPosArr = {
            new Position(59, 314 - mapOpY),
            new Position(268, 369 - mapOpY),
            new Position(482, 314 - mapOpY),
            new Position(699, 335 - mapOpY),
            new Position(947, 314 - mapOpY),
            new Position(1302, 315 - mapOpY),
            new Position(1515, 372 - mapOpY),
            new Position(1725, 321 - mapOpY),
            new Position(1947, 367 - mapOpY),
            new Position(2208, 311 - mapOpY),
    };


    public Size[] mapSizes = {
            new Size(278, 203),
            new Size(241, 201),
            new Size(274, 207),
            new Size(245, 231),
            new Size(273, 209),
            new Size(248, 202),
            new Size(239, 198),
            new Size(256, 192),
            new Size(264, 192),
            new Size(256, 209)
    };

    /**
     * Minimap marker positions per map, looked up by moveMiniMap with the focused map's index.
     */
    public Position[] miniPosArr = {
            new Position(65, 623),
            new Position(86, 630),
            new Position(106, 623),
            new Position(127, 630),
            new Position(148, 623),
            new Position(183, 623),
            new Position(204, 630),
            new Position(225, 623),
            new Position(245, 630),
            new Position(266, 623),
    };

    public View bg;
    public View bg02;
    public View bgRiver01;
    public View bgRiver02;
    public ScrollView scrollView;
    /**
     * Set in createScroll to one 1280-wide page scaled by Define.scaleX.
     */
    public float scaleDisX;
    /**
     * The ten MapBtn instances in map order, so list index = map number - 1; createMaps builds the
     * horizontal button group from it, and scrollRight, scrollLeft and right compare focus against
     * its indexes.
     */
    public ArrayList<View> mapList;

    /**
     * Loaded in init; its tryNum sets the current map and the locks, it is handed to the stage and
     * stone menus, and the cheat popup overwrites its tryNum.
     */
    HardInfo hardInfo;

    public View curLock;

    public ArrayList<View> lockList;

    /**
     * -1 until a map is picked, then that map's 0-based index so moveFocus can put focus back on
     * it when the menu is built again.
     */
    public int preFocusMapIdx;


    /**
     * Fetched again from the activity layout each time the cheat keyboard is shown or hidden.
     */
    public EditText cheatEdit;

    public CheatMapPop cheatMapPop;

    View arrowLeft;
    View arrowRight;

    public MapHardMenu(MainController mainController) {
        super(mainController);
        this.dirName = "25_hardmode";
        preFocusMapIdx = -1;
    }

    @Override
    public void init(MenuParam nextParam) {
        // Order matters: backgrounds are drawn first, lock overlays are added to panels that
        // createMaps makes and lock its buttons, and moveFocus needs both the button group and
        // hardInfo.
        super.init(nextParam);
        try {
            // Any NetworkError from here on skips the rest of the build and sends the user back
            // through the catch below.
            hardInfo = serverController.getHardInfo(ServerController.userInfo.id);

            createBase();
            createMaps();
            createUserView();
            createLock();
            moveFocus();
        } catch (NetworkError e) {
            // The return to the main menu is queued with addEvent rather than started in the
            // middle of init.
            addEvent(new Act() {
                @Override
                public void run() {
                    super.run();
                    startPrev();
                }
            });
        }
    }

    /**
     * Replays right() once per step from the focused button, so scrolling, arrows and the fade
     * follow as if the user had pressed the key. For example, current map 7 gives six calls, and
     * the fifth one lands on index 5 and scrolls to the second panel.
     */
    public void moveFocus() {

        // getCurMapHard is treated as 1-based here, and preFocusMapIdx holds num - 1, so it is
        // turned back into the 1-based map number.
        int curMap = CalDefine.getCurMapHard(hardInfo.tryNum);
        // A map picked earlier in this menu wins over the server's progress.
        if(this.preFocusMapIdx != -1) {
            curMap = this.preFocusMapIdx + 1;
        }

        for(int i = 0; i < curMap - 1; i ++) {
            right();
        }
    }
    /**
     * Makes eight hidden lock overlays on the two panels, then lets unlockMap show those for the
     * current map and locks every map button after it.
     */
    public void createLock() {
        lockList = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            View parent;
            float offset;
            // Locks split between panels after index 3, while maps split after index 4; offsets 35
            // and 1280 are the same panel origins createMaps uses.
            if (i < 4) {
                parent = bgRiver01;
                offset = 35;
            } else {
                parent = bgRiver02;
                offset = 1280;
            }

            Position pos = lockPosArr[i];
            Size size = lockSizeArr[i];
            // Panel-local placement, e.g. lock 0 at (267, 285) becomes (232, -8) on the first
            // panel.
            View v = new View(
                    textureManager.loadImage(
                            "image/menu/2_map/" + lockImgList[i]
                    ),
                    pos.x - offset,
                    pos.y - 293,
                    size.width,
                    size.height,
                    mainController
            );
            v.setVisible(false);
            lockList.add(v);
            parent.addView(v);
        }
        // Converts to a 0-based index; for current map 3 this is 2, so overlays 2 and 4 show and
        // buttons at indexes 3 to 9 are locked.
        int curMap = CalDefine.getCurMapHard(hardInfo.tryNum) - 1;

        unlockMap(curMap);
        // When the current map is the last one or beyond, the loop does nothing and no button is
        // locked.
        for (int i = curMap + 1; i < mapList.size(); i++) {
            MapBtn mapBtn = (MapBtn) mapList.get(i);
            mapBtn.lock();
        }
    }

    /**
     * Hides every overlay, then shows at most one per panel for the given 0-based map index.
     * Indexes 0 to 3 show first-panel overlay i plus overlay 4, indexes 4 and 5 show only overlay
     * 4, and 6 to 8 show overlays 5 to 7. Any other value, such as 9, shows none.
     */
    public void unlockMap(int curMap) {
        for (int i = 0; i < lockList.size(); i++) {
            lockList.get(i).setVisible(false);
        }
        // Cleared so a value from an earlier call is not shown or drawn again when the switch
        // matches no case.
        imgLock02 = null;
        imgLock01 = null;
        switch (curMap) {
            case 0:
                imgLock01 = lockList.get(0);
                imgLock02 = lockList.get(4);
                break;
            case 1:
                imgLock01 = lockList.get(1);
                imgLock02 = lockList.get(4);
                break;
            case 2:
                imgLock01 = lockList.get(2);
                imgLock02 = lockList.get(4);
                break;
            case 3:
                imgLock01 = lockList.get(3);
                imgLock02 = lockList.get(4);
                break;
            case 4:
                imgLock02 = lockList.get(4);
                break;
            case 5:
                imgLock02 = lockList.get(4);
                break;
            case 6:
                imgLock02 = lockList.get(5);
                break;
            case 7:
                imgLock02 = lockList.get(6);
                break;
            case 8:
                imgLock02 = lockList.get(7);
                break;
        }
        if (imgLock01 != null) {
            imgLock01.setVisible(true);
        }
        if (imgLock02 != null) {
            imgLock02.setVisible(true);
        }
    }

    /**
     * Builds the two 1211 x 309 panels, the first at x 0 and the second one page over at 1280. It
     * fills them with map images and then buttons over them, and adds the bottom button row, the
     * scroll view and the arrows. The two button groups are linked so the d-pad can move between
     * them.
     */
    public void createMaps() {
        bgRiver01 = new View(
                -1,
                0,
                0,
                1211,
                309,
                mainController
        );
        bgRiver02 = new View(
                -1,
                1280,
                0,
                1211,
                309,
                mainController
        );
        mapList = new ArrayList<>();


        // Keeps the image views in map order so the second loop can hand image i to button i.
        ArrayList<View> effectList = new ArrayList<>();
        for(int i = 0; i < mapPosArr.length; i ++) {
            View parent;
            float offset;
            // The first five maps go on the first panel, offset by the scroll view's x of 35; the
            // rest go on the second, offset by its 1280 origin.
            if(i < 5) {
                parent = bgRiver01;
                offset = 35;
            }else{
                parent = bgRiver02;
                offset = 1280f;
            }
            Position pos = mapPosArr[i];
            Size size = mapSizes[i];

            View mapView = new View(
                    textureManager.loadImage("image/menu/2_map/sm_map" + (i + 1) + ".png"),
                    pos.x - offset,
                    pos.y - 293,
                    size.width,
                    size.height,
                    mainController
            );
            mapView.setAct(new Act(thisMenu){
                @Override
                public void run() {
                    super.run();

                }
            });
            parent.addView(mapView);
            effectList.add(mapView);
        }

        for(int i = 0; i < mapPosArr.length; i ++) {
            Position pos = mapPosArr[i];
            Size size = mapSizes[i];

            Position focusPos = focusPosArr[i];
            Size focusSize = focusSizes[i];

            View parent;
            float offset;
            if(i < 5) {
                parent = bgRiver01;
                offset = 35;
            }else{
                parent = bgRiver02;
                offset = 1280;
            }


            // The button itself has no texture of its own; setImg below gives it the image built
            // in the first loop.
            final MapBtn mapBtn = new MapBtn(
                    -1,
                    pos.x - offset,
                    pos.y - 293,
                    size.width,
                    size.height,
                    mainController
            );
            // Focus border offsets are relative to the button, hence focus position minus map
            // position.
            mapBtn.setFocusBorder(
                    textureManager.loadImage("image/menu/2_map/sm_map" + (i + 1) + "_focus.png"),
                    focusPos.x - pos.x,
                    focusPos.y - pos.y,
                    focusSize.width,
                    focusSize.height
            );
            mapBtn.setName("[Hard]" + Define.mapNames.get(i), mapTxtArr[i].x, mapTxtArr[i].y - 1);
            mapBtn.setEnableDownEffect(false);

            // Uses the 1-based map number tagged on this Act and passes it with hardInfo to the
            // stage menu. It also remembers the 0-based index, so picking map 3 stores 2 and a
            // later moveFocus returns to map 3.
            Act act = new Act(thisMenu) {
                @Override
                public void run() {
                    super.run();
                    int num = (Integer) getTag("num");
                    nextParam.put("mapNum", num);
                    nextParam.put("hardInfo", hardInfo);
                    preFocusMapIdx = num - 1;
                    menuController.startMenu(
                            thisMenu,
                            menuController.stageHardMenu,
                            nextParam
                    );
                }
            };

            mapBtn.setImg(effectList.get(i));
            // The tag is put in after the Act is built, but it is read only when the Act runs, so
            // the value is in place by then.
            act.putTag("num", (i + 1));
            mapBtn.setAct(act);

            addTouch(mapBtn);
            parent.addView(mapBtn);
            mapList.add(mapBtn);
        }

        // The map row becomes the horizontal group, focused on its current button.
        ButtonGroup hor = btnHandler.createGroup(mapList);
        focusOn(hor.getCur());

        // The bottom row starts at x 324; each following button starts 8 units before the previous
        // one's right edge, so they overlap slightly.
        TextView prev = new TextView(
                "co_leftbt.png",
                324,
                630,
                216,
                71,
                mainController
        );
        prev.setFocusBorder("co_leftbt_focus.png");
        prev.setSelectAni(true);
        prev.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                menuController.startMenu(
                        thisMenu,
                        menuController.mainMenu,
                        null
                );
            }
        });
        TextView prevText = new TextView(
                56,
                11,
                144,
                43,
                mainController
        );
        prevText.setBorder(5, 0xff000000);
        prevText.setText(R.string.btn_prev, 26);
        prev.addView(prevText);
        addDraw(prev);
        addTouch(prev);

        // Switches to the normal map menu with no parameters.
        TextView mapNormal = new TextView(
                "co_button3.png",
                prev.virtualRight - 8,
                630,
                216,
                71,
                mainController
        );
        mapNormal.setBorder(5, 0xff000000);
        mapNormal.setSelectAni(true);
        mapNormal.setText(R.string.map_normal, 26);
        mapNormal.setFocusBorder("co_button_focus.png");
        mapNormal.setAct(new Act(){
            @Override
            public void run() {
                super.run();

                menuController.startMenu(
                        thisMenu,
                        menuController.mapMenu,
                        null
                );
            }
        });
        addDraw(mapNormal);
        addTouch(mapNormal);

        // Opens the stone menu, passing hardInfo in a fresh MenuParam.
        View mapStone = new View(
                "co_rightbt.png",
                mapNormal.virtualRight - 8,
                630,
                216,
                71,
                mainController
        );
        mapStone.setFocusBorder("co_rightbt_focus.png");
        mapStone.setSelectAni(true);
        addDraw(mapStone);
        addTouch(mapStone);
        TextView mapStoneText = new TextView(
                16,
                12,
                144,
                43,
                mainController
        );
        mapStoneText.setBorder(5, 0xff000000);
        mapStoneText.setText(R.string.map_stone, 26);
        mapStone.addView(mapStoneText);
        mapStone.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                MenuParam param = new MenuParam();
                param.put("hardInfo", hardInfo);
                menuController.startMenu(
                        thisMenu,
                        menuController.stoneMenu,
                        param
                );
            }
        });

        // One row of three, so up and down can move between the map row and this row as two
        // groups.
        View[][] btns = new View[1][3];
        btns[0][0] = prev;
        btns[0][1] = mapNormal;
        btns[0][2] = mapStone;
        ButtonGroup ver = btnHandler.createGroup(btns);

        // Linking the groups lets up and down move between the rows; the map row is made current
        // so the d-pad starts there.
        btnHandler.linkGroupVer(hor, ver);
        btnHandler.setCurGroup(hor);

        // Must follow the panel setup because createScroll adds both panels as scroll items.
        createScroll();

        // Arrows are drawn directly in draw() rather than through addDraw. The right one starts
        // visible and the left hidden, because the view opens on the first panel; scrollRight and
        // scrollLeft swap them.
        arrowRight = new View(
                textureManager.loadImage(
                        "image/menu/2_map/sm_rightbt.png"
                ),
                1280 - 50,
                111 + 266,
                40,
                66,
                mainController
        );
        arrowRight.setVisible(true);
        arrowRight.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                right();
            }
        });
        addTouch(arrowRight);
        arrowLeft = new View(
                textureManager.loadImage(
                        "image/menu/2_map/sm_leftbt.png"
                ),
                11,
                111 + 266,
                40,
                66,
                mainController
        );
        arrowLeft.setVisible(false);
        arrowLeft.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                left();
            }
        });
        addTouch(arrowLeft);


    }

    /**
     * Places the scroll view at (35, 293), the same amounts subtracted from the layout tables, so
     * panel-local coordinates plus this origin give back the tables' screen positions.
     */
    public void createScroll() {
        scaleDisX = 1280 * Define.scaleX;
        scrollView = new ScrollView(
                -1,
                35,
                293,
                1211,
                309,
                mainController
        );

        scrollView.init(
                ScrollView.TYPE_SCROLL_HORIZONTAL,
                1280,
                0,
                1
        );

        scrollView.setSpeedX(1.8f);

        scrollView.addItem(bgRiver01);
        scrollView.addItem(bgRiver02);
    }

    /**
     * Two full-screen backgrounds stacked; bg02 starts fully transparent and updateFade raises it
     * while the second panel is shown.
     */
    public void createBase() {
        bg = new View(
                "hardmode_map1.jpg",
                0,
                0,
                1280,
                720,
                mainController
        );
        addDraw(bg);

        bg02 = new View(
                "hardmode_map2.jpg",
                0,
                0,
                1280,
                720,
                mainController
        );
        bg02.setAlpha(0);
        addDraw(bg02);
    }

    /**
     * Adds the minimap image. Only when Define.isCheat() is true does it get a touch action that
     * opens the cheat popup and keyboard and reports the cheat to the server. A network failure
     * there is only printed.
     */
    public void createMiniMap() {
        View mini = new View(
                "sm_minimap.png",
                46,
                602,
                263,
                69,
                mainController
        );


        addDraw(mini);
        if(Define.isCheat()) {
            mini.setAct(new Act(){
                @Override
                public void run() {
                    super.run();
                    showCheatMap();
                    showCheatKeyboard();
                    try {
                        serverController.updateUserData("치트키:스테이지 변경");
                    } catch (NetworkError e) {
                        e.printStackTrace();
                    }
                }
            });
            addTouch(mini);
        }
    }

    /**
     * Runs after focus has moved, so it checks where focus landed. Only moving onto index 5, the
     * first map of the second panel, scrolls the view, swaps the arrows and starts fading bg02 in.
     */
    public void scrollRight() {
        View curBtn = btnHandler.curGroup.curBtn;
        if(mapList.indexOf(curBtn) == 5) {
            scrollView.scrollRight(bgRiver02);
            arrowRight.setVisible(false);
            arrowLeft.setVisible(true);
            startFade(true);
        }
    }

    /**
     * Mirror of scrollRight: only landing on index 4, the last map of the first panel, scrolls
     * back, restores the arrows and fades bg02 out.
     */
    public void scrollLeft() {
        View curBtn = btnHandler.curGroup.curBtn;
        if(mapList.indexOf(curBtn) == 4) {
            scrollView.scrollLeft(bgRiver01);
            arrowRight.setVisible(true);
            arrowLeft.setVisible(false);
            startFade(false);
        }
    }

    /**
     * Advances the scroll animation and the background fade once per frame, after the base menu
     * update.
     */
    @Override
    public void update() {
        super.update();
        if(scrollView != null) scrollView.update();
        updateFade();
    }

    /**
     * Layering: base menu content, including the backgrounds, then the scrolling panels, then the
     * arrows, with focus drawn last on top.
     */
    @Override
    public void draw(float[] viewMatrix) {
        super.draw(viewMatrix);

        if(scrollView != null) scrollView.draw(viewMatrix);

        if(arrowLeft != null) arrowLeft.draw(viewMatrix);
        if(arrowRight != null) arrowRight.draw(viewMatrix);

        drawFocus();
    }

    @Override
    public void drawFocus() {
        super.drawFocus();
    }

    /**
     * Draws whichever lock overlays unlockMap left selected, skipping any that is null.
     */
    public void drawLock(float[] viewMatrix) {
        if(imgLock01 != null) {
            imgLock01.draw(viewMatrix); //lock01
        }

        if(imgLock02 != null) {
            imgLock02.draw(viewMatrix); // lock02
        }
    }

    /**
     * Binds the hidden back button, which BACK activates in onKeyDown, to startPrev.
     */
    @Override
    public boolean setOnBack() {
        btnHiddenBack.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });
        return false;
    }

    /**
     * Back always leads to the main menu, with no parameters.
     */
    @Override
    public void startPrev() {
        menuController.startMenu(
                thisMenu,
                menuController.mainMenu,
                null
        );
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
    public void focusOn(View v) {
        super.focusOn(v);
    }

    /**
     * Looks at the current group's focused button, not at v; it is true only when that button is a
     * MapBtn, meaning focus is in the map row.
     */
    public boolean isStageMap(View v) {

        if(btnHandler.curGroup.curBtn instanceof  MapBtn) {
            return true;
        }

        return false;
    }

    @Override
    public void focusOff() {
        super.focusOff();
    }

    /**
     * Returns early when focus is in the bottom row. Otherwise focus is a MapBtn, so indexOf gives
     * 0 to 9, which is a valid miniPosArr index.
     */
    public void moveMiniMap() {
        int arrIdx;
        View v = btnHandler.curGroup.curBtn;
        if(!isStageMap(v))
            return;

        arrIdx = mapList.indexOf(v);
        Position pos = miniPosArr[arrIdx];
    }

    /**
     * Opacity of bg02 while fading, moving by fadeSpeed on each update.
     */
    public float fadeAlpha = 1.0f;
    public float fadeSpeed = 0.1f;
    boolean bFadeStart;
    boolean bFadeRight;
    /**
     * Steps the alpha toward 1 when fading in and toward 0 when fading out. A step that would
     * leave 0 to 1 stops the fade without being applied. For example, fading in from 0.95 would
     * give 1.05, so the fade stops and bg02 keeps 0.95.
     */
    public void updateFade() {
        if (!bFadeStart) {
            return;
        }
        float tempAlpha = fadeAlpha;
        if(bFadeRight == false) {
            tempAlpha += (-fadeSpeed);
        }else{
            tempAlpha += (fadeSpeed);
        }
        if (tempAlpha < 0 || tempAlpha > 1.0f) {
            stopFade();
            return;
        }
        fadeAlpha = tempAlpha;
        bg02.setAlpha(tempAlpha);
    }

    public void stopFade() {
        bFadeStart = false;
    }

    /**
     * Resets the starting alpha to the far end, so each fade runs its full range whatever point an
     * earlier fade stopped at. bg02 itself changes only on the next updateFade.
     */
    public void startFade(boolean bRight /*true : fadein , false : fadeout */) {
        bFadeStart = true;
        bFadeRight = bRight;
        if(bRight) {
            fadeAlpha = 0;
        }else{
            fadeAlpha = 1.0f;
        }
    }

    /**
     * Moves focus right, then scrolls if that crossed panels, then updates the minimap. On index
     * 4, with tryNum 101 and MAP_MAX_HARD equal to 5, it also shows the coming-soon message, but
     * the move still happens.
     */
    public void right() {
        View v = btnHandler.curGroup.curBtn;
        if(mapList.indexOf(v) == 4){
            if(hardInfo.tryNum == 101) {
                if(Define.MAP_MAX_HARD == 5) {

                    menuController.showMessage(R.string.map_coming_soon);
                }
            }

        }
        btnHandler.right();
        scrollRight();
        moveMiniMap();
    }

    /**
     * Same order as right: move first, so scrollLeft sees the new focus.
     */
    public void left() {
        btnHandler.left();
        scrollLeft();
        moveMiniMap();
    }

    /**
     * Left and right go through the menu's own left() and right() so scrolling and the fade follow
     * focus; up, down and OK go straight to the button handler. YELLOW opens the cheat popup only
     * when cheats are on, BACK goes through the hidden back button and EXIT asks to finish.
     */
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
            left();
        } else if (Define.curKeyMap.RIGHT == keyCode) {
            right();
        } else if (Define.curKeyMap.RED == keyCode) {
        } else if (Define.curKeyMap.GREEN == keyCode) {

        } else if (Define.curKeyMap.YELLOW == keyCode) {
            if (Define.isCheat()) {
                showCheatMap();
                try {
                    serverController.updateUserData("치트키:스테이지 변경");
                } catch (NetworkError e) {
                    e.printStackTrace();
                }
            }
        } else if (Define.curKeyMap.BLUE == keyCode) {
        } else if (Define.curKeyMap.BACK == keyCode) {
            btnHiddenBack.activate();
        } else if (Define.curKeyMap.EXIT == keyCode) {
            menuController.showFinish();
        }
    }

    /**
     * Shows a popup over a soft-keyboard text field. OK reads the field with Integer.valueOf,
     * which throws NumberFormatException for empty or non-digit text, then stores the number as
     * tryNum and pushes hardInfo to the server. It then closes the popup and hides the keyboard.
     * Cancel only closes the popup.
     */
    public void showCheatMap(){
        cheatMapPop = new CheatMapPop(359, 185, 563, 350, mainController);
        cheatMapPop.createCommon(true, resources.getString(R.string.str_pop_ok), resources.getString(R.string.str_pop_cancel));
        cheatMapPop.setTitle("도전 스테이지 번호 입력",36);
        cheatMapPop.setOk(new PopAct(mainController){
            @Override
            public void run() {
                super.run();
                Editable et=cheatEdit.getText();
                int num = Integer.valueOf(et.toString());
                hardInfo.setTryNum(num);
                try {
                    serverController.putHardInfo(hardInfo, "치트키 스테이지 오픈" + num);
                } catch (NetworkError e) {
                    e.printStackTrace();
                }
                cheatMapPop.destroy();
                cheatMapPop = null;
                hideCheatKeyboard();
            }
        });

        cheatMapPop.setCancel(new PopAct(mainController){
            @Override
            public void run() {
                super.run();
                cheatMapPop.destroy();
                cheatMapPop = null;
            }
        });
        menuController.showPop(cheatMapPop);

        showCheatKeyboard();
    }

    /**
     * Android views must be changed on the thread that owns them, so the work is posted through
     * activity.handler; it reveals the cheat field, focuses it and forces the soft keyboard open.
     */
    public void showCheatKeyboard(){
        activity.handler.post(new Runnable() {
            public void run() {
                cheatEdit = (EditText) activity.findViewById(R.id.edit_cheat_stage);
                cheatEdit.setVisibility(android.view.View.VISIBLE);
                cheatEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(cheatEdit, InputMethodManager.SHOW_FORCED);
            }
        });
    }
    /**
     * Also posted to the handler; it hides the field and keyboard only if the field is found, then
     * calls hideSystemUI either way.
     */
    public void hideCheatKeyboard(){
        activity.handler.post(new Runnable() {
            public void run() {
                cheatEdit = (EditText) activity.findViewById(R.id.edit_cheat_stage);
                if(cheatEdit != null) {
                    cheatEdit.setVisibility(android.view.View.GONE);
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(cheatEdit.getWindowToken(), 0);
                }

                //hide bottom button
                activity.hideSystemUI();
            }
        });

    }
}
