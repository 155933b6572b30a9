/*
 * Holds one character's level, experience, lock and derived stats. Each numeric stat is stored
 * with Define.encryptVal subtracted, beside a plain copy. Each checked getter adds the offset
 * back; if the result differs from the plain copy, it reports to the server, finishes the
 * controller and kills the process. setData() derives intID, charDesign, maxExp, cost, ap, hp,
 * sell price and evolution values from the id and levels. It must run after those are set, and
 * again whenever they or the item slot change.
 */
package zennodex.atv.eldorado2.account.data02;

import android.os.Process;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;

public class CharData {
	public MainController mainController;
	public Data02 data02;
	public int intID;//캐릭터 ID
	public String id;//캐릭터 ID
	public long cost;//내부코인 요구치
	public long maxExp;
	private long ap;
	public long apFake;//계산된 ap
	private long hp;
	public long hpFake;
	private int curLvl;//캐릭터 현재 레벨
	public int curLvlFake;
	private int maxLvl;//캐릭터 최대 레벨
	public int maxLvlFake;
	public long exp;//캐릭터 현재 누적 경험치
	public ItemSlot itemSlot;//아이템 장착 슬롯
	public CharDesign charDesign;
	private boolean isLock;//캐릭터 잠금상태
	public boolean isNew;//방금 얻음
	private long sellCost;//골드 판매가격
	public long fakeSellCost;

	private int evolLvl;//진화 레벨조건
	public int evolLvlFake;
	public long evolCost;//진화 코스트
     
	/**
	 * Levels go through the setters so that both the masked and the plain copy are written;
	 * setData() then derives the rest.
	 */
	public CharData(String id, int curLvl, int maxLvl, long exp, boolean lock, Data02 data02) {
		this.data02=data02;
		this.mainController=data02.mainController;

		this.id=id;
		setCurLvl(curLvl);
		setMaxLvl(maxLvl);
		this.exp=exp;
		setLock(lock);
		setData();
	}

	/**
	 * Ignores its isNew argument and skips setData(), so intID, charDesign, ap, hp and the sell
	 * price stay unset; only the item slot is created here.
	 */
	public CharData(String id, int curLvl, int maxLvl, long exp, boolean lock, boolean isNew, Data02 data02) {
		this.data02=data02;
		this.mainController=data02.mainController;

		this.id=id;
		setCurLvl(curLvl);
		setMaxLvl(maxLvl);
		this.exp=exp;
		setLock(lock);
		if(itemSlot==null){
			itemSlot=new ItemSlot(this);
		}
	}

	/**
	 * Copies id, levels, exp and lock from srcData; isNew and equipped items are not carried over,
	 * because the new object gets its own empty slot.
	 */
	public CharData(CharData srcData, Data02 data02){
		this(srcData.id, srcData.getCurLvl(), srcData.getMaxLvl(), srcData.exp,
		srcData.isLock, data02);
	}

	public CharData(int charID, Data02 data02){
		this.data02=data02;
		this.mainController=data02.mainController;

		id=charID+"";
		setCurLvl(1);
		setMaxLvl(Define.charDesigns.get(charID).maxLevel);
		exp=0;
		setData();
	}

	public void setLock(boolean lock){
		isLock=lock;
	}

	public boolean getLock(){
		return isLock;
	}

	/**
	 * After setAp(120) the field holds 120 minus the offset and apFake holds 120, so 120 comes
	 * back. Even if the report throws NetworkError, the controller is finished and the process
	 * killed.
	 */
	public long getAp() {
		long res=ap+Define.encryptVal;
		if(res!=apFake){
			try {
				mainController.serverController.updateHackingUser("캐릭터 AP 해킹 res"+res+" != apFake"+apFake);
				mainController.finish();
			} catch (NetworkError e) {
				mainController.finish();
			}
			Process.killProcess(Process.myPid());
		}
		return res;
	}

	public void setSellCost(long sellCost) {
		this.sellCost=sellCost-Define.encryptVal;
		fakeSellCost=sellCost;
	}

	public long getSellCost() {
		long res=sellCost+Define.encryptVal;
		if(res!=fakeSellCost){
			try {
				mainController.serverController.updateHackingUser("캐릭터 sellCost 해킹 res"+res+" != fakeSellCost"+fakeSellCost);
				mainController.finish();
			} catch (NetworkError e) {
				mainController.finish();
			}
			Process.killProcess(Process.myPid());
		}
		return res;
	}

	public void setAp(long ap) {
		this.ap = ap-Define.encryptVal;
		apFake=ap;
	}

	public long getHp() {
		long res=hp+Define.encryptVal;
		if(res!=hpFake){
			try {
				mainController.serverController.updateHackingUser("캐릭터 HP 해킹 res"+res+" != hpFake"+hpFake);
				mainController.finish();
			} catch (NetworkError e) {
				mainController.finish();
			}
			Process.killProcess(Process.myPid());
		}
		return res;
	}

	public void setHp(long hp) {
		this.hp = hp-Define.encryptVal;
		hpFake=hp;
	}

	public void setCurLvl(int curLvl) {
		this.curLvl = curLvl-Define.encryptVal;
		curLvlFake=curLvl;
	}

