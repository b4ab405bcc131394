package com.common.common.utils;

import android.content.Context;

import com.common.common.UserAppHelper;

import java.util.TimeZone;

/**
 * Day counts from the app's first install on the device (PackageInfo.firstInstallTime).
 * currentDays is the launcher day count (1 on the first day of use).
 */
public class InstallTimeHelper {

    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    /** Users are new installers during their first 30 launcher days. */
    private static final int NEW_INSTALLER_DAYS = 30;
    private static final InstallTimeHelper instance = new InstallTimeHelper();

    public static InstallTimeHelper getInstance() {
        return instance;
    }

    private static long installTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            // 0 means unknown, and the day methods then return currentDays.
            return 0;
        }
    }

    /** The first install time in milliseconds, as a decimal string ("0" when unknown). */
    public static String getFirstInstallTime(Context context) {
        return String.valueOf(installTime(context));
    }

    public boolean isNewInstaller(int currentDays) {
        // Inclusive: launcher day 30 is still new, day 31 is not.
        return currentDays <= NEW_INSTALLER_DAYS;
    }

    /** The local calendar day since install, 1 on the install day; currentDays when unknown. */
    public int getUserDay(int currentDays) {
        long install = installTime(UserAppHelper.curApp());
        if (install <= 0) {
            return currentDays;
        }
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // Both times are shifted by their local offsets before the division, so days turn at local
        // midnight. Install at 23:00 and now at 01:00 the next day gives 2, though only two hours
        // passed.
        return (int) ((now + zone.getOffset(now)) / DAY_MS - (install + zone.getOffset(install)) / DAY_MS) + 1;
    }

    /** The 24-hour period since install, 1 in the first 24 hours; currentDays when unknown. */
    public int getUser24h(int currentDays) {
        long install = installTime(UserAppHelper.curApp());
        if (install <= 0) {
            return currentDays;
        }
        // Counts whole elapsed days with no time zone, so the same 23:00 to 01:00 case gives 1.
        return (int) ((System.currentTimeMillis() - install) / DAY_MS) + 1;
    }
}
