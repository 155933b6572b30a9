/*
 * Draw data for the lucky event. It adds a required "steps" array whose entries are [cost, min,
 * max] triples. Each number is stored minus Define.encryptVal, and the getters add the offset
 * back. Unlike the base prices, there is no plain copy to check against.
 */
package zennodex.atv.eldorado2.menu.gacha.lucky;

import zennodex.atv.eldorado2.menu.gacha.GachaData;
import zennodex.rgui.define.Define;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GachaDataLucky extends GachaData
{
    private ArrayList<Integer> costList;
    private ArrayList<Integer> minList;
    private ArrayList<Integer> maxList;

    private int maxStep;

    public GachaDataLucky(JSONObject datum) throws JSONException
    {
        super(datum);

        costList = new ArrayList<>();
        minList = new ArrayList<>();
        maxList = new ArrayList<>();

        // getJSONArray throws JSONException when "steps" is missing, and each entry needs at least
        // three integers.
        JSONArray dataArr = datum.getJSONArray("steps");

        for (int i = 0; i < dataArr.length(); i++)
        {
            JSONArray data = dataArr.getJSONArray(i);
            costList.add(data.getInt(0) - Define.encryptVal);
            minList.add(data.getInt(1) - Define.encryptVal);
            maxList.add(data.getInt(2) - Define.encryptVal);
        }

        // The number of steps plus one, shifted by the offset. With 5 steps, getMaxStep returns 6,
        // the first 1-based step value that counts as finished.
        maxStep = costList.size() + 1 - Define.encryptVal;
    }

    public long getMaxStep()
    {
        return maxStep + Define.encryptVal;
    }

    /**
     * Raw step count, not shifted, used as the loop bound when summing costs.
     */
    public int getCostSize()
    {
        return costList.size();
    }

    public int getCost(int idx)
    {
        return costList.get(idx) + Define.encryptVal;
    }

    public int getMin(int idx)
    {
        return minList.get(idx) + Define.encryptVal;
    }

    public int getMax(int idx)
    {
        return maxList.get(idx) + Define.encryptVal;
    }
}
