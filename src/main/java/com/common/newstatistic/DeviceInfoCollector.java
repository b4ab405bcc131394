/*
 * Device and network fields are read from the platform on every call; only the single instance is
 * kept. getInstance builds it on the first call from that call's application context, so contexts
 * passed in later calls are ignored and no Activity is held.
 */
package com.common.newstatistic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Device fields of the statistics requests.
 */
public class DeviceInfoCollector {
    private static DeviceInfoCollector instance;

    private final Context context;

    private DeviceInfoCollector(Context context) {
        this.context = context;
    }

    public static synchronized DeviceInfoCollector getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoCollector(context.getApplicationContext());
        }
        return instance;
    }

    /** _os_ver, _carrier (network operator name, "" without telephony), _mfr, _brand, _dev_model. */
    public Map<String, Object> getDeviceInfo() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Map<String, Object> info = new HashMap<>();
        info.put("_os_ver", Build.VERSION.RELEASE);
        info.put("_carrier", tm == null ? "" : tm.getNetworkOperatorName());
        info.put("_mfr", Build.MANUFACTURER);
        info.put("_brand", Build.BRAND);
        info.put("_dev_model", Build.MODEL);
        return info;
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", "MOBILE" (mobile of unknown generation), "NONE" when not
     * connected, or the type name of another network.
     */
    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected, such as one still connecting, also counts as
        // NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Non-mobile transports other than Wi-Fi return NetworkInfo's own name for their type.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName();
        }
        // Subtypes map by generation: the listed 2G codes, LTE and IWLAN as 4G, and NR as 5G are
        // matched explicitly, UNKNOWN gives MOBILE, and every other code, including the UMTS, HSPA
        // and EVDO families and any subtype not listed here, is reported as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "MOBILE";
            default:
                return "3G";
        }
    }
}
