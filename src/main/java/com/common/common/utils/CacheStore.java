package com.common.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** In-memory values kept for the life of the process. */
public class CacheStore {

    private static final CacheStore instance = new CacheStore();
    /**
     * ConcurrentHashMap allows puts and gets from several threads without locking, but a null key
     * throws.
     */
    private final Map<String, Long> longs = new ConcurrentHashMap<>();

    public static CacheStore getInstance() {
        return instance;
    }

    public void putLong(String key, long value) {
        longs.put(key, value);
    }

    /** The value put under key, or null when none was. */
    public Long getLong(String key) {
        return longs.get(key);
    }
}
