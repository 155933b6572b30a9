/*
 * Adapts the shared shop item tile for limited packages. The constructor moves the inherited count
 * and cost texts and adds a recommend icon, a normal-price badge and a lock cover; these stay
 * hidden or blank until setData runs. setData expects a PackageDesign and uses it to choose the
 * text colors, whether the lock and badge show, and the cost text.
 */
package zennodex.atv.eldorado2.menu.shop.limit;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.shop.ShopItem;
import zennodex.atv.eldorado2.menu.shop.ShopItemDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class ShopLimitItem extends ShopItem {

    public View recommendView;

    public View bgNormal;
    public TextView tvNormalPrice;

    public View vLock;

    public ShopLimitItem(float x, float y, int width, int height, MainController mainController) {
        super(x, y, width, height, mainController);

        tvPayCnt.setVirtualPosition(117, 6);
        tvPayCnt.setVirtualSize(131, 31);

        tvCost.setVirtualPosition(37, 325);
        tvCost.setVirtualSize(199, 62);

        String path = "";
        // The icon file depends on Define.isKR(); the empty initial path is always replaced before
        // use.
        if (Define.isKR())
            path = "ch_package_hoticon.png";
        else
            path = "ch_package_hoticon_eng.png";

        recommendView = new View(path, 30, -1, 73, 61, mainController);
        recommendView.setVisible(false);
        addView(recommendView);

        bgNormal = new View("ch_package_zzinprice.png", -16, 274, 153, 79, mainController);
        addUpperFocus(bgNormal);

        // Positions are shifted by the badge position, so with bgNormal at (-16, 274) the label
        // sits at (19, 19) inside it.
        TextView tvDes = new TextView(3 - bgNormal.virtualX, 293 - bgNormal.virtualY, 114, 22, mainController);
        tvDes.setTextColor(58, 15, 0);
        tvDes.setText(R.string.pack_normal_cost, 19);
        bgNormal.addView(tvDes);

        tvNormalPrice = new TextView(3 - bgNormal.virtualX, 315 - bgNormal.virtualY, 114, 22, mainController);
        tvNormalPrice.setTextColor(255, 0, 0);
        bgNormal.addView(tvNormalPrice);

        vLock = new View("ch_package_lock.png", -2, 6, 275, 400, mainController);
        vLock.setVisible(false);
        addView(vLock);
    }

    @Override
    public void setPayCnt(int cnt, int second) {
        // The second argument is ignored; 17 is always passed to the parent instead.
        super.setPayCnt(cnt, 17);

    }

    @Override
    public void setData(ShopItemDesign newDesign) {
        super.setData(newDesign);

        // tvRuby is hidden for every package, whatever the price type.
        tvRuby.setVisible(false);


        // The cast throws ClassCastException if a plain ShopItemDesign is passed, so callers must
        // supply a PackageDesign.
        PackageDesign design = (PackageDesign)newDesign;

        // A nonzero getRuby gives white count text and yellow cost text; zero gives dark count
        // text and white cost text.
        if (design.getRuby(mainController) != 0) {
            // 루비
            tvPayCnt.setTextColor("#ffffff");
            tvCost.setTextColor("#fdff48");
        }
        else
        {
            tvPayCnt.setTextColor("#3a0f00");
            tvCost.setTextColor("#ffffff");
        }


        vLock.setVisible(design.bLock);

        // A locked item, or one without aboutCost, hides the normal-price badge, so aboutCost is
        // only read while unlocked and present.
        if (design.bLock || design.aboutCost == null) {
            bgNormal.setVisible(false);
        }
        else
        {
            bgNormal.setVisible(true);
            tvNormalPrice.setTextThru(true);
            String pattern = resources.getString(R.string.pack_normal_cost_val);
            // Fills "$n" in the resource pattern with aboutCost.
            String replace = pattern.replace("$n", design.aboutCost);

            tvNormalPrice.setText(replace, 17, true);
        }



        // This runs after super.setData, so it replaces any cost text set there; the 원 suffix is
        // added whatever Define.isKR() returns.
        tvCost.setText(UtilFunc.formatLength(design.cost) + "원", 25);

        // The icon shows only when the design's recommend key was true; a missing key leaves it
        // hidden.
        recommendView.setVisible(design.bRecommend);
    }


}
