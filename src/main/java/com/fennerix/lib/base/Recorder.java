/*
 * Lazily created singleton around a Kinesis Firehose recorder. init builds the recorder with
 * Cognito credentials for the config's region and stream. saveRecord queues a string in the app
 * cache directory, and submitRecord sends everything queued when the tracker reports a network.
 * Until init succeeds, saves and submits do nothing. Failures are printed and swallowed.
 */
package com.fennerix.lib.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.amazonaws.regions.Regions;
import com.fennerix.lib.constants.TagConstants;

import java.io.File;

public final class Recorder {

    private static volatile Recorder instance = null;
    private static Object mutex = new Object();
    private KinesisFirehoseRecorder mKinesisFirehoseRecorder;
    private String mFirehoseStreamName;

    private Recorder() { }

    public static Recorder getInstance() {
        Recorder result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new Recorder();
                }
            }
        }
        return result;
    }

    protected void init(Context context, String kinesisRegion, String streamName, String poolId) {
        try {
            mFirehoseStreamName = streamName;
            File directory = context.getCacheDir();
            // An unknown region name throws here and is caught below. The stream name is already
            // updated by then, while any earlier recorder is kept.
            Regions region = Regions.fromName(kinesisRegion);

            AWSCredentialsProvider credentials = new CognitoCachingCredentialsProvider(
                    context,
                    poolId, // Identity Pool ID
                    region   // Region of your Identity Pool
            );

            // Each init call replaces the recorder; BARCAppTracker calls init each time it applies
            // a config.
            mKinesisFirehoseRecorder = new KinesisFirehoseRecorder(directory, region, credentials);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void saveRecord(String string) {
        try {
            if (mKinesisFirehoseRecorder != null && !TextUtils.isEmpty(string)) {
                // Removes every "null" substring. For example "a,null,b" becomes "a,,b", and
                // "nullable" becomes "able".
                string = string.replaceAll("null", "");
                Log.d(TagConstants.TAG_RECORDER, string);
                mKinesisFirehoseRecorder.saveRecord(string, mFirehoseStreamName.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void submitRecord() {
        // The network check goes through the tracker, which after an offline start may also
        // trigger a config request.
        if (mKinesisFirehoseRecorder != null && BARCAppTracker.instance().isNetworkAvailable()) {
            try {
                mKinesisFirehoseRecorder.submitAllRecords();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
