package com.common.common;

/**
 * Channels the SDK treats specially, by their CHANNEL meta-data name.
 */
public enum Channel {
    HUAWEI("huawei"),
    OPPO("oppo");

    private final String channelName;

    Channel(String name) {
        this.channelName = name;
    }

    /**
     * Returns the meta-data spelling, e.g. "huawei", not the constant name.
     */
    public String getName() {
        return channelName;
    }
}
