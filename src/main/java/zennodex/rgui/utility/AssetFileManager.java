/*
 * Reads a text asset from the app's assets folder into a String, decoding it as UTF-8.
 */
package zennodex.rgui.utility;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class AssetFileManager {

    /**
     * Reads one char at a time into buf. On an IOException the stack trace is printed and whatever
     * was read so far is returned, so an asset that fails to open yields an empty string instead
     * of an exception.
     */
    public static String loadFile(Context context, String filePath) {
        InputStream inputStream;
        AssetManager assetsManager = context.getAssets();
        StringBuilder buf = new StringBuilder();
        Reader in = null;
        try {
            inputStream = assetsManager.open(filePath);
            in = new InputStreamReader(inputStream, "UTF-8");
            int ch;
            while ((ch = in.read()) != -1) {
                buf.append((char) ch);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the wrapped asset stream. in stays null if open
            // failed, so nothing is closed then.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buf.toString();
    }
}
