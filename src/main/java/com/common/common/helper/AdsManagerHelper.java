package com.common.common.helper;

import com.common.common.utils.LogUtil;

/**
 * Stand-in for the hand-off of game progress to the outside ads service, which is not part of this
 * SDK: it only logs what it is handed.
 */
public class AdsManagerHelper {
    private static final String TAG = "COM-AdsManagerHelper";
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final AdsManagerHelper instance = new AdsManagerHelper();

    public static AdsManagerHelper getInstance() {
        return instance;
    }

    public void onEnterGame(String gameName) {
        // Only logs at debug level; nothing is passed on.
        LogUtil.d(TAG, "onEnterGame:" + gameName);
    }

    public void modeLevel(String event, String level) {
        LogUtil.d(TAG, "modeLevel:" + event + ", level:" + level);
    }
}
