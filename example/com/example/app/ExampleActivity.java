package com.example.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fennerix.lib.base.BARCAppTracker;
import com.fennerix.lib.base.VideoTracker;
import com.fennerix.lib.info.baseinfo.AdInfo;
import com.fennerix.lib.info.baseinfo.ContentInfo;
import com.fennerix.lib.info.videoinfo.Genre;

/**
 * An app's screen that starts the SDK, then, as its user does, opens an episode and watches it
 * with an ad break. Pings count from the first foreground and once the configuration has arrived,
 * so the viewing starts two seconds in.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BARCAppTracker.instance().initSDK(this);

        Bundle dynamic = new Bundle();
        dynamic.putString("show", "Evening News");
        dynamic.putInt("ep", 12);
        final ContentInfo episode = ContentInfo.builder().setContentId("EP-12").setChannel("News 24")
                .setProgram("Evening News").setGenre(Genre.NEWS_N_POLITICS).setLength(1800).setLanguage("English")
                .setLive(false).setDynamicParam(dynamic).build();
        final AdInfo ad = AdInfo.builder().setAdId("AD-7").setNetwork("AdNet").setType("Mid-roll")
                .setTitle("Tea, hot").setDuration(15).build();
        final VideoTracker video = BARCAppTracker.videoInstance();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            BARCAppTracker.trackScreen("Episode, Evening News");
            video.startStream(episode);
        }, 2000);
        handler.postDelayed(video::play, 2500);
        handler.postDelayed(() -> video.play(ad), 4000);
        handler.postDelayed(() -> video.end(ad), 6000);
        handler.postDelayed(video::play, 6500);
        handler.postDelayed(video::pause, 8000);
        handler.postDelayed(() -> video.endStream(episode), 8500);
    }
}
