/*
 * Marks a character whose id is in Define.charDisableList. Data02 writes these after the active
 * characters, and getCharIdx counts in that same order.
 */
package zennodex.atv.eldorado2.account.data02;

public class CharDataDisable extends CharData{
	public CharDataDisable(String id, int curLvl, int maxLvl, long exp, boolean lock, Data02 data02) {
		super(id, curLvl, maxLvl, exp, lock, true, data02);

		this.data02=data02;
		this.mainController=data02.mainController;

		this.id=id;
		setCurLvl(curLvl);
		setMaxLvl(maxLvl);
		this.exp=exp;
		setLock(lock);
	}

	@Override
	public int getCharIdx(){
		int res=0;

		if(data02.getCharListDisable().isEmpty()){
			res=data02.getCharList().indexOf(this);
		}else {
			res=data02.getCharList().size()+data02.getCharListDisable().indexOf(this);
		}

		return res;
	}
}
