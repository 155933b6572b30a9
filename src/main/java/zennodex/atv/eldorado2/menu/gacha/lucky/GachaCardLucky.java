/*
 * Card for the lucky draw event. It extends the shared draw card with an event badge, two
 * description lines and a step progress bar. setData copies the user's current cost into the draw
 * data, then shows one of two states. A finished user sees the put and received totals and the
 * full bar. Otherwise the user sees the current step's min-max range, its cost and the bar image
 * for that step.
 */
package zennodex.atv.eldorado2.menu.gacha.lucky;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.gacha.GachaCard;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class GachaCardLucky extends GachaCard
{
    public TextView tvLuckyDes01;
    public TextView tvLuckyDes02;

    public View eventLucky;
    public View stepBar;

    /**
     * One bar image per step index 0 to 5. A step index outside that range has no image and the
     * lookup fails, and the last image stands for the finished state.
     */
    public String[] stepImgArr = new String[]{ "cp_bt4_step1.png", "cp_bt4_step2.png"
            , "cp_bt4_step3.png", "cp_bt4_step4.png", "cp_bt4_step5.png", "cp_bt4_step6.png" };

    public GachaCardLucky(float x, float y, int w, int h, MainController mainController)
    {
        super(x, y, w, h, mainController);

        eventLucky = new View("cp_event.png", 165, -45, 137, 88, mainController);
        addUpperFocus(eventLucky);

        tvLuckyDes01 = new TextView(38, 248, 213, 34, mainController);
        tvLuckyDes01.setTextColor(255, 252, 0);
        addView(tvLuckyDes01);

        tvLuckyDes02 = new TextView(38, 289, 213, 34, mainController);
        tvLuckyDes02.setTextColor(153, 0, 0);
        tvLuckyDes02.setText(R.string.gacha_lucky_des02, 30);
        addView(tvLuckyDes02);

        stepBar = new View(51, 85, 188, 16, mainController);
        addView(stepBar);
    }

    public void setData(GachaDataLucky gachaData, LuckyUserInfo luckyUser, int idx)
    {
        this.idx = idx;
        this.gachaData = gachaData;

        // Overwrites the shared draw data's cost with the user's checked current cost, so later
        // readers of gachaData.cost see the lucky price.
        gachaData.cost = luckyUser.getCurCost(mainController);

        setHandle(TextureManager.handleMap.get(gachaData.bgImg));
        tvTitle.setHandle(TextureManager.handleMap.get(gachaData.titleImg));
        tvTitle.setText(gachaData.title, 21);

        if (luckyUser.isFinish(mainController))
        {
            // Non-Korean locales get text 4 points smaller in the finished state, for example 20
            // instead of 24.
            int correctNum = 0;

            if (!Define.isKR())
                correctNum = -4;

            String titleLuckyDes01
                    = resources.getString(R.string.gacha_lucky_complete_des01).replace("$n", "" + luckyUser.putTotal);
            tvLuckyDes01.setText(titleLuckyDes01, 24 + correctNum);

            String titleLuckyDes02
                    = resources.getString(R.string.gacha_lucky_complete_des02).replace("$n", "" + luckyUser.getTotal);
            tvLuckyDes02.setText(titleLuckyDes02, 22 + correctNum);

            tvCost.setText(R.string.gacha_lucky_complete, 22 + correctNum);

            stepBar.setHandle(TextureManager.handleMap.get(stepImgArr[stepImgArr.length-1]));
        }
        else
        {
            // Zero-based step from the user's 1-based step; it indexes both the min and max lists
            // and the bar images.
            int stepIdx = luckyUser.getStepIdx(mainController);
            int min = gachaData.getMin(stepIdx);
            int max = gachaData.getMax(stepIdx);
            String titleLuckyDes01 = resources.getString(R.string.gacha_lucky_des01)
                    .replace("$min", "" + min).replace("$max", "" + max);
            tvLuckyDes01.setText(titleLuckyDes01, 24);

            tvCost.setText(UtilFunc.formatLength(luckyUser.getCurCost(mainController)), 24);

            stepBar.setHandle(TextureManager.handleMap.get(stepImgArr[stepIdx]));
        }
    }
}
