package com.common.common;

/**
 * App types, set by the APP_TYPE meta-data of the manifest.
 */
public class AppType {
    /**
     * The value used when the manifest has no APP_TYPE meta-data.
     */
    public static final String SDK = "sdk";
    public static final String COCOS_GAME_APP = "cocos";
}
