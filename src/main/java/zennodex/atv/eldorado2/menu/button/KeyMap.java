/*
 * Holds the integer key codes that key events are compared against. Defaults come from Android
 * KeyEvent constants or fixed numbers, and the JSON constructor replaces them all at once.
 * isNumber decides whether a key is a digit by checking a range.
 */
package zennodex.atv.eldorado2.menu.button;

import android.view.KeyEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyMap {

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

    public int EXIT = 142;
    public int BACK = KeyEvent.KEYCODE_BACK;

    public int RED = 89;
    public int GREEN = 86;
    public int YELLOW = 85;
    public int BLUE = 90;

    public KeyMap() {

    }

    /**
     * Every listed name must be present and convertible to an int, otherwise getInt throws
     * JSONException. A JSON object holding only some keys therefore cannot override just those.
     */
    public KeyMap(JSONObject keymapObj) throws JSONException {

        OK = keymapObj.getInt("OK");
        UP = keymapObj.getInt("UP");
        DOWN = keymapObj.getInt("DOWN");
        LEFT = keymapObj.getInt("LEFT");
        RIGHT = keymapObj.getInt("RIGHT");

        NUM_00 = keymapObj.getInt("NUM_00");
        NUM_01 = keymapObj.getInt("NUM_01");
        NUM_02 = keymapObj.getInt("NUM_02");
        NUM_03 = keymapObj.getInt("NUM_03");
        NUM_04 = keymapObj.getInt("NUM_04");
        NUM_05 = keymapObj.getInt("NUM_05");
        NUM_06 = keymapObj.getInt("NUM_06");
        NUM_07 = keymapObj.getInt("NUM_07");
        NUM_08 = keymapObj.getInt("NUM_08");
        NUM_09 = keymapObj.getInt("NUM_09");

        CHAR_STAR = keymapObj.getInt("CHAR_STAR");
        CHAR_HASH = keymapObj.getInt("CHAR_HASH");

        EXIT = keymapObj.getInt("EXIT");
        BACK = keymapObj.getInt("BACK");

        RED = keymapObj.getInt("RED");
        GREEN = keymapObj.getInt("GREEN");
        YELLOW = keymapObj.getInt("YELLOW");
        BLUE = keymapObj.getInt("BLUE");
    }

    /**
     * Any code from NUM_00 to NUM_09 inclusive counts as a digit. This holds only when the ten
     * digit codes are ascending and contiguous, as the KeyEvent KEYCODE_0 to KEYCODE_9 defaults
     * are. A JSON map with scattered digit codes would also accept codes lying in the gaps.
     */
    public boolean isNumber(int key) {
        if (key >= NUM_00 && key <= NUM_09) {
            return true;
        }
        return false;
    }
}
