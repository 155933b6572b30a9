/*
 * Builds a fixed-layout package card as a tree of child views: a remaining-count text, title,
 * image, cost text, a hidden recommend marker, a normal-price badge with a label and a price line,
 * and a hidden lock cover. The constructor places and styles every child in pixel coordinates
 * relative to the card. The text and image content is left empty here.
 */
package zennodex.atv.eldorado2.menu.shop.limit;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.shop.ShopMenu;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class PackageView extends View {

    public PackageDesign packageDesign;
    public ShopMenu shopMenu;

    public TextView tvRemainCnt;

    public View title;
    public View img;

    public TextView tvCost;

    public View imgRecommend;

    public View bgNormal;
    public TextView tvNormalPrice;

    public View vLock;

    /**
     * The controller is taken from shopMenu, so shopMenu must not be null, and that same
     * controller builds every child view.
     */
    public PackageView(float x, float y, int width, int height, ShopMenu shopMenu) {
        super(x, y, width, height, shopMenu.mainController);
        this.shopMenu = shopMenu;

        tvRemainCnt = new TextView(127, 5, 131, 31, mainController);
        addView(tvRemainCnt);

        title = new View(24, 70, 232, 45, mainController);
        addView(title);

        img = new View(26, 125, 225, 189, mainController);
        addView(img);

        tvCost = new TextView(5, 333, 279, 54, mainController);
        tvCost.setTextColor(155, 11, 0);
        addView(tvCost);

        imgRecommend = new View(36, 0, 73, 61, mainController);
        imgRecommend.setVisible(false);
        addUpperFocus(imgRecommend);

        bgNormal = new View("ch_package_zzinprice.png", -16, 274, 153, 79, mainController);
        addUpperFocus(bgNormal);

        // Positions are written in card coordinates and then shifted by the badge's own position;
        // with bgNormal at (-16, 274) this label lands at (19, 19) inside the badge.
        TextView tvDes = new TextView(3 - bgNormal.virtualX, 293 - bgNormal.virtualY, 114, 22, mainController);
        tvDes.setTextColor(58, 15, 0);
        tvDes.setText(R.string.pack_normal_cost, 19);
        bgNormal.addView(tvDes);

        // Uses the same shift as the label: 315 - 274 puts the price line at y 41 inside the
        // badge, just below the label.
        tvNormalPrice = new TextView(3 - bgNormal.virtualX, 315 - bgNormal.virtualY, 114, 22, mainController);
        tvNormalPrice.setTextColor(255, 0, 0);
        bgNormal.addView(tvNormalPrice);

        // The lock cover spans almost the whole card and is the last child added with addView.
        vLock = new View("ch_package_lock.png", -2, 4, 293, 385, mainController);
        vLock.setVisible(false);
        addView(vLock);
    }

    public void checkCnt() throws NetworkError {


    }

    public void setDesign(PackageDesign packageDesign) throws NetworkError {
    }

    public void setLock(boolean bLock) {


    }
}
