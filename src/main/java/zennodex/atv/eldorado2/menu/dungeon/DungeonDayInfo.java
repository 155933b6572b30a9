/*
 * Parses one colon-separated record such as "2:5:1" into a day index, a character number and an
 * index, then looks up that character's base name.
 */
package zennodex.atv.eldorado2.menu.dungeon;

import zennodex.rgui.define.Define;

public class DungeonDayInfo {
	public int dayIdx;
	public int day3CharNum, dayCharIdx;
	public String charName;

	public DungeonDayInfo(String info) {
		String[] arr = info.split(":");
		dayIdx = Integer.valueOf(arr[0]);
		day3CharNum = Integer.valueOf(arr[1]);
		dayCharIdx = Integer.valueOf(arr[2]);

		charName = Define.charDesigns.get(day3CharNum).getNameBase();
	}

}
