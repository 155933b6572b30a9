/*
 * Lays out the combine board: a warning line, a row of material slots and a result title, plus the
 * required item, the possible outcome images and the cost once main data is set. Material views go
 * into the first empty slot. On removal, later items shift down so the filled slots stay at the
 * front in their original order. After a combine, deleteUserItems drops each slot's item data from
 * the logged-in user's item list and clears the slots.
 */
package zennodex.atv.eldorado2.menu.item.combine;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.menu.item.ItemController;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.atv.eldorado2.menu.item.ItemDefine;
import zennodex.atv.eldorado2.menu.item.list.ItemBigView;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class ItemCombineBoard extends View {
    /**
     * Number of material slots; ItemAniBoard reads slots 0 to 2 from this list.
     */
    public static int itemSlotMax = 3;

    public ItemCombineMenu itemCombineMenu;
    public ArrayList<ItemCombineSlot> slotList;
    public ItemBigView itemBigView;
    public ItemController itemController;

    public ItemCombineBoard(float _x, float _y, int _w, int _h, ItemCombineMenu _itemCombineMenu) {
        super("item_levelup_bg.jpg", _x, _y, _w, _h, _itemCombineMenu.mainController);

        itemCombineMenu = _itemCombineMenu;
        itemController = mainController.itemController;


        TextView warnText = new TextView(330, 0, 621, 27, mainController);
        warnText.setText(R.string.item_combine_warn, 18);
        addView(warnText);

        slotList = new ArrayList<>();
        for(int i=0; i<itemSlotMax; i++){
            // Slots sit 151 pixels apart starting at x 336, so the three land at 336, 487 and 638.
            ItemCombineSlot itemCombineSlot = new ItemCombineSlot(336+i*151, 57, 130, 160, mainController);
            slotList.add(itemCombineSlot);
            addView(itemCombineSlot);
        }

        TextView combineTitle = new TextView(945, 37,  63, 32, mainController);
        combineTitle.setTextColor(255, 210, 0);
        combineTitle.setText(R.string.item_combine_result_title,20);
        addView(combineTitle);

    }

    /**
     * Each call adds a fresh big view and outcome views to this board. With showDeafult true, only
     * the material image with the 100 percent marker and an event icon appear; otherwise the
     * material image is labelled success and the required item's own image is labelled fail.
     */
    public void setMainData(ItemData requItem, ItemDefine materialItem, boolean showDeafult){
        itemBigView = new ItemBigView(141, 57, 130, 160, mainController);
        itemBigView.setItemData( itemCombineMenu.hItemView, requItem, null);
        addView(itemBigView);

        if(showDeafult){
            View defaultItemView =  new View(textureManager.loadImage(materialItem.imgMd), 914, 84, 128, 98, mainController);
            addView(defaultItemView);

            View arrow = new View("it_levelup_100percent.png", 991, 72, 64, 64, mainController);
            addView(arrow);

            View lucky = new View("sm_eventicon.png", 786, 26, 75, 51, mainController);
            addUpperFocus(lucky);
        }
        else{
            View defaultItemView =  new View(textureManager.loadImage(materialItem.imgMd), 823, 84, 128, 98, mainController);
            addView(defaultItemView);

            TextView arrow = new TextView("it_levelup_success.png", 900, 72, 64, 64, mainController);
            arrow.setTextColor(90, 49, 26);
            arrow.setText(R.string.item_combine_success,18);
            addView(arrow);

            View selectedItemView =  new View(textureManager.loadImage(requItem.itemDefine.imgMd), 1000, 84, 128, 98, mainController);
            addView(selectedItemView);

            arrow = new TextView("it_levelup_fail.png", 1077, 72, 64, 64, mainController);
            arrow.setText(R.string.item_combine_fail,18);
            addView(arrow);
        }

        TextView costText = new TextView(937, 191, 110, 29, mainController);
        costText.setTextColor(255, 210, 0);
        costText.setText(UtilFunc.formatLength(requItem.itemDefine.getCost()), 23, true);
        addView(costText);
    }

    public void addItem(ItemBigView _itemView){
        ItemCombineSlot emptySlot = getEmptySlot();
        // When every slot is taken, the view is not placed anywhere.
        if(emptySlot != null) emptySlot.setItemView(_itemView);
    }

    public void removeItem(ItemBigView _itemView){
        for(int i=0; i<slotList.size(); i++){
            ItemCombineSlot combineSlot = slotList.get(i);
            // Matches by reference, so only the exact view object placed in the slot is found.
            if(combineSlot.itemView == _itemView)
            {
                combineSlot.removeItem();
                break;
            }
        }

        sort();
    }

    public void deleteUserItems(){
        UserInfo user = ServerController.userInfo;

        // Reads itemView.itemData from every slot, so each slot is expected to hold a view when
        // this is called; the slots are cleared without a later sort.
        for(int i=0; i<slotList.size(); i++){
            ItemCombineSlot combineSlot = slotList.get(i);

            // 사용자 아이템 목록에서 삭제
            user.itemList.remove(combineSlot.itemView.itemData);

            combineSlot.removeItem();
        }
    }

    public void sort(){
        // One forward pass pulls each following item into an empty slot. Removing A from [A, B, C]
        // gives [empty, B, C]; i=0 takes B, giving [B, empty, C]; i=1 takes C, giving [B, C,
        // empty].
        for(int i=0; i<slotList.size()-1; i++){
            ItemCombineSlot currSlot = slotList.get(i);
            if(currSlot.isEmpty()){
                ItemCombineSlot nextSlot = slotList.get(i+1);
                currSlot.setItemView(nextSlot.itemView);
                nextSlot.removeItem();
            }
        }
    }

    public ItemCombineSlot getEmptySlot(){
        for(int i=0; i<slotList.size(); i++){
            ItemCombineSlot combineSlot = slotList.get(i);
            if(combineSlot.isEmpty()) return combineSlot;
        }
        return null;
    }

    public boolean isFull(){
        return getEmptySlot() == null;
    }
}
