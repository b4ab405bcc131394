/*
 * Filters and enriches analytics events before they are reported, keeping its state on a lazily
 * created singleton. handleEvent answers ui and element events by a per-user ratio check. For
 * game, mode and level events it adds a persisted total_count to the params and tracks the current
 * game, mode and level. For events that StatisticHelper.shouldReport approves, it keeps the latest
 * one outside the built-in lists and the online blacklist as last event. The blacklist is read
 * from the "last_event_filter" online parameter at construction and again on "app_home" or
 * "app_run".
 */
package com.common.common.statistic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConvertUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 描述: 事件分析数据过滤，具体业务在此处理
 */
public class StatisticFilter {
    private static final String TAG = "StatisticFilter";
    /**
     * 0 means not loaded yet; getUserRatio fills it from preferences or a new random draw.
     */
    private int userRatio = 0;
    /**
     * Raw config string most recently parsed, so loadLastEventFilter can skip re-parsing an
     * identical value.
     */
    private String lastFilterConfig = "";

    private StatisticFilter() {
        loadLastEventFilter();
    }

    private void logFilter(String msg) {
        LogUtil.log("COM-" + TAG, msg);
    }

    /**
     * Reads a per-key counter from the "GAME_PARAM" preferences and increments and saves it only
     * when isRecord is set. It returns the value after any increment: a stored 4 returns 5 for a
     * counting event and 4 for a read-only one.
     */
    private int recordCount(String name, boolean isRecord) {
        int count = UserAppHelper.curApp().getSharedPreferences("GAME_PARAM", Context.MODE_PRIVATE)
                .getInt(name, 0);
        if (isRecord) {
            count++;
            UserAppHelper.curApp().getSharedPreferences("GAME_PARAM", Context.MODE_PRIVATE).edit()
                    .putInt(name, count)
                    .apply();
        }
        logFilter(name + " count:" + count);
        return count;
    }

    /**
     * 游戏行为数据，游戏次数等，游戏痕迹
     */
    private final List<String> gameEvents = Arrays.asList(new String[]
            {
                    "gaming",
                    "mode_gaming",
                    "level_gaming",
                    "app_run",
                    "ui_open",
                    "ui_close",
                    "element_use",
                    "game_background"
            });
    /**
     * 支付相关的打点
     */
    private final List<String> payEvents = Arrays.asList(new String[]
            {
                    "pay_show",
                    "pay_click",
                    "pay_success",
                    "pay_fail",
                    "resume_request",
                    "resume_success",
                    "subscriptions_cancel",
                    "subscriptions_over",
                    "subscriptions_renew"
            });
    /**
     * 广告相关的打点，和广告本身进行关联
     */
    private final List<String> adEvents = Arrays.asList(new String[]
            {
                    "dbt_ad_request",
                    "ads_revenue",
                    "dbt_ad_success",
                    "dbt_ad_showTimeOut",
                    "ad_success_duration",
                    "dbt_ad_ApiAutoJumpTrack",
                    "inters_show_level",
                    "inters_click_level",
                    "video_click_level",
                    "Insertads_all",
                    "Insertads_select",
                    "Insertads_show",
                    "Insertads_nonet",
                    "Insertads_nonet_permission",
                    "stay_ad",
                    "stay_ads_show",
                    "stay_ads_click",
                    "stay_ads_destory",
                    "stay_receiver",
                    "stay_service",
                    "staty_activity",
                    "stay_permission"
            });
    /**
     * 应用端其他行为，和游戏数据本身无关
     */
    private final List<String> appEvents = Arrays.asList(new String[]
            {
                    "app_open",
                    "start_act",
                    "game_act",
                    "app_home",
                    "app_run_level",
                    "app_close",
                    "app_foreground",
                    "app_background",
                    "start_act_exception",
                    "dbt_performance",
                    "app_permisssion_agree",
                    "get_config",
                    "ads_revenue",
                    "ads_user_value"
            });

    private String gameName;
    private String mainGameName;
    private String currentMode;
    private int level;

    private String lastEvent;
    private HashMap<String, Object> extras;
    /**
     * last_event的黑名单
     */
    private List<String> onlineFilterEvents;

