/*
 * Forwards platform callbacks, which arrive through overrides of CallbackListener, to the game
 * host as named messages. Each handler logs, packs its arguments into a new HashMap under fixed
 * keys (or hands a list through), and calls sendMapCallback or sendListCallback with a literal
 * listener name. Those two static helpers look up the current host from ActDispatcher on every
 * call, cast it to MainGameAct and pass it the name and payload. A single shared instance is built
 * lazily by getInstance with double-checked locking on a volatile field. Several listener names
 * differ from the method or log tag that sends them, and a few names are shared by more than one
 * handler.
 */
package app.callback;

import com.common.common.act.v2.ActDispatcher;
import com.common.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回调桥接
 */
public class CallbackBridge extends CallbackListener {

    /**
     * Shared bridge, created on first use. It is volatile so that a thread reading it outside the
     * lock in getInstance sees a fully built object rather than a reference published before
     * construction finished.
     */
    private static volatile CallbackBridge instance;

    /**
     * Protected so CocosCallback can extend the bridge; callers obtain it through getInstance.
     */
    protected CallbackBridge() {
    }

    /**
     * Sends a list payload under the given listener name. The list is passed to the host as given;
     * this method neither copies nor checks it.
     */
    public static void sendListCallback(String listener, List<Map<String, String>> data) {
        // The host is fetched again for each callback, so a host that changes in ActDispatcher
        // between callbacks is picked up. A host that is not a MainGameAct fails this cast with
        // ClassCastException, and a null host makes the next line throw NullPointerException.
        MainGameAct mainGameAct = (MainGameAct) ActDispatcher.getInstance().getHost();
        mainGameAct.commonCallbackByList(listener, data);
    }

    /**
     * Map counterpart of sendListCallback. Its parameter is a HashMap rather than a Map, so every
     * handler builds a HashMap even when the payload is empty.
     */
    public static void sendMapCallback(String listener, HashMap<String, Object> data) {
        MainGameAct mainGameAct = (MainGameAct) ActDispatcher.getInstance().getHost();
        mainGameAct.commonCallbackByMap(listener, data);
    }

    /**
     * Lazily creates the shared bridge the first time it is requested, and returns that same
     * object on every later call.
     */
    public static CallbackBridge getInstance() {
        // The first check runs without the lock, so calls made after creation never synchronize.
        if (instance == null) {
            synchronized (CallbackBridge.class) {
                // The check is repeated inside the lock because two threads can both pass the
                // outer check. Without it each thread would build its own bridge, and one would
                // overwrite the other.
                if (instance == null) {
                    // This factory always builds a plain CallbackBridge; it never returns a
                    // subclass instance.
                    instance = new CallbackBridge();
                }
            }
        }
        return instance;
    }

    @Override
    public void onGetFixOrders(List<Map<String, String>> data) {
        // Order records go to the host unchanged as a list, with no logging. getFailedOrders,
        // startRestoreStatic and getRefundProduct work the same way.
        sendListCallback("getFixOrdersByPlatCallback", data);
    }

    @Override
    public void onPhotoCameraAuthorization(int type, int result) {
        logDebug("图片相册和拍照获取成功的回调, type:" + type + "result:" + result);

        HashMap<String, Object> call = new HashMap<>();
        // The int arguments are autoboxed to Integer, because the payload map holds Object values.
        call.put("type", type);
        call.put("result", result);
        sendMapCallback("showPhotoCameraAuthorizationCallback", call);
    }

    @Override
    public void onGetFailedOrders(List<Map<String, String>> data) {
        sendListCallback("getFailedOrdersByPlatCallback", data);
    }

    @Override
    public void onPlatSucceed(String orderId, String payInfo) {
        // The full payInfo string is logged before it is forwarded under the key "json".
        logInfo("platSucceedCallback, orderId:" + orderId + ",json:" + payInfo);

        HashMap<String, Object> call = new HashMap<>();
        call.put("orderId", orderId);
        call.put("json", payInfo);
        sendMapCallback("platSucceedCallback", call);
    }

