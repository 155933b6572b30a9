/*
 * Captures the Android build properties into static fields whenever an instance is created, and
 * produces a short comma-separated device summary straight from the build constants. Because the
 * fields are static, every instance shares them, and the last construction sets their values.
 */
package zennodex.rgui;

public class DeviceInfo {

	public static String BOARD;
	public static String BRAND;
	public static String DEVICE;
	public static String DISPLAY;
	public static String FINGERPRINT;
	public static String HOST;
	public static String ID;
	public static String MANUFACTURER;
	public static String MODEL;
	public static String PRODUCT;
	public static String TAGS;
	public static String TYPE;
	public static String USER;
	public static String VERSION;
	
	public DeviceInfo() {
		init();
	}
	
	/**
	 * VERSION takes the OS release string, not the whole version object.
	 */
	public void init() {
		BOARD = android.os.Build.BOARD;
		BRAND = android.os.Build.BRAND;
		DEVICE = android.os.Build.DEVICE;
		DISPLAY = android.os.Build.DISPLAY;
		FINGERPRINT = android.os.Build.FINGERPRINT;
		HOST = android.os.Build.HOST;
		ID = android.os.Build.ID;
		MANUFACTURER = android.os.Build.MANUFACTURER;
		MODEL = android.os.Build.MODEL;
		PRODUCT = android.os.Build.PRODUCT;
		TAGS = android.os.Build.TAGS;
		TYPE = android.os.Build.TYPE;
		USER = android.os.Build.USER;
		VERSION = android.os.Build.VERSION.RELEASE;
    }
	
	/**
	 * Reads the build constants directly, so the result does not depend on init having run; the
	 * order is device, release, model, brand, for example "dev,9,model,brand".
	 */
	public static String makeData() {
		String temp = android.os.Build.DEVICE + ","
			+ android.os.Build.VERSION.RELEASE + ","
			+ android.os.Build.MODEL + ","
			+ android.os.Build.BRAND
		;
		return temp;
	}
	
	public String toString() {
		return makeData();
	}
}
