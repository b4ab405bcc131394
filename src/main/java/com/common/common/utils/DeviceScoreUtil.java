/*
 * Rates the device on a 0–10 scale, or -1 when the rating fails, and builds a JSON hardware
 * profile. Both results are cached in static fields and in SharedPreferences under keys that
 * include DeviceUtils.getDeviceId(). loadDeviceScore adds points for core count, total RAM and the
 * highest CPU frequency, lowers the sum for some hardware names, and divides by 9. It then reports
 * the level through NdStatisticHelper and stores it. getMaxCpuFreq tries three sources in turn:
 * per-core sysfs files, /proc/cpuinfo, then an all_time_in_state table. Neither cache is cleared
 * here, so a stored value is returned for the rest of the process and in later runs.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.statistic.NdStatisticHelper;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceScoreUtil {

    /**
     * Empty means not yet built; getPerformanceJson fills it from preferences or by measuring.
     */
    private static String cachedPerformanceJson = "";
    //-255假值
    private static int cachedDeviceScore = -255;

    //获取ram大小
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // totalMem is in bytes, so getRamScore and getPerformanceJson compare against or divide by
        // powers of 1024.
        long totalMem = mi.totalMem;
        log("..当前设备总运行内存.>" + totalMem);
        return totalMem;
    }

    private static int getRamScore(Context context) {
        long totalRam = getTotalMemory(context);
        int totalRamScore = 0;
        // Thresholds are GiB of reported total RAM, compared as doubles. For example, 6 GiB fails
        // 8 and 7 but passes 4 and scores 10, while anything under 4 GiB scores 0.
        if (totalRam >= 8 * Math.pow(1024, 3)) {
            totalRamScore = 30;
        } else if (totalRam >= (7 * Math.pow(1024, 3))) {
            totalRamScore = 20;
        } else if (totalRam >= (4 * Math.pow(1024, 3))) {
            totalRamScore = 10;
        }
        return totalRamScore;
    }

    //获取硬件平台名称
    private static String getHardware() {
        return Build.HARDWARE;
    }

    private static void log(String s) {
        LogUtil.logWithTag("COM-DeviceScoreUtil", s);
    }

    //0 或 10
    private static int getCpuScore() {
        int cpuCount = DeviceUtils.getCpuCount();
        log("..获取CPU核数.>" + cpuCount);
        int cpuScore = 0;
        // Eight or more cores give 10 points, and fewer give 0.
        if (cpuCount >= 8) {
            cpuScore = 10;
        }
        return cpuScore;
    }

    //查找以 findText 开头的行，并解析该行中的第一个数字
    private static int readCpuInfoValue(String findText, FileInputStream stream) {
        // Returns -1 when no line in the first read starts with findText, or when the read or the
        // number parse fails. Only one read of at most 1024 bytes is scanned.
        int cpuValue = -1;
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            len = stream.read(buffer);
            for (int i = 0; i < len; i++) {
                // A line start is index 0 or the byte after a newline. The index is moved past the
                // newline before matching.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < len; j++) {
                        // k is the offset into findText. The first mismatching byte abandons this
                        // line, and once all of findText has matched, the index of its last byte
                        // goes to parseValueAt.
                        int k = j - i;
                        if (buffer[j] != findText.charAt(k)) {
                            break;
                        }
                        if (k == findText.length() - 1) {
                            return parseValueAt(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException e) {
        } catch (NumberFormatException e) {
        }
        return cpuValue;
    }

    //CPU 主频是 cpu 一种频率类型的值
    //0,10,20,30,40,50
    // freq >= 2995000 分为 50 分
    // freq >= 2800000 分为 40 分
    // freq >= 2450000 分为 30 分
    // freq >= 2340000 分为 20 分
    // freq >= 2000000 分为 10 分
    //返回 -1 表示无法读取 cpu 频率
    private static int getCpuFreqScore() {
        int maxCpuFreq = getMaxCpuFreq();
        // -1 means none of the three sources in getMaxCpuFreq gave a frequency. It is passed on so
        // loadDeviceScore marks the whole score as -1.
        if (maxCpuFreq == -1) {
            return -1;
        }
        int cpuFreqScore = 0;
        // Values are in kHz as the sysfs files give them. For example, 2400000 passes 2340000 but
        // not 2450000, so it scores 20.
        if (maxCpuFreq >= 2995000) {
            cpuFreqScore = 50;
        } else if (maxCpuFreq >= 2800000) {
            cpuFreqScore = 40;
        } else if (maxCpuFreq >= 2450000) {
            cpuFreqScore = 30;
        } else if (maxCpuFreq >= 2340000) {
            cpuFreqScore = 20;
        } else if (maxCpuFreq >= 2000000) {
            cpuFreqScore = 10;
        } else {
            cpuFreqScore = 0;
        }
        return cpuFreqScore;
    }

    //从 end 开始，在当前行内解析第一个数字
    private static int parseValueAt(byte[] data, int end) {
        // Scans from end up to a newline or the array's end, then parses the first run of digits.
        // For example, "cpu MHz : 1800.000" yields 1800 because the '.' ends the run. A line
        // without digits gives -1.
        int cpuMhzValue = -1;
        for (int i = end; i < data.length && data[i] != '\n'; i++) {
            if (Character.isDigit(data[i])) {
                int j;
                for (j = i+1; j < data.length && Character.isDigit(data[j]); j++);
                // The deprecated constructor with a high byte of 0 maps each byte to the char of
                // the same value, which is enough for ASCII digits.
                cpuMhzValue = Integer.parseInt(new String(data, 0, i, j-i));
                break;
            }
        }
        return cpuMhzValue;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long availMem = mi.availMem;
        log("..获取当前设备可用运行内存.>" + availMem);
        return availMem;
    }

    public static long getUsedMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Used memory is derived as total minus available at this moment, in bytes.
        long usedMem = mi.totalMem - mi.availMem;
        log("..获取当前设备已使用运行内存.>" + usedMem);
        return usedMem;
    }

    public static int loadDeviceScore(Context context) {
        log("loadDeviceScore...start>");
        // -255 marks a score not yet computed. The in-memory value wins, then the stored
        // preference for this device id, and only then is the device measured.
        if (cachedDeviceScore != -255) return cachedDeviceScore;
        String profile = "Device_score_" + DeviceUtils.getDeviceId();
        try {
            cachedDeviceScore = SharedPreferencesUtil.getInstance().getInt(context, profile, -255);
            // A stored value returns here without reportDeviceLevel, so the level is reported only
            // on the run that measures it.
            if (cachedDeviceScore != -255) return cachedDeviceScore;
            int cpuScore = getCpuScore(); //0 或 10
            int totalRamScore = getRamScore(context); //30,20,10,0
            int cpuFreqScore = getCpuFreqScore(); // 0～50, -1(no file)
            // With no frequency the whole score becomes -1. That -1 is also reported and stored,
            // so later calls return -1 without measuring again.
            if (cpuFreqScore == -1) {
                cachedDeviceScore = -1;
            } else {
                // 核数 + ram + 频率
                int totalScore = cpuScore + totalRamScore + cpuFreqScore;

                // A total of 0 skips the hardware check, so the deduction never makes the score
                // negative, though a total of 10 can drop to 0.
                if (totalScore > 0) {
                    // 联发科 6833 以下、helio、麒麟 960 以下各扣 10 分
                    String hardware = getHardware().toLowerCase();
                    log("hardware " + hardware + " totalScore before reduce..>" + totalScore);
                    if (!TextUtils.isEmpty(hardware)) {
                        // "mt" is tested first, so a name containing both "mt" and "helio" takes
                        // this branch. "hi" matches any name with those two letters. For example,
                        // "mt6765" gives 6765, which is under 6833, so 10 points are taken off. A
                        // name with no digits gives -1 and keeps its total.
                        if (hardware.contains("mt")) {//处理联发科
                            int model = extractFirstNumber(hardware);
                            if (model != -1 && model < 6833) totalScore -= 10;
                        } else if (hardware.contains("helio")) {
                            totalScore -= 10;
                        } else if (hardware.contains("kirin") || hardware.contains("hi")) {//处理麒麟
                            int model = extractFirstNumber(hardware);
                            if (model != -1 && model < 960) totalScore -= 10;
                        }
                    }
                }
                // Integer division maps the 0–90 range onto 0–10. For example, 10 for cores, 10
                // for RAM and 20 for frequency make 40; the "mt6765" deduction leaves 30, and 30 /
                // 9 = 3.
                cachedDeviceScore = totalScore / 9;
                log("lastScore..>" + cachedDeviceScore
                        + "\ntotalScore after reduce..>" + totalScore
                        + "\ncpuScore..>" + cpuScore
                        + "\ntotalRamScore..>" + totalRamScore
                        + "\ncpuMaxFreq..>" + cpuFreqScore);
            }
        } catch (Exception e) {
            // Any exception, such as a failed preference read or an over-long digit run in
            // extractFirstNumber, sets -1. That value is then reported and stored like a measured
            // score.
            cachedDeviceScore = -1;
        }
        reportDeviceLevel(cachedDeviceScore);
        SharedPreferencesUtil.getInstance().setInt(context, profile, cachedDeviceScore);
        return cachedDeviceScore;
    }

    private static int extractFirstNumber(String str) {
        // Takes the first run of digits anywhere in the string; for example, "kirin970" gives 970.
        // A run too long for an int throws NumberFormatException to the caller.
        Pattern pattern = Pattern.compile("\\d+");
        Matcher m = pattern.matcher(str);
        if (m.find()) {
            String matched = m.group(0);
            if (!TextUtils.isEmpty(matched)) {
                return Integer.parseInt(matched);
            }
        }
        return -1;
    }

    private static int getMaxCpuFreq() {
        int result = -1;
        try {
            // Method 1 reads cpuinfo_max_freq for each core index below the core count and keeps
            // the largest. Missing or unreadable files are skipped.
            int cpuNum = DeviceUtils.getCpuCount();
            FileInputStream fis;
            int maxFreq = -1;
            for (int i = 0; i < cpuNum; i++) {
                String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(path);
                if (cpuInfoMaxFreqFile.exists()
                        && cpuInfoMaxFreqFile.canRead()) {
                    byte[] buffer = new byte[128];
                    fis = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        int len = fis.read(buffer);
                        if (len > 0) {
                            int endIndex = 0;
                            // Only the leading digits are parsed, which drops the trailing
                            // newline. A first byte that is not a digit yields an empty string,
                            // and the resulting NumberFormatException is ignored for that core.
                            while (Character.isDigit(buffer[endIndex])) {
                                endIndex++;
                            }
                            int freq = Integer.parseInt(new String(buffer, 0, endIndex));
                            if (freq > maxFreq) maxFreq = freq;
                        }
                    } catch (NumberFormatException e) {
                        // Ignored, just say we can't read the cpu info.
                    } finally {
                        if (fis != null) {
                            fis.close();
                        }
                    }
                }
            }


            // Method 2 runs only when no core file produced a value.
            if (maxFreq == -1) {
                log("..cpu 频率获取方法1失败，采用方法2..>");
                fis = new FileInputStream("/proc/cpuinfo");
                int value;
                try {
                    value = readCpuInfoValue("cpu MHz", fis);
                    // MHz times 1000 matches the kHz of method 1. A failed lookup gives -1 * 1000
                    // = -1000, which is not above -1, so maxFreq stays -1 and method 3 runs.
                    value *= 1000;
                    if (value > maxFreq) maxFreq = value;
                } finally {
                    fis.close();
                }
            }

            if (maxFreq == -1) {
                log("..cpu 频率获取方法2失败，采用方法3..>");
                String path = "/sys/devices/system/cpu/cpufreq/all_time_in_state";
                FileInputStream fileStream = null;
                InputStreamReader streamReader = null;
                BufferedReader bufferedReader = null;

                try {
                    fileStream = new FileInputStream(path);
                    streamReader = new InputStreamReader(fileStream);
                    bufferedReader = new BufferedReader(streamReader);
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        // Blank lines and the header starting with "freq" are skipped. The first
                        // tab-separated column of each remaining line is taken as a frequency.
                        if (TextUtils.isEmpty(line) || line.startsWith("freq")) continue;
                        int freq = Integer.parseInt(line.split("\t")[0]);
                        if (freq > maxFreq) {
                            maxFreq = freq;
                        }
                    }
                    bufferedReader.close();
                    streamReader.close();
                    fileStream.close();
                } catch (NumberFormatException e) {
                    log("..方式3 获取cpu 频率最大值失败>" + e.toString());

                } finally {
                    // The finally block closes again because an exception skips the closes above.
                    // Closing an already closed stream of these types has no effect.
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (streamReader != null) {
                        streamReader.close();
                    }
                    if (fileStream != null) {
                        fileStream.close();
                    }
                }
            }

            log("..cpu 频率最大值..>" + maxFreq);
            result = maxFreq;
        } catch (IOException e) {
            log("..获取cpu 频率最大值失败>" + e.toString());
        }
        return result;
    }

    public static String getPerformanceJson(Context context){
        // The in-memory JSON is returned first, then the stored preference, and only then is the
        // device measured.
        if(!TextUtils.isEmpty(cachedPerformanceJson)) return cachedPerformanceJson;
        String profile = "Device_performance_" + DeviceUtils.getDeviceId();
        cachedPerformanceJson = SharedPreferencesUtil.getInstance().getString(context, profile, "");
        if (!TextUtils.isEmpty(cachedPerformanceJson)) return cachedPerformanceJson;
        //总内存
        double totalRamInGB = getTotalMemory(context) / Math.pow(1024, 3);
        //已使用内存
        double usedRamInGB = getUsedMemory(context) / Math.pow(1024, 3);
        //剩余内存
        double freeRamInGB = getAvailableMemory(context) / Math.pow(1024, 3);
        BigDecimal totalbig = BigDecimal.valueOf(totalRamInGB).setScale(2, RoundingMode.HALF_UP);
        BigDecimal usedbig = BigDecimal.valueOf(usedRamInGB).setScale(2, RoundingMode.HALF_UP);
        BigDecimal freebig = BigDecimal.valueOf(freeRamInGB).setScale(2, RoundingMode.HALF_UP);
        HashMap<String, Object> performance = new HashMap<>();
        performance.put("cpu_core_num", DeviceUtils.getCpuCount());
        // This reads the CPU files again and does not reuse a cached value. It is -1 when no
        // source worked.
        performance.put("cpu_max_freq", getMaxCpuFreq());
        performance.put("os_version", Build.VERSION.SDK_INT);
        performance.put("device_ram", totalbig.floatValue());
        performance.put("device_used_ram", usedbig.floatValue());
        performance.put("device_free_ram", freebig.floatValue());

        cachedPerformanceJson = new Gson().toJson(performance);
        log("performance json..>" + cachedPerformanceJson);
        // Used and free RAM are a snapshot from the first build, and every later call returns the
        // same figures.
        SharedPreferencesUtil.getInstance().setString(context, profile, cachedPerformanceJson);
        return cachedPerformanceJson;
    }

    private static void reportDeviceLevel(int deviceLevel) {
        HashMap<String, Object> lastInfo = new HashMap<>();
        // Sends a one-field JSON object such as {"DeviceLevel":3}; the level can be -1 when
        // scoring failed.
        lastInfo.put("DeviceLevel", deviceLevel);
        NdStatisticHelper.flushCurrentUserInfo(new Gson().toJson(lastInfo));
    }
}
