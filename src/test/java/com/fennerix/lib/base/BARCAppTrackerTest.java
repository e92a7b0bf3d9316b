/*
 * Tests BARCAppTracker's start, its handling of a saved configuration, the foreground and
 * background moves, the threshold timer, screen views and location. Each test begins in a fresh
 * state from TrackerTestBase, offline unless it says otherwise. A test optionally saves a
 * configuration, starts the SDK from an Activity, and then checks the effects. Those effects are
 * read from shared preferences, registered receivers, permission requests, started Activities,
 * logs and the pings Recorder logs.
 */
package com.fennerix.lib.base;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.fennerix.lib.info.baseinfo.ApplicationInfo;
import com.fennerix.lib.info.baseinfo.DeviceInfo;
import com.fennerix.lib.utils.SaveSharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BARCAppTrackerTest extends TrackerTestBase {

    /**
     * Used both to count the receivers registered for screen-off and to send that broadcast.
     */
    private static final Intent SCREEN_OFF = new Intent(Intent.ACTION_SCREEN_OFF);

    @Test
    public void initSdkFillsInfoRegistersHandlersAndAsksForLocation() {
        // Created but not resumed, so the lifecycle handler has not yet seen a resume when initSDK
        // runs.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BARCAppTracker.instance().initSDK(activity);

        assertEquals(app.getPackageName(), ApplicationInfo.getInstance().getPackageName());
        assertTrue(DeviceInfo.getInstance().getCSV().startsWith(Build.MANUFACTURER + "," + Build.MODEL + ","));
        // initSDK registers exactly one receiver for screen-off; the second start below must leave
        // this at one.
        assertEquals(1, shadowOf(app).getReceiversForIntent(SCREEN_OFF).size());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // initSDK asks the given Activity for fine and coarse location under request code 1122.
        assertEquals(1122, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        // Offline with nothing saved: no config, no download.
        assertEquals("", BARCAppTracker.instance().getOptUrl());
        assertTrue(ShadowLog.getLogsForTag("BARC_EVENT").stream().noneMatch(l -> l.msg.equals("Request for config")));

        // The lifecycle handler sees the first resumed Activity.
        Robolectric.buildActivity(Activity.class).setup();
        // The foreground move stores sAppStartTime under the start_time preference as a decimal
        // string.
        assertEquals(BARCAppTracker.sAppStartTime + "", SaveSharedPref.getData(app, "start_time"));

        // A second start, even with another context, is ignored.
        BARCAppTracker.instance().initSDK(app);
        assertEquals(1, shadowOf(app).getReceiversForIntent(SCREEN_OFF).size());

        // The null check runs even after a successful start, so it comes before the
        // already-started check.
        NullPointerException error = assertThrows(NullPointerException.class, () -> BARCAppTracker.instance().initSDK(null));
        assertEquals("Context can not be null", error.getMessage());
    }

    @Test
    public void savedConfigIsAppliedOfflineWithoutDownload() throws Exception {
        startApp(config("1000", true, true));

        // The opt-out URL comes from the saved configuration, without any download.
        assertEquals("https://optout.test/", BARCAppTracker.instance().getOptUrl());
        assertFalse(BARCAppTracker.instance().isNetworkAvailable());
        assertTrue(ShadowLog.getLogsForTag("BARC_EVENT").stream().noneMatch(l -> l.msg.equals("Request for config")));
        // Recorder is initialised: screen views are recorded.
        BARCAppTracker.trackScreen("Home");
        awaitPing("SCREENVIEW", SCREEN, "Home");
    }

    @Test
    public void foregroundBackgroundAndTheGpsPromptShownOnce() throws Exception {
        // Permission granted but GPS disabled: the conditions in which the SDK prompts to enable
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // A threshold of 0 runs the timer without threshold pings.
        Activity activity = startApp(config("0", true, true));

        String startTime = BARCAppTracker.sAppStartTime + "";
        assertEquals(startTime, SaveSharedPref.getData(app, "start_time"));
        // ASK_GPS set to Y records that the prompt was shown; this is what stops the second prompt
        // further on.
        assertEquals("Y", SaveSharedPref.getData(app, "ASK_GPS"));
        // The prompt is posted to the main thread, so the looper must run before it can be seen.
        shadowOf(activity.getMainLooper()).idle();
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, prompt.intent.getAction());
        assertEquals(1000, prompt.requestCode);

        // The background move records an APP ping with this session's start time and an empty
        // screen column.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        String[] appTime = awaitPing("APP", START_TIME, startTime);
        assertEquals("", appTime[SCREEN]);

        // Back in the foreground: a new start time, and no second prompt.
        Thread.sleep(2);
        // A resume after the trim counts as a new foreground move; the 2 ms sleep before it lets
        // the clock move on, so the new start time can differ.
        controller.pause().resume();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(startTime.equals(SaveSharedPref.getData(app, "start_time")));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void thresholdTimerPingsUntilTheScreenGoesOff() throws Exception {
        startApp(config("1", false, true));
        String startTime = BARCAppTracker.sAppStartTime + "";
        // Threshold 1 makes the timer send APP pings carrying the session's start time.
        awaitPing("APP", START_TIME, startTime);

        // Screen-off stops the timer: the broadcast is delivered on the main looper, and the 100
        // ms wait lets any ping already under way be logged before counting.
        app.sendBroadcast(SCREEN_OFF);
        shadowOf(app.getMainLooper()).idle();
        Thread.sleep(100);
        int pings = pings("APP", START_TIME, startTime).size();
        // Over two seconds later the count must not have grown.
        Thread.sleep(2200);
        assertEquals(pings, pings("APP", START_TIME, startTime).size());
    }

    @Test
    public void screenViewsAreRecordedWhenTheConfigEnablesThem() throws Exception {
        startApp(config("1000", true, true));
        // An empty screen name records nothing: only one SCREENVIEW ping is counted in the end.
        BARCAppTracker.trackScreen("");
        BARCAppTracker.trackScreen("Home, Top");

        // The comma inside the name becomes "|" so that the CSV columns stay aligned: "Home, Top"
        // is logged as "Home| Top".
        String[] ping = awaitPing("SCREENVIEW", SCREEN, "Home| Top");
        assertEquals(BARCAppTracker.sAppStartTime + "", ping[START_TIME]);
        assertEquals(1, pings().stream().filter(p -> p[0].equals("SCREENVIEW")).count());
    }

    @Test
    public void screenViewsAreNotRecordedWhenTheConfigDisablesThem() throws Exception {
        // static_tracking_enabled false turns screen views off, even though the Recorder is
        // running.
        startApp(config("1000", true, false));
        BARCAppTracker.trackScreen("Home");
        Thread.sleep(200);
        assertTrue(pings().stream().noneMatch(p -> p[0].equals("SCREENVIEW")));
    }

    @Test
    public void locationFixLandsInThePings() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // With the fine location permission, the last known GPS fix fills latitude and longitude
        // before the first ping.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(12.5, 77.25));
        startApp(config("1000", true, true));

        BARCAppTracker.trackScreen("Home");
        String[] ping = awaitPing("SCREENVIEW", SCREEN, "Home");
        // setLatLong turns each double into a String, so 12.5 is logged as "12.5".
        assertEquals("12.5", ping[LATITUDE]);
        assertEquals("77.25", ping[LONGITUDE]);

        // A new fix is delivered on the main looper and replaces the values, so 13.0 is logged as
        // "13.0".
        locations.simulateLocation(location(13.0, 80.5));
        shadowOf(app.getMainLooper()).idle();
        assertTrue(DeviceInfo.getInstance().getCSV().endsWith(",13.0,80.5"));
    }

    @Test
    public void withoutLocationPermissionNothingIsAskedOfLocationManager() throws Exception {
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(12.5, 77.25));
        startApp(config("1000", true, true));

        // Without the permission nothing is registered, and both location columns stay empty
        // although a last fix exists.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        assertTrue(DeviceInfo.getInstance().getCSV().endsWith(",,"));
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
