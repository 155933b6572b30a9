/*
 * Shows the result of a level-up on a card. It pairs a character's previous state (ex) with its
 * new state (cur) for mineral cost, AP and HP, and adds body art, a star image, the name, the
 * level and an EXP bar. The constructor lays out empty views and fixed titles. setData releases
 * the previous per-character content through the overridden destroy, then fills everything from
 * the two CharData.
 */
package zennodex.atv.eldorado2.menu.level;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class ResultCard extends View {
    /*
     * 기존에 계산된 수치값이 있으면 몇-> 몇 표시형태로
     *
     * EXP 수치는 결과값을 계산하여 보여줍니다.
     */
    public TextView titleAp;
    public TextView titleHp;

    public TextView textExMineral;
    public TextView textExAp;
    public TextView textExHp;

    public TextView textCurMineral;
    public TextView textCurAp;
    public TextView textCurHp;

    public View imgStar;
    public TextView textName;

    public View imgResultChar;
    public TextView textLevel01;

    public TextView tvExp;

    public RectView expBar;

    public ResultCard(String fileName, float vx, float vy, int vw, int vh, MainController controller) {
        super(fileName, vx, vy, vw, vh, controller);

        // The view starts at 158x105 scaled 1.3 about its centre. setData resizes, repositions and
        // rescales it for each character.
        imgResultChar = new View(-1, 4, 68, 158, 105, controller);
        imgResultChar.setScale(1.3f, imgResultChar.centerX, imgResultChar.centerY);
        addView(imgResultChar);

        imgStar = new View(-1, 35, 194, 91, 20, controller);
        addView(imgStar);

        textName = new TextView(4, 220, 158, 30, controller);
        addView(textName);

        textLevel01 = new TextView(181, 75, 141, 32, controller);
        if (Define.isKRorEN())
            textLevel01.setFont(Typeface.createFromAsset(activity.getAssets(), "font/RIXYEOLJEONGDO-REGULAR.TTF"));
        textLevel01.setAlign(Paint.Align.LEFT);
        addView(textLevel01);

        // tvExp is added after expBar at the same rectangle, so the percentage label follows the
        // bar in child order.
        tvExp = new TextView(341, 79, 100, 24, controller);
        tvExp.setTextColor(103, 43, 14);
        // The bar's horizontal scale is set in setData to the EXP fraction, from 0 to 1.
        expBar = new RectView(341, 79, 100, 24, controller);
        expBar.setColor(Color.rgb(255, 178, 0));
        addView(expBar);
        addView(tvExp);


        titleAp = new TextView(181, 160, 70, 32, controller);
        titleAp.setTextColor(103, 43, 14);
        titleAp.setAlign(Paint.Align.RIGHT);
        titleAp.setText(R.string.char_ap, 22);
        addView(titleAp);

        titleHp = new TextView(181, 200, 70, 32, controller);
        titleHp.setTextColor(103, 43, 14);
        titleHp.setAlign(Paint.Align.RIGHT);
        titleHp.setText(R.string.char_hp, 22);
        addView(titleHp);


        textExMineral = new TextView(270, 126, 69, 32, controller);
        textExMineral.setTextColor(103, 43, 14);
        addView(textExMineral);

        textExAp = new TextView(260, 166, 89, 32, controller);
        textExAp.setTextColor(103, 43, 14);
        addView(textExAp);

        textExHp = new TextView(260, 206, 89, 32, controller);
        textExHp.setTextColor(103, 43, 14);
        addView(textExHp);


        textCurMineral = new TextView(369, 126, 69, 32, controller);
        textCurMineral.setTextColor(191, 2, 2);
        addView(textCurMineral);

        textCurAp = new TextView(359, 166, 89, 32, controller);
        textCurAp.setTextColor(191, 2, 2);
        addView(textCurAp);

        textCurHp = new TextView(359, 206, 89, 32, controller);
        textCurHp.setTextColor(191, 2, 2);
        addView(textCurHp);

    }

    public void setData(CharData exData, CharData curData) {
        // Calls the overridden destroy, which releases the character image and the text views. It
        // leaves the star image, titles and EXP bar alone.
        destroy();

        String path = "image/menu/97_char_body/co_ch" + exData.id + ".png";

        float mainCharZoom = 1.3f;
        // Large art is drawn at 205x137 at x -25 without zoom. Any other character uses 158x105 at
        // x 4 with zoom 1.3.
        if (exData.charDesign.levelUpLargeImg) {

            path = "image/menu/97_char_body/co_ch" + exData.id + "_large.png";

            // Large art resizes and moves the view; the else branch restores the default size and
            // position for a normal character.
            imgResultChar.setVirtualSize(205, 137);
            imgResultChar.setVirtualPositionX(-25);
            mainCharZoom = 1;
        } else {
            imgResultChar.setVirtualSize(158, 105);
            imgResultChar.setVirtualPositionX(4);
        }
        imgResultChar.setScale(mainCharZoom, imgResultChar.centerX, imgResultChar.centerY);

        imgResultChar.setHandle(textureManager.loadImage(path));

        // The star texture is looked up by name in TextureManager.handleMap rather than loaded. If
        // the lookup returns null, intValue throws a NullPointerException.
        Integer star = TextureManager.handleMap.get("mm_chstar" + exData.charDesign.star + ".png");
        imgStar.setHandle(star.intValue());

        textName.setText(exData.charDesign.getName(), 22);

        textLevel01.setText("Lv." + curData.getCurLvl(), Color.parseColor("#672b0e"),
                "/" + curData.getMaxLvl(), Color.rgb(191, 2, 2),
                Define.isKRorEN() ? 22 : 25, true);

        // The fraction comes from float division. For example, 30 of 120 EXP gives 0.25, so the
        // label reads "25%" and the bar is a quarter filled. A maxExp of zero does not throw here.
        float expRatio = (float) curData.exp / curData.maxExp;
        tvExp.setText( (int)(expRatio*100) + "%", 18);
        expBar.setScaleX(expRatio);
        // At max level, the percentage is replaced by "MAX" and the bar is drawn full.
        if( curData.isMaxLvl() ) {
            tvExp.setText("MAX", 18);
            expBar.setScaleX(1);
        }

        // The font size for both columns depends only on the ex value's digit count. For example,
        // 12345678 has 8 digits and takes the smaller 12/15 size.
        if (String.valueOf(exData.getAp()).length() >= 8) {
            textExAp.setText(exData.getAp() + "", Define.isKRorEN() ? 12 : 15);
            textCurAp.setText(curData.getAp() + "", Define.isKRorEN() ? 12 : 15);
        } else {
            textExAp.setText(exData.getAp() + "", Define.isKRorEN() ? 15 : 18);
            textCurAp.setText(curData.getAp() + "", Define.isKRorEN() ? 15 : 18);
        }

        if (String.valueOf(exData.getHp()).length() >= 8) {
            textExHp.setText(exData.getHp() + "", Define.isKRorEN() ? 12 : 15);
            textCurHp.setText(curData.getHp() + "", Define.isKRorEN() ? 12 : 15);
        } else {
            textExHp.setText(exData.getHp() + "", Define.isKRorEN() ? 15 : 18);
            textCurHp.setText(curData.getHp() + "", Define.isKRorEN() ? 15 : 18);
        }

        // Mineral values always use the regular 15/18 size, whatever their length.
        textExMineral.setText(exData.cost + "", Define.isKRorEN() ? 15 : 18);
        textCurMineral.setText(curData.cost + "", Define.isKRorEN() ? 15 : 18);
    }

    /**
     * The size depends on digit count: 6 gives 20, 7 or more gives 17, and anything else gives 22.
     * For example, 123456 gives 20. A minus sign counts as a character.
     */
    public int getFontSize(long data) {
        String tmp = data + "";
        int fontSize = 22;

        if (tmp.length() == 6) {
            fontSize = 20;
        } else if (tmp.length() >= 7) {
            fontSize = 17;
        }

        return fontSize;
    }


    /**
     * Releases only the per-character content and does not call super.destroy(), so the card
     * itself and its fixed views remain.
     */
    @Override
    public void destroy() {
        imgResultChar.destroy();
        textName.destroy();
        textLevel01.destroy();
        tvExp.destroy();

        textExMineral.destroy();
        textExAp.destroy();
        textExHp.destroy();

        textCurMineral.destroy();
        textCurAp.destroy();
        textCurHp.destroy();
    }

}
