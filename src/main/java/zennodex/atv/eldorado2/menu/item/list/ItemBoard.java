/*
 * Builds the item storage board: a header that describes the focused item, five type tabs, and a
 * horizontally scrolling ItemTab holding pages of twelve slots each. The page count comes from the
 * user's storage upgrade level, and the tail of the last page is locked. Focusing a tab refills
 * the pages for that type and jumps to the first page. setItem must supply the list before any tab
 * is shown, and linkBtn must build the slot focus grid before scrollFirstPage runs, because
 * buttonGroupItem is null until then.
 */
package zennodex.atv.eldorado2.menu.item.list;

import android.graphics.Paint;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.account.item.ItemList;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.button.ButtonHandler;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.rgui.act.Act;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class ItemBoard extends View {
    /**
     * Storage capacity in slots, read from the item store upgrade level.
     */
    public int itemStoreMax;
    public TextView tvPageNum;
    public ItemList itemList;
    /**
     * Kept so showTab(CharData) can refill the same tab for another character.
     */
    public int curShowType;
    public int pageMax;
    ItemPage curPage;
    public ButtonGroup tabBtnGroup;
    public TextView tvItemName;
    public TextView tvOptionMain;
    public TextView tvOptionSub;
    public ItemTab curTab;
    public ItemListMenu itemListMenu;
    ArrayList<ItemTabBtn> btnList;
    public ButtonGroup buttonGroupItem;

    public ItemBoard(float virtualPositionX, float virtualPositionY, int virtualWidth, int virtualHeight, ItemListMenu itemListMenu) {
        super("it_itembox.png", virtualPositionX, virtualPositionY, virtualWidth, virtualHeight, itemListMenu.mainController);

        this.itemListMenu = itemListMenu;

        tvItemName = new TextView(28, 46, 133, 52, mainController);
        tvItemName.setTextColor(251, 182, 21);
        addView(tvItemName);

        tvOptionMain = new TextView(179, 46, 617, 25, mainController);
        tvOptionMain.setTextColor(255, 255, 255);
        tvOptionMain.setAlign(Paint.Align.LEFT);
        addView(tvOptionMain);

        tvOptionSub = new TextView(179, 73, 617, 25, mainController);
        tvOptionSub.setTextColor(205, 102, 97);
        tvOptionSub.setAlign(Paint.Align.LEFT);
        addView(tvOptionSub);

        int startX = 17;
        int startY = 111;
        // 130 * 6 + 95 gives a 875-unit-wide page area.
        int virtualWidth2 = ItemBigView.itemBigWidth * 6 + 95;
        int virtualHeight2 = 322;
        // 12 slots per page; a partly filled last page gets its remaining slots locked
        itemStoreMax = ServerController.userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_ITEM_STORE);
        // For example, a capacity of 30 gives 30 / 12 = 2 with remainder 6, so there are 3 pages
        // and lockSlot(6) is called on the third one.
        pageMax = itemStoreMax / 12;
        if (itemStoreMax % 12 != 0) {
            pageMax += 1;
        }

        curTab = new ItemTab(-1, startX, startY, virtualWidth2, virtualHeight2, this);
        // The step of 812 + 12 = 824 matches the spacing of the pages placed below.
        curTab.init(ScrollView.TYPE_SCROLL_HORIZONTAL, 812 + 12.0f, 0, 1);
        ItemPage prevPage = null;
        for (int i = 0; i < pageMax; i++) {
            // Page i starts at i * 824, for example page 2 at 1648.
            ItemPage page = new ItemPage(i * (812 + 12.0f), 0, virtualWidth2, virtualHeight2, curTab);
            curTab.addItem(page);
            page.setIdx(i);
            // Each page is chained to the one after it; the last page gets no next page.
            if (prevPage != null) prevPage.setNextPage(page);
            if (i == pageMax - 1) {
                int mod = itemStoreMax % 12;
                if (mod != 0) page.lockSlot(mod);
            }
            prevPage = page;
        }
        addView(curTab);

        createTabBtn();
        createPageNum();
    }

    public void setCurPage(ItemPage curPage) {
        this.curPage = curPage;
    }

    public void createPageNum() {
        tvPageNum = new TextView(754, 0, 60, 22, mainController);
        tvPageNum.setTextColor(45, 26, 16);
        addView(tvPageNum);
    }

    public void setPageNum(int num) {
        tvPageNum.setText(num + " / " + pageMax, 15);
    }

    public void createTabBtn() {
        btnList = new ArrayList<>();
        float startX = 7;
        float startY = -16;
        int w = 123;
        int h = 38;
        // One row of five tabs, 123 wide with a pitch of 129, at x = 7, 136, 265, 394 and 523.
        View[][] btnArr = new View[1][5];
        for (int i = 0; i < 5; i++) {
            ItemTabBtn btn = new ItemTabBtn(startX + (w + 6) * i, startY, w, h, mainController);
            btn.setType(i);
            btn.setFocusBorder("it_itembox_menu_f_line.png");
            btnList.add(btn);
            btnArr[0][i] = btn;
            // Focusing a tab makes it the only selected one, shows its type for the menu's current
            // character and scrolls back to the first page.
            btn.setOnFocusAct(new Act() {
                @Override
                public void run() {
                    super.run();
                    for (int i = 0; i < btnList.size(); i++) {
                        btnList.get(i).onSelect(false);
                    }
                    // view is the view this act runs for, which here is the focused tab button.
                    ItemTabBtn itemTabBtn = (ItemTabBtn) view;
                    itemTabBtn.onSelect(true);

                    showTab(itemTabBtn.type,itemListMenu.getChar());
                    scrollFirstPage();
                }
            });

            addView(btn);
            itemListMenu.addTouch(btn);
        }

        tabBtnGroup = new ButtonGroup(btnArr);

    }

    /**
     * Resets both the scroll offset and its target, then puts focus on the top-left slot of the
     * merged grid.
     */
    public void scrollFirstPage() {
        curTab.scrollX(0);
        curTab.dstX = 0;
        buttonGroupItem.setCur(buttonGroupItem.btnArr[0][0]);
    }

    /**
     * A null item shows a dash and the generic option labels.
     */
    public void onFocusItem(ItemData data) {
        if (data == null) {
            tvItemName.setText("-", 18);
            tvOptionMain.setText(R.string.item_option_main, 17);
            tvOptionSub.setText(R.string.item_option_sub, 17);
        } else {
            tvItemName.setText(data.itemDefine.name, 18);
            tvOptionMain.setText(data.optionMain.optionStr, 17);
            tvOptionSub.setText(data.optionSub.optionStr, 17);
        }
    }

    /**
     * Empties the tab, refills it from itemList for the character and type, then resets the page
     * label to 1 and the header to its placeholder.
     */
    public void showTab(int type, CharData charData) {
        curTab.clear();
        curTab.setItemList(itemList,charData,type);
        curShowType = type;
        setPageNum(1);
        onFocusItem(null);
    }

    public void showTab(CharData charData){
        showTab(curShowType,charData);
    }

    public void setItem(ItemList itemList) {
        this.itemList = itemList;
    }

    /**
     * Merges each page's 2×6 slot grid into one grid two rows high, where page i's column x
     * becomes column i * 6 + x. With three pages the grid is 2×18, and page 1's slot at column 4
     * lands in column 10. The merged grid becomes the handler's current group and is linked
     * vertically with the tab group.
     */
    public void linkBtn(ButtonHandler btnHandler) {
        // lay all pages side by side in one 2-row grid
        View[][] btnArr = new View[2][curTab.itemList.size() * 6];
        for (int i = 0; i < curTab.itemList.size(); i++) {
            ItemPage page = (ItemPage) curTab.itemList.get(i);
            for (int y = 0; y < 2; y++) {
                for (int x = 0; x < 6; x++) {
                    View btn = page.btnArr[y][x];
                    btnArr[y][i * 6 + x] = btn;
                }
            }
        }

        buttonGroupItem = new ButtonGroup(btnArr);
        btnHandler.setCurGroup(buttonGroupItem);
        btnHandler.linkGroupVer(tabBtnGroup, buttonGroupItem);
    }

    @Override
    public void update() {
        // Only the tab is updated here; it may still be null while the constructor is running.
        if (curTab != null) curTab.update();
    }

    @Override
    public boolean draw(float[] projectMatrix) {
        return super.draw(projectMatrix);
    }

}
