/*
 * A scrollable tab whose children are ItemPages. setItemList splits the user's items into three
 * groups: those equipped on the target character, those equipped on another character, and
 * unequipped ones. It sorts each group, stores the combined order back into the user's item list,
 * and writes the items into page slots in that order, filtered by tab type.
 */
package zennodex.atv.eldorado2.menu.item.list;

import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.account.item.ItemList;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.ScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ItemTab extends ScrollView {

    public ItemBoard itemBoard;

    public ItemTab(int scrollType, float x, float y, int w, int h, ItemBoard item) {
        super(scrollType, x, y, w, h, item.mainController);
        itemBoard = item;
    }

    public void setItemList(ItemList items,CharData targetChar,int tabType){
        ArrayList<ItemData> haveList = new ArrayList<>();
        ArrayList<ItemData> diffList = new ArrayList<>();
        ArrayList<ItemData> freeList = new ArrayList<>();
        for(int i=0;i<items.dataList.size();i++){
            ItemData itemData = items.dataList.get(i);
            if(itemData.hasChar()){
                // Compared by reference, so only the same CharData object counts as the target.
                if(targetChar == itemData.charData){
                    haveList.add(itemData);
                }else{
                    diffList.add(itemData);
                }
            }else{
                freeList.add(itemData);
            }

        }
        ArrayList<ItemData> sortList = sortList(haveList,diffList,freeList);
        ItemPage curPage = (ItemPage) itemList.get(0);
        int slotCount = 0;
        for(int i=0;i<sortList.size();i++){
            ItemData itemData = sortList.get(i);
            // Tab type 0 takes every item; any other value keeps only items of that type, and
            // slotCount counts only the items kept.
            if(tabType == 0 || tabType == itemData.itemDefine.itemType) {
                int slotNum = slotCount % ItemPage.ITEM_PAGE_SIZE;
                // Every 12 kept items move on to the next linked page. The 13th item has slotCount
                // 12 and slotNum 0, so it lands in slot 0 of the second page. If the pages run
                // out, the remaining items are not placed.
                if (slotNum == 0 && slotCount != 0) {
                    curPage = (ItemPage) curPage.nextPage;
                    if (curPage == null) {
                        break;
                    }
                }
                curPage.setItem(slotNum, itemData, targetChar);
                slotCount++;
            }
        }
    }

    public ArrayList<ItemData> sortList(ArrayList<ItemData> haveList, ArrayList<ItemData> diffList, ArrayList<ItemData> free){
        // Sorting by type and then by grade relies on Collections.sort being stable: each group
        // ends in descending gradeIdx, and items of equal grade stay in ascending type order.
        Collections.sort(haveList,typeComparator);
        Collections.sort(haveList,gradeComparator);
        Collections.sort(diffList,typeComparator);
        Collections.sort(diffList,gradeComparator);
        Collections.sort(free,typeComparator);
        Collections.sort(free,gradeComparator);
        ArrayList<ItemData> sortList = new ArrayList<>();
        sortList.addAll(haveList);
        sortList.addAll(diffList);
        sortList.addAll(free);
        // The user's stored item list is replaced by this combined order.
        ServerController.userInfo.itemList.setList(sortList);
        return sortList;
    }

    /**
     * Returns the first page that is not full, the last page if all are full, or null if the tab
     * has no children.
     */
    public ItemPage getEmptyPage(){
        ItemPage resultPage = null;
        for(int i=0;i<itemList.size();i++){
            resultPage = (ItemPage) itemList.get(i);
            if(!resultPage.isFull()){
                break;
            }
        }
        return resultPage;
    }

    public static final Comparator<ItemData> typeComparator = new Comparator<ItemData>() {
        @Override
        public int compare(ItemData itemData, ItemData t1) {
            return t1.itemDefine.itemType > itemData.itemDefine.itemType
                    ? -1 : itemData.itemDefine.itemType == t1.itemDefine.itemType ? 0 : 1;
        }
    };

    public static final Comparator<ItemData> gradeComparator = new Comparator<ItemData>() {
        @Override
        public int compare(ItemData itemData, ItemData t1) {
            return itemData.itemDefine.gradeIdx > t1.itemDefine.gradeIdx ? -1 : itemData.itemDefine.gradeIdx == t1.itemDefine.gradeIdx ? 0 : 1;
        }
    };

    public void clear(){
        for (int i=0;i<itemList.size();i++){
            ItemPage curPage = (ItemPage) itemList.get(i);
            curPage.clear();
        }
    }

}
