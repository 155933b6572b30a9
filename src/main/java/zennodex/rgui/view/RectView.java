/*
 * Fills a view with one solid colour by drawing it into a bitmap the size of the view and
 * uploading that as a dynamic texture. Each setColor call first deletes the texture left by the
 * previous call (when curHandle is not -1), then requests a new handle.
 */
package zennodex.rgui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import zennodex.rgui.MainController;

public class RectView extends View {

    public Bitmap bitmap;
    public Paint paint = new Paint();

    public RectView(float x, float y, int virtualWidth, int virtualHeight, MainController mainController) {
        super(-1, x, y, virtualWidth, virtualHeight, mainController);
    }

    public void setColor(int c){
        setColor(c, 255);
    }

    public void setColor(int c, int a){
        if(this.curHandle != -1){
            textureManager.deleteDynamicHandle(this.curHandle);
        }

        this.curHandle = textureManager.getDynamicHandle().handle;
        this.setHandle(this.curHandle);

        // The colour is first drawn opaque, then copied onto a second bitmap through paint with
        // alpha a; a value of 128, for example, gives about half transparency. The first bitmap is
        // recycled, and only the copy is bound.
        bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setAlpha(a);
        canvas.drawColor(c);

        Bitmap tempBitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempBitmap.setHasAlpha(true);
        tempCanvas.drawBitmap(bitmap, 0f, 0f, paint);
        bitmap.recycle();

        textureManager.bindTexture(this.curHandle, tempBitmap);
    }

    /**
     * Takes strings such as "#dadada" as parsed by Color.parseColor and uses full alpha.
     */
    public void setColor(String hexColor){
        int color = Color.parseColor(hexColor);
        setColor(color);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
