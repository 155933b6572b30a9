/*
 * Character result panel built from fixed-position child views: a cover, a scaled body image with
 * a hidden second copy, a star image, the name, the level, EXP text over a bar, and the mineral
 * cost, AP and HP with their titles. setData first calls destroy to reset the layout, then fills
 * the views from a CharData. setDouble needs setData to have stored charData first. It switches to
 * a two-copy layout by shrinking and shifting the main image and showing the second copy. destroy
 * clears the text and image views and restores the single-image scale and position.
 */
package zennodex.atv.eldorado2.menu.gacha;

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

public class GachaResult extends View
{
    public View imgResultChar, imgStar, imgResultChar02;                                 // 캐릭터 이미지 
    public TextView textName, textLevel01, tvExp;                                 // 캐릭터 이름, 레벨
    public TextView textCurMineral, textCurAp, textCurHp, titleAp, titleHp;                        // 광물, AP, HP

    public RectView expBar;

    public CharData charData;

    /**
     * x positions used for the body images. The main image is at oriImgX for a single character
     * and at eventDoubleX01 for the double layout. The second copy stays at eventDoubleX02.
     */
    public float oriImgX = 3f;
    public float eventDoubleX01 = -30f;
    public float eventDoubleX02 = 40f;

    public GachaResult(int handle, float x, float y, int w, int h, MainController mainController)
    {
        super(handle, x, y, w, h, mainController);

        addView(new View("cc_cover.jpg", 217, 124, 226, 116, mainController));             // 캐릭터 커버 이미지

        imgResultChar = new View(-1, 4, 68, 158, 105, mainController);                      // 캐릭터 이미지
        // The 1.3 scale about the view's centre is the single-character look; destroy restores it
        // after setDouble has set it to 1.
        imgResultChar.setScale(1.3f, ((View)imgResultChar).centerX, ((View)imgResultChar).centerY);
        addView(imgResultChar);

        // Second copy of the body image for the double result, hidden until setDouble.
        imgResultChar02 = new View(-1, eventDoubleX02, 68, 158, 105, mainController);
        imgResultChar02.setVisible(false);
        addView(imgResultChar02);

        imgStar = new View(-1, 35, 194, 91, 20, mainController);                            // 별 이미지
        addView(imgStar);

        textName = new TextView(4, 220, 158, 30, mainController);                           // 캐릭터 이름
        addView(textName);

        textLevel01 = new TextView(181, 75, 141, 32, mainController);                       // 현재 레벨
        if (Define.isKRorEN())
            textLevel01.setFont(Typeface.createFromAsset(activity.getAssets(), "font/RIXYEOLJEONGDO-REGULAR.TTF"));
        textLevel01.setAlign(Paint.Align.CENTER);
        addView(textLevel01);

        // Created before the bar but added after it, so the bar comes first in the child order.
        tvExp = new TextView(341, 79, 100, 24, mainController);                                           // EXP
        tvExp.setTextColor(103, 43, 14);

        expBar = new RectView(341, 79, 100, 24, mainController);                                 // EXP 바
        expBar.setColor(Color.rgb(255, 178, 0));
        addView(expBar);

        addView(tvExp);

        titleAp = new TextView(240, 166, 69, 32, mainController);                           // AP 타이틀
        titleAp.setTextColor(103, 43, 14);
        titleAp.setAlign(Paint.Align.RIGHT);
        titleAp.setText(R.string.char_ap, 22);
        addView(titleAp);

        titleHp = new TextView(240, 206, 69, 32, mainController);                           // HP 타이틀
        titleHp.setTextColor(103, 43, 14);
        titleHp.setAlign(Paint.Align.RIGHT);
        titleHp.setText(R.string.char_hp, 22);
        addView(titleHp);

        textCurMineral = new TextView(359, 126, 69, 32, mainController);            // 현재 광물
        textCurMineral.setTextColor(191, 2, 2);
        addView(textCurMineral);

        textCurAp = new TextView(359, 166, 69, 32, mainController);                        // 현재 AP
        textCurAp.setTextColor(191, 2, 2);
        addView(textCurAp);

        textCurHp = new TextView(359, 206, 69, 32, mainController);                        // 현재 HP
        textCurHp.setTextColor(191, 2, 2);
        addView(textCurHp);
    }

    public void setData(CharData charData)
    {
        // Resets the views and the double layout before new data goes in, so a panel reused after
        // setDouble starts from the single layout.
        destroy();
        this.charData = charData;

        String imgName = "image/menu/97_char_body/co_ch" + charData.id + ".png";
        // The body image is loaded by file path, while the star image below comes from the
        // preloaded handle map by name.
        imgResultChar.setHandle(textureManager.loadImage(imgName));

        // 별 이미지 변경
        imgStar.setHandle(TextureManager.handleMap.get("mm_chstar" + (charData.charDesign.star) + ".png"));

        textName.setText(charData.charDesign.getName(), 22, true);

        String strCurLvl = "Lv." + charData.getCurLvl();
        String strMaxLvl = "/" + charData.getMaxLvl();

        // Two-colour text: "Lv.5" in brown followed by "/30" in red for a level-5 character whose
        // cap is 30.
        textLevel01.setText(strCurLvl, Color.parseColor("#672b0e"), strMaxLvl, Color.rgb(191, 2, 2), 28);

        // 현재 경험치 / 경험치 바 갱신
        float exp = (float)charData.exp / charData.maxExp;
        tvExp.setText(((int)(exp*100)) + "%", 18);
        expBar.setScaleX(exp);

        // 캐릭터 광물 비용
        textCurMineral.setText("" + charData.cost, 22);

        // 현재 AP, HP
        textCurAp.setText("" + charData.getAp(), 22);
        textCurHp.setText("" + charData.getHp(), 22);
    }

    public void setDouble()
    {
        // Shrinks and moves the main image left so that both copies fit side by side.
        imgResultChar.setScale(1);
        imgResultChar.setVirtualPositionX(eventDoubleX01);

        // Uses the same image as the main view; charData must already be set by setData.
        String imgName = "image/menu/97_char_body/co_ch" + charData.id + ".png";
        imgResultChar02.setHandle(textureManager.loadImage(imgName));
        imgResultChar02.setVisible(true);
    }

    @Override
    public void destroy()
    {
        imgResultChar.destroy();
        textName.destroy();
        textLevel01.destroy();
        tvExp.destroy();
        textCurMineral.destroy();
        textCurAp.destroy();
        textCurHp.destroy();
        // Restores the scale and x position that setDouble changes, and hides the second copy.
        imgResultChar.setScale(1.3f);
        imgResultChar.setVirtualPositionX(oriImgX);

        imgResultChar02.setVisible(false);
    }
}
