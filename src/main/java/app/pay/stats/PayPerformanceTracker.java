/*
 * Measures how long payment steps take and sends each duration through PayStatisticUtil. A begin
 * method records the current time under an event name, and the matching report method computes the
 * elapsed milliseconds. It then adds result and order fields, sends the event and drops the start
 * time. Order-bound steps keep a pending order ID, set at begin or on a successful create, and
 * ignore reports unless the ID matches. The ID is cleared once reported. Nothing is timed or sent
 * when the online switch, read once at class load, is not 1.
 */
package app.pay.stats;

import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.ConvertUtil;
import com.common.pay.PayStatisticUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 支付性能指标上报
 */
public class PayPerformanceTracker {
    // 创建订单耗时
    public static String createOrderEvent = "create_order";
    // 发货接口耗时
    public static String sendPropertyEvent = "send_property";
    // 支付SDK调用耗时
    public static String callPaySdkEvent = "call_pay_sdk_api";
    // 创建订单预处理耗时
    public static String createOrderPreEvent = "create_order_pre";
    // 订单验证耗时
    public static String orderVerifyEvent = "order_verify";
    // 开关key
    private static String performanceSwitchKey = "enable_pay_performance";
    // 全链路耗时
    public static String allSceneEvent = "all_scene";
    // 下单前耗时
    public static String beforePayEvent = "before_pay";

    // 记录各事件开始时间
    private static ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();
    // 是否开启耗时统计
    private static boolean performanceEnabled = ConvertUtil.toInt(BaseActivityHelper.getOnlineConfigParams(performanceSwitchKey), 1) == 1;
    // 待统计的订单号
    private static String pendingCreateOrderId = "";
    private static String pendingPayOrderId = "";
    private static String pendingVerifyOrderId = "";
    private static String pendingSendPropertyOrderId = "";

    /**
     * 记录事件开始时间
     *
     * @param event 事件名称
     */
    private static void markStart(String event) {
        if (performanceEnabled) {
            // A later begin for the same event overwrites the earlier start time.
            startTimes.put(event, System.currentTimeMillis());
        }
    }

    public static void reportCreateOrder(boolean success, String dbtOrderId) {
        Map<String, Object> data = new HashMap<>();
        if (success) {
            data.put("result", "success");
            data.put("dbt_orderId", dbtOrderId);
            // Only a successful create sets the ID that reportAllScene later requires; a failure
            // leaves any earlier ID in place.
            pendingCreateOrderId = dbtOrderId;
        } else {
            data.put("result", "failed");
        }
        reportDuration(createOrderEvent, data);
    }

    public static void reportSendProperty(boolean success, String dbtOrderId) {
        // Reports only for the order passed to beginSendProperty; since the ID is cleared after
        // reporting, a repeated report for the same order is ignored.
        if (dbtOrderId == null || !TextUtils.equals(dbtOrderId, pendingSendPropertyOrderId)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (success) {
            data.put("result", "success");
        } else {
            data.put("result", "failed");
        }
        data.put("dbt_orderId", dbtOrderId);
        reportDuration(sendPropertyEvent, data);
        pendingSendPropertyOrderId = "";
    }

    public static void beginCallPaySdk() {
        markStart(callPaySdkEvent);
    }

    public static void beginSendProperty(String dbtOrderId) {
        pendingSendPropertyOrderId = dbtOrderId;
        markStart(sendPropertyEvent);
    }

    public static void beginOrderVerify(String dbtOrderId) {
        pendingVerifyOrderId = dbtOrderId;
        markStart(orderVerifyEvent);
    }


    public static void beginCreateOrder() {
        markStart(createOrderEvent);
    }

    /**
     * Starts three timers at once; they end independently through reportCreateOrderPre,
     * reportBeforePay and reportAllScene.
     */
    public static void beginPaymentFlow() {
        markStart(allSceneEvent);
        markStart(beforePayEvent);
        markStart(createOrderPreEvent);
    }

    public static void reportOrderVerify(boolean success, String dbtOrderId) {
        // Same matching rule as reportSendProperty, checked against the ID from beginOrderVerify.
        if (dbtOrderId == null || !TextUtils.equals(dbtOrderId, pendingVerifyOrderId)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (success) {
            data.put("result", "success");
        } else {
            data.put("result", "failed");
        }
        data.put("dbt_orderId", dbtOrderId);
        reportDuration(orderVerifyEvent, data);
        pendingVerifyOrderId = "";
    }

    public static void reportCreateOrderPre() {
        reportDuration(createOrderPreEvent, new HashMap<String, Object>());
    }

    public static void reportBeforePay(boolean success, String payId, String failScene) {
        Map<String, Object> data = new HashMap<>();
        if (success) {
            data.put("result", "success");
        } else {
            data.put("result", "failed");
            // failScene is added only on failure; the order ID is added only when non-empty.
            data.put("fail_scene", failScene);
        }
        if (!TextUtils.isEmpty(payId)) {
            data.put("dbt_orderId", payId);
        }
        reportDuration(beforePayEvent, data);
    }

    /**
     * 上报事件耗时
     *
     * @param event 事件名称
     * @param extra 附加参数
     */
    private static void reportDuration(String event, Map<String, Object> extra) {
        if (!performanceEnabled) {
            return;
        }
        // Without a prior begin, or after that start was already reported and removed, nothing is
        // sent.
        if (!startTimes.containsKey(event)) {
            return;
        }
        long start = startTimes.get(event);
        // Example: a start of 1000 and a current time of 1250 give _duration_ms 250. A zero or
        // negative result, such as a report in the same millisecond, is not sent, yet the start is
        // still removed below.
        long duration = System.currentTimeMillis() - start;
        if (duration > 0) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("action", event);
            data.put("_duration_ms", duration);
            // Extra entries go in last, so a key in extra named action or _duration_ms would
            // replace the computed value.
            data.putAll(extra);
            PayStatisticUtil.payPerformanceEvent(data);
        }
        startTimes.remove(event);
    }

    public static void reportAllScene(boolean success, String dbtOrderId, String failScene) {
        // TextUtils.equals treats two nulls as equal. While no successful create is pending, the
        // ID is empty, so only an empty dbtOrderId passes, and it reports without a dbt_orderId.
        if (!TextUtils.equals(dbtOrderId, pendingCreateOrderId)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (success) {
            data.put("result", "success");
        } else {
            data.put("result", "failed");
            data.put("fail_scene", failScene);
        }
        if (!TextUtils.isEmpty(dbtOrderId)) {
            data.put("dbt_orderId", dbtOrderId);
        }
        reportDuration(allSceneEvent, data);
        // After clearing, a second report for the same order is ignored.
        pendingCreateOrderId = "";
    }

}
