/*
 * Defines the two placeholder tokens found in the AWSConstants CONFIG_PATH template.
 */
package com.fennerix.lib.constants;

public interface NetworkConstants {
    String PLATFORM = "@@platform@@";
    String PACKAGE = "@@package@@";
}
