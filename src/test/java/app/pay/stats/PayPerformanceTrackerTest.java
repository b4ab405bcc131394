/*
 * Tests that PayPerformanceTracker reports a dbt_performance event with a positive duration for a
 * step only after that step was begun. Where the step carries an order id, the report must match
 * it, and each begin yields at most one report. The events are read back from the debug log that
 * StatisticHelper writes under the COM-StatisticHelper tag, which needs the app marked debuggable.
 * reported() drains the captured log, so each check sees only the events since the previous one.
 */
package app.pay.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PayPerformanceTrackerTest {

    /**
     * The log prefix written before each dbt_performance event's properties; reported() strips it
     * and keeps the rest.
     */
    private static final String EVENT_LINE = "统计SDK-新统计：dbt_performance, properties:";

    @Before
    public void setUp() {
        // StatisticHelper writes each event it routes to the debug log of debuggable builds.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Starts each test with an empty captured log.
        ShadowLog.clear();
    }

    /** The properties of the dbt_performance events reported since the last call. */
    private static List<String> reported() {
        List<String> events = ShadowLog.getLogsForTag("COM-StatisticHelper").stream()
                .filter(log -> log.msg.startsWith(EVENT_LINE))
                .map(log -> log.msg.substring(EVENT_LINE.length()))
                .collect(Collectors.toList());
        ShadowLog.clear();
        return events;
    }

    private static void assertReport(String report, String action, String... extras) {
        assertTrue(report, report.contains("action=" + action));
        // Requires a duration of at least 1 ms, which the Thread.sleep(5) calls between begin and
        // report make sure of.
        assertTrue(report, report.matches(".*_duration_ms=[1-9][0-9]*.*"));
        for (String extra : extras) {
            assertTrue(report, report.contains(extra));
        }
    }

    @Test
    public void sendPropertyDurationIsReportedOnceForTheBegunOrder() throws Exception {
        PayPerformanceTracker.beginSendProperty("o1");
        Thread.sleep(5);
        PayPerformanceTracker.reportSendProperty(true, "o1");
        // The second report finds nothing begun, so only one event appears.
        PayPerformanceTracker.reportSendProperty(true, "o1");
        List<String> reports = reported();
        assertEquals(1, reports.size());
        assertReport(reports.get(0), "send_property", "result=success", "dbt_orderId=o1");
    }

    @Test
    public void onlyBegunEventsWithTheirOrderIdAreReported() throws Exception {
        // Not begun.
        PayPerformanceTracker.reportCreateOrderPre();
        // A report with nothing begun is dropped.
        assertEquals(List.of(), reported());

        PayPerformanceTracker.beginOrderVerify("o2");
        PayPerformanceTracker.beginPaymentFlow();
        PayPerformanceTracker.beginCreateOrder();
        Thread.sleep(5);
        // A report under another order id, or under null, is dropped and leaves the begun step in
        // place, since the o2 report below still goes out.
        PayPerformanceTracker.reportOrderVerify(true, "other");
        PayPerformanceTracker.reportOrderVerify(true, null);
        assertEquals(List.of(), reported());
        PayPerformanceTracker.reportOrderVerify(false, "o2");
        // beginCreateOrder took no order id, so the report carries the id it is given.
        PayPerformanceTracker.reportCreateOrder(true, "o3");
        PayPerformanceTracker.reportCreateOrderPre();
        // An empty order id is left out of the event, as the check on the fourth report shows.
        PayPerformanceTracker.reportBeforePay(false, "", "no_network");
        List<String> reports = reported();
        assertEquals(4, reports.size());
        assertReport(reports.get(0), "order_verify", "result=failed", "dbt_orderId=o2");
        assertReport(reports.get(1), "create_order", "result=success", "dbt_orderId=o3");
        assertReport(reports.get(2), "create_order_pre");
        assertReport(reports.get(3), "before_pay", "result=failed", "fail_scene=no_network");
        assertTrue(!reports.get(3).contains("dbt_orderId"));

        // The whole flow belongs to the created order.
        PayPerformanceTracker.reportAllScene(true, "o4", "");
        assertEquals(List.of(), reported());
        // o4 was dropped; o3 is reported once and its repeat is dropped.
        PayPerformanceTracker.reportAllScene(true, "o3", "");
        PayPerformanceTracker.reportAllScene(true, "o3", "");
        reports = reported();
        assertEquals(1, reports.size());
        assertReport(reports.get(0), "all_scene", "result=success", "dbt_orderId=o3");
    }
}
