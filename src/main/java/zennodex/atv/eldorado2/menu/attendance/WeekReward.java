/*
 * Turns two parallel JSON arrays into rewards, pairing type[i] with value[i]. Each value must be
 * an Integer for the cast to succeed. If the value array is shorter, the JSONException is caught
 * and the rewards parsed so far are kept. AttendMenu reads seven entries per week.
 */
package zennodex.atv.eldorado2.menu.attendance;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class WeekReward {
    public ArrayList<Reward> rewardList;
    public WeekReward(JSONArray type, JSONArray value) {
        rewardList = new ArrayList<>();

        try {
            for(int i = 0 ; i < type.length() ; i++){
                String typeStr = (String) type.get(i);

                int valueInt = (int)value.get(i);
                Reward reward = new Reward(typeStr, valueInt);
                rewardList.add(reward);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
