/*
 * Shows a character-pack shop popup where the player fills SHOP_CHAR_SELECT_MAX pick slots from a
 * grid of up to six offered characters before paying. The constructor builds the pick slots first,
 * then the 2×3 grid, and then fills the grid from the server's list, so setCharList must run after
 * createListSlot. Tapping a grid slot copies its character into the first empty pick slot and
 * stores its number under a per-slot FileHandler key; unselectChar clears both. setData fills the
 * price, end date and monthly count, and the purchase button starts payment only when every pick
 * slot holds a character.
 */
package zennodex.atv.eldorado2.menu.shop.pack.character;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.shop.ShopItemDesign;
import zennodex.atv.eldorado2.menu.shop.ShopMenu;
import zennodex.atv.eldorado2.menu.shop.pack.PackagePop;
import zennodex.rgui.FileHandler;
import zennodex.rgui.act.Act;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class CharPackPop extends PackagePop {

    /**
     * Number of pick slots; createSelectSlot and the purchase check both depend on it.
     */
    public final static int SHOP_CHAR_SELECT_MAX = 2;

    public ArrayList<CharSlot> charList;
    public ArrayList<SelectSlot> selectList;
    public ShopMenu shopMenu;

    /**
     * Full server list; only as many entries as there are grid slots get shown.
     */
    ArrayList<CharDesign> charDesignList;
    public TextView tvEndDate;
    public TextView tvMaxOfMonth;
    public TextView tvCost;

    public CharPackPop(float x, float y, int width, int height, ShopMenu shopMenu) {
        super(x, y, width, height, shopMenu.mainController);
        this.shopMenu = shopMenu;
        setImg(false, "ms_popup_chatacter");

        createSelectSlot();
        createListSlot();
        ArrayList<CharDesign> list = mainController.serverController.getPackCharSelectList();
        setCharList(list);

        // tvCost is created in the constructor because setData writes the price into it.
        tvCost = new TextView(img.virtualX + 39, img.virtualY + 464 - 7, 297, 45, mainController);
        tvCost.setBorder(5, Color.BLACK);
        addView(tvCost);

        createDetail();
    }

    public void createDetail() {
        tvEndDate = new TextView(img.virtualX + 487, img.virtualY + 481, 251, 24, mainController);
        tvEndDate.setTextColor("#ffffff");
        addView(tvEndDate);

        tvMaxOfMonth = new TextView(img.virtualX + 529, img.virtualY + 506, 167, 24, mainController);
        tvMaxOfMonth.setTextColor("#f7cf32");
        addView(tvMaxOfMonth);
    }

    @Override
    public void setData(ShopItemDesign design) {
        super.setData(design);

        tvCost.setText(this.design.displayPrice, 27);
        // With no end date, tvEndDate keeps its previous text.
        if(this.design.endDate != null) {
            String date = resources.getString(R.string.shop_char_date);
            tvEndDate.setText(date + this.design.endDate, 16);
        }

        // A maxOfMonth of 0 leaves the limit line unset; otherwise, with count 1 and max 3, "$cur"
        // becomes 1 and "$max" becomes 3.
        if(this.design.maxOfMonth != 0) {
            int count = menuController.serverController.getSpecialPackageCnt(this.design);
            String msg = resources.getString(R.string.shop_char_max);
            msg = msg.replace("$cur", "" + count);
            msg = msg.replace("$max", "" + this.design.maxOfMonth);
            tvMaxOfMonth.setText(msg, 16);
        }

        btnPurchase.setAct(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();

                // A single empty pick slot blocks payment and shows a toast instead.
                boolean isEnable = true;
                for (int i = 0; i< selectList.size(); i++) {
                    SelectSlot slot = selectList.get(i);
                    if(slot.isEmpty()) {
                        isEnable = false;
                        break;
                    }
                }

                if(isEnable)
                    mainController.paymentController.startPayment(CharPackPop.this.design);
                else {
                    activity.showToast(R.string.shop_char_not_all_select);
                }
            }
        });
    }

    public int getCharImg(CharDesign design) {
        // For design.num 12 the key is "image/menu/97_char_body/co_ch12.png"; the handle comes
        // from the pop menu's temporary image store.
        String key = "image/menu/97_char_body/co_ch" + design.num + ".png";
        int handle = menuController.popMenu.getTempImgHandle(key);

        return handle;
    }

    public void setCharList(ArrayList<CharDesign> list) {
        this.charDesignList =list;
        // Caps the loop at the six grid slots; with a four-entry list, the last two slots get no
        // design and no action.
        int maxShowCnt = Math.min(list.size(), charList.size());
        for(int i = 0; i< maxShowCnt; i++) {
            CharSlot slot = (CharSlot)charList.get(i);
            CharDesign design = list.get(i);
            slot.setCharDesign(design);
            slot.img.setHandle(getCharImg(design));

            Act act = new Act() {
                @Override
                public void run() {
                    super.run();
                    // The slot is read back from the tag set below, so each action selects the
                    // slot it was built for.
                    CharSlot slot = (CharSlot) getTag("charSlot");
                    selectChar(slot);
                }
            };
            act.putTag("charSlot", slot);

            slot.setAct(act);
        }
    }

    public void selectChar(CharSlot slot) {
        // The scan leaves select on the first empty pick slot, or null once every slot is filled.
        SelectSlot select = null;
        for (int i = 0; i< selectList.size(); i++) {
            select = selectList.get(i);
            if(select.isEmpty()) {
                break;
            }
            select = null;
        }

        if(select != null) {
            select.setCharDesign(slot.charDesign);
            select.setHandle(getCharImg(slot.charDesign));
            // Each "n" in PATH_SHOP_CHAR becomes the slot index, so pick slots 0 and 1 keep
            // separate stored entries holding the character number.
            String shopKey = FileHandler.PATH_SHOP_CHAR.replace("n", "" + select.idx);
            FileHandler fileHandler = mainController.fileHandler;
            fileHandler.saveValue(shopKey, "" + slot.charDesign.num);
        } else {
            activity.showToast(R.string.shop_select_char_full);
        }
    }

    public void createListSlot() {
        charList = new ArrayList<CharSlot>();

        float stX = img.virtualX + 411;
        float stY = img.virtualY + 238;

        // btnArr mirrors the grid as [row][column], alongside charList.
        btnArr = new View[2][3];
        for(int h = 0; h< 2; h++) {
            float itemY = stY + h * 120;
            for(int i = 0; i< 3; i++) {
                // Slots step 139 across and 120 down, so row 1 column 2 sits at stX + 278, stY +
                // 120.
                float itemX = stX + i * 139;
                CharSlot slot = new CharSlot(itemX, itemY, 127, 105, mainController);
                slot.setFocusBorder("ms_popup_chatacter_f2.png", -3, -3, 133, 111);

                charList.add(slot);
                addView(slot);
                btnArr[h][i] = slot;
            }
        }
    }

    public void createSelectSlot() {
        selectList = new ArrayList<SelectSlot>();
        float stX = img.virtualX + 23;
        float stY = img.virtualY + 232;
        for(int h = 0; h< SHOP_CHAR_SELECT_MAX; h++) {
            // Pick slots step 169 across on one row, and each remembers its index for the storage
            // key.
            float itemX = stX + h * 169;
            SelectSlot slot = new SelectSlot(itemX, stY, 158, 105, mainController);
            slot.setIdx(h);
            selectList.add(slot);
            addView(slot);
        }
    }

    public void unselectChar(SelectSlot slot) {
        // Undoes selectChar by writing an empty string under the slot's key and resetting the
        // design and the image handle to -1.
        String shopKey = FileHandler.PATH_SHOP_CHAR.replace("n", "" + slot.idx);
        FileHandler fileHandler = mainController.fileHandler;
        fileHandler.saveValue(shopKey, "");
        slot.setCharDesign(null);
        slot.setHandle(-1);
    }
}
