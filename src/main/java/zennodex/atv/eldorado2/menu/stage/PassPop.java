/*
 * Pass purchase popup showing a price, a buy button that hands Define.passDesign to the billing
 * manager, a cancel button and, when isPurchase is true, a third ad button. The ad button
 * registers a QR code for the stage number parsed from the price argument and asks the stage menu
 * to show its QR popup, which calls showQr here. showQr places the shared ProbWebView over the
 * popup at scaled coordinates and configures it before the menu controller shows the QR.
 */
package zennodex.atv.eldorado2.menu.stage;

import android.graphics.Color;
import android.widget.RelativeLayout;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.ProbWebView;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextView;

public class PassPop extends PopView {

    public TextView tvPrice;
    public ServerController serverController;
    public ProbWebView probWebView;
    public int stageNum;

    public PassPop(String imgName, String price, float X, float Y, int width, int height, MainController mc, boolean isPurchase) {
        super(imgName, X, Y, width, height, mc);
        serverController = mc.serverController;
        // Looked up in the activity layout, so this popup reuses one existing WebView rather than
        // creating its own.
        probWebView = (ProbWebView)activity.findViewById(R.id.web_prob);

        // price holds "<price text>,<stage number>"
        String[] split = price.split(",");
        // For "9.99,12" the label shows "9.99" and stageNum is 12; the price text must contain no
        // comma and a stage number must follow it, or parsing fails.
        String priceStr = split[0];
        stageNum = Integer.parseInt(split[1]);
        tvPrice = new TextView(165, 153, 476, 57, mc);
        tvPrice.setTextColor(249, 235, 18);
        tvPrice.setText(priceStr, 28);
        addView(tvPrice);

        if(isPurchase) {
            // The purchase layout subtracts the popup's X from its positions, while the other
            // layout uses the fixed offsets 169 and 405.
            btnOk = new TextView("mm_mainbt.png", 280 - X, 598 - Y, 216, 71, mc);
        } else {
            btnOk = new TextView("mm_mainbt.png", 169, 598 - Y, 216, 71, mc);
        }
        btnOk.setBorder(5, Color.BLACK);
        btnOk.setText(R.string.str_pop_purchase, 32);
        btnOk.setFocusBorder("mm_mainbt_focus.png");
        btnOk.setAct(new PopAct(mc) {
            @Override
            public void run() {
                super.run();

                // Buying always uses Define.passDesign, whatever stage number was parsed.
                mainController.billingManager.purchase(Define.passDesign);
            }
        });
        addView(btnOk);


        if(isPurchase) {
            btnCancel = new TextView("mm_mainbt.png", 525 - X, 598 - Y, 216, 71, mc);
        } else {
            btnCancel = new TextView("mm_mainbt.png", 405, 598 - Y, 216, 71, mc);
        }
        btnCancel.setBorder(5, Color.BLACK);
        btnCancel.setText(R.string.str_pop_cancel, 30);
        btnCancel.setFocusBorder("mm_mainbt_focus.png");
        btnCancel.setAct(new PopAct(mc) {
            @Override
            public void run() {
                super.run();
            }
        });
        addView(btnCancel);

        btnList.add(btnOk);
        btnList.add(btnCancel);

        if(isPurchase) {
            btnAd = new TextView("mm_mainbt2.png", 770 - X, 598 - Y, 216, 71, mc);
            btnAd.setBorder(5, Color.BLACK);
            btnAd.setText(R.string.str_pop_Ad, 30);
            btnAd.setFocusBorder("mm_mainbt_focus.png");
            btnAd.setAct(new PopAct(mc) {
                @Override
                public void run() {
                    super.run();

                    // On a NetworkError the trace is printed and the QR popup is not shown.
                    try {
                        serverController.putQrCode(stageNum);
                        mainController.menuController.stageMenu.showQRPop();
                    } catch (NetworkError e) {
                        e.printStackTrace();
                    }
                }
            });
            addView(btnAd);
            btnList.add(btnAd);
        }
    }

    public void showQr() {
        // Position 694,108 and size 202 are multiplied by Define.scaleX and scaleY, so with scaleX
        // 1.5 the view's x becomes 1041 and its width 303.
        initView(probWebView, 694, 108, 202, 202);
        settingWebView();

        menuController.showProbQR();
    }

    public void initView(android.view.View view, float virtualX, float virtualY, int virtualWidth, int virtualHeight) {
        view.setX (virtualX * Define.scaleX);
        view.setY (virtualY * Define.scaleY);

        // The cast requires the view's layout params to be RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
        lp.width = (int)(virtualWidth * Define.scaleX);
        lp.height = (int)(virtualHeight * Define.scaleY);
    }

    public void settingWebView() {
        // Settings are applied in a Runnable posted to the activity handler, because a WebView
        // must be used from the thread that owns it; setFocusable(false) keeps it from taking
        // focus.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                probWebView.getSettings().setUseWideViewPort(true);
                probWebView.getSettings().setLoadWithOverviewMode(true);
                probWebView.getSettings().setBuiltInZoomControls(false);
                probWebView.getSettings().setSupportZoom(false);
                probWebView.setHorizontalFadingEdgeEnabled(false);
                probWebView.setVerticalScrollBarEnabled(false);
                probWebView.getSettings().setLoadWithOverviewMode(true);
                probWebView.getSettings().setLoadsImagesAutomatically(true);

                probWebView.setFocusable(false);
            }
        });
    }
}
