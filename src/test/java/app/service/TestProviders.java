/*
 * Supplies recording implementations of the route provider interfaces for tests. Most void methods
 * pass their name and arguments to rec, which appends them to the shared calls list, so a test can
 * assert what the code under test invoked and in what order. Getters answer fixed strings or
 * values built from their arguments, so a test can see which argument reached where. Both lists
 * are static and nothing here clears them, so entries from earlier tests stay in the same JVM.
 * Applog writes only to its own list, and DeviceInfo records nothing.
 */
package app.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.common.route.account.AccountLoginProvider;
import com.common.route.applog.ApplogProvider;
import com.common.route.bluetooth.BlueToothProvider;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.logcat.LogcatManagerCallback;
import com.common.route.logcat.LogcatProvider;
import com.common.route.onesignal.OneSignalProvider;
import com.common.route.qrcode.QRCodeProvider;
import com.common.route.share.ShareProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Plug-ins the tests hand in through META-INF/services. Each records the calls that reach it
 * (name, then arguments) and answers from its arguments or with a value of its own.
 */
public class TestProviders {

    /**
     * Each entry is one call: the method name at index 0, then its arguments in order. For
     * example, loginComStatic(2, "id") becomes [loginComStatic, 2, id]. The synchronized wrapper
     * guards each add, but iterating the list still needs a lock held on it.
     */
    public static final List<List<Object>> calls = Collections.synchronizedList(new ArrayList<>());
    /** Statistics reach the applog plug-in on their own threads too, so its calls are kept apart. */
    public static final List<List<Object>> applogCalls = Collections.synchronizedList(new ArrayList<>());

    /**
     * Arrays.asList wraps the varargs array without copying and gives a fixed-size list. An array
     * passed as an argument, such as the bytes given to sendMessage, is kept by reference, so
     * changing it later changes the record.
     */
    static void rec(Object... call) {
        calls.add(Arrays.asList(call));
    }

    /**
     * Value-returning methods answer without recording. serverLoginGetUserInfo echoes its flag, so
     * true gives "userInfo:true", and serverLoginState always answers 7.
     */
    public static class Account implements AccountLoginProvider {
        public void init(Application app) { rec("init", app); }
        public void initInGameFirstSceneLoadEnd(Context ctx) { rec("initInGameFirstSceneLoadEnd", ctx); }
        public void serverLoginApp() { rec("serverLoginApp"); }
        public void serverLoginAppOtherType(int type) { rec("serverLoginAppOtherType", type); }
        public void loginComStatic(int type, String id) { rec("loginComStatic", type, id); }
        public void serverNoUiLoginApp(String d, String o, String h) { rec("serverNoUiLoginApp", d, o, h); }
        public void serverNoUiBindAccount(String d, String o, String h, String j) { rec("serverNoUiBindAccount", d, o, h, j); }
        public void serverNoUiUnBindAccount(String d, String o, String h, String j) { rec("serverNoUiUnBindAccount", d, o, h, j); }
        public void serverNoUiLoginUpDateAccount(String d, String o, String h) { rec("serverNoUiLoginUpDateAccount", d, o, h); }
        public void serverChangeLoginAccount() { rec("serverChangeLoginAccount"); }
        public void serverLoginUploadData(String token, String uid) { rec("serverLoginUploadData", token, uid); }
        public void serverLoginUploadData1_5(String a, String b) { rec("serverLoginUploadData1_5", a, b); }
        public String serverLoginGetUserInfo(boolean ok) { return "userInfo:" + ok; }
        public String serverLoginGetHwUserInfo() { return "hwUserInfo"; }
        public void serverLoginGetUnionCode(String a, String b) { rec("serverLoginGetUnionCode", a, b); }
        public void serverLoginGetData(String a) { rec("serverLoginGetData", a); }
        public void serverLoginGetData1_5(String a) { rec("serverLoginGetData1_5", a); }
        public String serverLoginSupportItemInfo() { return "supportItems"; }
        public int serverLoginState() { return 7; }
        public void serverLoginShowUserCenter(boolean ok) { rec("serverLoginShowUserCenter", ok); }
        public void serverLoginExit() { rec("serverLoginExit"); }
        public void doAccountLoginOff() { rec("doAccountLoginOff"); }
        public void serverClearUserData() { rec("serverClearUserData"); }
        public void onActivityResult(int req, int res, Intent data) { rec("onActivityResult", req, res, data); }
    }

