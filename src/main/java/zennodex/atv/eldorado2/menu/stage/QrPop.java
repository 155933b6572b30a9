/*
 * QR popup for clearing a stage through an ad. Building it adds OK and cancel buttons and asks the
 * stage menu's PassPop to place the shared web view, so stageMenu.passPop must already exist. OK
 * asks the server whether the ad for stageMenu.stageNum is done: if so, it hides the popup and web
 * view and starts stageMenu.curStageBtnDesign on stageMenu.mapNum; otherwise it shows a toast.
 * Cancel hides the web view after running its PopAct behaviour.
 */
package zennodex.atv.eldorado2.menu.stage;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextView;

public class QrPop extends PopView {

    public TextView btnOk, btnClose;
    public MainController mainController;
    public StageMenu stageMenu;


    public QrPop(String imgName, float rgAbsoluteX, float rgAbsoluteY, int width, int height, MainController mc) {
        super(imgName, rgAbsoluteX, rgAbsoluteY, width, height, mc);
        this.mainController = mc;
        this.stageMenu = mainController.menuController.stageMenu;

        createQrBtn();

        stageMenu.passPop.showQr();
    }

    public void createQrBtn() {
        btnOk = new TextView("mm_mainbt.png", 165, 573, 216, 71, mainController);
        btnOk.setBorder(5, Color.BLACK);
        btnOk.setText(R.string.str_pop_ok, 32);
        btnOk.setFocusBorder("mm_mainbt_focus.png");
        // OK holds focus when the popup opens.
        btnOk.focusOn();
        btnOk.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                try {
                    // A NetworkError prints its trace and leaves the popup open with nothing
                    // started.
                    if(mainController.serverController.isAdAlight(stageMenu.stageNum)) {
                        // hidePop and the hiding of the web view run before startStage.
                        qrPopDestroy();

                        new Act(stageMenu) {
                            @Override
                            public void run() {
                                super.run();
                                StageDesign curStageBtnDesign = stageMenu.curStageBtnDesign ;
                                Act act = new Act() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        // The design is read back from the "design" tag, which is
                                        // set from curStageBtnDesign just before run.
                                        StageDesign design = (StageDesign) this.getTag("design");
                                        stageMenu.startStage(design, stageMenu.mapNum);
                                    }
                                };
                                act.putTag("design", curStageBtnDesign);
                                act.putTag("mapNum", stageMenu.mapNum);
                                act.run();
                            }
                        }.run();
                    } else {
                        activity.showToast(R.string.no_complete_ad);
                    }
                } catch (NetworkError networkError) {
                    networkError.printStackTrace();
                }
            }
        });
        // Buttons are registered with addDraw and addTouch instead of addView, then added to
        // btnList.
        addDraw(btnOk);
        addTouch(btnOk);
        btnList.add(btnOk);

        btnClose = new TextView("mm_mainbt.png", 421, 573, 216, 71, mainController);
        btnClose.setBorder(5, Color.BLACK);
        btnClose.setText(R.string.str_pop_cancel, 32);
        btnClose.setFocusBorder("mm_mainbt_focus.png");
        btnClose.setAct(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                webViewDestroy();
            }
        });
        addDraw(btnClose);
        addTouch(btnClose);
        btnList.add(btnClose);
    }

    public void webViewDestroy() {
        // The web view is only set to GONE, not released, and the change is posted through the
        // handler so it runs on that handler's thread; a null web view is skipped.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (stageMenu.passPop.probWebView != null) {
                    stageMenu.passPop.probWebView.setVisibility(android.view.View.GONE);
                }
            }
        });
    }

    public void qrPopDestroy() {
        mainController.menuController.hidePop();

        webViewDestroy();
    }
}
