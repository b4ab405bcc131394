/*
 * Shows an age-entry screen through the AgeProvider found in the ServiceLocator. If none is
 * registered, the screen is skipped and a non-null callback gets ageFinish(true, false) at once,
 * so the caller's flow does not wait.
 */
package app.service;

import android.app.Activity;

import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import locator.ServiceLocator;

/**
 * 年龄服务Helper
 */
public class AgeHelper {
    
    /**
     * 显示年龄输入界面
     * @param activity Activity context
     * @param callback 年龄回调接口
     */
    public static void showAge(Activity activity, String info, ShowAgeCallBack callback) {
        AgeProvider provider = ServiceLocator.getInstance().getProvider(AgeProvider.class);
        if (provider != null) {
            provider.showAge(activity, info, callback);
        } else {
            // 如果SDK未接入，直接回调结果
            if (callback != null) {
                callback.ageFinish(true, false);
            }
        }
    }
}