    /**
     * 记录最近一次不在内置列表中的事件，在线黑名单中的事件不记录
     */
    private void recordEvent(String event, HashMap<String, Object> extra) {
        // Home and run events reload the blacklist, so a changed online value takes effect while
        // the app is running.
        if ("app_home".equals(event) || "app_run".equals(event)) {
            loadLastEventFilter();
        }
        if (gameEvents.contains(event)) {
            return;
        }
        if (payEvents.contains(event)) {
            return;
        }
        if (adEvents.contains(event)) {
            return;
        }
        if (appEvents.contains(event)) {
            return;
        }
        // The online blacklist is checked only after the built-in lists, and stays null until a
        // non-empty config has been parsed.
        if (onlineFilterEvents != null && onlineFilterEvents.contains(event)) {
            LogUtil.log("COM-" + TAG, "current event is filter by online filter, event = " + event);
            return;
        }
        // extras keeps the caller's map itself, which handleEvent may already have given a
        // total_count.
        this.lastEvent = event;
        this.extras = extra;
    }

    /**
     * 描述：加载在线配置下发的last_event黑名单，配置未变化时不重复解析
     */
    private void loadLastEventFilter() {
        String filterEventString = BaseActivityHelper.getOnlineConfigParams("last_event_filter");
        // An empty or unchanged value keeps the previous list, so clearing the online parameter
        // does not clear a blacklist that is already loaded.
        if (TextUtils.isEmpty(filterEventString) || filterEventString.equals(lastFilterConfig)) {
            return;
        }
        if (TextUtils.isEmpty(filterEventString)) {
            return;
        }
        try {
            // Names are split on commas and trimmed, so "a, b ,c" becomes [a, b, c]. An inner
            // empty entry such as in "a,,b" stays as an empty string, while trailing empty entries
            // are dropped by split.
            String[] arr = filterEventString.split(",");
            List<String> list = new ArrayList<>(Arrays.asList(arr));
            for (int i = 0; i < list.size(); i++) {
                list.set(i, list.get(i).trim());
            }
            this.onlineFilterEvents = list;
            // The config string is remembered only after the list was built, so a failed parse is
            // retried on the next load.
            lastFilterConfig = filterEventString;
            LogUtil.log("COM-" + TAG, "在线参数下发的last event过滤列表为 = " + onlineFilterEvents.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static volatile StatisticFilter instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * constructed instance.
     */
    public static StatisticFilter getInstance() {
        if (instance == null) {
            synchronized (StatisticFilter.class) {
                if (instance == null) {
                    instance = new StatisticFilter();
                }
            }
        }
        return instance;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public String getGameName() {
        return gameName;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    /**
     * 描述：ui和element埋点的过滤规则，UIAndElementRatio为0时返回false，否则mRatio小于等于UIAndElementRatio时返回true
     */
    public boolean isUiAndElementFiltered() {
        // Example: with ratio 30 and UIAndElementRatio 50 this returns true, and with ratio 70 it
        // returns false. A config value that converts to 0 (the default handed to toInt) returns
        // false for every user.
        int mRatio = getUserRatio();
        int uiAndElementRatio = ConvertUtil.toInt(BaseActivityHelper.getOnlineConfigParams("UIAndElementRatio"), 0);
        logFilter("UIAndElementFilter,mRatio:" + mRatio + ",UIAndElementRatio:" + uiAndElementRatio);
        if (uiAndElementRatio == 0) {
            return false;
        }
        return mRatio <= uiAndElementRatio;
    }


    /**
     * @return ui和element相关事件返回过滤规则的结果，其余事件返回true
     */
    public boolean handleEvent(String eventName, HashMap<String, Object> params, int... extraParam) {

        /**************************** 过滤ui和element相关埋点 **************************************/
        if (eventName.equals("ui_open") || eventName.equals("ui_close") || eventName.equals("element_use")) {
            // Ui and element events return here, so they neither touch counters nor become the
            // last event.
            return isUiAndElementFiltered();
        }

        // "start" increments the counter keyed by game name and "gaming" only reads it; both put
        // the count into params. A missing game_name becomes the string "null" through
        // String.valueOf, and that string is then used as the key.
        if (eventName.equals("start") || eventName.equals("gaming")) {
            String gaming = String.valueOf(params.get("game_name"));
            boolean isCount = eventName.equals("start");
            params.put("total_count", recordCount(gaming, isCount));
            if (isCount) {
                // Switching to a different game resets mode and level; the very first start, with
                // gameName still null, leaves them as they are.
                if (gameName != null && !gameName.equals(gaming)) {
                    currentMode = "";
                    level = 0;
                }
                gameName = gaming;
            }
        }

        if (eventName.equals("mode_start") || eventName.equals("mode_gaming")) {
            String gaming = String.valueOf(params.get("game_name"));
            String mode = String.valueOf(params.get("mode_name"));
            // The key is game and mode joined by "_", e.g. "puzzle_easy". It falls back to "" only
            // when game_name is an empty string.
            String spName = "";
            if (!TextUtils.isEmpty(gaming)) {
                spName = gaming + "_" + mode;
            }
            boolean isCount = eventName.equals("mode_start");
            params.put("total_count", recordCount(spName, isCount));
            if (isCount) {
                // A mode change resets the level, and mode_start also overwrites the game name
                // without the reset that start applies.
                if (currentMode != null && !currentMode.equals(mode)) {
                    level = 0;
                }
                this.gameName = gaming;
                this.currentMode = mode;
            }
        }

        if (eventName.equals("game_start") ||
                eventName.equals("level_gaming") ||
                eventName.equals("game_continue")
        ) {
            String gaming = String.valueOf(params.get("game_name"));
            String mode = String.valueOf(params.get("mode_name"));
            // Example key: game "puzzle", mode "easy", mode_level 3 gives "puzzle_easy_3". A
            // missing or unconvertible level gives the default 0, for example "puzzle_easy_0".
            int curLevel = ConvertUtil.toInt(params.get("mode_level"), 0);
            String spName = "";
            if (!TextUtils.isEmpty(gaming)) {
                spName = spName + gaming + "_";
            }
            if (!TextUtils.isEmpty(mode)) {
                spName = spName + mode + "_";
            }
            spName = spName + curLevel;
            boolean isCount = eventName.equals("game_start");
            params.put("total_count", recordCount(spName, isCount));
            // level_gaming only reads its counter; game_start and game_continue also make this
            // game, mode and level current.
            if (eventName.equals("game_start") || eventName.equals("game_continue")) {
                this.gameName = gaming;
                this.currentMode = mode;
                this.level = curLevel;
            }
        }

        // Only events approved by StatisticHelper.shouldReport for 1 with extraParam can become
        // the last event. Every event not handled above returns true.
        if (StatisticHelper.shouldReport(1, extraParam)) {
            recordEvent(eventName, params);
        }
        return true;
    }

    /**
     * 描述：拉取用户分组标识 mRatio用来标识用户
     */
    public int getUserRatio() {
        // 0 means unset both in memory and in storage. A value from CommonUtil.getRandom(1, 100)
        // is saved under "app_user_ratio", so the user stays in the same group across launches.
        if (userRatio == 0) {
            userRatio = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "app_user_ratio", 0);
            if (userRatio == 0) {
                userRatio = CommonUtil.getRandom(1, 100);
                SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "app_user_ratio", userRatio);
            }

        }
        return userRatio;
    }

    public String getMainGameName() {
        // Read once from the manifest meta-data key MAIN_GAME_NAME, and an absent key yields "".
        // If the lookup throws, the field stays null and the lookup is retried on the next call.
        if (mainGameName == null) {
            try {
                ApplicationInfo appInfo = UserAppHelper.curApp().getPackageManager().
                        getApplicationInfo(UserAppHelper.curApp().getPackageName(),
                                PackageManager.GET_META_DATA);
                mainGameName = appInfo.metaData.get("MAIN_GAME_NAME") == null ? "" : ConvertUtil.toStringValue(appInfo.metaData.get("MAIN_GAME_NAME"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mainGameName;
    }

    public int getLevel() {
        return level;
    }

    public String getCurrentMode() {
        return currentMode;
    }
}
