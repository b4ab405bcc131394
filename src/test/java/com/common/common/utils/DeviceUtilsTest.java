/*
 * Checks DeviceUtils' device id, device info string and country codes under Robolectric with
 * QuietApp. Each test starts its own local server and points online_config's server_url at it, so
 * the online country-code request goes there. Each test also clears UserAppHelper's in-memory
 * device id, so the id is read back from preferences or made anew.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.common.common.QuietApp;
import com.common.common.UserAppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import stubserver.StatServerStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuietApp.class)
public class DeviceUtilsTest {

    /**
     * JUnit builds a new instance for each test, so each test's received list starts empty; setUp
     * starts the server and tearDown stops it.
     */
    private final StatServerStub server = new StatServerStub();

    @Before
    public void setUp() throws Exception {
        // A new process: no device id in memory.
        UserAppHelper.g_dbt_devceid = "";
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE)
                .edit().putString("server_url", server.getBaseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String prefs(String key) {
        return SharedPreferencesUtil.getInstance().getString(key, null);
    }

    @Test
    public void deviceIdIsStableAcrossCallsAndRestarts() {
        String id = DeviceUtils.getDeviceId();
        // No android id or IMEI here: a random UUID.
        assertNotNull(UUID.fromString(id));
        // The same id comes back from a repeated call, from the DBT_DEVICEID preference and from
        // the cached getter.
        assertEquals(id, DeviceUtils.getDeviceId());
        assertEquals(id, prefs("DBT_DEVICEID"));
        assertEquals(id, DeviceUtils.getCachedDeviceId());

        UserAppHelper.g_dbt_devceid = "";
        // With the in-memory id cleared, UserAppHelper reads back the stored id instead of making
        // a new UUID.
        assertEquals(id, UserAppHelper.getDeviceId(false));
    }

    @Test
    public void deviceIdRules() {
        // Strict check refuses a device without android id, and a later plain call still gets one.
        assertEquals("", DeviceUtils.getDeviceId(true));
        // The toast is posted to the main looper, which must be idled before its text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("错误：不支持的设备", ShadowToast.getTextOfLatestToast());
        // After the strict refusal, the non-strict call still produces a non-empty id.
        String id = DeviceUtils.getDeviceId(false);
        assertNotEquals("", id);

        // Once info_collect_allowed is 0, getDeviceId answers empty even though an id was made
        // just before.
        SharedPreferencesUtil.getInstance().setInt(null, "info_collect_allowed", 0);
        assertEquals("", DeviceUtils.getDeviceId());
    }

    @Test
    public void deviceInfoOfA32BitPhoneNamesItsAbis() {
        // With no 64-bit ABIs, the info string lists the 32-bit ones, comma-joined in the given
        // order.
        ShadowBuild.setSupported64BitAbis(new String[0]);
        ShadowBuild.setSupported32BitAbis(new String[]{"armeabi-v7a", "armeabi"});
        String info = DeviceUtils.getDeviceInfo();
        assertTrue(info, info.contains(",CPU_ABI:armeabi-v7a,armeabi,DEVICE:"));
    }

    @Test
    public void countryCodesFollowTheLocale() {
        Context app = RuntimeEnvironment.getApplication();
        // Each case holds the locale qualifier, the expected getCountryCode and the expected
        // getCountryCode2; zh-rHK maps to zh_TW and tw, and non-Chinese locales give an empty
        // getCountryCode.
        String[][] cases = {{"zh-rTW", "zh_TW", "tw"}, {"zh-rCN", "zh_CN", "cn"}, {"zh-rHK", "zh_TW", "tw"},
                {"es-rMX", "", "mx"}, {"es-rES", "", "es"}, {"fr-rFR", "", "fr"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            assertEquals(c[0], c[1], DeviceUtils.getCountryCode(app));
            assertEquals(c[0], c[2], DeviceUtils.getCountryCode2(app));
        }
    }

    /** Fetches the code and waits up to 5 s for the answer, idling the main looper. */
    private static String fetchCountryCode() throws InterruptedException {
        String[] code = {null};
        DeviceUtils.fetchOnlineCountryCode(c -> code[0] = c);
        // 250 rounds of 20 ms make the 5 s limit, and the looper is idled each round for any
        // posted callback; null means no answer came in time.
        for (int i = 0; i < 250 && code[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return code[0];
    }

    private long areaRequests() {
        // Counts the area requests that reached the server, which tells a cached answer from a new
        // request.
        return server.getReceived().stream().filter(r -> r.path.equals("/dbt/getMyArea.do")).count();
    }

    @Test
    public void onlineCountryCodeComesLowerCasedFromTheServerAndThenFromTheCache() throws Exception {
        server.setCountryCode("BR");
        assertEquals("br", fetchCountryCode());
        server.setCountryCode("US");
        // The server now answers US, but the cached br is returned and only one request has been
        // made.
        assertEquals("br", fetchCountryCode());
        assertEquals(1, areaRequests());
    }

    @Test
    public void failedCountryCodeRequestAnswersEmptyAndIsNotCached() throws Exception {
        server.setRefusing(true);
        assertEquals("", fetchCountryCode());
        server.setRefusing(false);
        assertEquals("us", fetchCountryCode());
        // The refused request answered empty and was not cached, so the second fetch made a new
        // request: two in all.
        assertEquals(2, areaRequests());
    }
}
