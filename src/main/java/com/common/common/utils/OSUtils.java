package com.common.common.utils;

import android.os.Build;

import java.util.Locale;

public class OSUtils {

    /** The device's system ROM. */
    public enum ROM {
        /** Huawei's and Honor's EMUI / Magic UI. */
        EMUI,
        OTHER
    }

    /** The ROM, from the device manufacturer. */
    public static ROM getRom() {
        // Locale.ROOT keeps the lowercasing independent of the device language; the Turkish dotted
        // i is one such case.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return "huawei".equals(manufacturer) || "honor".equals(manufacturer) ? ROM.EMUI : ROM.OTHER;
    }
}
