/*
 * One opponent character slot. It shows a locked base image until setChar hides it, then shows a
 * mirrored face image, a level label and up to four small item icons in the corners. setChar loads
 * the face texture by character id and, only when the character has items, passes the item slot to
 * setItems, which puts each icon in the corner chosen by its item type.
 */
package zennodex.atv.eldorado2.menu.field.pvp;

import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.account.data02.ItemSlot;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class EnemyCharView extends View {

    public String pathCharFace = "image/menu/98_char_face/";
    public View base;
    public View img;
    public TextView level;

    public EnemyCharView(String name, float x, float y, int width, int height, MainController controller) {
        super(name, x, y, width, height, controller);

        base = new View("ga_unitsbt_lock.png", 0, 0, width, height, controller);
        addView(base);

        img = new View(7, 10, 64, 36, controller);
        addView(img);

        // The label's y is given relative to this view's own y. With the y of 33 that EnemyBoard
        // passes, it lands at 58.
        level = new TextView(4, 91 - y, 78, 18, controller);
        addView(level);

        createItemSlot();
    }

    public void setChar(CharData charData) {
        // Hiding the lock image marks the slot as filled.
        base.setVisible(false);
        String filename = "ga_ally_" + charData.id + ".jpg";
        int imgHandle = textureManager.loadImage(pathCharFace + filename);
        img.setHandle(imgHandle);
        img.setSymmetry(true);

        level.setText("Lv." + charData.getCurLvl(), 18);

        // A character without items leaves the four icon views as they were.
        if(charData.hasItem()) {
            setItems(charData.itemSlot);
        }
    }

    ArrayList<View> itemSlotList;
    /**
     * The four 11x11 icon views are stored in the order top-left, top-right, bottom-left,
     * bottom-right. setItems relies on this order when it indexes the list by item type.
     */
    public void createItemSlot() {
        itemSlotList = new ArrayList<View>();
        //위쪽 왼쪽
        View charItem = new View(8, 18, 11, 11, mainController);
        addView(charItem);
        itemSlotList.add(charItem);
        //위쪽 오른쪽
        charItem = new View(59, 18, 11, 11, mainController);
        addView(charItem);
        itemSlotList.add(charItem);
        //밑쪽 왼쪽
        charItem = new View(8, 34, 11, 11, mainController);
        addView(charItem);
        itemSlotList.add(charItem);
        //밑쪽 오른쪽
        charItem = new View(59, 34, 11, 11, mainController);
        addView(charItem);
        itemSlotList.add(charItem);

    }

    public void setItems(ItemSlot itemSlot) {
        for (int i=0; i<itemSlot.size(); i++) {
            ItemData itemData = itemSlot.get(i);
            if(itemData == null) continue;
            // Item types 1 to 4 map to indices 0 to 3. For example, itemType 3 goes to the
            // bottom-left icon at (8, 34). Empty entries in the slot are skipped.
            int itemType = itemData.itemDefine.itemType - 1;
            int imgHandle = menuController.fieldMenu.getTempImgHandle(itemData.itemDefine.imgSm);
            itemSlotList.get(itemType).setHandle(imgHandle);
        }
    }

}
