/*
 * Holds the settings-entry values passed to the constructor: int title and des, an image name, and
 * isSwitch stored as a String.
 */
package zennodex.atv.eldorado2.menu.setting;

public class SettingDesign {
	public int title;
	public String imgName;
	public int des;
	public String isSwitch;
	public SettingDesign(int title, String imgName, int des, String isSwitch) {
		super();
		this.title = title;
		this.imgName = imgName;
		this.des = des;
		this.isSwitch = isSwitch;
	}
	

}
