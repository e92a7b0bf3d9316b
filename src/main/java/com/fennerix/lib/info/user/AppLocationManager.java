/*
 * Finds the device's position and stores its latitude and longitude in the DeviceInfo singleton.
 * init must run first: it obtains the system LocationManager and records whether the GPS and
 * network providers are enabled at that moment. fetchLocation then checks permission. If either
 * provider was enabled, it registers this object for periodic updates and reads a cached fix right
 * away. If neither was, it reads one cached fix from the best provider. Later fixes arrive through
 * onLocationChanged.
 */
package com.fennerix.lib.info.user;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.fennerix.lib.info.baseinfo.DeviceInfo;

public class AppLocationManager implements LocationListener {
    // Flag for GPS status
    private boolean isGPS = false;
    // Flag for network status
    private boolean isNetwork = false;
    // Flag for whether location may be fetched
    private boolean canGetLocation = true;

    /**
     * Holds the cached fix most recently read by getLocation or getLastLocation; fixes delivered
     * to onLocationChanged are not stored here.
     */
    private Location mLocation;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    // Declaring a Location Manager
    private LocationManager locationManager;

    public AppLocationManager() {
    }

    //Initialize Location
    public void init(Context context) {
        // The provider flags are read only here and the provider callbacks never refresh them, so
        // fetchLocation and onProviderEnabled act on the state seen at init time.
        this.locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        this.isGPS = this.locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        this.isNetwork = this.locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void fetchLocation(Context context) {
        // Goes on only when fine or coarse permission is granted; otherwise nothing is requested
        // and DeviceInfo keeps whatever value it had.
        if (hasLocationPermission(context)) {
            if (this.isGPS || this.isNetwork) {
                this.getLocation();
            } else {
                this.getLastLocation();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null)
            DeviceInfo.getInstance().setLatLong(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        // getLocation goes by the flags set in init, not by the provider named here; for example,
        // with both flags false this call does nothing.
        this.getLocation();
    }

    private void getLocation() {
        try {
            if (this.canGetLocation) {
                // GPS takes precedence when both flags are set, and only one provider is
                // registered. Updates come no more often than every 60000 ms (1000 * 60 * 1) and
                // 10 m of movement.
                if (this.isGPS) {
                    // request updates from GPS, falling back to the last network location
                    this.locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (this.locationManager != null) {
                        // Seeds DeviceInfo at once from a cached fix, because registered updates
                        // only arrive later.
                        this.mLocation = this.locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (this.mLocation != null) {
                            DeviceInfo.getInstance().setLatLong(this.mLocation.getLatitude(), this.mLocation.getLongitude());
                        } else {
                            this.mLocation = this.locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (this.mLocation != null) {
                                DeviceInfo.getInstance().setLatLong(this.mLocation.getLatitude(), this.mLocation.getLongitude());
                            }
                        }
                    }
                } else if (this.isNetwork) {
                    this.locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (this.locationManager != null) {
                        this.mLocation = this.locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (this.mLocation != null) {
                            DeviceInfo.getInstance().setLatLong(this.mLocation.getLatitude(), this.mLocation.getLongitude());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a SecurityException when permission is missing, is printed
            // and swallowed, and no fix is recorded.
            e.printStackTrace();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Remove the listener you previously added
        if (this.locationManager != null) {
            // removeUpdates(this) drops this listener from every provider, so disabling either
            // provider stops GPS and network updates alike.
            this.locationManager.removeUpdates(this);
        }
    }

    private void getLastLocation() {
        try {
            Criteria criteria = new Criteria();
            // An empty Criteria with enabledOnly false lets a disabled provider be chosen.
            // getLastKnownLocation may still return null, and then DeviceInfo is left unchanged.
            String provider = this.locationManager.getBestProvider(criteria, false);
            this.mLocation = this.locationManager.getLastKnownLocation(provider);

            if (this.mLocation != null)
                DeviceInfo.getInstance().setLatLong(this.mLocation.getLatitude(), this.mLocation.getLongitude());

        } catch (SecurityException exception) {
            exception.printStackTrace();
        }
    }

    private boolean hasLocationPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns false only when both fine and coarse permission are denied, so either one is
            // enough. Below API 23, permissions are granted at install time and the check is
            // skipped.
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
