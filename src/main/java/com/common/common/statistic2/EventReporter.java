/*
 * Collects analytics events in memory, stores them in a local SQLite database and uploads them in
 * batches to a statistics server through Volley. onEvent builds one record per event and puts it
 * in an in-memory cache; once reporting has started, each event also queues a task on the supplied
 * executor that moves the cache into the database. A single-thread scheduler runs ReportTask,
 * which flushes the cache, picks one batch, posts it encrypted and blocks until the server
 * replies. init must run first, or onEvent and onAppBackground do nothing. A success, an exhausted
 * retry run or a move to the background cancels the current schedule and starts a new one.
 */
package com.common.common.statistic2;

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
import com.common.common.UserAppHelper;
import com.common.common.net.NetworkUtils;
import com.common.common.net.ServerConfig;
import com.common.common.utils.AppIdUtils;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.DeviceUtils;
import com.common.common.utils.EncodeUtils;
import com.common.common.utils.InstallInfoHelper;
import com.common.common.utils.InstallTimeHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NamedThreadFactory;
import com.google.gson.Gson;

import com.common.common.BaseActivityHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class EventReporter {

    private Context context;

    private RequestQueue requestQueue;

    private volatile static EventReporter instance; //对象实例化

    private Gson gson;

    private ScheduledFuture<?> scheduledTask;

    private ScheduledExecutorService scheduler;

    /**
     * Batches built from failed database rows, keyed by upload id (upid); insertion order decides
     * which batch is sent next.
     */
    private LinkedHashMap<String, ArrayList<StatisticsBean2>> pendingUploads; //本地待上传的数据缓存

    /**
     * Events not yet written to the database, keyed by their own uuid; put and save-then-clear
     * both lock on this map.
     */
    private LinkedHashMap<String, StatisticsBean2> eventCache;

    private StatisticsDatabase database;

    private ExecutorService executor;

    private int clickCount;

    private CacheFlushTask cacheFlushTask;

    /**
     * Set true when a ReportTask run finds a database and false when isDatabaseReady finds none;
     * until it is true, events only wait in the cache for the first sync.
     */
    private boolean reporting = false;
    /**
     * Static flag set only by init; it gates onEvent and onAppBackground.
     */
    private static boolean isInitialized = false;

    private EventReporter() {
    }

    private static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(UserAppHelper.curApp());
    }

    /**
     * Double-checked locking; the volatile field keeps a half-built instance from being seen by
     * another thread.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * The version goes under verKey, and both the encoded payload and the signature are computed
     * from the same plaintext JSON.
     */
    private HashMap<String, String> buildEncryptedParams(String json, String version, String verKey)
            throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put(verKey, version);
        params.put("ENCODE_DATA", EncodeUtils.encode(json));
        params.put("sign", EncodeUtils.sign(json));
        log("加密后：" + params.toString());
        return params;
    }

    /**
     * Gathers app and device identity for the request header. If the channel lookup or the
     * constructor throws, null is returned and scheduleReport schedules nothing; a later failing
     * setter returns the bean with only the fields set so far.
     */
    private RqStatisBean2 buildRequestBean() {
        RqStatisBean2 requestBean = null;
        try {
            final String channel = ChannelHelper.getInstance().getChannel();
            requestBean = new RqStatisBean2();
            requestBean.setAdId(ChannelHelper.getInstance().getAdId() + "");
            requestBean.setOriChnl(ChannelHelper.getInstance().getOriginalChannel());
            requestBean.setAppId(AppIdUtils.getInstance().getAppId());
            requestBean.setPkg(UserAppHelper.curApp().getPackageName());
            requestBean.setChnl(channel);
            requestBean.setDevType("1");
            requestBean.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
            requestBean.setDeviceId(DeviceUtils.getDeviceId(false));
            requestBean.setAdrid(DeviceUtils.getAndroidId());
            requestBean.setImei(DeviceUtils.getImei());
            requestBean.setImsi(DeviceUtils.getImsi());
            requestBean.setDevsn(DeviceUtils.getSerialNumber());
            requestBean.setMac(DeviceUtils.getMacAddress(null));
            requestBean.setAfid(AppIdUtils.getAfid(UserAppHelper.curApp()));
            requestBean.setFstTime(InstallTimeHelper.getFirstInstallTime(context));
            requestBean.setInstallVer(InstallInfoHelper.getInstance().getInstallVersion(context));
            // Captured once per schedule, because the same bean is reused by every run of the
            // ReportTask built from it.
            requestBean.setTimeSp(System.currentTimeMillis());
        } catch (Exception e) {
            log("构建requestBean出错，" + e.getMessage());
        }

        return requestBean;
    }

    private void log(String s) {
        LogUtil.d("COM-Statistics2", s);
    }

    private String getReportUrl(String apiUrl) {
        if (UserAppHelper.isDebugVersion()) {
            return ServerConfig.getInstance().getServerUrl("oldevent") + apiUrl;
        } else {
            return ServerConfig.getInstance().getServerUrl("oldevent") + apiUrl;
        }
    }

    /**
     * Chooses the next batch of records that share one upid: first a batch already grouped in
     * pendingUploads, then rows from queryFailedUploads, then rows of other app versions, then up
     * to 100 unsent rows.
     */
    private ArrayList<StatisticsBean2> takePendingData() {
        String uid = "";
        // Taking the first key removes that batch from the map without a database read; its rows
        // stay in the database until deleteSynced.
        if (pendingUploads != null && !pendingUploads.isEmpty()) {
            uid = (String) pendingUploads.keySet().toArray()[0];
            log("发现有上传不成功的缓存数据key：" + uid);
            ArrayList<StatisticsBean2> resultList = pendingUploads.get(uid);
            pendingUploads.remove(uid);
            log("发现有上传不成功的缓存数据条数：" + resultList.size());
            return resultList;
        }

        List<StatisticsBean2> dataList = new ArrayList<>();
        String appVer = "";
        // All returned rows are grouped by upid, only the first row's group is returned, and the
        // rest stay queued. Example: upids A, A, B gives a batch of two A rows, and B waits for
        // the next poll.
        List<StatisticsBean2> failedList = database.queryFailedUploads(1);
        if (failedList != null && !failedList.isEmpty()) {
            log("查询本地DB上传不成功的数据条数：" + failedList.size());
            if (pendingUploads == null) {
                pendingUploads = new LinkedHashMap<>();
            }
            for (StatisticsBean2 bean : failedList) {
                if (TextUtils.isEmpty(uid)) {
                    uid = bean.getUpid();
                }

                if (pendingUploads.containsKey(bean.getUpid())) {
                    pendingUploads.get(bean.getUpid()).add(bean);
                } else {
                    ArrayList<StatisticsBean2> curList = new ArrayList<>();
                    curList.add(bean);
                    pendingUploads.put(bean.getUpid(), curList);
                }
            }

            dataList = pendingUploads.remove(uid);
        } else {
            // Only rows with the same version as the first row are kept, so one batch carries one
            // version, which syncToServer sends as appVer. Example: versions 1.0, 1.1, 1.0 gives
            // two 1.0 rows.
            List<StatisticsBean2> oldVersionList = database.queryOtherVersionData(1, 100, getAppVersion(UserAppHelper.curApp()));
            if (oldVersionList != null && !oldVersionList.isEmpty()) {
                log("发现上一版本有没有上传的数据(最大条数100)条数:" + oldVersionList.size());
                for (StatisticsBean2 item : oldVersionList) {
                    if (TextUtils.isEmpty(appVer)) {
                        appVer = item.getVer();
                        log("上一版本的版本号:" + appVer);
                    }

                    if (item.getVer().equals(appVer)) {
                        dataList.add(item);
                    }
                }
            } else {
                dataList = database.queryByStatus(1, 100);
                log("查询本地DB未上传的数据条数(最大条数100)：" + dataList.size());
            }

            // A fresh batch gets one new upid, written back so the rows in the database carry the
            // id they were sent under.
            if (!dataList.isEmpty()) {
                log("最终准备上报的数据条数(最大条数100)：" + dataList.size());
                String uuid = generateUuid();
                for (StatisticsBean2 bean2 : dataList) {
                    bean2.setUpid(uuid);
                }
                database.saveAll(dataList);
            }
        }

        log("准备上传的数据条数：" + dataList.size());

        // Callers get an ArrayList; any other List type is copied into one.
        if (dataList instanceof ArrayList) {
            return (ArrayList<StatisticsBean2>) dataList;
        } else {
            ArrayList<StatisticsBean2> result = new ArrayList<>();
            result.addAll(dataList);
            return result;
        }
    }

    /**
     * Stores the queue and the executor, then opens the database; the flag is set last, so onEvent
     * stays a no-op until the database step has run.
     */
    public static EventReporter init(Context context, RequestQueue requestQueue, ExecutorService executor) {
        getInstance().context = context;
        getInstance().requestQueue = requestQueue;
        getInstance().executor = executor;
        getInstance().initDatabase(context);
        getInstance().log("初始化完成");
        isInitialized = true;
        return getInstance();
    }

    /**
     * Reopens the database only when the field is null.
     */
    private void ensureInitialized(Context context) {
        if (!isDatabaseReady()) {
            initDatabase(context);
        }
    }

    private void cacheEvent(String key, StatisticsBean2 bean2) {
        if (eventCache == null) {
            eventCache = new LinkedHashMap<>();
        }
        synchronized (eventCache) {
            eventCache.put(key, bean2);
        }
    }

    /**
     * Creates the scheduler on first use and builds a new request bean for each schedule. The
     * first run comes after delay ms, and each later run starts periodTime ms after the previous
     * one ends. An empty appId leaves nothing scheduled, so polling stops.
     */
    private void scheduleReport(long delay, long periodTime) {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1,
                    new NamedThreadFactory("Statistics2ThreadPool"));
        }
        RqStatisBean2 requestBean = buildRequestBean();
        if (requestBean == null) {
            return;
        }

        if (!TextUtils.isEmpty(requestBean.getAppId())) {   //如果appid不为空，就启动上报线程
            ReportTask sendTask = new ReportTask(requestBean);
            scheduledTask = scheduler.scheduleWithFixedDelay(sendTask, delay, periodTime, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Builds yyyyMMdd in GMT+8. The arithmetic gives month and day two digits each, so a
     * four-digit year yields 8 characters; other year lengths go through the zero-padded format.
     */
    private String getCurrentDate() {
        Calendar ca = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH) + 1; // since January is 0
        int day = ca.get(Calendar.DAY_OF_MONTH);
        String dd = year * 10000 + month * 100 + day + "";
        if (dd.length() == 8) {
            return dd;
        }
        return String.format(Locale.CHINA, "%d%02d%02d", year, month, day);
    }


    /**
     * Static and synchronized, so events from different threads are created and cached one at a
     * time.
     */
    public static synchronized void onEvent(String eventId, String eventName) {
        if (!isInitialized()) return;
        getInstance().log("触发事件统计onEvent  event_id(事件ID)/label(事件名称)：" + eventId + "/" + eventName);
        String curDate = getInstance().getCurrentDate();
        StatisticsBean2 bean2 = getInstance().createBean(eventId, eventName, curDate);
        // The cache key is the event's own uuid, so events of the same millisecond all stay.
        String key = bean2.getUuid();
        getInstance().cacheEvent(key, bean2);

        // Once a sync has run, each event also dispatches a flush to the executor instead of
        // waiting for the next poll.
        if (getInstance().reporting) {
            getInstance().ensureInitialized(UserAppHelper.curApp());
            getInstance().triggerFlushOnThreshold();
        }
    }


    /**
     * Returns 1 when there is nothing to send or the server accepts the batch, and -1 on no
     * network, rejection or any exception. The cache is flushed first so events logged before the
     * run are eligible.
     */
    private int syncToServer(RqStatisBean2 requestBean) {
        int result = 1;
        boolean networkAvailable = isNetworkAvailable();
        flushCacheToDb(networkAvailable);//把缓存数据写入DB
        if (networkAvailable) { // 同步数据到服务器
            ArrayList<StatisticsBean2> pending = takePendingData();
            if (pending == null || pending.isEmpty()) {
                log("没有要同步的数据");
                return 1;
            }
            // The request uuid is the batch upid, so a resent batch reaches the server under the
            // same id; appVer comes from the batch, or from the current app when the batch has no
            // version.
            requestBean.setUuid(pending.get(0).getUpid());
            if (TextUtils.isEmpty(pending.get(0).getVer())) {
                requestBean.setAppVer(getAppVersion(UserAppHelper.curApp()));
            } else {
                requestBean.setAppVer(pending.get(0).getVer());
            }
            String oaid = DeviceUtils.getOaid();
            requestBean.setOaid(oaid == null ? "" : oaid);
            requestBean.setData(pending);
            String response = "";
            try {
                response = postReport(requestBean);
                // Rows are deleted only when the reply is "0"; on any failure they remain in the
                // database with their upid.
                if ("0".equals(parseSyncResult(response))) {
                    log("上传服务器成功");
                    deleteSynced(pending);
                    log("删除已同步的本地数据");
                } else {
                    log("同步失败");
                    result = -1;
                }
            } catch (InterruptedException e) {
                log("同步失败，InterruptedException:" + e.getMessage());
                result = -1;
                // Restores the interrupt flag that future.get cleared, so the scheduler thread can
                // still see it.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                log("同步失败，ExecutionException:" + e.getMessage());
                result = -1;
            } catch (TimeoutException e) {
                log("同步失败 TimeoutException:" + e.getMessage());
                result = -1;
            } catch (Exception err) {
                log("同步程序异常，err:" + err);
                result = -1;
            }
        } else {
            log("没有网络");
            result = -1;
        }

        return result;
    }

    private void deleteSynced(List<StatisticsBean2> beans) {
        database.deleteAll(beans);
    }

    /**
     * The future is both listener and error listener, so a Volley error surfaces as
     * ExecutionException and no reply within 10000 ms as TimeoutException.
     */
    private String postReport(RqStatisBean2 rb) throws Exception {
        log("开始上传到服务器");
        final RequestFuture<String> future = RequestFuture.newFuture();

        String url = getReportUrl("/EventStatSeqRTServ/report.do");

        ReportRequest request = new ReportRequest(Request.Method.POST, url, buildReportParams(rb), future, future);

        request.setTag("Statistics2Thread");
        getRequestQueue().add(request);
        //future.get() 是阻塞的，在client线程用。
        String response = future.get(10000, TimeUnit.MILLISECONDS);
        log("服务器返回：" + response);
        return response;
    }

    /**
     * Besides the check, clears reporting when there is no database, so onEvent stops dispatching
     * flushes.
     */
    private boolean isDatabaseReady() {
        if (database == null) {
            reporting = false;
            return false;
        }
        return true;
    }

    private class ReportRequest extends StringRequest {

        private HashMap<String, String> params;

        public ReportRequest(int requestMethod, String url,
                             HashMap<String, String> params,
                             Response.Listener<String> responseListener,
                             Response.ErrorListener errorListener) {
            super(requestMethod, url, responseListener, errorListener);
            this.params = params;

            // 10000 ms socket timeout with zero retries gives exactly one attempt, which matches
            // the 10000 ms wait in postReport.
            setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley form-encodes these pairs as the POST body.
            if (params != null) {
                return params;
            }
            return super.getParams();
        }
    }

    private HashMap<String, String> buildReportParams(RqStatisBean2 rb)
            throws Exception {
        // The whole request bean, including its data list of records, becomes the JSON that is
        // encoded and signed.
        String json = getGson().toJson(rb, RqStatisBean2.class);
        log("入参json：" + json);
        return buildEncryptedParams(json, "3.1", "statVer");
    }


    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    private String generateUuid() {
        // A random UUID with dashes removed, leaving 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    private StatisticsBean2 createBean(String eventId, String label, String curDate) {
        StatisticsBean2 bean = new StatisticsBean2();
        bean.setUuid(generateUuid());
        bean.setEvent(eventId);
        bean.setLabel(label);
        bean.setTstamp(System.currentTimeMillis());
        bean.setDate(curDate);
        // Status 1 is what queryByStatus(1, 100) selects, so new rows are later picked up as
        // unsent.
        bean.setStatus(1);
        bean.setVer(getAppVersion(UserAppHelper.curApp()));
        return bean;
    }

    private void flushCacheToDb(boolean isNetworkAvailable) { //isNetworkAvailable 没用

        if (eventCache == null || eventCache.isEmpty()) {
            return;
        }

        log("将缓存写入到本地DB cache size:" + eventCache.size());

        // Saving and clearing under one lock keeps an event added in between from being cleared
        // without being saved.
        synchronized (eventCache) {
            database.saveAll(eventCache.values());
            eventCache.clear();
        }

        // Resets the counter used by triggerFlushOnThreshold.
        clickCount = 0;
    }

    /**
     * One scheduled poll loop. failCount and finished belong to this instance, so each new
     * schedule starts counting from zero.
     */
    private class ReportTask extends TimerTask {

        private RqStatisBean2 bean;
        int failCount = 0;
        boolean finished = false;

        public ReportTask(RqStatisBean2 bean) {
            this.bean = bean;
        }

        @Override
        public void run() {
            log("子线程轮询开始");
            // After success or 15 failures the handler cancels the schedule without interrupting;
            // this flag also stops any run that still fires.
            if (finished) {
                log("子线程已结束");
                return;
            }

            if (!isDatabaseReady()) {
                log("没有初始化");
                return;
            }

            // From here on, onEvent flushes each new event right away.
            reporting = true;
            try {
                int syncResult = syncToServer(bean);
                if (syncResult == 1) {
                    log("数据上报成功");
                    finished = true;

                  /*
                   * 单次上传成功后，按在线参数秒*1000中的时间轮询
                   */
                    getInstance().onSyncSuccess();
                } else {
                    failCount++;
                    log("上报失败，重试次数：" + failCount);

                    // After 15 consecutive failures, spaced 2000 ms apart plus request time,
                    // polling hands over to onRetryExhausted.
                    if (failCount >= 15) {
                        log("上报失败，重试大于了要求次数：15");
                        finished = true;

                        getInstance().onRetryExhausted();
                    }
                }
            } catch (Exception e) {
                log("轮询程序异常：" + e.getMessage());
            }
            log("等待下一次轮询");
        }
    }

    /**
     * With a threshold of 1, every call dispatches a flush; the single CacheFlushTask instance is
     * reused for each dispatch.
     */
    private void triggerFlushOnThreshold() {
        clickCount++;
        if (clickCount >= 1) {
            log("点击次数超过阈值1");
            if (cacheFlushTask == null) {
                cacheFlushTask = new CacheFlushTask();
            }
            executor.execute(cacheFlushTask);
            clickCount = 0;
        }
    }

    /**
     * Same save-and-clear as flushCacheToDb, but it checks the database first and leaves
     * clickCount alone.
     */
    private class CacheFlushTask implements Runnable {

        @Override
        public void run() {
            if (!isDatabaseReady() || eventCache == null || eventCache.isEmpty()) {
                return;
            }
            log("将缓存写入本地DB size: " + eventCache.size());
            synchronized (eventCache) {
                database.saveAll(eventCache.values());
                eventCache.clear();
            }
        }
    }

    private static boolean isInitialized() {
        return isInitialized;
    }


    private RequestQueue getRequestQueue() {
        // Uses the queue passed to init, or a new Volley queue when none was given.
        return requestQueue == null ? Volley.newRequestQueue(context) : requestQueue;
    }

    private void initDatabase(Context context) {
      // The field is assigned before the try, so isDatabaseReady reports true even if table setup
      // throws.
      database = new StatisticsDatabase(context, null);
      try {
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
        database.createTable(sqLiteDatabase, new StatisticsDao2());
      } catch (Exception e) {
      }
    }


    /**
     * Returns "0" only when the trimmed body is exactly "0"; anything else, including a null
     * response caught as an exception, yields "-1".
     */
    private String parseSyncResult(String response) {
        String result = "-1";
        try {
            if ("0".equals(response.trim())) {
                result = "0";
            }
        } catch (Exception e) {
            log("同步程序异常，返回数据解析异常:" + e);
        }
        return result;
    }

    /**
     * Converts the online "eventfreq_s" value from seconds to ms, for example "30" becomes 30000.
     * A missing or non-integer value falls back to 60000.
     */
    private long getPollIntervalFromConfig() {
        String freq = BaseActivityHelper.getOnlineConfigParams("eventfreq_s");
        if (TextUtils.isEmpty(freq)) {
            return 60000L;
        }
        log("获取在线参数的轮询时间(秒)：" + freq);
        int eventFreq = -1;
        try {
            eventFreq = Integer.valueOf(freq);
        } catch (Exception e) {
            log("在线参数转换失败：" + freq);
            return 60000L;
        }
        return eventFreq * 1000L;
    }

    /**
     * 重试次数用完后，延迟60秒重新开始轮询
     */
    synchronized void onRetryExhausted() {
        log("失败了15次后，延迟：60000再次轮询");
        // cancel(false) lets a run in progress finish; the new task then waits 60000 ms and
        // retries every 2000 ms with a fresh counter.
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
        }
        scheduleReport(60000L, 2000L);
    }

    synchronized void onSyncSuccess() {
        // After a success, the next batch waits the configured interval, then failures retry every
        // 2000 ms.
        long d = getPollIntervalFromConfig();
        log("成功后延迟：" + d + "再次轮询");
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
        }
        scheduleReport(d, 2000L);
    }

    /**
     * Ignored before init; otherwise an upload starts at once.
     */
    public void onAppBackground() {
        if (!isInitialized()) {
            return;
        }
        reportOnBackground();
    }

    public String getAppVersion(Context context) {
        return UserAppHelper.getVersionName(context);
    }

    /**
     * A zero delay starts a new poll loop at once, replacing any pending wait.
     */
    synchronized void reportOnBackground() { //要上传
        log("应用切到后台立即上报一次");
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
        }
        scheduleReport(0L, 2000L);
    }
}
