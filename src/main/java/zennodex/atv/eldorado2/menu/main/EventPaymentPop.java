/*
 * Event purchase pop-up with a title image, a content image, a notice text box, and buy and cancel
 * buttons. setDesign must run before buy is pressed, because it chooses the title and content
 * textures by whether the design's name is "first" and stores the design. Buy closes the pop-up
 * and passes the stored design to the payment controller's showPaymentPop. Cancel only closes it.
 * Both buttons go into btnList in left-to-right order.
 */
package zennodex.atv.eldorado2.menu.main;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.charge.PaymentDesign;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class EventPaymentPop extends PopView{
    public TextBox tbBody;
    public View title, content;
    public TextView btnOk, btnCancel;

    public PaymentDesign design; // 팝업에서 구매 버튼 클릭 시 결제할 design 객체.

    public EventPaymentPop(float px, float py, int pw, int ph, MainController mainController) {
        super("popup4.png", px, py, pw, ph, mainController);

        title = new View(-1, 128, -20, 315, 129, mainController);
        addView(title);

        content = new View(-1, 63, 120, 444, 167, mainController);
        addView(content);

        tbBody = new TextBox(-1, 63, 296, 444, 58, mainController);
        addView(tbBody);

        btnOk = new TextView("bt_select.png", 106, 358, 170, 83, mainController);
        btnOk.setText(R.string.buy, 25);
        btnOk.setFocusBorder("bt_focus.png");
        btnOk.setAct(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                // The pop-up is destroyed before the payment pop-up opens. The design is read from
                // the outer instance, so it must already be set by setDesign.
                EventPaymentPop.this.destroy();
                mainController.paymentController.showPaymentPop(EventPaymentPop.this.design);
            }
        });
        addView(btnOk);

        btnCancel = new TextView("bt_select.png", 294, 358, 170, 83, mainController);
        btnCancel.setText(R.string.str_pop_cancel, 25);
        btnCancel.setFocusBorder("bt_focus.png");
        btnCancel.setAct(new PopAct(mainController){
            @Override
            public void run() {
                super.run();
                EventPaymentPop.this.destroy();
            }
        });
        addView(btnCancel);

        btnList.add(btnOk);
        btnList.add(btnCancel);

    }

    /**
     * Releases the title, content and body-text children that this pop-up created.
     */
    @Override
    public void destroy() {
        title.destroy();
        content.destroy();
        tbBody.destroy();
    }

    // 디자인이 무엇이냐에 따라 이미지와 텍스트를 바꾼다.
    public void setDesign(PaymentDesign design){
        // Any design name other than "first" selects the second title and content images.
        int titleHandle = design.name.equals("first") ? TextureManager.handleMap.get("po_event_title1.png") : TextureManager.handleMap.get("po_event_title2.png");
        int contentHandle = design.name.equals("first") ? TextureManager.handleMap.get("po_event_content1.png") : TextureManager.handleMap.get("po_event_content2.png");

        title.setHandle(titleHandle);
        content.setHandle(contentHandle);

        this.design = design;

        tbBody.setTextColor(255, 209, 159);
        tbBody.setText(R.string.payment_event_notice, 21);
    }
}
