/*
 * Holds SDK configuration read from JSON through Gson. Each @SerializedName gives the snake_case
 * key a field is filled from, and @Expose marks the field for a Gson instance built to honour that
 * annotation. Implementing Serializable lets the whole object go through Java serialization. The
 * getters and setters only read and write fields, with no checks.
 */
package com.fennerix.lib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SDKConfig implements Serializable {

    @SerializedName("kinesis_stream")
    @Expose
    private String kinesisStream;

    @SerializedName("kinesis_region")
    @Expose
    private String kinesisRegion;

    @SerializedName("pool_id")
    @Expose
    private String poolId;

    @SerializedName("optout_url")
    @Expose
    private String optoutUrl;

    /**
     * Kept as a String, so any numeric use needs the caller to parse it.
     */
    @SerializedName("threshold_timerping")
    @Expose
    private String thresholdTimerping;

    /**
     * A boxed Boolean stays null when the key is missing from the JSON, so unboxing the getter's
     * result into a boolean would throw.
     */
    @SerializedName("video_tracking_enabled")
    @Expose
    private Boolean videoTrackingEnabled;

    @SerializedName("static_tracking_enabled")
    @Expose
    private Boolean staticTrackingEnabled;

    /**
     * Null when the key is absent. The getter returns this same list, so changes made to it affect
     * the config.
     */
    @SerializedName("dynamic_param")
    @Expose
    private ArrayList<String> dynamicParam;


    public ArrayList<String> getDynamicParam() {
        return dynamicParam;
    }

    public void setDynamicParam(ArrayList<String> dynamicParam) {
        this.dynamicParam = dynamicParam;
    }

    public Boolean getVideoTrackingEnabled() {
        return videoTrackingEnabled;
    }

    public void setVideoTrackingEnabled(Boolean videoTrackingEnabled) {
        this.videoTrackingEnabled = videoTrackingEnabled;
    }

    public Boolean getStaticTrackingEnabled() {
        return staticTrackingEnabled;
    }

    public void setStaticTrackingEnabled(Boolean staticTrackingEnabled) {
        this.staticTrackingEnabled = staticTrackingEnabled;
    }


    public String getThresholdTimerping() {
        return thresholdTimerping;
    }

    public void setThresholdTimerping(String thresholdTimerping) {
        this.thresholdTimerping = thresholdTimerping;
    }

    public String getKinesisStream() {
        return kinesisStream;
    }

    public void setKinesisStream(String kinesisStream) {
        this.kinesisStream = kinesisStream;
    }

    public String getKinesisRegion() {
        return kinesisRegion;
    }

    public void setKinesisRegion(String kinesisRegion) {
        this.kinesisRegion = kinesisRegion;
    }

    public String getPoolId() {
        return poolId;
    }

    public void setPoolId(String poolId) {
        this.poolId = poolId;
    }

    public String getOptoutUrl() {
        return optoutUrl;
    }

    public void setOptoutUrl(String optoutUrl) {
        this.optoutUrl = optoutUrl;
    }

}
