/*
 * Tests the app.service helpers as routes to plug-ins found through ServiceLoader. TestProviders
 * records each plug-in call as a list of method name and arguments, and routes() checks that one
 * helper call produced exactly that one entry. Values the plug-ins return are checked to come back
 * out of the helpers. Scenarios that need some plug-ins hidden run as Consumer classes inside a
 * PluginFreeLoader. There the helpers, locator and TestProviders are fresh class copies with their
 * own statics, and they see only the services files named in the loader's shown set.
 */
package app.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.DeviceUtils;
import com.common.route.applog.ApplogProvider;
import com.common.route.logcat.LogcatManagerCallback;
import com.common.route.onesignal.OneSignalProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import account.LoginCallback;
import locator.ServiceLocator;

/**
 * The helpers of app.service hand their calls to the plug-ins of src/test/resources/META-INF/services
 * (TestProviders). An app that ships no plug-in is played by {@link PluginFreeLoader}: it loads the
 * helpers, the locator, the provider interfaces and the test plug-ins afresh and shows ServiceLoader
 * only the services files a scenario names, so the helpers take their own fallbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceHelpersTest {

    /**
     * A login callback that fails the test if the helper answers it itself, for calls that must be
     * passed on to the plug-in instead.
     */
    private static final LoginCallback UNANSWERED = (code, msg) -> fail("answered by the helper: " + code);

    @Test
    public void accountCallsReachTheProviderAndItsAnswersComeBack() {
        Application app = RuntimeEnvironment.getApplication();
        Intent data = new Intent("result");
        // Each line names the plug-in method and arguments the helper call must produce; for
        // example, loginOtherType(4, cb) must reach serverLoginAppOtherType with 4.
        routes(() -> AccountHelper.initLogin(app), "init", app);
        routes(() -> AccountHelper.initLoginOnSceneLoad(app), "initInGameFirstSceneLoadEnd", app);
        routes(() -> AccountHelper.loginApp(UNANSWERED), "serverLoginApp");
        routes(() -> AccountHelper.loginOtherType(4, UNANSWERED), "serverLoginAppOtherType", 4);
        routes(() -> AccountHelper.loginStatic(4, "id", UNANSWERED), "loginComStatic", 4, "id");
        routes(() -> AccountHelper.loginNoUi("d", "o", "h", UNANSWERED), "serverNoUiLoginApp", "d", "o", "h");
        routes(() -> AccountHelper.bindAccountNoUi("d", "o", "h", "{}"), "serverNoUiBindAccount", "d", "o", "h", "{}");
        routes(() -> AccountHelper.unbindAccountNoUi("d", "o", "h", "{}"), "serverNoUiUnBindAccount", "d", "o", "h", "{}");
        routes(() -> AccountHelper.updateAccountNoUi("d", "o", "h"), "serverNoUiLoginUpDateAccount", "d", "o", "h");
        routes(AccountHelper::changeLoginAccount, "serverChangeLoginAccount");
        routes(() -> AccountHelper.uploadLoginData("tok", "uid"), "serverLoginUploadData", "tok", "uid");
        routes(() -> AccountHelper.uploadLoginData1_5("s", "z"), "serverLoginUploadData1_5", "s", "z");
        routes(() -> AccountHelper.getUnionCode("a", "s"), "serverLoginGetUnionCode", "a", "s");
        routes(() -> AccountHelper.fetchLoginData("s"), "serverLoginGetData", "s");
        routes(() -> AccountHelper.serverLoginWithData1_5("a"), "serverLoginGetData1_5", "a");
        routes(() -> AccountHelper.showUserCenter(true), "serverLoginShowUserCenter", true);
        routes(AccountHelper::exitLogin, "serverLoginExit");
        routes(AccountHelper::logOff, "doAccountLoginOff");
        routes(AccountHelper::clearUserData, "serverClearUserData");
        // Intent does not override equals, so this checks that the very same Intent object reaches
        // the plug-in.
        routes(() -> AccountHelper.handleActivityResult(1, 2, data), "onActivityResult", 1, 2, data);

        // These values come from the test plug-in, passed back unchanged; getLoginUserInfo also
        // shows its flag reaches the plug-in.
        assertEquals("userInfo:false", AccountHelper.getLoginUserInfo(false));
        assertEquals("hwUserInfo", AccountHelper.getHwUserInfo());
        assertEquals("supportItems", AccountHelper.getSupportItemInfo());
        assertEquals(7, AccountHelper.getLoginState());
    }

    @Test
    public void bluetoothCallsReachTheProviderAndItsAnswersComeBack() {
        Application app = RuntimeEnvironment.getApplication();
        Intent data = new Intent("result");
        byte[] message = {1, 2};
        routes(() -> BluetoothHelper.initBluetooth(app), "init", app);
        routes(BluetoothHelper::scanDevices, "scanDevices");
        routes(BluetoothHelper::cancelScan, "scanDevicesCancle");
        // The assertion runs inside the routed call, so both the return value and the recorded
        // call are checked.
        routes(() -> assertTrue(BluetoothHelper.connectDevice(3)), "connectBluetooth", 3);
        routes(BluetoothHelper::createConnection, "createBluetoothConnect");
        // List equality compares the byte array by identity, so the same array must reach the
        // plug-in.
        routes(() -> assertTrue(BluetoothHelper.sendMessage(message)), "sendMessage", message);
        routes(BluetoothHelper::disconnectBluetooth, "disconnect");
        routes(() -> BluetoothHelper.handleActivityResult(1, 2, data), "onActivityResult", 1, 2, data);

        assertEquals("btName", BluetoothHelper.getBluetoothName());
        assertEquals("btDevices", BluetoothHelper.getConnectionDevices());
        // The test plug-in answers with a one-byte array holding the argument.
        assertArrayEquals(new byte[] {9}, BluetoothHelper.getMessage(9));
    }

    @Test
    public void deviceInfoComesFromTheProvider() {
        // A static field on the test plug-in, reset at the end because static state outlives the
        // test.
        TestProviders.DeviceInfo.androidId = "test-android-id";
        assertEquals(Arrays.asList("test-device-id", "test-android-id", "test-serial", "test-sim-serial",
                        "test-subscriber-id", "test-operator", "test-country", "test-ip", "test-mac"),
                Arrays.asList(DeviceInfoHelper.getDeviceId(), DeviceInfoHelper.getAndroidId(),
                        DeviceInfoHelper.getSerialNumber(), DeviceInfoHelper.getSimSerialNumber(),
                        DeviceInfoHelper.getSubscriberId(), DeviceInfoHelper.getOperatorName(),
                        DeviceInfoHelper.getOsCountryCode(), DeviceInfoHelper.getIpAddress(),
                        DeviceInfoHelper.getMac()));
        // The statistics read the device through DeviceUtils.
        assertEquals("test-device-id", DeviceUtils.getImei());
        TestProviders.DeviceInfo.androidId = null;
    }

    @Test
    public void qrCodeShareAndLogcatCallsReachTheirProviders() {
        // The test plug-in builds this path from the text, width and height.
        assertEquals("/qr/hi_10x20", QrCodeHelper.getQrCodePath("hi", 10, 20));
        routes(() -> assertEquals(8, QrCodeHelper.createQrCode("hi", 8).getWidth()), "Create2DCode", "hi", 8);

        String[] info = {"i"};
        routes(ShareHelper::initShare, "init");
        routes(() -> ShareHelper.shareApp(1, "t", "c", "u", info), "shareApp", 1, "t", "c", "u", info);
        // The extended share reaches the same plug-in method, with the extra argument appended.
        routes(() -> ShareHelper.shareAppExtended(1, "t", "c", "u", info, 5), "shareApp", 1, "t", "c", "u", info, 5);

        LogcatManagerCallback callback = () -> fail("answered by the helper");
        routes(() -> LogcatHelper.checkGameTestMode(callback), "gameCheckTestMode", callback);
        // A null callback produces no plug-in call.
        routes(() -> LogcatHelper.checkGameTestMode(null));
        assertTrue(LogcatHelper.getPingResult());
    }

    @Test
    public void withoutPluginsEachHelperAnswersItsFallback() throws Exception {
        // No services file is shown, so each helper in the scenario finds no plug-in.
        runWithShownServices(NoPlugins.class);
    }

    public static class NoPlugins implements Consumer<Set<String>> {
        @Override
        public void accept(Set<String> shown) {
            List<Object> answers = new ArrayList<>();
            LoginCallback login = (code, msg) -> answers.add(code);
            AccountHelper.loginApp(login);
            AccountHelper.loginNoUi("d", "o", "h", login);
            AccountHelper.loginOtherType(4, login);
            AccountHelper.loginStatic(4, "id", login);
            // Three logins answer 2 on their own and the static login answers 0, all without a
            // plug-in.
            assertEquals(Arrays.asList(2, 2, 2, 0), answers);
            assertEquals("", AccountHelper.getLoginUserInfo(true));
            assertEquals(0, AccountHelper.getLoginState());

            answers.clear();
            AgeHelper.showAge(null, "info", (ok, limited) -> answers.add("age " + ok + " " + limited));
            CertificationHelper.startCertificationForResult(null, true,
                    (ok, adult) -> answers.add("certification " + ok + " " + adult));
            LogcatHelper.checkGameTestMode(() -> answers.add("checkFail"));
            LogcatHelper.checkGameTestMode(null);
            // With a callback, checkGameTestMode answers checkFail itself; with null it answers
            // nothing.
            assertEquals(Arrays.asList("age true false", "certification true true", "checkFail"), answers);

            assertNull(GaidHelper.getGaid());
            assertNull(OaidHelper.getOaid());
            assertEquals("", QrCodeHelper.getQrCodePath("hi", 10, 20));
            assertNull(QrCodeHelper.createQrCode("hi", 8));
            assertArrayEquals(new byte[0], BluetoothHelper.getMessage(9));
            // The fresh TestProviders copy recorded nothing, so no helper reached a plug-in.
            assertEquals(Collections.emptyList(), TestProviders.calls);
        }
    }

    @Test
    public void pushStartsOneSignalOnlyWithFirebaseAndFcmNotDisabled() throws Exception {
        runWithShownServices(Push.class);
    }

    public static class Push implements Consumer<Set<String>> {
        @Override
        public void accept(Set<String> shown) {
            shown.add(OneSignalProvider.class.getName());
            PushInitHelper.initOneSignal();
            // Only the OneSignal file is shown, and without Firebase the push init makes no call.
            assertEquals("no Firebase plug-in", Collections.emptyList(), TestProviders.calls);

            shown.add(FirebaseProvider.class.getName());
            // Firebase is visible now, but the disable_fcm online parameter set to 1 still stops
            // the init.
            setOnlineParam("disable_fcm", "1");
            PushInitHelper.initOneSignal();
            assertEquals("disable_fcm 1", Collections.emptyList(), TestProviders.calls);

            setOnlineParam("disable_fcm", "0");
            PushInitHelper.initOneSignal();
            // TestProviders.calls is not cleared between steps, so this single initSDK entry also
            // proves the earlier steps made none.
            assertEquals(Collections.singletonList(Collections.singletonList("initSDK")), TestProviders.calls);
        }
    }

    @Test
    public void applogReachesItsProviderAndKeepsWhatItFoundFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This part runs in the test's own loader, where the plug-ins are visible.
        TestProviders.applogCalls.clear();
        StatisticHelper.reportRetention(app);
        StatisticHelper.reportAppRunLevel(3);
        ApplogHelper.getInstance().reportPayPurchase("o1", "gems", "USD", 99, "0.99", true, 2f);
        // Checked with contains, because each statistic call is matched on its own name and
        // arguments rather than on the whole list.
        assertTrue(TestProviders.applogCalls.contains(Arrays.asList("onEventNextDayStart", app)));
        assertTrue(TestProviders.applogCalls.contains(Arrays.asList("onEventOnLineTimeNum", 3)));
        assertTrue(TestProviders.applogCalls.contains(
                Arrays.asList("eventPayPurchase", "o1", "gems", "USD", 99, "0.99", true, 2f)));

        runWithShownServices(ApplogFoundNoneFirst.class);
    }

    public static class ApplogFoundNoneFirst implements Consumer<Set<String>> {
        @Override
        public void accept(Set<String> shown) {
            // The first getInstance happens while the applog services file is still hidden.
            ApplogHelper.getInstance();
            shown.add(ApplogProvider.class.getName());
            // The locator finds the plug-in now (a miss is not cached), but ApplogHelper keeps its lookup.
            assertNotNull(ServiceLocator.getInstance().getProvider(ApplogProvider.class));
            ApplogHelper.getInstance().onOnlineTimeNum(3);
            // The helper keeps the lookup it made first, so the call records nothing.
            assertEquals(Collections.emptyList(), TestProviders.applogCalls);
        }
    }

    static void setOnlineParam(String key, String value) {
        // commit rather than apply, so the write is done before the next helper call runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", 0).edit()
                .putString(key, value).commit();
    }

    /** Runs a helper call and checks that it reached the plug-ins as exactly this call (or none). */
    private static void routes(Runnable helperCall, Object... providerCall) {
        TestProviders.calls.clear();
        helperCall.run();
        // With no expected arguments, the helper must make no plug-in call at all.
        assertEquals(providerCall.length == 0 ? Collections.emptyList()
                : Collections.singletonList(Arrays.asList(providerCall)), TestProviders.calls);
    }

    @SuppressWarnings("unchecked")
    private static void runWithShownServices(Class<?> scenario) throws Exception {
        // The scenario class is loaded through the new loader, so every helper it touches is a
        // fresh copy. The cast to Consumer works because java.util classes come from the parent.
        // The shown set handed in is the loader's own.
        PluginFreeLoader loader = new PluginFreeLoader(scenario.getClassLoader());
        ((Consumer<Set<String>>) loader.loadClass(scenario.getName()).getDeclaredConstructor().newInstance())
                .accept(loader.shown);
    }

    /**
     * Loads app.service (helpers, test plug-ins, these scenarios), locator and com.common.route from
     * their class files afresh, everything else from its parent, and hides every services file whose
     * interface is not in {@link #shown}.
     */
    static final class PluginFreeLoader extends ClassLoader {
        private static final String SERVICES = "META-INF/services/";
        final Set<String> shown = ConcurrentHashMap.newKeySet();

        PluginFreeLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Any other class, including JUnit, Robolectric and java classes, comes from the
            // parent, so types shared with the outer test stay identical.
            if (!name.startsWith("app.service.") && !name.startsWith("locator.")
                    && !name.startsWith("com.common.route.")) {
                return super.loadClass(name, resolve);
            }
            // The per-name lock and the findLoadedClass check keep a class from being defined
            // twice by this loader, which defineClass would reject.
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                // The bytes come from the parent's class file, so the copy has the same code but
                // its own statics.
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) {
                        throw new ClassNotFoundException(name);
                    }
                    byte[] code = in.readAllBytes();
                    return defineClass(name, code, 0, code.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }

        @Override
        public Enumeration<URL> getResources(String name) throws IOException {
            // ServiceLoader finds plug-ins through getResources, so returning no URLs for a hidden
            // file leaves that interface with no provider. The name after META-INF/services/ is
            // the interface's class name, matched against shown.
            if (name.startsWith(SERVICES) && !shown.contains(name.substring(SERVICES.length()))) {
                return Collections.emptyEnumeration();
            }
            return super.getResources(name);
        }
    }
}
