/*
 * Checks how DeviceScoreUtil scores a device from core count, RAM and maximum CPU frequency, and
 * how the score and a performance JSON are stored per device id. A Robolectric shadow replaces the
 * frequency reading with ShadowCpuFreq.maxFreq. The device helper sets the hardware name, core
 * count and memory info before each load. restart resets the two in-memory caches so that a load
 * reads shared preferences or computes afresh. tearDown also zeroes DeviceUtils' cpuCount so that
 * the next test does not inherit it.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.common.common.QuietApp;
import com.common.common.UserAppHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuietApp.class, shadows = DeviceScoreUtilTest.ShadowCpuFreq.class)
public class DeviceScoreUtilTest {

    /** The CPU frequency files of a device, which the test machine lacks: their largest value, in kHz. */
    @Implements(DeviceScoreUtil.class)
    public static class ShadowCpuFreq {
        /**
         * Returned by the shadowed getMaxCpuFreq in kHz; each test sets it through device.
         */
        static int maxFreq;

        @Implementation
        protected static int getMaxCpuFreq() {
            return maxFreq;
        }
    }

    /**
     * One GiB in bytes, used for totalMem and availMem.
     */
    private static final long GIB = 1L << 30;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        UserAppHelper.g_dbt_devceid = "device-1";
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(DeviceUtils.class, "cpuCount", 0);
        restart();
    }

    /** A new process: nothing computed in memory. */
    private static void restart() {
        // Puts both caches back to the values they hold before anything is computed, so the next
        // call must load or compute.
        ReflectionHelpers.setStaticField(DeviceScoreUtil.class, "cachedDeviceScore", -255);
        ReflectionHelpers.setStaticField(DeviceScoreUtil.class, "cachedPerformanceJson", "");
    }

    private void device(String hardware, int cpus, long ram, long availRam, int maxFreqKHz) {
        ShadowBuild.setHardware(hardware);
        // Written into DeviceUtils' static field so that the core count comes from the test, not
        // from the machine running it.
        ReflectionHelpers.setStaticField(DeviceUtils.class, "cpuCount", cpus);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = ram;
        memory.availMem = availRam;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowCpuFreq.maxFreq = maxFreqKHz;
    }

    /** The score of a device never scored before. */
    private int freshScore(String hardware, int cpus, long ram, int maxFreqKHz) {
        // Available RAM is half the total; the score does not depend on it in these cases.
        device(hardware, cpus, ram, ram / 2, maxFreqKHz);
        restart();
        // A fresh id for each combination, so a score stored for an earlier combination is never
        // read back.
        UserAppHelper.g_dbt_devceid = "device-" + hardware + cpus + ram + maxFreqKHz;
        return DeviceScoreUtil.loadDeviceScore(app);
    }

    @Test
    public void deviceScoreAndPerformanceAreKeptPerDeviceId() throws Exception {
        device("qcom", 8, 8 * GIB, 3 * GIB, 3000000);
        // 8 cores give 10, 8 GiB gives 30, and 3.0 GHz is above 2.995 GHz so it gives 50:
        // (10+30+50)/9 = 10.
        assertEquals(10, DeviceScoreUtil.loadDeviceScore(app));
        assertEquals(10, SharedPreferencesUtil.getInstance().getInt(app, "Device_score_device-1", -255));
        JSONObject performance = new JSONObject(DeviceScoreUtil.getPerformanceJson(app));
        assertEquals(8, performance.getInt("cpu_core_num"));
        assertEquals(3000000, performance.getInt("cpu_max_freq"));
        assertEquals(Build.VERSION.SDK_INT, performance.getInt("os_version"));
        assertEquals(8.0, performance.getDouble("device_ram"), 0);
        // Used RAM is total minus available: 8 − 3 = 5 GiB.
        assertEquals(5.0, performance.getDouble("device_used_ram"), 0);
        assertEquals(3.0, performance.getDouble("device_free_ram"), 0);

        // After a restart the stored values hold for this device id, a new id gets its own.
        device("qcom", 2, 2 * GIB, GIB, 1000000);
        restart();
        // These inputs would score 0, yet the 10 stored for device-1 is returned.
        assertEquals(10, DeviceScoreUtil.loadDeviceScore(app));
        assertEquals(performance.toString(), new JSONObject(DeviceScoreUtil.getPerformanceJson(app)).toString());
        UserAppHelper.g_dbt_devceid = "device-2";
        restart();
        assertEquals(0, DeviceScoreUtil.loadDeviceScore(app));
        assertEquals(2, new JSONObject(DeviceScoreUtil.getPerformanceJson(app)).getInt("cpu_core_num"));
    }

    @Test
    public void scoringAndHardwareDeductions() {
        // cores (8+: 10) + RAM (4/7/8 GiB: 10/20/30) + max frequency (2.0/2.34/2.45/2.8/2.995 GHz:
        // 10..50), less 10 for older chips, over 9.
        assertEquals(6, freshScore("qcom", 4, 7 * GIB, 2800000));
        // Just under each threshold: 8 GiB less one byte counts as 7 GiB (20) and 1.999999 GHz
        // gives 0, so 20/9 = 2.
        assertEquals(2, freshScore("qcom", 4, 8 * GIB - 1, 2000000 - 1));
        assertEquals(4, freshScore("qcom", 8, 4 * GIB, 2340000));
        // With 10+10+10 = 30, mt6765 and helio lose 10 and give 20/9 = 2, while mt6893 keeps 30/9
        // = 3; kirin710 gives (40−10)/9 = 3 and kirin980 gives 40/9 = 4.
        assertEquals(2, freshScore("mt6765", 8, 4 * GIB, 2000000));
        assertEquals(3, freshScore("mt6893", 8, 4 * GIB, 2000000));
        assertEquals(2, freshScore("helio", 8, 4 * GIB, 2000000));
        assertEquals(3, freshScore("kirin710", 4, 4 * GIB, 2450000));
        assertEquals(4, freshScore("kirin980", 4, 4 * GIB, 2450000));
        // Nothing to deduct from a zero score.
        assertEquals(0, freshScore("mt6765", 4, 2 * GIB, 1800000));
        // An unreadable frequency scores -1, stored like any score.
        assertEquals(-1, freshScore("qcom", 8, 8 * GIB, -1));
        // The -1 is written under Device_score_ plus the current device id, like any other score.
        assertEquals(-1, SharedPreferencesUtil.getInstance().getInt(app,
                "Device_score_" + UserAppHelper.g_dbt_devceid, -255));
    }
}
