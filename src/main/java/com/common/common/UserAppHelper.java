/*
 * Gathers static access to the Application and what hangs off it: manifest meta-data, version and
 * debug flags, channel and device ids from DeviceUtils and ChannelHelper, shared preferences,
 * dialogs and toasts. The static app field is filled by UserApp.onCreate, and most helpers here
 * read it, so that must have run first. A lazily made instance carries the per-game state: the
 * weak reference to the main activity, opening other apps, and saving and restoring the device id.
 */
package com.common.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.common.utils.AppIdUtils;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.DeviceUtils;
import com.common.common.utils.InstallInfoHelper;
import com.common.common.utils.InstallTimeHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * Application-level helpers: the app, its settings, the device ids and the main activity.
 */
public class UserAppHelper {

    private static final String TAG = "COM-UserAppHelper";
    private static final String KEY_DEVICE_ID = "DBT_DEVICEID";

    private static UserAppHelper instance;

    /** Set by UserApp.onCreate. */
    static UserApp app;

    /** The device id of this run; DeviceUtils fills it and persists it under "DBT_DEVICEID". */
    public static String g_dbt_devceid = "";

    /**
     * Written by setAllowShowInter; onResume switches it back on.
     */
    private static boolean allowShowInter = true;

    /** The game activity, recorded by BaseActivityHelper.init. */
    WeakReference<Activity> mainAct;

    public static UserAppHelper getInstance() {
        if (instance == null) {
            instance = new UserAppHelper();
        }
        return instance;
    }

    public static UserApp curApp() {
        return app;
    }

    public static void LogD(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static boolean checkInstallPkg(Context context, String pkg) {
        // A null package is answered false without asking InstallInfoHelper.
        return pkg != null && InstallInfoHelper.getInstance().isInstalled(context, pkg);
    }

    public static String getAndroidId() {
        return DeviceUtils.getAndroidId();
    }

    public static String getIMEI() {
        return DeviceUtils.getImei();
    }

    public static String getIMSI() {
        return DeviceUtils.getImsi();
    }

    public static String getCpuId() {
        // Returns the hardware serial number from DeviceUtils.
        return DeviceUtils.getSerialNumber();
    }

    public static String getDeviceId(boolean strictCheck) {
        return DeviceUtils.getDeviceId(strictCheck);
    }

    public static String getLocalMacAddress(Context context) {
        return DeviceUtils.getMacAddress(context);
    }

    public static String getOsCountryCode(Context context) {
        return DeviceUtils.getOsCountryCode(context);
    }

    public static String getOsTimeZone(Context context) {
        return DeviceUtils.getTimeZoneName(context);
    }

    public static String getAppChannelStatic() {
        return ChannelHelper.getInstance().getChannel();
    }

    /**
     * The original channel from ChannelHelper, while getAppChannelStatic returns its current
     * channel.
     */
    public static String getUmengChannel() {
        return ChannelHelper.getInstance().getOriginalChannel();
    }

    public static String getUmengAppKey() {
        return getMetaData("UMENG_APPKEY", "");
    }

    public static String getAppType() {
        // Falls back to AppType.SDK when the manifest has no APP_TYPE entry.
        return getMetaData("APP_TYPE", AppType.SDK);
    }

    private static String getMetaData(String key, String defValue) {
        try {
            // Reads the application's own manifest meta-data; non-String values such as numbers
            // come back through String.valueOf, and a missing bundle or key returns defValue.
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getAppsflyerId() {
        return AppIdUtils.getAfid(app);
    }

    public static long getFirstInstallTime() {
        // Parses the helper's String as a long; a value that is not a number throws
        // NumberFormatException to the caller.
        return Long.parseLong(InstallTimeHelper.getFirstInstallTime(app));
    }

    /** The version name of the app, "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isDebugVersion() {
        // True for builds with the debuggable flag set, which also turns log display on through
        // isShowLog.
        return (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isShowLog() {
        return isDebugVersion();
    }

    public static String getUUID() {
        return DeviceUtils.generateRandomUuid();
    }

    public static Activity getTopAct() {
        return UserApp.getTopAct();
    }

    public static String getSharePrefParamValue(String key, String defValue) {
        // Read through SharedPreferencesUtil with the Application as Context, so no activity is
        // needed.
        return SharedPreferencesUtil.getInstance().getString(app, key, defValue);
    }

    public static void setSharePrefParamValue(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(app, key, value);
    }

    /**
     * Interstitials are switched off while the user is sent out of the app (e.g. to a store) and
     * switched on again when the game resumes.
     */
    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }

    public static void showMessage(Context context, String title, String msg) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showToast(Context context, String msg) {
        ToastUtil.getInstance().showToast(context, msg, false);
    }

    /** Starts the launcher activity of the given package; false when it has none or fails. */
    public boolean doOpenApp(String pkg) {
        try {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(pkg);
            // A package that is not installed or has no launcher activity gives a null intent.
            if (intent == null) {
                return false;
            }
            // Needed because the activity is started from the Application Context, which has no
            // task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public Activity getMainAct() {
        return mainAct == null ? null : mainAct.get();
    }

    public void onResume(Activity activity) {
        // Each resume records the resumed activity as the main one again and allows interstitials
        // again.
        mainAct = new WeakReference<>(activity);
        setAllowShowInter(true);
    }

    /** Keeps the device id of this run in the preferences. */
    public void saveAppInfo() {
        // Skipped when the id is empty, so a run without an id does not overwrite a kept one.
        if (!TextUtils.isEmpty(g_dbt_devceid)) {
            SharedPreferencesUtil.getInstance().setString(app, KEY_DEVICE_ID, g_dbt_devceid);
        }
    }

    /** Reads the kept device id back after the process was recreated. */
    public void restoreAppInfo() {
        // Runs only when this run has no id yet, so an id already set in memory wins over the kept
        // one.
        if (TextUtils.isEmpty(g_dbt_devceid)) {
            g_dbt_devceid = SharedPreferencesUtil.getInstance().getString(app, KEY_DEVICE_ID, "");
        }
    }
}
