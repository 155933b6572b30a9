/*
 * Keeps a fixed number of notice strings in which "0" marks an empty slot, and saves them as one
 * colon-joined field of the Data01 record.
 */
package zennodex.atv.eldorado2.account.data01;

import zennodex.rgui.define.Define;

import java.util.ArrayList;
import java.util.Arrays;

public class NoticeData {

    public ArrayList<String> dataList = new ArrayList<>();

    public NoticeData(){
    }

    public void init(){
        dataList.clear();
        for (int i = 0; i < Define.NOTICE_MAX; i++){

            dataList.add("0");
        }
    }

    /**
     * Fills the first empty "0" slot. When every slot is used, it drops index 0 and appends, so
     * the list keeps its size. For example, with ["a","b","0"] adding "c" gives ["a","b","c"], and
     * adding "d" next gives ["b","c","d"].
     */
    public void addNotice(String str){

        int idx = -1;

        for (int i = 0; i < dataList.size(); i++){
            if (dataList.get(i).equals("0")){
                idx = i;
                break;
            }
        }

        if (idx != -1){
            dataList.set(idx, str);
        }else {

            dataList.remove(0);
            dataList.add(str);
        }
    }

    public void setData(String data){
        String[] arr = data.split(":");
        // A record with more than NOTICE_MAX entries is kept whole; a shorter one is padded with
        // "0".
        dataList = new ArrayList<>(Arrays.asList(arr));

        if (dataList.size() < Define.NOTICE_MAX){
            for (int i = dataList.size(); i < Define.NOTICE_MAX; i++){

                dataList.add("0");
            }
        }
    }

    @Override
    public String toString(){
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++){

            String data = dataList.get(i);
            // Empty strings are written as "0", so they reload as empty slots.
            if (data.equals("")){
                data = "0";
            }
            str.append(data);
            if (i != Define.NOTICE_MAX - 1) str.append(":");
        }
        return str.toString();
    }
}
