package com.fennerix.lib.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fennerix.lib.constants.TagConstants;
import com.fennerix.lib.info.baseinfo.AdInfo;
import com.fennerix.lib.info.baseinfo.ContentInfo;
import com.fennerix.lib.info.videoinfo.MediaType;
import com.fennerix.lib.info.videoinfo.VideoEvent;
import com.fennerix.lib.model.SDKConfig;
import com.fennerix.lib.ping.AppPings;
import com.fennerix.lib.ping.PingLevel;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * An instance of VideoTracker class receive all real device events from video player.<br>
 * Each tracked event is passed with its timestamp to the Recorder in CSV format.
 */
public final class VideoTracker {

    private ContentInfo mContentInfo = null;
    private Timer mTimer;
    private boolean isStarted;
    private boolean shouldIncrement;
    private VideoEvent mCurrentEvent;
    private int mCounter = 0;
    private String lastRecord;

    private String mContentId;

    private String mAdId;
    private long mVideoSession = 0;
    private long mAdSession = 0;
    private long mLastTime;
    private MediaType mMediaType;

    // Dynamic ping which will be attached to each ping.
    private String mDynamicCSV = "";

    // To block playback event within 1 seconds
    private long lastPingTime = 0;

    // App Start time which is time when app is launched
    private long mAppStartTime = 0;


    /**
     * To set the App Start time
     */
    protected void setAppStartTime(long mAppStartTime) {
        this.mAppStartTime = mAppStartTime;
    }


