package com.fennerix.lib.utils;

import android.content.Context;

/**
 * Keeps the SDK's values in its own SharedPreferences file.
 */
public final class SaveSharedPref {

    private static final String PREF_NAME = "barc_sdk_pref";

    private SaveSharedPref() { }

    public static void saveData(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Null when nothing was saved under the key.
     */
    public static String getData(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
