/*
 * Immutable description of a configuration download, built only through the nested Builder.
 * build() copies the builder's three fields into final fields, so setters called on the builder
 * afterwards don't change a request already built. Nothing is checked: a field that was never set
 * stays null in the request.
 */
package com.fennerix.lib.requests;

import com.fennerix.lib.model.SDKConfig;
import com.fennerix.lib.network.ApiCallback;

/**
 * Names the configuration to download: the package and platform that fill the S3 key, and the
 * callback that receives each parsed line.
 */
public class HelloRequest {
    private final String mPackageName;
    private final String mPlatform;
    private final ApiCallback<SDKConfig> mApiCallback;

    private HelloRequest(Builder builder) {
        mPackageName = builder.packageName;
        mPlatform = builder.platform;
        mApiCallback = builder.apiCallback;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public ApiCallback<SDKConfig> getApiCallback() {
        return mApiCallback;
    }

    /**
     * Each setter returns this, so calls can be chained before build().
     */
    public static class Builder {
        private String packageName;
        private String platform;
        private ApiCallback<SDKConfig> apiCallback;

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setApiCallback(ApiCallback<SDKConfig> apiCallback) {
            this.apiCallback = apiCallback;
            return this;
        }

        public HelloRequest build() {
            return new HelloRequest(this);
        }
    }
}
