package com.common.common.login;

import com.common.common.utils.LogUtil;

import account.LoginCallback;

/**
 * Stand-in for the channel login services (the Huawei account service and the other channels'
 * login services), which are not part of this module: every login answers code 2, "no login
 * implementation", as AccountHelper does when no login provider is present.
 */
public class LoginManager {

    private static final String TAG = "LoginManager";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers synchronously on the caller's thread, before login returns, whatever isHuaWei is.
     * callback must not be null.
     */
    public void login(boolean isHuaWei, LoginCallback callback) {
        LogUtil.log(TAG, "channel login (huawei: " + isHuaWei + "): no channel login service");
        callback.onResult(2, "没有登录实现");
    }
}
