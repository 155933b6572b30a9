/*
 * Builds one character card for the team menu. The constructor lays out fixed child views: name,
 * number badge, level, experience bar, cost, feature, attack and HP rows, lock icon, four item
 * slots, a check box and a dim overlay. setData fills these from a CharData and picks one of three
 * colour themes. A click on the card goes to TeamMenu, which either toggles the card for selling
 * or opens the card menu, depending on teamMenu.bSellMenu. charData stays null until setData runs,
 * so switchLock, setExp and setBensiBuf must come after it.
 */
package zennodex.atv.eldorado2.menu.team;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.account.data02.ItemSlot;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.RoundRectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class TeamCard extends View {
    public static final String pathCharBody = "image/menu/97_char_body/";
    public View img;
    public View cardDim;
    public View star;
    public RoundRectView numBack;
    public TextView tvName, tvNum, tvLevel, tvExp, tvMineral, tvFeature, tvAp, tvApVal, tvHp, tvHpVal,
        tvSelect;
    public RectView expBar;
    public View vLock, imgNew;
    public CharData charData;

    ArrayList<View> itemSlotList;
    public int num;
    public CharDesign charDesign;
    /**
     * Read once when the card is built, so menuController.teamMenu must already exist; both Act
     * handlers later call through this reference.
     */
    public TeamMenu teamMenu = menuController.teamMenu;
    public View imgCheck;
    /**
     * These two filenames also hold the check box state: setCheck writes one of them into
     * imgCheck.filename and isChecked compares against imgCheckOn.
     */
    public String imgCheckOn = "it_checkbox_large_select.png";
    public String imgCheckOff = "it_checkbox_large.png";
    /**
     * Inside the anonymous Act in createAct, "this" is the Act, so this field is how the card
     * passes itself to TeamMenu.
     */
    public TeamCard thisCard = this;
    public TeamCard(float x, float y, int w, int h, MainController mainController) {
        super("te_characterCard.png", x, y, w, h, mainController);

        imgNew = new View("te_bigbt_noticeicon.png", 178, 5, 34, 34, mainController);
        imgNew.setVisible(false);
        addUpperFocus(imgNew);

        tvSelect = new TextView("te_useicon.png", -12, -7, 51, 59, mainController);
        tvSelect.setShadow(Color.BLACK);
        tvSelect.setVisible(false);
        addUpperFocus(tvSelect);

        addView(star = new View(-1, 58, 8, 91, 20, mainController));
        addView(img = new View(-1, 24, 64, 158, 105, mainController));

        tvName = new TextView(16, 38, 174, 33, mainController);
        tvName.setTextColor(103, 43, 14);
        tvName.setShadow(Color.WHITE);
        addView(tvName);

        numBack = new RoundRectView(153, 23, 30, 18, mainController);
        numBack.setRound(15, 15);
        numBack.setColor(Color.rgb(164, 99, 51));
        addView(numBack);
        addView(tvNum = new TextView(153, 23, 30, 18, mainController));
        tvLevel = new TextView(25, 169, 95, 22, mainController);

        if (Define.isKRorEN()) {
            tvLevel.setFont(
                Typeface.createFromAsset(activity.getAssets(), "font/RIXYEOLJEONGDO-REGULAR.TTF"));
        }
        tvLevel.setShadow(Color.WHITE);
        tvLevel.setAlign(Paint.Align.LEFT);
        addView(tvLevel);

        tvExp = new TextView(123, 173, 61, 14, mainController);
        tvExp.setTextColor(103, 43, 14);
        expBar = new RectView(123, 173, 61, 14, mainController);
        expBar.setColor(Color.parseColor("#ffb200"));
        addView(expBar);
        addView(tvExp);

        tvMineral = new TextView(49, 195, 42, 22, mainController);
        tvMineral.setTextColor(103, 43, 14);
        tvMineral.setShadow(Color.WHITE);
        addView(tvMineral);
        tvFeature = new TextView(106, 195, 75, 22, mainController);
        tvFeature.setTextColor(103, 43, 14);
        tvFeature.setShadow(Color.WHITE);
        addView(tvFeature);

        int fontColor = Color.rgb(103, 43, 14);
        tvAp = new TextView(26, 221, 80, 22, mainController);
        tvAp.setTextColor(fontColor);
        tvAp.setShadow(Color.WHITE);
        tvAp.setAlign(Paint.Align.LEFT);
        addView(tvAp);
        tvApVal = new TextView(106, 221, 76, 22, mainController);
        tvApVal.setTextColor(190, 112, 0);
        tvApVal.setShadow(Color.WHITE);
        tvApVal.setAlign(Paint.Align.RIGHT);
        addView(tvApVal);
        tvHp = new TextView(26, 247, 80, 22, mainController);
        tvHp.setTextColor(fontColor);
        tvHp.setShadow(Color.WHITE);
        tvHp.setAlign(Paint.Align.LEFT);
        addView(tvHp);
        tvHpVal = new TextView(106, 247, 76, 22, mainController);
        tvHpVal.setTextColor(190, 112, 0);
        tvHpVal.setShadow(Color.WHITE);
        tvHpVal.setAlign(Paint.Align.RIGHT);
        addView(tvHpVal);
        vLock = new View("mt_lockicon.png", 67, 262, 72, 26, mainController);
        vLock.setVisible(false);
        addView(vLock);

        // createDim runs last, so cardDim is the final child added with addView, after every label
        // and item slot.
        createAct();
        createItemSlot();
        createCheck();
        createDim();
    }

    /**
     * Four 28-pixel slots in the corners of the portrait: x 19 or 159, y 68 or 140. setItems picks
     * a slot by list index, so item types 1 to 4 map to top-left, top-right, bottom-left and
     * bottom-right in that order.
     */
    public void createItemSlot() {
        itemSlotList = new ArrayList<>();
        int size = 28;
        View v1
            = new View(19, 68, size, size, mainController);
        addView(v1);
        itemSlotList.add(v1);
        View v2
            = new View(159, 68, size, size, mainController);
        addView(v2);
        itemSlotList.add(v2);
        View v3
            = new View(19, 140, size, size, mainController);
        addView(v3);
        itemSlotList.add(v3);
        View v4
            = new View(159, 140, size, size, mainController);
        addView(v4);
        itemSlotList.add(v4);
    }
    /**
     * Can be called again on the same card with another character; every view it touches is reset,
     * including slot visibility and theme colours.
     */
    public void setData(CharData charData, int num) {
        this.charDesign = charData.charDesign;
        this.charData = charData;
        this.num = num;
        imgNew.setVisible(charData.isNew);
        // The new-item icon is shown once and then cleared on the data, so a later setData with
        // the same CharData hides it.
        charData.setNew(false);
        tvSelect.setText(R.string.team_select, 18);
        star.setHandle(
            TextureManager.handleMap.get(
                "mm_chstar" + charDesign.star + ".png"));
        // The body image is found by character id, e.g. id 12 loads
        // image/menu/97_char_body/co_ch12.png.
        String filename = "co_ch" + charData.id + ".png";
        int id = textureManager.loadImage(pathCharBody + filename);
        img.setHandle(id);
        // The current level is drawn brown, or purple for 7 stars and up, followed by the maximum
        // in red. For example, "Lv.30" then "/50", at size 14 for Korean or English and 17
        // otherwise.
        String fontColorCode = "#672b0e";
        if (Define.is7StarUp(charData.charDesign.star)) {
            fontColorCode = "#46009d";
        }
        tvName.setText(charDesign.getName(), 21, true);
        tvLevel.setText("Lv." + charData.getCurLvl(),
            Color.parseColor(fontColorCode),
            "/" + charData.getMaxLvl(),
            Color.parseColor("#bf0202"),
            Define.isKRorEN() ? 14 : 17
            , true);
        setExp();
        numBack.setColor(Color.rgb(164, 99, 51));
        tvNum.setText("" + num, 14);
        tvMineral.setText("" + charData.cost, Define.isKRorEN() ? 13 : 16);
        tvFeature.setText(getFeature(charDesign.feature), 13, true);
        tvAp.setText(R.string.char_ap, 13);
        tvApVal.setText(UtilFunc.formatLength(charData.getAp()), Define.isKRorEN() ? 13 : 16, true);
        tvHp.setText(R.string.char_hp, 13);
        tvHpVal.setText(UtilFunc.formatLength(charData.getHp()), Define.isKRorEN() ? 13 : 16, true);

        // Slots are hidden first, so reusing a card drops the previous card's icons.
        for (View slot : itemSlotList) slot.setVisible(false);
        if (charData.hasItem()) {
            setItems(charData.itemSlot);
        }
        vLock.setVisible(charData.getLock());

        // The blue dragon check comes first, so a blue dragon with 7 or more stars gets the blue
        // card and lock art. The text colours match the 7-star branch; only the two images differ.
        if (Define.isBlueDragon(charDesign.num)) {
            setHandle(
                TextureManager.handleMap.get("te_characterCardblue.png")
            );

            tvName.setTextColor("#320070");
            numBack.setColor("#46009d");
            tvExp.setTextColor("#46009d");
            tvMineral.setTextColor("#46009d");
            tvFeature.setTextColor("#46009d");
            tvAp.setTextColor("#46009d");
            tvHp.setTextColor("#46009d");
            tvApVal.setTextColor("#4e0040");
            tvHpVal.setTextColor("#4e0040");

            vLock.setHandle(
                TextureManager.handleMap.get("mt_lockiconblue.png"));
        }
        else
        if (Define.is7StarUp(charDesign.star)) {
            setHandle(
                TextureManager.handleMap.get("te_characterCard8.png")
            );

            tvName.setTextColor("#320070");
            numBack.setColor("#46009d");
            tvExp.setTextColor("#46009d");
            tvMineral.setTextColor("#46009d");
            tvFeature.setTextColor("#46009d");
            tvAp.setTextColor("#46009d");
            tvHp.setTextColor("#46009d");
            tvApVal.setTextColor("#4e0040");
            tvHpVal.setTextColor("#4e0040");

            vLock.setHandle(
                TextureManager.handleMap.get("mt_lockicon8.png"));
        }
        else {
            // This branch puts back the default art and brown colours, which a reused card needs
            // after showing a blue or 7-star character.
            setHandle(
                TextureManager.handleMap.get("te_characterCard.png")
            );

            tvName.setTextColor(103, 43, 14);
            numBack.setColor(Color.rgb(164, 99, 51));
            tvExp.setTextColor(103, 43, 14);
            tvMineral.setTextColor(103, 43, 14);
            tvFeature.setTextColor(103, 43, 14);
            tvAp.setTextColor(103, 43, 14);
            tvHp.setTextColor(103, 43, 14);
            tvApVal.setTextColor(190, 112, 0);
            tvHpVal.setTextColor(190, 112, 0);

            vLock.setHandle(
                TextureManager.handleMap.get("mt_lockicon.png"));
        }
    }

    /**
     * Flips the lock flag stored on charData and mirrors it on the lock icon.
     */
    public void switchLock() {
        if (charData.getLock()) {
            charData.setLock(false);
            vLock.setVisible(false);
        } else {
            charData.setLock(true);
            vLock.setVisible(true);
        }
    }

    /**
     * Null entries are skipped, and each item's slot comes from its itemType, not its position in
     * itemSlot. itemType must be 1 to 4, or itemSlotList.get throws. Two items of the same type
     * share a slot, and the later one wins.
     */
    public void setItems(ItemSlot itemSlot) {
        for (int i=0; i < itemSlot.size(); i++) {
            ItemData itemData = itemSlot.get(i);
            if (itemData == null) continue;
            int slotNum = itemData.itemDefine.itemType - 1;
            int handle = teamMenu.getTempImgHandle(
                itemData.itemDefine.imgSm);
            itemSlotList.get(slotNum).setHandle(handle);
            itemSlotList.get(slotNum).setVisible(true);
        }
    }

    public void setBensiBuf(int bensiBuf) {
        // The long cast makes the product use long arithmetic, e.g. AP 1200 with buff 3 shows
        // 3600. The font size here is a fixed 16, unlike the size setData picks by language.
        tvApVal.setText(UtilFunc.formatLength(charData.getAp() * (long) bensiBuf), 16, true);
        tvHpVal.setText(UtilFunc.formatLength(charData.getHp() * (long) bensiBuf), 16, true);
    }

    /**
     * Sell mode toggles this card's sell check; otherwise the card's menu opens.
     */
    public void createAct() {
        setAct(new Act(curMenu) {
            @Override
            public void run() {
                super.run();
                if (teamMenu.bSellMenu) {
                    teamMenu.checkCardSell(thisCard);
                }
                else {
                    teamMenu.showCardMenu(thisCard);
                }
            }
        });
    }

    public void setSelect(boolean bTrue) {
        tvSelect.setVisible(bTrue);
    }

    /**
     * Maps the feature key to a localized string; an unknown key yields an empty string.
     */
    public String getFeature(String sFeature) {
        String ret = "";
        switch (sFeature) {
            case "WIDE":
                ret = resources.getString(R.string.feature_wide);
                break;
            case "SPEED":
                ret = resources.getString(R.string.feature_speed);
                break;
            case "ATTACK":
                ret = resources.getString(R.string.feature_attack);
                break;
            case "HP":
                ret = resources.getString(R.string.feature_hp);
                break;
            case "TARGET":
                ret = resources.getString(R.string.feature_target);
                break;
            default:
                break;
        }
        return ret;
    }

    public void setNum(int num) {
        this.num = num;
        tvNum.setText("" + num, 14);
    }

    public void setExp() {
        // Float division gives the fill fraction, e.g. exp 45 of maxExp 60 gives 0.75, so the
        // label shows "75%" and the bar is scaled to three quarters. If maxExp is 0, the ratio is
        // Infinity or NaN.
        float ratio = (float)charData.exp / charData.maxExp;
        tvExp.setText("" + (int)(100 * ratio) + "%", 12);
        expBar.setScaleX(ratio);
        // At the maximum level, the percentage and partial bar are replaced by "MAX" and a full
        // bar, whatever exp holds.
        if (charData.getCurLvl() == charData.getMaxLvl()) {
            tvExp.setText("MAX", 12);
            expBar.setScaleX(1);
        }
    }

    @Override
    public void destroy() {
        img.destroy();
        tvSelect.destroy();
        tvName.destroy();
        tvNum.destroy();
        tvLevel.destroy();
        numBack.destroy();
        tvExp.destroy();
        expBar.destroy();
        tvMineral.destroy();
        tvFeature.destroy();
        tvAp.destroy();
        tvApVal.destroy();
        tvHp.destroy();
        tvHpVal.destroy();
    }

    /**
     * The check box starts unchecked and hidden. Its Act finds the card through the "teamCard"
     * tag, which is set right after the Act is attached so it is there before any click.
     */
    public void createCheck() {
        String imgPath = "image/menu/24_item_combine/";
        imgCheck = new View(
            mainController.menuController.getTempImgHandle(
                imgPath + imgCheckOff),
            83, -35, 40, 50, mainController);
        imgCheck.filename = imgCheckOff;
        addUpperFocus(imgCheck);
        imgCheck.setAct(new Act(teamMenu) {
            @Override
            public void run() {
                super.run();
                TeamCard tc = (TeamCard) getTag("teamCard");
                teamMenu.checkCardSell(tc);
            }
        });
        imgCheck.act.putTag("teamCard", this);
        imgCheck.setVisible(false);
    }

    /**
     * Does nothing outside sell mode. A checked card shows the ticked box and hides the dim; an
     * unchecked card is dimmed. The filename is updated along with the image so isChecked follows
     * it.
     */
    public void setCheck(boolean bTrue) {
        if (teamMenu.bSellMenu) {
            String imgPath = "image/menu/24_item_combine/";

            imgCheck.setHandle(
                mainController.menuController.getTempImgHandle(
                    bTrue ? imgPath + imgCheckOn : imgPath + imgCheckOff
                )
            );
            cardDim.setVisible(!bTrue);
            imgCheck.filename = bTrue ? imgCheckOn : imgCheckOff;
        }
    }

    public boolean isChecked() {
        return imgCheck.filename.equals(imgCheckOn);
    }

    public void createDim() {
        cardDim = new View("te_characterCard_dim.png", 0, 0, 206, 303, mainController);
        addView(cardDim);
        cardDim.setVisible(false);
    }
}
