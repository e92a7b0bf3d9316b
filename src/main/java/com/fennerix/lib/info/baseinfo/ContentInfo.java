/*
 * Describes one piece of played content and flattens it into a sixteen-column comma-separated
 * string. The Builder gathers the fields, rejects an empty content id and swaps commas in every
 * string field for "|". The constructor converts the Genre to its string value, stores the
 * optional Bundle as it is, and builds the CSV once. Unlike AdInfo, the Bundle is left out of the
 * CSV and is handed back unchanged by getDynamicBundle.
 */
package com.fennerix.lib.info.baseinfo;

import android.os.Bundle;
import android.text.TextUtils;

import com.fennerix.lib.info.videoinfo.Genre;

public class ContentInfo {
    private String mContentId;
    private String mChannel;
    private String mProgram;
    private float mLength;
    private String mEpisodeTitle;
    private String mGenre;
    private String mLanguage;
    private String mEpisodeNumber;
    private String mSeason;
    private boolean mHasAds;
    private boolean mIsFullEpisode;
    private String mAdLoadType;
    private boolean mIsLive;
    private boolean mIsDownloaded;
    private boolean mIsPremium;
    private String mContentType;
    private String mCSV;
    /**
     * Holds the reference passed to the constructor, which getDynamicBundle returns.
     */
    private Bundle mBundle;

    /**
     * Parameter order differs from the CSV column order: contentId is the seventh argument but the
     * first column. No escaping is done here, but prepareCSV still rejects an empty content id.
     */
    public ContentInfo(String channel, String program, float length, String episodeTitle, Genre genreType, String languageType, String contentId, String episodeNumber,
                       String season, boolean hasAds, boolean isFullEpisode, String adLoadType, boolean isLive, boolean isDownloaded, boolean isPremium,
                       String contentType, Bundle bundle){

        this.mContentId = contentId;
        this.mChannel = channel;
        this.mProgram = program;
        this.mLength = length;
        this.mEpisodeTitle = episodeTitle;
        // A missing genre stays null, like the other unset fields.
        this.mGenre = genreType == null ? null : genreType.getValue();
        this.mLanguage = languageType;
        this.mEpisodeNumber = episodeNumber;
        this.mSeason = season;
        this.mHasAds =hasAds;
        this.mIsFullEpisode = isFullEpisode;
        this.mAdLoadType = adLoadType;
        this.mIsLive = isLive;
        this.mIsDownloaded = isDownloaded;
        this.mIsPremium = isPremium;
        this.mContentType = contentType;
        this.mBundle = bundle;
        // Runs last, so every field is assigned before the CSV reads it.
        prepareCSV();
    }

    public String getContentId(){
        return mContentId;
    }

    public String getCSV(){
        return mCSV;
    }

    public Bundle getDynamicBundle(){
        return mBundle;
    }

    public static Builder builder(){
        return new Builder();
    }

    public static class Builder{
        private String channel;
        private String program;
        private float length;
        private String episodeTitle;
        private Genre genreType;
        private String languageType;
        private String contentId;
        private String episodeNumber;
        private String season;
        private boolean hasAds;
        private boolean isFullEpisode;
        private String adLoadType;
        private boolean isLive;
        private boolean isDownloaded;
        private boolean isPremium;
        private String contentType;
        private Bundle bundle;

        public Builder setContentType(String contentType){
            this.contentType = contentType;
            return this;
        }

        public Builder setPremium(boolean isPremium){
            this.isPremium = isPremium;
            return this;
        }

        public Builder setDownloaded(boolean isDownloaded){
            this.isDownloaded = isDownloaded;
            return this;
        }

        public Builder setLive(boolean isLive){
            this.isLive = isLive;
            return this;
        }

        public Builder setAdLoadType(String adLoadType){
            this.adLoadType = adLoadType;
            return this;
        }

