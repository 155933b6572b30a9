/*
 * Shows the hard-mode jewel screen: a portal ringed by the jewels already owned, a strip of jewel
 * icons along the bottom, two fire animations and a single back button. init reads a HardInfo from
 * the menu parameters, and every builder after it dereferences that object, so the parameter must
 * be present. createFire must run before createCenter, which switches the fires on. update
 * advances the three frame animations each tick. Keys move focus, or, while Define.isCheat()
 * holds, add or remove a jewel; that change is saved through serverController and redrawn in the
 * strip.
 */
package zennodex.atv.eldorado2.menu.stone;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.map.hard.HardInfo;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.utility.Position;
import zennodex.rgui.utility.Size;
import zennodex.rgui.view.FrameView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class StoneMenu extends Menu {

    /**
     * Fire animations on either side of the portal; both start hidden and only createCenter makes
     * them visible.
     */
    public FrameView fire01, fire02;
    public HardInfo hardInfo;
    /**
     * Fraction of jewels owned, used as the portal's opacity; 4 of 10 gives 0.4 and a full set
     * gives 1.0.
     */
    public float dstPortalAlpha = 1.0f;
    /**
     * Bottom strip icons, one per stoneList entry in the same order, so refreshStone can match
     * icon i to hasStone(i).
     */
    public ArrayList<View> stoneViewList;
    FrameView portal;

    public StoneMenu(MainController mainController) {
        super(mainController);
        dirName = "25_hardmode_jewel";
    }

    @Override
    public void init(MenuParam param) {
        super.init(param);

        // The cast assumes the "hardInfo" entry holds a HardInfo; every create method below reads
        // this field.
        hardInfo = (HardInfo) param.get("hardInfo");

        // createBase runs first so the full-screen background is added before the views built
        // after it.
        setRemainImages();
        createBase();
        createBtn();

        // createFire has to come before createCenter, which calls setVisible on fire01 and fire02
        // and would meet null fields otherwise.
        createFire();
        createCenter();
        createStoneInfo();
    }

    public void createFire() {
        fire01 = new FrameView(235, 70, 125, 153, mainController);
        fire01.initFrame("hs_fire", 0, 3, 4);
        fire01.setFrameDelay(3);
        fire01.setVisible(false);
        addDraw(fire01);

        fire02 = new FrameView(900, 70, 125, 153, mainController);
        fire02.initFrame("hs_fire", 0, 3, 4);
        fire02.setFrameDelay(3);
        fire02.setVisible(false);
        addDraw(fire02);
    }

    public void createCenter() {
        // Ten fixed slots around the portal, indexed by jewel number, with slot i paired to size i
        // below; stoneList may hold at most ten entries before get(i) throws.
        ArrayList<Position> posList = new ArrayList<Position>();
        posList.add(new Position(415, 458));
        posList.add(new Position(377, 348));
        posList.add(new Position(386, 227));
        posList.add(new Position(444, 132));
        posList.add(new Position(549, 82));
        posList.add(new Position(672, 82));
        posList.add(new Position(768, 132));
        posList.add(new Position(824, 228));
        posList.add(new Position(835, 349));
        posList.add(new Position(792, 455));

        ArrayList<Size> sizeList = new ArrayList<Size>();
        sizeList.add(new Size(73, 57));
        sizeList.add(new Size(69, 62));
        sizeList.add(new Size(66, 60));
        sizeList.add(new Size(67, 69));
        sizeList.add(new Size(60, 72));
        sizeList.add(new Size(60, 72));
        sizeList.add(new Size(68, 71));
        sizeList.add(new Size(71, 60));
        sizeList.add(new Size(67, 62));
        sizeList.add(new Size(70, 61));

        // Jewel i uses image str_jewel(i+1).png, so index 0 loads str_jewel1.png; it stays hidden
        // unless hasStone(i) is true.
        for (int i = 0; i < hardInfo.stoneList.size(); i++) {
            Position pos = posList.get(i);
            Size size = sizeList.get(i);
            View stone = new View("str_jewel" + (i + 1) + ".png", pos.x, pos.y, size.width, size.height, mainController);
            stone.setVisible(hardInfo.hasStone(i));
            addDraw(stone);
        }

        int stoneCnt = hardInfo.getStoneCnt();
        // The float casts avoid integer division, which would give 0 for anything short of a full
        // set.
        dstPortalAlpha = (float) stoneCnt * 1f / ((float) hardInfo.stoneList.size());


        portal = new FrameView(378, 63, 530 , 550, mainController);
        portal.initFrame("hs_effect", 0, 13, 14);
        portal.setFrameDelay(3);
        portal.setAlpha(dstPortalAlpha);
        addDraw(portal);

        // Any owned jewel lights both fires; with none they stay hidden from createFire.
        if (stoneCnt > 0) {
            fire01.setVisible(true);
            fire02.setVisible(true);
        }

        // Korean builds get a smaller box. The text is Define.hardStoneDes02 when every jewel is
        // owned, and a resource string otherwise.
        if (Define.bShowPortalDes) {
            TextBox tb;
            if (Define.isKR()) {
                tb = new TextBox(486, 313, 310, 85, mainController);
            } else {
                tb = new TextBox(416, 300, 460, 100, mainController);
            }
            String stateStr;

            if (hardInfo.hasAllStone()) {
                stateStr = Define.hardStoneDes02;
            } else {
                stateStr = resources.getString(R.string.stone_access_201);
            }

            tb.setShadow(0xff000000);
            tb.setText(stateStr, 20, 0xFFffffff);
            addDraw(tb);
        }
    }

    public void calStoneAlpha() {
    }


    public void createStoneInfo() {
        int y = 582;

        View bg = new View("hs_state.png", 780, y, 479, 125, mainController);
        addDraw(bg);

        // In cheat mode, touching the state panel adds a jewel, the same as the RED key.
        if (Define.isCheat()) {
            bg.setAct(new Act() {
                @Override
                public void run() {
                    addStone();
                }
            });
            addTouch(bg);
        }

        stoneViewList = new ArrayList<View>();

        // Icons step 40 pixels right from x = 827, so the tenth (i = 9) sits at 1187; each is 28
        // wide, leaving 12-pixel gaps.
        float x = 827;
        for (int i = 0 ; i < hardInfo.stoneList.size(); i++) {
            View stoneView = new View("jewel" + (i+1) + ".png", (x + i * 40), 643, 28, 38, mainController);
            stoneView.setVisible(hardInfo.hasStone(i));
            addDraw(stoneView);

            stoneViewList.add(stoneView);
        }
    }

    /**
     * Re-reads hasStone only for the strip icons; the centre jewels, portal alpha and fire
     * visibility keep the values set in init.
     */
    public void refreshStone() {
        for (int i = 0; i < stoneViewList.size(); i++) {
            stoneViewList.get(i).setVisible(hardInfo.hasStone(i));
        }
    }

    public void createBtn() {
        TextView btnPrev = new TextView("co_leftbt.png", 532, 629, 216, 71, mainController);
        btnPrev.setFocusBorder("co_leftbt_focus.png");
        btnPrev.setSelectAni(true);
        // The back button and the BACK key both end in startPrev, which returns to mapHardMenu.
        btnPrev.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });

        // Caption label placed inside the back button image through addView.
        TextView tb = new TextView(56, 11, 144, 43, mainController);
        tb.setBorder(5, 0xFF000000);
        tb.setText(R.string.btn_prev, 26);
        btnPrev.addView(tb);

        addDraw(btnPrev);
        addTouch(btnPrev);

        // A one-by-one focus grid holds only the back button, so the arrow keys passed to
        // btnHandler have no other target.
        View[][] ar = new View[1][1];
        ar[0][0] = btnPrev;

        focusOn(btnHandler.createGroup(ar).getCur());
    }

    @Override
    public void setRemainImages() {
        addRemainImg("");
    }

    public void createBase() {
        addDraw(new View("hs_bg.jpg", 0, 0, 1280, 720, mainController));
        addDraw(new View("hs_title.png", 0, 20, 321, 75, mainController));

        TextView title = new TextView(91, 20, 199, 68, mainController);
        addDraw(title);

        title.setBorder(2, Color.rgb(162, 9, 0));
        title.setText(R.string.stone_title, 35);

        View info_bar = new View("color_black.png", 21, 602, 459, 85, mainController);
        info_bar.setAlpha(0.6f);
        addDraw(info_bar);

        TextBox info_text = new TextBox(40, 600, 459, 85, mainController);
        info_text.lineMargin = Define.scaleY * 7f;
        info_text.setAlign(Paint.Align.LEFT);
        info_text.setShadow(0xff000000);
        info_text.setText(R.string.stone_des, 18);
        addDraw(info_text);

        // In cheat mode, touching the description removes a jewel, the same as the BLUE key.
        if (Define.isCheat()) {
            info_text.setAct(new Act() {
                @Override
                public void run() {
                    super.run();
                    removeStone();
                }
            });
            addTouch(info_text);
        }

    }


    @Override
    public void update() {
        // Fires and portal are added with addDraw but advanced here by hand each tick; the null
        // checks cover ticks before the create methods have filled these fields.
        super.update();
        if (fire01 != null) {
            fire01.update();
        }

        if (fire02 != null) {
            fire02.update();
        }

        if (portal != null) {
            portal.update();
        }
    }

    @Override
    public void draw(float[] matrix) {
        super.draw(matrix);
        drawFocus();
    }

    @Override
    public void check() {
        super.check();

    }

    @Override
    public boolean setOnBack() {
        // Points the hidden back button, which onKeyDown activates on BACK, at startPrev.
        btnHiddenBack.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });
        return false;
    }

    @Override
    public void startPrev() {
        menuController.startMenu(thisMenu, menuController.mapHardMenu, null);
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
        // OK and the arrows go to btnHandler, RED and BLUE change jewels only in cheat mode, GREEN
        // and YELLOW do nothing, and EXIT asks menuController to show its finish prompt.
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
            if (Define.isCheat()) {
                addStone();
            }
        } else if (Define.curKeyMap.GREEN == keyCode) {

        } else if (Define.curKeyMap.YELLOW == keyCode) {

        } else if (Define.curKeyMap.BLUE == keyCode) {
            if (Define.isCheat()) {
                removeStone();
            }
        } else if (Define.curKeyMap.BACK == keyCode) {
            btnHiddenBack.activate();
        } else if (Define.curKeyMap.EXIT == keyCode) {
            menuController.showFinish();
        }

    }

    /**
     * Changes hardInfo and redraws the strip before saving, so the strip changes even when
     * putHardInfo throws NetworkError, which is only printed.
     */
    public void removeStone() {
        hardInfo.removeStone();
        refreshStone();
        try {
            serverController.putHardInfo(hardInfo, "치트키 보석 제거");
        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        }
    }

    /**
     * Here the strip refresh sits inside the try after the save, so a NetworkError leaves hardInfo
     * changed while the strip still shows the earlier state.
     */
    public void addStone() {
        hardInfo.addStone();
        try {
            serverController.putHardInfo(hardInfo, "치트키 보석 획득");
            refreshStone();
        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        }
    }

}
