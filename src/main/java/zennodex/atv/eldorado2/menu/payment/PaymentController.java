/*
 * Gates in-app purchases behind a server-reported monthly spending limit, shows a progress popup
 * while a purchase runs, and then grants what was bought. A purchase starts in startPayment, which
 * calls checkPayment and then hands off to iabHelper.buyItem for a PaymentDesign or
 * billingManager.purchase for a ShopItemDesign. onSuccessPayment takes a finished order and
 * ignores it if the server already has it. Otherwise it branches on the design to grant goods,
 * records the payment, consumes it and closes the progress UI. Each popup field holds at most one
 * live popup, destroyed before it is replaced, and init must run before the PaymentDesign path
 * because that path uses iabHelper.
 */
package zennodex.atv.eldorado2.menu.payment;

import android.content.res.Resources;
import android.util.Log;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.billing.OrderData;
import zennodex.atv.eldorado2.menu.MenuController;
import zennodex.atv.eldorado2.menu.charge.PaymentDesign;
import zennodex.atv.eldorado2.menu.charge.PaymentPop;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.quest.QuestHandler;
import zennodex.atv.eldorado2.menu.shop.ShopItemDesign;
import zennodex.atv.eldorado2.menu.shop.limit.PackageDesign;
import zennodex.atv.eldorado2.menu.shop.pack.story.StoryReward;
import zennodex.rgui.FileHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.PopView;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

public class PaymentController {
    public static String TAG = "PaymentController";
    public PaymentPop paymentPop;
    /**
     * Month-limit popup, rebuilt on every showOverPop call.
     */
    public PopView overPop;
    public MainController mainController;
    public MenuController menuController;
    public ServerController serverController;
    /**
     * Null until init runs; startPayment(PaymentDesign) dereferences it.
     */
    public MyIabHelper iabHelper;
    public PopView successPop;
    public PopView passErrorPop;
    public Resources resources;
    /**
     * Set by showProgressPop and cleared by hideProgressPop.
     */
    public PayProgressPop progressPop;

    /**
     * References are copied once here, so mainController must already hold its menu controller,
     * server controller and resources when this runs.
     */
    public PaymentController(MainController mainController) {
        this.mainController = mainController;
        this.menuController = mainController.menuController;
        this.serverController = mainController.serverController;
        this.resources = mainController.resources;
    }

    /**
     * Kept apart from the constructor so the helper can be taken after mainController has created
     * it.
     */
    public void init(){
        iabHelper = mainController.iabHelper;
    }

    /**
     * Java picks the overload by static type, so a ShopItemDesign held as a PaymentDesign, as in
     * showPaymentPop, comes here and goes through iabHelper rather than billingManager.
     */
    public void startPayment(final PaymentDesign design) {
        try {
            boolean isPayment = checkPayment(design);
            if(isPayment){
                showProgressPop();
                iabHelper.buyItem(design);
            }
            // Only a design that fails the limit check sets this flag; a NetworkError thrown by
            // the check skips it.
            if(!isPayment && design.isEvent()){
                mainController.menuController.mainMenu.bEventPaymentFail = true;
            }
        } catch (NetworkError networkError) {
            menuController.showNetworkError(false, networkError.getMessage());
        }
    }

    public void startPayment(final ShopItemDesign design) {
        try {
            if(checkPayment(design)){
                showProgressPop();
                mainController.billingManager.purchase(design);
            }
        } catch (NetworkError networkError) {
            menuController.showNetworkError(false, networkError.getMessage());
        }
    }

    /**
     * Shows both the in-game popup and the activity's progress dialog; hideProgressPop undoes
     * both.
     */
    public void showProgressPop(){
        progressPop = new PayProgressPop(
                359, 185, 563, 350, mainController);
        progressPop.createCommon(false);
        progressPop.setBody(R.string.payment_progress, 32);
        menuController.showPop(progressPop);
        mainController.showProgressDialog();
    }

