/*
 * Holds one ad's description and turns it into comma-separated text. The Builder collects fields,
 * rejects a missing ad id or network, and swaps commas in the string fields for "|" before calling
 * the constructor. The constructor then builds a fixed nine-column CSV and a second CSV from the
 * values of the optional Bundle. Both strings are computed once at construction, so the getters
 * return stored text.
 */
package com.fennerix.lib.info.baseinfo;

import android.os.Bundle;
import android.text.TextUtils;

public class AdInfo {
    private float mAdLength;
    private String mAdType;
    private String mAdTitle;
    private String mAdId;
    private String mNetwork;

    private String mUniversalAdId;
    private String mAdMediaUrl;
    private String mAdClickThroughUrl;
    private boolean mIsTrueView;

    private String mCSV;
    private String mBundleCSV;

    /**
     * Takes values as given: the id and network checks and the comma escaping live only in
     * Builder.build, so callers coming straight here must pass values that are already prepared.
     */
    public AdInfo(float adDuration, String adType, String adTitle, String adId,
                  String network, String universalAdId, String adMediaUrl, String adClickThroughUrl,
                  boolean isTrueView, Bundle bundle) {
        mAdLength = adDuration;
        mAdType = adType;
        mAdTitle = adTitle;
        mAdId = adId;
        mNetwork = network;
        mUniversalAdId = universalAdId;
        mAdMediaUrl = adMediaUrl;
        mAdClickThroughUrl = adClickThroughUrl;
        mIsTrueView = isTrueView;
        // Both CSV strings are fixed here, and the private fields have no setters, so the strings
        // always match the fields.
        prepareCSV();
        prepareBundleCSV(bundle);
    }

    public String getAdId(){
        return mAdId;
    }

    /**
     * Nine columns in a fixed order. Concatenation prints a null field as "null" and the float
     * like "15.0", so length 15f, type "pre|roll" and a null title start "15.0,pre|roll,null,",
     * and the line ends with "true" or "false".
     */
    private void prepareCSV(){
        mCSV = mAdLength + "," + mAdType + "," + mAdTitle + "," + mAdId +
                "," + mNetwork + "," + mUniversalAdId + "," + mAdMediaUrl +
                "," + mAdClickThroughUrl + "," + mIsTrueView ;
    }

    public String getCSV(){
        return mCSV;
    }

    public static Builder builder(){
        return new Builder();
    }

    public static class Builder{
        private float adLength;
        private String adType;
        private String adTitle;
        private String adId;
        private String network;

        private String universalAdId;
        private String adMediaUrl;
        private String adClickThroughUrl;
        private boolean isTrueView;
        private Bundle bundle;

        public Builder setLength(float adLength){
            this.adLength = adLength;
            return this;
        }

        public Builder setUniversalAdId(String universalAdId){
            this.universalAdId = universalAdId;
            return this;
        }

        public Builder setMediaUrl(String adMediaUrl){
            this.adMediaUrl = adMediaUrl;
            return this;
        }

        public Builder setCickThroughUrl(String adClickThroughUrl){
            this.adClickThroughUrl = adClickThroughUrl;
            return this;
        }

        public Builder setTrueView(boolean isTrueView){
            this.isTrueView = isTrueView;
            return this;
        }

        /**
         * Writes the same adLength as setLength, so whichever of the two is called last wins.
         */
        public Builder setDuration(float adDuration){
            this.adLength = adDuration;
            return this;
        }

        public Builder setType(String adType){
            this.adType = adType;
            return this;
        }

        public Builder setTitle(String adTitle){
            this.adTitle = adTitle;
            return this;
        }
        public Builder setAdId(String id){
            this.adId = id;
            return this;
        }
        public Builder setNetwork(String network){
            this.network = network;
            return this;
        }
        public Builder setDynamicParam(Bundle bundle){
            this.bundle = bundle;
            return this;
        }
        /**
         * Throws NullPointerException if adId or network is empty. It then replaces every "," with
         * "|" in each non-empty string field, so a title of "Sale, 50%" becomes "Sale| 50%". The
         * Builder's own fields are overwritten; adLength, isTrueView and the bundle pass through
         * unchanged.
         */
        public AdInfo build(){
            if(TextUtils.isEmpty(this.adId)){
                throw new NullPointerException("AdId can not be empty or null");
            }
            if(TextUtils.isEmpty(this.network)){
                throw new NullPointerException("AdNetwork can not be empty or null");
            }
            if(!TextUtils.isEmpty(this.adType)){
                this.adType = this.adType.replaceAll("," , "|");
            }
            if(!TextUtils.isEmpty(this.adTitle)){
                this.adTitle = this.adTitle.replaceAll("," , "|");
            }
            // Always runs, because adId was checked non-empty above.
            if(!TextUtils.isEmpty(this.adId)){
                this.adId = this.adId.replaceAll("," , "|");
            }
            if(!TextUtils.isEmpty(this.network)){
                this.network = this.network.replaceAll("," , "|");
            }

            if(!TextUtils.isEmpty(this.universalAdId)){
                this.universalAdId = this.universalAdId.replaceAll("," , "|");
            }

            if(!TextUtils.isEmpty(this.adMediaUrl)){
                this.adMediaUrl = this.adMediaUrl.replaceAll("," , "|");
            }

            if(!TextUtils.isEmpty(this.adClickThroughUrl)){
                this.adClickThroughUrl = this.adClickThroughUrl.replaceAll("," , "|");
            }

            return new AdInfo(adLength, adType, adTitle, adId, network, universalAdId,
                    adMediaUrl, adClickThroughUrl, isTrueView, bundle);
        }
    }

    /**
     * Joins only the Bundle's values, not its keys, in keySet iteration order. A null or empty
     * bundle leaves mBundleCSV null.
     */
    private void prepareBundleCSV(Bundle bundle){
        if(bundle!=null && bundle.size()>0) {
            StringBuilder builder = new StringBuilder();
            for(String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Commas inside a value become "|", so it stays one column.
                builder.append(String.valueOf(value).replace(",", "|"));
                builder.append(",");
            }
            mBundleCSV = builder.toString();
            // Drops the comma appended after the last value. The size()>0 check means at least one
            // value, and so one comma, is always present; values "IN" and 3 give "IN,3".
            mBundleCSV = mBundleCSV.substring(0,mBundleCSV.length()-1);
        }

    }

    /**
     * Returns null when no non-empty bundle was given.
     */
    public String getDynamicParamCSV(){
        return mBundleCSV;
    }
}
