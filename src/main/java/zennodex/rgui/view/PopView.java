/*
 * Base for popup dialogs: a background view holding two button lists, which every constructor
 * creates empty through init. Subclasses and createCommon place focusable buttons in these lists.
 * createCommon builds the title boxes, the body box, and either an OK/Cancel pair or a single OK
 * button. setTitle, setBody, setOk and setCancel fill those parts, so createCommon must run first.
 * destroy and onPop are empty hooks for subclasses to override.
 */
package zennodex.rgui.view;

import android.view.KeyEvent;

import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class PopView extends View {
    /**
     * cancelable is a boxed Boolean that defaults to true and is changed here only through
     * setCancelable.
     */
    public Boolean cancelable = true;
    public TextBox body;
    public TextView btnOk;
    public TextView btnCancel;
    public TextView btnAd;
    public ArrayList<View> btnList;
    public ArrayList<View> btnList02;
    public View view;
    public TextBox tvTitle;
    public TextView tvTitle2;
    public View[][] btnArr;

    public PopView(float x, float y, int virtualWidth, int virtualHeight, MainController mainController) {
        super("po_bg.png", x, y, virtualWidth, virtualHeight, mainController);
        init();
    }

    public PopView(int imgHandle, float x, float y, int virtualWidth, int virtualHeight, MainController mainController) {
        super(imgHandle, x, y, virtualWidth, virtualHeight, mainController);
        init();
    }

    public PopView(String filename, float x, float y, int virtualWidth, int virtualHeight, MainController mainController) {
        super(filename, x, y, virtualWidth, virtualHeight, mainController);
        init();
    }

    public void init() {
        btnList = new ArrayList<>();
        btnList02 = new ArrayList<>();
    }

    @Override
    public void destroy() {

    }

    public void onPop() {

    }

    /**
     * Title positions and the two-button positions are screen coordinates minus virtualX and
     * virtualY, which turns them into positions inside the popup. OK sits at x 415 and Cancel at
     * 650, both at y 413.
     */
    public void createCommon(boolean b, String ok, String cancel){
        tvTitle = new TextBox(
                415-virtualX,
                249-virtualY,
                451, 85, mainController);
        tvTitle.setTextColor(0xFF000000);
        addView(tvTitle);

        // A second title line, placed lower and hidden, which callers can show.
        tvTitle2 = new TextView(-1,
                415-virtualX,
                280-virtualY,
                451, 71, mainController);
        tvTitle2.setTextColor(0xFF000000);
        tvTitle2.setVisible(false);
        addView(tvTitle2);

        // The body spans the full popup width, starting 108 units below the top.
        body = new TextBox(-1,
                0,
                102+6,
                virtualWidth, 108, mainController);
        addView(body);

        if(b){
            btnOk = new TextView("mm_mainbt.png",
                    415-virtualX,
                    413-virtualY,
                    216, 71, mainController);
            // Each button's label is a child TextView that fills the button, raised by 2 units.
            TextView text = new TextView(0, -2, (int)btnOk.virtualWidth, (int)btnOk.virtualHeight, mainController);
            text.setBorder(4, 0xFF000000);
            text.setText(ok, 32);
            btnOk.addView(text);

            btnOk.setFocusBorder("mm_mainbt_focus.png");
            btnOk.setSelectAni(true);
            addView(btnOk);

            btnCancel = new TextView("mm_mainbt.png",
                    650-virtualX,
                    413-virtualY,
                    216, 71, mainController);
            TextView text01 = new TextView(0, -2, (int)btnCancel.virtualWidth, (int)btnCancel.virtualHeight, mainController);
            text01.setBorder(4, 0xFF000000);
            text01.setText(cancel, 32);
            btnCancel.addView(text01);

            btnCancel.setFocusBorder("mm_mainbt_focus.png");
            btnCancel.setSelectAni(true);
            addView(btnCancel);
        }else{
            // The single-button layout uses fixed local coordinates instead of screen positions
            // minus the offset.
            btnOk = new TextView("mm_mainbt.png",
                    174,
                    240,
                    216, 71, mainController);
            TextView text = new TextView(0, -2, (int)btnOk.virtualWidth, (int)btnOk.virtualHeight, mainController);
            text.setBorder(4, 0xFF000000);
            text.setText(ok, 32);
            btnOk.addView(text);

            btnOk.setFocusBorder("mm_mainbt_focus.png");
            btnOk.setSelectAni(true);
            addView(btnOk);
        }

        btnList.add(btnOk);
        // btnCancel stays null in single-button mode, so only OK is listed then.
        if(btnCancel != null) btnList.add(btnCancel);
    }

    public void setCancelable(boolean b){
        cancelable = b;
    }

    public void setTitle(int text, int size){
        tvTitle.setText(text, size);
    }

    public void setTitle(String text, int size){
        tvTitle.setText(text, size);
    }

    public void setBody(int text, int size){
        // Looks up the string resource id, then passes the text to the String overload.
        setBody(resources.getString(text), size);
    }

    public void setBody(String text, int size){
        body.setText(text, size, 0xFF000000);
        body.setTextColor(0xFF000000);
    }

    public void setOk(Act act){
        btnOk.setAct(act);
    }

    public void setCancel(Act act){
        // A null act hides Cancel instead of clearing its action. This needs the two-button
        // layout, since btnCancel is null otherwise.
        if(act == null) {
            btnCancel.setVisible(false);
        } else btnCancel.setAct(act);
    }

    /**
     * Returns false for every key, so no key is treated as handled here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Define.curKeyMap.OK == keyCode ||
                Define.curKeyMap.UP == keyCode ||
                Define.curKeyMap.DOWN == keyCode ||
                Define.curKeyMap.LEFT == keyCode ||
                Define.curKeyMap.RIGHT == keyCode ||
                Define.curKeyMap.BLUE == keyCode ||
                Define.curKeyMap.RED == keyCode ||
                Define.curKeyMap.EXIT == keyCode ||
                Define.curKeyMap.BACK == keyCode) {

        }
        return false;
    }
}
