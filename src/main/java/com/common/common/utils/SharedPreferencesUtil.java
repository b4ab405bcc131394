/*
 * Every accessor resolves its Context through prefs and reads or writes one key of the same file;
 * the single shared instance holds no state of its own.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

/**
 * The SDK's own key-value store: one SharedPreferences file, "common_prefs". A null Context (and
 * the overloads without one) means the application, UserAppHelper.curApp().
 */
public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "common_prefs";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        // The file name and mode are fixed, so a value written through one Context of the app is
        // read back through any other.
        Context ctx = context != null ? context : UserAppHelper.curApp();
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public void setInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and saves to disk in the background, so a
        // following get already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return getString(null, key, def);
    }

    public void setString(String key, String value) {
        setString(null, key, value);
    }
}
