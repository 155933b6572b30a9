/*
 * Shows one storage slot as a card with the item's name, its main and sub option type and value,
 * and marks for in use or equipped, locked, closed and empty. setItemData fills the card from an
 * ItemData and registers the card back on that data. clear returns it to an empty slot, and close
 * covers it with a lock overlay. The state lives partly in itemData and partly in which children
 * are visible: isClose and isSelected read visibility, while isLock reads the data. The checkbox
 * only exists after createCheck.
 */
package zennodex.atv.eldorado2.menu.item.list;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class ItemBigView extends View {
    /**
     * Background passed to the super constructor; imgDefault names the same image and is what
     * clear restores.
     */
    public static final String imgBase = "itembig_default.png";
    public static final String imgClose = "it_storage_lock.png";
    /**
     * Card size in virtual units; ItemBoard multiplies itemBigWidth by six to size a page row.
     */
    public static int itemBigWidth = 130;
    public static int itemBigHeight = 160;
    public View imgCheck;
    /**
     * The check state is not stored separately: isChecked compares the checkbox's current filename
     * against this name.
     */
    public String imgCheckOn = "it_checkbox_select.png";
    public String imgCheckOff = "it_checkbox.png";
    public String imgDefault = "itembig_default.png";
    public TextView tvName;
    public TextView tvMain;
    public TextView tvMainVal;
    public TextView tvSub;
    public TextView tvSubVAl;
    public View imgLock;
    public TextBox tvEmpty;
    View bgOption;
    public ItemPage itemPage;
    public ItemData itemData;
    public View imgSelect;
    public View iconLock;
    public int col;

    public void setCol(int col) {
        this.col = col;
    }

    /**
     * Every optional mark and the option backing start hidden, so a new card shows only the
     * background and the empty-slot text.
     */
    public ItemBigView(float virtualPositionX, float virtualPositionY, int virtualWidth, int virtualHeight, MainController mainController) {
        super(imgBase, virtualPositionX, virtualPositionY, virtualWidth, virtualHeight, mainController);
        tvName = new TextView(10, 85, 110, 20, mainController);
        addView(tvName);

        bgOption = new View("itembig_box.png", 10, 115, 36, 33, mainController);
        bgOption.setVisible(false);
        addView(bgOption);

        tvMain = new TextView(10, 115, 36, 16, mainController);
        tvMain.setTextColor(255, 255, 255);
        addView(tvMain);
        tvMainVal = new TextView(46, 115, 74, 16, mainController);
        tvMainVal.setTextColor(45, 26, 16);
        addView(tvMainVal);

        tvSub = new TextView(10, 132, 36, 16, mainController);
        tvSub.setTextColor(255, 255, 255);
        addView(tvSub);
        tvSubVAl = new TextView(46, 132, 74, 16, mainController);
        tvSubVAl.setTextColor(101, 10, 6);
        addView(tvSubVAl);

        // Starts with the country-specific use image; setItemData swaps it for the equip image
        // when the item belongs to the given character.
        imgSelect = new View(menuController.getCountryImg("it_icon_use.png"), -1, 59, 46, 33, mainController);
        imgSelect.setVisible(false);
        addView(imgSelect);

        iconLock = new View("it_icon_lock.png", 91, 58, 24, 24, mainController);
        iconLock.setVisible(false);
        addView(iconLock);


        // Covers the whole card; its visibility is the closed-slot flag that isClose and clear
        // read.
        imgLock = new View(imgClose, 0, 0, virtualWidth, virtualHeight, mainController);
        imgLock.setVisible(false);
        addView(imgLock);


        tvEmpty = new TextBox(0, 57, 130, 40, mainController);
        tvEmpty.lineMargin = Define.scaleY * 2;
        tvEmpty.setTextColor(77, 70, 65);
        tvEmpty.setText(R.string.item_empty, 17);
        addView(tvEmpty);

    }

    /**
     * Must run before setCheck or isChecked, because imgCheck stays null until then.
     */
    public void createCheck() {
        imgCheck = new View(imgCheckOff, 96, -7, 35, 36, mainController);
        addUpperFocus(imgCheck);
    }

    public void setCheck(boolean b) {
        imgCheck.setHandle(b == true ? imgCheckOn : imgCheckOff);
    }

    public boolean isChecked() {
        return imgCheck.filename.equals(imgCheckOn);
    }


    /**
     * Copies size, controller, image handle and item into a new card at 0,0; it passes no
     * character, so the use/equip choice is made against null.
     */
    public ItemBigView(ItemBigView bigView) {
        this(0, 0, bigView.virtualWidth, bigView.virtualHeight, bigView.mainController);
        setItemData(bigView.curHandle, bigView.itemData, null);
    }

    public void setItemPage(ItemPage itemPage) {
        this.itemPage = itemPage;
    }

    /**
     * With no item attached only the icon changes, which lets clear hide the icon without touching
     * any data.
     */
    public void lock(boolean b) {
        if (itemData != null) itemData.setLock(b);
        iconLock.setVisible(b);
    }

    public void close() {
        imgLock.setVisible(true);
        tvEmpty.setVisible(false);
    }

    public boolean isClose() {
        return imgLock.visible;
    }

    /**
     * Reads the item's own flag, so it needs itemData to be set.
     */
    public boolean isLock() {
        return itemData.isLock();
    }

    public boolean isSelected() {
        return imgSelect.visible;
    }

    /**
     * Fills the card in order: hides the empty text, sets the image handle, shows the selection
     * mark when the item has a character, links the item back to this card, and picks equip or
     * use. For example, an item owned by character A shows equip while A is passed and use for any
     * other character. Finally lock syncs the lock icon with the item's flag.
     */
    public void setItemData(int handle, ItemData itemData, CharData charData) {
        this.itemData = itemData;
        tvEmpty.setVisible(false);
        setHandle(handle);
        if (itemData.hasChar()) {
            imgSelect.setVisible(true);
        } else {
            imgSelect.setVisible(false);
        }

        itemData.setItemBigView(this);

        if (isMountChar(charData)) {
            imgSelect.setHandle(menuController.getCountryImg("it_icon_equip.png"));
        } else {
            imgSelect.setHandle(menuController.getCountryImg("it_icon_use.png"));
        }

        tvName.setText(itemData.itemDefine.name, 16);
        tvName.setVisible(true);

        tvMain.setText(itemData.optionMain.type, 15);
        tvMain.setVisible(true);

        tvMainVal.setText(itemData.optionMain.strVal, 15);
        tvMainVal.setVisible(true);

        tvSub.setText(itemData.optionSub.type, 15);
        tvSub.setVisible(true);

        tvSubVAl.setText(itemData.optionSub.strVal, 15);
        tvSubVAl.setVisible(true);

        bgOption.setVisible(true);

        lock(itemData.isLock());
    }

    /**
     * A reference comparison, so it is true only when charData is the very object held by the
     * item.
     */
    public boolean isMountChar(CharData charData) {
        return itemData != null && charData == itemData.charData;
    }

    public ItemPage getPageView() {
        return itemPage;
    }

    public boolean isEmpty() {
        return itemData == null;
    }

    /**
     * itemData is nulled before lock(false), so lock only hides the icon and leaves the previous
     * item's lock flag unchanged. The empty text stays hidden on a closed slot so it does not show
     * over the lock overlay.
     */
    public void clear() {
        tvName.setVisible(false);
        tvMain.setVisible(false);
        tvMainVal.setVisible(false);
        tvSub.setVisible(false);
        tvSubVAl.setVisible(false);
        bgOption.setVisible(false);
        itemData = null;
        setHandle(imgDefault);
        select(false);
        lock(false);

        if (isClose()) {
            tvEmpty.setVisible(false);
        } else {
            tvEmpty.setVisible(true);
        }
    }

    public void select(boolean b) {
        imgSelect.setVisible(b);
    }
}
