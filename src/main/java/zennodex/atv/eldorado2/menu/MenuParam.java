/*
 * A string-keyed bag of untyped values: put replaces any earlier value under the same key, and get
 * returns null both for a missing key and a stored null, which containsKey tells apart.
 */
package zennodex.atv.eldorado2.menu;

import java.util.HashMap;

/**
 * Values handed from one menu to the next through init(MenuParam). Receivers cast what they get.
 */
public class MenuParam {
	public HashMap<String, Object> map = new HashMap<>();

	public void put(String key, Object value) {
		map.put(key, value);
	}

	public Object get(String key) {
		return map.get(key);
	}

	public boolean containsKey(String key) {
		return map.containsKey(key);
	}

	public void clear() {
		map.clear();
	}
}
