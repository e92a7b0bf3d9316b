/*
 * Stand-in for Google Play services (play-services-location): with no Play services app on the
 * device the real client never answers, so this keeps only what BARCAppTracker.turnOnGPS uses.
 */
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {
    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;

    private LocationSettingsStatusCodes() { }
}
