/*
 * A card view for one character, built entirely in the constructor from a CharData: star image,
 * name, level text, experience bar with percentage, body image, lock icon and four item slot
 * icons. Children are created in a fixed order because later steps read earlier ones: setExp
 * writes to both tvExp and expBar, and setItems indexes into the slot list made by createItemSlot.
 * A checkbox is optional: imgCheck stays null until createCheck runs, so setCheck and isChecked
 * need it first. The select label starts hidden and is toggled through setSelect.
 */
package zennodex.atv.eldorado2.menu.level;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.account.data02.ItemSlot;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class LevelCard extends View { //캐릭터 카드 퍼탈레벨에 들어갈거.
    public CharData charData;
    public View img, vLock, imgCheck;
    public RectView expBar;
    public TextView tvSelect, tvName, tvLevel, tvExp;
    public int num;
    public String imgCheckOn = "it_checkbox_select.png";
    public String imgCheckOff = "it_checkbox.png";
    ArrayList<View> itemSlotList;
    public LevelMenu levelMenu;
    /**
     * levelMenu is read from the inherited menuController so that setItems can load slot images
     * through it later.
     */
    public LevelCard(CharData charData, float px, float py, int w, int h, MainController mainController, int num) {
        super("lu_characterCard.png",px,py,w,h,mainController);
        this.charData = charData;
        this.levelMenu = menuController.levelMenu;
        this.num = num;

        // The select label is placed slightly outside the card's top-left corner and stays hidden
        // until setSelect(true) is called.
        tvSelect = new TextView(-12,-7,51,59, mainController);
        tvSelect.setShadow(Color.BLACK);
        tvSelect.setText(R.string.team_select,18);
        tvSelect.setVisible(false);
        addUpperFocus(tvSelect);

        addView(new View("mm_chstar"+charData.charDesign.star+".png",58,8,91,20, mainController));//별  387*84px 91*20
        tvName = new TextView(16,38,174,26, mainController); //이름
        tvName.setTextColor(103,43,14);
        tvName.setShadow(Color.WHITE);
        tvName.setText(charData.charDesign.getName(),21);
        addView(tvName);

        tvLevel = new TextView(25,169,91,22, mainController);
        if(Define.isKRorEN()){
            tvLevel.setFont(Typeface.createFromAsset(activity.getAssets(), "font/RIXYEOLJEONGDO-REGULAR.TTF"));
        }
        tvLevel.setShadow(Color.WHITE);
        tvLevel.setAlign(Paint.Align.LEFT);
        int maxLvl = charData.getMaxLvl();
        String color = "#672b0e";
        // Cards with 7 or more stars show the current level in purple instead of brown.
        if(Define.is7StarUp(charData.charDesign.star)){
            color = "#46009d";
        }
        // The current level is drawn in the chosen color and "/max" in red, with size 14 when the
        // KR/EN font was set above and 17 otherwise.
        tvLevel.setText("Lv."+charData.getCurLvl(),Color.parseColor(color),"/"+maxLvl,Color.parseColor("#bf0202"),(Define.isKRorEN() ? 14 : 17), true);
        addView(tvLevel);

        tvExp = new TextView(123,173,61,14, mainController);
        tvExp.setTextColor(103,43,14);
        expBar = new RectView(123,173,61,14, mainController);
        expBar.setColor(Color.parseColor("#ffb200"));
        addView(expBar);
        // Called here, after tvExp and expBar both exist, because setExp writes to both.
        setExp();
        addView(tvExp);

        String imgFilename = "co_ch"+charData.id+".png";
        int handle = textureManager.loadImage("image/menu/97_char_body/"+imgFilename);
        img = new View(handle,24,64,158,105, mainController);
        addView(img);

        vLock = new View(menuController.levelMenu.getTempImgHandle("image/menu/7_team/mt_lockicon.png"),67,183,72,26, mainController);
        vLock.setVisible(charData.getLock());
        addView(vLock);
        // The blue-dragon check comes before the star check, so a card matching both gets the blue
        // background and lock icon.
        if(Define.isBlueDragon(charData.charDesign.num)){
            setHandle(TextureManager.handleMap.get("lu_characterCardblue.png"));
            vLock.setHandle(menuController.levelMenu.getTempImgHandle("image/menu/7_team/mt_lockiconblue.png"));
            tvName.setTextColor("#320070");
            tvExp.setTextColor("#46009d");
        }else if(Define.is7StarUp(charData.charDesign.star)){
            setHandle(TextureManager.handleMap.get("lu_characterCard8.png"));
            vLock.setHandle(menuController.levelMenu.getTempImgHandle("image/menu/7_team/mt_lockicon8.png"));
            tvName.setTextColor("#320070");
            tvExp.setTextColor("#46009d");
        }
        // Slots must exist before setItems, which sets handles on them by index.
        createItemSlot();
        if(charData.hasItem()){
            setItems(charData.itemSlot);
        }
    }



    public void setSelectImg(int handle){
        tvSelect.setHandle(handle);
    }

    public void setSelect(boolean select){
        tvSelect.setVisible(select);
    }

    public void setExp(){
        // For example, exp 30 and maxExp 120 give 0.25, which shows "25%" and scales the bar to a
        // quarter.
        float exp = (float)charData.exp / (float)charData.maxExp;

        tvExp.setText((int)(100*exp)+"%",12);
        expBar.setScaleX(exp);
        // At max level the text becomes "MAX" and the bar is full, whatever the stored exp is.
        if(charData.getCurLvl() == charData.getMaxLvl()){
            tvExp.setText("MAX", 12);
            expBar.setScaleX(1f);
        }
    }

    @Override
    public void destroy() {
        // Frees the image, the text views and the bar.
        img.destroy();
        tvSelect.destroy();
        tvName.destroy();
        tvLevel.destroy();
        tvExp.destroy();
        expBar.destroy();
    }
    public void createCheck(){
        // The checkbox starts unchecked, and its filename field records which image is shown.
        imgCheck = new View(mainController.menuController.getTempImgHandle("image/menu/24_item_combine/"+imgCheckOff),168,7,35,36, mainController);
        imgCheck.filename = imgCheckOff;
        addUpperFocus(imgCheck);
    }
    public void setCheck(boolean b){
        imgCheck.setHandle(mainController.menuController.getTempImgHandle("image/menu/24_item_combine/"+(b ? imgCheckOn
                : imgCheckOff) ));
        // The check state lives only in this filename string, which isChecked compares against
        // imgCheckOn.
        imgCheck.filename = b ? imgCheckOn : imgCheckOff;
    }
    public boolean isChecked(){
        return imgCheck.filename.equals(imgCheckOn);
    }

    public void createItemSlot(){
        //아이템 슬롯 갯수는 4개
        itemSlotList = new ArrayList<>();
        View view;
        // The four slots sit at the corners of the body image: top-left, top-right, bottom-left,
        // bottom-right.
        view = new View(19,68,28,28, mainController);
        addView(view);
        itemSlotList.add(view);
        view = new View(159,68,28,28, mainController);
        addView(view);
        itemSlotList.add(view);
        view = new View(19,140,28,28, mainController);
        addView(view);
        itemSlotList.add(view);
        view = new View(159,140,28,28, mainController);
        addView(view);
        itemSlotList.add(view);
    }

    public void setItems(ItemSlot slot){
        for(int i=0; i<slot.size(); i++){
            ItemData item = slot.get(i);
            // Empty slot entries are skipped, and their slot view keeps whatever handle it already
            // has.
            if(item == null)continue;
            // An item's type picks its slot: type 1 maps to index 0 (top-left) and type 3 to index
            // 2 (bottom-left). Two items of the same type share a slot, so the later one's image
            // wins.
            int num = item.itemDefine.itemType-1;
            int handle = levelMenu.getTempImgHandle(item.itemDefine.imgSm);
            itemSlotList.get(num).setHandle(handle);
        }
    }
}
