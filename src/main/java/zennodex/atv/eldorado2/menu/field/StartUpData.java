/*
 * Value pair for one start-up boost: its bonus amount and its ruby price.
 */
package zennodex.atv.eldorado2.menu.field;

import org.json.JSONException;

public class StartUpData {
	public int upValue;
	public int ruby;

	public StartUpData(int upValue, int ruby) throws JSONException {
		this.upValue = upValue;
		this.ruby = ruby;
	}
}
