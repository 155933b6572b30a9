/*
 * Splits text into lines and renders them into one bitmap texture, stacking the lines as a block
 * centered vertically in the view and aligning each line horizontally. It overrides the
 * three-argument setText, so TextView paths that reach that method draw multiple lines here;
 * setTextColor and the fit-size setText are two such paths. Line spacing comes from lineMargin,
 * which defaults to half the scaled font size on the first render and is kept after that. Each
 * render deletes the previous dynamic texture handle and stores the new one in textHandle for
 * drawing.
 */
package zennodex.rgui.view.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.DynamicHandle;
import zennodex.rgui.gl.TextureManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * 텍스트박스(개행 지원)
 */
public class TextBox extends TextView {
    public float lineMargin;
    public String regex = "\n";
    public ArrayList<String> strList = new ArrayList<String>(); // 텍스트 라인
    public TextBox(int handle, float x, float y, int width, int height, MainController controller) {
        super(handle, x, y, width, height, controller);

        setAlign(Paint.Align.CENTER);
    }

    public TextBox(String texName, float x, float y, int width, int height, MainController controller) {
        super(TextureManager.handleMap.get(texName), x, y, width, height, controller);

        setAlign(Paint.Align.CENTER);
    }

    public TextBox(float x, float y, int width, int height, MainController controller) {
        this(-1, x, y, width, height, controller);
    }

    /**
     * Default spacing is half the font size scaled by Define.scaleY, e.g. 20 at scale 1.5 gives
     * 15.
     */
    public float getLineMargin(int fontSize) {
        return (fontSize * Define.scaleY / 2);
    }

    @Override
    public void setAlign(Paint.Align align) {
        // This also runs from the TextView constructor through initText, before this class's field
        // initializers, and the null check keeps it from rendering then. Otherwise text is cleared
        // first, because the fit-size setText skips a string equal to the current one.
        this.align = align;
        if (text != null) {
            String current = text;
            text = null;
            setText(current, fontSize);    // 정렬 바뀔때
        }
    }

    public void setLineMargin(final float margin) {
        this.lineMargin = margin * Define.scaleY;    // Y값 기준으로 조정한다
    }

    /**
     * 개행 문자 셋팅
     */
    public void setNewLineStr(final String regex) {
        this.regex = regex;
    }

    @Override
    public void setText(String text, int fontSize, int textColor) {

        // This runs before the null check, so a null text still fixes the margin from this
        // fontSize; a margin set earlier is kept.
        if (lineMargin == 0) {
            lineMargin = getLineMargin(fontSize);
        }

        if (text == null) {
            return;
        }

        // regex is a regular expression, and String.split drops trailing empty strings, so
        // "A\nB\n" gives two lines.
        String [] strArr = text.split(regex); // 메시지 라인 분리
        int length = strArr.length;
        strList.clear();

        for (int i = 0; i < length; i ++) {
            String str = strArr[i];
            strList.add(str);
        }

        if (textHandle != -1) {
            textureManager.deleteDynamicHandle(textHandle);
        }

        this.text = text;
        this.fontSize = fontSize;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(textColor);
        paint.setTextSize(fontSize * Define.scaleY);
        paint.setTypeface(menuController.font);

        if (shadowColor != 0) {
            paint.setShadowLayer(1f, 1f, 1f, shadowColor);
        }

        Rect textRect = new Rect();
        Bitmap textBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        if (bgColor != -2)
            textCanvas.drawColor(bgColor);

        // 전체 띄어줄 헤이트 계산 첫줄 계속 값 넣어주기
        int lineHeight = 0;
        // 사이즈가 체크 되어있지 않다면
        if (!strList.isEmpty()) {
            Rect rect = new Rect();
            String testStr = strList.get(0);
            paint.getTextBounds(testStr, 0, testStr.length(), rect);
            int strHeight = rect.height() + (int) lineMargin;
            lineHeight = strHeight * strList.size();
        }


        // 높이 계산
        float hegVal = ((height / 2)) - ((lineHeight / 2));



        // 엠 값 때문에 라인 정렬시 0부터 시작한 문제 때문 if 문 추가
        float textHeight = 0;
        // textHeight comes from the first line that measures a nonzero height, and only that
        // branch sets the paint's alignment.
        for (int i = 0; i < strList.size(); i ++) {

            // 텍스트 높이를 구해준다
            if (textHeight == 0) {
                // 실재 높이 미리 구해오기
                String tmpStr = strList.get(i);
                paint.getTextBounds(tmpStr, 0, tmpStr.length(), textRect);
                textHeight = (textRect.height());
                paint.setTextAlign(align);
            }
        }

        // 여러줄 처리
        for (int i = 0; i < strList.size(); i ++) {
            String drawLine = strList.get(i);
            // 세로 위치 변경
            float hegPos = hegVal + (lineMargin + textHeight) * (i) + (textHeight * 6 / 7);

            if (i == 0) {
                hegPos = hegVal + textHeight * (i) + (textHeight * 6 / 7); // 첫줄은 마진 빼준다.
            }

            // 가로위치 변경
            float widPos = 0;
            // The x anchor matches the paint alignment: the left edge, the right edge or the
            // center of the bitmap.
            if (align == Paint.Align.LEFT) {
                widPos = 0;
            }
            else if (align == Paint.Align.RIGHT) {
                widPos = width;
            }
            else {
                widPos = (width / 2);
            }


            if (textBorder != 0) // 테두리가 있을때
            {
                // The outline is stroked first and the fill drawn over it, so only the part of the
                // outline outside the glyphs stays visible.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(textBorder);
                paint.setColor(borderColor);
                textCanvas.drawText(drawLine, widPos, (int)hegPos, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            textCanvas.drawText(drawLine, widPos, (int)hegPos, paint);

        }


        if (uvs == null) {
            uvs = new float[] { 0, 0, 0, 1, 1, 1, 1, 0, };
        }

        if (textUvBuffer == null) {
            ByteBuffer bb = ByteBuffer.allocateDirect(uvs.length * 4);
            bb.order(ByteOrder.nativeOrder());

            textUvBuffer = bb.asFloatBuffer();
        }

        // put writes from the current position, and the reset after it lets each render overwrite
        // the same four UV pairs.
        textUvBuffer.put(uvs);
        ((Buffer) textUvBuffer).position(0);

        DynamicHandle dynamicHandle = textureManager.getDynamicHandle();
        textureManager.bindTexture(dynamicHandle.handle, textBitmap);

        textHandle = dynamicHandle.handle;

    }
    @Override
    public void setText(int textId, int fontSize) {
        // Unlike TextView's version, this skips fit sizing and uses the inherited resources field
        // and the current textColor.
        setText(resources.getString(textId), fontSize, textColor);
    }

}