	public int getCurLvl() {
		int res=curLvl+Define.encryptVal;
		if(res!=curLvlFake){
			try {
				mainController.serverController.updateHackingUser("캐릭터 레벨 해킹 res"+res+" != curLvlFake"+curLvlFake);
				mainController.finish();
			} catch (NetworkError e) {
				mainController.finish();
			}
			Process.killProcess(Process.myPid());
		}
		return res;
	}

	public void setMaxLvl(int maxLvl) {
		this.maxLvl = maxLvl-Define.encryptVal;
		maxLvlFake=maxLvl;
	}

	public int getMaxLvl() {
		int res=maxLvl+Define.encryptVal;
		if(res!=maxLvlFake){
			try {
				mainController.serverController.updateHackingUser("캐릭터 최대레벨 해킹 res"+res+" != maxLvlFake"+maxLvlFake);
				mainController.finish();
			} catch (NetworkError e) {
				mainController.finish();
			}
			Process.killProcess(Process.myPid());
		}
		return res;
	}

	/**
	 * Takes srcData's id, levels and exp but keeps this object's lock and item slot, then
	 * recomputes the derived values.
	 */
	public void setData(CharData srcData){
		id=srcData.id;
		setCurLvl(srcData.getCurLvl());
		setMaxLvl(srcData.getMaxLvl());
		exp=srcData.exp;
		setData();
	}

	public boolean hasItem(){
		return !itemSlot.isEmpty();
	}

	/**
	 * The slot must exist, and intID and charDesign must be set, before the CalDefine calls that
	 * receive this object and before the evolution values that read charDesign.star. For example,
	 * star 2 gives evolution level (2+3)*10 = 50 and evolCost 10000.
	 */
	public void setData(){
		if(itemSlot==null){
			itemSlot=new ItemSlot(this);
		}
	    intID=Integer.valueOf(id);

		charDesign=Define.charDesigns.get(intID);

		maxExp=CalDefine.getCharMaxExp(getCurLvl());
		cost=CalDefine.getCharMineral(this, getMaxLvl());
			setAp(CalDefine.getCharAp(this));
			setHp(CalDefine.getCharHp(this));
			setSellCost(CalDefine.getGoldSell(this));
		setEvolLvl((charDesign.star+3)*10);//진화 레벨조건
		evolCost=charDesign.star*5000L;
	}

	/**
	 * Stars 1 to 6 cost 5000 each (star 6 gives 30000). Stars 7 and 8 use Define.star7EvolCost,
	 * and any other star is again 5000 each.
	 */
	public long getEvolCost(int star){
		long ec=0;

		switch (star){
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:{
				ec=5000*star;
			}break;
			case 7:
			case 8:{
				ec=Define.star7EvolCost;
			}break;
			default:{
				ec=5000L*star;
			}
		}

		return ec;
	}

	public void setEvolLvl(int lvl) {
		evolLvl = lvl-Define.encryptVal;
		evolLvlFake=lvl;
	}

	public int getEvolLvl() {
		int res=evolLvl+Define.encryptVal;
		if(res!=evolLvlFake){
			try {
				mainController.serverController.updateHackingUser("진화 레벨 해킹 res"+res+" != evolLvlFake"+evolLvlFake);
				mainController.finish();
			} catch (NetworkError e) {
				mainController.finish();
			}
			Process.killProcess(Process.myPid());
		}
		return res;
	}

	public void setItemSlot(ItemSlot itemSlot) {
		this.itemSlot = itemSlot;
	}

	public long levelUp(){
		// Compares the masked fields directly; both carry the same offset, so this matches
		// comparing the plain levels, without the tamper check. Below the cap, the level rises by
		// one, exp resets, and the new level's maxExp is returned; at the cap, the current maxExp
		// is returned.
		if(maxLvl!=curLvl){
			setCurLvl(getCurLvl()+1);
			exp=0;
			setData();
		}else {
			return maxExp;
		}

		return maxExp;
	}

	public boolean enableEvol(){
		boolean res=false;

		// True only at max level when that max equals the evolution level, for example 50/50 with
		// evolution level 50.
		if(getCurLvl()==getMaxLvl()&&getMaxLvl()==getEvolLvl()){
			res=true;
		}

		return res;
	}

	public boolean isMaxEvol(){
		boolean res=false;

		if(CharManager.getEvolDesign(intID)==null){
			res=true;
		}

		return res;
	}

	public boolean isMaxLvl() {
		return curLvl==maxLvl;
	}

	public boolean evolution(){
		boolean res=false;

		if(!enableEvol()){
			return res;
		}

		// The evolved design is built as a fresh level-1 character and its values are copied in,
		// so this object keeps its list position, lock and items.
		CharDesign evaldesign=CharManager.getEvolDesign(intID);
		if(evaldesign!=null){
			res=true;
			setData(new CharData(evaldesign.num, data02));
		}

		return res;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	@Override
	public String toString(){
		return id+":"+getCurLvl()+":"+getMaxLvl()+":"+exp+":"+(isLock?"1":"0");
	}

	/**
	 * CharData doesn't override equals, so this finds this exact object, or returns -1 when it is
	 * absent.
	 */
	public int getCharIdx(){
		return data02.getCharList().indexOf(this);
	}

	public boolean isDisable(){
		boolean res=false;
		if(this instanceof CharDataDisable){
			res=true;
		}
		return res;
	}
}
