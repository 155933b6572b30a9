/*
 * Parses and edits a record made of a try count and a list of stone flags, where "1" marks a
 * filled slot. Input has the form count||flag,flag,...; for example "3||1,0,0" gives tryNum 3 and
 * stones [1,0,0]. addStone fills the first "0" and removeStone clears the last "1". getStoneString
 * writes only the flags back as the comma list, without the count.
 */
package zennodex.atv.eldorado2.menu.map.hard;

import java.util.ArrayList;

public class HardInfo {
	public int tryNum;
	public ArrayList<String> stoneList;

	public HardInfo(String dataString) {
		// split takes a regex, so the pipes are escaped to match a literal "||"; input with no
		// "||" leaves mainArr with one element and mainArr[1] throws, and a non-numeric count
		// throws NumberFormatException.
		String[] mainArr = dataString.split("\\|\\|");
		tryNum = Integer.valueOf(mainArr[0]);

		String[] stoneArr = mainArr[1].split(",");
		stoneList = new ArrayList<String>();
		for(int i = 0; i < stoneArr.length; i++) {
			stoneList.add(stoneArr[i]);
		}
	}

	public void setTryNum(int tryNum) {
		this.tryNum = tryNum;
	}

	/**
	 * Fills from the left, so [1,0,0] becomes [1,1,0]; if no entry is "0", nothing changes.
	 */
	public void addStone() {
		for(int i = 0; i < stoneList.size(); i++) {
			if(stoneList.get(i).equals("0")) {
				stoneList.set(i, "1");
				break;
			}
		}
	}

	/**
	 * Scans from the right, so [1,1,0] becomes [1,0,0]; if no entry is "1", nothing changes.
	 */
	public void removeStone() {
		for(int i = stoneList.size() - 1; i >= 0; i--) {
			if(stoneList.get(i).equals("1")) {
				stoneList.set(i, "0");
				break;
			}
		}
	}

	public void setStone(int pos) {
		stoneList.set(pos, "1");
	}

	public boolean hasStone(int pos) {
		boolean hasStone = false;
		if(stoneList.get(pos).equals("1")) {
			hasStone = true;
		}
		return hasStone;
	}

	public int getStoneCnt() {
		int stoneCnt = 0;
		for(int i = 0; i < stoneList.size(); i++) {
			if(stoneList.get(i).equals("1")) {
				stoneCnt++;
			}
		}
		return stoneCnt;
	}

	/**
	 * An empty list returns true because the loop never runs; any flag other than "1" makes the
	 * result false.
	 */
	public boolean hasAllStone() {
		boolean isAll = false;
		for(int i = 0; i < stoneList.size(); i++) {
			if(!stoneList.get(i).equals("1")) {
				return isAll;
			}
		}
		isAll = true;
		return isAll;
	}

	public String getStoneString() {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < stoneList.size(); i++) {
			String num = stoneList.get(i);
			if(i != 0) {
				sb.append(",");
			}
			sb.append(num);
		}
		return sb.toString();
	}
}
