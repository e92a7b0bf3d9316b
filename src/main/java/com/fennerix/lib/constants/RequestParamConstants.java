/*
 * Defines snake_case string keys for app name, package name, platform, device info and app info.
 */
package com.fennerix.lib.constants;

public interface RequestParamConstants {
    String APP_NAME = "app_name";
    String PACKAGE_NAME = "package_name";
    String PLATFORM = "platform";
    String DEVICE_INFO = "device_info";
    String APP_INFO = "app_info";
}