    /**
     * hidePop runs even when progressPop is null; only the destroy call is guarded.
     */
    public void hideProgressPop(){
        mainController.menuController.hidePop();
        if(progressPop != null){
            progressPop.destroy();
            progressPop = null;
        }
        mainController.hideProgressDialog();
    }

    /**
     * The duplicate check comes first, so an order whose orderId the server already holds grants
     * nothing a second time but is still consumed. The signature argument is passed on as the
     * purchase data.
     */
    public void onSuccessPayment(final OrderData data, boolean consume, final String signature, final Purchase purchase) throws NetworkError{
        String purchaseData = signature;
        String orderId = data.orderId;
        if(serverController.isAlreadyPaid(orderId, purchaseData, purchase)){
            serverController.updateUserData("이미 등록된 결제 내역 무시");
            serverController.consume(data);
            hideProgressPop();
            return;
        }
        // Read before the branches but granted only in the final else branch, so pass, auto,
        // hard-mode and character packages never add ruby or BP here.
        final long ruby = data.design.getRuby(mainController);
        final long bp = data.design.getBp(mainController);
        final PaymentDesign design = data.design;
        // Numbers 9 to 28 take this path: the server records the package and the shop refresh is
        // queued with no further rewards.
        if(isCharPackageAB(design.num)) {
            final ShopItemDesign tempDesign = (ShopItemDesign) design;
            serverController.setPaymentPackage(purchase, tempDesign);
            if (menuController != null && menuController.shopMenu != null) {
                // The refresh is queued on the shop menu as an event, and the design travels with
                // it in the "design" tag.
                Act act = new Act(){
                    @Override
                    public void run() {
                        super.run();
                        ShopItemDesign design1 = (ShopItemDesign)getTag("design");
                        menuController.shopMenu.onPaymentFinish(design1);
                    }
                };
                act.putTag("design", tempDesign);
                menuController.shopMenu.addEvent(act);
            }
        } else if(design == Define.passDesign){
            serverController.putPass(design.cost+"");
            // The pass design's ruby and BP are set to zero after purchase, so later getRuby and
            // getBp calls on it return zero.
            Define.passDesign.setRuby(0);
            Define.passDesign.setBp(0);

            menuController.showMessage(R.string.payment_success_pass);
            if(menuController.curMenu == menuController.dungeonMenu){
                menuController.dungeonMenu.refreshAfterPass();
            }
        } else if(design == Define.autoDesign){
            serverController.putAuto(serverController.userInfo.id);

            menuController.showMessage(R.string.payment_success_auto);
            if(menuController.curMenu == menuController.settingMenu){
                menuController.settingMenu.switchAuto(serverController.userInfo.data01.autoOnOff);
            }
        } else if(design == Define.hardCPDesign){
            serverController.putReward("CLOUD",((PaymentDesign)Define.hardCPDesign).cloud+"", Define.isKR() ? "하드모드 클리어 패키지" : "HardMode Clear Package");
            serverController.putReward("CHAR",((PaymentDesign)Define.hardCPDesign).charNum+"", !Define.isKR() ? "HardMode Clear Package" : "하드모드 클리어 패키지");
            mainController.activity.showToast(R.string.reward_msg_payment);
        } else {
            // Designs that are not ShopItemDesign skip straight to the ruby and BP grant.
            if(design instanceof ShopItemDesign){
                ShopItemDesign shopItemDesign = (ShopItemDesign) design;
                if(shopItemDesign.getGold(mainController) != 0){
                    serverController.userInfo.increaseGold(shopItemDesign.getGold(mainController));
                }
                if(shopItemDesign.getFirstRuby(mainController) != 0){
                    // The first-purchase ruby is granted only when the server reports no earlier
                    // purchase, and the purchase is stored before the ruby is added.
                    boolean alreadyBuy = serverController.getPackagePayment(true, (ShopItemDesign)design);
                    if(!alreadyBuy){
                        serverController.putPackagePayment(data, (ShopItemDesign)design);
                        serverController.userInfo.increaseRuby(shopItemDesign.getFirstRuby(mainController));
                        mainController.serverController.putUserPayRuby(shopItemDesign.name, shopItemDesign.getFirstRuby(mainController));
                    }
                }
                // The branches are checked in order, so the first one that matches is the only one
                // that runs.
                if(shopItemDesign.num == 2){
                    checkShopCharSelect(shopItemDesign);
                    serverController.putSpecialPackageCnt(data);
                    //스폐셜 패키지
                } else if (shopItemDesign.num == 3){
                    serverController.putPackagePayment(data, (ShopItemDesign)design);
                    Define.setStoryPackage(true);
                    checkStoryReward();
                } else if(shopItemDesign.num == 4 || shopItemDesign.num == 5 || shopItemDesign.maxOfDay != 0  && shopItemDesign.num != 7){
                    serverController.putSpecialPackageCnt(data);
                } else if (shopItemDesign.num == 6){
                    //성장_일회성
                    Define.setGrowthPackage(true,serverController.userInfo.data01.getLevel());
                    serverController.putPackagePayment(data, (ShopItemDesign)design);
                    putGrowthItem();
                } else if(shopItemDesign.num == 1){
                    //던전패스 구독
                    serverController.getDungeonTicket(false);
                    serverController.updateDungeonTicket(Define.subDungeonAddTicket, "구독하는 순간 보너스 티켓 지급");
                } else if(shopItemDesign.num == 7){
                    //구름조각
                    serverController.putCloudPackageCnt(data);
                    serverController.userInfo.increaseCloud(shopItemDesign.getCloud(mainController), "구름 조각 구매("+shopItemDesign.getCloud(mainController)+"개) / itemId : "+shopItemDesign.id);
                    showPaymentSuccess(shopItemDesign, "CLOUD", shopItemDesign.getCloud(mainController));
                } else if(shopItemDesign.num == 8){
                    //좌충우돌 여정 패키지
                    serverController.putJumpingPackage(data);
                }else if(shopItemDesign instanceof PackageDesign){
                        // Reached only when num is not 1 to 8 and maxOfDay is 0.
                        serverController.updatePackageHistory((PackageDesign) design);
                        String msg = resources.getString(R.string.pack_payment_success).replace("$n", shopItemDesign.name);
                        mainController.activity.showToast(msg);
                }

                // Every ShopItemDesign that reaches this point queues the shop's finish handler,
                // whichever branch ran above.
                if(menuController != null && menuController.shopMenu != null){
                    Act act = new Act(){
                        @Override
                        public void run() {
                            super.run();
                            ShopItemDesign design1 = (ShopItemDesign)getTag("design");
                            menuController.shopMenu.onPaymentFinish(design1);
                        }
                    };
                    act.putTag("design", shopItemDesign);
                    menuController.shopMenu.addEvent(act);
                }
            }
            // ruby and bp come from the purchased design; both stay at zero for designs that
            // define neither.
            if(ruby > 0) {
                ServerController.userInfo.increaseRuby(ruby);
                mainController.serverController.putUserPayRuby("결제:", ruby);
            }
            if(bp > 0) {
                // The server is asked to add bp times bpEventVal, and the local total grows by the
                // value it returns. For example, bp 100 with bpEventVal 2 sends 200.
                long finalBP = serverController.putAddBP(bp * design.bpEventVal, UtilFunc.formatLength(design.cost)+"원 결제", "+"+bp);
                ServerController.userInfo.increaseBP(finalBP);
            }
        }
        // Common tail for every path except the duplicate one: record, count one CHARGE_CNT quest
        // step, consume if requested, clear the processing flag and close the progress UI.
        serverController.updateUserData("결제"+design.cost);
        // The before value is the current ruby minus the design's ruby. For example, 1500 current
        // with a design ruby of 500 records 1000 and 1500.
        serverController.updatePayment(design.name, ServerController.userInfo.data01.getRuby() - design.getRuby(mainController),
                ServerController.userInfo.data01.getRuby(), ""+design.cost, ""+design.id, data);
        mainController.questHandler.checkArrive(1, QuestHandler.QUEST_NUM.CHARGE_CNT);
        if(consume)
            serverController.consume(data);
        mainController.billingManager.paymentProcessing = false;
        mainController.hideProgressDialog();
        hideProgressPop();

    }