        public Builder setFullEpisode(boolean isFullEpisode){
            this.isFullEpisode = isFullEpisode;
            return this;
        }

        public Builder setEpisodeNumber(String episodeNumber){
            this.episodeNumber = episodeNumber;
            return this;
        }

        public Builder setSeason(String season){
            this.season = season;
            return this;
        }

        public Builder setHasAds(boolean hasAds){
            this.hasAds = hasAds;
            return this;
        }

        public Builder setChannel(String channel){
            this.channel = channel;
            return this;
        }

        public Builder setProgram(String program){
            this.program = program;
            return this;
        }

        public Builder setLength(float length){
            this.length = length;
            return this;
        }

        public Builder setEpisodeTitle(String episodeTitle){
            this.episodeTitle = episodeTitle;
            return this;
        }

        public Builder setGenre(Genre genre){
            this.genreType = genre;
            return this;
        }

        public Builder setLanguage(String language){
            this.languageType = language;
            return this;
        }

        public Builder setContentId(String id){
            this.contentId = id;
            return this;
        }

        public Builder setDynamicParam(Bundle bundle){
            this.bundle = bundle;
            return this;
        }


        /**
         * Throws NullPointerException for an empty contentId, then replaces "," with "|" in each
         * non-empty string field, so a program of "News, Live" becomes "News| Live". The Genre,
         * length, booleans and bundle pass through unchanged. The Genre's string value is only
         * produced in the constructor and is not escaped.
         */
        public ContentInfo build(){
            if(TextUtils.isEmpty(contentId)){
                throw new NullPointerException("ContentId can not be empty or null");
            }
            if(!TextUtils.isEmpty(channel)){
                channel = channel.replaceAll("," , "|");
            }
            if(!TextUtils.isEmpty(this.program)){
                this.program = this.program.replaceAll("," , "|");
            }

            if(!TextUtils.isEmpty(this.episodeTitle)){
                this.episodeTitle = this.episodeTitle.replaceAll("," , "|");
            }

            if(!TextUtils.isEmpty(this.languageType)){
                this.languageType = this.languageType.replaceAll("," , "|");
            }
            // Always true here, because of the contentId check above.
            if(!TextUtils.isEmpty(this.contentId)){
                this.contentId = this.contentId.replaceAll("," , "|");
            }
            if(!TextUtils.isEmpty(this.episodeNumber)){
                this.episodeNumber = this.episodeNumber.replaceAll("," , "|");
            }
            if(!TextUtils.isEmpty(this.season)){
                this.season = this.season.replaceAll("," , "|");
            }
            if(!TextUtils.isEmpty(this.adLoadType)){
                this.adLoadType = this.adLoadType.replaceAll("," , "|");
            }
            if(!TextUtils.isEmpty(this.contentType)){
                this.contentType = this.contentType.replaceAll("," , "|");
            }



            return new ContentInfo(channel, program, length, episodeTitle, genreType, languageType, contentId, episodeNumber, season
                    , hasAds, isFullEpisode, adLoadType, isLive, isDownloaded, isPremium, contentType, bundle);
        }


    }

    /**
     * Repeats the content id check so the public constructor cannot build an entry without one.
     * For example, id "c1", channel "Ch", a null program and length 30f start the line as
     * "c1,Ch,null,30.0,". The line ends with the three playback booleans and the content type.
     */
    private void prepareCSV(){
        if(TextUtils.isEmpty(mContentId)){
            throw new NullPointerException("ContentId can not be empty or null");
        }
        mCSV = mContentId + "," + mChannel + "," + mProgram + "," + mLength+ "," + mEpisodeTitle + "," + mGenre + "," + mLanguage +
                "," + mEpisodeNumber + "," + mSeason+ "," + mHasAds + "," + mIsFullEpisode + "," + mAdLoadType + "," + mIsLive +
                "," + mIsDownloaded + "," + mIsPremium + "," + mContentType;
    }



}
