/*
 * A field button for one character. setChar fills it with the face, mineral cost, number badge,
 * item slots, a hidden buff icon and a hidden stage-debuff icon, plus a cooldown gauge when there
 * is no number label. sendOut checks the limits, spends minerals, spawns the character through
 * Field.createOur and starts the gauge. update advances the gauge each frame, and stopGage
 * re-enables the button once it fills. The two constructors give two variants: one tied to a
 * ControlView and FieldMenu, and a standalone one with only a number label, where fieldMenu, field
 * and controlView stay null.
 */
package zennodex.atv.eldorado2.menu.field.controller;

import android.graphics.Color;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.account.data02.ItemSlot;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.atv.eldorado2.menu.stage.StageDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.RoundRectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class CharView extends View {
    /**
     * Folder prefix shared by the face, buff and debuff images.
     */
    public String pathCharFace = "image/menu/98_char_face/";
    public Field field;
    public long cost;
    public CharData charData;
    ArrayList<View> itemSlotList;
    public View imgChar;
    public TextView tvCost;
    public View imgMineral;
    public View imgBensiBuf;
    public CharDesign design;

    /**
     * totalGage is counted in update ticks, since curGage grows by gageSpeed on each update.
     */
    public float totalGage;
    public float curGage;
    public RoundRectView gageBack;
    public RoundRectView gageYellow;
    /**
     * True while the cooldown runs; every sendOut path that is not the cheat path refuses to spawn
     * while it is set.
     */
    public boolean bGage = false;

    public float gageSpeed = 1;
    public View creationView;
    public TextView tvNumber;

    public TextView btnNum;
    public FieldMenu fieldMenu;
    public ControlView controlView;
    public View imgDebuff;

    /**
     * Subtracted from the gauge's screen coordinates to make them relative to this button: 390-375
     * gives x 15 and 684-596 gives y 88.
     */
    float viewX = 375.0f;
    float viewY = 596.0f;

    /**
     * Indexed by buff type minus 2, and character 92 forces index 3.
     */
    public String[] bensiBufImgArr = {
            "co_ch60_spicon.png",
            "co_ch61_spicon.png",
            "co_ch62_spicon.png",
            "co_ch92_spicon.png",
    };

    // Constructors
    public CharView(String handleName, float virtualX, float virtualY, int virtualWidth, int virtualHeight, ControlView controlView) {
        // This variant leaves tvNumber null, which makes setChar build the gauge.
        super(handleName, virtualX, virtualY, virtualWidth, virtualHeight, controlView.mainController);
        this.fieldMenu = controlView.fieldMenu;
        this.field = fieldMenu.field;
        this.controlView = controlView;
        btnNum = new TextView("ga_nbbox.png",0,0,26,26, mainController);
        setBtnSound("effect_char_create_s.mp3");
    }

    /**
     * Standalone variant: with fieldMenu null, setChar skips the debuff icon, the creation overlay
     * and the items. The non-null tvNumber also skips the gauge.
     */
    public CharView(String handleName, float virtualX, float virtualY, int virtualWidth, int virtualHeight, MainController mainController) {
        super(handleName, virtualX, virtualY, virtualWidth, virtualHeight, mainController);
        tvNumber = new TextView(0, 0, 150, 111, mainController);
        tvNumber.setTextColor(0xff000000);
        addView(tvNumber);
    }

    public void setChar(CharData charData) {
        this.charData = charData;
        // The design is looked up by the numeric form of the character id.
        design = Define.charDesigns.get(Integer.valueOf(charData.id));

        String handleName;
        String buttonName;
        // Skin priority is any stage debuff, then blue dragon, then seven-star-up, then the
        // default. The first three share the ga_nbbox8 badge.
        if(fieldMenu != null && fieldMenu.stageDesign != null && fieldMenu.stageDesign.hasDebuff()) {
            handleName = "ga_unitsbt_change.png";
            buttonName = "ga_nbbox8.png";
        } else if(Define.isBlueDragon(design.num)) {
            handleName = "ga_unitsbtblue.png";
            buttonName = "ga_nbbox8.png";
        } else if(Define.is7StarUp(design.star)){
            handleName = "ga_unitsbt8.png";
            buttonName = "ga_nbbox8.png";
        } else {
            handleName = "ga_unitsbt.png";
            buttonName = "ga_nbbox.png";
        }

        // The skin is read from TextureManager.handleMap, not loaded here, so it must already be
        // registered.
        int handle = TextureManager.handleMap.get(handleName);
        setHandle(handle);

        if(btnNum != null) {
            btnNum.setHandle(buttonName);
        }


        // char face
        String faceName = "ga_ally_"+charData.id+".jpg";
        int imgCharFaceHnd = textureManager.loadImage(pathCharFace + faceName);
        imgChar = new View(imgCharFaceHnd, 13, 13, 124, 71, mainController);
        addView(imgChar);

        // cost
        charData.cost = CalDefine.getCharMineral(charData, charData.getMaxLvl());
        cost = charData.cost;

        tvCost = new TextView(62, 84, 45, 18, mainController);
        tvCost.setShadow(0xff000000);
        tvCost.setText(cost+"", 15);
        addView(tvCost);

        // mineral icon
        imgMineral = new View("ga_mineralnum.png", 43, 84, 14, 18, mainController);
        addView(imgMineral);


        // A non-null tvNumber marks the standalone variant, which hides the label. Otherwise the
        // gauge is built, orange by default and cyan for blue dragons.
        if (tvNumber != null) {
            tvNumber.setVisible(false);
        } else {
            // gage
            int gageColor = Color.rgb(255, 178, 0);
            if(Define.isBlueDragon(charData.charDesign.num)) {
                gageColor = Color.parseColor("#59fffd");
            }
            createGage(gageColor);
        }

        if(btnNum!=null) {
            // The badge is a child of the face image, so it is placed relative to the face.
            imgChar.addView(btnNum);
        }

        imgBensiBuf = new View(93, -12, 72, 55, mainController);
        imgBensiBuf.setVisible(false);
        addUpperFocus(imgBensiBuf);

        // stage debuff
        if(fieldMenu != null && fieldMenu.stageDesign != null) {
            if (this.fieldMenu.stageDesign.hasDebuff()) {

                // A limit debuff gets a full-button overlay of 150x111; other debuffs get a small
                // icon at the top-left.
                if (fieldMenu.stageDesign.hasLimit()) {

                    imgDebuff = new View( 0,0,150,111, mainController);
                } else {
                    imgDebuff = new View( 0,-13,45,51, mainController);
                }
                imgDebuff.setVisible(false);
                addUpperFocus(imgDebuff);

            }

            // grey balloon
            creationView = new View("ga_unitsbt_dim.png", 0, 0, 150, 111, mainController);
            addDraw(creationView);
            creationView.setVisible(false);
        }

        if(charData.hasItem()) {
            setItems(charData.itemSlot);
        }
    }

    public void setItems(ItemSlot itemSlot) {
        if(fieldMenu==null) return;
        itemSlotList = new ArrayList<>();
        // Four 14-pixel slots at (16,51), (120,51), (16,67) and (120,67), in list order.
        float x1 = 16;
        float x2 = 120;

        float y1 = 51;
        float y2 = 67;
        float itemSize = 14;

        View charSlotItem1 = new View(x1, y1, (int)itemSize, (int)itemSize, mainController);
        addView(charSlotItem1);
        itemSlotList.add(charSlotItem1);

        View charSlotItem2 = new View(x2, y1, (int)itemSize, (int)itemSize, mainController);
        addView(charSlotItem2);
        itemSlotList.add(charSlotItem2);

        View charSlotItem3 = new View(x1, y2, (int)itemSize, (int)itemSize, mainController);
        addView(charSlotItem3);
        itemSlotList.add(charSlotItem3);

        View charSlotItem4 = new View(x2, y2, (int)itemSize, (int)itemSize, mainController);
        addView(charSlotItem4);
        itemSlotList.add(charSlotItem4);

        for (int i = 0; i < itemSlot.size(); i++) {
            ItemData itemData = itemSlot.get(i);
            if(itemData!=null) {
                int handle = fieldMenu.getTempImgHandle(itemData.itemDefine.imgSm);
                // The slot is chosen by item type, not by position in ItemSlot: type 1 goes
                // top-left, 2 top-right, 3 bottom-left and 4 bottom-right.
                int pos = itemData.itemDefine.itemType-1;
                itemSlotList.get(pos).setHandle(handle);
            }

        }


    }

    public void setBensiBuf(int bensiBufType, String charId) {
        // Never shown in cloud garden or boss modes.
        if(FieldMenu.isCloudGarden() || FieldMenu.isBoss()) return;
        //## 2,3,4,5
        if(bensiBufType<2 || 5<bensiBufType) return;
        // Types 2 to 4 map to indexes 0 to 2, and type 5 to index 3; type 3, for example, shows
        // co_ch61_spicon.png.
        int index = bensiBufType-2;

        if(charId.equals("92")) {
            index = 3;
        }
        String img = bensiBufImgArr[index];

        //## 적용
        int handle = textureManager.loadImage(pathCharFace + img);
        imgBensiBuf.setHandle(handle);
        imgBensiBuf.setVisible(true);
    }

    public void setDebuff(StageDesign stageDesign) {
        // The single debuff string is the fallback when debuffArray does not decide.
        String debuff = stageDesign.debuff;

        String[] debuffArray = stageDesign.debuffArray;
        if(debuffArray!=null) {
            // With several debuffs, only imprisonEnhanced or limit shows an icon, and both use the
            // chain icon. Otherwise control falls through to the switch on stageDesign.debuff.
            if(debuffArray.length>1) {
                // 적용된 너프는 하나라도 무조건 적용되야 한다.
                if (stageDesign.hasImprisonEnhanced()) {
                    final String img = "ga_debufficon_2_chain.png";
                    imgDebuff.setHandle(textureManager.loadImage(pathCharFace + img));
                    imgDebuff.setVisible(true);
                    return;
                }
                if (stageDesign.hasLimit()) {
                    final String img = "ga_debufficon_2_chain.png";
                    imgDebuff.setHandle(textureManager.loadImage(pathCharFace + img));
                    imgDebuff.setVisible(true);
                    return;
                }

            } else if(debuffArray.length==1) {
                // A one-element array overrides the debuff string.
                debuff = debuffArray[0];
            }
        }



        String img;
        // Each base name and its Enhanced form share one icon. An unrecognized name returns
        // without touching imgDebuff.
        switch (debuff) {
            case "lazy":
            case "lazyEnhanced":
                img = "ga_debufficon_3.png";

                break;
            case "weakness":
            case "weaknessEnhanced":
                img = "ga_debufficon_4.png";

                break;
            case "imprison":
            case "imprisonEnhanced":
                img = "ga_debufficon_1.png";

                break;
            case "limit":
                img= "ga_debufficon_2_chain.png";

                break;
            default:
                return;
        }
        int handle = textureManager.loadImage(pathCharFace + img);
        imgDebuff.setHandle(handle);
        imgDebuff.setVisible(true);
    }

    public void setBtnNum(int num) {
        // Text size 64/4 is 16.
        btnNum.setText(""+num, 64/4);
    }

    // by auto.
    public boolean sendOut(CharView creationBtn) {
        // Auto entry point. When a limit debuff is active, a visible debuff icon blocks the spawn.
        // imgDebuff exists here because setChar creates it whenever the stage has a debuff.
        if(creationBtn.charData==null) return false;
        if(fieldMenu.stageDesign.hasDebuff() && fieldMenu.stageDesign.hasLimit()) {
            if(creationBtn.imgDebuff.visible) {
                // limit 너프. 스폰 안됨.
                return false;
            }
        }
        return sendOut(creationBtn, 0);
    }

    /**
     * Checks run in this order: cheat mode (free spawn, no gauge), running gauge, character cap
     * (special characters exempt), minerals, then the special-character lock. Messages are shown
     * only when auto mode is off.
     */
    public boolean sendOut(CharView creationBtn, int num) {
        if (this.charData == null) return false;

        // 치트 모드. 언리미티드.
        if (fieldMenu.cheatUnlimited) {
            field.createOur(charData);
            return true;
        }

        if (bGage) {
            return false;
        }

        // 최대수(카운트) 체크
        if(controlView.charFull() && !CharManager.isSpecialChar(charData.charDesign)) {
            // 일반 캐릭터만 카운트 한다.
            if (!fieldMenu.autoController.isAuto) {
                String msg = resources.getString(R.string.field_msg_char_full);
                // $n in the string resource is replaced with the cap, so a maxCharCnt of 20 reads
                // 20.
                msg = msg.replace("$n", controlView.maxCharCnt+"");
                menuController.showMessageNow(msg);
            }
            return false;
        }

        // 마석 체크
        if(!creationBtn.creationView.visible) {
            if (!controlView.mineralView.spendMineral(this.cost)) {
                if (!fieldMenu.autoController.isAuto) {
                    menuController.showMessageNow(R.string.field_msg_char_mineral);
                }
                return false;
            }
        }

        if(CharManager.isSpecialChar(charData.charDesign)) {

            if(creationBtn.creationView.visible) {
                // dis-able'.
                return false;
            }

            // Locks this special character's button after one spawn, until setCreationView(false)
            // is called.
            creationBtn.setCreationView(true);
        }

        //gage start
        startGage();
        field.createOur(this.charData);
        return true;
    }

    /**
     * Same flow without special-character handling: every character counts toward the cap and
     * always pays.
     */
    public boolean sendOut() {
        // 치트 모드. 언리미티드.
        if (fieldMenu.cheatUnlimited) {
            field.createOur(charData);
            return true;
        }

        if (bGage) {
            return false;
        }

        // 최대수(카운트) 체크
        if(controlView.charFull()) {
            if (!fieldMenu.autoController.isAuto) {
                String msg = resources.getString(R.string.field_msg_char_full);
                msg = msg.replace("$n", controlView.maxCharCnt+"");
                menuController.showMessageNow(msg);
            }
            return false;
        }

        // 마석 체크
        if (!controlView.mineralView.spendMineral(this.cost)) {
            if (!fieldMenu.autoController.isAuto) {
                menuController.showMessageNow(R.string.field_msg_char_mineral);
            }
            return false;
        }

        // 캐릭터 null 에러 체크
        if (charData == null) {
            return false;
        }

        //gage start
        startGage();
        field.createOur(charData);
        return true;
    }

    public void createGage(int color) {
        // Needed time in ticks. Under limitEnhanced it is scaled by debuffValue, so 120 ticks
        // times 1.5 gives 180.
        totalGage = CalDefine.getCharNeedTime(charData);

        // limit 적용시 extra.
        if(mainController.menuController.fieldMenu.stageDesign.hasDebuff() &&
                mainController.menuController.fieldMenu.stageDesign.hasLimitEnhanced()) {
            float val = mainController.menuController.fieldMenu.stageDesign.debuffValue;
            totalGage = CalDefine.getCharNeedTime(charData) * val;
        }

        curGage = 0;

        gageBack = new RoundRectView(390 - viewX, 684 - viewY, 120, 11, mainController);
        gageBack.setColor(0xFF000000);
        gageBack.setVisible(false);
        addView(gageBack);

        // The coloured bar covers the black back exactly and shrinks through its X scale.
        gageYellow = new RoundRectView(gageBack.virtualX, gageBack.virtualY, gageBack.virtualWidth, gageBack.virtualHeight, mainController);
        gageYellow.setColor(color);
        gageYellow.setVisible(false);
        addView(gageYellow);
    }

    public void startGage() {
        imgMineral.setVisible(false);
        tvCost.setVisible(false);

        gageBack.setVisible(true);
        gageYellow.setVisible(true);

        // Hides the cost while cooling down; bGage blocks further spawns until stopGage.
        bGage = true;
    }

    public void stopGage() {
        imgMineral.setVisible(true);
        tvCost.setVisible(true);

        gageBack.setVisible(false);
        gageYellow.setVisible(false);

        bGage = false;
    }

    @Override
    public void update() {
        // 1. 메인 업데이트 함수 처리
        super.update();

        updateGage();
    }

    public void updateGage() {
        if (!bGage) return;
        // Stops when the next step would reach the total. With totalGage 3 and speed 1, the scales
        // are 1/3 and 2/3, and the third call resets and stops. A totalGage of 0 stops on the
        // first call.
        if (curGage + gageSpeed >= totalGage) {
            curGage = 0;
            // Restores the full scale before the bar is hidden.
            gageYellow.setScale(1.0f);
            stopGage();
        } else {
            curGage += gageSpeed;
            float scale = curGage / totalGage;
            gageYellow.setScaleX(scale);
        }
    }

    @Override
    public void destroy() {
        // Each child is checked for null because setChar may not have run, and the standalone
        // variant has no gauge.
        if (imgChar != null) imgChar.destroy();
        if (tvCost != null) tvCost.destroy();
        if (gageBack != null) gageBack.destroy();
        if (gageYellow != null) gageYellow.destroy();
        if (tvNumber != null) tvNumber.destroy();
        if (imgBensiBuf != null) imgBensiBuf.destroy();
    }

    public void setCreationView(boolean isVisible) {
        // creationView exists only when fieldMenu was present during setChar.
        this.creationView.setVisible(isVisible);
    }
}
