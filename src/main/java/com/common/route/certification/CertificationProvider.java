/*
 * Declares the real-name certification plug-in; only startCheckForResult answers, through a
 * CertificationResultCallback, while the other checks return nothing.
 */
package com.common.route.certification;

import android.content.Context;

/**
 * Real-name certification plug-in, used by {@link app.service.CertificationHelper}.
 */
public interface CertificationProvider {

    void startCheckForResult(Context context, boolean needCheckH5, CertificationResultCallback callback);

    void startCheck(Context context);

    void startCheckFromPayLimit(Context context);

    void showLimitPayDialog(Context context);
}
