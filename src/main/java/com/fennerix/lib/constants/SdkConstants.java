/*
 * Groups SDK-wide constants: an OS type label, two key names and a request code.
 */
package com.fennerix.lib.constants;

public interface SdkConstants {
    String OS_TYPE = "ANDROID";
    String KEY_SDK_CONFIG = "sdk_config_model";
    String KEY_ERROR =  "error";
    int LOCATION_REQUEST  = 1122;
}
