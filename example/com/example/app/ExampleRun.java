/*
 * Runs the example app under Robolectric against a local AwsBackend and prints the records that
 * reached its Firehose stream. The test first writes the configuration file where the SDK's
 * download looks for it, then marks the device online so that the SDK asks for it. It then builds
 * ExampleActivity, whose onCreate starts the SDK and schedules the viewing steps. Next it steps
 * the main looper and the wall clock together for twelve seconds. Finally it hides the UI and
 * reads what the backend received.
 */
package com.example.app;

import android.content.ComponentCallbacks2;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.AwsBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs ExampleActivity under Robolectric against the stand-in AWS back end, and prints the CSV
 * lines that reached its Firehose stream: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * Same JSON shape as TrackerTestBase.config: "dynamic_param" lists show and ep, the Bundle
     * keys that ExampleActivity puts on its episode, so both values are carried into the video
     * pings.
     */
    private static final String CONFIGURATION = "{\"kinesis_stream\":\"example-stream\",\"kinesis_region\":\"ap-south-1\","
            + "\"pool_id\":\"ap-south-1:example-pool\",\"optout_url\":\"https://example.test/optout\","
            + "\"threshold_timerping\":\"3\",\"video_tracking_enabled\":true,\"static_tracking_enabled\":true,"
            + "\"dynamic_param\":[\"show\",\"ep\"]}";

    @Test
    public void run() throws Exception {
        File folder = Files.createTempDirectory("backend").toFile();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The file path matches the key the download reads:
        // barc-sdk/config/<package>/android/configuration.json, which here uses the test
        // application's package.
        File configuration = new File(folder, "barc-sdk/config/" + packageName + "/android/configuration.json");
        configuration.getParentFile().mkdirs();
        Files.write(configuration.toPath(), CONFIGURATION.getBytes(StandardCharsets.UTF_8));
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network makes NetworkUtils.isOnline true, so the start downloads the
        // configuration instead of staying offline.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // AwsBackend is a resource, so it is closed when the try ends, even after a failed step.
        try (AwsBackend backend = new AwsBackend(folder, "ap-south-1")) {
            // setup() goes through create, start and resume: onCreate starts the SDK, and the
            // resume is the first one the lifecycle handler sees.
            Robolectric.buildActivity(ExampleActivity.class).setup();
            // Twelve seconds of the app in use: the main thread's clock moves with the real one.
            for (int i = 0; i < 120; i++) {
                // Advances the main looper's clock 100 ms at a time, so each postDelayed step of
                // ExampleActivity runs, from 2000 ms to 8500 ms; the sleep gives the SDK's own
                // threads the same real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            // Hiding the UI sends the app to the background, which records an APP ping as
            // BARCAppTrackerTest checks.
            RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            System.out.println("Pings that reached the Firehose stream example-stream:");
            System.out.print(backend.records("example-stream"));
        }
    }
}
