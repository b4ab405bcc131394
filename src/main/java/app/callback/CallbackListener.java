/*
 * Defines the callback contract the app layer calls into, plus a static factory that picks the
 * implementation from the app type. getInstance compares UserApp.getAppType() with
 * AppType.COCOS_GAME_APP and returns CocosCallback's instance on a match, or CallbackBridge's
 * otherwise. As a side effect it stores a label in a static field, and the protected log helpers
 * prefix every message with that label. The label therefore reflects the most recent getInstance
 * call, not the instance that is logging. Every other member is an abstract hook for events such
 * as ads, payment, login, ranklists, watch links and file or media results.
 */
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
     * Static and shared by every subclass, so all callback logs land under one tag; it is not
     * final, so it could be reassigned.
     */
    private static String logTag = "COM-GameCallbackHelper";
    /**
     * Stays "Undefined" until getInstance first runs; because it is static, each later call
     * overwrites it for all instances.
     */
    private static String currentAppType = "Undefined";

    /**
     * Re-reads the app type on every call, so the label and the chosen implementation can change
     * if the app type changes between calls.
     */
    public static CallbackListener getInstance() {
        // 根据应用类型返回对应的回调接口实现类
        if(AppType.COCOS_GAME_APP.equals(UserApp.getAppType())) {
            // The Cocos branch stores a fixed label rather than the raw app type string that the
            // other branch stores.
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
     * Messages are formatted as "<label> <str>"; for example, after the Cocos branch,
     * logInfo("ready") logs "Cocos ready" at info level.
     */
    protected void logInfo(String str) {
        LogUtil.i(logTag, currentAppType + " " + str);
    }

    /**
     * Same prefixing as logInfo, but at error level.
     */
    protected void logError(String str) {
        LogUtil.e(logTag, currentAppType + " " + str);
    }

    /**
     * Same prefixing as logInfo, but at debug level.
     */
    protected void logDebug(String str) {
        LogUtil.d(logTag, currentAppType + " " + str);
    }

    /**
     * Every method below is abstract, so each concrete subclass must implement all of them:
     * CallbackBridge does, and CocosCallback inherits its implementations. Adding one here breaks
     * every subclass until it is implemented.
     */
    public abstract void onSetVideoButtonStatus(int status);

    public abstract void onAfterShareApp(int shareType);

    public abstract void onRanklistQueryRank(int ranklistType, String resultJson);

    public abstract void onLoginUploadUserData(int result, String data);

    /**
     * finishDate is the only argument that is not a String, so price and every other detail arrive
     * as text that implementations must parse themselves.
     */
    public abstract void onPay(String inApp, String productId, String price, String currency, long finishDate, String appsFlyer);

    public abstract void onServerLoginStateExit();

    /**
     * The order callbacks (fix, failed, refund, restore) each receive a list of string-to-string
     * maps whose keys this class does not define.
     */
    public abstract void onGetFixOrders(List<Map<String, String>> data);

    public abstract void onLoginGetUserDataWithUserId(int result, String userId, String key, String data);

    public abstract void onGetFailedOrders(List<Map<String, String>> data);

    public abstract void onRanklistQueryUserRankList(int ranklistType, String resultJson);

    public abstract void onServerLoginUserCenterClose();

    public abstract void onPlatSucceed(String orderId, String payInfo);

    /**
     * isEnabled and the five get* methods are the only abstract members that return a value, so
     * here the implementation answers the caller instead of just receiving an event.
     */
    public abstract boolean isEnabled();

    public abstract void onServerNoUiLoginTokenInvalid();

    public abstract void onCreateQRcode(String path);

    public abstract void onServerNoUiLoginUpdatePhoneMail(String data);

    public abstract int getIntByDataAndText(int iData, String sData);

    public abstract void onServerLoginStateInvalid();

    /**
     * The only member that takes a short argument.
     */
    public abstract String getStringByKey(String info, String key, short iData);

    public abstract void onServerLoginUserOver();

    public abstract int getDefaultInt();

    public abstract void onStartRestoreStatic(List<Map<String, String>> data);

    public abstract void onImagePick(String path);

    public abstract int getIntByData(int iData);

    public abstract void onServerNoUiLoginUnBind(String data);

    public abstract int getIntValue();

    public abstract void onPhotoCameraAuthorization(int type, int result);

    public abstract void onReceiveWatchConnectState(int data);

    public abstract void onRateAppCallback();

    public abstract void onBannerShow();

    public abstract void onGetRefundProduct(List<Map<String, String>> data);

    public abstract void onServerNoUiLogout(String data);

    public abstract void onServerNoUiUploadCustomServerData(String data, String key);

    public abstract void onServerNoUiLogoutCancel(String data);

    public abstract void onLoginGetUserInfo(String data);

    public abstract void onShowInterstitialResult(int result);

    public abstract void onAigcAsk(String code, String data);

    public abstract void onDownloadGoogleAssetFail(String moduleName, int errorCode);

    public abstract void onJsonInfo(int data, String jsonInfo);

    public abstract void onCodeInfo(int code, String info);

    public abstract void onStartNewOrder(String orderId);

    public abstract void onGetSubscriptionResult(String productId, int status, String expires);

    public abstract void onSendMessageToWatchResult(int result);

    public abstract void onServerFileSelector(String data);

    public abstract void onCheckTestMode(String result);

    public abstract void onAppEnterForeground();

    public abstract void onQuerySendFileToWatchProgress(long data);

    public abstract void onRedeemOffCode(String result, String message);

    public abstract void onCheckSensitiveWord(String result);

    public abstract void onOnlineIsoCountryCode(String result);

    public abstract void onDownloadGoogleAssetSuccess(String moduleName, String assetPath);

    public abstract void onServerLoginGetData(int code, String key, String value);

    public abstract void onCopy2SystemDCIM(int result);

    public abstract void onUserVerify(String userId, String password, String verifyModel, long iData);

    public abstract void onVideoPlayedFlag(int flag);

    public abstract void onInfo(String info);

    public abstract void onReceiveFileFromWatch(String filePath);

    public abstract void onCheckCertificationed(int result);

    public abstract void onRedeemGetAllInfo(String result, String message);

    public abstract void onCertification(int result);

    public abstract void onAppEnterBackground();

    public abstract void onRedeemGetCode(String result, String message);

    public abstract void onInitWatchConnect(int state);

    public abstract void onFlagResult(int flag, int result, String message);

    public abstract void onRequestGameOverBigAds(int result);

    public abstract void onFlagError(int flag, int errorCode, String message);

    public abstract void onLocationByIp(String code, String message);

    public abstract void onAdsClick(int key);

    public abstract void onShowGDPRInAppWithCode(int isShow, int consentStatus, String msg);

    public abstract void onShowGDPRInApp(boolean isGDPR);

    public abstract void onPayFailed(String orderId, String message);

    /**
     * Carries the time as a long next to the int flag.
     */
    public abstract void onVideoPlayedWithTimeCallback(int flag, long actionTime);

    public abstract void onEvent();

    public abstract void onFeedAdShow();

    public abstract void onShowInterstitialClose();

    public abstract void onServerNoUiLoginAccountExit();

    public abstract void onSendFileToWatchResult(int code);

    public abstract void onCancelFileToWatchResult(int result);

    public abstract void onServerLoginResult(int resultCode);

    @Deprecated
    public abstract void onNeedCertification(int result);

    /**
     * As with onNeedCertification, deprecation does not release subclasses from implementing it.
     */
    @Deprecated
    public abstract void onVideoShow(int code);

    public abstract void onCameraAlbumPermission(boolean result);

    public abstract void onDownloadGoogleAssetSchedule(String moduleName, long totalByteCount, long progress);

    /**
     * Coordinates arrive as doubles, alongside a result code and the country, country code, city
     * and area as strings.
     */
    public abstract void onLocation(int resultCode, String country, String countryCode, String city, String area, double latitude, double longitude);

    /**
     * The (int, String) callbacks pass a code with a message or payload, and this class assigns
     * no meaning to code values.
     */
    public abstract void onUnZipPathToPath(int resCode, String path);

    public abstract void onDataMessage(int iData, String sData);

    public abstract void onRanklistAddRank(int ranklistType, String resultJson);

    public abstract void onDataResult(int data, String sData);

    public abstract void onLoginAppServer(int resultCode, String info);

    public abstract void onFlagMessage(int flag, String iFlag);

    public abstract void onLogin(int code, String data);

    public abstract void onGameServiceGetUserInfo(int resultCode, String info);

    public abstract void onRanklistQueryRankList(int ranklistType, String resultJson);

    public abstract void onServerLoginUploadData(int result, String key);

    /**
     * Width comes first and height second, both as ints.
     */
    public abstract void onScreenSizeChanged(int screenWidth, int screenHeight);

    public abstract void onLoginGetUserData(int code, String key, String data);

    public abstract void onCheckThirdSensitiveInfo(String result);

    public abstract void onServerNoUiLoginGetUnionCode(String data);

    public abstract void onServerNoUiLogin(String data);

    public abstract void onSetInAppMsgUrl(String data);

    public abstract void onServerNoUiLoginBind(String data);

    public abstract void onReceiveMessageFromWatch(String msg);

    public abstract void onInfoWithData(String info, int iData);

    public abstract void onRedeemVerifyCode(String code, String msg);

    public abstract void onExchangeCodeVerify(String value, String data);

    public abstract void onExchangeCodeConfirm(String code, String msg);

    public abstract void onServerNoUiGetCustomServerData(String data, String key, String info);
}
