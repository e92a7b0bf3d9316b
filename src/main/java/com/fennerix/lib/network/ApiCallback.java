/*
 * Generic callback: onSuccess receives the typed result, and onFailure receives an error message.
 */
package com.fennerix.lib.network;

public interface ApiCallback<T> {
    void onSuccess(T result);
    void onFailure(String errorMessage);
}
