/*
 * A single flag, true at construction, decides whether a resume counts as coming into the
 * foreground. Once it is cleared, later resumes (for example, moving from one Activity of the app
 * to another) send nothing until a trim at TRIM_MEMORY_UI_HIDDEN sets it again. Only
 * onActivityResumed and onTrimMemory act; every other callback of the two interfaces is empty.
 */
package com.fennerix.lib.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Tells the app's moves between background and foreground to its AppCallbacks: the first Activity
 * resumed in the background brings the app to the foreground, and hidden UI sends it back.
 */
class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private final AppCallbacks mAppCallbacks;
    /**
     * Starts true, so the first Activity resumed after the handler is registered reports
     * cameIntoForeground.
     */
    private boolean isInBackground = true;

    ApplicationLifecycleHandler(AppCallbacks appCallbacks) {
        mAppCallbacks = appCallbacks;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isInBackground) {
            isInBackground = false;
            mAppCallbacks.cameIntoForeground();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Other trim levels pass without effect; only UI_HIDDEN marks the move to the background.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            isInBackground = true;
            mAppCallbacks.wentIntoBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    @Override
    public void onConfigurationChanged(Configuration newConfig) { }

    @Override
    public void onLowMemory() { }
}
