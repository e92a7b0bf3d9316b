/*
 * Defines string constants pairing each application attribute (name, package, version, platform,
 * SDK version, secret key, debug mode) with a snake_case label.
 */
package com.fennerix.lib.constants;

public interface ApplicationInfoConstants {
    String APPLICATION_NAME = "app_name";
    String APPLICATION_PACKAGE_NAME = "app_id";
    String APPLICATION_VERSION = "app_version";
    String APPLICATION_PLATFORM = "os_name";
    String BARC_SDK_VERSION = "sdk_version";
    String BARC_PUBLISHER_SECRET_KEY = "secret_key";
    String APPLICATION_DEBUG_MODE = "debug_mode";
}
