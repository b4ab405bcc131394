/*
 * Static helpers that gather device, hardware and locale facts: identifiers (android_id, IMEI,
 * IMSI, OAID, MAC), build descriptions, CPU ABI and core count, memory size, root and emulator
 * signals, and a country code fetched from a server. Identifier reads first check the session's
 * info-collect flag, and the android_id and MAC reads also check the id-restriction flag. Several
 * results are memoized in static fields, so whatever the first read returns, even an empty
 * restricted value, sticks for the process. getDeviceId chains a global field, shared preferences
 * and fresh derivation, then writes its result back to all of them. fetchOnlineCountryCode answers
 * from a preference cache or issues a Volley GET, and both of its callbacks report to the
 * listener.
 */
package com.common.common.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Debug;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.service.DeviceInfoHelper;
import app.service.OaidHelper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.BaseActivityHelper;
import com.common.common.Channel;
import com.common.common.UserAppHelper;
import com.common.common.net.ServerConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    /**
     * Gets the lowercased code, or an empty string when the request fails or its JSON has no
     * isoCode.
     */
    public interface OnCountryCodeListener {
        public void onCountryCodeResult(String countryCode);
    }

    /**
     * A new random value on every call; unlike getDeviceId, nothing is stored.
     */
    public static String generateRandomUuid(){
        return UUID.randomUUID().toString();
    }

    public static boolean isRooted(){
        // For the matching channel the file checks are skipped and the method reports not rooted.
        String channel = ChannelHelper.getInstance().getChannel();
        if(Channel.OPPO.getName().equals(channel)){
            return false;
        }
        // Only the presence of an "su" file in one of these five directories counts; the first hit
        // ends the loop.
        String[] paths = {"/system/bin/","/system/xbin/","/system/sbin/","/sbin/","/vendor/bin/"};
        boolean result = false;
        try {
            for (String path : paths) {
                File f = new File(path + "su");
                if (f.exists()) {
                    result = true;
                    break;
                }
            }
        }catch(Exception ex){
        }

        return result;
    }

    /**
     * Builds a one-line key:value description of the build, identifiers and carrier. Unlike
     * getDeviceInfo it includes android_id and the IMSI, and it formats SDK with %s.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getDeviceDetailsWithCarrier()
    {
        String imsi = getImsi();
        String carrier = "";

        if(!TextUtils.isEmpty(imsi)) {
            // The IMSI is matched by prefix against these five-digit codes to pick a carrier
            // label. Anything else leaves the label empty.
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                carrier = "China Mobile";
            } else if (imsi.startsWith("46001")) {
                carrier = "China Unicom";
            } else if (imsi.startsWith("46003")) {
                carrier = "China Telecom";
            }
        }

        // Goes through the collect and restriction flags, so it may be an empty string here.
        String androidId = getAndroidId();
        String cpuAbi = getCpuAbi();
        // Argument order must match the placeholders one-to-one. PhoneNo is always an empty
        // string.
        String resultStr = String.format(Locale.ENGLISH,
                "ANDROID:%s,MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s,DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%s,RELEASE:%s,INCREMENTAL:%s,PhoneNo:%s,IMSI:%s,SP:%s,TABLET:%b",
                androidId,
                Build.MANUFACTURER,
                Build.BRAND,
                Build.BOARD,
                Build.MODEL,
                Build.PRODUCT,
                Build.DISPLAY,
                Build.HARDWARE,
                cpuAbi,
                Build.DEVICE,
                Build.FINGERPRINT,
                Build.BOOTLOADER,
                Build.HOST,
                Build.getRadioVersion(),
                Build.TAGS,
                Build.TIME,
                Build.TYPE,
                Build.USER,
                Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL,
                "",
                imsi,
                carrier,
                isTablet(UserAppHelper.curApp()));
        return resultStr;
    }

    /**
     * Zero means the count has not been computed yet; getCpuCount fills it once.
     */
    private static int cpuCount = 0;

    /**
     * Empty until getDeviceId has produced or loaded an id in this process.
     */
    private static String cachedDeviceId = "";

    public static String getDeviceId() {
        return getDeviceId(false);
    }
    public static String getCachedDeviceId() {
        return cachedDeviceId;
    }
    /**
     * Resets only the static field; the global field and the stored preference stay, so the next
     * getDeviceId returns the same id.
     */
    public static void clearCachedDeviceId(final Context context) {
        cachedDeviceId = "";
    }

    // 生成设备唯一标识码, 依次尝试 android_id 与 IMEI, 取不到时用随机 UUID
    public static String getDeviceId(final boolean strictCheck) {
        // Lookup order: global field, then the "DBT_DEVICEID" preference, then derivation from
        // android_id or IMEI. Each found value is copied into the earlier layers.
        if (!AppSession.SessionFlags.isInfoCollectAllowed()) {
            return "";
        }

        final String dbtId = UserAppHelper.g_dbt_devceid;
        if (!TextUtils.isEmpty(dbtId)) {
            cachedDeviceId = dbtId;
            return dbtId;
        }

        // An empty stored value counts as absent, so an empty id saved by a strict failure is
        // derived again next time.
        String storedId = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "DBT_DEVICEID", "");
        if (!TextUtils.isEmpty(storedId)) {
            UserAppHelper.g_dbt_devceid = storedId;
            cachedDeviceId = storedId;
            return storedId;
        }

        String deviceId = "";
        String androidId = DeviceUtils.getAndroidId();
        try {
            // With strictCheck, an empty android_id stops derivation here; deviceId stays empty
            // and is handled after the catch.
            if (TextUtils.isEmpty(androidId) && strictCheck) {
                throw new AppRuntimeException("错误：不支持的设备");
            }

            // This branch runs when the android_id is empty or equals this fixed value. It
            // falls back to the IMEI when the phone-state permission is granted, and to
            // a random UUID otherwise.
            if(TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                //android_id一样,尝试用imei
                if (ContextCompat.checkSelfPermission(UserAppHelper.curApp(),
                        Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Without the phone-state permission the id is random, so it only stays stable
                    // across launches through the stored preference.
                    deviceId = UUID.randomUUID().toString();

                }else {
                    String imei = DeviceUtils.getImei();
                    if (!TextUtils.isEmpty(imei)) {
                        // IMEIs equal to "0" or starting with "000" are replaced by a name-based
                        // UUID of their UTF-8 bytes; for example "000000000000000" always maps to
                        // the same UUID string.
                        if ("0".equals(imei) || imei.startsWith("000")) {
                            deviceId = UUID.nameUUIDFromBytes(imei.getBytes("UTF-8")).
                                    toString();
                        } else {
                            deviceId = imei;
                        }
                    } else {
                        deviceId = UUID.randomUUID().toString();
                    }
                }
            } else {
                // A name-based UUID of the android_id gives the same id on every derivation for
                // that android_id.
                deviceId = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Non-strict mode never returns empty. Strict mode shows a toast and still stores and
        // returns the empty string.
        if (TextUtils.isEmpty(deviceId)) {
            if (strictCheck) {
                UserAppHelper.showToast(UserAppHelper.curApp(), "错误：不支持的设备");
            } else {
                deviceId = UUID.randomUUID().toString();
            }
        }

        // Writes to all three layers so later calls return at the first check.
        UserAppHelper.g_dbt_devceid = deviceId;
        cachedDeviceId = deviceId;
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "DBT_DEVICEID", deviceId);
        return deviceId;
    }

    public static String getOsCountryCode(Context context) {
        return DeviceInfoHelper.getOsCountryCode();
    }

    public static String getManufacturerModel() {
        return Build.MANUFACTURER + "," + Build.PRODUCT + "," + Build.BRAND + "," + Build.MODEL;
    }

    /**
     * Compares total bytes with maxGb GiB in long arithmetic; for maxGb 2 the limit is 2147483648.
     * An unknown total of 0 counts as within the limit.
     */
    public static boolean isMemoryAtMostGb(Context context, int maxGb) {
        return getTotalMemory(context) <= (1024L * 1024 * 1024 * maxGb);
    }

    /**
     * A total of 0 (unknown) is excluded here, unlike isMemoryUnder3Gb and isMemoryAtMostGb.
     */
    public static boolean isMemoryUnder1Gb(Context context) {
        long t = getTotalMemory(context);
        return t > 0 && t <= (1024 * 1024 * 1024 * 1);
    }

    /**
     * An unknown total of 0 passes this check as under 3 GB.
     */
    public static boolean isMemoryUnder3Gb(Context context) {
        long t = getTotalMemory(context);
        return t <= (1024L * 1024 * 1024 * 3);
    }

    /**
     * Queried fresh on every call; only total memory is cached.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static String getOsVersionInfo() {
        return Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
    }

    public static String getSerialNumber() {
        return DeviceInfoHelper.getSerialNumber();
    }

    /**
     * Same carrier prefix check as getDeviceDetailsWithCarrier, but the output omits android_id
     * and IMSI and adds the app language.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getDeviceInfo() {
        String imsi = getImsi();
        String carrier = "";

        if(!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                carrier = "China Mobile";
            } else if (imsi.startsWith("46001")) {
                carrier = "China Unicom";
            } else if (imsi.startsWith("46003")) {
                carrier = "China Telecom";
            }
        }

        final String cpuAbi = getCpuAbi();
        // SDK uses %d because SDK_INT is an int; the argument order must follow the placeholders
        // exactly.
        String resultStr = String.format(Locale.ENGLISH, "MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s," +
                        "DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%d,RELEASE:%s,INCREMENTAL:%s,SP:%s,LANG:%s,TABLET:%b",
                Build.MANUFACTURER,                 // 厂商
                Build.BRAND,                        // 品牌
                Build.BOARD,                        // 板名
                Build.MODEL,                        // 机型
                Build.PRODUCT,                      // 产品
                Build.DISPLAY,                      // 显示id
                Build.HARDWARE,
                cpuAbi,
                Build.DEVICE,                       // 驱动
                Build.FINGERPRINT,
                Build.BOOTLOADER,
                Build.HOST,
                Build.getRadioVersion(),
                Build.TAGS,
                Build.TIME,
                Build.TYPE,                         // 编译类型
                Build.USER,                         // 用户
                Build.VERSION.SDK_INT,              // SDK 版本信息
                Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL,
                carrier,
                LocaleUtils.getInstance().getLanguage(UserAppHelper.curApp()),
                isTablet(UserAppHelper.curApp()));
        return resultStr;
    }

    /**
     * The cache is read with the top activity as context; a non-empty cached code is passed to the
     * listener synchronously, with no request.
     */
    public static void fetchOnlineCountryCode(OnCountryCodeListener listener) {
        LogUtil.d("COM-" + "DevicesUtils", "getOnlineOsCountryCode");

        String countryCode = SharedPreferencesUtil.getInstance().getString(
                UserAppHelper.getTopAct(), "online_iso_country_code", "");

        if(countryCode.equals("")) { // 未缓存时才请求
            requestOnlineCountryCode(listener);
        } else {
            listener.onCountryCodeResult(countryCode);
        }
    }

    /** 请求获取区域内容 */
    private static void requestOnlineCountryCode(final OnCountryCodeListener listener) {
        // Builds the area-lookup URL from the "dads" server address and sends a GET through the
        // shared Volley queue.
        LogUtil.d("COM-" + "DevicesUtils", "getOnlineOsCountryCodeResponse");

        RequestQueue queue = VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();

        String ads = ServerConfig.getInstance().getServerUrl("dads");
        String url = ads + "/dbt/getMyArea.do?format=json";
        LogUtil.d("COM-" + "DevicesUtils", "getOnlineOsCountry URL = "+url);

        // A response that is not JSON or lacks "isoCode" makes getString throw, which leaves
        // countryCode empty.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("COM-" + "DevicesUtils", "onResponse：" + response);
                String countryCode = "";
                try {
                    JSONObject jo = new JSONObject(response);
                    countryCode = jo.getString("isoCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a non-empty code is lowercased and cached, so a failed lookup is retried on
                // the next fetch.
                if(!TextUtils.isEmpty(countryCode)) {
                    countryCode = countryCode.toLowerCase();
                    SharedPreferencesUtil.getInstance().setString(UserAppHelper.getTopAct(), "online_iso_country_code", countryCode);
                }

                listener.onCountryCodeResult(countryCode);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.d("COM-" + "DevicesUtils", "下载报错了");
                if(error != null) {
                    error.printStackTrace();
                }
                // Network failures also call the listener, with an empty code, so callers always
                // get one answer per request.
                listener.onCountryCodeResult("");
            }
        };

        // Overrides useFrameworkEncryption to return true for this request.
        StringRequest  request = new StringRequest(Request.Method.GET, url, responseListener, errorListener) {
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        queue.add(request);
    }

    /** 获得程序的签名值 */
    public static byte[] getAppSignature(Context context) {
        // Returns the bytes of the first signing certificate, or null when the package lookup
        // fails or reading the signature throws.
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            return packageInfo.signatures[0].toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getImei() {
        return DeviceInfoHelper.getDeviceId();
    }

    public static String getSimSerialNumber() {
        return DeviceInfoHelper.getSimSerialNumber();
    }

    /**
     * Hashes the bytes with MD5 and renders 32 lowercase hex characters. Returns an empty string
     * on any exception, including a null key.
     */
    public static String md5Hex(byte[] key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key);

            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte value : bytes) {
                // Bytes are signed; adding 256 maps -1 to 255 ("ff"), and values under 16 get a
                // leading zero, so 10 becomes "0a".
                int b = value;
                if (b < 0) {
                    b += 256;
                }
                if (b < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * On API 24 and above the first entry of the default locale list replaces Locale.getDefault().
     */
    @Deprecated
    public static Locale getLocale(Context context) {
        Locale loc = Locale.getDefault();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            loc = LocaleList.getDefault().get(0);
        }
        return loc;
    }

    public static String getImsi() {
        return DeviceInfoHelper.getSubscriberId();
    }

    public static String getCpuAbi() {
        //Android 5.0以下没取真实值，返回整个系统架构的值
        String cpuAbi = "";

        // Returns an empty string when info collection is not allowed.
        if(!AppSession.SessionFlags.isInfoCollectAllowed()) {
            return cpuAbi;
        }

        try {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                String abi = Build.CPU_ABI2;
                if (TextUtils.isEmpty(abi)) {
                    abi = Build.CPU_ABI;
                } else {
                    // The concat runs first, so ABIs "armeabi-v7a" and "armeabi" give
                    // "armeabi-v7a,armeabi".
                    abi = Build.CPU_ABI + ",".concat(abi);
                }
                return abi;

            }

            int index = 0;
            // A non-empty 64-bit list is returned; otherwise the 32-bit list is read.
            if( Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0 ){
                // Joins the list with commas, e.g. ["arm64-v8a","armeabi-v7a"] becomes
                // "arm64-v8a,armeabi-v7a".
                for(index=0; index < Build.SUPPORTED_64_BIT_ABIS.length; index++) {
                    if( index == 0 )
                        cpuAbi = Build.SUPPORTED_64_BIT_ABIS[index];
                    else
                        cpuAbi += ","+Build.SUPPORTED_64_BIT_ABIS[index];
                }
                return cpuAbi;
            }

            // Reached only when the 64-bit list is null or empty; a null 32-bit list leaves the
            // result empty.
            if( Build.SUPPORTED_32_BIT_ABIS != null ){
                for(index=0; index < Build.SUPPORTED_32_BIT_ABIS.length; index++) {
                    if( index == 0 )
                        cpuAbi = Build.SUPPORTED_32_BIT_ABIS[index];
                    else
                        cpuAbi += ","+Build.SUPPORTED_32_BIT_ABIS[index];
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return cpuAbi;
    }

    /**
     * Runs the getprop command and returns its first output line, "unKnow" when the command throws
     * IOException, or null when it prints nothing.
     */
    public static String readCpuAbiFromProp() {
        String abi = "unKnow";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            InputStream inputStream = process.getInputStream();
            BufferedReader ir = new BufferedReader(new InputStreamReader(inputStream));
            abi = ir.readLine();
            LogUtil.d("COM-" + "DevicesUtils", "cpu abi 为 " + abi);
        } catch (IOException e) {
            LogUtil.d("COM-" + "DevicesUtils", "获取 cpu abi 失败，返回 unKnow");
        } finally {
            // destroy also closes the process's streams, and with them the reader.
            if (process != null) {
                process.destroy();
            }
        }
        return abi;
    }

    /**
     * The result is cached after the first computation, except on API 10 and below, where 1 is
     * returned without caching.
     */
    public static int getCpuCount() {
        if(cpuCount != 0) {
            return cpuCount;
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }

        int count = 0;
        try {
            // Tries "possible", then "present", then counts cpuN directories; each source is used
            // only when the previous one gave 0.
            count = readCpuIndexFromFile("/sys/devices/system/cpu/possible");
            if(count == 0) {
                count = readCpuIndexFromFile("/sys/devices/system/cpu/present");
            }
            if(count == 0) {
                count = countCpuCores("/sys/devices/system/cpu/");
            }
        } catch(Exception e) {

        }

        // Any failure or zero count still yields at least one core.
        if(count == 0) {
            count = 1;
        }

        cpuCount = count;

        LogUtil.d("COM-" + "DevicesUtils", "设备 cpu num " + cpuCount);

        return cpuCount;
    }

    // 文件内容形如 "0-N", 核数为 N + 1
    private static int readCpuIndexFromFile(String filePath) {
        // Returns 0 when the file is missing, unreadable or not in the exact "0-N" form; a single
        // "0" or a list like "0-3,5" does not match.
        InputStream inputStream = null;
        int ret = 0;

        try {
            inputStream = new FileInputStream(filePath);

            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = br.readLine();
            br.close();
            if (line != null && line.matches("0-[\\d]+$")) {
                // Parses the digits after "0-"; "0-7" gives 7 + 1 = 8 cores.
                int cores = Integer.parseInt(line.substring(2)) + 1;
                ret = cores;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Counts the entries in the directory whose names are "cpu" followed by digits.
     */
    private static int countCpuCores(String str) {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // cpu0, cpu1, ... cpu10 and above; not cpufreq or cpuidle.
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        int cores = 0;
        File dir = new File(str);
        File[] files = dir.listFiles(new CpuFilter());
        // listFiles returns null when the path is not a readable directory, giving 0.
        if(files == null) {
            cores = 0;
        } else {
            cores = files.length;
        }

        return cores;
    }

    // 模拟器检测
    public static boolean isEmulator(Context context)
    {
        // Checks run in order and the first match reports its reason and returns true: empty
        // android_id (1), emulator build values (2), a debugger attached to a non-debug build (3),
        // operator name "Android" (5).
        boolean ret = false;
        String reason;
        try {
            String androidId = "";
            try {
                // Reads android_id straight from the helper, bypassing the collect flags and the
                // cached value used by getAndroidId.
                androidId = DeviceInfoHelper.getAndroidId();
            } catch (Exception ex) {
            }

            String operatorName = DeviceInfoHelper.getOperatorName();

            if (TextUtils.isEmpty(androidId)) {
                reason = "测试到模拟器了,原因:1";
                ret = true;
                BaseActivityHelper.reportError(context, reason);
                return ret;
            }

            // Any single build value matching a known emulator value is enough; the report lists
            // the full set for diagnosis.
            boolean bModel = "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)
                        || "generic".equals(Build.BOARD)
                        || "goldfish".equals(Build.HARDWARE)
                        || "generic".equals(Build.VERSION.CODENAME) || "sdk".equals(Build.MODEL)
                        || (Build.MODEL.contains("Android SDK built for x86"));

            if(bModel) {
                String productName =  Build.PRODUCT;
                String boardName = Build.BOARD;
                String brand  = Build.BRAND;
                String device = Build.DEVICE;
                String model  = Build.MODEL;
                String platform = Build.HARDWARE;
                String codename = Build.VERSION.CODENAME;

                reason = String.format(Locale.ENGLISH, "测试到模拟器了,原因:2 %s,%s,%s,%s,%s,%s,%s", productName, boardName, brand, device, model, platform, codename);
                ret = true;

                BaseActivityHelper.reportError(context, reason);
                return ret;
            }

            // Debug builds may run under a debugger without being flagged.
            if (Debug.isDebuggerConnected() && !UserAppHelper.isDebugVersion()) {
                reason = "测试到模拟器了,原因:3";
                ret = true;
                BaseActivityHelper.reportError(context, reason);
                return ret;
            }

            boolean isEmulatorOperator = "Android".equalsIgnoreCase(operatorName);
            if(isEmulatorOperator) {
                reason = "测试到模拟器了,原因:5";
                ret = true;
                BaseActivityHelper.reportError(context, reason);
            }
        }
        catch(Exception e){
            e.printStackTrace();
            // Any exception during the checks counts as an emulator, without a report.
            ret = true;
        }

        return ret;
    }

    /**
     * 模拟器检测,qemu模式
     * @return true:模拟器  false:非模拟器
     */
    public static boolean isEmulatorQemu()
    {
        // Reads ro.kernel.qemu via getprop; the "exit" line is written to the process input and
        // the first output line is read after it ends.
        boolean result = false;
        Process process = null;
        DataOutputStream os = null;
        try {
            String kernelQemu = "getprop ro.kernel.qemu";
            process = Runtime.getRuntime().exec(kernelQemu);
            os = new DataOutputStream(process.getOutputStream());
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), "GBK"));

            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            // The property reads "1" on qemu. Any other number, or no number, gives false.
            result = Integer.valueOf(in.readLine()).intValue() == 1;

        } catch (IOException | NumberFormatException e) {
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers still see the interruption; the result stays
            // false.
            LogUtil.w("COM-" + "DevicesUtils", "Interrupted!" + e);
            Thread.currentThread().interrupt();
        }
        finally {
            try {
                if (os != null)
                    os.close();
                if (process != null)
                    process.destroy();
            }
            catch (Exception e) {
            }
            UserAppHelper.LogD("com.droider.checkqemu", "run finally");
        }
        return result;
    }

    /**
     * Maps the language to a country code: "zh" gives "tw" for locale type 2 and "cn" otherwise,
     * "es" gives "mx" for type 7 and "es" otherwise; any other language, e.g. "fr", is returned as
     * is.
     */
    @Deprecated
    public static String getCountryCode2(Context context) {
        final String lang = getLanguage2(context);
        int language = LocaleUtils.getInstance().getLocaleType(context);

        String countryCode = lang;
        if (lang.equals(Locale.CHINESE.getLanguage())) {
            if(language == 2) {
                countryCode = "tw";
            } else {
                countryCode = "cn";
            }
        } else if(lang.equals("es")) {
            if(language == 7) {
                countryCode = "mx";
            } else {
                countryCode = "es";
            }
        }

        return countryCode;
    }

    /**
     * Only locale types 2 and 1 map to a code ("zh_TW", "zh_CN"); every other type gives an empty
     * string.
     */
    public static String getCountryCode(Context context) {
        String countryCode = "";
        int language = LocaleUtils.getInstance().getLocaleType(context);
        if(language == 2) {
            countryCode = "zh_TW";
        } else if(language == 1) {
            countryCode = "zh_CN";
        } else {
            countryCode = "";
        }

        return countryCode;
    }

    // 手机当地时区
    public static String getTimeZoneName(Context context) {
        // Uses the short standard-time name, ignoring daylight saving. Only an AssertionError
        // switches to the fixed "GMT+08:00"; other exceptions propagate.
        String str = "";

        try {
            TimeZone timeZone = TimeZone.getDefault();
            str = timeZone.getDisplayName(false, TimeZone.SHORT);   // 获得时区缩写
        } catch(AssertionError e) {
            e.printStackTrace();
            str = "GMT+08:00";
        }

        return str;
    }

    public static long getTotalMemory(Context context) {
        // Zero doubles as "not cached", so below API 16, where zero is stored, the method logs
        // again on each call.
        if(0 != cachedTotalMemory) {
            return cachedTotalMemory;
        }

        // totalMem exists only from API 16; older releases report 0, which callers read as
        // unknown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(outInfo);
            cachedTotalMemory = outInfo.totalMem;
        } else {
            cachedTotalMemory = 0;
            LogUtil.d("COM-" + "DevicesUtils", "设备 total memory " + cachedTotalMemory);
        }

        return  cachedTotalMemory;
    }

    /**
     * Only the language part of getLocale, e.g. "en".
     */
    @Deprecated
    public static String getLanguage2(Context context) {
        return getLocale(context).getLanguage();
    }

    /**
     * Locale.toString form, e.g. "en_US".
     */
    @Deprecated
    public static String getLocaleString(Context context) {
        return getLocale(context).toString();
    }

    /**
     * Null means not yet read; once set, even to an empty string, it is returned for the rest of
     * the process.
     */
    private static String cachedMacAddress;

    public static String getMacAddress(Context context)
    {
        if(!AppSession.SessionFlags.isInfoCollectAllowed()) {
            return "";
        }

        if( cachedMacAddress == null ) {
            // Set to empty before the lookup, so a restricted session or missing context caches
            // the empty value.
            cachedMacAddress = "";

            if (!AppSession.SessionFlags.isIdCollectRestricted()) {
                // The context is only checked for null here; the helper call does not receive it.
                if (context == null) {
                    context = UserAppHelper.curApp();
                }
                if (context != null) {
                    LogUtil.i("test, doInitAppInMainProcess getLocalMacAddress end");
                    cachedMacAddress = DeviceInfoHelper.getMac();
                }
            }
            if (cachedMacAddress==null)
            {
                cachedMacAddress = "";
            }
        }

        return cachedMacAddress;
    }

    /**
     * Always returns an empty string after logging an error.
     */
    @Deprecated
    public static String getLegacyMacAddress() {
        LogUtil.e("getLocalMacAddress is deprecated,please use getLocalMacAddress(Context)");
        return "";
    }

    /**
     * Null until the first read; afterwards the value, including an empty restricted one, is
     * reused.
     */
    private static String cachedAndroidId;
    public static String getAndroidId() {
        if(!AppSession.SessionFlags.isInfoCollectAllowed()) {
            return "";
        }

        if( cachedAndroidId == null ) {
            String androidId = "";
            // Under the id restriction no read happens and the empty string is cached.
            if(!AppSession.SessionFlags.isIdCollectRestricted()) {
                try {
                    androidId = DeviceInfoHelper.getAndroidId();
                } catch (Exception ex) {
                }

                if(androidId == null) {
                    androidId = "";
                }
            }
            cachedAndroidId = androidId;
        }

        return cachedAndroidId;
    }

    public static String getOaid() {
        // Not cached, and returns null rather than an empty string when collection is blocked.
        if (AppSession.SessionFlags.isInfoCollectAllowed() && !AppSession.SessionFlags.isIdCollectRestricted()) {
            return OaidHelper.getOaid();
        }
        return null;
    }

    /**
     * Zero means not computed yet; see getTotalMemory.
     */
    private static long cachedTotalMemory;
    /**
     * Masks the screen size bits and compares them with LARGE, so both large and xlarge screens
     * count as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
