/*
 * Holds the user's items in dataList and converts them to and from saved text. Adding an item
 * whose grade reaches Define.itemTraceMinGradeIdx also reports it to the server controller. Saved
 * text uses "||" between items and ":" between the seven fields of each item. Loading also puts
 * each equipped item into its character's item slot.
 */
package zennodex.atv.eldorado2.account.item;

import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.rgui.define.Define;

import java.util.ArrayList;

public class ItemList  {
    public static final int ITEM_NONE_CHAR=-1;

    public UserInfo userInfo;
    public ArrayList<ItemData> dataList;

    public ItemList(UserInfo userInfo){
        this.userInfo=userInfo;
        dataList=new ArrayList<ItemData> ();
    }
    public void init(){
        dataList.clear();
    }


    /**
     * Loading through setData adds to dataList directly, so only this path reports items to the
     * server.
     */
    public void addItem(ItemData data){

        dataList.add(data);


        if(data.itemDefine.gradeIdx>= Define.itemTraceMinGradeIdx){
            userInfo.mainController.serverController.updateItemTrace(data);
        }


    }

    /**
     * Removes only the first element equal to itemData.
     */
    public void remove(ItemData itemData){

        dataList.remove(itemData);

    }
    /**
     * Adopts the given list itself, so later changes to either show in both.
     */
    public void setList(ArrayList<ItemData> list){
        dataList=list;
    }

    /**
     * Counts items with the same type and grade; itemData itself is counted if it is in the list.
     */
    public int getItemCnt(ItemData itemData){
        int cnt=0;
        for(int j=0;j<dataList.size();j++ ){
            ItemData data=dataList.get(j);
            if(data.itemDefine.itemType==itemData.itemDefine.itemType){
                if(data.itemDefine.gradeIdx==itemData.itemDefine.gradeIdx){
                    cnt+=1;
                }
            }
        }
        return cnt;
    }

    public void setData(String data){

        dataList.clear();
        if(data.equals("empty")){
            return;
        }

        String[] buf=data.split("\\|\\|");
        if(data.isEmpty()){
            return;
        }
        for(int j=0;j<buf.length;j++ ){
            String itemData=buf[j];
            String[] itemDataTxt=itemData.split(":");

            // Entries without exactly seven fields are skipped. Field 5 is the equipped character
            // index (-1 for none), and field 6 is "1" when equipped.
            if(itemDataTxt.length==7){
                CharData charData = null;
                int equipCharIdx=Integer.parseInt(itemDataTxt[5]);
                if(equipCharIdx!= ITEM_NONE_CHAR){
                    charData=userInfo.data02.getCharData(equipCharIdx);
                }

                boolean isEquip=itemDataTxt[6].equals("1");
                ItemData item=new ItemData(itemDataTxt[0],itemDataTxt[1],itemDataTxt[2], itemDataTxt[3],itemDataTxt[4], charData,userInfo.mainController.itemController, isEquip);


                dataList.add(item);
                if(charData!=null){
                    charData.itemSlot.setItem(item);
                }
            }
        }

    }
    /**
     * Joins each item's toString() with "||", the format setData splits.
     */
    public String makeData() {
        String str="";

        for(int j=0;j<dataList.size();j++ ){
            ItemData data = dataList.get(j);
            String idataStr=data.toString();

            if(j!=0){
                str+="||";
            }
            str+=""+idataStr;


        }

        return str;
    }
}