    /**
     * To initiate a video stream with giving ContentInfo as parameter.<br>
     * The ContentInfo contains the content information of the stream which needs to be tracked.
     */
    public void startStream( final ContentInfo contentInfo ) {
        Log.d(TagConstants.TAG_EVENT, "Start Stream");
        try {
            // Every tracking entry point returns without recording when video tracking is
            // disabled.
            if(!BARCAppTracker.instance().isVideoTrackingEnable())
                return;

            mContentInfo = contentInfo;
            mContentId = contentInfo.getContentId();
            mMediaType = MediaType.CONTENT;
            shouldIncrement = true;
            mCurrentEvent = VideoEvent.START;
            // The video session is the stream's start time in milliseconds, and 0 means no
            // session.
            mVideoSession = System.currentTimeMillis();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (contentInfo != null) {
                        checkForDynamicConfig(contentInfo);
                        Recorder.getInstance().saveRecord(AppPings.getCsv(VideoEvent.START, contentInfo, mCounter, mVideoSession, mAdSession, mDynamicCSV,mAppStartTime + ""));
                        startTimer();
                    }
                }
            }).start();
        } catch (Exception e){
            Log.e(TagConstants.TAG_ERROR, Log.getStackTraceString(e));
        }
    }


    /**
     * ToCheck whether the SDK config is dynamic supported or not by the user. if yes, prepare collect those values from CONTENT INFO
     */
    private void checkForDynamicConfig(ContentInfo contentInfo){
        // This is cleared for each stream so that dynamic values from the previous content are not
        // carried over.
        mDynamicCSV = "";
        SDKConfig sdkConfig = BARCAppTracker.instance().getSdkConfig();
        if(contentInfo.getDynamicBundle()!= null && contentInfo.getDynamicBundle().size()>0 && sdkConfig!=null && sdkConfig.getDynamicParam()!=null &&
                sdkConfig.getDynamicParam().size() > 0 )
        {
            prepareDynamicCSV(contentInfo.getDynamicBundle() , sdkConfig.getDynamicParam());
        }
        else
        {
            mDynamicCSV = "";
        }

    }

    /**
     * To prepare the comma-separated dynamic values, with commas inside values replaced by "|".
     */
    private void prepareDynamicCSV( Bundle dynamicBundle , ArrayList<String> dynamicParam){
        for(String param : dynamicParam){
            // A key missing from the bundle gives null, and string concatenation turns it into the
            // text "null", so every configured parameter still fills one column.
            String value = "" + dynamicBundle.get(param);
            // Commas inside a value are swapped for "|" so that one value cannot split into extra
            // CSV columns.
            value = value.replace(",", "|");
            mDynamicCSV += "," + value;
        }

        // The caller only gets here with at least one parameter, so the string always starts with
        // a comma that is stripped here. For example, params [a, b] with values "1" and "x,y"
        // build ",1,x|y", which becomes "1,x|y".
        mDynamicCSV = mDynamicCSV.substring(1);
    }


    /**
     * To trak the play event of an Ad.
     */
    public void play(final AdInfo adInfo) {
        try {
            Log.d(TagConstants.TAG_EVENT, "Ad Play");
            if(!BARCAppTracker.instance().isVideoTrackingEnable())
                return;

            // If play is called without startStream, the session starts at the first event.
            if(mVideoSession == 0)
                mVideoSession = System.currentTimeMillis();
            // Before an ad starts, a content PAUSE is recorded unless the last event was already a
            // pause, so the content gap is closed in the data.
            if (mCurrentEvent != null && mCurrentEvent != VideoEvent.PAUSE && mContentInfo != null) {
                Recorder.getInstance().saveRecord(AppPings.getCsv(VideoEvent.PAUSE, mContentInfo, mCounter, mVideoSession, mAdSession, mDynamicCSV,mAppStartTime + ""));
            }

            mCurrentEvent = VideoEvent.PLAY;
            shouldIncrement = true;
            // The ad session is the ad's start time in milliseconds, and 0 means no ad is active.
            mAdSession = System.currentTimeMillis();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mAdId = adInfo.getAdId();
                    mMediaType = MediaType.AD;
                    Recorder.getInstance().saveRecord(AppPings.getCsv(VideoEvent.PLAY, adInfo, mCounter, mContentId, mVideoSession, mAdSession, mAppStartTime + ""));
                    startTimer();
                }
            }).start();
        } catch (Exception e){
            Log.e(TagConstants.TAG_ERROR, Log.getStackTraceString(e));
        }

    }

    /**
     * To track the playback event of a content.<br>
     * For each playback event, it sends the respective frames with event information.
     */
    public void play() {
        Log.d(TagConstants.TAG_EVENT, "Play Content");
        try {
            if(!BARCAppTracker.instance().isVideoTrackingEnable())
                return;

            if(mVideoSession == 0)
                mVideoSession = System.currentTimeMillis();
            // This exception is caught below and only logged, so play() without a stream records
            // nothing.
            if (mContentInfo == null)
                throw new NullPointerException("ContentInfo can not be null. Initiate Video with startStream()");
            shouldIncrement = true;
            mCurrentEvent = VideoEvent.PLAY;
            mMediaType = MediaType.CONTENT;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Recorder.getInstance().saveRecord(AppPings.getCsv(VideoEvent.PLAY, mContentInfo, mCounter, mVideoSession, mAdSession, mDynamicCSV,mAppStartTime + ""));
                    startTimer();
                }
            }).start();
        } catch (Exception e){
            Log.e(TagConstants.TAG_ERROR, Log.getStackTraceString(e));
        }
    }


    /**
     * To track the pause event.<br>
     * For each pause event, it sends the respective frames with event information.
     */
    public void pause() {
        Log.d(TagConstants.TAG_EVENT, "Pause Content");
        try {
            if(!BARCAppTracker.instance().isVideoTrackingEnable())
                return;
            if(mVideoSession == 0)
                mVideoSession = System.currentTimeMillis();
            if (mContentInfo == null) return;
            mCurrentEvent = VideoEvent.PAUSE;
            // Pause only stops the counter. The timer keeps running, so a later play resumes
            // counting from the same value.
            shouldIncrement = false;
            mMediaType = MediaType.CONTENT;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Recorder.getInstance().saveRecord(AppPings.getCsv(VideoEvent.PAUSE, mContentInfo, mCounter, mVideoSession, mAdSession, mDynamicCSV,mAppStartTime + ""));
                }
            }).start();
        } catch (Exception e){
            Log.e(TagConstants.TAG_ERROR, Log.getStackTraceString(e));
        }
    }


    /**
     * To track the completed frame of an AD.<br>
     * The frame sends the respective frames with event information.
     */
    public void end( final AdInfo adInfo ){
        Log.d(TagConstants.TAG_EVENT, "End Ad");
        try {
            if(!BARCAppTracker.instance().isVideoTrackingEnable())
                return;
            if(mVideoSession == 0)
                mVideoSession = System.currentTimeMillis();
            shouldIncrement = false;
            mMediaType = MediaType.AD;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Recorder.getInstance().saveRecord(AppPings.getCsv(VideoEvent.END, adInfo, mCounter, mContentId, mVideoSession, mAdSession, mAppStartTime + ""));
                    // The ad id and ad session are cleared only after the END row has been written
                    // with them.
                    mAdId = "";
                    mAdSession = 0;
                }
            }).start();
        } catch (Exception e){
            Log.e(TagConstants.TAG_ERROR, Log.getStackTraceString(e));
        }
    }

    /**
     * To track the completed frame of a content.<br>
     * The frame sends the respective frames with event information.<br>
     * The endStream method needs to be called everytime when a video stream is completed.
     */
    public void endStream( final ContentInfo contentInfo ) {
        Log.d(TagConstants.TAG_EVENT, "End Stream");
        try {
            if(!BARCAppTracker.instance().isVideoTrackingEnable())
                return;

            if (contentInfo == null)
                throw new NullPointerException("ContentInfo can not be null.");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    mContentId = contentInfo.getContentId();
                    mMediaType = MediaType.CONTENT;
                    // The last timer ping is flushed before END. Then the timer stops, and the
                    // counter, session and last timer row are reset so the next stream starts a
                    // new session.
                    forceSaveTimerPing();
                    Recorder.getInstance().saveRecord(AppPings.getCsv(VideoEvent.END, contentInfo, mCounter, mVideoSession, mAdSession, mDynamicCSV,mAppStartTime + ""));
                    stopTimer();
                    mCounter = 0;
                    mVideoSession = 0;
                    lastRecord = null;
                }
            }).start();
        } catch (Exception e){
            Log.e(TagConstants.TAG_ERROR, Log.getStackTraceString(e));
        }
    }

    /**
     * To track the forward event.
     * The event sends the respective frames with event information.
     */
    public void forward() {
        if(!BARCAppTracker.instance().isVideoTrackingEnable())
            return;
        mMediaType = MediaType.CONTENT;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Recorder.getInstance().saveRecord(AppPings.getCsv(VideoEvent.FORWARD, mContentInfo, mCounter, mVideoSession, mAdSession, mDynamicCSV,mAppStartTime + ""));
            }
        }).start();
    }


    /**
     * To track backward event.
     * The event sends the respective frames with event information.
     */
    public void rewind() {
        if(!BARCAppTracker.instance().isVideoTrackingEnable())
            return;
        mMediaType = MediaType.CONTENT;
        new Thread(new Runnable() {
            @Override
            public void run() {

                Recorder.getInstance().saveRecord(AppPings.getCsv(VideoEvent.REWIND, mContentInfo, mCounter, mVideoSession, mAdSession, mDynamicCSV,mAppStartTime + ""));
            }
        }).start();
    }

    /**
     * To start the time which saves the frames at every second from media playback.
     */
    private synchronized void startTimer() {
        // startTimer is called on every start and play, and this flag keeps only one timer
        // running.
        if (!isStarted) {
            isStarted = true;
            // A new Timer is created each time because a cancelled java.util.Timer cannot be
            // scheduled again.
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                public void run() {

                    if (shouldIncrement) {
                        // The timer fires every 1000 ms with no delay. The time check skips a tick
                        // that comes less than a second after the last ping, and the counter only
                        // moves while shouldIncrement is set. The tick's scheduled time is kept, as
                        // the time after saving would make the next tick look early.
                        if (lastPingTime == 0 ) {
                            mCounter += 1;
                            saveRecord();
                            lastPingTime = scheduledExecutionTime();
                        } else if ((System.currentTimeMillis() - lastPingTime) >= 1000) {
                            mCounter += 1;
                            saveRecord();
                            lastPingTime = scheduledExecutionTime();
                        }
                    }
                }

            }, 0, 1000);
        }
    }


    /**
     * To cancel the timer which saves the frames from media playback.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            isStarted = false;
            // After the timer is cancelled, a later play or startStream creates a fresh one.
            shouldIncrement = false;
        }
    }


    /**
     * To save the frames from media playback.
     */
    private void saveRecord(){
        // After end(adInfo) clears the ad session, ad pings are dropped until the next ad play.
        if(mAdSession ==0 && mMediaType == MediaType.AD)
            return;
        String recordStr = AppPings.getTimerPingCSVWithoutCounterAndTime(mMediaType , mContentId , mAdId, mVideoSession, mAdSession, mAppStartTime+"");
        // The first record of a run is written at once, stamped with the current time and counter.
        if(TextUtils.isEmpty(lastRecord)){
            mLastTime = System.currentTimeMillis();
            String finalStr = recordStr.replaceAll(AppPings.PING_TIME , "" + mLastTime).replaceAll(AppPings.COUNTER , "" + mCounter);
            Recorder.getInstance().saveRecord(finalStr );
        }
        else if( !lastRecord.equalsIgnoreCase(recordStr)){
            String finalStr = lastRecord.replaceAll(AppPings.PING_TIME, "" + mLastTime).replaceAll(AppPings.COUNTER, "" + mCounter);
            Recorder.getInstance().saveRecord(finalStr);
            mLastTime = System.currentTimeMillis();
            finalStr = recordStr.replaceAll(AppPings.PING_TIME , "" + mLastTime).replaceAll(AppPings.COUNTER , "" + mCounter);
            Recorder.getInstance().saveRecord(finalStr );
        }
        // The template is stored without its time and counter, so comparing it only detects a
        // change of media, ids or sessions.
        lastRecord = recordStr;
    }

    protected  void forceSaveTimerPing(){
        if(!BARCAppTracker.instance().isVideoTrackingEnable()) return;
        if (mContentInfo == null )return;
        if(mAdSession ==0 && mMediaType == MediaType.AD)
            return;

        // A timer ping is forced only while counting. A paused or ended stream writes nothing
        // here.
        if (!shouldIncrement) return;
        Recorder.getInstance().saveRecord(AppPings.getTimerPingCSV(mMediaType, mContentId, mAdId, mCounter, mVideoSession, mAdSession, mDynamicCSV , mAppStartTime + ""));
    }

    /**
     * Saves the current timer ping while content is playing, otherwise an app level ping.
     */
    protected void forceSaveThresholdPing(){
        // A timer ping is written while content is counting; otherwise an app-level launch ping is
        // written instead.
        if (mContentInfo != null && shouldIncrement)
            Recorder.getInstance().saveRecord(AppPings.getTimerPingCSV(mMediaType, mContentId, mAdId, mCounter, mVideoSession, mAdSession, mDynamicCSV , mAppStartTime + ""));
        else
            Recorder.getInstance().saveRecord(AppPings.getAppLaunchCSV( PingLevel.APP  , "" , mAppStartTime + ""));
    }
}
