/*
 * Parses one "date;name;price" record into fields, which needs at least three ';'-separated parts
 * and a third part readable as a long.
 */
package zennodex.atv.eldorado2.menu.setting;

class PurchaseItem {
	public String date;
	public String name;
	public long price;
	
	public PurchaseItem(String args){
		String temp[] = args.split(";");
		date = temp[0];
		name = temp[1];
		price = Long.valueOf(temp[2]);
	}
	
}
