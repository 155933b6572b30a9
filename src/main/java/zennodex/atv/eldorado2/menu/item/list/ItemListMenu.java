/*
 * Item inventory screen: it shows the user's items on a paged, tabbed board beside a card for the
 * current character, and lets the user equip, unequip or sell items or open the gacha screen. init
 * builds everything in a fixed order. The board, the character card and the pop-up card menu call
 * back into this class through select, unSelect, removeItem and showCardMenu. Key focus moves
 * through btnHandler groups: curGroup switches to the card menu's group while that menu is open
 * and is restored from itemGroup when it closes. Item textures are cached by image name, and user
 * data is saved to the server on a sale and in destroy.
 */
package zennodex.atv.eldorado2.menu.item.list;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.account.item.ItemList;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.HashMap;

public class ItemListMenu extends Menu {

    public ItemBoard itemBoard;
    ItemCharBoard charBoard;
    public ItemCardMenu cardMenu;
    public View btnGacha;
    public TextView btnPrev;
    public ButtonGroup menuBtnGroup;

    public View arrowLeft, arrowRight;
    private CharData curChar;
    /**
     * Texture handles keyed by image file name, so each distinct image is loaded once;
     * loadItemImage fills it and getItemHandle adds to it.
     */
    private HashMap<String, Integer> itemImgMap;
    public SpendPop goldPop;
    /**
     * The focus group that was current before the card menu opened; hideMenu hands focus back to
     * it.
     */
    public ButtonGroup itemGroup;

    public ItemListMenu(MainController mainController) {
        super(mainController);
        this.dirName = "24_item_list";
    }

    @Override
    public void init(MenuParam param) {
        super.init(param);
        // The order matters here: the character must be set before createList and createChar read
        // it, the texture cache must exist before the board asks getItemHandle for handles, and
        // the board must exist before createBtns links to its button group.
        setChar((CharData)param.get("charData"));
        loadItemImage();
        createBase();
        createList();
        createUserView();
        createChar();
        createCardMenu();
        createBtns();
    }

