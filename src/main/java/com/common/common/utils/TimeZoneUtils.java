package com.common.common.utils;

import java.util.TimeZone;

public class TimeZoneUtils {

    /** The device time zone's current offset from UTC in hours, e.g. 8.0 or -3.5. */
    public static float getZoneOffset() {
        // The offset at this moment, so daylight saving counts. 19800000 ms gives 5.5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }
}
