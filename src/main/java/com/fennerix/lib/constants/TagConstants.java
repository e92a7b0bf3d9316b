/*
 * Defines three string tags labelling error, recorder and event messages.
 */
package com.fennerix.lib.constants;

public interface TagConstants {
    String TAG_ERROR = "BARC_ERROR";
    String TAG_RECORDER = "BARC_RECORDER";
    String TAG_EVENT = "BARC_EVENT";
}
