package com.fennerix.lib.utils;

import com.google.gson.Gson;

/**
 * Helpers shared by the SDK's classes.
 */
public final class SdkUtils {

    private SdkUtils() { }

    /**
     * Parses a JSON string into the given class. Returns null when the string is not valid JSON of
     * that shape.
     */
    public static <T> T convertStringToPojo(String json, Class<T> pojoClass) {
        try {
            return new Gson().fromJson(json, pojoClass);
        } catch (Exception e) {
            return null;
        }
    }
}
