/*
 * Queries the LogcatProvider from the ServiceLocator for a ping result and a test-mode check;
 * false and onCheckFail are the no-provider answers.
 */
package app.service;

import com.common.route.logcat.LogcatManagerCallback;
import com.common.route.logcat.LogcatProvider;

import locator.ServiceLocator;

/**
 * Logcat服务Helper
 */
public class LogcatHelper {
    
    /**
     * 获取ping检测结果
     */
    public static boolean getPingResult() {
        LogcatProvider provider = ServiceLocator.getInstance().getProvider(LogcatProvider.class);
        if (provider != null) {
            return provider.getPingResult();
        }
        return false; // 默认返回false
    }
    
    /**
     * 检查测试模式
     * @param callback 回调接口
     */
    public static void checkGameTestMode(LogcatManagerCallback callback) {
        LogcatProvider provider = ServiceLocator.getInstance().getProvider(LogcatProvider.class);
        // A null callback makes the whole call a no-op, even when a provider exists, because the
        // provider is never invoked without one.
        if (callback != null) {
            if (provider != null) {
                provider.gameCheckTestMode(callback);
            } else {
                callback.onCheckFail();
            }
        }
    }
}
