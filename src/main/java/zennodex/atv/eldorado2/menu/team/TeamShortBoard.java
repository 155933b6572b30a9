/*
 * Shows a two-by-four grid of key-guide labels over a background image and highlights one of them.
 * The Korean labels are kept only when Define.isKR(); otherwise the English array replaces them.
 */
package zennodex.atv.eldorado2.menu.team;

import android.graphics.Color;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class TeamShortBoard extends View {
    public ArrayList<TextView> itemList;
    public String[][] strArr = new String[][]{
        {"출전보기", "1성보기", "2성보기", "3성보기"}
        , {"4성보기", "5성보기", "6성보기", "7성보기"}
    };
    public String[][] strArrEn = new String[][]{
        {"Select", "1Star", "2Star", "3Star"}
        , {"4Star", "5Star", "6Star", "7Star"}
    };
    public TeamShortBoard(float x, float y, int w, int h, MainController mainController) {
        super("te_keyguide_chview_kor.png", x, y, w, h, mainController);
        if (!Define.isKR()) {
            strArr = strArrEn;
        }
        itemList = new ArrayList<>();
        // Labels step 70 pixels per column and 29 per row, and list index is row * 4 + col. For
        // example, "5Star" at row 1, column 1 is index 5, placed at (75, 57).
        for (int row=0; row < 2; row++) {
            for (int col=0; col < 4; col++) {
                TextView tv = new TextView(
                    5 + (col * 70),
                    28 + (row * 29),
                    69,
                    24,
                    mainController);
                tv.setText(strArr[row][col], 14);
                itemList.add(tv);
                addView(tv);
            }
        }
    }

    /**
     * Every label is reset to white before one turns yellow, so only one is highlighted; num must
     * be 0 to 7.
     */
    public void selectItem(int num) {
        for (int i=0; i < itemList.size(); i++) {
            itemList.get(i).setTextColor(Color.WHITE);
        }
        itemList.get(num).setTextColor("#fffc00");
    }
}
