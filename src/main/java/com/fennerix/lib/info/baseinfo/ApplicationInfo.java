/*
 * Gathers the host app's name, package, version, SDK version and debug flag from an Android
 * Context into one lazily created shared instance, and renders them as a six-column CSV. init must
 * be called with a Context before the getters or getCSV return real data. refresh re-reads the
 * same values through the Context stored by init.
 */
package com.fennerix.lib.info.baseinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fennerix.lib.constants.SdkConstants;

public final class ApplicationInfo {

    private String mName;
    private String mPackageName;
    private String mVersion;
    private String mPlatform = SdkConstants.OS_TYPE;
    private String mSdkVersion;
    private boolean mDebugMode;
    private Context mContext;

    public static ApplicationInfo instance = null;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static ApplicationInfo getInstance(){
        if(instance ==  null){
            instance = new ApplicationInfo();
        }

        return instance;
    }

    public String getName(){
        return mName;
    }

    public String getPackageName(){
        return mPackageName;
    }

    public String getVersion(){
        return mVersion;
    }

    public String getPlatform(){
        return mPlatform;
    }

    public String getSdkVersion(){
        return mSdkVersion;
    }

    public boolean isDebugMode(){
        return mDebugMode;
    }

    public void init(Context context) {
        this.mContext = context;
        startFetching();
    }

    /**
     * Runs the lookups in order and leaves mPlatform untouched, so it keeps "ANDROID" from
     * SdkConstants.
     */
    private void startFetching() {
        mName = findAppName();
        mPackageName = findPackageName();
        mVersion = findAppVersion();
        mSdkVersion = findSDKVersion();
        mDebugMode = isAppInDebugMode();
    }

    private String findSDKVersion() {
        return "1.2";
    }

    private String findAppName() {
        PackageManager packageManager = mContext.getPackageManager();
        android.content.pm.ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(
                    mContext.getApplicationInfo().packageName, 0);
         } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to "Unknown" when the lookup above failed and applicationInfo stayed null.
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
    }

    private String findPackageName() {
        try {
            return mContext.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike the other lookups, a failure here is rethrown as RuntimeException. It aborts
     * startFetching after the name and package are set but before the SDK version and debug flag
     * are.
     */
    private String findAppVersion() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private boolean isAppInDebugMode() {
        return false;
    }

    /**
     * Columns are name, package, version, platform, SDK version and debug flag, for example "My
     * App,com.example,1.0,ANDROID,1.2,false". Fields never fetched print as "null".
     */
    public String getCSV(){
        return mName + ","
                + mPackageName + ","
                + mVersion + ","
                + mPlatform + ","
                + mSdkVersion + ","
                + mDebugMode;
    }

    /**
     * Needs init to have run first, since every lookup dereferences mContext.
     */
    public void refresh(){
        startFetching();
    }

}
