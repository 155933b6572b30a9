/*
 * Builds the charge screen: a top row of gold-for-ruby tiles, a bottom row of paid ruby tiles and
 * a row of prev, package and start buttons. ButtonGroup grids drive focus moves from the remote's
 * arrow keys. Picking a gold tile opens a SpendPop that deducts rubies and credits gold locally,
 * then reports the spend to the server. Picking a ruby tile hands its PaymentDesign to the shared
 * PaymentController. BACK goes through the hidden back button, whose act setOnBack assigns.
 */
package zennodex.atv.eldorado2.menu.charge;

import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.payment.PaymentController;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class ChargeMenu extends Menu {

    public PaymentController paymentController;
    public ButtonGroup menuBtnGroup;
    TextView title;

    public View btnPrev;
    public View btnStart;
    public ButtonGroup itemGroup;
    public TextView btnPack;
    public ChargeMenu(MainController controller) {
        super(controller);
        // Folder name the Menu base class presumably uses for this screen's resources.
        dirName = "10_charge";
    }
    @Override
    public void init(MenuParam param) {
        super.init(param);

        // createItems must run before createBtns, because createBtns links itemGroup above
        // menuBtnGroup and needs it to exist.
        createBase();
        createItems();
        createBtns();
        createUserView();

        // Taken after the views are built; the ruby tiles' acts read the field only when clicked,
        // so this late assignment is enough.
        paymentController = mainController.paymentController;
    }
    public void createBtns() {

        btnPrev = new View("co_leftbt_direction.png",304, 629,216,71,mainController); btnPrev.setFocusBorder("co_leftbt_focus.png");
        btnPrev.setSelectAni(true);
        btnPrev.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });
        TextView tv = new TextView(65,0,151,71,mainController);
        tv.setText(R.string.btn_prev, 26);
        btnPrev.addView(tv);;
        addDraw(btnPrev); addTouch(btnPrev);

        btnPack = new TextView("ch_packagebt.png",532,629,216,71,mainController); btnPack.setFocusBorder("mm_mainbt_focus.png");
        btnPack.setText(R.string.charge_btn_pack, 25);
        // The package button's act only runs the base PopAct behaviour and opens nothing itself.
        btnPack.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
            }
        });
        addDraw(btnPack); addTouch(btnPack);

        // The hot badge texture is picked by language, Korean or English.
        View hotIcon = new View(Define.isKR()?"ch_packagebt_hoticon.png":"ch_packagebt_hoticon_eng.png",-8,-23,80,57,mainController);
        btnPack.addUpperFocus(hotIcon);




        btnStart = new View("co_rightbt.png",760, 629,216,71,mainController); btnStart.setFocusBorder("co_rightbt_focus.png");
        btnStart.setSelectAni(true);
        btnStart.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                menuController.startMenu(thisMenu, menuController.mapMenu,null);
            }
        });
        tv = new TextView(6,0,140,71,mainController);
        tv.setText(R.string.main_btn_start, 26,true);
        btnStart.addView(tv);;
        addDraw(btnStart); addTouch(btnStart);

        View startIcon = new View("mm_startIcon.png",141,12,46,51,mainController); btnStart.addView(startIcon);

        // One row of three, so LEFT and RIGHT cycle prev, package and start inside this group.
        View[][] v = {{btnPrev,btnPack,btnStart}};
        menuBtnGroup = btnHandler.createGroup(v);

        // Joins the item grid above this row so DOWN from the tiles reaches these buttons.
        btnHandler.linkGroupVer(itemGroup, menuBtnGroup);
    }

    @Override
    public void startPrev() {
        menuController.startMenu(thisMenu, menuController.mainMenu,null);
    }

    /**
     * Tiles sit at x = 115 + i * 211, so i = 0 is at 115 and i = 4 at 959. views has five columns,
     * so each design list must hold at most five entries or filling views throws.
     */
    public void createItems() {
        View shelf = new View("ch_shelf.png",34,278,1212,125,mainController);addDraw(shelf);
        int i = 0;


        View[][] views = new View[2][5];
        for(;i< Define.chargeDesigns.size(); i++){
        ChargeGold gold = new ChargeGold(115 + i * 211, 149, 206, 205, mainController);
        ChargeDesign design = Define.chargeDesigns.get(i);
        gold.setData(design,i+1);
        gold.setFocusBorder("ch_bt_focus.png");
        gold.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                // view is the tile the act was attached to, so its own design is what the popup
                // uses.
                ChargeGold chargeGold = (ChargeGold)view;
                showGoldPop(chargeGold.design);
            }
        });
            addDraw(gold); addTouch(gold);views[0][i] = gold;
    }

    // Fetched once per build and set on every payment design before its tile calls setData, since
    // ChargeRuby reads bpEventVal when filling in the bonus.
    int eventBp = serverController.eventPaymentBp();
        for (int j = 0; j < Define.paymentDesigns.size(); j++) {
        PaymentDesign design = Define.paymentDesigns.get(j);
        design.setEventBpDouble(eventBp);
    }

    // i is reused, so it is reset to lay the ruby row out from x = 115 again.
    i=0;
    for(;i< Define.paymentDesigns.size() ; i++){
        ChargeRuby ruby = new ChargeRuby(115 + i * 211, 378, 206, 205, mainController);

        ruby.setData(Define.paymentDesigns.get(i));
        ruby.setFocusBorder("ch_bt_focus.png");
        ruby.setImg(i);
        ruby.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                ChargeRuby chargeRuby = (ChargeRuby) view;
                paymentController.showPaymentPop(chargeRuby.design);
            }
        });
        addDraw(ruby); addTouch(ruby);views[1][i]=ruby;
    }
        itemGroup = btnHandler.createGroup(views);

        // Focus starts on the grid's current cell, so the item rows are focused when the screen
        // opens.
        focusOn(itemGroup.getCur());
    }

    public void createBase() {
        View bg = new View("co_bg.jpg",0,0,1280,720,mainController);
        addDraw(bg);

        title = new TextView(481,70,318,39,mainController);
        title.setText(R.string.charge_title,28);

        addDraw(title);
}
    public SpendPop goldPop;
    /**
     * Returns without action while any popup is open; otherwise destroys the previous SpendPop and
     * builds a new one priced at the design's ruby cost.
     */
    public void showGoldPop(ChargeDesign design) {
        if(menuController.popMenu.isPopping())return;
        if(goldPop != null)goldPop.destroy();
        goldPop = new SpendPop(359,185,563,350,mainController);goldPop.setValue(design.getCostRuby(mainController));
        goldPop.setTitle(R.string.charge_gold_pop);
        goldPop.setCostText(R.string.pop_need_ruby);
        goldPop.setImg("po_rubybar.png");
        PopAct ok = new PopAct(mainController){
            @Override
            public void run() {
                super.run();

                try {
                    // The design travels on the act's tag rather than the method argument.
                    ChargeDesign design = (ChargeDesign) getTag("design");

                    // Rubies are checked and deducted first, gold is credited only if that
                    // succeeded, then the spend is reported to the server as a negative amount. If
                    // the report throws, the local changes already made stay in place and a
                    // network error is shown.
                    if(spendRuby(design.getCostRuby(mainController))){
                        ServerController.userInfo.increaseGold(design.getGold(mainController));
                        serverController.putUserPayRuby("골드 구매", -design.getCostRuby(mainController));
                        menuController.showMessage(R.string.charge_gold_complete);
                    }
                } catch (NetworkError e) {
                    menuController.showNetworkError(true,e.getMessage());
                }
            }
        };ok.putTag("design", design); goldPop.setOk(ok);
        goldPop.setCancel(new PopAct(mainController){
            @Override
            public void run() {
                super.run();
            }
        });

        menuController.showPop(goldPop);
    }
    /**
     * Returns false after showing a not-enough message when enableMinusRuby rejects the cost;
     * otherwise deducts it from the shared user info and returns true.
     */
    public boolean spendRuby(long cost) throws NetworkError {
        if(!ServerController.userInfo.enableMinusRuby(cost)){
            menuController.showMessage(R.string.ruby_not_enough);
            return false;
        }
        ServerController.userInfo.decreaseRuby(cost);
        return true;
    }
    @Override
    public void update() {
        super.update();
    }
    @Override
    public void draw(float[] matrix) {
        super.draw(matrix);
        // Drawn after the base class so the focus border sits on top of the views.
        drawFocus();
    }
    @Override
    public void check() {
        super.check();
    }
    @Override
    public boolean setOnBack() {
        // Stores the go-back act on btnHiddenBack; the BACK key runs it later through activate,
        // which returns to the main menu.
        btnHiddenBack.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                startPrev();;
            }
        });
        return false;
    }

    @Override
    public void loadTextures() {
        super.loadTextures();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public View onTouch(TouchEvent e) {
        return super.onTouch(e);
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        // Arrow keys and OK go to the button handler, BLUE and RED do nothing, and EXIT asks
        // whether to quit.
        if(Define.curKeyMap.OK == keyCode){
            btnHandler.select();
        }else if(Define.curKeyMap.UP == keyCode){
            btnHandler.up();
        }else if(Define.curKeyMap.DOWN == keyCode){
            btnHandler.down();
        }else if(Define.curKeyMap.LEFT == keyCode){
            btnHandler.left();
        }else if(Define.curKeyMap.RIGHT == keyCode){
            btnHandler.right();
        }else if(Define.curKeyMap.BLUE == keyCode){
        }else if(Define.curKeyMap.RED == keyCode){
        }else if(Define.curKeyMap.BACK == keyCode){
            btnHiddenBack.activate();
        }else if(Define.curKeyMap.EXIT == keyCode){
            menuController.showFinish();
        }
    }


}
