/*
 * Holds the four equip slots of one character and sums the equipped items' options into bonus
 * totals. Slot index is itemType minus one, so types 1 to 4 fill slots 0 to 3. Each total is
 * stored minus Define.encryptVal, and its getter adds the offset back without a plain copy to
 * check against. setItem and removeItem rebuild every total through calItemVal, then call
 * charData.setData() so the character's derived values are recomputed.
 */
package zennodex.atv.eldorado2.account.data02;

import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.atv.eldorado2.menu.item.ItemOption;
import zennodex.rgui.define.Define;

import java.util.ArrayList;

public class ItemSlot {
	public CharData charData;
	public ArrayList<ItemData> itemList;

	public ItemSlot(CharData charData){
		this.charData=charData;
		itemList=new ArrayList<>();
		// Pre-filling with null fixes the list at four entries so that set() by index works;
		// isEmpty() is true only when all four are null.
		for(int i=0;i<4;i++){
			itemList.add(null);
		}

		clearVal();
	}

	public boolean isEmpty(){
		boolean res=true;

		for (int i=0;i<itemList.size();i++){
			if(itemList.get(i)!=null){
				res=false;
				break;
			}
		}

		return res;
	}

	public int size(){
		return itemList.size();
	}

	public ItemData get(int idx){
		return itemList.get(idx);
	}

	public void setItem(ItemData itemData){
		if(itemData==null){
			return;
		}
			itemList.set(itemData.itemDefine.itemType-1, itemData);
		calItemVal();
		charData.setData();
	}

	public void removeItem(ItemData itemData){
		itemList.set(itemData.itemDefine.itemType-1, null);
		calItemVal();
		charData.setData();
	}

	private long apPer=0;
	public long getApPer() {
		return apPer+Define.encryptVal;
	}

	public void setApPer(long apPer) {
		this.apPer = apPer-Define.encryptVal;
	}

	private long apPlus=0;
	public long getApPlus() {
		return apPlus+Define.encryptVal;
	}

	public void setApPlus(long apPlus) {
		this.apPlus = apPlus-Define.encryptVal;
	}

	private long psPer=0;
	public long getPsPer() {
		return psPer+Define.encryptVal;
	}

	public void setPsPer(long psPer) {
		this.psPer = psPer-Define.encryptVal;
	}

	private long hpPer=0;
	public long getHpPer() {
		return hpPer+Define.encryptVal;
	}

	public void setHpPer(long hpPer) {
		this.hpPer = hpPer-Define.encryptVal;
	}

	private long hpPlus=0;
	public long getHpPlus() {
		return hpPlus+Define.encryptVal;
	}

	public void setHpPlus(long hpPlus) {
		this.hpPlus = hpPlus-Define.encryptVal;
	}

	private long spPer=0;
	public long getSpPer() {
		return spPer+Define.encryptVal;
	}

	public void setSpPer(long spPer) {
		this.spPer = spPer-Define.encryptVal;
	}

	private long adPlus=0;
	public long getAdPlus() {
		return adPlus+Define.encryptVal;
	}

	public void setAdPlus(long adPlus) {
		this.adPlus = adPlus-Define.encryptVal;
	}

	private long mrPlus=0;
	public long getMrPlus() {
		return mrPlus+Define.encryptVal;
	}

	public void setMrPlus(long mrPlus) {
		this.mrPlus = mrPlus-Define.encryptVal;
	}

	private long asPlus=0;
	public long getAsPlus() {
		return asPlus+Define.encryptVal;
	}

	public void setAsPlus(long asPlus) {
		this.asPlus = asPlus-Define.encryptVal;
	}

	public void clearVal(){
		setApPer(0);
		setApPlus(0);
		setPsPer(0);
		setHpPer(0);
		setHpPlus(0);
		setSpPer(0);
		setAdPlus(0);
		setMrPlus(0);
		setAsPlus(0);
	}

	/**
	 * Adds directly to the masked field, which works because clearVal() left it at zero minus the
	 * offset. For example, flat AP options of 10 and 5 leave apPlus at 15 minus the offset, and
	 * getApPlus() returns 15.
	 */
	public void calOption(ItemOption op){
		if(op.type.equals("AD")){
			if(op.isRatio()){

			}else{
				adPlus+=op.getValue();
			}
		}else if(op.type.equals("AP")){
			if(op.isRatio()){
				apPer+=op.getValue();
			}else{
				apPlus+=op.getValue();
			}
		}else if(op.type.equals("AS")){
			if(op.isRatio()){

			}else{
				asPlus+=op.getValue();
			}
		}else if(op.type.equals("HP")){
			if(op.isRatio()){
				hpPer+=op.getValue();
			}else{
				hpPlus+=op.getValue();
			}
		}else if(op.type.equals("MR")){
			if(op.isRatio()){

			}else{
				mrPlus+=op.getValue();
			}
		}else if(op.type.equals("PS")){
			if(op.isRatio()){
				psPer+=op.getValue();
			}else{

			}
		}else if(op.type.equals("SP")){
			if(op.isRatio()){
				spPer+=op.getValue();
			}else{

			}
		}
	}

	/**
	 * Totals are rebuilt from zero each time, so a removal simply recomputes from the remaining
	 * slots; each item adds its main and its sub option.
	 */
	public void calItemVal(){
		clearVal();

		for(int i=0;i<itemList.size();i++){
			ItemData asItemData=itemList.get(i);
			if(asItemData!=null){
				calOption(asItemData.optionMain);
				calOption(asItemData.optionSub);
			}
		}
	}

	public long getItemVal(String optionType){
		long res=0;
		switch (optionType){
			case "AD":{

			}break;
			case "AP":{

			}break;
			case "AS":{

			}break;
			case "HP":{

			}break;
			case "MR":{

			}break;
			case "PS":{

			}break;
			case "SP":{

			}break;
		}
		return res;
	}
}
