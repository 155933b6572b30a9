/*
 * Offers three independent tests, each answering yes or no and logging only what it found: a file
 * check of SU_PATHS, a which lookup run as a child process, and the build tags. None calls
 * another, so a caller can run any subset in any order.
 */
package zennodex.rgui.utility;

import android.os.Build;
import android.util.Log;

import zennodex.rgui.MainController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Root checks run by MainController.checkRooted on the init path. They keep no state, need no
 * server and return quickly, so they may run on any thread.
 */
public class RootingChecker {
	public static String TAG = "RootingChecker";

	/**
	 * Checked in this order; the first path that exists ends the search.
	 */
	public static final String[] SU_PATHS = {
			"/system/bin/su",
			"/system/xbin/su",
			"/sbin/su",
			"/system/sd/xbin/su",
			"/system/bin/failsafe/su",
			"/data/local/xbin/su",
			"/data/local/bin/su",
			"/data/local/su",
			"/su/bin/su",
			"/system/app/Superuser.apk"
	};

	public MainController mainController;

	public RootingChecker(MainController mainController) {
		this.mainController = mainController;
	}

	/**
	 * True when an su binary (or the Superuser app) sits in one of the usual places.
	 */
	public boolean isDeviceRooted() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				Log.e(TAG, "isDeviceRooted found " + path);
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the device's own which finds su on the PATH. The process only prints a path and
	 * exits; a device without /system/xbin/which throws and counts as not rooted.
	 */
	public boolean isDeviceRooted2() {
		Process process = null;
		try {
			// The arguments are passed as an array, so no shell is started.
			process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// Only the first output line is read, and any line counts as found.
			String line = in.readLine();
			if (line != null) {
				Log.e(TAG, "isDeviceRooted2 which su : " + line);
				return true;
			}
			return false;
		} catch (Throwable t) {
			return false;
		} finally {
			// The child process is destroyed on every path, whether su was found or not.
			if (process != null) process.destroy();
		}
	}

	/**
	 * True for a build signed with test keys (a custom or debug ROM).
	 */
	public boolean isDeviceRooted3() {
		String tags = Build.TAGS;
		// A null TAGS value counts as not rooted.
		boolean rooted = tags != null && tags.contains("test-keys");
		if (rooted) {
			Log.e(TAG, "isDeviceRooted3 tags : " + tags);
		}
		return rooted;
	}
}