    public void createBtns(){
        btnPrev = new TextView("co_leftbt.png",418,630,216,71,mainController);
        btnPrev.setFocusBorder("co_leftbt_focus.png");
        btnPrev.setSelectAni(true);
        btnPrev.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });
        TextView txt = new TextView(56,11,144,43,mainController);
        txt.setBorder(5,Color.BLACK);
        txt.setText(R.string.btn_prev,26);
        btnPrev.addView(txt);
        addDraw(btnPrev);
        addTouch(btnPrev);

        btnGacha = new View("co_rightbt.png",646,629,216,71,mainController);
        btnGacha.setFocusBorder("co_rightbt_focus.png");
        btnGacha.setSelectAni(true);
        btnGacha.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(thisMenu,menuController.itemGachaMenu,null);
            }
        });
        txt = new TextView(16,12,144,43,mainController);
        txt.setBorder(5,Color.BLACK);
        txt.setText(R.string.item_btn_gacha,26);
        btnGacha.addView(txt);
        addDraw(btnGacha);
        addTouch(btnGacha);

        // When the server's gacha check returns true, an event badge is attached above the gacha
        // button's focus.
        if(serverController.getItemGachaCehck()){
            View uf = new View("sm_eventicon.png",-17,-28,75,51,mainController);
            btnGacha.addUpperFocus(uf);
        }

        View[][] menuBtnArr = {{btnPrev,btnGacha}};
        menuBtnGroup = btnHandler.createGroup(menuBtnArr);

        // Links the item grid and this row of buttons vertically, so UP and DOWN move focus
        // between them.
        btnHandler.linkGroupVer(itemBoard.buttonGroupItem,menuBtnGroup);
    }

    public CharData getChar() {
        return curChar;
    }

    public void setChar(CharData curChar) {
        this.curChar = curChar;
    }

    public void loadItemImage(){
        // Preloads the big image of every item the user owns and skips names already loaded, so
        // items that share an image also share one handle.
        itemImgMap = new HashMap<>();
        ItemList itemList = ServerController.userInfo.itemList;
        for(int i=0;i<itemList.dataList.size();i++){
            ItemData itemData = itemList.dataList.get(i);
            if(!itemImgMap.containsKey(itemData.itemDefine.imgBig)){
                int imgInt = textureManager.loadImage(itemData.itemDefine.imgBig);
                itemImgMap.put(itemData.itemDefine.imgBig,imgInt);
            }
        }
    }

    /**
     * Returns the cached handle for imgName, loading and caching it on first use; the map must
     * already exist, which loadItemImage provides in init.
     */
    public int getItemHandle(String imgName){
        int img = 0;
        if(itemImgMap.containsKey(imgName)){
            img = itemImgMap.get(imgName);
        }else {
            img = textureManager.loadImage(imgName);
            itemImgMap.put(imgName,img);
        }
        return img;
    }

    public void createList(){
        itemBoard = new ItemBoard(431,149,824,446,this);
        itemBoard.linkBtn(btnHandler);
        addDraw(itemBoard);
        addUpdate(itemBoard);
        ItemList userItem = ServerController.userInfo.itemList;
        itemBoard.setItem(userItem);
        // Fills the board with the first tab for the current character; whichever group is current
        // afterwards is saved as itemGroup.
        itemBoard.showTab(0,getChar());
        itemGroup = btnHandler.curGroup;
        focusOn(btnHandler.curGroup.getCur());
        focusOn(itemBoard.btnList.get(0));
        focusOn(btnHandler.curGroup.getCur());
        // Side backgrounds are drawn to the left and right of the board.
        View view = new View("lu_bg1.jpg", 0, 0, 431, 720, mainController);
        addDraw(view);
        view = new View("lu_bg3.jpg", 1255, 0, 25, 720, mainController);
        addDraw(view);
    }

    public void createArrow(){
        arrowRight = new View("it_itembox_rightbt.png",itemBoard.virtualX+808,itemBoard.virtualY+254,
                27,35,mainController);
        arrowRight.setExpandTouch(true);
        arrowRight.setAct(new Act(){
            @Override
            public void run() {
                super.run();
            }
        });
        addDraw(arrowRight);
        arrowLeft = new View("it_itembox_lefttbt.png",itemBoard.virtualX-11,itemBoard.virtualY+254,
                27,35,mainController);
        arrowLeft.setVisible(false);
        arrowLeft.setExpandTouch(true);
        arrowLeft.setAct(new Act(){
            @Override
            public void run() {
                super.run();
            }
        });
        addDraw(arrowLeft);
    }

    public void createChar(){
        charBoard = new ItemCharBoard("it_viewcard.png",25,130,392,465,mainController);
        // Picks the card frame: the blue frame for a design number that isBlueDragon accepts,
        // otherwise the it_viewcard8 frame for a star value that is7StarUp accepts, otherwise the
        // default frame built just above.
        if(Define.isBlueDragon(curChar.charDesign.num)){
            charBoard = new ItemCharBoard("it_viewcard_blue.png",25,130,392,465,mainController);
        }else if(Define.is7StarUp(curChar.charDesign.star)){
            charBoard = new ItemCharBoard("it_viewcard8.png",25,130,392,465,mainController);
        }
        addDraw(charBoard);
        charBoard.setChar(getChar());
        // When Define.isCheat is true, tapping the character image adds an item through
        // cheatCreateItem.
        if(Define.isCheat()){
            charBoard.imgChar.setAct(new Act(){
                @Override
                public void run() {
                    super.run();
                    cheatCreateItem();
                }
            });
            addTouch(charBoard.imgChar);
        }
    }

    public void createBase(){
        View view = new View("lu_bg2.jpg", 431, 0, 824, 720, mainController);
        addDraw(view);
        TextView titleView = new TextView(467,51,347,57,mainController);
        titleView.setBorder(7, Color.BLACK);
        addDraw(titleView);
        titleView.setText(R.string.item_title,35);
    }

    /**
     * Equips selectItem on selectChar. The slot index is the item type minus one, so a type 1 item
     * goes to slot 0. An item already in that slot that has a view is unequipped first, which
     * keeps one item per type slot. Afterwards the current tab is rebuilt and scrolled to its
     * first page, and focus moves to the item's view.
     */
    public void select(CharData selectChar,ItemData selectItem){
        ItemData curItem = selectChar.itemSlot.get(selectItem.itemDefine.itemType -1);
        if(curItem != null && curItem.itemBigView != null){
            unSelect(selectChar,curItem);
        }
        selectChar.itemSlot.setItem(selectItem);
        selectItem.setChar(selectChar);
        // Refills the item's view with its image handle and its new owner, so it draws as
        // equipped.
        selectItem.itemBigView.setItemData(getItemHandle(selectItem.itemDefine.imgBig),selectItem,selectChar);
        charBoard.setItem(selectItem);
        itemBoard.showTab(itemBoard.curShowType,getChar());
        itemBoard.scrollFirstPage();
        btnHandler.setCurGroup(itemBoard.buttonGroupItem);
        itemBoard.buttonGroupItem.setCur(selectItem.itemBigView);
        focusOn(selectItem.itemBigView);
    }

    /**
     * Reverses select: it empties the slot, clears the item's owner, deselects its view, takes it
     * off the character card and rebuilds the current tab.
     */
    public void unSelect(CharData selectChar,ItemData unSelectItem){
        selectChar.itemSlot.removeItem(unSelectItem);
        unSelectItem.clearChar();
        unSelectItem.itemBigView.select(false);
        charBoard.removeItem(unSelectItem);
        itemBoard.showTab(itemBoard.curShowType,getChar());
    }

    /**
     * Makes the item's owner the current character and redraws the card for it. Running the first
     * tab button's focus action then rebuilds the board for that character.
     */
    public void changeChar(ItemData item){
        CharData charData = item.charData;
        setChar(charData);
        charBoard.clear();
        charBoard.setChar(charData);
        ItemTabBtn tabBtn = itemBoard.btnList.get(0);
        itemBoard.tabBtnGroup.setCur(tabBtn);
        tabBtn.focusOnAct.run();
    }

    public void showGoldPop(ItemBigView itemView) {
        // Only one sell pop-up is kept at a time; an older one is destroyed first.
        if(goldPop != null){
            goldPop.destroy();
        }
        goldPop = new SpendPop(359, 185, 563, 350, mainController);
        goldPop.setValue(itemView.itemData.getSellCost());
        goldPop.setTitle(R.string.item_sell_title);
        goldPop.setCostText(R.string.pop_gold_body);
        goldPop.setImg("po_goldbar.png");
        PopAct okAct = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                // The item view comes from the itemView tag that is put on this action before the
                // pop-up is shown.
                ItemBigView view = (ItemBigView) getTag("itemView");
                try {
                    // Gold is added locally before the item is removed and the change is sent to
                    // the server; on NetworkError only a toast is shown.
                    ServerController.userInfo.increaseGold(view.itemData.getSellCost());
                    String ivent = "아이템 판매" + view.itemData.toString();
                    removeItem(view.itemData);
                    serverController.updateUserData(ivent);
                } catch (NetworkError networkError) {
                    activity.showToast(R.string.str_network_error_body);
                }
                menuController.showMessage(R.string.item_msg_sell_complete);
            }
        };

        okAct.putTag("itemView", itemView);
        goldPop.setOk(okAct);
        goldPop.setCancel(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        });
        menuController.showPop(goldPop);
        // Closes the card menu that led to this pop-up and returns focus to the item grid.
        hideMenu();
    }

    /**
     * Deletes an item: it empties and detaches its view, frees its character slot if it is
     * equipped, drops it from the user's item list and rebuilds the tab for the current character.
     */
    public void removeItem(ItemData itemData){
        itemData.itemBigView.clear();
        itemData.setItemBigView(null);
        if(itemData.charData != null) {
            itemData.charData.itemSlot.removeItem(itemData);
            itemData.setChar(null);
        }
        ServerController.userInfo.itemList.remove(itemData);
        itemBoard.showTab(getChar());
    }

    public void createCardMenu(){
        cardMenu = new ItemCardMenu("it_smpopup.png",143,66,129,236,this);
        cardMenu.setVisible(false);
    }

    /**
     * Opens the small card menu next to an item view, saving the current group in itemGroup first
     * so hideMenu can restore it. The menu sits 100 scaled units to the right of the item, or 99
     * to the left when left is true, and 21 units up. Focus starts on its select button.
     */
    public void showCardMenu(ItemBigView view,boolean left){
        itemGroup = btnHandler.curGroup;
        float popX = left?-99*Define.scaleX:100*Define.scaleX;
        float popY = -21*Define.scaleY;
        cardMenu.setPosition(view.getAbsX()+popX,
                view.getAbsY()+popY);
        cardMenu.setVisible(true);
        cardMenu.setCard(view);
        cardMenu.changeMode(left);
        cardMenu.group.setCur(cardMenu.btnSelect);
        btnHandler.curGroup = cardMenu.group;
        focusOn(btnHandler.curGroup.getCur());
    }

    public void hideMenu(){
        // Returns early when the card menu has not been built yet.
        if(cardMenu == null){return;}
        cardMenu.setVisible(false);
        // Focus is handed back only when the card menu holds it, so a call while the menu is
        // closed leaves focus where it is.
        if(btnHandler.curGroup == cardMenu.group){
            btnHandler.curGroup = itemGroup;
            focusOn(itemGroup.getCur());
        }
        // Removes the touch target of the first button in each row of the card menu.
        for(int i=0;i<cardMenu.btnArr.length;i++){
            removeTouch(cardMenu.btnArr[i][0]);
        }
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        super.draw(mvpMatrix);
        // The card menu is drawn after the base views so it sits on top of them, and the focus
        // border is drawn last.
        if(cardMenu != null){
            cardMenu.draw(mvpMatrix);
        }
        drawFocus();
    }

    @Override
    public void check() {
        super.check();
    }

    @Override
    public boolean setOnBack() {
        // The BACK key activates this hidden back button, and its action returns to the team menu
        // through startPrev.
        btnHiddenBack.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });
        return false;
    }

    @Override
    public void startPrev() {
        menuController.startMenu(thisMenu,menuController.teamMenu,null);
    }

    @Override
    public void loadTextures() {
        super.loadTextures();
    }

    @Override
    public void destroy() {
        super.destroy();
        // User data is saved after teardown; a NetworkError is only printed.
        try {
            serverController.updateUserData("아이템 리스트 화면 종료 저장");
        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        }
    }

    /**
     * Acts only when an item view holds focus: the current tab scrolls relative to that item's
     * page, and the displayed page number is updated.
     */
    public void scrollRight(){
        if(itemBoard == null || itemBoard.curTab == null){return;}
        if(btnHandler.curGroup.curBtn instanceof ItemBigView == false){return;}
        ItemPage curPage = ((ItemBigView)btnHandler.curGroup.curBtn).getPageView();
        itemBoard.curTab.scrollRight(curPage);

        itemBoard.setPageNum(curPage.pageNum);
    }

    public void scrollLeft(){
        if(itemBoard == null || itemBoard.curTab == null){return;}
        if(btnHandler.curGroup.curBtn instanceof ItemBigView == false){return;}
        ItemPage curPage = ((ItemBigView)btnHandler.curGroup.curBtn).getPageView();
        itemBoard.curTab.scrollLeft(curPage);
        itemBoard.setPageNum(curPage.pageNum);
    }

    public boolean isCardMenu() {
        if(btnHandler.curGroup == null){return false;}
        if(cardMenu == null){return false;}
        if(btnHandler.curGroup == cardMenu.group){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public View onTouch(TouchEvent event) {
        // Views handled by the base menu take priority. Only when none of them was hit does the
        // touch go to the visible tab for scrolling, and a drag there also closes the card menu.
        View view = super.onTouch(event);
        //스크롤 체크
        if(view == null){
            if(itemBoard != null && itemBoard.curTab != null){
                if(itemBoard.curTab.visible){
                    view = itemBoard.curTab.onTouch(event);
                    // move
                    if(event.action == 2){
                        hideMenu();
                    }
                }
            }
        }
        return view;
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.i("KeyListener", "keyCode" + keyCode);
        if (Define.curKeyMap.OK == keyCode) {
            btnHandler.select();
        }else if(Define.curKeyMap.UP == keyCode){
            btnHandler.up();
        }else if(Define.curKeyMap.DOWN == keyCode){
            btnHandler.down();
        }else if(Define.curKeyMap.LEFT == keyCode){
            // LEFT and RIGHT first close an open card menu, then move focus, then scroll the tab
            // if focus has landed on an item view.
            if(isCardMenu()){
                hideMenu();
            }
            btnHandler.left();
            scrollLeft();
        }else if(Define.curKeyMap.RIGHT == keyCode){
            if(isCardMenu()){
                hideMenu();
            }
            btnHandler.right();
            scrollRight();
        }else if(Define.curKeyMap.RED == keyCode){

        }else if(Define.curKeyMap.GREEN == keyCode){

            if(Define.isCheat()){
                cheatCreateItem();
            }
        }else if(Define.curKeyMap.YELLOW == keyCode){
            if(Define.isCheat()){
                cheatCreateItem();
            }
        }else if(Define.curKeyMap.BLUE == keyCode){

        }else if(Define.curKeyMap.BACK == keyCode){
            // BACK closes the card menu if it is showing; otherwise it triggers the hidden back
            // button set up in setOnBack.
            if(cardMenu.visible){
                hideMenu();
            }else {
                btnHiddenBack.activate();
            }
        }else if(Define.curKeyMap.EXIT == keyCode){
            menuController.showFinish();
        }
    }

    /**
     * Adds an item built from two random values to the user's list and shows the first tab again;
     * it does nothing unless Define.isCheat is true.
     */
    public void cheatCreateItem(){
        if(Define.isCheat()){
            ItemData itemData = mainController.itemController.createItem(UtilFunc.getRandom(1,4),UtilFunc.getRandom(5,6));
            ServerController.userInfo.itemList.addItem(itemData);
            itemBoard.showTab(0,getChar());
        }
    }

}