    @Override
    public void onRanklistQueryRank(int ranklistType, String resultJson) {
        logDebug("ranklistQueryRankCallback, code:" + ranklistType + ",result:" + resultJson);

        HashMap<String, Object> call = new HashMap<>();
        // ranklistType travels under the key "code", not "type". All four ranklist handlers use
        // the same code/result pair.
        call.put("code", ranklistType);
        call.put("result", resultJson);
        sendMapCallback("ranklistQueryRankCallback", call);
    }

    @Override
    public void onCreateQRcode(String path) {
        logDebug("获取二维码的回调, path:" + path);

        HashMap<String, Object> call = new HashMap<>();
        call.put("path", path);
        sendMapCallback("createQRcodeCallback", call);
    }

    @Override
    public void onLoginGetUserDataWithUserId(int result, String userId, String key, String data) {
        logDebug("loginGetUserDataCallback, code:" + result + ",userId:" + userId + ",key:" + key + ",info:" + data);

        // The payload matches the one from onLoginGetUserData, plus "userId". Here result becomes
        // "code" and data becomes "info".
        HashMap<String, Object> call = new HashMap<>();
        call.put("code", result);
        call.put("userId", userId);
        call.put("key", key);
        call.put("info", data);
        sendMapCallback("loginGetUserDataWithUserIdCallback", call);
    }

    @Override
    public void onSetVideoButtonStatus(int status) {
        logDebug("设置激励视频按钮状态, status:" + status);

        HashMap<String, Object> call = new HashMap<>();
        call.put("status", status);
        // This listener name has no Callback suffix. It is passed as a literal, so the host
        // receives exactly this string.
        sendMapCallback("setVideoButtonStatus", call);
    }

    @Override
    public void onServerNoUiLoginUpdatePhoneMail(String data) {
        logInfo("serverNoUiLoginUpdatePhoneMailCallBack");

        HashMap<String, Object> call = new HashMap<>();
        // The serverNoUi handlers put their single string argument under "state" and pass the
        // listener name that is also used as the log text.
        call.put("state", data);
        sendMapCallback("serverNoUiLoginUpdatePhoneMailCallBack", call);
    }

    @Override
    public void onServerLoginStateExit() {
        logInfo("serverLoginStateExitCallBack");
        // A new empty map is sent, so the host gets the event name with no keys. Every other
        // parameterless handler does the same.
        sendMapCallback("serverLoginStateExitCallBack", new HashMap<>());
    }

