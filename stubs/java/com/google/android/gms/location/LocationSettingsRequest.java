/*
 * Stand-in for Google Play services (play-services-location): with no Play services app on the
 * device the real client never answers, so this keeps only what BARCAppTracker.turnOnGPS uses.
 */
package com.google.android.gms.location;

/**
 * The settings check looks at the GPS provider alone, so the request's values are not kept.
 */
public class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
