/*
 * Collects event counts and durations in memory, writes them to a local SQLite store, and uploads
 * them in batches to a statistics server. init must run first; until it stores the context, queue
 * and executor and opens the DB, every record call returns without effect. In accumulated mode
 * each call merges into one bean per event, label and day; otherwise it is keyed by
 * UserAppHelper.getUUID(). startReporting schedules UploadPollTask on a one-thread scheduler. Each
 * run flushes the cache to the DB, picks one batch, posts it and waits up to 10 s, then
 * reschedules itself after a success or after 15 failures.
 */
package com.common.common.statistic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.OnlineConfigHelper;
import com.common.common.UserAppHelper;
import com.common.common.net.NetworkUtils;
import com.common.common.net.ServerConfig;
import com.common.common.utils.EncodeUtils;
import com.common.common.utils.AppIdUtils;
import com.common.common.utils.ConvertUtil;
import com.common.common.utils.NamedThreadFactory;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class StatisticsAgent {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * agent.
     */
    private static volatile StatisticsAgent instance;
    /**
     * When true, buildUrl only logs one extra line; the URL it returns is the same either way.
     */
    private static boolean debug = false;
    /**
     * Set by init and read by isEnabled, so events recorded before init are dropped.
     */
    private static boolean initialized = false;
    private RequestQueue requestQueue;
    private Gson gson;
    /**
     * Gson that leaves out every field named tstamp; it is used to serialise uploads in
     * accumulated mode.
     */
    private Gson gsonSkipTstamp;
    /**
     * Beans in the order they were added; this is what gets written to the DB in per-call mode.
     * putBean fills both this list and cacheMap.
     */
    private CopyOnWriteArrayList<StatisticsBean> beanCache;
    /**
     * Cache key to bean, used to find an existing bean to add to; in accumulated mode its values
     * are what gets written to the DB.
     */
    private ConcurrentHashMap<String,StatisticsBean> cacheMap;
    private StatisticsDbHelper dbHelper;
    private CacheFlushTask cacheFlushTask;
    /**
     * Counts record calls made while uploading is true; above 10 a background flush runs.
     * flushCache also resets it.
     */
    private int clickCount;
    private ScheduledExecutorService scheduler;
    private ExecutorService executor;
    private Context context;
    /**
     * Becomes true on the first poll run that finds a DB helper, and false again whenever
     * isDbReady finds none. Only while it is true do record calls count toward cache flushes.
     */
    private boolean uploading = false;
    /**
     * The current polling schedule. Every reschedule cancels it first, so only the newest chain
     * keeps running.
     */
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Rows from queryByStatus(1) grouped by upid. loadPendingBeans hands out one group per call
     * until the map is empty.
     */
    private HashMap<String,ArrayList<StatisticsBean>> failedUploads;

    private StatisticsAgent() {
    }
    private void logDebug(String msg) {
        UserAppHelper.LogD("COM-StatisticsAgent", msg);
    }
    public String getVersionName(Context context) {
        return UserAppHelper.getVersionName(context);
    }
    /**
     * Besides checking for a helper, this clears uploading when there is none, which stops
     * accumulate from triggering flushes.
     */
    private boolean isDbReady() {
        if (dbHelper == null) {
            uploading = false;
            return false;
        }
        return true;
    }

    private static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(UserAppHelper.curApp());
    }

    public static StatisticsAgent getInstance() {
        if (instance == null) {
            synchronized (StatisticsAgent.class) {
                if (instance == null) {
                    instance = new StatisticsAgent();
                }
            }
        }
        return instance;
    }

    public static void onEventName(String eventId) {
        onEventWithLabel(eventId, null);
    }

    /**
     * Can run again: it overwrites the context, queue and executor and reopens the DB. initialized
     * is set only after initDb has run.
     */
    public static StatisticsAgent init(Context context, RequestQueue requestQueue, ExecutorService executor) {
        StatisticsAgent agent = getInstance();
        agent.context = context;
        agent.requestQueue = requestQueue;
        agent.executor = executor;
        agent.initDb(context);
        agent.logDebug("初始化完成");
        initialized = true;
        return agent;
    }

    /**
     * dbHelper is assigned before the DB is opened, and exceptions from opening or from init are
     * swallowed, so the helper stays set either way.
     */
    private void initDb(Context context) {
        dbHelper = new StatisticsDbHelper(context, null);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbHelper.init(db, new StatisticsDao());
        } catch (Exception e) {

        }
    }

    public void startReporting(Context context) {
        ReportStatus.ReportSwitch.start(ReportStatus.ReportSwitch.uploadState);
        logDebug("开始启动上报");
        // Starts polling at once. Runs repeat 2 s apart until the task marks itself finished.
        startPolling(0L, 2000L);
    }

    /**
     * The scheduler is created lazily with one thread, so poll runs never overlap. Each call
     * builds a fresh request bean and a fresh UploadPollTask with its own retry count. When the
     * bean is null or has an empty app id, nothing is scheduled and no upload happens until a
     * later call succeeds.
     */
    private void startPolling(long delay, long period) {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1,
                    new NamedThreadFactory("StatisticsThreadPool"));
        }
        RqStatisBean requestBean = buildRequestBean();
        if (requestBean == null) return;
        if (TextUtils.isEmpty(requestBean.getAppId())) return;
        UploadPollTask pollTask = new UploadPollTask(requestBean);
        // With a fixed delay, the 2 s count from the end of one run to the start of the next, so a
        // run waiting 10 s on the server pushes the next run back.
        scheduledFuture = scheduler.scheduleWithFixedDelay(pollTask, delay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * Synchronised with onRetryExhausted and uploadOnBackground, so only one caller at a time
     * swaps scheduledFuture. For example, eventfreq_s "30" makes the first run of the new chain
     * start 30000 ms later.
     */
    synchronized void scheduleNextPoll() {
        long nextFreq = getPollInterval();
        logDebug("成功后延迟：" + nextFreq + "再次轮询");
        if (scheduledFuture != null) scheduledFuture.cancel(false);
        startPolling(nextFreq, 2000L);
    }

    /**
     * After 15 failed runs, polling starts again only after 60000 ms, then repeats every 2 s.
     */
    synchronized void onRetryExhausted() {
        logDebug("失败了15次后，延迟：60000再次轮询");
        if (scheduledFuture != null) scheduledFuture.cancel(false);
        startPolling(60000L, 2000L);
    }

    /* ==================== 公共静态上报 ==================== */

    public static void onEventWithLabel(String eventId, String label) {
        recordEvent(eventId, label, 1);
    }

    public static void onEventTimes(String eventId, int times) {
        recordEvent(eventId, null, times);
    }

    public static void onEventDuration(String eventId, long duration) {
        onEventDurationWithLabel(eventId, null, duration);
    }

    public static void onEventDurationWithLabel(String eventId, String label, long duration) {
        recordEventDuration(eventId, label, 1, duration);
    }

    /**
     * The duration passed on is 0, so counted events add nothing to a bean's total time.
     */
    public static void recordEvent(String eventId, String label, int times) {
        if (!isEnabled()) return;
        getInstance().logDebug("触发事件统计onEvent  event_id(事件ID)/label(事件名称)/n(事件次数)：" + eventId + "/" + label + "/" + times);
        accumulate(eventId, label, times, 0);
    }

    public static void recordEventDuration(String eventId, String label, int times, long duration) {
        if (!isEnabled()) return;
        getInstance().logDebug("触发时长统计onEventDuration  event_id(事件ID)/label(事件名称)/times(次数)/ms(时长)：" +
                eventId + "/" + label + "/" + times + "/" + duration);
        accumulate(eventId, label, times, duration);
    }

    private static boolean isEnabled() {
        return initialized;
    }

    /* ==================== 核心聚合逻辑 ==================== */

    private static void accumulate(String eventId, String label, int times, long duration) {
        StatisticsAgent agent = getInstance();
        String date = agent.getDateString();
        boolean isAccumulated = isAccumulatedMode();
        String key;
        if (isAccumulated) {
            key = eventId + label + date;
        } else {
            key = UserAppHelper.getUUID();
        }

        StatisticsBean bean = agent.getCachedBean(key);
        if (bean != null) {
            bean.setTimes(bean.getTimes() != null ? times + bean.getTimes() : times);
            bean.setDu(bean.getDu() != null ? duration + bean.getDu() : duration);
        } else {
            bean = agent.createBean(eventId, label, date);
            bean.setTimes(times);
            bean.setDu(duration);
            agent.putBean(key, bean);
        }

        // Before the first poll run, new beans stay only in memory until syncBeans flushes them.
        if (agent.uploading) {
            agent.ensureDb(UserAppHelper.curApp());
            agent.maybeFlushCache();
        }
    }

    /* ==================== 数据库初始化 ==================== */

    private void ensureDb(Context context) {
        if (!isDbReady()) {
            initDb(context);
        }
    }

    /* ==================== 日期字符串 ==================== */

    private String getDateString() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        String date = "" + (y * 10000 + m * 100 + d);
        if (date.length() != 8) {
            try {
                CrashReporter.report(new Throwable("事件统计的日期格式转换有误超过了8位：" + date));
                logDebug("上报日期格式异常给BUGLY");
            } catch (Exception e) {
            }
            date = String.format(Locale.CHINA, "%d%02d%02d", y, m, d);
        }
        return date;
    }

    /* ==================== 轮询任务 ==================== */

    private class UploadPollTask extends TimerTask {
        int retryCount = 0;
        boolean finished = false;
        private RqStatisBean bean;

        public UploadPollTask(RqStatisBean bean) {
            this.bean = bean;
        }

        @Override
        public void run() {
            logDebug("子线程轮询开始");
            // Once finished, any further fixed-delay runs return here until the future is
            // cancelled.
            if (finished) {
                logDebug("子线程已结束");
                return;
            }
            if (!isDbReady()) {
                logDebug("没有初始化");
                return;
            }
            uploading = true;
            try {
                // syncBeans returns 1 when it uploaded a batch or had nothing to send, and -1
                // otherwise.
                int flag = syncBeans(bean);
                if (flag == 1) {
                    logDebug("数据上报成功");
                    finished = true;
                    StatisticsAgent.getInstance().scheduleNextPoll();
                } else {
                    retryCount++;
                    logDebug("上报失败，重试次数：" + retryCount);
                    if (retryCount >= 15) {
                        logDebug("上报失败，重试大于了要求次数：15");
                        finished = true;
                        StatisticsAgent.getInstance().onRetryExhausted();
                    }
                }
            } catch (Exception e) {
                logDebug("轮询程序异常：" + e.getMessage());
            }
            logDebug("等待下一次轮询");
        }
    }

    /**
     * Writes the cache to the DB without clearing it, so the same beans are written again by later
     * flushes. In accumulated mode it writes the map values; otherwise a copy of the list, so the
     * write is not affected by additions made meanwhile.
     */
    private class CacheFlushTask implements Runnable {
        @Override
        public void run() {
            if (isDbReady()) {
                logDebug("将缓存写入本地DB size: " + cacheMap.size());
                if (isAccumulatedMode()) {
                    if (cacheMap == null || cacheMap.isEmpty()) return;
                    dbHelper.insertOrReplaceInTx(cacheMap.values());
                } else {
                    if (beanCache == null || beanCache.isEmpty()) return;
                    ArrayList<StatisticsBean> copy = new ArrayList<>(beanCache);
                    dbHelper.insertOrReplaceInTx(copy);
                }
            }
        }
    }

    /* ==================== 上报逻辑 ==================== */

    private int syncBeans(RqStatisBean requestBean) {
        boolean hasNetwork = isNetworkAvailable();
        flushCache(hasNetwork);
        if (!hasNetwork) {
            logDebug("没有网络");
            return -1;
        }

        ArrayList<StatisticsBean> result = loadPendingBeans();
        try {
            if (result == null || result.isEmpty()) {
                logDebug("没有要同步的数据");
                return 1;
            }
            // Every bean in a batch carries the same upid, either grouped by it or given one in
            // loadPendingBeans, so the first bean stands for the whole batch.
            requestBean.setUuid(result.get(0).getUpid());
            if (TextUtils.isEmpty(result.get(0).getVer())) {
                requestBean.setAppVer(getVersionName(UserAppHelper.curApp()));
            } else {
                requestBean.setAppVer(result.get(0).getVer());
            }
            String oaid = BaseActivityHelper.getOAID();
            requestBean.setOaid(oaid == null ? "" : oaid);
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                requestBean.setProxy("1");
            } else {
                requestBean.setProxy("0");
            }
            requestBean.setData(result);

            String responseStr = uploadBean(requestBean);
            String status = parseSyncResult(responseStr);
            if ("0".equals(status)) {
                logDebug("上传服务器成功");
                ReportStatus.ReportSwitch.setState(ReportStatus.ReportSwitch.uploadState);
                // Rows are deleted only after the server confirms. On any other outcome they stay
                // in the DB for a later run.
                deleteUploaded(result);
                logDebug("删除已同步的本地数据");
            } else {
                logDebug("同步失败");
                return -1;
            }
            return 1;
        } catch (InterruptedException e) {
            logDebug("同步失败，InterruptedException:" + e.getMessage());
            // Restores the interrupt flag cleared by future.get, so the pool thread can still see
            // it.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            logDebug("同步失败，ExecutionException:" + e.getMessage());
        } catch (TimeoutException e) {
            logDebug("同步失败 TimeoutException:" + e.getMessage());
        } catch (Exception e) {
            logDebug("同步程序异常，err:" + e);
        }
        return -1;
    }

    /**
     * Sends three form fields: the given key and value, the encoded JSON under ENCODE_DATA, and a
     * signature of the same JSON under sign.
     */
    private HashMap<String, String> buildParams(String json, String verifySignValue, String verifySignKey) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put(verifySignKey, verifySignValue);
        params.put("ENCODE_DATA", EncodeUtils.encode(json));
        params.put("sign", EncodeUtils.sign(json));
        return params;
    }

    /**
     * The RequestFuture is both listener and error listener, so get blocks the poll thread until a
     * reply (returned), an error (ExecutionException) or 10000 ms (TimeoutException). The request
     * itself has a 10 s timeout and no retries.
     */
    private String uploadBean(RqStatisBean bean) throws Exception {
        logDebug("开始上传到服务器");
        RequestFuture<String> future = RequestFuture.newFuture();
        EncryptedFormRequest request = new EncryptedFormRequest(this,
                Request.Method.POST,
                buildUrl("/EventStatServ/report.do"),
                buildRequestParams(bean),
                future,
                future);
        request.setTag("StatisticsThread");
        getRequestQueue().add(request);
        String result = future.get(10000L, TimeUnit.MILLISECONDS);
        logDebug("服务器返回：" + result);
        return result;
    }

    private String parseSyncResult(String response) {
        try {
            // Only the reply "0" is treated as status "0". A null response throws here and yields
            // "-1".
            return "0".equals(response.trim()) ? "0" : "-1";
        } catch (Exception e) {
            logDebug("同步程序异常，返回数据解析异常:" + e);
            return "-1";
        }
    }

    /**
     * Accumulated batches are serialised without tstamp fields, per-call batches with them. Either
     * way the JSON goes out with statVer "3.2".
     */
    private HashMap<String, String> buildRequestParams(RqStatisBean bean) throws Exception {
        String input;
        if (isAccumulatedMode()) {
            input = getGsonSkipTstamp().toJson(bean, RqStatisBean.class);
        } else {
            input = getGson().toJson(bean, RqStatisBean.class);
        }
        logDebug("入参json：" + input);
        return buildParams(input, "3.2", "statVer");
    }

    /* ==================== 缓存管理 ==================== */

    private void putBean(String key, StatisticsBean bean) {
        if (cacheMap == null) {
            cacheMap = new ConcurrentHashMap<>();
        }
        if (beanCache == null) {
            beanCache = new CopyOnWriteArrayList<>();
        }
        cacheMap.put(key, bean);
        beanCache.add(bean);
    }

    /**
     * On the first call this creates the map and reports no bean.
     */
    private StatisticsBean getCachedBean(String key) {
        if (cacheMap == null) {
            cacheMap = new ConcurrentHashMap<>();
            return null;
        }
        return cacheMap.get(key);
    }

    /**
     * Example without network in accumulated mode: a bean is written but stays in the map, so the
     * next event with the same key adds to that same object, and the next flush writes it again
     * with the new totals. clickCount is reset here too.
     */
    private void flushCache(boolean clear) {
        if (cacheMap == null || cacheMap.isEmpty()) return;
        logDebug("将缓存写入到本地DB cache size:" + cacheMap.size());
        HashMap<String, StatisticsBean> localMap = new HashMap<>();
        // Snapshots are taken first and only their entries are cleared, so the DB write below is
        // not affected by events arriving meanwhile, and those events stay cached.
        localMap.putAll(cacheMap);
        ArrayList<StatisticsBean> localList = new ArrayList<>(beanCache);
        if (clear) {
            cacheMap.keySet().removeAll(localMap.keySet());
            logDebug("网络可连接，清理缓存");
        }
        // The list drops the snapshot's beans on every flush even when the map is kept. They are
        // written to the DB below.
        beanCache.removeAll(localList);
        if (isAccumulatedMode()) {
            dbHelper.insertOrReplaceInTx(localMap.values());
        } else {
            dbHelper.insertOrReplaceInTx(localList);
        }
        clickCount = 0;
    }

    /**
     * True if either online source is non-zero. The first defaults to 1, so this mode is on unless
     * that value is 0 and the second is missing or 0. For example, 0 and "1" still give true.
     */
    public static boolean isAccumulatedMode() {
        return OnlineConfigHelper.getInt("isAccumulatedDuration", 1) != 0 ||
                ConvertUtil.toInt(BaseActivityHelper.getOnlineConfigParams("isAccumulatedDuration"), 0) != 0;
    }

    /**
     * The eleventh counted call triggers the flush: clickCount goes 1 to 11, 11 > 10 runs the
     * shared CacheFlushTask on the executor, then the count resets.
     */
    private void maybeFlushCache() {
        clickCount++;
        if (clickCount > 10) {
            logDebug("点击次数超过阈值10");
            if (cacheFlushTask == null) {
                cacheFlushTask = new CacheFlushTask();
            }
            executor.execute(cacheFlushTask);
            clickCount = 0;
        }
    }

    private void deleteUploaded(List<StatisticsBean> list) {
        dbHelper.deleteInTx(list);
    }

    /**
     * Picks one batch in this order: a group left in failedUploads; else rows from
     * queryByStatus(1), grouped by upid with the first group returned; else up to 100 rows not of
     * the current version; else up to 100 rows via queryByStatusWithLimit. A batch from the last
     * two sources gets one new upid and any repaired dates, and is written back before it is
     * returned.
     */
    private ArrayList<StatisticsBean> loadPendingBeans() {
        List<StatisticsBean> result;
        if (failedUploads != null && !failedUploads.isEmpty()) {
            // Which key comes first follows HashMap iteration order, not the order in which keys
            // were added.
            Object[] keys = failedUploads.keySet().toArray();
            String key = (String) keys[0];
            logDebug("发现有上传不成功的缓存数据key：" + key);
            ArrayList<StatisticsBean> list = failedUploads.get(key);
            failedUploads.remove(key);
            logDebug("发现有上传不成功的缓存数据条数：" + list.size());
            return list;
        } else {
            result = new ArrayList<>();
            List<StatisticsBean> failedList = dbHelper.queryByStatus(1);
            if (failedList != null && !failedList.isEmpty()) {
                logDebug("查询本地DB上传不成功的数据条数：" + failedList.size());
                if (failedUploads == null) {
                    failedUploads = new HashMap<>();
                }
                // The upid of the first row decides which group goes out now; the other groups
                // wait in failedUploads for later calls.
                String currentKey = "";
                for (StatisticsBean bean : failedList) {
                    if (TextUtils.isEmpty(currentKey)) {
                        currentKey = bean.getUpid();
                    }
                    if (failedUploads.containsKey(bean.getUpid())) {
                        failedUploads.get(bean.getUpid()).add(bean);
                    } else {
                        ArrayList<StatisticsBean> newList = new ArrayList<>();
                        newList.add(bean);
                        failedUploads.put(bean.getUpid(), newList);
                    }
                }
                result = failedUploads.remove(currentKey);
            } else {
                List<StatisticsBean> prevVersionList = dbHelper.queryByStatusExcludingVersion(1, 100, getVersionName(UserAppHelper.curApp()));
                if (prevVersionList != null && !prevVersionList.isEmpty()) {
                    logDebug("发现上一版本有没有上传的数据(最大条数100)条数:" + prevVersionList.size());
                    String prevVer = "";
                    // Only rows matching the first row's version are kept. For example, versions
                    // A, A, B give a batch of two A rows, and B waits for a later call.
                    for (StatisticsBean bean : prevVersionList) {
                        if (TextUtils.isEmpty(prevVer)) {
                            prevVer = bean.getVer();
                            logDebug("上一版本的版本号:" + prevVer);
                        }
                        if (bean.getVer().equals(prevVer)) {
                            result.add(bean);
                        }
                    }
                } else {
                    result = dbHelper.queryByStatusWithLimit(1, 100);
                    logDebug("查询本地DB未上传的数据条数(最大条数100)：" + result.size());
                }
                if (!result.isEmpty()) {
                    logDebug("最终准备上报的数据条数(最大条数100)：" + result.size());
                    // One upid for the whole batch, which lets it be grouped again if it comes
                    // back from queryByStatus(1).
                    String uuid = generateUpid();
                    for (StatisticsBean bean : result) {
                        bean.setUpid(uuid);
                        // A non-empty date that is not eight digits is rebuilt from tstamp, or
                        // from the current time when tstamp is null, in GMT+8, and the change is
                        // reported. Empty dates are left as they are.
                        if (!TextUtils.isEmpty(bean.getDate()) && !bean.getDate().matches("[0-9]{8}")) {
                            try {
                                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
                                // tstamp is stored in seconds
                                cal.setTimeInMillis(bean.getTstamp() == null ? System.currentTimeMillis() : bean.getTstamp() * 1000L);
                                int y = cal.get(Calendar.YEAR);
                                int m = cal.get(Calendar.MONTH) + 1;
                                int d = cal.get(Calendar.DAY_OF_MONTH);
                                String reformatted = "" + (y * 10000 + m * 100 + d);
                                CrashReporter.report(new Throwable("处理-事件统计的日期格式从DB取出有误：" + bean.getDate() + ",处理后" + reformatted));
                                logDebug("上报日期格式异常给BUGLY");
                                bean.setDate(reformatted);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Stores the new upid and any repaired dates with the rows before the upload
                    // is tried.
                    dbHelper.insertOrReplaceInTx(result);
                }
            }
            logDebug("准备上传的数据条数：" + result.size());
            // An ArrayList is returned as it is; any other list is copied into one.
            if (result instanceof ArrayList) {
                return (ArrayList<StatisticsBean>) result;
            }
            ArrayList<StatisticsBean> converted = new ArrayList<>();
            converted.addAll(result);
            return converted;
        }
    }

    /* ==================== 请求构建 ==================== */

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            return Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * Appends path to the server URL registered under "oldevent".
     */
    private String buildUrl(String path) {
        if (debug) {
            logDebug("地址：http://203.0.113.10:8080");
            return ServerConfig.getInstance().getServerUrl("oldevent") + path;
        }
        return ServerConfig.getInstance().getServerUrl("oldevent") + path;
    }

    /**
     * Collects app and device identifiers once per startPolling. The app id comes from AppIdUtils
     * for SDK apps and from UserAppHelper otherwise. If anything throws, the error is logged and
     * the bean is returned as far as it was filled, or null if the channel lookup threw before it
     * was created.
     */
    private RqStatisBean buildRequestBean() {
        RqStatisBean bean = null;
        try {
            String chnl = UserAppHelper.getAppChannelStatic();
            bean = new RqStatisBean();
            bean.setAdId(BaseActivityHelper.getAdzConfigAppId());
            bean.setOriChnl(UserAppHelper.getUmengChannel());
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                bean.setAppId(AppIdUtils.getAppId(UserAppHelper.curApp()));
            } else {
                bean.setAppId(UserAppHelper.getUmengAppKey());
            }
            bean.setPkg(UserAppHelper.curApp().getPackageName());
            bean.setChnl(chnl);
            bean.setDevType("1");
            bean.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
            bean.setDeviceId(UserAppHelper.getDeviceId(false));
            bean.setAdrid(UserAppHelper.getAndroidId());
            bean.setImei(UserAppHelper.getIMEI());
            bean.setImsi(UserAppHelper.getIMSI());
            bean.setDevsn(UserAppHelper.getCpuId());
            bean.setMac(UserAppHelper.getLocalMacAddress(null));
            bean.setAfid(AppIdUtils.getAfid(UserAppHelper.curApp()));
            bean.setFstTime(BaseActivityHelper.getFirstPlayTime(context));
            bean.setInstallVer(BaseActivityHelper.getInstallVersion(context));
        } catch (Exception e) {
            logDebug("构建requestBean出错，" + e.getMessage());
        }
        return bean;
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Built lazily. The strategy matches by field name alone, so tstamp is also dropped from the
     * beans nested in data.
     */
    private Gson getGsonSkipTstamp() {
        if (gsonSkipTstamp == null) {
            ExclusionStrategy strategy = new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getName().equals("tstamp");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            };
            gsonSkipTstamp = new GsonBuilder().setExclusionStrategies(strategy).create();
        }
        return gsonSkipTstamp;
    }

    /**
     * eventfreq_s is in seconds: "30" gives 30000 ms. An empty or unparsable value gives 60000 ms.
     */
    private long getPollInterval() {
        String freq = BaseActivityHelper.getOnlineConfigParams("eventfreq_s");
        if (TextUtils.isEmpty(freq)) {
            return 60000L;
        }
        logDebug("获取在线参数的轮询时间(秒)：" + freq);
        int seconds;
        try {
            seconds = Integer.valueOf(freq);
        } catch (Exception e) {
            logDebug("在线参数转换失败：" + freq);
            return 60000L;
        }
        return seconds * 1000L;
    }

    /**
     * A random UUID with its dashes removed, which leaves 32 hex characters.
     */
    private String generateUpid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * tstamp is stored in seconds, status starts at 1, and ver is the current app version, which
     * loadPendingBeans uses to tell versions apart.
     */
    private StatisticsBean createBean(String eventId, String label, String date) {
        StatisticsBean bean = new StatisticsBean();
        bean.setUuid(generateUpid());
        bean.setEvent(eventId);
        bean.setLabel(label);
        bean.setTstamp(System.currentTimeMillis() / 1000);
        bean.setDate(date);
        bean.setStatus(1);
        bean.setVer(getVersionName(UserAppHelper.curApp()));
        return bean;
    }

    /**
     * Ignored before init.
     */
    public void onBackground() {
        if (!isEnabled()) return;
        uploadOnBackground();
    }

    /**
     * Cancels the current schedule and polls at once, so data is sent when the app goes to the
     * background.
     */
    synchronized void uploadOnBackground() {
        logDebug("应用切到后台立即上报一次");
        if (scheduledFuture != null) scheduledFuture.cancel(false);
        startPolling(0L, 2000L);
    }

    /**
     * Non-static, so it needs an enclosing agent to be created. It sends the given map as the form
     * body, with a 10000 ms timeout and no retries.
     */
    class FormStringRequest extends StringRequest {
        private HashMap<String, String> params;

        public FormStringRequest(int method, String url,
                                 HashMap<String, String> params,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Null params fall back to StringRequest's own getParams.
            return params != null ? params : super.getParams();
        }
    }

}
