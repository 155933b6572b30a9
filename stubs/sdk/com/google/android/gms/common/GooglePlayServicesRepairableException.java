// Stand-in for Play services' com.google.android.gms.common.GooglePlayServicesRepairableException:
// Play services need an update the user can make. Declared by AdvertisingIdClient.getAdvertisingIdInfo.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
