/*
 * Builds newline-terminated, comma-separated ping rows through static methods. Every row starts
 * with the ping type, the collection time in epoch milliseconds and the caller's start time. Then
 * come the ApplicationInfo and DeviceInfo CSV blocks, media type, event type, video session, a
 * content block, ad session, an ad block, a counter and a screen name; some rows add a
 * dynamic-parameter field. Missing blocks are filled with runs of commas so the later columns keep
 * their positions. The lazily created singleton holds no fields of its own.
 */
package com.fennerix.lib.ping;

import com.fennerix.lib.info.baseinfo.AdInfo;
import com.fennerix.lib.info.baseinfo.ApplicationInfo;
import com.fennerix.lib.info.baseinfo.ContentInfo;
import com.fennerix.lib.info.baseinfo.DeviceInfo;
import com.fennerix.lib.info.videoinfo.MediaType;
import com.fennerix.lib.info.videoinfo.VideoEvent;

/**
 * @ClassName AppPings
 * @Description singleton that builds the CSV lines of all pings
 */
public class AppPings {

    /**
     * Lock for creating the single instance. instance() checks once without the lock and again
     * inside it, so only the first caller builds the object.
     */
    private static Object mutex = new Object();
    private static AppPings instance = null;

    private static String PING_TYPE_APP = PingLevel.APP.getType();
    private static String PING_TYPE_VIDEO = PingLevel.VIDEO.getType();
    /**
     * Marker strings that getTimerPingCSVWithoutCounterAndTime writes in place of the collection
     * time and the counter, left to be replaced later.
     */
    public static String PING_TIME = "@@ping_time@@";
    public static String COUNTER = "@@counter@@";
    private static String PING_TYPE_TIMER = PingLevel.TIMER.getType();

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static AppPings instance() {
        AppPings result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null)
                    instance = result = new AppPings();
            }
        }
        return result;
    }


    /*
     * @MethodName getAppTimeCSV
     * @MethodDescription tracks start time of application, all other
     * details added as blank
     * */
    public static String getAppTimeCSV(String startTime) {

        // App-time row: unlike the other builders, it has no check for a start time of "0". The
        // media, event, counter and screen-name fields stay empty, and both sessions are 0.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(PING_TYPE_APP);
        stringBuilder.append(",");
        stringBuilder.append(timeAtPingCollect());
        stringBuilder.append(",");
        stringBuilder.append(startTime);
        stringBuilder.append(",");
        // ApplicationInfo and DeviceInfo supply their own comma-joined blocks, so the row's field
        // count depends on them.
        stringBuilder.append(ApplicationInfo.getInstance().getCSV());
        stringBuilder.append(",");
        stringBuilder.append(DeviceInfo.getInstance().getCSV());
        stringBuilder.append(",");
        stringBuilder.append("");  //mediatype
        stringBuilder.append(",");
        stringBuilder.append(""); //eventtype
        stringBuilder.append(",");
        stringBuilder.append(0);
        stringBuilder.append(",");
        stringBuilder.append(getBlankContentInfoCSV());
        stringBuilder.append(",");
        stringBuilder.append(0);
        stringBuilder.append(",");
        stringBuilder.append(getBlankAdInfoCSV());
        stringBuilder.append(",");
        stringBuilder.append("");//counter
        stringBuilder.append(",");
        stringBuilder.append("");//screen name
        stringBuilder.append("\n");
        return stringBuilder.toString();

    }

    /*
     * @MethodName getAppLaunchCSV
     * @MethodDescription tracks app launch details
     * */
    public static String getAppLaunchCSV(PingLevel pingType, String activityName, String startTime) {
        // A start time of "0" yields an empty string instead of a row; startTime must not be null,
        // because equalsIgnoreCase is called on it.
        if (startTime.equalsIgnoreCase("0")) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        // The caller picks the ping level, and activityName fills the screen-name column.
        stringBuilder.append(pingType.getType());
        stringBuilder.append(",");
        stringBuilder.append(timeAtPingCollect());
        stringBuilder.append(",");
        stringBuilder.append(startTime);
        stringBuilder.append(",");
        stringBuilder.append(ApplicationInfo.getInstance().getCSV());
        stringBuilder.append(",");
        stringBuilder.append(DeviceInfo.getInstance().getCSV());
        stringBuilder.append(",");
        stringBuilder.append("");  //mediatype
        stringBuilder.append(",");
        stringBuilder.append(""); //eventtype
        stringBuilder.append(",");
        stringBuilder.append(0);
        stringBuilder.append(",");
        stringBuilder.append(getBlankContentInfoCSV());
        stringBuilder.append(",");
        stringBuilder.append(0); //ad session
        stringBuilder.append(",");
        stringBuilder.append(getBlankAdInfoCSV());
        stringBuilder.append(",");
        stringBuilder.append(""); //counter
        stringBuilder.append(",");
        stringBuilder.append(activityName);
        stringBuilder.append("\n");
        return stringBuilder.toString();

    }

    /*
     * @MethodName getCsv
     * @MethodDescription to prepare csv of video content
     * */
    public static String getCsv(VideoEvent videoEvent, ContentInfo contentInfo,
                                int counter, long videoSession, long adSession, String dynamicParam, String startTime) {
        // Content video row: the media type is "Content", and the event label comes from
        // VideoEvent; for example, PLAY gives "Play".
        if (startTime.equalsIgnoreCase("0")) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(PING_TYPE_VIDEO);
        stringBuilder.append(",");
        stringBuilder.append(timeAtPingCollect());
        stringBuilder.append(",");
        stringBuilder.append(startTime);
        stringBuilder.append(",");
        stringBuilder.append(ApplicationInfo.getInstance().getCSV());
        stringBuilder.append(",");
        stringBuilder.append(DeviceInfo.getInstance().getCSV());
        stringBuilder.append(",");
        stringBuilder.append(MediaType.CONTENT.getType());  //mediatype
        stringBuilder.append(",");
        stringBuilder.append(videoEvent.getEventType()); //eventtype
        stringBuilder.append(",");
        stringBuilder.append(videoSession);
        stringBuilder.append(",");
        // A null contentInfo still produces the 16 empty content fields, so the later columns
        // don't shift.
        if (contentInfo != null) {
            stringBuilder.append(contentInfo.getCSV());
        } else {
            stringBuilder.append(getBlankContentInfoCSV());
        }
        stringBuilder.append(",");
        stringBuilder.append(adSession);//ad_session
        stringBuilder.append(",");
        stringBuilder.append(getBlankAdInfoCSV());
        stringBuilder.append(",");
        stringBuilder.append(counter); //counter
        stringBuilder.append(",");
        stringBuilder.append("");
        stringBuilder.append(",");
        // Appended after an empty screen name. The string goes in as given, so any commas it holds
        // add columns.
        stringBuilder.append(dynamicParam);
        stringBuilder.append("\n");
        return stringBuilder.toString();

    }

    /**
     * Ad video row: the media type is "Ad", and the content block carries only contentId. The row
     * ends at the empty screen-name field, with no dynamic-parameter column.
     */
    public static String getCsv(VideoEvent videoEvent, AdInfo adInfo,
                                int counter, String contentId, long videoSession, long adSession, String startTime) {
        if (startTime.equalsIgnoreCase("0")) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(PING_TYPE_VIDEO);
        stringBuilder.append(",");
        stringBuilder.append(timeAtPingCollect());
        stringBuilder.append(",");
        stringBuilder.append(startTime);
        stringBuilder.append(",");
        stringBuilder.append(ApplicationInfo.getInstance().getCSV());
        stringBuilder.append(",");
        stringBuilder.append(DeviceInfo.getInstance().getCSV());
        stringBuilder.append(",");
        stringBuilder.append(MediaType.AD.getType());  //mediatype
        stringBuilder.append(",");
        stringBuilder.append(videoEvent.getEventType()); //eventtype
        stringBuilder.append(",");
        stringBuilder.append(videoSession);
        stringBuilder.append(",");
        stringBuilder.append(getTimerContentCSV(contentId));
        stringBuilder.append(",");
        stringBuilder.append(adSession);  //ad session
        stringBuilder.append(",");
        // There is no blank fallback here as there is for content, so adInfo must not be null.
        stringBuilder.append(adInfo.getCSV());
        stringBuilder.append(",");
        stringBuilder.append(counter);  //counter
        stringBuilder.append(",");
        stringBuilder.append("");
        stringBuilder.append("\n");
        return stringBuilder.toString();

    }

    private static String getBlankContentInfoCSV() {
        // Fifteen commas give 16 empty fields, the width of a content block.
        return ",,,,,,,,,,,,,,,";
    }

    private static String getBlankAdInfoCSV() {
        // Eight commas give 9 empty fields, the width of an ad block.
        return ",,,,,,,,";
    }

    private static long timeAtPingCollect() {
        // Read on every call, so each row carries the wall-clock time at which it was built.
        return System.currentTimeMillis();
    }

    /*
    *  @MethodName getTimerPingCSV
    *  @MethodDescription to prepare timer ping csv
    * */
    public static String getTimerPingCSV(MediaType mediaType, String contentId, String adId, int counter, long videoSession, long adSession, String dynamicParamCsv, String startTime) {

        if (startTime.equalsIgnoreCase("0")) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Timer row: the event type is left empty, mediaType comes from the caller, and the
        // content and ad blocks carry only their ids.
        stringBuilder.append(PING_TYPE_TIMER);
        stringBuilder.append(",");
        stringBuilder.append(timeAtPingCollect());
        stringBuilder.append(",");
        stringBuilder.append(startTime);
        stringBuilder.append(",");
        stringBuilder.append(ApplicationInfo.getInstance().getCSV());
        stringBuilder.append(",");
        stringBuilder.append(DeviceInfo.getInstance().getCSV());
        stringBuilder.append(",");
        stringBuilder.append(mediaType.getType());  //mediatype
        stringBuilder.append(",");
        stringBuilder.append("");
        stringBuilder.append(",");
        stringBuilder.append(videoSession);
        stringBuilder.append(",");
        stringBuilder.append(getTimerContentCSV(contentId));
        stringBuilder.append(",");
        stringBuilder.append(adSession);
        stringBuilder.append(",");
        stringBuilder.append(getTimerAdInfo(adId));
        stringBuilder.append(",");
        stringBuilder.append(counter);
        stringBuilder.append(",");
        stringBuilder.append("");
        stringBuilder.append(",");
        // Dynamic parameters end the row after an empty screen name, as in the content video row.
        stringBuilder.append(dynamicParamCsv);
        stringBuilder.append("\n");

        return stringBuilder.toString();

    }

    private static String getTimerContentCSV(String contentId) {
        // contentId becomes the first of 16 fields; for example, "c1" gives "c1" followed by 15
        // empty fields.
        return contentId + ",,,,,,,,,,,,,,,";
    }

    private static String getTimerAdInfo(String adId) {
        // adId is the fourth of 9 fields, with three empty fields before it and five after.
        return ",,," + adId + ",,,,,";
    }

    /*
   *  @MethodName getTimerPingCSVWithoutCounterAndTime
   *  @MethodDescription to prepare timer ping csv with placeholders for ping time and counter
   * */
    public static String getTimerPingCSVWithoutCounterAndTime(MediaType mediaType, String contentId, String adId, long videoSession, long adSession, String startTime) {

        if (startTime.equalsIgnoreCase("0")) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(PING_TYPE_TIMER);
        stringBuilder.append(",");
        // Same columns as getTimerPingCSV up to the screen name, but the time and counter are the
        // PING_TIME and COUNTER markers, and no dynamic-parameter field follows.
        stringBuilder.append(AppPings.PING_TIME);
        stringBuilder.append(",");
        stringBuilder.append(startTime);
        stringBuilder.append(",");
        stringBuilder.append(ApplicationInfo.getInstance().getCSV());
        stringBuilder.append(",");
        stringBuilder.append(DeviceInfo.getInstance().getCSV());
        stringBuilder.append(",");
        stringBuilder.append(mediaType.getType());  //mediatype
        stringBuilder.append(",");
        stringBuilder.append("");
        stringBuilder.append(",");
        stringBuilder.append(videoSession);
        stringBuilder.append(",");
        stringBuilder.append(getTimerContentCSV(contentId));
        stringBuilder.append(",");
        stringBuilder.append(adSession);
        stringBuilder.append(",");
        stringBuilder.append(getTimerAdInfo(adId));
        stringBuilder.append(",");
        stringBuilder.append(AppPings.COUNTER);
        stringBuilder.append(",");
        stringBuilder.append("");
        stringBuilder.append("\n");

        return stringBuilder.toString();

    }
}
