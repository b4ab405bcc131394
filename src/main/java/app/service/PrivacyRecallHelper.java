/*
 * Checks through the PrivacyRecallProvider in the ServiceLocator whether the privacy recall prompt
 * should show, and opens its page.
 */
package app.service;

import com.common.route.privacy.PrivacyRecallProvider;

import locator.ServiceLocator;

/**
 * 隐私召回服务Helper
 */
public class PrivacyRecallHelper {
    
    /**
     * 检查是否需要显示隐私召回弹窗
     * @return true表示需要显示
     */
    public static boolean shouldShowPrivacyRecall() {
        PrivacyRecallProvider provider = ServiceLocator.getInstance().getProvider(PrivacyRecallProvider.class);
        if (provider != null) {
            return provider.showPrivacyRecall();
        }
        // Without a provider the answer is false, and openPrivacyRecall would also do nothing.
        return false;
    }
    
    /**
     * 打开隐私召回页面
     */
    public static void openPrivacyRecall() {
        PrivacyRecallProvider provider = ServiceLocator.getInstance().getProvider(PrivacyRecallProvider.class);
        if (provider != null) {
            provider.openPrivacyRecallAct();
        }
    }
}
