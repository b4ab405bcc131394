package com.common.route.sensitiveword;

import com.common.common.utils.ResultCallback;

/**
 * Sensitive word check plug-in, used by {@link app.service.SensitiveWordHelper}.
 */
public interface SensitiveWordProvider {

    /**
     * The result comes through callback as a String, not as a return value.
     */
    void checkThirdSensitiveInfo(int type, String originText, String processedText,
                                 ResultCallback<String> callback);
}
