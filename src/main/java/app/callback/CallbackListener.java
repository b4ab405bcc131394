package app.callback;

import com.common.common.AppType;
import com.common.common.UserApp;
import com.common.common.utils.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 应用层对外的Callback接口
 * */
public abstract class CallbackListener {

    /**
     * All log lines from every subclass go under this one tag.
     */
    private static String logTag = "COM-GameCallbackHelper";
    /**
     * This is static, so all instances share the prefix and it reflects whichever getInstance()
     * call ran last. It reads "Undefined" until the first call.
     */
    private static String currentAppType = "Undefined";

    /**
     * The implementation is picked on every call from UserApp.getAppType(). The Cocos game type
     * gets CocosCallback, and every other value gets CallbackBridge. If the type is null, the
     * stored prefix is null and logs read "null ...".
     */
    public static CallbackListener getInstance() {
        // 根据应用类型返回对应的回调接口实现类
        if(AppType.COCOS_GAME_APP.equals(UserApp.getAppType())) {
            // For this type the log prefix is fixed to "Cocos" rather than the raw app type
            // string.
            currentAppType = "Cocos";
            // 返回CocosCallback实例
            return CocosCallback.getInstance();
        } else {
            // 获取当前应用类型并赋值给currentAppType变量
            currentAppType = UserApp.getAppType();
            // 返回CallbackBridge实例
            return CallbackBridge.getInstance();
        }
    }

    /**
     * Messages carry the app type as a prefix. For example, logInfo("init") after a Cocos lookup
     * logs "Cocos init".
     */
    protected void logInfo(String str) {
        LogUtil.i(logTag, currentAppType + " " + str);
    }

    protected void logError(String str) {
        LogUtil.e(logTag, currentAppType + " " + str);
    }

    /**
     * Every method below is abstract, so each concrete subclass, CocosCallback and CallbackBridge
     * included, must implement all of them. Adding one here breaks every subclass until it is
     * implemented.
     */
    public abstract void setVolume(int level);

    public abstract void setBrightness(int level);

    public abstract void onPayResult(int code, String message);

    public abstract void onLoginResult(int code, String message);

    public abstract void logLevel(String levelId, String levelName, String action, String sceneName, long duration, String status);

    public abstract void showAd();

    /**
     * List payloads are lists of string-to-string maps, and this class sets no required keys.
     */
    public abstract void onFriendListLoaded(List<Map<String, String>> list);

    public abstract void submitScore(int score, String leaderboardId, String displayName, String extra);

    public abstract void onRankListLoaded(List<Map<String, String>> list);

    public abstract void onAchievementUnlock(int state, String unlockId);

    public abstract void onBackPressed();

    public abstract void saveData(String key, String value);

    public abstract boolean isSupported();

    public abstract void clearCache();

    public abstract void showToast(String message);

    public abstract void setController(String controller);

    public abstract int queryStatus(int status, String key);

    public abstract void clearAll();

    public abstract String spadestatus(String first, String second, short num);

    public abstract void onInit();

    public abstract int getNetworkType();

    public abstract void onListUpdate(List<Map<String, String>> list);

    public abstract void restartApp(String pkgName);

    public abstract int getIntConfig(int key);

    public abstract void performAction(String actionType);

    public abstract int getFrameCount();

    public abstract void setSize(int width, int height);

    public abstract void setQuality(int quality);

    public abstract void pauseGame();

    public abstract void resumeGame();

    public abstract void onItemsUpdate(List<Map<String, String>> list);

    public abstract void onPlatformAction(String actionType);

    public abstract void setLanguageText(String propName, String languageText);

    public abstract void openPage(String url);

    public abstract void openWebView(String url);

    public abstract void setMode(int width);

    public abstract void setCookie(String cookieName, String cookieValue);

    public abstract void setLocalCount(String propName, int localCount);

    public abstract void onProgress(int currentIndex, String assetCount);

    public abstract void onCallback(int code, String errorCode);

    public abstract void openUrl(String url);

    public abstract void setZone(String propName, int gid, String zoneName);

    public abstract void onNetworkChange(int networkType);

    public abstract void setGameId(String gameId);

    public abstract void copyToClipboard(String text);

    public abstract void onResume();

    public abstract void setTimestamp(long startTime);

    public abstract void setGameInfo(String status, String key);

    public abstract void setUserId(String prefs);

    public abstract void setTitle(String contentId);

    public abstract void shareText(String imageUrl, String title);

    public abstract void spade(int currentProgress, String totalSize, String networkType);

    public abstract void onDeviceEvent(int eventCode);

    public abstract void spadeLevelProcess(String dataEncodeParam, String eventClass, String eventName, long timestamp);

    public abstract void setFpsLimit(int fpsLimit);

    public abstract void setRegion(String levelNumber);

    public abstract void setTheme(String countryCode);

    public abstract void setMaxRetry(int maxRetry);

    public abstract void setPreference(String pref, String framebufferLimit);

    public abstract void setLoadingProgress(int progress);

    public abstract void gameStart();

    public abstract void setUserAttribute(String key, String value);

    public abstract void setAudioMode(int audioMode);

    public abstract void logEvent(int actionId, int value, String label);

    public abstract void setLayoutMode(int startTime);

    public abstract void onSocialEvent(int actionId, int value, String extra);

    public abstract void onSpawn(String jsonData, String errorCode);

    public abstract void setTag(int tag);

    public abstract void setRect(int width, int duration, String url);

    public abstract void setKeepScreenOn(boolean isAvailable);

    public abstract void setSessionKey(String key, String aid);

    public abstract void setPosition(int index, long position);

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void hideAd();

    public abstract void setOrientation(int orientation);

    public abstract void setLevel(int level);

    public abstract void setLanguageId(int languageId);

    /**
     * This is deprecated but still abstract, so subclasses must keep implementing it. Removing it
     * changes the contract for every subclass.
     */
    @Deprecated
    public abstract void setDifficulty(int difficulty);

    /**
     * As with setDifficulty, deprecation does not release subclasses from implementing it.
     */
    @Deprecated
    public abstract void setVibrateMode(int mode);

    public abstract void setMuted(boolean muted);

    public abstract void setTimeRange(String key, long startTime, long endTime);

    public abstract void onLocationUpdate(int type, String country, String province, String city, String district, double latitude, double longitude);

    /**
     * The *Result callbacks share a (code, message) pair, and this class assigns no meaning to
     * code values.
     */
    public abstract void onAdResult(int code, String message);

    public abstract void onVideoResult(int code, String message);

    public abstract void onPermissionResult(int code, String message);

    public abstract void onDownloadResult(int code, String message);

    public abstract void onPurchaseResult(int code, String message);

    public abstract void onRewardResult(int code, String message);

    public abstract void onRequestResult(int code, String message);

    public abstract void onShareResult(int code, String message);

    public abstract void onMessage(int type, String message);

    public abstract void onError(int code, String message);

    public abstract void setResolution(int width, int height);

    public abstract void onTaskUpdate(int state, String taskId, String extra);

    public abstract void setChannel(String channel);

    public abstract void setLanguage(String language);

    public abstract void setNickname(String nickname);

    public abstract void setAvatar(String avatarUrl);

    public abstract void setSceneName(String sceneName);

    public abstract void setServerId(String serverId);

    public abstract void setRemoteCount(String propName, int remoteCount);

    public abstract void setExtraData(String key, String value);

    public abstract void reportEvent(String eventName, String value);

    public abstract void setRoleInfo(String roleId, String roleName);

    public abstract void setServerInfo(String serverId, String serverName, String extra);
}