    /**
     * connectBluetooth and sendMessage both record and answer true, so every connection and every
     * send looks successful to the caller.
     */
    public static class Bluetooth implements BlueToothProvider {
        public void init(Context ctx) { rec("init", ctx); }
        public void scanDevices() { rec("scanDevices"); }
        public void scanDevicesCancle() { rec("scanDevicesCancle"); }
        public boolean connectBluetooth(int index) { rec("connectBluetooth", index); return true; }
        public void createBluetoothConnect() { rec("createBluetoothConnect"); }
        public void disconnect() { rec("disconnect"); }
        public String getBluetoothName() { return "btName"; }
        public String getConnectionDevices() { return "btDevices"; }
        public boolean sendMessage(byte[] message) { rec("sendMessage", message); return true; }
        /**
         * Echoes the requested type as a single byte: type 3 gives {3}. The cast wraps values
         * above 127, so 200 gives -56.
         */
        public byte[] getMessage(int type) { return new byte[] {(byte) type}; }
        public void onActivityResult(int req, int res, Intent data) { rec("onActivityResult", req, res, data); }
    }

    /** Statistics read these ids in every test, so it answers plain values and records nothing. */
    public static class DeviceInfo implements DeviceInfoProvider {
        /** Null unless a test sets it, so other tests see a device without an android id. */
        static String androidId;
        public String getDeviceId() { return "test-device-id"; }
        /**
         * Reads the static field on each call, so a value a test sets applies to every later call
         * until the test sets it back.
         */
        public String getAndroidId() { return androidId; }
        public String getHardwareSerialNumber() { return "test-serial"; }
        public String getSimSerialNumber() { return "test-sim-serial"; }
        public String getSubscriberId() { return "test-subscriber-id"; }
        public String getNetworkOperatorName() { return "test-operator"; }
        public String getOsCountryCode() { return "test-country"; }
        public String getIpAddress() { return "test-ip"; }
        public String getMac() { return "test-mac"; }
    }

    public static class QrCode implements QRCodeProvider {
        /**
         * Builds a path from its inputs and touches no file: content "abc" at 100 by 200 gives
         * "/qr/abc_100x200". Nothing is recorded.
         */
        public String getPathQRCode(String content, int w, int h) { return "/qr/" + content + "_" + w + "x" + h; }
        public Bitmap Create2DCode(String content, int side) {
            rec("Create2DCode", content, side);
            // Returns a blank square ARGB bitmap of side pixels. Bitmap.createBitmap throws for a
            // side of zero or less, and by then the call is already recorded.
            return Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        }
    }

    public static class Share implements ShareProvider {
        public void init() { rec("init"); }
        public void shareApp(int type, String title, String content, String url, String[] info) {
            rec("shareApp", type, title, content, url, info);
        }
        /**
         * Both overloads record under the same name, "shareApp". A test tells them apart by entry
         * size: six elements for the first overload, seven for this one, with sxt last.
         */
        public void shareApp(int type, String title, String content, String url, String[] info, int sxt) {
            rec("shareApp", type, title, content, url, info, sxt);
        }
    }

    public static class Logcat implements LogcatProvider {
        public boolean getPingResult() { return true; }
        /**
         * The callback is only stored in the record and is never invoked, so code waiting on it
         * gets no answer.
         */
        public void gameCheckTestMode(LogcatManagerCallback callback) { rec("gameCheckTestMode", callback); }
    }

    public static class Applog implements ApplogProvider {
        /**
         * Builds each entry inline rather than through rec so that it lands in applogCalls, but
         * keeps the same name-then-arguments shape.
         */
        public void onEventNextDayStart(Context ctx) { applogCalls.add(Arrays.asList("onEventNextDayStart", ctx)); }
        public void onEventOnLineTimeNum(int duration) { applogCalls.add(Arrays.asList("onEventOnLineTimeNum", duration)); }
        public void eventPayPurchase(String orderId, String product, String currency, int revenue,
                                     String price, boolean ok, float count) {
            // Boxing keeps revenue as an Integer and count as a Float, so an equality check
            // against the entry must use those same boxed types.
            applogCalls.add(Arrays.asList("eventPayPurchase", orderId, product, currency, revenue, price, ok, count));
        }
    }

    /**
     * Declares nothing, which compiles only because FirebaseProvider requires no method from an
     * implementing class.
     */
    public static class Firebase implements FirebaseProvider {
    }

    public static class OneSignal implements OneSignalProvider {
        public void initSDK() { rec("initSDK"); }
    }
}
