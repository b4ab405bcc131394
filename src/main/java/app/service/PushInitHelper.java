/*
 * Starts the OneSignalProvider only when a FirebaseProvider is registered and the online config
 * does not disable it; otherwise nothing is initialized.
 */
package app.service;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.ConvertUtil;
import com.common.route.onesignal.OneSignalProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import locator.ServiceLocator;

/**
 * 推送服务初始化Helper
 */
public class PushInitHelper {
    
    /**
     * 初始化OneSignal推送
     * 同时检查统计SDK和推送开关配置
     */
    public static void initOneSignal() {
        // Only a config value equal to 1 turns push off; 0 is given to toInt as the default.
        int disableFcm = ConvertUtil.toInt(BaseActivityHelper.getOnlineConfigParams("disable_fcm"), 0);
        boolean fcmNotEnable = disableFcm == 1;
        
        // 同时检查统计SDK和推送开关
        FirebaseProvider firebase = ServiceLocator.getInstance().getProvider(FirebaseProvider.class);
        if (firebase != null && !fcmNotEnable) {
            OneSignalProvider provider = ServiceLocator.getInstance().getProvider(OneSignalProvider.class);
            if (provider != null) {
                provider.initSDK();
            }
        }
    }
}
