/*
 * Routes account operations (setup, the login paths, binding, user info, logout, activity results)
 * to an AccountLoginProvider. It looks that provider up from the ServiceLocator on each call
 * instead of keeping it. With no provider, void calls do nothing, string getters return an empty
 * string and getLoginState returns 0. The four provider-based logins that take a LoginCallback
 * report failure through it, and logOff hands off to LogHelper.logOff. When a provider is present
 * those four never forward the callback, so they call it only on the no-provider path.
 * loginByChannel alone skips the provider and goes through LoginManager.
 */
package app.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.common.Channel;
import com.common.common.login.LoginManager;
import com.common.common.utils.ChannelHelper;
import com.common.route.account.AccountLoginProvider;

import account.LoginCallback;
import locator.ServiceLocator;

public class AccountHelper {
    
    /**
     * App账号初始化
     */
    public static void initLogin(Application application) {
        // Setup receives the Application rather than an Activity; if no provider is registered,
        // nothing is initialized and no error is raised.
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.init(application);
        }
    }

    public static void loginNoUi(String deviceID, String originID, String hashID, LoginCallback callback) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            // The three identifiers go through in the same order, but the callback is not handed
            // to the provider, so this method never calls it on this branch.
            provider.serverNoUiLoginApp(deviceID,originID,hashID);
        }else {
            // callback is used without a null check, so callers must pass one; code 2 marks no
            // login provider.
            callback.onResult(2, "没有登录实现");
        }
    }

    /**
     * App账号切换
     */
    public static void changeLoginAccount() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverChangeLoginAccount();
        }
    }
    
    /**
     * 上传登录数据
     */
    public static void uploadLoginData(String token, String uid) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginUploadData(token, uid);
        }
    }
    
    /**
     * App登录信息
     * @param isLoginSucc 是否登录成功
     * @return 登录信息，无实现时返回空字符串
     */
    public static String getLoginUserInfo(boolean isLoginSucc) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            // The isLoginSucc flag is forwarded unchanged, and the provider's string comes back as
            // is.
            return provider.serverLoginGetUserInfo(isLoginSucc);
        }
        // An empty string instead of null lets callers use the result directly; getHwUserInfo and
        // getSupportItemInfo use the same default.
        return "";
    }

    /**
     * 获取UnionCode
     */
    public static void getUnionCode(String getAchievements_code, String checkPlayerStatus_str) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            // Both strings pass through as they stand, and the method returns nothing, so this
            // call only triggers the provider.
            provider.serverLoginGetUnionCode(getAchievements_code, checkPlayerStatus_str);
        }
    }

    /**
     * 获取华为用户信息
     *
     * @return 华为用户信息，无实现时返回空字符串
     */
    public static String getHwUserInfo() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            return provider.serverLoginGetHwUserInfo();
        }
        return "";
    }
    
    /**
     * Does nothing without a provider, unlike logOff, which has a fallback.
     */
    public static void exitLogin() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginExit();
        }
    }
    
    /**
     * 主动拉取登陆信息
     */
    public static void fetchLoginData(String checkPlayerStatus_str) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginGetData(checkPlayerStatus_str);
        }
    }

    /**
     * 登陆APP
     */
    public static void loginApp(LoginCallback callback) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            // Starts the UI login without forwarding the callback, so the callback is used only
            // when no provider exists.
            provider.serverLoginApp();
        }else{
            callback.onResult(2, "没有登录实现");
        }
    }

    /**
     * 查询已经支持的登陆方式
     */
    public static String getSupportItemInfo() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            return provider.serverLoginSupportItemInfo();
        }
        return "";
    }

    /**
     * 无界面绑定账号
     */
    public static void bindAccountNoUi(String deviceID, String originID, String hashID, String jsonParm) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverNoUiBindAccount(deviceID,originID,hashID,jsonParm);
        }
    }

    /**
     * 无界面解绑账号
     */
    public static void unbindAccountNoUi(String deviceID, String originID, String hashID, String jsonParm) {

        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverNoUiUnBindAccount(deviceID,originID,hashID,jsonParm);
        }
    }

    /**
     * 无界面更新账号
     */
    public static void updateAccountNoUi(String deviceID, String originID, String hashID){

        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverNoUiLoginUpDateAccount(deviceID,originID,hashID);
        }
    }

    /**
     * App账号注销
     */
    public static void logOff() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.doAccountLoginOff();
        } else {
            // This is the only no-provider branch in this class that calls another helper instead
            // of returning a default or answering a callback.
            LogHelper.logOff();
        }
    }

    /**
     * App登录状态
     * @return 登录状态，无实现时返回0
     */
    public static int getLoginState() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            return provider.serverLoginState();
        }
        // 0 doubles as the no-provider state, so callers cannot tell it apart from a provider that
        // reports 0.
        return 0;
    }
    
    /**
     * 显示用户中心
     * @param isLoginSucc 是否登录成功
     */
    public static void showUserCenter(boolean isLoginSucc) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginShowUserCenter(isLoginSucc);
        }
    }

    /**
     * 游戏首个场景加载完成时初始化登录
     */
    public static void initLoginOnSceneLoad(Context context) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            // A separate setup step that takes a Context; it does not call initLogin, and
            // initLogin does not call it.
            provider.initInGameFirstSceneLoadEnd(context);
        }
    }

    /**
     * 按指定账号类型登录
     */
    public static void loginStatic(int accountType, String accountID, LoginCallback callback) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.loginComStatic(accountType, accountID);
        } else {
            // Reports code 0 here, while loginNoUi, loginApp and loginOtherType report 2, so a
            // caller checking codes must treat both as "no provider".
            callback.onResult(0, "没有登录实现");
        }

    }

    /**
     * 登录账号
     */
    public static void loginOtherType(int accountType, LoginCallback callback) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            // Only accountType is forwarded; the callback stays unused on this branch.
            provider.serverLoginAppOtherType(accountType);
        } else {
            // Code 2 matches loginNoUi and loginApp; callback must not be null.
            callback.onResult(2, "没有登录实现");
        }
    }
    
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            // Activity results reach the provider only if the app routes its onActivityResult
            // here; with no provider the result is dropped.
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    public static void loginByChannel(LoginCallback callback) {
        // 判断是否是华为渠道
        boolean isHuaWei = TextUtils.equals(ChannelHelper.getInstance().getChannelName(), Channel.HUAWEI.getName());
        // This path never consults the ServiceLocator, so the no-provider fallbacks of the other
        // login methods do not apply; LoginManager gets both the flag and the callback.
        LoginManager.getInstance().login(isHuaWei, callback);
    }
    
    /**
     * [1.5] 拉取登录数据
     */
    public static void serverLoginWithData1_5(String getAchievements_code) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            // The code string is passed through unchanged; nothing happens without a provider.
            provider.serverLoginGetData1_5(getAchievements_code);
        }
    }
    
    /**
     * [1.5] 上传登录数据
     */
    public static void uploadLoginData1_5(String checkPlayerStatus_str, String shijingzhuangtai) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginUploadData1_5(checkPlayerStatus_str, shijingzhuangtai);
        }
    }
    
    /**
     * 清理用户数据
     */
    public static void clearUserData() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            // Skipped silently when no provider is registered, so the caller gets no sign that
            // nothing was cleared.
            provider.serverClearUserData();
        }
    }
    
}
