package com.common.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.common.common.UserAppHelper;

public class ActivityUtils {

    /** The device's OpenGL ES version, e.g. "3.2"; the application is asked when act is null. */
    public static String getOpenGlVersion(Activity act) {
        // act is used as the Context when given; otherwise the current application stands in, so
        // callers need no activity.
        Context context = act != null ? act : UserAppHelper.curApp();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The version comes back as text such as "3.2", not as a number.
        return am.getDeviceConfigurationInfo().getGlEsVersion();
    }
}
