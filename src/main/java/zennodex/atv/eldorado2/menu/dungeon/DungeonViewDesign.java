/*
 * Plain holder for the day label, description text and image handle that DungeonView.setData
 * shows.
 */
package zennodex.atv.eldorado2.menu.dungeon;

public class DungeonViewDesign {
	public String day, des, img;

	public DungeonViewDesign(String day, String des, String img) {
		this.day = day;
		this.des = des;
		this.img = img;
	}
}
