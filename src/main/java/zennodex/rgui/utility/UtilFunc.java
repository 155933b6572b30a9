/*
 * Static helpers for UI layout and miscellaneous values: weighted random picks, fitting a
 * TextBox's height to its text, centering against the surface or virtual size from Define, dp
 * conversion, grouped number formatting, dash insertion and unique view IDs. The methods do not
 * depend on each other's calls. The only shared state is the formatters and the ID counter used
 * below API 17.
 */
package zennodex.rgui.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import zennodex.rgui.define.Define;
import zennodex.rgui.view.text.TextBox;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class UtilFunc {

    /**
     * Groups thousands with the default locale's separator, for example 1234567 as 1,234,567.
     */
    public static DecimalFormat formatLength = new DecimalFormat("#,##0");
    public static String decimalPat = "##.#";
    public static DecimalFormat decimalFormat = new DecimalFormat(decimalPat);
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * rangePer holds percentages, and each index gets a consecutive slice of 1..100. [50, 30, 20]
     * gives 1-50, 51-80 and 81-100, so a roll of 65 returns 1. If the weights sum to less than
     * 100, a roll past the last slice returns 0.
     */
    public static int getRandomRange(ArrayList<Integer> rangePer) {
        ArrayList<Range> range = new ArrayList<>();
        int temp = 0;
        for (int i = 0; i < rangePer.size(); i++) {
            Range r = new Range(temp + 1, temp + rangePer.get(i));
            temp += rangePer.get(i);
            range.add(r);
        }

        int ran = getRandom(1, 100);
        int ranAttendId = 0;

        for (int i = 0; i < range.size(); i++) {
            Range r = range.get(i);
            if (r.min <= ran && ran <= r.max) {
                ranAttendId = i;
                break;
            }
        }

        return ranAttendId;
    }

    public static void optimizeSize(TextBox text, String changeContent, int codeTextSize, Typeface typeface) {

        optimizeSize(text, changeContent, codeTextSize, typeface, "\n");
    }

    /**
     * Only the first line's text bounds are measured, and the loop stops once that height is
     * nonzero. The total is that height times the line count plus marginY between lines: height
     * 20, three lines and marginY 5 give 70. charSplitter is used as a regex.
     */
    public static void optimizeSize(TextBox text, String changeContent, int codeTextSize, Typeface typeface, String charSplitter) {

        if (changeContent == null || changeContent.isEmpty()) return;

        String[] splits = changeContent.split(charSplitter);

        float marginY = text.getLineMargin(codeTextSize);
        int h = 0;
        int h1 = 0;
        Paint tp = new Paint();
        tp.setAntiAlias(true);
        tp.setDither(true);
        tp.setColor(text.textColor);
        tp.setTextSize(codeTextSize * Define.scaleY);
        tp.setTypeface(typeface);

        for (int i = 0; i < splits.length; i++) {
            if (h != 0) break;

            Rect bounds = new Rect();
            tp.getTextBounds(splits[0], 0, splits[0].length(), bounds);
            h = bounds.height();

            h1 = h * splits.length + (int) (marginY * (splits.length - 1));
        }

        text.setHeight(h1);

        text.setText(changeContent, codeTextSize, false);
    }

    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Integer division on width, so a width of 101 offsets by 50.
     */
    public static float getAlignVirtualCenterX(int width) {
        return Define.virtualCenterX - (width / 2);
    }

    public static float getAlignVirtualCenterY(int height) {
        return Define.virtualCenterY - (height / 2);
    }

    public static float getAlignCenterX(int width) {
        return Define.surfaceWidthHalf - (width / 2);
    }

    public static float getAlignCenterY(int height) {
        return Define.surfaceHeightHalf - (height / 2);
    }

    /**
     * Both bounds are inclusive. max must be at least min, otherwise nextInt throws.
     */
    public static int getRandom(int min, int max) {
        Random random = new Random();

        return random.nextInt(max - min + 1) + min;
    }

    /**
     * The result lies in [min, max) because nextFloat is always below 1.
     */
    public static float getRandomF(float min, float max) {
        return min + new Random().nextFloat() * (max - min);
    }

    /**
     * // | appendDash : 입력시 - 붙이기 |
     */
    public static String appendDash(String text) {
        // A dash goes before every index that is a multiple of 4, except the first and last
        // characters. "12345678" becomes "1234-5678", and "123456789" becomes "1234-56789" because
        // index 8 is the last.
        String data = "";
        if (text == null || text.isEmpty()) {
            return data;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (i != 0 && i != text.length() - 1 && i % 4 == 0) {
                data += "-" + c;
            } else {
                data += c;
            }
        }

        return data;
    }

    public static String formatLength(long value){
        return formatLength.format(value);
    }

    /**
     * Generate a value suitable for use as a view ID.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateViewId() {
        // The loop retries whenever another thread changes the counter between get and
        // compareAndSet. It returns the value from before the increment.
        if (android.os.Build.VERSION.SDK_INT < 17) {
            for (; ; ) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 0x00000001; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }


}
