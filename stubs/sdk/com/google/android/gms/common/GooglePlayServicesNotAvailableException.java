// Stand-in for Play services' com.google.android.gms.common.GooglePlayServicesNotAvailableException:
// Play services are missing on the device. Declared by AdvertisingIdClient.getAdvertisingIdInfo.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
