/*
 * Plain key-code table with fixed defaults plus extra letter and point fields. It has no JSON
 * constructor, so its values change only by direct assignment to its public fields.
 */
package zennodex.atv.eldorado2.menu.button;

import android.view.KeyEvent;

public class KeyMap_bak {

    public int OK = KeyEvent.KEYCODE_DPAD_CENTER;
    public int UP = KeyEvent.KEYCODE_DPAD_UP;
    public int DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    public int LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
    public int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;

    public int NUM_00 = KeyEvent.KEYCODE_0;
    public int NUM_01 = KeyEvent.KEYCODE_1;
    public int NUM_02 = KeyEvent.KEYCODE_2;
    public int NUM_03 = KeyEvent.KEYCODE_3;
    public int NUM_04 = KeyEvent.KEYCODE_4;
    public int NUM_05 = KeyEvent.KEYCODE_5;
    public int NUM_06 = KeyEvent.KEYCODE_6;
    public int NUM_07 = KeyEvent.KEYCODE_7;
    public int NUM_08 = KeyEvent.KEYCODE_8;
    public int NUM_09 = KeyEvent.KEYCODE_9;

    public int CHAR_STAR = 67;
    public int CHAR_HASH = KeyEvent.KEYCODE_POUND;

    /**
     * These letter and point fields appear only in this class, not in KeyMap or WebKeyMap. Their
     * defaults are plain integers rather than KeyEvent constants.
     */
    public int CHAR_D = 32;
    public int CHAR_G = 35;
    public int CHAR_L = 40;
    public int CHAR_M = 41;
    public int CHAR_P = 44;
    public int CHAR_R = 46;
    public int CHAR_S = 47;
    public int CHAR_POINT = 56;

    public int EXIT = 142;
    public int BACK = KeyEvent.KEYCODE_BACK;

    public int RED = 89;
    public int GREEN = 86;
    public int YELLOW = 85;
    public int BLUE = 90;

    public boolean isNumber(int key) {

        return false;
    }

}
