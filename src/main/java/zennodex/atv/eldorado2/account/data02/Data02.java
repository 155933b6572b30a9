/*
 * Keeps a player's characters in two lists, active and disabled, and converts them to and from a
 * comma-separated string of colon-separated entries. setSyncData() builds CharDataDisable objects
 * for disabled ids, and checkDisableChar() must run afterwards to move them into charListDisable.
 * makeData() writes both lists back in the form that the parsers read.
 */
package zennodex.atv.eldorado2.account.data02;

import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.utility.UtilFunc;

import java.util.ArrayList;

public class Data02 {
	public MainController mainController;
	public UserInfo userInfo;
	public ArrayList<CharData> charList;
	public ArrayList<CharData> charListDisable;

	public Data02(UserInfo userInfo){
		this.userInfo=userInfo;
		this.mainController=userInfo.mainController;
		charList=new ArrayList<>();
		charListDisable=new ArrayList<>();
	}

	public void init(){
		charList.clear();
		CharData cd=randomChar();
		charList.add(cd);
	}

	public CharData getCharData(int idx){
		CharData res=null;

		if(idx>=0&&idx<charList.size()){
			res=charList.get(idx);
		}

		return res;
	}

	/**
	 * An empty string returns early and keeps the current list. Entries are id:curLvl:maxLvl:exp,
	 * with a flag at index 4 for five fields or index 5 for six; any other length gives false.
	 */
	public void setData(String data){
		String[] cds=data.split(",");
		CharData cd=null;
		if(data.isEmpty()){
			return;
		}
		charList.clear();
		for(int i=0;i<cds.length;i++){
			String[] cs=cds[i].split(":");
			boolean isNew=false;
			if(cs.length==5){
				isNew=cs[4].equals("1");
			}else if(cs.length==6){
				isNew=cs[5].equals("1");
			}
			cd=new CharData(cs[0],Integer.parseInt(cs[1]),Integer.parseInt(cs[2]),Integer.parseInt(cs[3]), isNew, this);
			charList.add(cd);
		}
	}

    // true when no loaded character is a disabled one
    public boolean setSyncData(String data){
	    boolean disableChk=true;
        String[] cds=data.split(",");
        CharData cd=null;
        if(data.isEmpty()){
            return false;
        }
        charList.clear();
        for(int i=0;i<cds.length;i++){
            String[] cs=cds[i].split(":");
			boolean isNew=false;
			if(cs.length==5){
				isNew=cs[4].equals("1");
			}else if(cs.length==6){
				isNew=cs[5].equals("1");
			}
		    // Disabled ids stay in charList until checkDisableChar() moves them.
		    if(Define.charDisableList.contains(Integer.parseInt(cs[0]))){
				cd=new CharDataDisable(cs[0],Integer.parseInt(cs[1]),Integer.parseInt(cs[2]),Integer.parseInt(cs[3]), isNew, this);
				disableChk=false;
			}else {
				cd=new CharData(cs[0],Integer.parseInt(cs[1]),Integer.parseInt(cs[2]),Integer.parseInt(cs[3]), isNew, this);
			}
            charList.add(cd);
        }
        return disableChk;
    }

	/**
	 * removeAll drops the moved entries, so afterwards disabled characters appear only in
	 * charListDisable.
	 */
	public void checkDisableChar(){
		for(int i=0;i<charList.size();i++){
			CharData cd=charList.get(i);
			if(cd instanceof CharDataDisable){
				charListDisable.add(cd);
			}
		}
		charList.removeAll(charListDisable);
	}

	public int size(){
		return charList.size();
	}

	public void add(CharData cd){
		charList.add(cd);
	}

	public void remove(CharData cd){
		charList.remove(cd);
	}

	public ArrayList<CharData> getCharList(){
		return charList;
	}

	public ArrayList<CharData> getCharListDisable(){
		return charListDisable;
	}

	public void setCharList(ArrayList<CharData> charList) {
		this.charList = charList;
	}

	public CharData randomChar() {
		CharData insertCard = null;
		int rand = UtilFunc.getRandom(0, Define.initRandChars.length - 1);
		String charID = Define.initRandChars[rand];
		insertCard = new CharData(charID,
				1,
				20,
				0,
				false, this);
		return insertCard;
	}

	/**
	 * Active characters come first, then disabled ones. The second loop checks the builder length,
	 * so an empty active list gives no leading comma, for example "3:5:20:0:0,9:1:20:0:1".
	 */
	public String makeData(){
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<charList.size();i++) {
			CharData cd = charList.get(i);
			String str = cd.toString();

			if(i!=0){
				sb.append(",");
			}
			sb.append(str);
		}

		for(int i=0;i<charListDisable.size();i++){
			CharData cd = charListDisable.get(i);
			String str = cd.toString();

			if(sb.length()!=0){
				sb.append(",");
			}
			sb.append(str);
		}

		return sb.toString();
	}
}
