/*
 * Opens an app store page for a package, preferring the store app named by the channel setting,
 * and falls back step by step when a launch fails. openMarket works from any Context and shows a
 * hint dialog when every attempt fails. openMarketFromActivity starts the store for a result with
 * request code 119, which handleCommentResult later recognises to save a comment record in shared
 * preferences. openMarketForApp and openMarketForChannel are thin entry points to openMarket that
 * differ in the isFeed flag.
 */
package com.common.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.service.FeedbackHelper;
import com.common.common.BaseActivityHelper;
import com.common.common.R;
import com.common.common.UserAppHelper;
import com.common.common.statistic.CrashReporter;

import java.util.List;

public class MarketJumpUtil {

    public static boolean openMarket(Context context, String proPkg, String pubChannelApp, boolean isFeed) {
        boolean startFlag = false;
        // This is cleared before any branch, so it also holds on the EMUI early return and on
        // every failure path.
        UserAppHelper.setAllowShowInter(false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because context may not be an Activity, and starting an activity
        // from a non-Activity context needs it.
        intent
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + proPkg));
        //包含商店包名,使用pubChannelApp,或者去找市场apk。
        boolean isInstall = UserAppHelper.checkInstallPkg(context, pubChannelApp);
        UserAppHelper.LogD("即将跳转市场：pubChannelApp：" + pubChannelApp + ", is install:" + isInstall+ ", 当前设备系统：" + OSUtils.getRom().ordinal());
        // startFlag set here marks the intent as pinned to the channel store, and the catch block
        // uses it to pick a fallback. After a successful start, startFlag means a page was opened.
        if (pubChannelApp != null && isInstall) {
            intent.setPackage(pubChannelApp);
            startFlag = true;
        } else {
            UserAppHelper.LogD("即将跳转市场：原渠道不存在");
            // Only the feed path reports the missing store. On EMUI it shows feedback instead of
            // any store and returns true.
            if (isFeed) {
                CrashReporter.report(new Throwable("跳转评价时，安装渠道非当前市场渠道"));
                if (OSUtils.getRom() == OSUtils.ROM.EMUI) {
                    BaseActivityHelper.showFeedback(context);
                    return true;
                }
            }
        }
        try {
            context.startActivity(intent);
            startFlag = true;
            UserAppHelper.LogD("好评1启动");
        } catch (Exception e) {
            // In the pinned case, the store app itself is opened through doOpenApp first; if that
            // fails, the unpinned intent lets any app that handles market: links answer.
            if (startFlag) {
                if (UserAppHelper.getInstance().doOpenApp(pubChannelApp)) {
                    startFlag = true;
                    UserAppHelper.LogD("好评2启动");
                } else {
                    intent.setPackage(null);
                    try {
                        context.startActivity(intent);
                        startFlag = true;
                        UserAppHelper.LogD("好评3启动");
                    } catch (Exception e2) {
                        startFlag = false;
                        e2.printStackTrace();
                        UserAppHelper.showMessage(
                                context,
                                context.getString(R.string.hint),
                                context.getString(R.string.no_market_hint));
                    }
                }
            } else {
                // In the unpinned case, no app accepted the market link, so the hint dialog is
                // shown and false is returned.
                startFlag = false;
                e.printStackTrace();
                UserAppHelper.showMessage(
                        context,
                        context.getString(R.string.hint),
                        context.getString(R.string.no_market_hint));
            }
        }
        return startFlag;
    }

    public static boolean openMarketForApp(Context context) {
        // isFeed is true here, so a missing channel store is reported and on EMUI leads to the
        // feedback screen.
        return openMarket(context, UserAppHelper.getAppPkgName(context), CommonUtil.getChannelApp(),true);
    }

    public static boolean openMarketForChannel(Context context, String pubPkgName, String pubChannelApp){
        // isFeed is false, so a missing channel store goes straight to the unpinned launch with no
        // report.
        return openMarket(context, pubPkgName, pubChannelApp, false);
    }

    public static void showRatingDialog(Context context) {
        FeedbackHelper.showRatingDialog(context);
    }

    public static boolean handleCommentResult(int requestCode, int resultCode, Intent data) {
        // 119 is the request code of every startActivityForResult call in openMarketFromActivity.
        // Any result code counts, an existing COMMENT value is kept, and true tells the caller the
        // result was handled.
        if (119 == requestCode) {
            String alreadyComment = UserAppHelper.getSharePrefParamValue("COMMENT", "");
            if (alreadyComment == null || "".equals(alreadyComment)) {
                UserAppHelper.setSharePrefParamValue("COMMENT", CommentHelper.getCommentRecord());
            }
            return true;
        }
        return false;
    }

    public static boolean openMarketFromActivity(Activity act) {
        boolean startFlag = false;
        Activity curAct = act;
        // A null argument falls back to the top activity, and if none exists nothing is launched.
        if (curAct == null) {
            curAct = UserAppHelper.getTopAct();
        }
        if (curAct == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // No NEW_TASK flag is set because the launch starts from an Activity that needs the result
        // back.
        intent.setData(Uri.parse("market://details?id=" + UserAppHelper.curApp().getPackageName()));
        //包含商店包名,使用pubChannelApp,或者去找市场apk。
        String pubChannelApp = CommonUtil.getChannelApp();
        // The install check here goes through InstallInfoHelper rather than
        // UserAppHelper.checkInstallPkg as in openMarket.
        if (pubChannelApp != null && InstallInfoHelper.getInstance().isInstalled(curAct, pubChannelApp)) {
            intent.setPackage(pubChannelApp);
            startFlag = true;
        }
        try {
            curAct.startActivityForResult(intent, 119);
            startFlag = true;
            LogUtil.log("好评1启动");
        } catch (Exception e) {
            if (startFlag) {
                try {
                    // Looks up the store app's launcher activity. An empty list makes next() throw
                    // NoSuchElementException, which the catch turns into startFlag false, so the
                    // unpinned retry runs.
                    PackageManager pm = curAct.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(pubChannelApp, 0);
                    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    resolveIntent.setPackage(packageInfo.packageName);
                    List<ResolveInfo> resolveInfoList = pm
                            .queryIntentActivities(resolveIntent, 0);
                    ResolveInfo resolveInfo = resolveInfoList.iterator().next();
                    if (resolveInfo != null) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        String className = resolveInfo.activityInfo.name;
                        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName(
                                packageName, className);
                        launchIntent.setComponent(cn);
                        curAct.startActivityForResult(launchIntent, 119);
                        startFlag = true;
                        LogUtil.log("好评2启动");
                    } else {
                        startFlag = false;
                    }
                } catch (Exception ee) {
                    startFlag = false;
                    ee.printStackTrace();
                }
                // Reached when the launcher fallback failed. The intent is unpinned so any app
                // handling market: links may take it.
                if (!startFlag) {
                    try {
                        intent.setPackage(null);
                        curAct.startActivityForResult(intent, 119);
                        startFlag = true;
                        LogUtil.log("好评3启动");
                    } catch (Exception e2) {
                        startFlag = false;
                        e2.printStackTrace();
                        // On final failure this shows a toast through the application context
                        // rather than openMarket's dialog.
                        ToastUtil.getInstance().showToast(UserAppHelper.curApp(),
                                UserAppHelper.curApp().getString(R.string.no_market_hint), true);
                    }
                }
            } else {
                startFlag = false;
                e.printStackTrace();
                ToastUtil.getInstance().showToast(UserAppHelper.curApp(),
                        UserAppHelper.curApp().getString(R.string.no_market_hint), true);
            }
        }
        return startFlag;
    }
}