    @Override
    public void onShowGDPRInApp(boolean isGDPR) {
        logDebug("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void onLoginUploadUserData(int result, String data) {
        logDebug("loginUploadUserDataCallback, code:" + result + ",key:" + data);

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", result);
        call.put("key", data);
        sendMapCallback("loginUploadUserDataCallback", call);
    }

    @Override
    public void onServerNoUiUploadCustomServerData(String data, String key) {
        logInfo("serverNoUiUploadCustomServerDataCallBack");

        // Both the state string and the key are forwarded. The log line records only the listener
        // name, not the values.
        HashMap<String, Object> call = new HashMap<>();
        call.put("state", data);
        call.put("key", key);
        sendMapCallback("serverNoUiUploadCustomServerDataCallBack", call);
    }

    @Override
    public void onImagePick(String path) {
        logDebug("图片相册和拍照获取成功的回调, path:" + path);

        HashMap<String, Object> call = new HashMap<>();
        // The picked image path goes to "imagePickCallback". onPhotoCameraAuthorization and
        // onCameraAlbumPermission log the same prefix, so only the listener name tells these
        // events apart.
        call.put("path", path);
        sendMapCallback("imagePickCallback", call);
    }

    @Override
    public void onAfterShareApp(int shareType) {
        HashMap<String, Object> call = new HashMap<>();
        // The share type goes under "platType". onRateAppCallback also sends on "afterShareApp"
        // but with an empty map, so messages on this listener can arrive with or without
        // "platType".
        call.put("platType", shareType);
        sendMapCallback("afterShareApp", call);
    }

    @Override
    public void onServerLoginUserCenterClose() {
        logInfo("serverLoginUserCenterCloseCallBack");
        sendMapCallback("serverLoginUserCenterCloseCallBack", new HashMap<>());
    }

    @Override
    public void onServerNoUiLoginUnBind(String data) {
        logInfo("serverNoUiLoginUnBindCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("state", data);
        sendMapCallback("serverNoUiLoginUnBindCallBack", call);
    }

    @Override
    public void onServerNoUiGetCustomServerData(String data, String key, String info) {
        logInfo("serverNoUiGetCustomServerDataCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("state", data);
        call.put("key", key);
        call.put("info", info);
        sendMapCallback("serverNoUiGetCustomServerDataCallBack", call);
    }

    @Override
    public void onReceiveWatchConnectState(int data) {
        logDebug("receiveMessageConnectStateCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("state", data);
        // The listener name ("receiveDataFromWatchOnConnectCallback") differs from the logged tag,
        // so search for the listener string when tracing this message on the host side.
        sendMapCallback("receiveDataFromWatchOnConnectCallback", call);
    }

    @Override
    public void onQuerySendFileToWatchProgress(long data) {
        logDebug("querySendFileToWatchProgress");

        HashMap<String, Object> call = new HashMap<>();
        // The long progress value is autoboxed to Long, not Integer.
        call.put("progress", data);
        sendMapCallback("querySendFileToWatchProgress", call);
    }

    @Override
    public void onRanklistQueryUserRankList(int ranklistType, String resultJson) {
        logDebug("ranklistQueryUserRankListCallback, code:" + ranklistType + ",result:" + resultJson);

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", ranklistType);
        call.put("result", resultJson);
        sendMapCallback("ranklistQueryUserRankListCallback", call);
    }

    @Override
    public void onDownloadGoogleAssetFail(String moduleName, int errorCode) {
        logDebug("downloadGoogleAssetFailCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("moduleName", moduleName);
        // The module name and the numeric error code are sent as separate keys. Only the tag is
        // logged, so the values are not visible in the logs.
        call.put("errorCode", errorCode);
        sendMapCallback("downloadGoogleAssetFailCallBack", call);
    }

    @Override
    public void onServerNoUiLogout(String data) {
        logInfo("serverNoUiLogoutCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("state", data);
        sendMapCallback("serverNoUiLogoutCallBack", call);
    }

    @Override
    public void onServerNoUiLogoutCancel(String data) {
        logInfo("serverNoUiLogoutCancelCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("state", data);
        sendMapCallback("serverNoUiLogoutCancelCallBack", call);
    }

    @Override
    public void onLoginGetUserInfo(String data) {
        logDebug("loginGetUserInfoCallback---userInfo:" + data);

        HashMap<String, Object> call = new HashMap<>();
        // The whole user info string is forwarded as a single value under "userInfo". The bridge
        // does no parsing.
        call.put("userInfo", data);
        sendMapCallback("loginGetUserInfoCallback", call);
    }

    @Override
    public void onServerNoUiLoginTokenInvalid() {
        logInfo("serverNoUiLoginTokenInvalidCallBack");
        sendMapCallback("serverNoUiLoginTokenInvalidCallBack", new HashMap<>());
    }

    @Deprecated
    @Override
    public void onNeedCertification(int result) {
        HashMap<String, Object> call = new HashMap<>();
        // Although the method is deprecated, it still forwards its result on
        // "needCertificationCallback".
        call.put("result", result);
        sendMapCallback("needCertificationCallback", call);
    }

    @Override
    public void onScreenSizeChanged(int screenWidth, int screenHeight) {
        HashMap<String, Object> call = new HashMap<>();
        // The width and height arrive as two Integer values, in whatever units the caller
        // supplied.
        call.put("width", screenWidth);
        call.put("height", screenHeight);
        sendMapCallback("notifyScreenSizeChanged", call);
    }

    @Override
    public void onShowInterstitialResult(int result) {
        logDebug("插屏广告展示回调 showInterstitialResultCallback---result:" + result);

        HashMap<String, Object> call = new HashMap<>();
        call.put("result", result);
        // actionTime is stamped here when the event is forwarded, in milliseconds from
        // System.currentTimeMillis, and is not passed in by the caller. onVideoShow stamps its
        // time the same way.
        call.put("actionTime", System.currentTimeMillis());
        sendMapCallback("showInterstitialResult", call);
    }

    @Override
    public void onServerLoginStateInvalid() {
        logInfo("serverLoginResultCallBack");
        sendMapCallback("serverLoginStateInvalidCallBack", new HashMap<>());
    }

    @Override
    public void onVideoPlayedWithTimeCallback(int flag, long actionTime) {
        // Delegates with errorCode fixed at 0 and keeps the caller's time. For example, flag 3
        // with actionTime 1000 sends "afterVideo" with videoFlag 3, result 0 and actionTime 1000.
        onVideoPlayedWithTime(flag, 0, actionTime);
    }

    @Override
    public void onServerLoginUserOver() {
        logInfo("serverLoginUserOverCallBack");
        sendMapCallback("serverLoginUserOverCallBack", new HashMap<>());
    }

    @Override
    public void onRateAppCallback() {
        logDebug("好评回调了");
        // Reuses the "afterShareApp" listener with an empty payload, so on the host side a rating
        // completion looks like a share without "platType".
        sendMapCallback("afterShareApp", new HashMap<>());
    }

    @Override
    public void onGetSubscriptionResult(String productId, int status, String expires) {
        logInfo("getSubscriptionResultCallBack, pProductID:" + productId + ",iStatue:" + status + ",expiresDate:" + expires);

        HashMap<String, Object> call = new HashMap<>();
        // The keys are spelled "pProductID", "iStatue" and "expiresDate". The expiry stays a
        // string and is not parsed into a time.
        call.put("pProductID", productId);
        call.put("iStatue", status);
        call.put("expiresDate", expires);
        sendMapCallback("getSubscriptionResultCallBack", call);

    }

    @Override
    public void onAigcAsk(String code, String data) {
        logDebug("aigcAskCallback---code:" + code + ",msg:" + data);

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", code);
        call.put("msg", data);
        sendMapCallback("aigcAskCallback", call);
    }

    @Override
    public void onBannerShow() {
        logDebug("onBannerShow");
        sendMapCallback("onBannerShow", new HashMap<>());
    }

    @Override
    public void onDownloadGoogleAssetSchedule(String moduleName, long totalByteCount, long progress) {
        logDebug("downloadGoogleAssetScheduleCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("moduleName", moduleName);
        // The arguments are renamed: totalByteCount becomes "totalSize" and progress becomes
        // "downloadSize". For 512 of 2048 bytes the host receives downloadSize 512 and totalSize
        // 2048, and works out any ratio itself.
        call.put("totalSize", totalByteCount);
        call.put("downloadSize", progress);
        sendMapCallback("downloadGoogleAssetScheduleCallBack", call);

    }

    @Override
    public void onStartNewOrder(String orderId) {
        logInfo("startNewOrderCallback, orderId:" + orderId);

        HashMap<String, Object> call = new HashMap<>();
        call.put("orderId", orderId);
        sendMapCallback("startNewOrderCallback", call);
    }

    @Override
    public void onServerFileSelector(String data) {
        logDebug("serverFileSelectorCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("path", data);
        sendMapCallback("serverFileSelectorCallBack", call);
    }

    @Override
    public void onStartRestoreStatic(List<Map<String, String>> data) {
        sendListCallback("startRestoreStaticCallback", data);
    }

    @Override
    public void onCheckTestMode(String result) {
        logDebug("checkTestModeCallback---code:" + result);

        HashMap<String, Object> call = new HashMap<>();
        // The string result goes under "code", unlike onCheckSensitiveWord, which uses "word".
        call.put("code", result);
        sendMapCallback("checkTestModeCallback", call);

    }

    @Override
    public void onSendMessageToWatchResult(int result) {
        logDebug("sendMessageToWatchSendResultCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", result);
        // The int result is sent as "code" on a listener name that differs from the logged tag.
        sendMapCallback("sendMessageToWatchOnSendResultCallBack", call);
    }

    @Override
    public void onJsonInfo(int data, String jsonInfo) {
    }

    @Override
    public void onCheckSensitiveWord(String result) {
        logDebug("checkSensitiveWordCallback---word:" + result);

        HashMap<String, Object> call = new HashMap<>();
        call.put("word", result);
        sendMapCallback("checkSensitiveWordCallback", call);
    }

    @Override
    public void onFlagResult(int flag, int result, String message) {
    }

    @Override
    public void onPay(String inApp, String productId, String price, String currency, long finishDate, String appsFlyer) {
        logInfo("Pay finishDate:" + finishDate);
    }

    @Override
    public int getIntByData(int iData) {
        return 0;
    }

    @Override
    public void onFlagError(int flag, int errorCode, String message) {
    }

    @Override
    public void onRedeemOffCode(String result, String message) {
        logDebug("redeemOffCodeCallback---code:" + result + ",msg:" + message);

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", result);
        call.put("msg", message);
        sendMapCallback("redeemOffCodeCallback", call);

    }

    @Override
    public void onOnlineIsoCountryCode(String result) {
        HashMap<String, Object> call = new HashMap<>();
        call.put("result", result);
        // This listener name starts with an upper-case letter. Names are literal strings, so any
        // change in spelling changes what the host receives.
        sendMapCallback("OnlineIsoCountryCodeCallback", call);
    }

    @Override
    public void onCodeInfo(int code, String info) {
    }

    @Override
    public int getDefaultInt() {
        return 0;
    }

    @Override
    public void onUnZipPathToPath(int resCode, String path) {
        logDebug("unZipPathToPathCallback");

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", resCode);
        // The result code goes under "code" and the target path under "info".
        call.put("info", path);
        sendMapCallback("unZipPathToPathCallback", call);
    }

    @Override
    public void onInfo(String info) {
    }

    @Override
    public int getIntValue() {
        return 0;
    }

    @Override
    public void onInfoWithData(String info, int iData) {
    }

    @Override
    public void onDataMessage(int iData, String sData) {
    }

    @Override
    public String getStringByKey(String info, String key, short iData) {
        return "";
    }

    @Override
    public void onCameraAlbumPermission(boolean result) {
        logDebug("图片相册和拍照获取成功的回调, permission:" + result);

        HashMap<String, Object> call = new HashMap<>();
        // The permission flag is autoboxed to Boolean.
        call.put("permission", result);
        sendMapCallback("cameraAlbumPermissionCallback", call);

    }

    @Override
    public void onAppEnterForeground() {
        // Foreground and background changes are forwarded without logging and without a payload.
        sendMapCallback("onAppEnterForeground", new HashMap<>());
    }

    @Override
    public boolean isEnabled() {
        // Returns true whatever the state.
        return true;
    }

    @Override
    public void onRanklistAddRank(int ranklistType, String resultJson) {
        logDebug("ranklistAddRankDataCallback, code:" + ranklistType + ",result:" + resultJson);

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", ranklistType);
        call.put("result", resultJson);
        sendMapCallback("ranklistAddRankDataCallback", call);

    }

    @Override
    public int getIntByDataAndText(int iData, String sData) {
        return 0;
    }

    @Override
    public void onAppEnterBackground() {
        sendMapCallback("onAppEnterBackground", new HashMap<>());
    }

    @Override
    public void onDataResult(int data, String sData) {
    }

    @Override
    public void onUserVerify(String userId, String password, String verifyModel, long iData) {
    }

    @Deprecated
    @Override
    public void onVideoShow(int code) {
        logDebug("视频展示回调, videoFlag:" + code);

        HashMap<String, Object> call = new HashMap<>();
        call.put("videoFlag", code);
        // As in onShowInterstitialResult, the time is taken when the event is forwarded. It is
        // sent on "videoShow" rather than "afterVideo".
        call.put("actionTime", System.currentTimeMillis());
        sendMapCallback("videoShow", call);
    }

    @Override
    public void onLoginAppServer(int resultCode, String info) {
        logDebug("loginAppServerCallback, code:" + resultCode + ",userInfo:" + info);

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", resultCode);
        call.put("userInfo", info);
        sendMapCallback("loginAppServerCallback", call);
    }

    @Override
    public void onFlagMessage(int flag, String iFlag) {
    }

    @Override
    public void onDownloadGoogleAssetSuccess(String moduleName, String assetPath) {
        logDebug("downloadGoogleAssetSuccessCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("moduleName", moduleName);
        call.put("assetPath", assetPath);
        sendMapCallback("downloadGoogleAssetSuccessCallBack", call);
    }

    /**
     * Not an override; onVideoPlayedFlag calls it. It sends "afterVideo" without an "actionTime"
     * key, so "afterVideo" messages from this path carry no time.
     */
    public void onVideoPlayed(int flag, int errorCode) {
        logDebug("视频播放回调, videoFlag:" + flag + ",result:" + errorCode);

        HashMap<String, Object> call = new HashMap<>();
        call.put("videoFlag", flag);
        call.put("result", errorCode);
        sendMapCallback("afterVideo", call);
    }

    /**
     * The timed form of the "afterVideo" message. onVideoPlayedWithTimeCallback reaches it with
     * errorCode 0, and it forwards the caller's actionTime unchanged.
     */
    public void onVideoPlayedWithTime(int flag, int errorCode, long actionTime) {
        logDebug("视频播放回调, videoFlag:" + flag + ",result:" + errorCode);

        HashMap<String, Object> call = new HashMap<>();
        call.put("videoFlag", flag);
        call.put("result", errorCode);
        call.put("actionTime", actionTime);
        sendMapCallback("afterVideo", call);
    }

    @Override
    public void onEvent() {
    }

    @Override
    public void onCopy2SystemDCIM(int result) {
        HashMap<String, Object> call = new HashMap<>();
        call.put("status", result);
        sendMapCallback("copy2SystemDCIMCallback", call);
    }

    @Override
    public void onFeedAdShow() {
        logDebug("onFeedAdShow");
        sendMapCallback("onFeedAdShow", new HashMap<>());
    }

    @Override
    public void onVideoPlayedFlag(int flag) {
        // Fixes the result at 1. For example, flag 2 sends "afterVideo" with videoFlag 2 and
        // result 1, and no actionTime.
        onVideoPlayed(flag, 1);
    }

    @Override
    public void onReceiveFileFromWatch(String filePath) {
        logDebug("receiveFileFromWatchCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("filePath", filePath);
        // The file path goes under "filePath" on a listener named for receiving data from the
        // watch, not on the logged tag.
        sendMapCallback("receiveDataFromWatchOnFileCallback", call);
    }

    @Override
    public void onRedeemGetAllInfo(String result, String message) {
        logDebug("redeemGetAllInfoCallback---code:" + result + ",msg:" + message);

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", result);
        call.put("msg", message);
        sendMapCallback("redeemGetAllInfoCallback", call);
    }

    @Override
    public void onLocation(int resultCode, String country, String countryCode, String city, String area,
                           double latitude, double longitude) {
        // The log labels match the payload keys below, so a logged line shows what the host will
        // read.
        logDebug("locationCallback, code:" + resultCode +
                ",country:" + country +
                ",state:" + countryCode +
                ",city:" + city +
                ",subLocality:" + area +
                ",lat:" + latitude +
                ",lng:" + longitude
        );

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", resultCode);
        call.put("country", country);
        // countryCode is sent under "state", and area under "subLocality" two lines below.
        call.put("state", countryCode);
        call.put("city", city);
        call.put("subLocality", area);
        // Latitude and longitude are autoboxed to Double and passed through without rounding.
        call.put("lat", latitude);
        call.put("lng", longitude);
        sendMapCallback("locationCallback", call);
    }

    @Override
    public void onCheckThirdSensitiveInfo(String result) {
        logDebug("checkThirdSensitiveInfoCallback---result:" + result);

        HashMap<String, Object> call = new HashMap<>();
        call.put("result", result);
        sendMapCallback("checkThirdSensitiveInfoCallback", call);
    }

    @Override
    public void onCheckCertificationed(int result) {
        HashMap<String, Object> call = new HashMap<>();
        call.put("result", result);
        // Forwards the result on "checkCertificationedCallback". This is separate from
        // onCertification, which uses "certificationCallback".
        sendMapCallback("checkCertificationedCallback", call);
    }

    @Override
    public void onShowGDPRInAppWithCode(int isShow, int consentStatus, String msg) {
        logDebug("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void onShowInterstitialClose() {
        logDebug("插屏广告关闭回调 showInterstitialCloseCallback");
        // Interstitial close carries no payload, while the result handler adds a forwarding
        // timestamp.
        sendMapCallback("showInterstitialClose", new HashMap<>());
    }

    @Override
    public void onCertification(int result) {
        HashMap<String, Object> call = new HashMap<>();
        call.put("result", result);
        sendMapCallback("certificationCallback", call);
    }

    @Override
    public void onRedeemGetCode(String result, String message) {
        logDebug("redeemGetCodeCallback---code:" + result + ",msg:" + message);

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", result);
        call.put("msg", message);
        sendMapCallback("redeemGetCodeCallback", call);
    }

    @Override
    public void onLogin(int code, String data) {
        logDebug("游戏登入回调, code:" + code + ",userInfo:" + data);

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", code);
        // The login data goes under "userInfo", the same key that loginAppServerCallback and
        // gameServiceGetUserInfoCallback use.
        call.put("userInfo", data);
        sendMapCallback("loginCallback", call);

    }

    @Override
    public void onInitWatchConnect(int state) {
        logDebug("initWatchConnect");

        HashMap<String, Object> call = new HashMap<>();
        call.put("state", state);
        sendMapCallback("initWatchConnectCallBack", call);

    }

    @Override
    public void onLocationByIp(String code, String message) {
        logDebug("locationByIpCallback---code:" + code + ",msg:" + message);

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", code);
        call.put("msg", message);
        sendMapCallback("locationByIpCallback", call);
    }

    @Override
    public void onServerLoginGetData(int code, String key, String value) {
        logInfo("serverLoginGetDataCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", code);
        call.put("key", key);
        // Uses the key "value", unlike the login user-data handlers, which use "info".
        call.put("value", value);
        sendMapCallback("serverLoginGetDataCallBack", call);
    }

    @Override
    public void onRequestGameOverBigAds(int result) {
        HashMap<String, Object> call = new HashMap<>();
        call.put("result", result);
        sendMapCallback("requestGameOverBigAdsCallback", call);
    }

    @Override
    public void onAdsClick(int key) {
        logDebug("onAdsClick---adzType: " + key);

        HashMap<String, Object> call = new HashMap<>();
        // The click key is sent as "adzType", matching the label in the log line.
        call.put("adzType", key);
        sendMapCallback("adsClickCallback", call);

    }

    @Override
    public void onSendFileToWatchResult(int code) {
        logDebug("sendFileToWatchSendResultCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", code);
        // The send result goes under "code". The listener name adds "OnSendResult" to the logged
        // tag.
        sendMapCallback("sendFileToWatchOnSendResultCallBack", call);

    }

    @Override
    public void onGameServiceGetUserInfo(int resultCode, String info) {
        logDebug("gameServiceGetUserInfoCallback---code:" + resultCode + ",userInfo:" + info);

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", resultCode);
        call.put("userInfo", info);
        sendMapCallback("gameServiceGetUserInfoCallback", call);

    }

    @Override
    public void onRanklistQueryRankList(int ranklistType, String resultJson) {
        logDebug("ranklistQueryRankListCallback, code:" + ranklistType + ",result:" + resultJson);

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", ranklistType);
        call.put("result", resultJson);
        sendMapCallback("ranklistQueryRankListCallback", call);

    }

    @Override
    public void onPayFailed(String orderId, String message) {
        logInfo("payFailedCallback, orderId:" + orderId + ",erroMsg:" + message);

        HashMap<String, Object> call = new HashMap<>();
        call.put("orderId", orderId);
        // The failure message goes under "msg", while the log labels it as erroMsg.
        call.put("msg", message);
        sendMapCallback("payFailedCallback", call);
    }

    @Override
    public void onServerNoUiLoginGetUnionCode(String data) {
        logInfo("serverNoUiLoginGetUnionCodeCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("state", data);
        sendMapCallback("serverNoUiLoginGetUnionCodeCallBack", call);
    }

    @Override
    public void onRedeemVerifyCode(String code, String msg) {
        logDebug("redeemVerifyCodeCallback---code:" + code + ",msg:" + msg);

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", code);
        call.put("msg", msg);
        sendMapCallback("redeemVerifyCodeCallback", call);
    }

    @Override
    public void onServerNoUiLogin(String data) {
        logInfo("serverNoUiLoginCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("state", data);
        sendMapCallback("serverNoUiLoginCallBack", call);
    }

    @Override
    public void onSetInAppMsgUrl(String data) {
        logDebug("setInAppMsgUrl---clickUrl:" + data);

        HashMap<String, Object> call = new HashMap<>();
        call.put("clickUrl", data);
        // The in-app message link goes under "clickUrl" on a listener named after the setter, with
        // no Callback suffix.
        sendMapCallback("setInAppMsgUrl", call);

    }

    @Override
    public void onExchangeCodeVerify(String value, String data) {
        logDebug("exchangeCodeVerifyCallback---code:" + value + ",msg:" + data);

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", value);
        call.put("msg", data);
        sendMapCallback("exchangeCodeVerifyCallback", call);
    }

    @Override
    public void onGetRefundProduct(List<Map<String, String>> data) {
        sendListCallback("getRefundProductCallback", data);
    }

    @Override
    public void onServerNoUiLoginAccountExit() {
        logInfo("serverNoUiLoginAccountExitCallBack");
        sendMapCallback("serverNoUiLoginAccountExitCallBack", new HashMap<>());
    }

    @Override
    public void onServerNoUiLoginBind(String data) {
        logInfo("serverNoUiLoginBindCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("state", data);
        sendMapCallback("serverNoUiLoginBindCallBack", call);

    }

    @Override
    public void onCancelFileToWatchResult(int result) {
        logDebug("cancelFileToWatchCancelResultCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", result);
        sendMapCallback("cancelFileToWatchCancelResultCallBack", call);
    }

    @Override
    public void onReceiveMessageFromWatch(String msg) {
        logDebug("receiveMessageFromWatchCallBack");

        HashMap<String, Object> call = new HashMap<>();
        call.put("msg", msg);
        // The watch message string goes under "msg" on the "receiveDataFromWatchOnMessageCallBack"
        // listener.
        sendMapCallback("receiveDataFromWatchOnMessageCallBack", call);

    }

    @Override
    public void onExchangeCodeConfirm(String code, String msg) {
        logDebug("exchangeCodeConfirmCallback---code:" + code + ",msg:" + msg);

        HashMap<String, Object> call = new HashMap<>();
        call.put("code", code);
        call.put("msg", msg);
        sendMapCallback("exchangeCodeConfirmCallback", call);
    }

    @Override
    public void onServerLoginResult(int resultCode) {
        logInfo("serverLoginResultCallBack---type:" + resultCode);
        HashMap<String, Object> call = new HashMap<>();
        call.put("type", resultCode);
        // resultCode is sent under "type", not "code", unlike most other result handlers.
        sendMapCallback("serverLoginResultCallBack", call);
    }

    @Override
    public void onServerLoginUploadData(int result, String key) {
        logInfo("serverLoginUploadDataCallBack");

        HashMap<String, Object> call = new HashMap<>();
        // The result is sent as "code".
        call.put("code", result);
        // The key is forwarded as given next to the result.
        call.put("key", key);
        sendMapCallback("serverLoginUploadDataCallBack", call);

    }

    @Override
    public void onLoginGetUserData(int code, String key, String data) {
        logDebug("loginGetUserDataCallback, code:" + code + ",key:" + key + ",info:" + data);

        HashMap<String, Object> call = new HashMap<>();
        // These keys match the first three sent by onLoginGetUserDataWithUserId, so the host can
        // read both messages the same way apart from "userId".
        call.put("code", code);
        call.put("key", key);
        call.put("info", data);
        sendMapCallback("loginGetUserDataCallback", call);

    }
}
