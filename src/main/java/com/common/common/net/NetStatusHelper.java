package com.common.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * The network status reported with statistics events.
 */
public class NetStatusHelper {
    private static final NetStatusHelper INSTANCE = new NetStatusHelper();

    private NetStatusHelper() {
    }

    public static NetStatusHelper getInstance() {
        return INSTANCE;
    }

    /** "wifi", "mobile", "none" when not connected, or the lower-case type name of another network. */
    public String getNetworkStatus(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only a connected network gets a type, so "none" covers both no network and one still
        // connecting.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Locale.US keeps lower-casing the same on every device locale, e.g. "ETHERNET"
                // gives "ethernet" even under Turkish.
                return info.getTypeName().toLowerCase(Locale.US);
        }
    }
}
