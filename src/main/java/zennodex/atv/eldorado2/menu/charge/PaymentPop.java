/*
 * A payment confirmation popup: it shows a ruby product's title and pre-VAT price with fixed
 * notice texts, and collects a masked code typed on the number keys. Digits build passStr while
 * startStr shows one asterisk per digit, and the star key deletes the last digit. OK hands the
 * design set by setData to the PaymentController.
 */
package zennodex.atv.eldorado2.menu.charge;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.pop.PopMenu;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class PaymentPop extends PopView {

    public PaymentDesign design;
    public TextView tvTitle;
    public TextView tvCost;
    public TextBox tbDes02;
    public TextBox tbDes01;
    public TextView tvPass;
    public TextView btnOk;
    public TextView btnCancel;
    public PopMenu popMenu;
    public String passStr = "";
    public String startStr ="";
    public TextView tvTax;
    /**
     * The tax line and both notice boxes read entries 0, 1 and 2 of Define.paymentStrList, so the
     * list must hold at least three strings before a popup is built.
     */
    public PaymentPop(float x, float y, int w, int h, MainController controller) {
        super("ch_ktpopup.png", x, y, w, h, controller);
        passStr = "";

        // Kept so putPassChar can move focus with the pop menu's button handler once the code is
        // long enough.
        popMenu = controller.menuController.popMenu;

        addView(tvTitle = new TextView(220,16,240,43,controller));
        tvCost = new TextView(86,103,214,43,controller); tvCost.setTextColor(103, 43, 14); addView(tvCost);
        tvTax = new TextView(317,103,214,43,controller); tvTax.setTextColor(103,43,14);
        tvTax.setText(Define.paymentStrList.get(0),25);
        addView(tvTax);
        tbDes01= new TextBox(-1,86,154,445,80,controller);addView(tbDes01);
        tbDes01.setText(Define.paymentStrList.get(1),23,Color.rgb(103,43,14));
        tbDes02 = new TextBox(-1,86,229,445,90,controller);addView(tbDes02);
        tbDes02.setText(Define.paymentStrList.get(2),20,Color.rgb(191,2,2));

        tvPass = new TextView("pass_back.png",182,325,250,50,controller); tvPass.setFocusBorder("pass_back_f.png");
        addView(tvPass);

        btnOk = new TextView("mm_mainbt.png",83,386,216,71,controller); btnOk.setBorder(4,Color.BLACK);btnOk.setText(R.string.str_pop_ok,26);btnOk.setFocusBorder("mm_mainbt_focus.png");
        PopAct ok = new PopAct(controller){
            @Override
            public void run() {
                super.run();
                // Uses whatever design setData last stored, so setData must run before OK can be
                // pressed.
                mainController.paymentController.startPayment(design);
            }
        };
        btnOk.setAct(ok);
        addView(btnOk);

        btnCancel = new TextView("mm_mainbt.png",317,386,216,71,controller); btnCancel.setBorder(4,Color.BLACK);btnCancel.setText(R.string.str_pop_cancel,26);btnCancel.setFocusBorder("mm_mainbt_focus.png");
        btnCancel.setAct(new PopAct(controller){
            @Override
            public void run() {
                super.run();
            }
        });
        addView(btnCancel);

        // The code field is placed in one button list and OK and Cancel in a second.
        btnList.add(tvPass);
        btnList02.add(btnOk);
        btnList02.add(btnCancel);

    }

    public void setData(PaymentDesign design) {
        this.design = design;
        // Reads the amount through the checked getter, so a mismatch ends the process while the
        // title is being built.
        String titleStr = resources.getString(R.string.ruby) +" " + design.getRuby(mainController) + resources.getString(R.string.kr_count) + " " + resources.getString(R.string.buy);
        tvTitle.setText(titleStr,34);
        // Shows cost before VAT, with a fixed currency suffix, grouped by formatLength.
        tvCost.setText(resources.getString(R.string.charge_payment_cost)+ " " + UtilFunc.formatLength(design.cost) +"원",25);

    }

    public void putPassChar(String s) {
        // At three characters the fourth is still appended but focus moves down; past that, keys
        // only move focus. Typing 1, 2, 3, 4, 5 leaves passStr 1234 and four asterisks.
        if(passStr.length() == 3){
            popMenu.btnHandler.down();
        }else if(passStr.length() > 3){
            popMenu.btnHandler.down();

            return;
        }

        passStr = passStr + s;
        startStr +="*";
        tvPass.setText(startStr,24);

    }
    public void delPassChar() {
        // Deleting from an empty code calls the current menu's setOnBack instead.
        if(passStr.isEmpty()){
            mainController.menuController.curMenu.setOnBack();
            return;
        }
        passStr = passStr.substring(0, passStr.length()-1);
        startStr = startStr.substring(0, startStr.length()-1);
        tvPass.setText(startStr,24);
    }

    @Override
    public void destroy() {
        // Clears the asterisk string and destroys three of the text views.
        startStr = "";
        tvTitle.destroy();
        tvCost.destroy();
        tvPass.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("KeyListener", "keyCode" + keyCode);

        // Only number keys and the star key are handled and return true; every other key falls
        // through to false.
        if (Define.curKeyMap.OK == keyCode) {

        } else if (Define.curKeyMap.UP == keyCode) {

        } else if (Define.curKeyMap.DOWN == keyCode) {

        } else if (Define.curKeyMap.LEFT == keyCode) {

        } else if (Define.curKeyMap.RIGHT == keyCode) {

        } else if (Define.curKeyMap.BLUE == keyCode) {
        } else if (Define.curKeyMap.RED == keyCode) {
        } else if (Define.curKeyMap.BACK == keyCode) {
        }else if(Define.curKeyMap.EXIT == keyCode){
        }else if (Define.curKeyMap.isNumber(keyCode)){
            // The digit is its offset from NUM_00, so number keys must be consecutive codes:
            // NUM_00 + 7 gives "7".
            int i = keyCode - Define.curKeyMap.NUM_00;
            String s = i+"";
            putPassChar(s);

            return true;
        } else if(Define.curKeyMap.CHAR_STAR==keyCode){

        // The star key deletes the last character.
        delPassChar();
        return true;
    }
        return false;
    }

}
