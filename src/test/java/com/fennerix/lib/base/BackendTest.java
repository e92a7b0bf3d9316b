/*
 * Tests the configuration download and record delivery through AwsBackend. Each test writes, or
 * leaves out, the configuration file at the key path under a fresh folder. It starts the backend
 * on that folder and starts the SDK through TrackerTestBase. It then waits on main-thread logs or
 * on backend records. Every test assigns backend, which the teardown hides the app for and closes.
 */
package com.fennerix.lib.base;

import android.content.ComponentCallbacks2;
import android.os.Looper;

import com.fennerix.lib.utils.SaveSharedPref;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.AwsBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Config download and record delivery through the real AWS SDK, pointed at the stand-in back end.
 */
public class BackendTest extends TrackerTestBase {

    /**
     * JUnit gives each test a new empty root and deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AwsBackend backend;

    private void serveConfig(String configuration) throws Exception {
        // Same key layout the SDK downloads: barc-sdk/config/<package>/android/configuration.json.
        File file = new File(folder.getRoot(), "barc-sdk/config/" + app.getPackageName() + "/android/configuration.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), configuration.getBytes(StandardCharsets.UTF_8));
    }

    private void startOnline(String savedConfig) throws Exception {
        // The backend and the network must be up before startApp, because the start decides
        // whether to download.
        backend = new AwsBackend(folder.getRoot(), "ap-south-1");
        setOnline(true);
        startApp(savedConfig);
    }

    /** Runs the main thread's tasks until a log line under the tag contains the text. */
    private static void awaitLog(String tag, String text) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds; each round first runs the main thread's
        // tasks, where the download's results are handled.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text))) {
                return;
            }
            Thread.sleep(50);
        }
        fail("no " + tag + " log with " + text);
    }

    @After
    public void stopBackend() {
        // Hides the app before closing the backend so that the session ends while the backend
        // still answers.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        backend.close();
    }

    @Test
    public void onlineStartDownloadsSavesAndAppliesTheConfig() throws Exception {
        serveConfig(config("1000", true, true));
        startOnline(null);
        awaitLog("BARC_EVENT", "Received Config");

        assertTrue(BARCAppTracker.instance().isNetworkAvailable());
        assertEquals("https://optout.test/", BARCAppTracker.instance().getOptUrl());
        // The downloaded JSON is saved under sdk_config_model, the key startApp writes for a saved
        // configuration.
        assertTrue(SaveSharedPref.getData(app, "sdk_config_model").contains("\"kinesis_stream\":\"barc-stream\""));
        // The launch records an APP ping with an empty screen column.
        String[] launch = awaitPing("APP", START_TIME, BARCAppTracker.sAppStartTime + "");
        assertEquals("", launch[SCREEN]);
    }

    @Test
    public void thresholdTimerDeliversTheSavedPingsToTheConfiguredStream() throws Exception {
        // Threshold 1 makes the timer send the saved pings to barc-stream, the stream named in the
        // configuration.
        serveConfig(config("1", false, true));
        startOnline(null);
        awaitLog("BARC_EVENT", "Received Config");
        BARCAppTracker.trackScreen("Home");

        String startTime = "," + BARCAppTracker.sAppStartTime + ",";
        // Up to 100 rounds of 50 ms for the screen view to arrive.
        for (int i = 0; i < 100 && !backend.records("barc-stream").contains("SCREENVIEW"); i++) {
            Thread.sleep(50);
        }
        String records = backend.records("barc-stream");
        // A record puts the start time in column 2 and the package name right after it.
        assertTrue(records, records.contains(startTime + app.getPackageName()));
        assertTrue(records, records.contains(",Home\n"));
    }

    @Test
    public void anOfflineStartRequestsTheConfigOnceTheNetworkIsBack() throws Exception {
        serveConfig(config("1000", true, true));
        // The backend is running, but the device stays offline, so the start makes no request.
        backend = new AwsBackend(folder.getRoot(), "ap-south-1");
        startApp(null);
        assertFalse(BARCAppTracker.instance().isNetworkAvailable());

        setOnline(true);
        // A background move and then a resume while online triggers the request that was skipped.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        controller.pause().resume();
        awaitLog("BARC_EVENT", "Received Config");
        assertTrue(BARCAppTracker.instance().isNetworkAvailable());
    }

    @Test
    public void aConfigLineThatIsNotJsonIsRejected() throws Exception {
        // The content cannot be parsed, so BARC_ERROR logs "Invalid data", nothing is saved and
        // the opt-out URL stays empty.
        serveConfig("not json");
        startOnline(null);
        awaitLog("BARC_ERROR", "Invalid data");

        assertEquals("", BARCAppTracker.instance().getOptUrl());
        assertEquals(null, SaveSharedPref.getData(app, "sdk_config_model"));
    }

    @Test
    public void aMissingConfigKeepsTheSavedOneInUse() throws Exception {
        // No file is served, so the download fails with the key error, and the saved configuration
        // with saved.test stays in force.
        startOnline(config("1000", true, true).replace("optout.test", "saved.test"));
        awaitLog("BARC_ERROR", "The specified key does not exist.");

        assertEquals("https://saved.test/", BARCAppTracker.instance().getOptUrl());
    }
}
