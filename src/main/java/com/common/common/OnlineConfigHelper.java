package com.common.common;

import android.content.Context;
import android.text.TextUtils;

/**
 * Online parameters, kept in the local SharedPreferences "online_config" as String values.
 * A missing or empty value reads as the given default.
 */
public class OnlineConfigHelper {

    private static final String PREFS_NAME = "online_config";

    public static String getString(String key, String defValue) {
        String value = UserAppHelper.curApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, null);
        // An empty stored value counts as unset and yields the default.
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    public static int getInt(String key, int defValue) {
        try {
            // Trimmed, so " 500 " parses to 500. Empty, non-numeric or out-of-int-range values
            // throw and give the default.
            return Integer.parseInt(getString(key, "").trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * "true" (any case) and "1" read as true, any other non-empty value as false.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        String value = getString(key, "");
        if (value.isEmpty()) {
            return defValue;
        }
        // Example: "yes" reads as false, not as the default.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static boolean getOnlineConfigBool(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }
}
