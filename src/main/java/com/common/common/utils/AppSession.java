package com.common.common.utils;

/** Session-wide settings. */
public class AppSession {

    /**
     * Privacy settings, stored as ints in SharedPreferencesUtil: "info_collect_allowed" (1 allows
     * device info collection, the default; 0 forbids it) and "id_collect_restricted" (1 restricts
     * collecting device ids such as android id and MAC; 0, the default, does not).
     */
    public static class SessionFlags {

        public static boolean isInfoCollectAllowed() {
            // Only the exact stored value 1 allows collection; any other int forbids it.
            return SharedPreferencesUtil.getInstance().getInt(null, "info_collect_allowed", 1) == 1;
        }

        public static boolean isIdCollectRestricted() {
            // Only the exact stored value 1 restricts ids; any other int leaves them collectable.
            return SharedPreferencesUtil.getInstance().getInt(null, "id_collect_restricted", 0) == 1;
        }
    }
}
