/*
 * Tests VideoTracker's content and ad pings and the CSV blocks of ContentInfo and AdInfo. Each
 * test starts the SDK with a saved configuration that has video tracking on, except where a test
 * turns it off. It gets the tracker from BARCAppTracker.videoInstance(), calls the stream, play
 * and ad methods, and reads the VIDEO and TIMER pings at TrackerTestBase's fixed columns.
 */
package com.fennerix.lib.base;

import android.os.Bundle;

import com.fennerix.lib.info.baseinfo.AdInfo;
import com.fennerix.lib.info.baseinfo.ContentInfo;
import com.fennerix.lib.info.videoinfo.Genre;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class VideoTrackerTest extends TrackerTestBase {

    /**
     * The commas in the channel and in show test their replacement by "|"; the int length 45 is
     * logged as "45.0".
     */
    private static ContentInfo content() {
        Bundle dynamic = new Bundle();
        dynamic.putString("show", "Drama, Prime");
        dynamic.putInt("ep", 3);
        return ContentInfo.builder().setContentId("C1").setChannel("News, Live").setProgram("Evening")
                .setLength(45).setGenre(Genre.NEWS_N_POLITICS).setLanguage("Hindi").setDynamicParam(dynamic).build();
    }

    private static AdInfo ad() {
        // Only the id, network, type and duration are set; the duration 30 appears as "30.0".
        return AdInfo.builder().setAdId("A1").setNetwork("Net").setType("Pre, roll").setDuration(30).build();
    }

    @Test
    public void contentStreamRecordsEachEventWithItsDynamicValues() throws Exception {
        startApp(config("1000", true, true));
        VideoTracker video = BARCAppTracker.videoInstance();
        ContentInfo content = content();

        video.startStream(content);
        String[] start = awaitPing("VIDEO", EVENT, "Start");
        assertEquals(BARCAppTracker.sAppStartTime + "", start[START_TIME]);
        assertEquals("C1", start[CONTENT_ID]);
        // The channel is the field right after the content id in the content block.
        assertEquals("News| Live", start[CONTENT_ID + 1]);
        // Recorder drops the "null" of fields that were not set.
        assertEquals("", start[CONTENT_ID + 4]);
        // Dynamic values follow the order of dynamic_param: show, then ep as "3".
        assertEquals("Drama| Prime", start[DYNAMIC]);
        assertEquals("3", start[DYNAMIC + 1]);
        // Starting a stream also starts TIMER pings of media type Content, with a counter
        // beginning at 1.
        String[] timer = awaitPing("TIMER", COUNTER, "1");
        assertEquals("Content", timer[MEDIA]);
        assertEquals("C1", timer[CONTENT_ID]);

        video.pause();
        awaitPing("VIDEO", EVENT, "Pause");
        video.play();
        awaitPing("VIDEO", EVENT, "Play");
        video.forward();
        awaitPing("VIDEO", EVENT, "Forward");
        video.rewind();
        awaitPing("VIDEO", EVENT, "Rewind");
        Thread.sleep(3300);
        video.endStream(content);
        String[] end = awaitPing("VIDEO", EVENT, "End");
        // Column 16, just before the content block, keeps the same value from Start to End of one
        // stream.
        assertEquals(start[16], end[16]);
        // The last timer ping carries the seconds counted while playing: one a second.
        String[] last = pings("TIMER", CONTENT_ID, "C1").get(pings("TIMER", CONTENT_ID, "C1").size() - 1);
        assertTrue(Integer.parseInt(last[COUNTER]) >= 4);
        assertEquals("Drama| Prime", last[DYNAMIC]);

        // A second stream, described by its id alone, starts its timer rows afresh: no row of the
        // first stream comes again with the new counter.
        Thread.sleep(200);
        // An id is the only field a ContentInfo needs in order to build.
        video.startStream(ContentInfo.builder().setContentId("C2").build());
        awaitPing("TIMER", CONTENT_ID, "C2");
        // Still exactly one C1 row with counter 1, so the C2 timer did not replay C1's rows.
        assertEquals(1, pings("TIMER", CONTENT_ID, "C1").stream().filter(p -> p[COUNTER].equals("1")).count());
    }

    @Test
    public void adBreakPausesTheContentAndRecordsTheAd() throws Exception {
        startApp(config("1000", true, true));
        VideoTracker video = BARCAppTracker.videoInstance();
        ContentInfo content = content();
        video.startStream(content);
        awaitPing("TIMER", COUNTER, "1");

        // Playing an ad during content first pauses the content and then records a Play of media
        // type Ad that still carries the content id C1.
        video.play(ad());
        String[] pause = awaitPing("VIDEO", EVENT, "Pause");
        assertEquals("C1", pause[CONTENT_ID]);
        String[] play = awaitPing("VIDEO", EVENT, "Play");
        assertEquals("Ad", play[MEDIA]);
        assertEquals("C1", play[CONTENT_ID]);
        // The ad block after AD_SESSION starts with the duration, "30.0", and then the type.
        assertEquals("30.0", play[AD_SESSION + 1]);
        assertEquals("Pre| roll", play[AD_SESSION + 2]);
        assertEquals("A1", play[AD_ID]);
        assertEquals("Net", play[AD_NETWORK]);
        String[] adTimer = awaitPing("TIMER", AD_ID, "A1");
        assertEquals("Ad", adTimer[MEDIA]);
        // The ad session column is shared by the ad's Play, its TIMER pings and its End.
        assertEquals(play[AD_SESSION], adTimer[AD_SESSION]);

        video.end(ad());
        String[] end = awaitPing("VIDEO", EVENT, "End");
        assertEquals("Ad", end[MEDIA]);
        assertEquals(play[AD_SESSION], end[AD_SESSION]);
        video.endStream(content);
        // The second End ping is the content's, recorded after the ad's End.
        assertEquals("Content", awaitPings("VIDEO", EVENT, "End", 2).get(1)[MEDIA]);
    }

    @Test
    public void nothingIsRecordedWithoutAStreamOrWithVideoTrackingOff() throws Exception {
        startApp(config("1000", true, true));
        // play() before startStream records nothing and logs a BARC_ERROR instead.
        BARCAppTracker.videoInstance().play();
        Thread.sleep(200);
        assertTrue(pings().stream().noneMatch(p -> p[0].equals("VIDEO")));
        assertTrue(ShadowLog.getLogsForTag("BARC_ERROR").get(0).msg.contains("Initiate Video with startStream()"));

        // Clears the singletons again in the middle of the test, so that a second start with video
        // tracking off begins fresh.
        newProcess();
        startApp(config("1000", false, true));
        BARCAppTracker.videoInstance().startStream(content());
        BARCAppTracker.videoInstance().play(ad());
        Thread.sleep(1200);
        // With video_tracking_enabled false, neither startStream nor an ad play records VIDEO or
        // TIMER rows.
        assertTrue(pings().stream().noneMatch(p -> p[0].equals("VIDEO") || p[0].equals("TIMER")));
    }

    @Test
    public void contentAndAdDescriptionsAreCsvBlocks() {
        // 16 fields: unset fields print "null", the length prints as a double, and
        // Genre.NEWS_N_POLITICS prints "News & Politics".
        assertEquals("C1,News| Live,Evening,45.0,null,News & Politics,Hindi,null,null,false,false,null,false,false,false,null",
                content().getCSV());
        assertEquals("30.0,Pre| roll,null,A1,Net,null,null,null,false", ad().getCSV());

        // build() checks the required ids: an empty content id, a missing ad id or an empty ad
        // network throws NullPointerException with these messages.
        assertEquals("ContentId can not be empty or null", assertThrows(NullPointerException.class,
                () -> ContentInfo.builder().setContentId("").setGenre(Genre.NEWS_N_POLITICS).build()).getMessage());
        assertEquals("AdId can not be empty or null", assertThrows(NullPointerException.class,
                () -> AdInfo.builder().setNetwork("Net").build()).getMessage());
        assertEquals("AdNetwork can not be empty or null", assertThrows(NullPointerException.class,
                () -> AdInfo.builder().setAdId("A1").setNetwork("").build()).getMessage());
    }
}
