/*
 * Shows a small popup menu for one item card with five stacked buttons: select, sell, upgrade,
 * lock and close. setCard must be called before any button is used; it binds the card every act
 * reads and chooses the select button's action and label. Each act checks the item's state and
 * either shows a message and hides the menu or hands the work to ItemListMenu. changeMode switches
 * the popup image and the button x positions between a left and a right variant.
 */
package zennodex.atv.eldorado2.menu.item.list;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.rgui.act.Act;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class ItemCardMenu extends View {
    public TextBox btnSelect;
    public TextView btnSell;
    public TextView btnLevel;
    public TextView btnLock;
    public TextView btnClose;
    /**
     * x of the buttons for the right-side popup; btnStartXLeft is the x used when changeMode(true)
     * is called.
     */
    float btnStartX = 24;
    float btnStartXLeft = 9;
    public ItemListMenu itemListMenu;
    public ItemBigView itemView;
    public View[][] btnArr;
    public ButtonGroup group;

    public ItemCardMenu(String filename, float virtualPositionX, float virtualPositionY, int virtualWidth, int virtualHeight, ItemListMenu itemListMenu) {
        super(filename, virtualPositionX, virtualPositionY, virtualWidth, virtualHeight, itemListMenu.mainController);
        this.itemListMenu = itemListMenu;
        // Buttons are 96×35 and placed 37 units apart, at y = 6, 43, 80, 117 and 154.
        int w = 96;
        int h = 35;

        btnSelect = new TextBox(btnStartX, 6, w, h, mainController);
        btnSelect.setFocusBase(TextureManager.handleMap.get("menuBak.png"));
        btnSelect.lineMargin = 1;
        btnSelect.setTextColor(Color.BLACK);
        btnSelect.setText(R.string.item_select, 18);
        addView(btnSelect);

        btnSell = new TextView(btnStartX, 43, w, h, mainController);
        btnSell.setFocusBase(TextureManager.handleMap.get("menuBak.png"));
        btnSell.setTextColor(Color.BLACK);
        btnSell.setText(R.string.item_sell, 18);
        // Checks run in order: a locked item gets the lock message even if it is also in use, an
        // in-use item gets the selected message, and only otherwise does the gold popup open.
        btnSell.setAct(new Act(itemListMenu) {
            @Override
            public void run() {
                super.run();
                if (itemView.isLock()) {
                    menuController.showMessage(R.string.item_lock_cant_sell);
                    itemListMenu.hideMenu();
                } else if (itemView.imgSelect.visible) {
                    menuController.showMessage(R.string.item_msg_sell_select);
                    itemListMenu.hideMenu();
                } else {
                    itemListMenu.showGoldPop(itemView);
                }
            }
        });
        addView(btnSell);

        btnLevel = new TextView(btnStartX, 80, w, h, mainController);
        btnLevel.setFocusBase(TextureManager.handleMap.get("menuBak.png"));
        btnLevel.setTextColor(Color.BLACK);
        btnLevel.setText(R.string.item_level, 18);
        // Upgrade needs an item that is not locked and not on a character, has a next grade, and
        // has at least four copies in the user's item list. A count of 3, for example, gives the
        // not-enough message. Otherwise the combine menu opens with the item and the current
        // character as parameters.
        btnLevel.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                if (itemView.isLock() || itemView.itemData.hasChar()) {
                    menuController.showMessage(R.string.item_lock_select_cant_up);
                    itemListMenu.hideMenu();
                } else if (itemView.itemData.itemDefine.getNextGrade() == null) {
                    menuController.showMessage(R.string.item_max_grade_cant_up);
                    itemListMenu.hideMenu();
                } else if (ServerController.userInfo.itemList.getItemCnt(itemView.itemData) < 4) {
                    menuController.showMessage(R.string.item_not_enough_cant_up);
                    itemListMenu.hideMenu();
                } else {
                    MenuParam menuParam = new MenuParam();
                    menuParam.put("itemData", itemView.itemData);
                    menuParam.put("charData",itemListMenu.getChar());
                    menuController.startMenu(itemListMenu, menuController.itemCombineMenu, menuParam);
                }
            }
        });
        addView(btnLevel);

        btnLock = new TextView(btnStartX, 117, w, h, mainController);
        btnLock.setFocusBase(TextureManager.handleMap.get("menuBak.png"));
        btnLock.setTextColor(Color.BLACK);
        // Flips the lock through the card, so the item flag and the icon change together; the
        // label is refreshed on the next setCard.
        btnLock.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                boolean lock = itemView.isLock();
                itemView.lock(!lock);
                itemListMenu.hideMenu();
            }
        });
        addView(btnLock);

        btnClose = new TextView(btnStartX, 154, w, h, mainController);
        btnClose.setFocusBase(TextureManager.handleMap.get("menuBak.png"));
        btnClose.setTextColor(Color.BLACK);
        btnClose.setText(R.string.item_close, 18);
        btnClose.setAct(new Act(itemListMenu) {
            @Override
            public void run() {
                super.run();
                itemListMenu.hideMenu();
            }
        });
        addView(btnClose);

        // One column of five rows, so up and down move through the buttons in on-screen order.
        btnArr = new View[5][1];
        btnArr[0][0] = btnSelect;
        btnArr[1][0] = btnSell;
        btnArr[2][0] = btnLevel;
        btnArr[3][0] = btnLock;
        btnArr[4][0] = btnClose;
        group = itemListMenu.btnHandler.createGroup(btnArr);


    }

    /**
     * Identity check against the single column of the button grid.
     */
    public boolean isBtn(View btn) {
        for (int i = 0; i < btnArr.length; i++) {
            if (btnArr[i][0] == btn) return true;
        }
        return false;
    }

    /**
     * The left variant uses it_smpopup2 with x 9, and the right variant uses it_smpopup with x 24.
     */
    public void changeMode(boolean left) {
        if (left) {
            setHandle("it_smpopup2.png");
            btnSelect.setVirtualPositionX(btnStartXLeft);
            btnSell.setVirtualPositionX(btnStartXLeft);
            btnLevel.setVirtualPositionX(btnStartXLeft);
            btnLock.setVirtualPositionX(btnStartXLeft);
            btnClose.setVirtualPositionX(btnStartXLeft);
        } else {
            setHandle("it_smpopup.png");
            btnSelect.setVirtualPositionX(btnStartX);
            btnSell.setVirtualPositionX(btnStartX);
            btnLevel.setVirtualPositionX(btnStartX);
            btnLock.setVirtualPositionX(btnStartX);
            btnClose.setVirtualPositionX(btnStartX);
        }
    }

    /**
     * Picks one of three select actions. A selected item on the current character gets unequip. A
     * selected item elsewhere gets a jump to its character. An unselected item gets select.
     */
    public void setCard(ItemBigView itemBigView) {
        itemView = itemBigView;
        Act act;
        if(itemBigView.isSelected()){
            if(itemBigView.isMountChar(itemListMenu.getChar())) {
                act = new Act(itemListMenu) {
                    @Override
                    public void run() {
                        super.run();
                        // The local unequip and menu close happen first; the server update then
                        // sends a fixed tag followed by the item's text, and a NetworkError is
                        // only printed, so the local change stays.
                        itemListMenu.unSelect(itemListMenu.getChar(), itemView.itemData);
                        itemListMenu.hideMenu();

                        try {
                            mainController.serverController.updateUserData("장착해제"+itemView.itemData.toString());
                        } catch (NetworkError e) {
                            e.printStackTrace();
                        }
                    }
                };
                btnSelect.setText(R.string.item_unselect, 18);
            }else{
                act = new Act(itemListMenu) {
                    @Override
                    public void run() {
                        super.run();
                        itemListMenu.changeChar(itemView.itemData);
                        itemListMenu.hideMenu();
                    }
                };
                // A smaller text size than the other labels is used here.
                btnSelect.setText(R.string.item_go_char, 15);
            }
        }else{
            act = new Act(itemListMenu) {
                @Override
                public void run() {
                    super.run();
                    // An item already on a character is ignored, and the menu stays open.
                    if(itemView.itemData.hasChar()) return;
                    itemListMenu.select(itemListMenu.getChar(), itemView.itemData);
                    itemListMenu.hideMenu();

                    try {
                        mainController.serverController.updateUserData("장착"+itemView.itemData.toString());
                    } catch (NetworkError e) {
                        e.printStackTrace();
                    }
                }
            };
            btnSelect.setText(R.string.item_select, 18);
        }

        // The label shows the lock state as of the time setCard was called.
        btnLock.setText(itemBigView.isLock()? R.string.item_unlock: R.string.item_lock, 18);
        btnSelect.setAct(act);
    }
}
