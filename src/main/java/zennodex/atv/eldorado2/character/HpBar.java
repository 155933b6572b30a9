/*
 * Draws an HP bar from a black outline, a background in whiteColor and a fill in redColor scaled
 * horizontally by hp / maxHP. An optional "left / max" text sits above the bar, and an optional
 * second bar below it shows HP above the maximum. setHp sends any overflow to that bonus bar, and
 * setBar scales the fill and refreshes the text.
 */
package zennodex.atv.eldorado2.character;

import android.graphics.Color;

import zennodex.rgui.MainController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.RoundRectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class HpBar extends View {

    public long maxHP;
    public View barContainer; // 구분용
    public TextView tvNumber; // hp텍스트

    public HpBar bonusHp;

    // 레이어: black < white < red < redRight

    public RoundRectView black;
    /**
     * Background in whiteColor, drawn at full width under the fill.
     */
    public RoundRectView white;
    public RoundRectView red;
    /**
     * Square-cornered strip at the right end of the fill, shown only while the fill is partly
     * full.
     */
    public RectView redRight;

    float redRightRatio = 0.f;

    public int numberFontSize = 16;


    public HpBar(float x, float y, int width, int height, MainController mainController, long maxHP, int whiteColor, int redColor) {
        super(-1, x, y, width, height, mainController);

        this.maxHP = maxHP;

        // Groups the bar shapes so that createNumber can hide them all at once.
        barContainer = new View(0, 0, width, virtualHalfWidth, mainController);
        addView(barContainer);

        // Offset by -1 and two units wider and taller, so it shows as a one-unit border around the
        // bar.
        black = new RoundRectView(-1, -1, width + 2, height + 2, mainController);
        black.setColor(Color.BLACK);
        barContainer.addView(black);

        white = new RoundRectView(0, 0, width, height, mainController);
        white.setColor(whiteColor);
        barContainer.addView(white);

        red = new RoundRectView(0, 0, width, height, mainController);
        red.setColor(redColor);

        // The strip width scales with the bar: a width of 200 gives (int)(200 * 0.0806) = 16.
        redRightRatio = 0.08064516f;
        int rightWidth = (int) (width * redRightRatio);
        redRight = new RectView(red.virtualRight - rightWidth, red.virtualY, rightWidth, height, mainController);
        redRight.setColor(redColor);
        redRight.setVisible(false);
        red.addView(redRight);

        barContainer.addView(red);
    }

    public HpBar(float x, float y, int width, int height, MainController mainController, long maxHP, int redColor) {
        this(x, y, width, height, mainController, maxHP, Color.WHITE, redColor);
    }

    public void createBonusHp() { // 추가 체력 발생시

        // Sits directly below this bar, with the same size and maxHP, a grey background and a
        // yellow fill; it starts empty.
        bonusHp = new HpBar(0, virtualHeight, virtualWidth, virtualHeight, mainController, maxHP, Color.parseColor("#666666"), Color.parseColor("#ffff00"));
        bonusHp.setBar(0);

        addView(bonusHp);
    }

    public void createNumber(boolean isAnim) { // 체력 숫자 생성

        int width = 234;
        // The text box is 234 wide and centred: for a bar 300 wide, x = 150 - 117 = 33. It sits 25
        // units above the bar.
        int x = virtualWidth / 2 - width / 2;

        tvNumber = new TextView(x, -25, width, 20, mainController);
        tvNumber.setTextColor(Color.WHITE);
        tvNumber.setShadow(Color.BLACK);

        setHpText(maxHP);
        addView(tvNumber);

        // In animated mode the bar shapes are hidden and the text moves onto the bar's row.
        if (isAnim) {
            barContainer.setVisible(false);
            tvNumber.setVirtualPositionY(0);
        }
    }

    /**
     * Does nothing until createNumber has created the text view.
     */
    public void setHpText(long leftHp) {
        if (tvNumber != null)
            tvNumber.setText(UtilFunc.formatLength(leftHp) + " / " + UtilFunc.formatLength(maxHP), numberFontSize, true);
    }

    public void setBar(float hp) {
        // For example, maxHP 200 and hp 50 give a fill scale of 0.25.
        float ratio = hp / maxHP;
        red.setScaleX(ratio);

        // The strip shows only strictly between the ratio and 1 minus it; near empty or near full
        // it stays hidden.
        if (redRightRatio < ratio && ratio < (1.f - redRightRatio))
            redRight.setVisible(true);
        else
            redRight.setVisible(false);

        // The shown value is hp truncated to a whole number.
        setHpText((long) hp);
    }

    public void setHp(float hp) { // 체력 미터 및 숫자 설정

        // HP beyond maxHP fills the bonus bar while the main bar shows full; for example
        // maxHP 100 and hp 130 put 30 into the bonus.
        if (bonusHp != null && hp > maxHP) {
            setBar(maxHP);
            bonusHp.setHp(hp - maxHP);
        } else {
            if (bonusHp != null) bonusHp.setHp(0);
            setBar(hp);
        }
    }

    /**
     * Destroys the four bar shapes, only if they were created; the container, the text and the
     * bonus bar are not destroyed here.
     */
    @Override
    public void destroy() {
        if (black != null) {
            black.destroy();
            white.destroy();
            red.destroy();
            redRight.destroy();
        }
    }
}
