/*
 * Forwards delayed-notification display, the notification switch query and cancellation to the
 * NotificationProvider in the ServiceLocator. It does nothing, or returns false, when none is
 * registered.
 */
package app.service;

import androidx.annotation.Nullable;

import com.common.route.notification.NotificationProvider;

import locator.ServiceLocator;

/**
 * 通知服务Helper
 */
public class NotificationHelper {
    
    /**
     * 显示延迟通知
     * @param pushData 推送数据
     */
    public static void showDelayNotify(String pushData) {
        NotificationProvider provider = ServiceLocator.getInstance().getProvider(NotificationProvider.class);
        if (provider != null) {
            provider.showDelayNotify(pushData);
        }
    }
    
    /**
     * 获取通知开关状态
     * @return true表示开启
     */
    public static boolean isNotifyOpen() {
        NotificationProvider provider = ServiceLocator.getInstance().getProvider(NotificationProvider.class);
        if (provider != null) {
            return provider.getNotifyOpenState();
        }
        // false stands both for notifications switched off and for no provider.
        return false;
    }
    
    /**
     * 取消当前通知
     * @param key 通知的key标识
     */
    public static void cancelCurNotify(@Nullable String key) {
        NotificationProvider provider = ServiceLocator.getInstance().getProvider(NotificationProvider.class);
        if (provider != null) {
            // key may be null per its annotation and is passed on as given.
            provider.cancelCurNotify(key);
        }
    }
}
