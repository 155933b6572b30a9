/*
 * Draws a string with Android Paint into a bitmap the size of the view and uploads it as a texture
 * under a dynamic handle from textureManager. That texture is drawn over the view's quad after the
 * base draw succeeds. Each render frees the previous handle first and records the new one in
 * textHandle, where -1 means none. The color, size, alignment and font setters re-render at once;
 * the border, background, shadow, strike-through and baseline-ratio setters only store values for
 * the next render. Rendering happens in three methods: a single-color one, a two-color one and one
 * that takes a Typeface.
 */
package zennodex.rgui.view.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.DynamicHandle;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.View;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 텍스트 뷰
 */
public class TextView extends View {
    public String text;
    /**
     * -1 means no texture: drawText skips drawing, and renders check against it before freeing a
     * handle.
     */
    public int textHandle = -1;
    public Paint.Align align = Paint.Align.CENTER;
    /**
     * -2 marks "no background", so the color value -2 itself can never be painted as a background.
     */
    public int bgColor = -2; // -2 이면 배경 없음
    public int textBorder = 0; // 기본 테두리 없음
    public int borderColor = 0; // 테두리 색깔
    public FloatBuffer textUvBuffer;
    public float[] uvs;
    /**
     * This is the fraction of the measured text height added below the vertical center to place
     * the baseline.
     */
    float textRatioY = 3f / 7f;
    int shadowColor = 0;
    /**
     * Shadow blur radius for the single-color render; above 1, it also shifts right-aligned text
     * 10 pixels left.
     */
    int shadowBorder = 1;
    boolean shadowDouble = false;
    public boolean bTextThru = false;
    public boolean isBorder;
    public TextView(int handle, float x, float y, int width, int height, MainController controller) {
        super(handle, x, y, width, height, controller);
        initText();
    }

    public TextView(float x, float y, int width, int height, MainController controller) {
        super(-1, x, y, width, height, controller);
        initText();
    }

    public TextView(String texName, float x, float y, int width, int height, MainController controller) {
        super(TextureManager.handleMap.get(texName), x, y, width, height, controller);
        initText();
    }

