package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.common.UserAppHelper;

/**
 * The first open of the app: its time and the version then installed, recorded in
 * SharedPreferencesUtil ("first_open_time", "install_version") the first time either is asked for.
 */
public class InstallInfoHelper {

    private static final String KEY_FIRST_OPEN_TIME = "first_open_time";
    private static final String KEY_INSTALL_VERSION = "install_version";
    private static final InstallInfoHelper instance = new InstallInfoHelper();

    public static InstallInfoHelper getInstance() {
        return instance;
    }

    /**
     * Synchronized so two first calls cannot both find the key empty and store different times.
     * The install version is written only together with the first-open time.
     */
    private synchronized void recordFirstOpen(Context context) {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        // An empty first-open time means nothing is recorded yet. The version key alone is never
        // checked.
        if (prefs.getString(context, KEY_FIRST_OPEN_TIME, "").isEmpty()) {
            prefs.setString(context, KEY_FIRST_OPEN_TIME, String.valueOf(System.currentTimeMillis()));
            prefs.setString(context, KEY_INSTALL_VERSION, UserAppHelper.getVersionName(context));
        }
    }

    /** Time of the first open, in milliseconds. */
    public long getFirstOpenTime(Context context) {
        recordFirstOpen(context);
        // apply() updates the in-memory values at once, so the time just stored is read back here.
        // "0" is only the parse fallback.
        return Long.parseLong(SharedPreferencesUtil.getInstance().getString(context, KEY_FIRST_OPEN_TIME, "0"));
    }

    /** Version name of the app at its first open. */
    public String getInstallVersion(Context context) {
        recordFirstOpen(context);
        return SharedPreferencesUtil.getInstance().getString(context, KEY_INSTALL_VERSION, "");
    }

    /** Whether the package pkg is installed on the device. */
    public boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