    /**
     * Items come from Define.growthPackDesign, not from the purchased design; with an empty array
     * only the toast is shown.
     */
    public void putGrowthItem(){
        ItemData[] itemDatas = Define.growthPackDesign.getItemData(mainController);
        for(int n = 0 ; n < itemDatas.length ; n++){
            ServerController.userInfo.itemList.addItem(itemDatas[n]);
        }
        mainController.activity.showToast(R.string.shop_growth_item_success);
    }

    /**
     * Rewards are checked with 1-based indices, so a list of 3 produces calls with 1, 2 and 3,
     * each also given the whole list.
     */
    public void checkStoryReward() throws NetworkError{
        ArrayList<StoryReward> rewardArrayList = serverController.getStoryRewardList();
        for(int n = 0 ; n < rewardArrayList.size() ; n++){
            menuController.checkStoryReward(n+1, rewardArrayList);
        }
    }

    /**
     * Two stored slots, 0 and 1, are checked. replace puts the digit in place of every letter n in
     * the path constant. Each stored character ID is granted and then overwritten with an empty
     * string so it is not granted twice. The toast shows even when neither slot held an ID.
     */
    public void checkShopCharSelect(ShopItemDesign design) throws NetworkError{
        for(int n = 0 ; n < 2 ; n++){
            String charKey = FileHandler.PATH_SHOP_CHAR.replace("n", n+"");
            String charId = mainController.fileHandler.loadValue(charKey);
            if(charId != null && !charId.isEmpty()){
                serverController.putReward("CHAR", charId, resources.getString(R.string.shop_select_char_reward));
                mainController.fileHandler.saveValue(charKey, "");
            }
        }
        mainController.activity.showToast(R.string.shop_select_char_success);
    }

