/*
 * Bridges the app to two statistics managers: EventStatManager sends events and UserStatManager
 * sends user attributes, and this class supplies their providers for common fields, headers, user
 * info, send intervals and network calls. preInit or init runs initStatistics, which sets
 * statisticsInitialized and lets trackEvent enrich and queue events. init then starts the event
 * manager and runs startStatistics, which sets sdkStarted and allows flushCurrentUserInfo. Both
 * managers post through synchronous Volley requests that return "{code:0}" for an accepted reply
 * and throw ServiceUnavailableException otherwise. Static fields carry state between calls:
 * host-switch counters, the one-shot trigger type and custom props, and cached user props that are
 * also saved to SharedPreferences.
 */
package com.common.common.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.EncryptTool;
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.OnlineConfigHelper;
import com.common.common.UserAppHelper;
import com.common.common.net.NetStatusHelper;
import com.common.common.net.ServerConfig;
import com.common.common.onlinetime.OnlineTimeAgent;
import com.common.common.utils.ActivityUtils;
import com.common.common.utils.AnalyticsFacade;
import com.common.common.utils.AppIdUtils;
import android.util.ArrayMap;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.ConvertUtil;
import com.common.common.utils.DeviceUtils;
import com.common.common.utils.EncodeUtils;
import com.common.common.utils.InstallInfoHelper;
import com.common.common.utils.InstallTimeHelper;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.TimeZoneUtils;
import com.common.newstatistic.DeviceInfoCollector;
import com.common.newstatistic.EventStatManager;
import com.common.newstatistic.NDConfig;
import com.common.newstatistic.UserStatManager;
import com.common.newstatistic.utils.RemoteService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

import statconfig.StatisticsConfig;
import statutil.DebugUtil;
import statutil.JsonUtil;
import statutil.StatKeys;

/**
 * Every member is static, so all callers in the process share one set of statistics state.
 */
public class NdStatisticHelper {
    private static final String TAG = "COM-NDStatisticHelper";

    /**
     * Set only at the end of initStatistics. trackEvent drops every event until then.
     */
    private static boolean statisticsInitialized = false;
    /**
     * Filled lazily by isUserRegisterEvent and then kept for the process lifetime. Null means it
     * has not been read yet.
     */
    private static Boolean userRegisterEvent;
    /**
     * Filled lazily by canPreInit and then kept for the process lifetime. Null means it has not
     * been read yet.
     */
    private static Boolean preInitEnabled;

    /**
     * Gates onRequestFailed: failed event requests count toward the host switch only while this is
     * true.
     */
    private static boolean fallbackEnabled;

