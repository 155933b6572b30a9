/*
 * Popup offering a stage pass, with a title, three description blocks and a row of three buttons.
 * The pay button calls showPassPop on the AdStageMenu passed in; the other two run only their
 * PopAct base behaviour. Each button is added to btnList after it is created.
 */
package zennodex.atv.eldorado2.menu.stage;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class PassAdPop extends PopView {

    public AdStageMenu stageMenu;
    Act runAct;

    public PassAdPop(float rgAbsoluteX, float rgAbsoluteY, int width, int height, MainController mc,
                     AdStageMenu stageMenu, Act runAct) {
        super("po_mvnbg.png", rgAbsoluteX, rgAbsoluteY, width, height, mc);
        // Keeps the caller's menu so the pay button can open the pass popup through it.
        this.stageMenu = stageMenu;
        this.runAct = runAct;

        TextView title = new TextView(132, 1, 352, 75, mc);
        title.setTextColor("#ffffff");
        title.setText(R.string.pass_ad_title, 27);
        addView(title);

        TextView descr01 = new TextView(13, 103, 590, 44, mc);
        descr01.setTextColor("#ab0000");
        descr01.setText(R.string.pass_ad_des01, 27, true);
        addView(descr01);

        // descr02 starts 8 below the bottom of descr01's 44-high box, and descr03 starts exactly
        // at descr02's bottom, 155 + 60.
        TextBox descr02 = new TextBox(13, 103 + 52, 590, 60, mc);
        descr02.setTextColor("#000000");
        descr02.setText(R.string.pass_ad_des02, 21);
        descr02.setLineMargin(-6.6f);
        addView(descr02);

        TextBox descr03 = new TextBox(13, 103 + 52 + 60, 590, 83, mc);
        descr03.setTextColor("#ab0000");
        descr03.setText(R.string.pass_ad_des03, 27);
        descr03.setLineMargin(-1.3f);
        addView(descr03);

        TextView btnShow = new TextView("po_3bt.png", 46, 303, 164, 71, mc);
        btnShow.setText(R.string.pass_ad_btn_show, 25, true);
        addView(btnShow);
        btnShow.setAct(new PopAct(mc) {
            @Override
            public void run() {
                super.run();
            }
        });
        btnList.add(btnShow);

        TextView center = new TextView(38, 303 + 70, 180, 30, mc);
        addView(center);

        // Each later button starts at the previous button's virtualRight plus 16, which keeps a
        // fixed 16-unit gap along the row.
        TextView btnPay = new TextView("po_3bt.png", btnShow.virtualRight + 16, 303, 164, 71, mc);
        btnPay.setText(R.string.pass_ad_btn_pay, 25, true);
        addView(btnPay);

        btnPay.setAct(new PopAct(mc) {
            @Override
            public void run() {
                super.run();
                PassAdPop.this.stageMenu.showPassPop();
            }
        });
        btnList.add(btnPay);

        TextView btnClose = new TextView("po_3bt.png", btnPay.virtualRight + 16, 303, 164, 71, mc);
        btnClose.setText(R.string.pass_ad_btn_close, 25);
        addView(btnClose);

        btnClose.setAct(new PopAct(mc) {
            @Override
            public void run() {
                super.run();
            }
        });
        btnList.add(btnClose);
    }
}