    public void initText() {
        // This goes through setAlign, so construction already runs the re-render chain with no
        // text.
        setAlign(Paint.Align.CENTER);
    }


    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // This re-renders only once text exists, using the stored fontSize, through the
        // three-argument setText that TextBox overrides.
        if (text != null) {
            setText(text, fontSize, this.textColor);
        }
    }

    public void setTextColor(int r, int g, int b) {
        int gl_Color = Color.rgb(r, g, b);
        setTextColor(gl_Color);
    }

    public void setTextColor(String strColor) {
        int gl_Color = Color.parseColor(strColor);
        setTextColor(gl_Color);
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        String current = text;
        // text is cleared because the fit-size setText returns early when given the string it
        // already shows; the new size then also passes through getOpFontSize.
        text = null;
        setText(current, fontSize);
    }

    public void setAlign(Paint.Align align) {
        this.align = align;
        String current = text;
        // This uses the same clearing step as setFontSize; unlike setTextColor, it calls setText
        // even when there is no text.
        text = null;
        setText(current, fontSize);
    }

    public void setText(int textId, int fontSize) {
        setText(mainController.resources.getString(textId), fontSize);
    }

    public void setText(int textId, int fontSize, boolean fitSize) {
        setText(mainController.resources.getString(textId), fontSize, fitSize);
    }

    public void setText(String text, int fontSize, boolean fitSize) {
        if (fitSize == true) {
            // The requested size is replaced by what menuController.getOpFontSize returns for this
            // text and the view width.
            fontSize = menuController.getOpFontSize(fontSize, text, width);
        }

        // An equal string stops here even if fontSize or color differ, so callers that change only
        // style must clear text first.
        if (this.text != null && this.text.equals(text)) {
            return;
        }
        setText(text, fontSize, textColor);
    }

    public void setText(String text, int fontSize) {
        setText(text, fontSize, true);
    }

    public void setBorder(int px, int color) {
        // The width is scaled by Define.scaleX and truncated: 2 at scale 1.5 gives 3, while
        // anything below 1 after scaling turns the border off.
        this.textBorder = (int) (px * Define.scaleX);
        borderColor = color;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgColor(int r, int g, int b) {
        int gl_Color = Color.rgb(r, g, b);
        this.bgColor = gl_Color;
    }

    public void setBgColor(String strColor) {
        this.bgColor = Color.parseColor(strColor);
    }

    public void setTextRatioY(float ratio) {
        // The value is only stored; with the default 3/7, text 21 pixels high gets its baseline 9
        // pixels below center at the next render.
        textRatioY= ratio;
    }
    public void setText(String text, int fontSize, int textColor) {
        setText(text, fontSize, textColor, 0);
    }

    public void setText(String text, int fontSize, String strColor) {
        int gl_Color = Color.parseColor(strColor);
        setText(text, fontSize, gl_Color, 0);
    }

    public void setText(int textId, int fontSize, String strColor) {
        int gl_Color = Color.parseColor(strColor);
        setText(mainController.resources.getString(textId), fontSize, gl_Color);
    }

    public void setText(int textId, int fontSize, String strColor, int addY) {
        int gl_Color = Color.parseColor(strColor);
        setText(mainController.resources.getString(textId), fontSize, gl_Color, addY);
    }

    public void setText(String text, int fontSize, String strColor, int addY) {
        int gl_Color = Color.parseColor(strColor);
        setText(text, fontSize, gl_Color, addY);
    }

    public void setText(String text, int fontSize, int textColor, int addY) {

        // A null text leaves the current texture and text unchanged.
        if (text == null) {
            return;
        }

        // The previous texture is freed first, so repeated renders do not pile up handles.
        if (textHandle != -1) {
            textureManager.deleteDynamicHandle(textHandle);
        }

        this.text = text;
        this.fontSize = fontSize;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(textColor);
        // Size is in scaled units: fontSize times Define.scaleY.
        paint.setTextSize(fontSize * Define.scaleY);

        if(bTextThru)
            paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        paint.setTypeface(menuController.font);

        if (shadowColor != 0) {
            paint.setShadowLayer(shadowBorder, 1f, 1f, shadowColor);

            if (shadowDouble) {
                paint.setShadowLayer(shadowBorder, 1f, 1f, shadowColor);
            }
        }

        Rect rect = new Rect();
        paint.getTextBounds(this.text, 0, this.text.length(), rect);
        float textHeight = rect.height();
        // The baseline y is half the height plus textRatioY of the measured glyph height plus
        // addY. Height 60, glyph height 21 and addY 0 give 30 + 9 = 39, which is truncated to int
        // when drawing.
        float hegPos = (height / 2) + (textHeight * textRatioY) + addY;
        float widPos = 0;

        paint.setTextAlign(align);


        // The x value is the anchor that the paint alignment refers to: the left edge, the right
        // edge or the bitmap center.
        if (align == Paint.Align.LEFT) {
            widPos = 0;
        }else if (align == Paint.Align.RIGHT) {
            widPos = width;
            if (shadowBorder > 1) {
                // When the shadow radius is above 1, right-aligned text is moved 10 pixels in from
                // the right edge.
                widPos = widPos - 10;
            }
        } else {
            widPos = (width / 2);
        }


        // The bitmap matches the view size, so text wider than the view is cut off at its edges.
        Bitmap textBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);


        if (bgColor != -2)
            textCanvas.drawColor(bgColor);

        if (textBorder != 0) // 테두리가 있을때
        {
            // The stroke pass comes first and the fill goes over it, so the outline shows only
            // around the glyphs.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(textBorder);
            paint.setColor(borderColor);
            textCanvas.drawText(this.text, widPos, (int)hegPos, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        textCanvas.drawText(this.text, widPos, (int)hegPos, paint);

        if (uvs == null) {
            uvs = new float[] { 0, 0, 0, 1, 1, 1, 1, 0, };
        }

        if (textUvBuffer == null) {
            // The buffer is allocated once per view, at 4 bytes per float in native order, which
            // is how the GL vertex attribute pointer reads it.
            ByteBuffer bb = ByteBuffer.allocateDirect(uvs.length * 4);
            bb.order(ByteOrder.nativeOrder());

            textUvBuffer = bb.asFloatBuffer();
        }

        // put advances the position, so it is reset to 0 so that GL reads from the start and the
        // next render overwrites the same slots.
        textUvBuffer.put(uvs);
        ((Buffer) textUvBuffer).position(0);

        DynamicHandle dynamicHandle = textureManager.getDynamicHandle();
        textureManager.bindTexture(dynamicHandle.handle, textBitmap);

        textHandle = dynamicHandle.handle;
    }

    public void setShadow(int color) {
        // The shadow setters only store values, and the change shows at the next render.
        shadowColor  = color;
        shadowBorder = 1;
        shadowDouble = false;
    }
    public void setShadow(int color, int border) {
        shadowColor  = color;
        shadowBorder = border;
        shadowDouble = false;
    }
    public void setShadow(int color, int border, boolean bDouble) {
        shadowColor  = color;
        shadowBorder = border;
        shadowDouble = bDouble;
    }

    // 메뉴용 색상2 +(str2)
    public void setText(String str1, int str1Color, String str2, int str2Color, int card_fontSize, boolean fitSize) {
        // 길이 계산
        String strTotal = str1 + str2;

        int fontSize = card_fontSize;
        if (fitSize == true) {
            // Fitting measures both strings together, so the combined text decides the size.
            fontSize = menuController.getOpFontSize(card_fontSize, strTotal, width);
        }

        setText(str1, str1Color, str2, str2Color, fontSize);
    }

    public void setText(String str1, int str1Color, String str2, int str2Color, int fontSize) {

        // If either part is null, the current texture stays unchanged.
        if (str1 == null || str2 == null) {
            return;
        }

        if (textHandle != -1) {
            textureManager.deleteDynamicHandle(textHandle);
        }

        // Only the first part is kept in text, so later re-renders such as setTextColor redraw
        // just that part in one color.
        this.text = str1;
        this.fontSize = fontSize;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(str1Color);
        paint.setTextSize(fontSize * Define.scaleY);
        paint.setTypeface(menuController.font);

        if (shadowColor != 0) {
            paint.setShadowLayer(1f, 1f, 1f, shadowColor);
        }

        Rect rect = new Rect();
        paint.getTextBounds(this.text, 0, this.text.length(), rect);
        float textHeight = rect.height();

        int strWidth_1 = rect.width();

        paint.getTextBounds(str2, 0, str2.length(), rect);
        int strWidth_2 = rect.width();

        // 7분의 3
        float hegPos = (height / 2) + (textHeight * 3 / 7);    // 살짝 내려온다
        // The baseline above uses a fixed 3/7 of the first part's height and ignores textRatioY
        // and addY.
        float widPos_1 = 0;
        float widPos_2 = 0;


        paint.setTextAlign(align);


        if (align == Paint.Align.LEFT) {
            // Left: the whole string is drawn in the second color, then the first part is drawn
            // over it from the same start, leaving only the tail in the second color.
            str2 = str1 + str2;
            widPos_1 = 0;
        }else if (align == Paint.Align.RIGHT) {
            widPos_2 = width;
            widPos_1 = width;
            // Right: the whole string is drawn right-aligned in the first color, then the second
            // part is drawn over its end in the second color.
            str1 = str1 + str2;
        } else {
            // Center: each part is centered at its own x so the two meet in the middle. For
            // example, width 200 with part widths 60 and 40 centers them at 70 and 120, spanning
            // 40 to 100 and 100 to 140.
            widPos_1 = width/2 - strWidth_1/2;
            widPos_2 = width/2 + strWidth_2/2;
        }

        Bitmap textBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);

        if (bgColor != -2)
            textCanvas.drawColor(bgColor);

        if (align == Paint.Align.LEFT) {
            paint.setColor(str2Color);
            textCanvas.drawText(str2, widPos_2, (int)hegPos, paint);
            paint.setColor(str1Color);
            textCanvas.drawText(str1, widPos_1, (int)hegPos, paint);
        }else if (align == Paint.Align.RIGHT) {
            textCanvas.drawText(str1, widPos_1, (int) hegPos, paint);
            paint.setColor(str2Color);
            textCanvas.drawText(str2, widPos_2, (int) hegPos, paint);
        } else {
            textCanvas.drawText(str1, widPos_1, (int) hegPos, paint);
            paint.setColor(str2Color);
            textCanvas.drawText(str2, widPos_2, (int) hegPos, paint);
        }

        if (textBorder != 0) // 테두리가 있을때
        {
            // The outline is drawn after the fill, and only around the first part at its x.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(textBorder);
            paint.setColor(borderColor);
            textCanvas.drawText(this.text, widPos_1, (int)hegPos, paint);
        }

        if (uvs == null) {
            uvs = new float[] { 0, 0, 0, 1, 1, 1, 1, 0, };
        }

        if (textUvBuffer == null) {
            ByteBuffer bb = ByteBuffer.allocateDirect(uvs.length * 4);
            bb.order(ByteOrder.nativeOrder());

            textUvBuffer = bb.asFloatBuffer();
        }

        textUvBuffer.put(uvs);
        ((Buffer) textUvBuffer).position(0);

        DynamicHandle dynamicHandle = textureManager.getDynamicHandle();
        textureManager.bindTexture(dynamicHandle.handle, textBitmap);

        textHandle = dynamicHandle.handle;
    }

    public void setTextThru(boolean bThru)
    {
        bTextThru = bThru;
    }

    @Override
    public boolean draw(float[] matrixMVP08) {
        // Text is drawn only when the base view reports that it drew.
        boolean bDraw = super.draw(matrixMVP08);

        if (bDraw) {
            drawText();
        }

        return bDraw;
    }

    public void drawText() {
        // Nothing is drawn while the view is hidden or before a render has created a texture.
        if (visible == false || textHandle == -1) return;

        GLES20.glUseProgram(curShader.hProgram);

        GLES20.glEnableVertexAttribArray(curShader.hPos);
        // The view's quad positions are reused with the text UVs and the MVP matrix, then the
        // indexed triangles are drawn with the text texture.
        GLES20.glVertexAttribPointer(curShader.hPos, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);

        GLES20.glEnableVertexAttribArray(curShader.texCoordLoc);
        GLES20.glVertexAttribPointer(curShader.texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, textUvBuffer);


        GLES20.glUniformMatrix4fv(curShader.hMat, 1, false, matrixMVP08, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textHandle);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndices.length, GLES20.GL_UNSIGNED_SHORT, mDrawListBuffer);

        GLES20.glDisableVertexAttribArray(curShader.hPos);
        GLES20.glDisableVertexAttribArray(curShader.texCoordLoc);
    }

    @Override
    public void destroy() {
        // Only the text texture is released, through destroyText.
        destroyText();
    }

    public void destroyText() {
        if (textHandle != -1) {
            textureManager.deleteDynamicHandle(textHandle);
            // Resetting text to null stops setTextColor and setFont from re-rendering after
            // destruction; nothing changes when no handle exists.
            textHandle = -1;
            text = null;
        }
    }

    public void setFont(Typeface font) {
        // When text exists, this re-renders with the given font and addY 0. Other setText paths
        // keep using menuController.font, so a later plain setText drops this font.
        this.font = font;
        if (text != null) {
            setText(text, fontSize, textColor, 0, font);
        }
    }
    public void setText(String text, int fontSize, int textColor, int addY, Typeface font) {

        if (text == null) {
            return;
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

        if(bTextThru)
            paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // This uses the passed Typeface instead of menuController.font; the shadow radius is fixed
        // at 1, and right alignment gets no 10-pixel shift.
        paint.setTypeface(font);

        if (shadowColor != 0) {
            paint.setShadowLayer(1f, 1f, 1f, shadowColor);
        }

        Rect rect = new Rect();
        paint.getTextBounds(this.text, 0, this.text.length(), rect);
        float textHeight = rect.height();
        float hegPos = (height / 2) + (textHeight * textRatioY) + addY;
        float widPos = 0;

        paint.setTextAlign(align);


        if (align == Paint.Align.LEFT) {
            widPos = 0;
        }else if (align == Paint.Align.RIGHT) {
            widPos = width;
        } else {
            widPos = (width / 2);
        }

        Bitmap textBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);

        if (bgColor != -2)
            textCanvas.drawColor(bgColor);

        if (textBorder != 0) // 테두리가 있을때
        {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(textBorder);
            paint.setColor(borderColor);
            textCanvas.drawText(this.text, widPos, (int)hegPos, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        textCanvas.drawText(this.text, widPos, (int)hegPos, paint);

        if (uvs == null) {
            uvs = new float[] { 0, 0, 0, 1, 1, 1, 1, 0, };
        }

        if (textUvBuffer == null) {
            ByteBuffer bb = ByteBuffer.allocateDirect(uvs.length * 4);
            bb.order(ByteOrder.nativeOrder());

            textUvBuffer = bb.asFloatBuffer();
        }

        textUvBuffer.put(uvs);
        ((Buffer) textUvBuffer).position(0);

        DynamicHandle dynamicHandle = textureManager.getDynamicHandle();
        textureManager.bindTexture(dynamicHandle.handle, textBitmap);

        textHandle = dynamicHandle.handle;
    }
}
