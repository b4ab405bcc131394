package com.common.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active network, from the ConnectivityManager.
 */
public class NetworkUtils {

    /** Whether there is an active network that is available (it may still be connecting). */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /** Whether there is an active network that is connected. */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Null when the system service or the active network is absent. Package-private so
     * NetStatusHelper reads the same state.
     */
    static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, so it is checked before use.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
