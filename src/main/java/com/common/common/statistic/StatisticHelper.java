/*
 * Static front door for analytics: it forwards app lifecycle, retention, purchase and custom
 * events to several reporters, such as StatisticsAgent, EventReporter, EventDispatcher,
 * NdStatisticHelper and AttributionEventReport. init wires these reporters to the shared Volley
 * request queue and the caller's executor. Generic events go through reportEvent, which turns an
 * "att" key into an attribution flag. reportNewEvent then runs them past two filters, derives the
 * final name, and routes them per platform id through shouldReport. onAppBackground and
 * onAppForeground share a millisecond timestamp cached under the key "app_background".
 */
package com.common.common.statistic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleySingleton;
import com.common.common.OnlineConfigHelper;
import com.common.common.UserAppHelper;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.statistic2.EventReporter;
import com.common.common.utils.CacheStore;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.ConvertUtil;
import com.common.common.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import app.adfilter.AdEventFilter;
import app.service.ApplogHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticHelper{

    protected static void logDebug(String message) {
        LogUtil.debug("COM-StatisticHelper", message);
    }

    protected static void logWarn(String message) {
        LogUtil.warn("COM-StatisticHelper", message);
    }

    public static void init(Context context, ExecutorService executor) {
        logDebug("统计SDK初始化(Application)");
        // StatisticsAgent and EventReporter get the same request queue from the Volley singleton,
        // plus the caller's executor.
        StatisticsAgent.init(context, VolleySingleton.getInstance(context).getRequestQueue(), executor);
        EventReporter.init(context, VolleySingleton.getInstance(context).getRequestQueue(),executor);
        // EventDispatcher's delay mode comes from the delayReportStatistic online flag, false when
        // absent.
        EventDispatcher.init(UserAppHelper.curApp(), OnlineConfigHelper.getOnlineConfigBool("delayReportStatistic", false));
        NdStatisticHelper.init(UserAppHelper.curApp());
        new ReportInitializer().init(context);
        AttributionEventReport.getInstance().init();
    }

    public static void initWithGameActivity(Activity activity) {
        // Only logs; onResume, onPause, the page hooks, reportPropBuy, the game level hooks and
        // setDebugMode are likewise log-only.
        logDebug("统计SDK初始化(GameAct)");
    }

    public static void onResume(Activity activity) {
        logDebug("统计SDK-onResume");
    }

    public static void onPause(Activity activity) {
        logDebug("统计SDK-onPause");
    }

    public static void onPageStart(String pageName) {
        logDebug("统计SDK-页面开始");
    }

    public static void onPageEnd(String pageName) {
        logDebug("统计SDK-页面结束");
    }

    public static void reportSequenceEvent(String eventId, String label) {
        logDebug("统计SDK-顺序事件：" + eventId + ",label:" + label);
        EventReporter.onEvent(eventId, label);
    }

    public static void reportPurchaseInfo(Float revenue, String contentType, String contentId, String currency) {
        logDebug("统计SDK-上报购买信息：" + revenue + ",contentType:" + contentType + ",contentId:" +
                contentId + ",currency:" + currency);
        // Purchases are sent only in non-debug builds, and then skipped for any channel containing
        // "google"; an empty or null channel still reports.
        if (!LogUtil.isDebug()) {
            String channel = ChannelHelper.getInstance().getChannel();
            if (!TextUtils.isEmpty(channel)
                    && channel.contains("google")) {
                LogUtil.debug("COM-StatisticHelper", "google play not report af event");
            } else {
                EventDispatcher.reportPurchase(revenue, contentType, contentId, currency);
            }
        }
    }

    public static void reportPropBuy(String goodsName, int count, double cash) {
        logDebug("统计SDK-购买道具:" + goodsName + ", number:" + count + ", price" + cash);
    }

    public static void onGameLevelStart(String levelName) {
        logDebug("统计SDK-游戏等级开始");
    }

    public static void reportGameLevelComplete(String levelName) {
        logDebug("统计SDK-游戏等级完成");
    }

    public static void reportGameLevelFail(String levelName) {
        logDebug("统计SDK-游戏等级失败");
    }

    /**
     * The "att" key is a control flag, not a property: it is read as a boolean (default false) and
     * removed from the caller's own map. For example {att=true, x=1} is reported as {x=1} with
     * canAttribute true.
     */
    public static void reportEvent(String eventId, HashMap<String, Object> properties, int... platform) {
        boolean canAttribute = false;
        if (properties != null && properties.containsKey("att")) {
            canAttribute = ConvertUtil.toBoolean(properties.get("att"), false);
            properties.remove("att");
        }
        reportNewEvent(eventId, properties, canAttribute, platform);
    }

    public static void onAppBackground(Context context) {
        logDebug("统计SDK进入后台");
        StatisticsAgent.getInstance().onBackground();
        EventReporter.getInstance().onAppBackground();
        HashMap<String, Object> params = new HashMap<>();
        String lastEvent = StatisticFilter.getInstance().getLastEvent();
        HashMap<String, Object> extMap = StatisticFilter.getInstance().getExtras();
        // Extras are merged only when a last event exists, so without one app_background carries
        // an empty map.
        if (lastEvent != null) {
            params.put("last_event", lastEvent);
            if (extMap != null) {
                params.putAll(extMap);
            }
        }
        // Platform list {0} means every platform, as decided in shouldReport.
        reportEvent("app_background", params, 0);
        reportEventLabel(context, "app", "app_background");
        CacheStore.getInstance().putLong("app_background", System.currentTimeMillis());
    }

    public static void onAppForeground(Context context) {
        logDebug("统计SDK进入前台");
        // Reporting retention on each foreground is opt-in through an online flag that defaults to
        // false.
        if (OnlineConfigHelper.getOnlineConfigBool("onAppEnterForegroundReportDayStart", false)) {
            reportRetention(UserAppHelper.curApp());
        }
        // The stored background timestamp in milliseconds; background_duration is the time since
        // then. null means the app has not gone to background since the cache was cleared.
        Long time = CacheStore.getInstance().getLong("app_background");
        HashMap<String, Object> params = new HashMap<>();
        if (time != null) {
            // Example: background stamped at 1,000,000 ms and now 1,005,000 ms gives
            // background_duration 5000.
            params.put("background_duration", System.currentTimeMillis() - time);
            reportEvent("app_foreground", params, 0);
        } else {
            reportNewEventNoParams("app_foreground", 0);
        }
        reportEventLabel(context, "app", "app_foreground");
    }

    public static void reportRetention(Context context) {
        logDebug("统计SDK-上报留存");
        // Fans the day-start signal out to three reporters in this order; no event map is built.
        SessionReporter.onNextDayStart(context);
        EventDispatcher.onNextDayStart(context);
        ApplogHelper.getInstance().onNextDayStart(context);
    }

    public static void reportAppRunLevel(int level) {
        logDebug("统计SDK-App使用时长等级:" + level);
        SessionReporter.onOnlineTimeNum(level);
        EventDispatcher.onOnlineTimeNum(level);
        ApplogHelper.getInstance().onOnlineTimeNum(level);
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", level);
        // Sent with canAttribute true on platforms 1 and 4, so unless a filter drops it, it
        // reaches RetentionHelper, NdStatisticHelper and AttributionEventReport, but not
        // EventDispatcher.onEvent, which needs platform 3.
        reportNewEvent("app_run_level", params, true,
                1,
                4);

    }

    public static void reportAppUsageDuration(Long time, int interval) {
        logDebug("统计SDK-获取App使用时长：" + time);
        EventDispatcher.reportUsageDuration(time, interval);
    }

    public static void reportEventLabel(Context context, String eventId, String label) {
        logDebug("统计SDK-事件统计：" + eventId + ",label:" + label);
        // This helper and the counting and duration helpers below pass only ids, labels and
        // numbers to StatisticsAgent's static methods; context is not forwarded.
        StatisticsAgent.onEventWithLabel(eventId, label);
    }

    public static void reportEventTimes(Context context, String eventId, int n) {
        logDebug("统计SDK-事件统计：" + eventId + ",n:" + n);
        StatisticsAgent.onEventTimes(eventId, n);
    }

    public static void reportEventCount(Context context, String eventId, String label, int n) {
        logDebug("统计SDK-事件统计：" + eventId + ",label:" + label + ",n:" + n);
        StatisticsAgent.recordEvent(eventId,label,n);
    }

    public static void reportEventSimple(Context context, String eventId) {
        logDebug("统计SDK-事件统计：" + eventId);
        StatisticsAgent.onEventName(eventId);
    }

    public static void reportEventWithParams(Context context, String eventId, HashMap<String, Object> labels) {
        // labels must not be null; toString is called before anything is sent.
        logDebug("统计SDK-事件统计：" + eventId + ",param:" + labels.toString());
        // Sent as a Gson JSON string straight to NdStatisticHelper, skipping the filters and
        // platform routing of reportNewEvent.
        NdStatisticHelper.trackEvent(eventId, new Gson().toJson(labels));
    }

    public static void reportDuration(Context context, String eventId, int ms) {
        logDebug("统计SDK-时长统计：" + eventId + ",ms:" + ms);
        StatisticsAgent.onEventDuration(eventId, ms);
    }

    public static void reportDurationEvent(Context context, String eventId, String label, int n, int ms) {
        logDebug("统计SDK-时长统计：" + eventId + ",label:" + label + ",ms:" + ms);
        StatisticsAgent.recordEventDuration(eventId, label, n, ms);

    }


    public static void reportNewEvent(String eventId, HashMap<String, Object> properties, boolean canAttribute, int... platform) {
        // A null map is rerouted through reportNewEventNoParams, which re-enters reportEvent with
        // an empty map, so the filters still run but canAttribute becomes false.
        if (properties == null) {
            logDebug("统计SDK-新统计参数为空，执行onNewEvent(eventId, platforms)函数");
            reportNewEventNoParams(eventId, platform);
            return;
        }

        // A false result from StatisticFilter drops the event before any reporter sees it.
        if (!StatisticFilter.getInstance().handleEvent(eventId, properties, platform)) {
            logDebug("统计SDK-新统计：" + eventId + " [SET FILTER], properties:" + properties.toString());
            return;
        }

        // The sense is inverted here: acceptEvent returning true means the event is swallowed.
        if (AdEventFilter.acceptEvent(eventId, properties)) {
            logDebug("统计SDK-新统计：AdShowEvent ：" + eventId + " [SET FILTER], properties:" + properties.toString());
            return;
        }

        // From here on, logging, the level hooks and every reporter use the converted name;
        // eventId is not used again.
        String realEvent = AdEventFilter.convertEvent(eventId, properties);

        // Only app_launch is logged at warn level; every other event is logged at debug.
        if (TextUtils.equals("app_launch", realEvent)) {
            logWarn("统计SDK-新统计：" + realEvent + ", properties:" + properties.toString() +
                    ". isAttribute:" + canAttribute);
        } else {
            logDebug("统计SDK-新统计：" + realEvent + ", properties:" + properties.toString() +
                    ". isAttribute:" + canAttribute);
        }


        // Start-关卡统计
        if ("start".equals(realEvent)) {
            try {
                // The map's toString text is parsed to read game_name; a parse failure or missing
                // key is only printed, and the event still goes on to the reporters below.
                JSONObject jsonObject = new JSONObject(properties.toString());
                String gameName = jsonObject.getString("game_name");
                logDebug("COMEnterGameManagerImp---onEnterGame---gameName:" + gameName);
                AdsManagerHelper.getInstance().onEnterGame(gameName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("game_start".equals(realEvent)
                || "game_continue".equals(realEvent)) {
            try {
                // Same approach for mode_level, which is passed to AdsManagerHelper together with
                // whether the event was game_start or game_continue.
                JSONObject jsonObject = new JSONObject(properties.toString());
                String level = jsonObject.getString("mode_level");
                logDebug("COMEnterGameManagerImp---onEnterLevel---level:" + level);
                AdsManagerHelper.getInstance().modeLevel(realEvent, level);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // END-关卡统计

        if (canAttribute) {
            // Platforms 3 and 4 are reached only when canAttribute is true; platform 1 below does
            // not depend on it.
            if (shouldReport(3, platform)) {
                EventDispatcher.onEvent(realEvent, properties);
            }
            if (shouldReport(4, platform)) {
                RetentionHelper.reportEvent(realEvent, properties);
            }
        }
        if (shouldReport(1, platform)) {
            // Platform 1 gives NdStatisticHelper a Gson JSON string and gives
            // AttributionEventReport the map itself.
            NdStatisticHelper.trackEvent(realEvent, new Gson().toJson(properties));
            AttributionEventReport.getInstance().reportEvent(realEvent, properties);
        }
    }

    /**
     * Top-level JSON values are copied as they are; nested objects and arrays become Gson trees, so
     * they reach the server as the same JSON. Bad or null JSON is printed and the event is dropped.
     */
    public static void reportJsonEvent(String eventId, String jsonParams, int... platform) {
        try {
            Gson gson = new Gson();
            HashMap<String, Object> props = new HashMap<>();
            JSONObject object = new JSONObject(jsonParams);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = object.get(key);
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    value = gson.fromJson(value.toString(), JsonElement.class);
                }
                props.put(key, value);
            }
            // Going through reportEvent means an "att" key in the JSON is taken as the attribution
            // flag and removed before reporting.
            reportEvent(eventId, props, platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportNewEventNoParams(String eventId, int... platform) {
        // An empty map rather than null sends the event down the full filter path; since it has no
        // "att" key, canAttribute is false.
        HashMap<String, Object> properties = new HashMap<>();
        reportEvent(eventId, properties, platform);
    }

    // 平台列表为空或只含0时，上报到所有平台
    public static boolean shouldReport(int platform, int... platforms) {
        // An absent platform list, or one holding only 0, means every platform; 0 mixed with
        // others counts as an ordinary id, so {0, 1} matches only platform 1.
        if (platforms == null || platforms.length == 0 || (platforms.length == 1 && platforms[0] == 0)) {
            return true;
        }
        // Example: shouldReport(4, 1, 4) is true, while shouldReport(3, 1, 4) is false.
        for (int selected : platforms) {
            if (platform == selected) {
                return true;
            }
        }
        return false;
    }

    public static void setDebugMode(boolean isDebug) {
        // No debug state is stored here; reportPurchaseInfo consults LogUtil.isDebug instead.
        logDebug("设置Debug模式:" + isDebug);
    }
}
