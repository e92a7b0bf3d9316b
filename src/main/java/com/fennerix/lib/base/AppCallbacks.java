/*
 * Callbacks for the app moving between background and foreground.
 */
package com.fennerix.lib.base;

public interface AppCallbacks {
    void wentIntoBackground();
    void cameIntoForeground();
}