    /**
     * Returns without doing anything while a popup is opening. The call goes to the PaymentDesign
     * overload, because that is the static type here.
     */
    public void showPaymentPop(final PaymentDesign curDesign) {
        if (menuController.popMenu.isPopping())
            return;

        mainController.paymentController.startPayment(curDesign);
    }

    /**
     * Only "RUBY" and "CLOUD" build a message; any other type returns before the popup is shown.
     */
    public void showPaymentSuccess(PaymentDesign design, String type, long count){
        if(successPop != null){
            successPop.destroy();
        }
        successPop = new PopView(
                359, 185, 563, 350, mainController);
        successPop.createCommon(false, resources.getString(R.string.str_pop_ok), resources.getString(R.string.str_pop_cancel));
        successPop.setTitle(R.string.payment_success_title, 40);
        String msg= "";
        if(type.equals("RUBY")){
            // The figure adds the design's ruby to the current total. For example, 1000 current
            // with a design ruby of 200 shows "1000 + count = 1200" using the current total and
            // the count.
            long beforeRuby = serverController.userInfo.data01.getRuby()+design.getRuby(mainController);
            msg = resources.getString(R.string.ruby) + " " + count +
                    resources.getString(R.string.kr_count) + (!Define.isKR() ? " " : "를 ") + resources.getString(R.string.payment_success_body_01)+
                    " "+ beforeRuby + "("+serverController.userInfo.data01.getRuby()+" + " + count +" = "+ beforeRuby +")";
        } else if(type.equals("CLOUD")){
            // This is called after increaseCloud, so the current total already includes count. For
            // example, 150 current with a count of 50 shows "100 + 50 = 150".
            long beforeCloud = serverController.userInfo.data01.getCloud();
            long afterCloud = serverController.userInfo.data01.getCloud() - count;
            msg = resources.getString(R.string.cloud_piece) + " " + count +
                    resources.getString(R.string.kr_count) + (!Define.isKR() ? " " : "를 ") + resources.getString(R.string.payment_success_body_02)+
                    " "+ beforeCloud + "("+afterCloud+" + " + count +" = "+ beforeCloud +")";
        } else {
            return;
        }
        successPop.body.setSize((int)successPop.body.width, 130);
        successPop.body.setVirtualPositionY(140);
        successPop.setBody(msg, 23);
        menuController.showPop(successPop);
        // The OK action only runs the base PopAct behaviour.
        successPop.setOk(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        });
    }

    public void showPassError(String code){
        if(passErrorPop != null){
            passErrorPop.destroy();
        }
        passErrorPop = new PopView(
                359, 185, 563, 350, mainController);
        passErrorPop.createCommon(false, resources.getString(R.string.str_pop_ok), resources.getString(R.string.str_pop_cancel));
        // The server's error code is added on a new line under the localized body.
        String msg = resources.getString(R.string.payment_fail_pass_body) + "\n에러 코드 : " + code;
        passErrorPop.setTitle(R.string.payment_fail_pass_title, 40);
        passErrorPop.setBody(msg, 23);
        passErrorPop.body.setVirtualPositionY(140);
        menuController.showPop(passErrorPop);
        passErrorPop.setOk(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        });
    }

    /**
     * Both server values are parsed with Long.valueOf, which throws NumberFormatException on
     * non-numeric text. The limit is stored in Define before the comparison because showOverPop
     * reads it from there.
     */
    public boolean checkPayment(PaymentDesign design) throws NetworkError{
        Log.e(TAG, "checkPayment");
        long monthPayment = Long.valueOf(serverController.requestMonthPayment());
        long willPayment = design.cost + monthPayment;
        Define.monthPaymentLimit = Long.valueOf(serverController.requestMonthPayLimit());

        boolean isPayment = true;
        // A total equal to the limit still passes. For example, cost 33000 with 470000 already
        // spent gives 503000, which is over a 500000 limit, so the purchase is refused.
        if(willPayment > Define.monthPaymentLimit){
            isPayment = false;
        }

        if(!isPayment){
            showOverPop(monthPayment);
        }
        return isPayment;
    }

    public void showOverPop(long monthPayment){
        if(overPop != null){
            overPop.destroy();
        }
        overPop = new PopView(
                359, 185, 563, 350, mainController);
        overPop.createCommon(false, resources.getString(R.string.str_pop_ok), resources.getString(R.string.str_pop_cancel));
        String msg = resources.getString(R.string.payment_fail_month_body_01);
        // The resource strings carry the literal placeholders "paymentLimit" and "monthPayment",
        // which are replaced with formatted amounts.
        msg = msg.replace("paymentLimit", UtilFunc.formatLength(Define.monthPaymentLimit));
        String month = resources.getString(R.string.payment_fail_month_body_02);
        month = month.replace("monthPayment", UtilFunc.formatLength(monthPayment));
        msg += "\n"+month;
        overPop.tvTitle.setTextColor(165,0,0);
        overPop.setTitle(R.string.payment_fail_month_over, 35);
        overPop.tvTitle.setVirtualPositionY(20);
        overPop.body.setSize((int)overPop.body.width, 200);
        overPop.body.setVirtualPositionY(95);
        overPop.setBody(msg, 22);
        menuController.showPop(overPop);
        overPop.setOk(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        });
    }

    /**
     * Returns true only for 9 to 28 inclusive: 9 and 28 are true, while 8 and 29 are false.
     */
    public static boolean isCharPackageAB(int number){
        boolean isFound = false;
        switch(number){
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                isFound = true;
                break;
        }

        return isFound;
    }
}
