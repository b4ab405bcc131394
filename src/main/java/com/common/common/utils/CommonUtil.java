package com.common.common.utils;

import java.util.Locale;
import java.util.Random;

public class CommonUtil {

    private static final Random random = new Random();

    /** A random int from min to max, both included. */
    public static int getRandom(int min, int max) {
        // max must not be below min. For getRandom(3, 5) the bound is 3, giving 3, 4 or 5. A span
        // wider than Integer.MAX_VALUE overflows the bound, and nextInt then throws.
        return min + random.nextInt(max - min + 1);
    }

    /** The package of the app store of the channel (ChannelHelper.getChannel()), null when unknown. */
    public static String getChannelApp() {
        // Lower-casing with Locale.ROOT makes the match case-insensitive whatever the device
        // language. getChannel never returns null, so an empty channel just reaches the default.
        switch (ChannelHelper.getInstance().getChannel().toLowerCase(Locale.ROOT)) {
            case "google":
                return "com.android.vending";
            case "huawei":
                return "com.huawei.appmarket";
            case "oppo":
                return "com.heytap.market";
            case "vivo":
                return "com.bbk.appstore";
            case "xiaomi":
                return "com.xiaomi.market";
            default:
                return null;
        }
    }
}
