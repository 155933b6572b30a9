/*
 * One page of the item grid: a fixed 2 by 6 block of ItemBigView slots inside an ItemTab, linked
 * to its neighbouring pages in both directions. ItemTab fills the slots by index through setItem,
 * which takes texture handles from the list menu's cache. Tapping a filled slot opens the card
 * menu, and focusing a slot tells the board which item is focused.
 */
package zennodex.atv.eldorado2.menu.item.list;

import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.rgui.act.Act;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class ItemPage extends View {

    public static final int ITEM_PAGE_ROW = 2;
    public static final int ITEM_PAGE_COL = 6;
    /**
     * 12 slots per page; ItemTab uses this count to decide when to move on to the next page.
     */
    public static final int ITEM_PAGE_SIZE = ITEM_PAGE_ROW * ITEM_PAGE_COL;

    public ArrayList<ItemBigView> itemList;
    public ItemTab itemTab;
    public ItemPage prePage;
    public ItemPage nextPage;
    public View[][] btnArr;
    public int pageNum;

    public ItemPage(float x, float y, int w, int h,ItemTab tab) {
        super(x, y, w, h, tab.mainController);
        itemTab = tab;
        itemList = new ArrayList<>();
        btnArr = new View[ITEM_PAGE_ROW][ITEM_PAGE_COL];
        // Slots are laid out row by row on a 132 by 162 grid, so slot index r*6+c matches
        // btnArr[r][c]; for example, row 1, column 2 is index 8, placed at (264, 162).
        for(int r=0;r<ITEM_PAGE_ROW;r++){
            float intervalY = 162 * r;
            for(int c=0;c< ITEM_PAGE_COL;c++){
                float intervalX = 132 * c;
                ItemBigView bigItem = new ItemBigView(intervalX,intervalY,ItemBigView.itemBigWidth,ItemBigView.itemBigHeight,mainController);
                bigItem.setFocusBorder("it_itembox_focus.png");
                bigItem.setItemPage(this);
                itemList.add(bigItem);
                addView(bigItem);
                btnArr[r][c] = bigItem;
                bigItem.setEnableDownEffect(false);
                bigItem.setAct(new Act(){
                    @Override
                    public void run() {
                        super.run();
                        menuController.messageHandler.removeMsgAll();
                        menuController.messageHandler.clearMsg();
                        ItemBigView clickItem = (ItemBigView)view;
                        // Closed or empty slots ignore taps. For the rest, column 5 gives (5+1) %
                        // 6 == 0 and is the only column that opens the menu to the left.
                        if(!clickItem.isClose() && !clickItem.isEmpty()) {
                            // last column opens the card menu to the left
                            boolean isLeft = (clickItem.col+1) % ITEM_PAGE_COL == 0;
                            menuController.itemListMenu.showCardMenu(clickItem,isLeft);
                        }
                    }
                });
                bigItem.setCol(c);
                bigItem.setOnFocusAct(new Act(){
                    @Override
                    public void run() {
                        super.run();
                        ItemBigView clickItem = (ItemBigView)view;
                        itemTab.itemBoard.onFocusItem(clickItem.itemData);
                    }
                });
            }
        }
    }

    public void setIdx(int idx){
        // pageNum is one-based: index 0 is shown as page 1.
        pageNum = idx +1;
    }

    /**
     * Closes every slot whose index is slotStart or higher, counting row by row; slotStart 8
     * closes the last four slots of the second row.
     */
    public void lockSlot(int slotStart){
        for(int i=0;i<itemList.size();i++){
            ItemBigView curBtn = itemList.get(i);
            if(i >= slotStart){
                curBtn.close();
            }
        }
    }

    public void clear(){
        for (int i=0;i<itemList.size();i++){
            itemList.get(i).clear();
        }
    }

    public void setItem(int index,ItemData itemData,CharData target){
        ItemBigView item = itemList.get(index);
        item.setItemPage(this);
        String imgName = itemData.itemDefine.imgBig;
        int imgHandle = itemTab.itemBoard.itemListMenu.getItemHandle(imgName);
        item.setItemData(imgHandle,itemData,target);
    }

    /**
     * True only when no slot reports itself empty.
     */
    public boolean isFull() {
        for (int i=0;i<itemList.size();i++){
            ItemBigView item = itemList.get(i);
            if (item.isEmpty()){
                return false;
            }
        }
        return true;
    }

    public void setNextPage(ItemPage page){
        // Sets both links, so the pages can be walked in either direction.
        nextPage = page;
        nextPage.prePage = this;
    }
}
