package com.fennerix.lib.info.baseinfo;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.fennerix.lib.info.user.AppLocationManager;

/**
 * Process-wide holder of device details. Latitude and longitude stay empty until
 * AppLocationManager reports a fix.
 */
public final class DeviceInfo {

    private String mManufacturer;
    private String mModel;
    private String mOsVersion;
    private String mLatitude = "";
    private String mLongitude = "";
    private Context mContext;
    private AppLocationManager mLocationManager;

    public static DeviceInfo instance = null;

    public static DeviceInfo getInstance(){
        if(instance ==  null){
            instance = new DeviceInfo();
        }

        return instance;
    }

    /**
     * The Context is kept so that refresh can read the values and the location again later.
     */
    public void init(Context context) {
        this.mContext = context;
        mLocationManager = new AppLocationManager();
        mLocationManager.init(mContext);
        startFetching();
    }

    private void startFetching() {
        mManufacturer = Build.MANUFACTURER;
        mModel = Build.MODEL;
        mOsVersion = Build.VERSION.RELEASE;
        mLocationManager.fetchLocation(mContext);
    }

    public void setLatLong(double latitude, double longitude) {
        mLatitude = latitude + "";
        mLongitude = longitude + "";
    }

    public String getCSV(){
        // Column order is manufacturer, model, OS version, latitude, longitude.
        return mManufacturer + ","
                + mModel + ","
                + mOsVersion + ","
                + mLatitude + ","
                + mLongitude;
    }

    /**
     * Re-reads every field and fetches the location again, on the main thread: location updates
     * need a Looper, and the threshold timer calls this from its own thread.
     */
    public void refresh(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                startFetching();
            }
        });
    }

}
