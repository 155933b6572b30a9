/*
 * Tracks selected characters as a list of 1-based numbers and saves them as SELECT_CHAR_MAX
 * colon-separated slots, padding the unused slots with "0".
 */
package zennodex.atv.eldorado2.account.data01;

import zennodex.rgui.define.Define;

import java.util.ArrayList;

public class SelectData {

    public ArrayList<String> dataList = new ArrayList<>();
    public SelectData(){
    }

    public void init(){

        selectChar(1);
    }

    public void clearData(){

        dataList.clear();
    }

    /**
     * Replaces the list with "1" through cnt; a cnt of 0 leaves it empty.
     */
    public void selectChar(int cnt){

        clearData();

        for (int i = 0; i < cnt; i++){
            String charNum = (i+1)+"";
            dataList.add(charNum);
        }
    }

    /**
     * A slot's position, not its text, becomes the character number: "1:0:7" loads as ["1","3"],
     * since only "0" is skipped.
     */
    public void setData(String data){

        String[] arrChars = data.split(":");

        dataList.clear();

        for (int i = 0; i < arrChars.length; i++){
            if (!arrChars[i].equals("0")){
                String charNum = (i+1)+"";
                dataList.add(charNum);
            }
        }

    }

    @Override
    public String toString(){
        StringBuilder str = new StringBuilder();
        // Entries are written in list order and then padded, so ["1","3"] with three slots saves
        // as "1:3:0", not "1:0:3".
        for (int i = 0; i < Define.SELECT_CHAR_MAX ; i++){
            if (i < dataList.size()){
                str.append(dataList.get(i));
            }else {
                str.append("0");
            }

            if (i != Define.SELECT_CHAR_MAX - 1) str.append(":");
        }
        return str.toString();
    }

}
