/*
 * Shows one character card: a star image, level and name labels, a scaled animated preview of the
 * character, a hidden level-up board and an EXP arrow that grows upward. setCharData fills the
 * card and creates both the preview and the arrow, so it must run before setLevelUp, showArrow or
 * updateFrame. In "result" mode the preview is drawn 0.2 smaller. loadImage separately gathers and
 * sorts the wait frames for a sprite prefix.
 */
package zennodex.atv.eldorado2.menu;

import android.graphics.Color;

import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.character.Char;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.character.CharResourceManager;
import zennodex.atv.eldorado2.character.Our;
import zennodex.atv.eldorado2.menu.result.LevelBoard;
import zennodex.rgui.MainController;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.HashMap;

public class CharPlace extends View {
    public View star;
    public View arrow;
    public TextView level;
    public TextView name;
    public CharData charData;
    public Char aChar;
    public LevelBoard levelBoard;
    public CharResourceManager charResourceManager;
    public int[] curArr;
    public HashMap<String, Integer> waitMap;
    public int[] waitArr;
    public boolean frameFinish;

    public CharPlace(String filename, float vx, float vy, int vw, int vh, MainController mainController) {
        super(filename, vx, vy, vw, vh, mainController);
        charResourceManager = mainController.menuController.mainMenu.charResManager;
        star = new View(26, 28, 91, 20, mainController);
        addUpperFocus(star);

        level = new TextView(61, 112, 81, 17, mainController);
        level.setBorder(3, Color.BLACK);
        level.setTextColor(Color.WHITE);
        addView(level);

        name = new TextView(20, 130, 163, 17, mainController);
        name.setBorder(3, Color.BLACK);
        name.setTextColor(Color.WHITE);
        addView(name);

        // Centers the 189-wide board by starting it 94.5 left of the card's half width.
        levelBoard = new LevelBoard("gr_chlevelupbox.png", virtualHalfWidth-94.5f, 50, 189, 72, mainController);
        levelBoard.setVisible(false);
        addView(levelBoard);
    }

    public void createExpArrow() {
        arrow = new View("gr_arroweffect.png", 130, -80, 55, 76, mainController);

        TextView text = new TextView(-10, 20, 77, 25, mainController);
        text.setTextColor(103, 43, 14);
        text.setText("EXP", 18);
        arrow.addView(text);

        arrow.setVisible(false);
        // Scaling about the bottom center makes the arrow grow upward from a fixed base, from 0.1
        // to 1.2 of its height over a duration of 800.
        arrow.setScalePivot(arrow.centerX, arrow.bottom);

        Animation ani = new Animation() {
            @Override
            public void setData() {
                srcScaleY = 0.1f;
                dstScaleY = 1.2f;
                duration = 800;
            }
        };

        arrow.setAnimation(ani);
        addView(arrow);
    }

    public void setLevelUp(int beforeLevel, int afterLevel) {
        // The board appears only when the level changed. The label then shows charData's current
        // level, not afterLevel.
        boolean bLv50 = beforeLevel != afterLevel;

        if (bLv50) {
            showLevelUp(beforeLevel, afterLevel);
            level.setText("Lv."+charData.getCurLvl(), 18);
        }
    }

    public void showLevelUp(int startLevel, int endLevel) {
        levelBoard.setData(startLevel, endLevel, charData);
        levelBoard.setVisible(true);
    }

    public void showArrow(boolean bResult) {
        // A false result lowers the arrow's end scale to 0.5, so it stops shorter than the 1.2 set
        // in createExpArrow.
        if (!bResult)
            arrow.animation.dstScaleY = 0.5f;

        arrow.setVisible(true);
        arrow.startAni(true);
    }

    public void setCharData(CharData charData, String mode) {
        this.charData = charData;

        float scale = 1;
        boolean bResult = mode.equals("result");

        // The preview scale depends on the character id and defaults to 1.3; result mode then
        // subtracts 0.2. Id 50 ends at 0.5 and an unlisted id at 1.1.
        switch (charData.intID) {
            case 75:
            case 47:
            case 48:
                scale = 1.1f;
                break;
            case 94:
            case 92:
            case 66:
            case 67:
            case 68:
            case 83:
                scale = 1;
                break;
            case 36:
            case 42:
            case 49:
            case 63:
            case 64:
            case 65:
            case 82:
            case 84:
            case 85:
            case 87:
            case 88:
            case 89:
            case 93:
                scale = 0.8f;
                break;
            case 50:
                scale = 0.7f;
                break;
            case 86:
            case 90:
            case 91:
            case 95:
                scale = 0.9f;
                break;

            default:
                scale = 1.3f;
                break;
        }

        if (bResult) scale = scale-0.2f;

        String filename = "mm_chstar"+ charData.charDesign.star +".png";
        star.setHandle(TextureManager.handleMap.get(filename));

        // Stars that Define counts as 7-up are enlarged to 1.3 and shifted 12 to the left.
        if (Define.is7StarUp(charData.charDesign.star)) {
            star.setScale(1.3f);
            star.setVirtualPositionX(star.virtualX - 12);
        }

        name.setText(charData.charDesign.getName(), 14);
        level.setText("Lv."+charData.getCurLvl(), 14);

        String filename2 = CharResourceManager.PREFIX_ALLY+charData.id;

        CharDesign design = Define.charDesigns.get(Integer.valueOf(charData.id));
        // Centers the sprite in the card, then adds the design's gap. A card width of 200, sprite
        // width 120 and gap 5 give 45.
        float centX = virtualWidth/2 - design.width/2 + design.centerGapX;

        if (charData.intID == 95) {
            if (bResult) centX = centX-55;
        }
        float vx = centX;
        // Subtracting the height puts the sprite's bottom at 31 plus centerGapY for any sprite
        // height, and scaling about centerX and bottom keeps it there.
        float vy = 31 - design.height + design.centerGapY;

        aChar = new Our(filename2, vx, vy, design.width, design.height, mainController);
        aChar.setScale(scale, aChar.centerX, aChar.bottom);

        // Both cases set the same main wait motion; every other character keeps the motion Our
        // starts with.
        if (CharManager.isKhanBaseAbility(design)) {
            aChar.setMotion(Char.CHAR_STATE_MAIN_WAIT);
        } else if (CharManager.isCow(design.filename)) {
            aChar.setMotion(Char.CHAR_STATE_MAIN_WAIT);
        }

        addView(aChar);
        createExpArrow();
    }

    public int delayMax = 0;

    public void loadImage(String prefix) {
        // waitMap must already exist and every filename listed for the prefix needs an entry in
        // charHandleMap, since neither is created here. Names containing "wait" are gathered, and
        // sortImages orders them into waitArr.
        String[] arr = TextureManager.charMap.get(prefix);

        String filename;
        for (int i = 0; i< arr.length; i++) {
            filename = arr[i];
            int handle = charResourceManager.charHandleMap.get(filename);

            if (filename.contains("wait")) {
                waitMap.put(filename, handle);
            }
        }

        waitArr = charResourceManager.sortImages(waitMap, "wait");
    }

    public int delayCnt = 0;
    public int endIdx = 0;
    public int curIdx = 0;
    public void setFrameDelay(int max) {
        delayMax = max;
    }

    public void updateFrame() {
        // Advances only the preview's animation, so aChar must already exist from setCharData.
        aChar.updateFrame();
    }
}
