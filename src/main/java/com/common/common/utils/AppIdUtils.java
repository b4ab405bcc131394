package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.common.UserAppHelper;

/**
 * The app's ids, read from the manifest's application meta-data: APP_ID, APP_KEY and AF_ID
 * ("" when absent).
 */
public class AppIdUtils {

    /**
     * One shared instance; the static getters don't need it, only the instance getAppId does.
     */
    private static final AppIdUtils instance = new AppIdUtils();

    public static AppIdUtils getInstance() {
        return instance;
    }

    /** The application meta-data value under key as a String, "" when absent or unreadable. */
    static String getMetaData(Context context, String key) {
        try {
            // A missing metaData bundle or a failed package lookup throws here and is turned into
            // "", so callers never see an exception.
            return ConvertUtil.toStringValue(context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.get(key));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppId(Context context) {
        return getMetaData(context, "APP_ID");
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, "APP_KEY");
    }

    public static String getAfid(Context context) {
        return getMetaData(context, "AF_ID");
    }

    /** The APP_ID of the running app. */
    public String getAppId() {
        // The current application is used as Context, so this cannot be called before curApp()
        // returns one.
        return getAppId(UserAppHelper.curApp());
    }
}
