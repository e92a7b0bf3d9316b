/*
 * Static helper, with no instances and no state, that reads the current connectivity from the
 * system's ConnectivityManager.
 */
package com.fennerix.lib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    private NetworkUtils() { }

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
