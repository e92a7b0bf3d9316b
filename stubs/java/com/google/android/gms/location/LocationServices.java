/*
 * Stand-in for Google Play services (play-services-location): with no Play services app on the
 * device the real client never answers, so this keeps only what BARCAppTracker.turnOnGPS uses.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() { }
}
