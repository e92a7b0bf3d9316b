package com.fennerix.lib.constants;

/**
 *  example POOL_ID = "xx-xxxx-x:xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx";
 *  example BUCKET_NAME =  "xxxx-xxx";
 *  example CONFIG_PATH = "config/@@package@@/@@platform@@/configuration.json" (@@package@@ <package name> & @@platform@@ <OS name>);
 *  example S3_REGION_NAME = "xx-xxxx-x";
 *  example PLATFORM  = "android";
 *
 *  Note: Replace example values with valid one, this is vendor/partner specific data
 */

public interface AWSConstants {
    String POOL_ID = "YOUR_COGNITO_IDENTITY_POOL_ID";
    String BUCKET_NAME =  "barc-sdk";
    String CONFIG_PATH = "config/@@package@@/@@platform@@/configuration.json";
    String S3_REGION_NAME = "ap-south-1";
    String PLATFORM  = "android";
}
