/*
 * Builds the animation panel for an item combine: it copies the combine board's required item view
 * and three material item views into its own slots, and overlays a twenty-frame sprite effect that
 * starts hidden. Each update advances that sprite only while it is visible.
 */
package zennodex.atv.eldorado2.menu.item.combine;

import zennodex.rgui.effect.SpriteView;
import zennodex.rgui.view.View;

public class ItemAniBoard extends View {
    ItemCombineMenu itemCombineMenu;
    int[] effectHandles;
    public SpriteView combineEffect;

    public ItemAniBoard(float _x, float _y, int _w, int _h, ItemCombineMenu _itemCombineMenu) {
        super("item_slot.png", _x, _y, _w, _h, _itemCombineMenu.mainController);

        itemCombineMenu = _itemCombineMenu;

        // Reads the board's item big view and slots 0 to 2, so the combine board must already hold
        // them (its main data set) when this panel is built.
        ItemCombineSlot itemRequireSlot = new ItemCombineSlot(90, -60, 150, 180, mainController);
        itemRequireSlot.setItemView(itemCombineMenu.combineBoard.itemBigView);
        addView(itemRequireSlot);

        ItemCombineSlot itemMaterialSlot0 = new ItemCombineSlot(285, -60, 150, 180, mainController);
        itemMaterialSlot0.setItemView(itemCombineMenu.combineBoard.slotList.get(0).itemView);
        addView(itemMaterialSlot0);

        ItemCombineSlot itemMaterialSlot1 = new ItemCombineSlot(436, -60, 150, 180, mainController);
        itemMaterialSlot1.setItemView(itemCombineMenu.combineBoard.slotList.get(1).itemView);
        addView(itemMaterialSlot1);

        ItemCombineSlot itemMaterialSlot2 = new ItemCombineSlot(587, -60, 150, 180, mainController);
        itemMaterialSlot2.setItemView(itemCombineMenu.combineBoard.slotList.get(2).itemView);
        addView(itemMaterialSlot2);


        // Frames are numbered from 1, so index i loads ef_levelup(i+1), giving files 1 to 20.
        effectHandles = new int[20];
        for(int i=0;i<effectHandles.length;i++){
            effectHandles[i] = textureManager.loadImage("image/menu/96_effect/ef_levelup"+(i+1)+".png");
        }

        combineEffect = new SpriteView(effectHandles,40, -185, 426, 430, mainController);
        combineEffect.setLoop(2);
        combineEffect.setDelayCnt(1);
        combineEffect.setVisible(false);
        addView(combineEffect);
    }

    @Override
    public void update() {
        super.update();

        if(combineEffect.visible){
            combineEffect.sprite();
        }
    }
}
