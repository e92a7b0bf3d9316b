/*
 * Singleton entry point of the SDK. initSDK keeps the context, hooks app lifecycle and screen-off
 * events, applies any saved config, and when online downloads a fresh one on a worker thread, then
 * posts it to the main thread. Once a config is present, initProperties sets up Recorder and
 * starts a repeating timer that refreshes app and device info, saves a threshold ping and submits
 * queued records. Foreground and background events record launch and time pings and start or stop
 * the timer, and screen-off stops it. mSdkConfig, mIsStarted and the timer fields are used from
 * the main, download and timer threads.
 */
package com.fennerix.lib.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennerix.lib.constants.AWSConstants;
import com.fennerix.lib.constants.SdkConstants;
import com.fennerix.lib.constants.TagConstants;
import com.fennerix.lib.info.baseinfo.ApplicationInfo;
import com.fennerix.lib.info.baseinfo.DeviceInfo;
import com.fennerix.lib.model.SDKConfig;
import com.fennerix.lib.network.ApiCallback;
import com.fennerix.lib.network.NetworkUtils;
import com.fennerix.lib.ping.AppPings;
import com.fennerix.lib.ping.PingLevel;
import com.fennerix.lib.requests.HelloRequest;
import com.fennerix.lib.utils.SaveSharedPref;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main class to initialize SDK
 */
public final class BARCAppTracker implements AppCallbacks {

    /**
     * Double-checked locking: volatile makes a fully built tracker visible to threads that read it
     * without taking the lock.
     */
    private static volatile BARCAppTracker instance = null;
    private static VideoTracker videoInstance = null;
    /**
     * Guards only the creation in instance().
     */
    private static Object mutex = new Object();
    private Context mContext;
    private SDKConfig mSdkConfig;
    /**
     * Threshold in seconds from the config; 0 turns off timed submits.
     */
    private long mThresholdTimer = 0;
    private Timer mTimer;
    /**
     * Wall-clock ms of the latest foreground start, stamped into every launch, screen and time
     * ping; 0 before the first foreground.
     */
    public static long sAppStartTime = 0;
    /**
     * Wall-clock ms of the latest threshold submit; 0 until the timer first acts.
     */
    private long mLastSubmitTime = 0;
    private boolean mIsNetworkAvailable;
    private boolean isAppInForeground;
    /**
     * True while a timer is scheduled; it keeps a second timer and a second launch ping from being
     * added.
     */
    private boolean mIsStarted;
    private GoogleApiClient googleApiClient = null;

    public static BARCAppTracker instance() {
        BARCAppTracker result = instance;
        if (result == null) {
            synchronized (mutex) {
                // Read again under the lock, so a thread that lost the race returns the tracker
                // the winner built.
                result = instance;
                if (result == null) {
                    instance = result = new BARCAppTracker();
                }
            }
        }
        return result;
    }

    /**
     * Created under the class lock, so threads racing on first use share one tracker.
     */
    public static synchronized VideoTracker videoInstance() {
        if(videoInstance == null){
            videoInstance = new VideoTracker();
        }
        return videoInstance;
    }

    protected SDKConfig getSdkConfig() {
        return mSdkConfig;
    }

    /**
     * Initiate SDK.
     * This should be called before using any function of this SDK
     * @param context : Application context of app
     */
    public void initSDK(Context context) {
        Log.d(TagConstants.TAG_EVENT, "SDK Initialized");
        // The log line above is written even when this throws.
        if (context == null) {
            throw new NullPointerException("Context can not be null");
        }

        // Only the first call with a non-null context does the setup; later calls are ignored,
        // even with a different context.
        if (mContext == null) {
            mContext = context;
            registerAppLifeCycleHandler(context);
            ApplicationInfo.getInstance().init(mContext);
            DeviceInfo.getInstance().init(mContext);

            // mIsNetworkAvailable is still false here on first setup, so any saved config is
            // applied now, online or not, and a download later replaces it.
            loadSavedConfig();

            mIsNetworkAvailable = NetworkUtils.isOnline(mContext);
            if (mIsNetworkAvailable) {
                doHelloRequest();
            }
            registerScreenOffReceiver();
            // Only an Activity can show the permission prompt; with an Application context nothing
            // is asked.
            checkLocationPermission();
        }
    }

