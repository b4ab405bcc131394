package com.common.common.utils;

import com.common.common.UserAppHelper;

/**
 * The app's channel settings, read from the manifest's application meta-data ("" when absent):
 * CHANNEL, UMENG_CHANNEL, AD_ID (an int, 0 when absent), CHANNEL_FLAG, CHANNEL2_FLAG,
 * CHANNEL_COUNTRY, CHANNEL_AZB, CHANNEL_AB and CHANNEL_GROUP.
 */
public class ChannelHelper {

    private static final ChannelHelper instance = new ChannelHelper();

    public static ChannelHelper getInstance() {
        return instance;
    }

    private static String meta(String key) {
        // Every getter rereads the package meta-data on each call; nothing is cached here.
        return AppIdUtils.getMetaData(UserAppHelper.curApp(), key);
    }

    /** The publishing channel, e.g. "google", "huawei", "oppo". */
    public String getChannel() {
        return meta("CHANNEL");
    }

    /** The channel name; the same setting as {@link #getChannel()}. */
    public String getChannelName() {
        // Both names read the same CHANNEL key, so changing one changes both.
        return getChannel();
    }

    /** The original (statistics) channel. */
    public String getOriginalChannel() {
        return meta("UMENG_CHANNEL");
    }

    public int getAdId() {
        // A missing or non-numeric AD_ID gives 0; surrounding spaces are trimmed before parsing.
        return ConvertUtil.toInt(meta("AD_ID"), 0);
    }

    public String getChannelFlag() {
        return meta("CHANNEL_FLAG");
    }

    public String getChannel2Flag() {
        return meta("CHANNEL2_FLAG");
    }

    public String getChannelCountry() {
        return meta("CHANNEL_COUNTRY");
    }

    public String getChannelAzb() {
        return meta("CHANNEL_AZB");
    }

    public String getChannelAb() {
        return meta("CHANNEL_AB");
    }

    public String getChannelGroup() {
        return meta("CHANNEL_GROUP");
    }
}
