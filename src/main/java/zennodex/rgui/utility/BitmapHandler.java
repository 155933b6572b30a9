/*
 * Decodes images from the app's assets into Bitmaps, either unchanged or resized by scale factors.
 * Both methods print any exception and return null instead of throwing.
 */
package zennodex.rgui.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapHandler {

    public static Bitmap getAssetImage(Context context, String name) {
        Bitmap bitmap;
        AssetManager am = context.getAssets();

        try {
            InputStream is = am.open(name);
            bitmap = BitmapFactory.decodeStream(is);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The scaled size is the decoded size times each factor, truncated to int: a 200x100 asset
     * with scaleX 0.5 and scaleY 1.5 becomes 100x150. The unscaled decode is recycled once the
     * copy exists.
     */
    public static Bitmap getAssetImageScaled(Context context, String name, float scaleX, float scaleY, boolean isUsefilter) {
        Bitmap bitmap;
        AssetManager am = context.getAssets();
        try {
            if (isUsefilter) {
                if (scaleX == 1 && scaleY == 1) {
                    bitmap = BitmapFactory.decodeStream(am.open(name));
                } else {
                    Bitmap temp = BitmapFactory.decodeStream(am.open(name));
                    bitmap = Bitmap.createScaledBitmap(temp, (int) ((float) temp.getWidth() * scaleX), (int) ((float) temp.getHeight() * scaleY), true);
                    temp.recycle();
                }
            } else {
                // On this path only scaleX is compared with 1; when it equals 1 the image is
                // returned unscaled, whatever scaleY is.
                if (scaleX == 1) {
                    bitmap = BitmapFactory.decodeStream(am.open(name));
                } else {
                    Bitmap temp = BitmapFactory.decodeStream(am.open(name));
                    bitmap = Bitmap.createScaledBitmap(temp, (int) ((float) temp.getWidth() * scaleX), (int) ((float) temp.getHeight() * scaleY), true);
                    temp.recycle();
                }
            }

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
