/*
 * Declares the account login plug-in. ServiceLocator finds the first implementation listed in
 * META-INF/services under this interface's name and caches it, but returns null when no module
 * provides one, so callers must allow for a missing plug-in. Only the user-info, item-info and
 * state queries return a value; every other call returns nothing.
 */
package com.common.route.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * Account login plug-in, used by {@link app.service.AccountHelper}.
 */
public interface AccountLoginProvider {

    void init(Application application);

    void initInGameFirstSceneLoadEnd(Context context);

    void serverLoginApp();

    void serverLoginAppOtherType(int accountType);

    void loginComStatic(int accountType, String accountID);

    void serverNoUiLoginApp(String deviceID, String originID, String hashID);

    void serverNoUiBindAccount(String deviceID, String originID, String hashID, String jsonParm);

    void serverNoUiUnBindAccount(String deviceID, String originID, String hashID, String jsonParm);

    void serverNoUiLoginUpDateAccount(String deviceID, String originID, String hashID);

    void serverChangeLoginAccount();

    void serverLoginUploadData(String token, String uid);

    void serverLoginUploadData1_5(String checkPlayerStatus_str, String shijingzhuangtai);

    String serverLoginGetUserInfo(boolean isLoginSucc);

    String serverLoginGetHwUserInfo();

    void serverLoginGetUnionCode(String getAchievements_code, String checkPlayerStatus_str);

    void serverLoginGetData(String checkPlayerStatus_str);

    void serverLoginGetData1_5(String getAchievements_code);

    String serverLoginSupportItemInfo();

    int serverLoginState();

    void serverLoginShowUserCenter(boolean isLoginSucc);

    void serverLoginExit();

    void doAccountLoginOff();

    void serverClearUserData();

    /**
     * Has the same parameters as Activity.onActivityResult, so a host activity can pass its result
     * on unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
