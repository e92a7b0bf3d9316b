/*
 * Stand-in for Google Play services (play-services-location): with no Play services app on the
 * device the real client never answers, so this keeps only what BARCAppTracker.turnOnGPS uses.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public class LocationSettingsResult {
    private final Status mStatus;

    public LocationSettingsResult(Status status) {
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }
}
