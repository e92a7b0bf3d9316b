/*
 * Fetches the SDK configuration from an S3 bucket and hands the result to the request's callback.
 * download makes an S3 client that signs in through Cognito in the AP_SOUTH_1 region. It builds
 * the object key from the request's platform and package name, then streams the object into
 * parseConfigLines. Any exception from the fetch or the parsing reaches onFailure as its string.
 */
package com.fennerix.lib.base;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.fennerix.lib.constants.AWSConstants;
import com.fennerix.lib.constants.NetworkConstants;
import com.fennerix.lib.model.SDKConfig;
import com.fennerix.lib.requests.HelloRequest;
import com.fennerix.lib.utils.SdkUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AWSTConfigDownload {

    protected void download(Context context, HelloRequest helloRequest) {
        try {
            // Initialize the Amazon Cognito credentials provider
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    context,
                    "YOUR_IDENTITY_POOL_ID", // Identity Pool ID
                    Regions.AP_SOUTH_1 // Region
            );

            AmazonS3Client s3 = new AmazonS3Client(credentialsProvider, Region.getRegion(Regions.AP_SOUTH_1));

            // The key comes from CONFIG_PATH with every PLATFORM and PACKAGE token replaced by the
            // request's values.
            GetObjectRequest getRequest = new GetObjectRequest(AWSConstants.BUCKET_NAME,
                    AWSConstants.CONFIG_PATH
                            .replace(NetworkConstants.PLATFORM, helloRequest.getPlatform())
                            .replace(NetworkConstants.PACKAGE, helloRequest.getPackageName()));

            S3Object getResponse = s3.getObject(getRequest);
            InputStream objectContent = getResponse.getObjectContent();
            parseConfigLines(objectContent, helloRequest);
            // Close the stream.
            objectContent.close();
        } catch (Exception e) {
            // onSuccess may already have fired for earlier lines, so one download can report both
            // success and failure.
            helloRequest.getApiCallback().onFailure(e.toString());
        }
    }

    /**
     * Each line is converted on its own, so an object with three valid lines gives three onSuccess
     * calls. A line that converts to null reports "Invalid data" and reading goes on. An empty
     * object gives no callback at all.
     */
    private void parseConfigLines(InputStream input, HelloRequest helloRequest) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        String line = null;

        while ((line = reader.readLine()) != null) {
            SDKConfig sdkConfig = SdkUtils.convertStringToPojo(line, SDKConfig.class);
            if (sdkConfig != null) {
                helloRequest.getApiCallback().onSuccess(sdkConfig);
            } else {
                helloRequest.getApiCallback().onFailure("Invalid data");
            }
        }
    }
}
