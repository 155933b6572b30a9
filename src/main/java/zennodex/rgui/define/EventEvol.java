/*
 * Keeps the given reward list as is, without copying it; enable is not set by the constructor, so
 * it starts false.
 */
package zennodex.rgui.define;

import java.util.ArrayList;

import org.json.JSONException;

public class EventEvol {
    public boolean enable;

    public ArrayList<Integer> rewardList;

    public EventEvol(ArrayList<Integer> list) throws JSONException {
        rewardList = list;
    }
}