    private void checkLocationPermission(){
        if(mContext instanceof Activity){
            Activity activity = (Activity) mContext;
            // Asks only when neither fine nor coarse location is granted.
            if ((ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    && (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, SdkConstants.LOCATION_REQUEST);
            }
        }
    }

    /**
     * Registered to capture STOP TIMER event
     */
    private void registerScreenOffReceiver() {
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // On the Application, so the receiver outlives an Activity passed to initSDK.
        mContext.getApplicationContext().registerReceiver(mScreenStateReceiver, screenStateFilter);
    }

    /**
     * Registers Application lifecycle to track Background/Foreground events
     * @param context
     */
    private void registerAppLifeCycleHandler(Context context) {
        // One handler object serves as both the activity lifecycle and the component callbacks,
        // and reports back to this tracker.
        ApplicationLifecycleHandler handler = new ApplicationLifecycleHandler(this);
        // Throws ClassCastException if the application context is not an Application.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(handler);
        application.registerComponentCallbacks(handler);
    }

    /**
     * Loads the cached config when no network is available
     */
    private void loadSavedConfig() {
        if (!mIsNetworkAvailable && !TextUtils.isEmpty(SaveSharedPref.getData(mContext, SdkConstants.KEY_SDK_CONFIG))) {
            mSdkConfig = new Gson().fromJson(SaveSharedPref.getData(mContext, SdkConstants.KEY_SDK_CONFIG),
                    SDKConfig.class);
            initProperties();
        }
    }

    /**
     * To pull the config on every launch
     */
    private void doHelloRequest() {
        Log.d(TagConstants.TAG_EVENT, "Request for config");
        // Locale.ROOT keeps the lowercased key the same on every device locale, for example on a
        // Turkish locale where "I" would not become "i".
        final HelloRequest helloRequest = new HelloRequest.Builder()
                .setPackageName(ApplicationInfo.getInstance().getPackageName().toLowerCase(Locale.ROOT))
                .setPlatform(AWSConstants.PLATFORM)
                .setApiCallback(new ApiCallback<SDKConfig>() {
                    @Override
                    public void onSuccess(final SDKConfig sdkConfig) {
                        // The callback runs on the download thread. Posting to the main looper
                        // makes the config swap, save and initProperties happen on the main
                        // thread, once for each valid line.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TagConstants.TAG_EVENT, "Received Config");
                                mSdkConfig = sdkConfig;
                                // This saved copy is what loadSavedConfig reads on a
                                // later start.
                                SaveSharedPref.saveData(mContext, SdkConstants.KEY_SDK_CONFIG, new Gson().toJson(sdkConfig));
                                initProperties();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String error) {
                        // Failures are only logged and not retried; a config loaded from the cache
                        // stays in use.
                        Log.e(TagConstants.TAG_ERROR, error);
                    }
                }).build();
        // The S3 fetch does blocking network I/O, which Android does not allow on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new AWSTConfigDownload().download(mContext, helloRequest);
            }
        }).start();
    }

    /**
     * May run twice in one start: once from the cache and once after the download. Each run
     * re-inits Recorder. The launch ping is queued and the timer started only while mIsStarted is
     * clear, so the second run adds neither. Exceptions are swallowed here.
     */
    private void initProperties() {
        try {
            if (mSdkConfig != null) {
                // Kept static so the static trackScreen can read it.
                isStaticTrackingEnable = mSdkConfig.getStaticTrackingEnabled();
                Recorder.getInstance().init(mContext, mSdkConfig.getKinesisRegion(),
                        mSdkConfig.getKinesisStream(),
                        mSdkConfig.getPoolId());
                // Checked before startTimer, which sets mIsStarted.
                if (!mIsStarted) prepareAppLaunchPing();
                startTimer();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void prepareAppLaunchPing() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // sAppStartTime is read when this thread runs, not when it is queued.
                Recorder.getInstance().saveRecord(AppPings.getAppLaunchCSV(PingLevel.APP, "", sAppStartTime + ""));
            }
        }).start();
    }

    public boolean isNetworkAvailable() {
        // On Lollipop and later this keeps the value taken in initSDK, until an offline start sees
        // the network come back: then the config is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!mIsNetworkAvailable && mContext != null && NetworkUtils.isOnline(mContext)) {
                mIsNetworkAvailable = true;
                doHelloRequest();
            }
            return mIsNetworkAvailable;
        } else {
            // Before Lollipop the network is checked on each call, and no config is requested
            // here.
            return NetworkUtils.isOnline(mContext);
        }
    }

    public String getOptUrl() {
        if (mSdkConfig != null) {
            return mSdkConfig.getOptoutUrl();
        }
        // Empty string while no config has been applied.
        return "";
    }

    @Override
    public void cameIntoForeground() {
        // The GPS step needs both fine and coarse location granted, and it runs on every
        // foreground call.
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            try{
                // turnOnGPS saves "ASK_GPS", so the settings prompt is tried once while the stored
                // data lasts; later foregrounds only refresh device info.
                String askForGPSOn = SaveSharedPref.getData(mContext, "ASK_GPS");
                if (TextUtils.isEmpty(askForGPSOn)) {
                    turnOnGPS();
                } else {
                    DeviceInfo.getInstance().refresh();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Only the first call after a background event counts as a new start. Repeated calls while
        // already in the foreground skip this block.
        if (!isAppInForeground) {
            isAppInForeground = true;
            sAppStartTime = System.currentTimeMillis();
            videoInstance().setAppStartTime(sAppStartTime);
            // Also kept in preferences under "start_time".
            SaveSharedPref.saveData(mContext, "start_time", sAppStartTime + "");
            // After an offline start, this asks for the config once the network is back.
            isNetworkAvailable();
            // Does nothing if the timer is already running or no config is present.
            startTimer();
        }
    }

    private void turnOnGPS() {
        if (googleApiClient == null) {
            GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {

                }

                @Override
                public void onConnectionSuspended(int i) {

                }
            };

            GoogleApiClient.OnConnectionFailedListener failedListener = new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                }
            };

            // Saved before the check runs, so a declined or failed check is not tried again on
            // later starts.
            SaveSharedPref.saveData(mContext, "ASK_GPS", "Y");
            googleApiClient = new GoogleApiClient.Builder(mContext)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(failedListener).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Intervals of 30 s and 5 s describe the request used only for the settings check; no
            // location updates are requested here.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true); //this is the key ingredient

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be satisfied after the user
                            // changed the settings via the dialog presented in the next step.
                            try {
                                // Ask to turn on GPS automatically

                                if (mContext instanceof Activity) {
                                    Activity activity = (Activity) mContext;
                                    // The result, with request code 1000, goes to that Activity's
                                    // onActivityResult.
                                    status.startResolutionForResult(activity, 1000);
                                }
                            } catch (IntentSender.SendIntentException ignored){
                            }
                            break;
                        // Other status codes, such as success or settings being unavailable, need
                        // no action.
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void wentIntoBackground() {
        // Clearing the flag makes the next foreground a new start with a new sAppStartTime.
        isAppInForeground = false;
        videoInstance().forceSaveTimerPing();
        // Records are only queued here; they go out at a later timer tick's submit.
        Recorder.getInstance().saveRecord(AppPings.getAppTimeCSV(sAppStartTime + ""));
        stopTimer();
    }

    private void startTimer() {
        // The threshold is in seconds, for example "60" gives a run every 60 000 ms, first run
        // immediately. A threshold of 0 still ticks once a second, and timerAction does nothing
        // then. A non-numeric value throws on parsing.
        if (!mIsStarted && mSdkConfig != null && !TextUtils.isEmpty(mSdkConfig.getThresholdTimerping())) {
            mThresholdTimer = Long.parseLong(mSdkConfig.getThresholdTimerping());
            mIsStarted = true;
            // A new Timer on each start; stopTimer cancels the previous one, so only one runs.
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerAction();
                }
            }, 0, 1000 * Math.max(1, Integer.parseInt(mSdkConfig.getThresholdTimerping())));
        }
    }

    /**
     * Worked case, threshold 60: on the first tick mLastSubmitTime is 0, so the difference is the
     * whole epoch time, far over 60 000 ms, and a submit happens at once. With threshold 0 only
     * the else branch runs, and it just records the first tick time.
     */
    private void timerAction() {
        boolean doAction, doThresholdTiming;
        doThresholdTiming = mThresholdTimer != 0;
        doAction = (System.currentTimeMillis() - mLastSubmitTime) >= (mThresholdTimer * 1000);

        if (doThresholdTiming && doAction) {
            mLastSubmitTime = System.currentTimeMillis();
            // Refresh, then save the ping, then submit, so the ping saved just now goes out in the
            // same submit.
            refreshAppInfoAndDeviceInfo();
            forceSaveThresholdPing();
            // Sends only when the network check passes; otherwise records stay queued for a later
            // tick.
            Recorder.getInstance().submitRecord();
        } else if (mLastSubmitTime == 0) {
            mLastSubmitTime = System.currentTimeMillis();
        }
    }

    private void forceSaveThresholdPing() {
        // With video tracking on, the video tracker's threshold ping takes the place of the
        // app-level ping.
        if(isVideoTrackingEnable()){
            videoInstance().forceSaveThresholdPing();
        }else {
            Recorder.getInstance().saveRecord(AppPings.getAppLaunchCSV(PingLevel.APP, "", sAppStartTime + ""));
        }
    }

    private void refreshAppInfoAndDeviceInfo() {
        ApplicationInfo.getInstance().refresh();
        DeviceInfo.getInstance().refresh();
    }

    private void stopTimer() {
        // Clearing the flag lets the next startTimer schedule again and lets initProperties queue
        // another launch ping.
        mIsStarted = false;
        if (mTimer != null) {
            // A tick already running still finishes; only future ticks are dropped.
            mTimer.cancel();
        }
    }


    /**
     * Screen-off only stops the timer. cameIntoForeground restarts it only after
     * wentIntoBackground has cleared isAppInForeground.
     */
    private BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopTimer();
        }
    };

    /**
     * False until a config is applied.
     */
    private static boolean isStaticTrackingEnable;

    public static void trackScreen(String screenName) {
        if (!TextUtils.isEmpty(screenName) && isStaticTrackingEnable) {
            // replaceAll treats "," as a literal here. For example "Home,Top" becomes "Home|Top",
            // so the name adds no commas to the ping.
            screenName = screenName.replaceAll(",", "|");
            Recorder.getInstance().saveRecord(AppPings.getAppLaunchCSV(PingLevel.SCREENVIEW, screenName, sAppStartTime + ""));
        }
    }

    public boolean isVideoTrackingEnable(){
        // False while no config has been applied.
        return mSdkConfig != null && mSdkConfig.getVideoTrackingEnabled();
    }

}
