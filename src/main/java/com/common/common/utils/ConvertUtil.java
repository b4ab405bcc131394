package com.common.common.utils;

/**
 * Lenient conversions of loosely typed values (online parameters, map entries, meta-data).
 */
public class ConvertUtil {

    /** Numbers give their int value, strings are parsed after trimming; anything else gives def. */
    public static int toInt(Object value, int def) {
        if (value instanceof Number) {
            // Fractions are cut toward zero, so 2.9 gives 2. Longs outside the int range wrap.
            return ((Number) value).intValue();
        }
        try {
            // null becomes "", which fails to parse and gives def. "12.0" also gives def.
            return Integer.parseInt(toStringValue(value).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Booleans as they are, "true"/"1" and "false"/"0" (any case); anything else gives def. */
    public static boolean toBoolean(Object value, boolean def) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String s = toStringValue(value).trim();
        // Only "1" and "0" count as numbers here; "2" or "yes" give def.
        if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
            return false;
        }
        return def;
    }

    /** The value's string form; "" for null. */
    public static String toStringValue(Object value) {
        return value == null ? "" : value.toString();
    }
}
