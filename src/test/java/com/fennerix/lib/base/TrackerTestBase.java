/*
 * Base for the SDK's Robolectric tests: before each test it clears the SDK's singletons and the
 * start time and marks the device offline. startApp then optionally saves a configuration and
 * starts the SDK from an Activity's onCreate before resuming it. The pings helpers split each
 * BARC_RECORDER log line on commas so that tests read fixed columns, and awaitPing polls because
 * pings come from other threads.
 */
package com.fennerix.lib.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennerix.lib.info.baseinfo.ApplicationInfo;
import com.fennerix.lib.info.baseinfo.DeviceInfo;
import com.fennerix.lib.utils.SaveSharedPref;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK as an app does, from an Activity's onCreate, and reads the pings that Recorder
 * logs under BARC_RECORDER, split into columns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TrackerTestBase {
    /**
     * Column 0 holds the ping type. ContentInfo's 16-field CSV starts at CONTENT_ID, 17 to 32.
     * AdInfo's block follows AD_SESSION, so its fields 0, 3 and 4 land at 34, AD_ID 37 and
     * AD_NETWORK 38.
     */
    static final int START_TIME = 2, LATITUDE = 12, LONGITUDE = 13, MEDIA = 14, EVENT = 15,
            CONTENT_ID = 17, AD_SESSION = 33, AD_ID = 37, AD_NETWORK = 38, COUNTER = 43, SCREEN = 44, DYNAMIC = 45;

    /**
     * The threshold goes in as a JSON string and the two flags as JSON booleans; dynamic_param
     * names the Bundle keys show and ep.
     */
    static String config(String threshold, boolean video, boolean screens) {
        return "{\"kinesis_stream\":\"barc-stream\",\"kinesis_region\":\"ap-south-1\",\"pool_id\":\"ap-south-1:pool\","
                + "\"optout_url\":\"https://optout.test/\",\"threshold_timerping\":\"" + threshold + "\","
                + "\"video_tracking_enabled\":" + video + ",\"static_tracking_enabled\":" + screens
                + ",\"dynamic_param\":[\"show\",\"ep\"]}";
    }

    Application app;
    /**
     * Kept so that tests can pause and resume the same Activity again later.
     */
    ActivityController<Activity> controller;

    @Before
    public void newProcess() throws Exception {
        // A real process starts with no SDK singletons; Robolectric keeps statics between tests.
        setStatic(BARCAppTracker.class, "instance");
        setStatic(BARCAppTracker.class, "videoInstance");
        setStatic(Recorder.class, "instance");
        // These two fields are public, so they are cleared directly; the fields cleared above are
        // reached through reflection.
        ApplicationInfo.instance = null;
        DeviceInfo.instance = null;
        // Reset so that each test's start time comes from its own foreground move.
        BARCAppTracker.sAppStartTime = 0;
        app = RuntimeEnvironment.getApplication();
        // Online tests call setOnline(true) before startApp, since the start checks the network.
        setOnline(false);
    }

    private static void setStatic(Class<?> owner, String name) throws Exception {
        // A field that is missing under this name throws here, which fails every test in @Before.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkUtils.isOnline false.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Saves the config as an earlier start would have, then starts and resumes an Activity. */
    Activity startApp(String savedConfig) {
        // null saves nothing, as on a first launch.
        if (savedConfig != null) {
            SaveSharedPref.saveData(app, "sdk_config_model", savedConfig);
        }
        // initSDK runs between create and start, as from onCreate, so the lifecycle handler it
        // registers sees the resume below.
        controller = Robolectric.buildActivity(Activity.class).create();
        BARCAppTracker.instance().initSDK(controller.get());
        controller.start().resume();
        return controller.get();
    }

    static List<String[]> pings() {
        List<String[]> pings = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BARC_RECORDER")) {
            // The -1 limit keeps trailing empty columns, so an empty last field still counts and
            // the fixed indices hold.
            pings.add(item.msg.trim().split(",", -1));
        }
        return pings;
    }

    static List<String[]> pings(String type, int column, String value) {
        List<String[]> found = new ArrayList<>();
        for (String[] ping : pings()) {
            if (ping[0].equals(type) && ping[column].equals(value)) {
                found.add(ping);
            }
        }
        return found;
    }

    /** Pings are saved on the SDK's own threads: waits up to five seconds for one. */
    static String[] awaitPing(String type, int column, String value) throws InterruptedException {
        List<String[]> found = awaitPings(type, column, value, 1);
        // With several matches, the newest one is returned.
        return found.get(found.size() - 1);
    }

    static List<String[]> awaitPings(String type, int column, String value, int count) throws InterruptedException {
        // 100 rounds of 50 ms give the five seconds.
        for (int i = 0; i < 100; i++) {
            List<String[]> found = pings(type, column, value);
            if (found.size() >= count) {
                return found;
            }
            Thread.sleep(50);
        }
        fail("fewer than " + count + " " + type + " pings with " + value + " in column " + column);
        // Never reached, because fail throws; the return satisfies the compiler.
        return null;
    }
}
