/*
 * Passes a type, the original and processed text, and a result callback to the
 * SensitiveWordProvider in the ServiceLocator. Without a provider the callback is never called, so
 * a caller waiting on it gets no answer.
 */
package app.service;

import com.common.common.utils.ResultCallback;
import com.common.route.sensitiveword.SensitiveWordProvider;

import locator.ServiceLocator;

public class SensitiveWordHelper {
    
    /**
     * 检测第三方敏感信息
     * @param type 信息类型
     * @param originText 原始文本
     * @param processedText 处理后的文本
     * @param callback 检测结果回调
     */
    public static void checkSensitiveInfo(int type, String originText, 
                                        String processedText, ResultCallback<String> callback) {
        SensitiveWordProvider provider = ServiceLocator.getInstance().getProvider(SensitiveWordProvider.class);
        if (provider != null) {
            provider.checkThirdSensitiveInfo(type, originText, processedText, callback);
        }
    }
}
