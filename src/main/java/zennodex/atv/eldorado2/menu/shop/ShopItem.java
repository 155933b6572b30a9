/*
 * Shop tile that renders one ShopItemDesign: a background handle, a price label, a purchase-limit
 * counter, and badges for completion, deadline and events. setData must run before the price,
 * limit and purchase methods, because they all read the stored design. It applies the image and
 * the price, then checks the month, day and account limits against counts from the menu
 * controller's server controller. Any limit that has been reached shows imgComplete1.
 */
package zennodex.atv.eldorado2.menu.shop;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.shop.limit.PackageDesign;
import zennodex.atv.eldorado2.menu.shop.limit.ShopLimitItem;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class ShopItem extends View {

    public View imgComplete1;
    public View imgComplete2;

    // 가격 표시하기 위한 텍스트 뷰
    public ShopItemDesign design;
    public TextView tvCost;
    public TextView tvDetail;

    public TextBox tvPayCnt;

    public View endSoon;

    public TextView tvRuby, tvBp;

    public View imgEventMulti;
    public View imgEventBp;
    public View imgEvent;

    public ShopItem(float virtualX, float virtualY, int virtualW, int virtualH, MainController mc) {
        super(virtualX, virtualY, virtualW, virtualH, mc);

        // 글자 설정
        tvCost = new TextView(32, 323, 203, 68, mc);

        tvCost.setTextColor(Color.WHITE);

        tvCost.setBorder(4, Color.BLACK);
        addView(tvCost);

        tvDetail = new TextView(32, 323, 203, 68, mc);

        tvDetail.setTextColor(Color.WHITE);

        tvDetail.setBorder(4, Color.BLACK);
        tvDetail.setText(R.string.shop_show_detail, 23);
        tvDetail.setVisible(false);
        addView(tvDetail);

        tvPayCnt = new TextBox(28, 61, 216, 32, mc);
        tvPayCnt.setLineMargin(1);
        tvPayCnt.setVisible(false);
        addView(tvPayCnt);

        String imgStr;
        // Korean builds use the Korean badge art and other locales the _eng variant; the same
        // choice repeats for each badge below.
        imgStr = Define.isKR() ? "ms_done1.png" : "ms_done1_eng.png";
        imgComplete1 = new View(imgStr, 0, 0, virtualW, virtualH, mc);
        imgComplete1.setVisible(false);
        addView(imgComplete1);

        imgStr = Define.isKR() ? "ms_done2.png" : "ms_done2_eng.png";
        imgComplete2 = new View(imgStr, 64, 94, 145, 110, mc);
        imgComplete2.setVisible(false);
        addView(imgComplete2);

        imgStr = Define.isKR() ? "msp_deadline.png" : "msp_deadline_eng.png";
        // The negative y places the deadline badge partly above the tile's top edge.
        endSoon = new View(imgStr, 111, -20, 157, 39, mc);

        endSoon.setVisible(false);
        addView(endSoon);

        tvRuby = new TextView(17, 268, 211, 41, mc);
        tvRuby.setBorder(5, Color.parseColor("#460a05"));
        tvRuby.setTextColor("#ff5f52");
        addView(tvRuby);

        tvBp = new TextView(200, 135, 65, 41, mc);
        tvBp.setBorder(5, Color.parseColor("#5f1e02"));
        tvBp.setTextColor("#ff8c25");
        addView(tvBp);

        imgEventMulti = new View("ch_event_oneplusone.png", 170, -17, 110, 65, mc);
        imgEventMulti.setVisible(false);
        addUpperFocus(imgEventMulti);

        imgEventBp = new View(resources.getString(R.string.ch_event_bonus2), 170, -18, 110, 65, mc);
        imgEventBp.setVisible(false);
        addUpperFocus(imgEventBp);

        imgEvent = new View("new_eventicon.png", 162, -23, 138, 102, mc);

        imgEvent.setVisible(false);
        addUpperFocus(imgEvent);


    }

    public void setEvent(boolean _value) {
        imgEvent.setVisible(_value);
    }

    public void setComplete1(boolean _value) {
        imgComplete1.setVisible(_value);
    }

    public void setComplete2(boolean _value) {
        imgComplete2.setVisible(_value);
    }

    /**
     * 상품 데이터를 화면에 표시하는 메소드
     *
     * @param _design 표시할 상품 정보
     */
    public void setData(ShopItemDesign _design) {
        design = _design;

        setHandle(_design.img);

        // A non-zero ruby cost moves the price 18 virtual units right of its current x, e.g. x 32
        // becomes 50.
        if (_design.getCostRuby(mainController) != 0)
            tvCost.setVirtualPositionX(tvCost.virtualX + 18);

        setCost(_design.displayPrice);

        // These run in the order month, day, account, and each writes the same tvPayCnt box. The
        // last non-zero limit therefore decides the counter text and its vertical position.
        checkMaxOfMonth();

        checkMaxOfDay();

        checkMaxOfAccount();

        endSoon.setVisible(_design.endSoon);

        // Package designs skip the ruby and BP labels and the event badges.
        if (!Define.isShopPackageDesign(_design)) {
            long ruby = _design.getRuby(mainController);
            if (ruby != 0)
                tvRuby.setText(ruby + resources.getString(R.string.kr_count), 30);

            long bp = _design.getBp(mainController);
            // The displayed BP is scaled by bpEventVal, e.g. bp 1000 with bpEventVal 2 shows the
            // formatted 2000. Any bpEventVal other than 1 also shows imgEventBp.
            if (bp != 0)
                tvBp.setText(UtilFunc.formatLength((bp * _design.bpEventVal)), 30);

            imgEventBp.setVisible(_design.bpEventVal != 1);

            if (_design.isMultiEvent())
                imgEventMulti.setVisible(true);
        }
    }

    /**
     * A maxOfMonth of 0 leaves the counter untouched. Limited-item tiles cast the design to
     * PackageDesign for the monthly count, so a ShopLimitItem must hold a PackageDesign. Other
     * tiles use the special package count.
     */
    public void checkMaxOfMonth() {
        if (design.maxOfMonth != 0) {
            int curCount;
            if (this instanceof ShopLimitItem) {
                curCount = menuController.serverController.getPackageCntMonth((PackageDesign) design);
                setPayCnt(curCount, 15);
            } else {
                curCount = menuController.serverController.getSpecialPackageCnt(design);
                setPayCnt(curCount, 15);
            }

        }
    }

    /**
     * Fills the $max and $cur placeholders of the counter template. E.g. maxOfMonth 3 and curCount
     * 3 puts 3 in both and, since 3 >= 3, shows the completion overlay. This method only ever
     * turns the overlay on.
     */
    public void setPayCnt(int curCount, int szie) {

        String chPayCntStr = resources.getString(R.string.shop_package_special_cnt)
                .replace("$max", design.maxOfMonth + "")
                .replace("$cur", curCount + "");

        tvPayCnt.setText(chPayCntStr, szie);
        tvPayCnt.setVisible(true);

        if (curCount >= design.maxOfMonth) {
            setComplete1(true);
        }
    }

    public void checkMaxOfDay() {
        if (design.maxOfDay != 0) {
            int curCount = menuController.serverController.getCloudPackageCntDay(design);
            setPayDayCnt(curCount);
        }
    }

    /**
     * Fills the daily template the same way, moves the box to y 62 in Korean or 61 otherwise, and
     * shows the completion overlay once curCount reaches maxOfDay.
     */
    public void setPayDayCnt(int curCount) {

        String chPayCntStr = resources.getString(R.string.shop_package_day_cnt)
                .replace("$max", design.maxOfDay + "")
                .replace("$cur", curCount + "");

        tvPayCnt.setText(chPayCntStr, 15);
        tvPayCnt.setVisible(true);

        tvPayCnt.setVirtualPositionY(Define.isKR() ? 62 : 61);


        if (curCount >= design.maxOfDay) {
            setComplete1(true);
        }
    }

    /**
     * True swaps in the post-purchase image imgAfter and replaces the price with the detail text.
     * False restores img and the price.
     */
    public void setPurchaseImg(boolean _value) {
        setHandle(_value ? design.imgAfter : design.img);

        tvDetail.setVisible(_value);
        tvCost.setVisible(!_value);
    }

    public void setPurchaseTvDetail(boolean _value) {
        tvDetail.setVisible(_value);
        tvCost.setVisible(!_value);
    }

    /**
     * A num of 1 marks a monthly price: Korean prefixes the month word and other locales append
     * /Monthly, e.g. 4.99 becomes 4.99/Monthly. Any other num shows the price unchanged.
     */
    public void setCost(String _cost) {
        if (design.num == 1) {
            if (Define.isKR())
                tvCost.setText("월 " + _cost, 23);
            else
                tvCost.setText(_cost + "/Monthly", 23);
        } else {
            tvCost.setText(_cost, 23);
        }
    }

    public void checkMaxOfAccount() {
        if (design.maxOfAccount != 0) {
            int curCount = menuController.serverController.getAccountPackageCnt(design);
            setPayAccountCnt(curCount);
        }
    }

    /**
     * The account limit reuses the monthly template with maxOfAccount and places the box at y 57
     * in Korean or 62 otherwise. Unlike the other counters, it passes an extra false argument to
     * setText.
     */
    public void setPayAccountCnt(int curCount) {

        String chPayCntStr = resources.getString(R.string.shop_package_special_cnt)
                .replace("$max", design.maxOfAccount + "")
                .replace("$cur", curCount + "");

        tvPayCnt.setText(chPayCntStr, 15, false);
        tvPayCnt.setVisible(true);

        tvPayCnt.setVirtualPositionY(Define.isKR() ? 57 : 62);

        if (curCount >= design.maxOfAccount) {
            setComplete1(true);
        }
    }
}
