/*
 * Each value call maps its key straight to a file name in the app's private directory through
 * Context: saveValue replaces the file, appendValue adds to its end, loadValue reads it whole and
 * deleteValue removes it. The value methods are synchronized on the instance, so one FileHandler
 * runs its own reads and writes one at a time. I/O failures are logged and swallowed, so a caller
 * sees an empty load or a write that silently did nothing.
 */
package zennodex.rgui;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Small key/value store that survives restarts: each key is one file in the app's private files
 * directory, holding the value as UTF-8 text.
 */
public class FileHandler {
	public static String TAG = "FileHandler";

	// Keys of stored values.
	public static final String PATH_ID = "user_id";
	public static final String PATH_MAIL = "user_mail";
	public static final String PATH_NETWORK_FINISH = "network_finish";
	public static final String PATH_NOTICE_NO_MORE = "notice_no_more";
	// A template: every "n" is replaced by a pick slot index, so it holds exactly one lowercase n.
	public static final String PATH_SHOP_CHAR = "SHOP_CHAR_n";
	public static final String PATH_KEY_LOG = "key_log";
	public static final String PATH_INVITE_COMPLETE = "invite_complete";
	public static final String PATH_COPY_BOOL = "copy_bool";

	// Image listings in the assets, read as "files/" + name.
	public static final String PATH_FILE_MENU = "menu.txt";
	public static final String PATH_FILE_CHAR = "char.txt";
	public static final String PATH_FILE_WEAPON = "weapon.txt";
	public static final String PATH_FILE_EFFECT = "effect.txt";

	public Context context;

	public FileHandler(Context context) {
		this.context = context;
	}

	public synchronized void saveValue(String key, String value) {
		// MODE_PRIVATE without MODE_APPEND truncates, so afterwards the file holds only this
		// value.
		write(key, value, Context.MODE_PRIVATE);
	}

	public synchronized void appendValue(String key, String value) {
		// The bytes are added with nothing between them, so any separator must be part of value.
		write(key, value, Context.MODE_PRIVATE | Context.MODE_APPEND);
	}

	/**
	 * Returns "" for a key that was never saved or was deleted, never null.
	 */
	public synchronized String loadValue(String key) {
		FileInputStream in = null;
		try {
			in = context.openFileInput(key);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Read in 1024-byte chunks and decoded once at the end, so a UTF-8 character split
			// across two chunks still decodes whole.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (FileNotFoundException e) {
			// A missing file is the normal unset case and is not logged.
			return "";
		} catch (IOException e) {
			Log.e(TAG, "loadValue " + key + " : " + e.getMessage());
			return "";
		} finally {
			// Closed on every path, including the early returns.
			close(in);
		}
	}

	public synchronized void deleteValue(String key) {
		// Afterwards the key reads as if it had never been saved.
		context.deleteFile(key);
	}

	public void write(String key, String value, int mode) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(key, mode);
			out.write(value.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.e(TAG, "write " + key + " : " + e.getMessage());
		} finally {
			close(out);
		}
	}

	public void close(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			Log.e(TAG, "close : " + e.getMessage());
		}
	}
}