    /**
     * props must be JSON object text. It is merged into the fields from buildRequestInfo and
     * handed to EventStatManager. Malformed JSON is logged and the event is dropped.
     */
    public static void trackEvent(String event, String props) {
        if (!statisticsInitialized) {
            logDebug("统计SDK未初始化，丢弃传入事件" + event);
            DebugUtil.log(TAG, "");
            return;
        }
        try {
            JSONObject jsonProps = new JSONObject(props);
            jsonProps = buildRequestInfo(UserAppHelper.curApp(), jsonProps);
            EventStatManager.getInstance().onEvent(event, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
            logDebug("Json Format Error!");
        }
    }

    /**
     * Set at the end of startStatistics. flushCurrentUserInfo refuses to run until then.
     */
    private static boolean sdkStarted = false;

    /**
     * Built once by init from buildUserInfo and copied into each event's common info by the
     * CommonInfoProvider.
     */
    private static JSONObject commonInfo;
    /**
     * Replaced on every UserInfoProvider call. getUserProp reads from the latest build.
     */
    private static JSONObject userInfo;
    /**
     * One-shot extra user attributes. flushUserInfo sets them, the next user-info build merges
     * them, and they are then set to null.
     */
    private static JSONObject customProps = new JSONObject();
    /**
     * Sent as _trigger_type in the next user-stat header and then reset. isVersionChanged sets it
     * to 1 or 5, and flushUserInfo sets the caller's value.
     */
    private static int triggerType = 0; //此次上报的触发条件，默认为0

    /**
     * Last values read from online config. -1 means not read yet, so the first read always differs
     * and logs the value.
     */
    private static int switchSendCount = -1;
    private static int switchSendInterval = -1;
    private static int sendInterval = -1;
    /**
     * Counts failed event requests on the normal host. It is cleared whenever
     * switchBackToNormalHost runs, which includes every event reply that reaches the code check.
     */
    private static int normalRequestCount = 0;
    /**
     * While true, the event RemoteService posts to the backup host and tags the payload with
     * line_type.
     */
    private static boolean useSwitchHost = false;

    /**
     * Runs after every event reply that reaches the code check, and after a failure while on the
     * backup host. So one failed backup attempt is enough to return to the normal host.
     */
    private static void switchBackToNormalHost() {
        normalRequestCount = 0;
        useSwitchHost = false;
        logDebug("备用请求完成即将切换常规域名请求");
    }

    /**
     * With the default switch count of 2 the threshold is 1. On the first failure, 0 >= 1 is false
     * and the counter moves to 1. On the second failure, 1 >= 1 is true, so useSwitchHost turns on
     * and the counter moves to 2.
     */
    private static void countNormalRequest() {
        if (normalRequestCount >= getSwitchSendCount()) {
            useSwitchHost = true;
            logDebug("常规域名请求次数达到阈值，即将切换备用请求");
        }
        normalRequestCount ++;
    }

    /**
     * Re-reads nds_switch_send_count on every call, default 2, so config changes take effect at
     * the next failure. It returns count minus one because normalRequestCount is compared before
     * it is incremented.
     */
    private static int getSwitchSendCount() {
        String countStr = BaseActivityHelper.getOnlineConfigParams("nds_switch_send_count");
        int count = ConvertUtil.toInt(countStr, 2);
        if (count != NdStatisticHelper.switchSendCount) {
            NdStatisticHelper.switchSendCount = count;
            logDebug("当前最新的 NDS 请求 HOST SWITCH 次数即将生效 = " + count);
        }
        return NdStatisticHelper.switchSendCount - 1;
    }

    /**
     * Re-reads nds_switch_send_interval on every call, default 2000. The interval provider returns
     * this value as the send interval when the backup host is active.
     */
    private static int getSwitchSendInterval() {
        String intervalStr = BaseActivityHelper.getOnlineConfigParams("nds_switch_send_interval");
        int interval = ConvertUtil.toInt(intervalStr, 2000);
        if (interval != NdStatisticHelper.switchSendInterval) {
            NdStatisticHelper.switchSendInterval = interval;
            logDebug("当前最新的 NDS 请求 HOST SWITCH 间隔即将生效 = " + interval);
        }
        return NdStatisticHelper.switchSendInterval;
    }

    private static void logDebug(String msg) {
        LogUtil.e(TAG, msg);
    }

    /**
     * Runs initStatistics early only when the canPreInitNDStatisticSDK config allows it and it has
     * not already run. In that case init skips its own initStatistics call.
     */
    public static void preInit(Context context) {
        if (canPreInit() && !statisticsInitialized) {
            logDebug("预初始化SDK");
            initStatistics(context);
        }
    }

    /**
     * Reads the flag once, defaulting to true, and caches it. Later config changes are not seen in
     * this process.
     */
    private static boolean canPreInit() {
        if (preInitEnabled == null) {
            preInitEnabled = OnlineConfigHelper.getBoolean("canPreInitNDStatisticSDK", true);
        }

        return preInitEnabled;
    }

    /**
     * Setting null, rather than emptying, makes getUserInfo's null check skip the merge until
     * flushUserInfo assigns new props.
     */
    private static void clearCustomProps() {
        customProps = null;
    }

    private static void resetTriggerType() {
        triggerType = 0;
    }

    /**
     * Feeds failed event requests into the host switch. A failure on the backup host returns to
     * the normal host, and a failure on the normal host counts toward the switch threshold.
     */
    private static void onRequestFailed() {
        if (fallbackEnabled) {
            if (useSwitchHost) {
                switchBackToNormalHost();
            } else {
                countNormalRequest();
            }
        }
    }

    /**
     * Public entry point that refuses to flush before startStatistics has run, then flushes with
     * trigger type 0.
     */
    public static void flushCurrentUserInfo(String props) {
        if (!sdkStarted) {
            logUserInfo("SDK 未初始化，请检查SDK是否已经初始化或者调用【flushCurrentUserInfo(triggerType)】过早");
            return ;
        }
        flushUserInfo(0, props);
    }
    /**
     * Stores triggerType for the next header, parses props into customProps, saves the manager's
     * cached props and asks UserStatManager to flush. No sdkStarted check is made here. If props
     * is not valid JSON object text, the trigger type is reset, custom props are cleared and
     * nothing is flushed.
     */
    public static void flushUserInfo(final int triggerType, final String props) {
        NdStatisticHelper.triggerType = triggerType;
        try {
            NdStatisticHelper.customProps = new JSONObject(props);
            UserStatManager.getInstance().setCustomProps(customProps);
            saveCacheProps();
            UserStatManager.getInstance().flush();
        } catch (JSONException e) {
            resetTriggerType();
            clearCustomProps();
            e.printStackTrace();
        }
    }

    /**
     * Refreshes cacheProps from UserStatManager and drops propsMap so getPropsMap rebuilds it. It
     * then saves the JSON text under NDS_USE_TEMP_PROPS, storing a null cache as an empty string.
     */
    private static void saveCacheProps() {
        cacheProps = UserStatManager.getInstance().getCachedProps();
        propsMap = null;
        SharedPreferencesUtil.getInstance().setString(USE_TEMP_PROPS_KEY,
                cacheProps == null ? "" : cacheProps.toString());
    }

    /**
     * Returns one cached user prop, loading the manager's cache lazily. It returns null for an
     * empty name, a missing cache, a missing key or a read error.
     */
    static Object getCacheProp(String propsName) {
        if (TextUtils.isEmpty(propsName)) {
            return null;
        }

        if (cacheProps == null) {
            if ((cacheProps = UserStatManager.getInstance().getCachedProps()) == null) {
                return null;
            }
        }

        if (cacheProps.has(propsName)) {
            try {
                return cacheProps.get(propsName);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds and memoizes a filtered map of cached props. The source is the in-memory cacheProps,
     * then the manager's cache, then the SharedPreferences copy, and an empty stored string yields
     * null. The memo lasts until saveCacheProps clears it.
     */
    public static Map<String, Object> getPropsMap() throws JSONException {
        if (propsMap == null) {
            if (cacheProps == null) {
                if ((cacheProps = UserStatManager.getInstance().getCachedProps()) == null) {
                    String tempProps = SharedPreferencesUtil.getInstance().getString(USE_TEMP_PROPS_KEY, "");
                    if ("".equals(tempProps)) {
                        return null;
                    }
                    // Stored text that is not valid JSON throws JSONException to the caller.
                    cacheProps = new JSONObject(tempProps);
                }
            }


            Map<String, Object> propsMap = new ArrayMap<>();
            Iterator<String> iterator = cacheProps.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = cacheProps.get(key);
                // Keeps a pair only if the key is at most 100 chars and the value is either a
                // String of at most 100 chars or an Integer, Float or Boolean. For example,
                // {"lvl":3,"tag":"abc"} keeps both pairs, while a 101-char string, a Long, a
                // Double or a nested object is dropped.
                if (key.length() <= 100) {
                    if ((value instanceof String) && ((String) value).length() <= 100) {
                        propsMap.put(key, value);
                    } else if (value instanceof Integer || value instanceof Float || value instanceof Boolean) {
                        propsMap.put(key, value);
                    }
                }
            }
            NdStatisticHelper.propsMap = propsMap;
        }
        return NdStatisticHelper.propsMap;
    }

    /**
     * SharedPreferences key holding the last saved props JSON. saveCacheProps writes it and
     * getPropsMap reads it.
     */
    private final static String USE_TEMP_PROPS_KEY = "NDS_USE_TEMP_PROPS";
    /**
     * In-memory copy of the manager's cached props, filled lazily by the readers or eagerly by
     * saveCacheProps.
     */
    private static JSONObject cacheProps;


    static void logUserInfo(String msg) {
        LogUtil.e(TAG + "【User Info】", msg);
    }

    /**
     * Looks in the latest user-info build first, then falls back to cached props. It returns null
     * whenever no user info has been built yet, even if the cached props hold the key.
     */
    public static Object getUserProp(String userProps) {
        if (TextUtils.isEmpty(userProps) || userInfo == null) {
            return null;
        }
        if (userInfo.has(userProps)) {
            try {
                return userInfo.get(userProps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return getCacheProp(userProps);
    }


    /**
     * initStatistics is called here only when pre-init is disabled, so with pre-init enabled,
     * preInit must have run before this. commonInfo is assigned before EventStatManager starts so
     * the common-info provider has it.
     */
    public static void init(Context context) {
        logDebug("正式初始化SDK");
        commonInfo = buildUserInfo(context);
        if (!canPreInit()) {
            initStatistics(context);
        }
        EventStatManager.getInstance().start(context);
        startStatistics(context);
    }

    /**
     * Filtered view of cacheProps memoized by getPropsMap. Null means it must be rebuilt.
     */
    static Map<String, Object> propsMap = null;

    /**
     * Registers the log switch, the interval and period providers, the common-info provider and
     * the event RemoteService with EventStatManager, then marks statistics initialized. It does
     * not check statisticsInitialized itself; preInit does.
     */
    public static void initStatistics(Context context) {
        DebugUtil.setShowLog(UserAppHelper.isShowLog());
        // In non-register mode the NDConfig requestPermissions flag is turned off before the
        // manager is initialised.
        if (!isUserRegisterEvent()) {
            NDConfig ndConfig = NDConfig.getInstance(context);
            if (ndConfig != null) {
                ndConfig.setRequestPermissions(false);
            }
        }

        //请求间隔
        EventStatManager.getInstance().setIntervalProvider(new EventStatManager.IntervalProvider() {
            @Override
            public int getInterval() {
                // The config is read only while sendInterval is still -1, that is on the first
                // call, with a default of 30000. After that the cached sendInterval is returned.
                // Only on that first call does an active backup host return the switch interval
                // instead.
                if (NdStatisticHelper.sendInterval == -1) {
                    //取出当前配置的参数值
                    String paramStr = BaseActivityHelper.getOnlineConfigParams("ndstatistics_send_interval");
                    int sendInterval = ConvertUtil.toInt(paramStr, 30000);
                    if (sendInterval != NdStatisticHelper.sendInterval) {
                        NdStatisticHelper.sendInterval = sendInterval;
                        logDebug("当前最新的 NDS 请求间隔即将生效 = " + sendInterval);
                    }
                    if (useSwitchHost) {
                        return getSwitchSendInterval();
                    }
                }
                return NdStatisticHelper.sendInterval;
            }
        });
        EventStatManager.getInstance().setPeriodLimitProvider(new EventStatManager.PeriodLimitProvider() {
            @Override
            public long getPeriodLimit() {
                // Asks StatisticsConfig on every call, so the limit follows its current value.
                return StatisticsConfig.getPeriodLimit();
            }
        });
        EventStatManager.getInstance().init(context, new EventStatManager.CommonInfoProvider() {
            @Override
            public JSONObject getCommonInfo() {
                // Dates use Asia/Shanghai time whatever the device zone is: _date as yyyyMMdd and
                // _fst_time as yyyyMMdd HH:mm:ss.
                final String timeZoneStr = "Asia/Shanghai";
                final TimeZone timeZone = TimeZone.getTimeZone(timeZoneStr);
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                df.setTimeZone(timeZone);
                String date = df.format(new Date());
                SimpleDateFormat instDf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
                long instTime = UserAppHelper.getFirstInstallTime();
                instDf.setTimeZone(timeZone);
                String formatFirstInstallTime = instDf.format(new Date(instTime));
                String oaid = BaseActivityHelper.getOAID();
                // A null OAID or GAID becomes an empty string so the key is still sent. A null
                // afid leaves its key out, because JSONObject.put with a null value removes the
                // key.
                if (oaid == null) {
                    oaid = "";
                }
                String gaid = AnalyticsFacade.getInstance().getStatisticsId();
                if (gaid == null) {
                    gaid = "";
                }
                String afid = getCachedAppsflyerId();
                JSONObject jsonObject = new JSONObject();
                try {
                    // The init-time commonInfo is copied first, and the per-call fields are then
                    // put on top.
                    JsonUtil.merge(commonInfo, jsonObject);
                    jsonObject.put("_date", date);
                    jsonObject.put("_oaid", oaid);
                    jsonObject.put("_inst_ver", BaseActivityHelper.getInstallVersion(context));
                    jsonObject.put("_fst_time", formatFirstInstallTime);
                    jsonObject.put("_gaid", gaid);
                    jsonObject.put("afid", afid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }
        }, new RemoteService() {
            @Override
            public String request(String url, final String params, boolean requestPermissions, SSLSocketFactory socketFactory) throws IOException, JSONException, ServiceUnavailableException {
                // NDS_SEND_TO_TEST_SERVER redirects to the NDS_EVENT_TEST_SERVER base and also
                // turns off framework encryption in postJsonRequest.
                boolean testServer = OnlineConfigHelper.getBoolean("NDS_SEND_TO_TEST_SERVER", false);

                String serviceUri;
                String newParams = params;
                // On the backup host the payload gets line_type=hk_line. On the normal host any
                // line_type is removed, so the marker always matches the host used.
                if (useSwitchHost) {
                    serviceUri = testServer ? url : ServerConfig.getInstance().getBackupHost("event") + "/EventStatServ/reportByBody.do";
                    JSONObject paramsJson = new JSONObject(params);
                    paramsJson.put("line_type", "hk_line");
                    newParams = paramsJson.toString();
                } else {
                    serviceUri = ServerConfig.getInstance().getHost("event") + "/EventStatServ/reportByBody.do";
                    JSONObject paramsJson = new JSONObject(params);
                    if (paramsJson.has("line_type")) {
                        paramsJson.remove("line_type");
                    }
                    newParams = paramsJson.toString();
                }
                final String serviceUrl = testServer ? OnlineConfigHelper.getString("NDS_EVENT_TEST_SERVER", "") + "/EventStatServ/reportByBody.do" : serviceUri;
                if (useSwitchHost) {
                    logDebug("【switch】 Current request url is ==" + serviceUrl +  ",param is ==" + newParams);
                } else {
                    logDebug("Current request url is ==" + serviceUrl +  ",param is ==" + newParams);
                }

                // The requestPermissions flag is passed as useV4 and picks the API version in
                // buildSignedParams.
                Object resultObj = postJsonRequest(context, serviceUrl, newParams, testServer, requestPermissions);
                if (resultObj != null) {
                    if (resultObj instanceof String) {

                        String code = (String) resultObj;
                        // In register mode the body must be JSON with code and msg, and a missing
                        // field throws JSONException out of request. Otherwise the whole body is
                        // read as the code.
                        if (isUserRegisterEvent()) {
                            JSONObject retJson = null;
                            try {
                                retJson = new JSONObject(resultObj.toString());
                            } catch (JSONException e) {
                                logUserInfo("request successful， but response is not valid date format.");
                                throw new ServiceUnavailableException("Service unavailable");
                            }


                            code = retJson.getString("code");
                            String msg = retJson.getString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                DebugUtil.logUrgent(TAG, "【紧急】存在事件未注册，请联系对应添加该事件的开发。！！！，事件信息 = " + msg);
                            }
                        }

                        // Codes -3 through 0 are accepted and answered with {code:0}, and any
                        // other value throws. Both branches reset to the normal host, so only null
                        // or non-String results count toward a switch.
                        int ret = ConvertUtil.toInt(code, 10);



                        switch (ret) {
                            case -3:
                            case -2:
                            case -1:
                            case 0:
                                switchBackToNormalHost();
                                logDebug("Request successful res code is==" + ret);
                                return "{code:0}";
                            default:
                                switchBackToNormalHost();
                                logDebug("request successful， but code is not valid");
                                throw new ServiceUnavailableException("Service unavailable");
                        }
                    } else {
                        logDebug("Request successful but res fail");
                    }
                } else {
                    logDebug("Bad Request");
                }
                // Reached only for a null or non-String result, such as a timeout or error in
                // postJsonRequest. This is the only path that feeds onRequestFailed.
                onRequestFailed();
                throw new ServiceUnavailableException("Service unavailable");
            }
        });

        // Set last so trackEvent accepts events only after every provider is registered.
        statisticsInitialized = true;
    }

    /**
     * Cached once it is non-empty. While empty or null, it is fetched again on each call.
     */
    private static String cachedAppsflyerId;

    private static String getCachedAppsflyerId() {
        if (TextUtils.isEmpty(cachedAppsflyerId)) {
            cachedAppsflyerId = UserAppHelper.getAppsflyerId();
        }
        return cachedAppsflyerId;
    }

    /**
     * Enables and starts UserStatManager with providers for the header, user info, version check
     * and network call, then sets sdkStarted.
     */
    static void startStatistics(Context context) {
        UserStatManager.getInstance().setEnabled(true);
        UserStatManager.getInstance().start(context, new UserStatManager.HeaderProvider() {
            @Override
            public JSONObject getHeader() {
                // _trigger_type is read and then reset to 0, so a trigger value applies to a
                // single header build. The app key source depends on app type, as it does in
                // buildUserInfo.
                JSONObject headParams = new JSONObject();
                try {
                    headParams.put("_dev_id", UserAppHelper.getDeviceId(false));
                    if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                        headParams.put(StatKeys.HEADER_APP_KEY, AppIdUtils.getAppKey(UserAppHelper.curApp()));
                    } else {
                        headParams.put(StatKeys.HEADER_APP_KEY, UserAppHelper.getUmengAppKey());
                    }

                    headParams.put("apiver", "3.6");
                    headParams.put("_trigger_type", triggerType);

                    resetTriggerType();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return headParams;
            }
            },new UserStatManager.UserInfoProvider() {
            @Override
            public JSONObject getUserInfo() {
                // userInfo is replaced on every call. nonEmptyOrNull turns empty identifiers into
                // null so their keys are left out.
                userInfo = new JSONObject();
                String mac = UserAppHelper.getLocalMacAddress(context);
                String cleanMac = nonEmptyOrNull(mac);

                String cleanImei = nonEmptyOrNull(UserAppHelper.getIMEI());
                String cleanImsi = nonEmptyOrNull(UserAppHelper.getIMSI());
                String afid = nonEmptyOrNull(UserAppHelper.getAppsflyerId());

                String cleanGaid = nonEmptyOrNull(AnalyticsFacade.getInstance().getStatisticsId());
                String cleanChnlFlag = nonEmptyOrNull(ChannelHelper.getInstance().getChannelFlag());
                String cleanChnl2Flag = nonEmptyOrNull(ChannelHelper.getInstance().getChannel2Flag());
                String chnlCountry = ChannelHelper.getInstance().getChannelCountry();
                String chnlAzb = nonEmptyOrNull(ChannelHelper.getInstance().getChannelAzb());
                String chnlAb = nonEmptyOrNull(ChannelHelper.getInstance().getChannelAb());

                String oaid = nonEmptyOrNull(BaseActivityHelper.getOAID());
                String cpuAbi = nonEmptyOrNull(DeviceUtils.readCpuAbiFromProp());
                final String timeZoneStr = "Asia/Shanghai";
                final TimeZone timeZone = TimeZone.getTimeZone(timeZoneStr);
                SimpleDateFormat instDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                long instTime = UserAppHelper.getFirstInstallTime();
                instDf.setTimeZone(timeZone);
                String instTimeStr = instDf.format(new Date(instTime));
                String openglVersion = ActivityUtils.getOpenGlVersion(UserAppHelper.getTopAct());
                boolean isRoot = DeviceUtils.isRooted();
                byte[] signature = DeviceUtils.getAppSignature(UserAppHelper.curApp());
                String signatureMd5 = DeviceUtils.md5Hex(signature);


                Map<String, Object> deviceInfo = DeviceInfoCollector.getInstance(context).getDeviceInfo();

                try {
                    userInfo.put("_pkg", UserAppHelper.getAppPkgName(context));
                    userInfo.put("_app_version", UserAppHelper.getVersionName(context));
                    userInfo.put("_chnl", UserAppHelper.getAppChannelStatic());
                    userInfo.put("_manufacturer", deviceInfo.get("_mfr"));
                    userInfo.put("_brand", deviceInfo.get("_brand"));
                    userInfo.put("afid", afid);
                    userInfo.put("lang", LocaleUtils.getInstance().getLanguage(context));
                    userInfo.put("zone", UserAppHelper.getOsTimeZone(context));
                    userInfo.put("_ad_id", getAdzAppId());
                    userInfo.put("_andr_id", UserAppHelper.getAndroidId());
                    userInfo.put("_dev_model", deviceInfo.get("_dev_model"));
                    userInfo.put("_imei", cleanImei);
                    userInfo.put("_imsi", cleanImsi);
                    userInfo.put("_inst_time", instTimeStr);
                    userInfo.put("_inst_ver", BaseActivityHelper.getInstallVersion(context));
                    userInfo.put("_mac", cleanMac);
                    userInfo.put("_ori_chnl", UserAppHelper.getUmengChannel());
                    userInfo.put("_os_type", 1);
                    userInfo.put("_dev_type", 1);
                    userInfo.put("_os_version", deviceInfo.get("_os_ver"));
                    userInfo.put("_region", UserAppHelper.getOsCountryCode(context));
                    userInfo.put("_gaid", cleanGaid);
                    userInfo.put("_chnl_flag", cleanChnlFlag);
                    userInfo.put("_chnl2_flag", cleanChnl2Flag);
                    userInfo.put("_chnl_country", chnlCountry);
                    userInfo.put("_chnl_azb", chnlAzb);
                    userInfo.put("_chnl_ab", chnlAb);
                    userInfo.put("_chnl_group", ChannelHelper.getInstance().getChannelGroup());
                    userInfo.put("_oaid", oaid);
                    userInfo.put("_cpu_abi", cpuAbi);
                    userInfo.put("_cpu_num", DeviceUtils.getCpuCount());
                    // Total memory divided by 1024*1024; for example 3221225472 becomes 3072.
                    userInfo.put("_memory_size", (int) (DeviceUtils.getTotalMemory(UserAppHelper.curApp())/(1024*1024)));
                    userInfo.put("opengl_es_type", openglVersion);
                    userInfo.put("is_system_rooted", isRoot ? 1 : 0);
                    userInfo.put("pkg_md5", signatureMd5);


                    if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                        userInfo.put("proxy", "1");
                    }

                    // Custom props from flushUserInfo are merged once and then cleared, so the
                    // next build does not resend them.
                    if (customProps != null && customProps.length() > 0) {
                        JsonUtil.merge(customProps, userInfo);
                        clearCustomProps();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return userInfo;
            }
        }, new UserStatManager.VersionCallback() {

            // needReport is true when no version is saved (trigger 1) or the saved version differs
            // (trigger 5). onReported saves the current version, so the check keeps returning true
            // until a report is marked done.
            @Override
            public boolean needReport() {
                return isVersionChanged(context);
            }

            @Override
            public void onReported() {
                updateSavedVersion(context);
            }
        }, new RemoteService() {
            @Override
            public String request(String url, final String params, boolean requestPermissions, SSLSocketFactory socketFactory) throws IOException, JSONException, ServiceUnavailableException {
                // User info always goes to the normal host's /UserStatServ/reportV2 and takes no
                // part in the host switch. The test-server flag swaps in the NDS_INFO_TEST_SERVER
                // base.
                boolean testServer = OnlineConfigHelper.getBoolean("NDS_SEND_TO_TEST_SERVER", false);
                String serviceUri = ServerConfig.getInstance().getHost("event") + "/UserStatServ/reportV2";
                final String serviceUrl = testServer ? OnlineConfigHelper.getString("NDS_INFO_TEST_SERVER", "") + "/UserStatServ/reportV2" : serviceUri;

                logUserInfo("Current request url is ==" + serviceUrl +  ",param is ==" + params);

                // Form-encoded blocking POST. Encryption is off when the test server is used.
                Object resultObj = postRequest(context, serviceUrl, params, testServer);
                if (resultObj != null) {
                    if (resultObj instanceof String) {
                        JSONObject ret = null;
                        try {
                            ret = new JSONObject(resultObj.toString());
                        } catch (JSONException e) {
                            logUserInfo("request successful， but response is not valid date format.");
                            throw new ServiceUnavailableException("Service unavailable");
                        }


                        // The reply must be JSON with code and msg, and a missing field throws
                        // JSONException. Codes 0000, 3001, 3009 and 9999 are all accepted, and
                        // 3001 also logs msg urgently. Any other code, or a null or non-String
                        // result, throws.
                        String code = ret.getString("code");
                        String msg = ret.getString("msg");
                        switch (code) {
                            case "0000":
                                logUserInfo("Request successful res code is==" + code);
                                return "{code:0}";
                            case "3001":
                                if (!TextUtils.isEmpty(msg)) {
                                    DebugUtil.logUrgent(TAG, "【紧急】用户属性接口存在报错信息，请根据报错信息联系对应开发。！！！，报错信息 = " + msg);
                                }
                                logUserInfo("Request successful res code is==" + code);
                                return "{code:0}";
                            case "3009":
                                logUserInfo("Request successful res code is==" + code);
                                return "{code:0}";
                            case "9999":
                                logUserInfo("Request successful res code is==" + code);
                                return "{code:0}";
                            default:
                                logUserInfo("request successful， but code is not valid");
                                throw new ServiceUnavailableException("Service unavailable");
                        }
                    } else {
                        logUserInfo("Request successful but res fail");
                    }
                } else {
                    logUserInfo("Bad Request");
                }
                throw new ServiceUnavailableException("Service unavailable");
            }
        });

        // Set last so flushCurrentUserInfo waits until the manager has started.
        sdkStarted = true;
    }

    private final static String SP_NS_STATISTIC_HELPER = "NSStatistics_StatisticHelper";
    private final static String VERSION_KEY = "Request_Version_Key";
    /**
     * Created lazily from the first Context passed in and reused afterwards.
     */
    private static SharedPreferences prefs;

    private static String getSavedVersion(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(SP_NS_STATISTIC_HELPER, Context.MODE_PRIVATE);
        }
        return prefs.getString(VERSION_KEY, null);
    }

    private static void saveVersion(Context context, String version) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(SP_NS_STATISTIC_HELPER, Context.MODE_PRIVATE);
        }
        prefs.edit().putString(VERSION_KEY, version).apply();
    }

    /**
     * Besides answering, it sets triggerType so that the report it causes carries 1 or 5.
     */
    private static boolean isVersionChanged(Context context) {
        String savedVersion = getSavedVersion(context);
        String currentVersion = UserAppHelper.getVersionName(context);
        if (savedVersion == null) {  // 之前 没上报成功过 说明是首次安装，需要刷userInfo触发上报
            triggerType = 1;
            return true;
        } else if (!savedVersion.equals(currentVersion)) {  // 之前上报成功过 但是版本号已经发生变化，需要重新刷userInfo触发上报
            triggerType = 5;
            return true;
        }
        return false;
    }

    /**
     * Writes only when the saved version is missing or differs from the current one.
     */
    private static void updateSavedVersion(Context context) {
        String savedVersion = getSavedVersion(context);
        String currentVersion = UserAppHelper.getVersionName(context);
        if (savedVersion == null || !savedVersion.equals(currentVersion)) {
            saveVersion(context, currentVersion);
        }
    }

    /**
     * Blocking form POST whose body is ENCODE_DATA plus sign from buildEncodedParams. It returns
     * the response string, or null on an error, a timeout or an interrupt; callers treat null as a
     * failed request.
     */
    private static Object postRequest(Context context, String url, String params, boolean testServer) {
        RequestFuture<String> future = RequestFuture.newFuture();
        Request<String> request = new StringRequest(Request.Method.POST, url, future, future) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return buildEncodedParams(params);
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return !testServer;
            }
        };

        request.setTag("NDStatisticsThread");
        // 5000 ms timeout, no retries and zero backoff, so a failed attempt surfaces at once.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
        VolleySingleton.getInstance(context).addToRequestQueue(request);


        Object ret = null;
        try {
            ret = future.get(); // blocks and waits synchronously for response...
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The method then returns null, which callers treat as a
            // failed request.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Caches the config app id after the first non-null read.
     */
    private static String getAdzAppId() {
        if (adzAppId == null) {
            adzAppId = BaseActivityHelper.getAdzConfigAppId();
        }
        return adzAppId;
    }

    private static String adzAppId;

    /**
     * Builds per-event fields and merges the caller's props into them. _day and network_status are
     * always set, user_day and user_24h only for new installers. Non-register mode adds version,
     * OS, carrier and network type; register mode adds version and active duration.
     */
    private static JSONObject buildRequestInfo(Context context, JSONObject props) {
        int currentDays = BaseActivityHelper.getLauncherDays(context);
        final InstallTimeHelper installTimeHelper = InstallTimeHelper.getInstance();
        boolean isNewInstaller = installTimeHelper.isNewInstaller(currentDays);
        Map<String, Object> deviceInfo = DeviceInfoCollector.getInstance(context).getDeviceInfo();
        JSONObject eventInfo = new JSONObject();

        try {
            eventInfo.put("_day", currentDays);
            String currentStatus = NetStatusHelper.getInstance().getNetworkStatus(context);
            eventInfo.put("network_status", currentStatus);
            if (isNewInstaller) {
                int userDay = installTimeHelper.getUserDay(currentDays);
                int user24h = installTimeHelper.getUser24h(currentDays);
                eventInfo.put("user_day", userDay);
                eventInfo.put("user_24h", user24h);
            }
            if (!isUserRegisterEvent()) {
                eventInfo.put("_app_ver", UserAppHelper.getVersionName(context));
                eventInfo.put("_os_ver", deviceInfo.get("_os_ver"));
                eventInfo.put("_carrier", deviceInfo.get("_carrier"));
                eventInfo.put("_network_type", DeviceInfoCollector.getInstance(context).getNetworkType());
            } else {
                eventInfo.put("_app_ver", UserAppHelper.getVersionName(context));
                eventInfo.put("_active_duration", Long.parseLong(OnlineTimeAgent.instance().getLiveTimeSp()));
            }

            if (props != null) {
                JsonUtil.merge(props, eventInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventInfo;
    }

    /**
     * Read once from the isUserRegisterEvent config, defaulting to false for SDK-type apps and
     * true otherwise. It selects the event reply format, the payload fields and the API version.
     */
    private static boolean isUserRegisterEvent() {
        if (userRegisterEvent == null) {
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                userRegisterEvent = OnlineConfigHelper.getBoolean("isUserRegisterEvent", false);
            } else {
                userRegisterEvent = OnlineConfigHelper.getBoolean("isUserRegisterEvent", true);
            }
        }
        return userRegisterEvent;
    }



    /**
     * Normalises empty strings to null so that JSONObject.put drops the key instead of sending an
     * empty value.
     */
    private static String nonEmptyOrNull(String value) {
        if (value == null || "".equals(value)) {
            return null;
        } else {
            return value;
        }
    }



    /**
     * Builds the common fields once at init; later events reuse these values without refreshing
     * them. Identifiers are put as returned, so null ones are omitted and empty ones are sent as
     * empty strings.
     */
    private static JSONObject buildUserInfo(Context context) {
        Map<String, Object> deviceInfo = DeviceInfoCollector.getInstance(context).getDeviceInfo();

        String mac = UserAppHelper.getLocalMacAddress(context);
        String androidId = UserAppHelper.getAndroidId();
        String imei = UserAppHelper.getIMEI();
        String imsi = UserAppHelper.getIMSI();
        String cpuId = UserAppHelper.getCpuId();
        final TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");

        long installTime = InstallInfoHelper.getInstance().getFirstOpenTime(context);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS", Locale.CHINA);
        df.setTimeZone(timeZone);
        String fstOpenTime = df.format(new Date(installTime));
        String lang = DeviceUtils.getLocaleString(context);
        boolean isRooted = DeviceUtils.isRooted();

        int isBroken = isRooted ? 1 : 0;
        int ifTablet = DeviceUtils.isTablet(context) ? 1 : 0;
        float zoneOffset = TimeZoneUtils.getZoneOffset();
        JSONObject userInfoJson = new JSONObject();
        try {
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                userInfoJson.put(StatKeys.APP_KEY, AppIdUtils.getAppKey(UserAppHelper.curApp()));
            } else {
                userInfoJson.put(StatKeys.APP_KEY, UserAppHelper.getUmengAppKey());
            }
            userInfoJson.put("_dev_id", UserAppHelper.getDeviceId(false));
            userInfoJson.put("_user_id", "");
            userInfoJson.put("_mfr", deviceInfo.get("_mfr"));
            userInfoJson.put("_brand", deviceInfo.get("_brand"));
            userInfoJson.put("_ori_chnl", UserAppHelper.getUmengChannel());
            userInfoJson.put("_chnl2_flag", ChannelHelper.getInstance().getChannel2Flag());
            userInfoJson.put("_chnl", UserAppHelper.getAppChannelStatic());
            userInfoJson.put("_pkg", UserAppHelper.getAppPkgName(context));
            userInfoJson.put("_mac", mac);
            userInfoJson.put("_ad_id", getAdzAppId());
            userInfoJson.put("_imei", imei);
            userInfoJson.put("_imsi", imsi);
            userInfoJson.put("_devsn", cpuId);
            userInfoJson.put("_andr_id", androidId);
            userInfoJson.put("_chnl_group", ChannelHelper.getInstance().getChannelGroup());
            userInfoJson.put("_zone_offset", zoneOffset);
            // In register mode, version, OS and carrier are sent in common info; in the other mode
            // buildRequestInfo adds them to each event.
            if (isUserRegisterEvent()) {
                userInfoJson.put("_app_ver", UserAppHelper.getVersionName(context));
                userInfoJson.put("_os_ver", deviceInfo.get("_os_ver"));
                userInfoJson.put("_carrier", deviceInfo.get("_carrier"));
            }
            userInfoJson.put("_chnl_flag", ChannelHelper.getInstance().getChannelFlag());
            userInfoJson.put("_chnl_country", ChannelHelper.getInstance().getChannelCountry());
            userInfoJson.put("_chnl_azb", ChannelHelper.getInstance().getChannelAzb());
            userInfoJson.put("_chnl_ab", ChannelHelper.getInstance().getChannelAb());
            userInfoJson.put("opengl_es_type", ActivityUtils.getOpenGlVersion(UserAppHelper.getTopAct()));
            userInfoJson.put("_lang", lang);
            userInfoJson.put("_if_tablet", ifTablet);
            userInfoJson.put("_is_broken", isBroken);
            userInfoJson.put("_fst_open_time", fstOpenTime);

            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                userInfoJson.put("proxy", "1");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfoJson;
    }

    /**
     * Form params for user-info posts. If signing throws, the request is sent without sign.
     */
    private static Map<String, String> buildEncodedParams(String params) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("ENCODE_DATA", EncodeUtils.encode(params));
        try {
            paramsMap.put("sign", EncodeUtils.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paramsMap;
    }


    /**
     * Sets apiVer: register mode uses 4.0 when useV4 is set and 3.8 otherwise, and the other mode
     * always uses 3.5. For example, register mode with useV4 false gives 3.8.
     */
    private static Map<String, String> buildSignedParams(String params, boolean useV4) {
        Map<String, String> paramsMap = new HashMap<String, String>();

        String apiVer;
        if (isUserRegisterEvent()) {
            apiVer = useV4? "4.0" : "3.8";
        } else {
            apiVer = "3.5";
        }
        logDebug("【NDStatistic】 Current Use Api Version = " + apiVer);
        paramsMap.put("apiVer", apiVer);
        paramsMap.put("ENCODE_DATA", EncodeUtils.encode(params));
        try {
            paramsMap.put("sign", EncodeUtils.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paramsMap;
    }

    /**
     * Blocking JSON POST for events. getBody flattens signedParams into one JSON object and,
     * unless the test server is used, encrypts it with the framework AES before UTF-8 encoding. It
     * returns the response string or null.
     */
    private static Object postJsonRequest(Context context, String url, String params,
                                          boolean testServer, final boolean useV4) {
        RequestFuture<String> future = RequestFuture.newFuture();
        // Built once outside the request, so every getBody call uses the same encoded data and
        // sign.
        final Map<String, String> signedParams = buildSignedParams(params, useV4);

        Request<String> request = new StringRequest(Request.Method.POST, url, future, future) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = getParams();
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String paramsStr = jsonObject.toString();
                LogUtil.e(TAG, "【NDStatistic】 request json string = " + paramsStr);

                try {
                    if (useFrameworkEncryption()) {
                        return EncryptTool.encryptDataWithAES_ECB_PKCS7Padding(paramsStr, getRandomKey()).getBytes("utf-8");

                    }
                    return paramsStr.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                            paramsStr, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return String.format("application/json; charset=%s", "utf-8");
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds charset, gzip and JSON content headers to those returned by the superclass.
                Map<String, String> header = super.getHeaders();
                header.put("Charset", "UTF-8");
                header.put("Accept-Encoding", "gzip,deflate");
                header.put("Content-Encoding", "gzip");
                header.put("Content-Type", "application/json");
                return header;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return signedParams;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return !testServer;
            }
        };

        request.setTag("NDStatisticsThread");
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
        Object ret = null;
        try {
            ret = future.get(); // blocks and waits synchronously for response...
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
