/*
 * Drives real-name checks through the CertificationProvider from the ServiceLocator: a check with
 * a result callback, a check before paying, a plain check, and a payment-limit dialog. Without a
 * provider, the three callback-less calls do nothing. startCertificationForResult instead answers
 * a non-null callback at once with onResult(true, true), so the caller is not left waiting.
 */
package app.service;

import android.content.Context;

import com.common.route.certification.CertificationProvider;
import com.common.route.certification.CertificationResultCallback;

import locator.ServiceLocator;

/**
 * 实名认证服务Helper
 */
public class CertificationHelper {
    
    /**
     * 开始实名认证流程
     * @param activity Activity context
     * @param callback 认证结果回调
     */
    public static void startCertificationForResult(Context activity, boolean needCheckH5, CertificationResultCallback callback) {
        CertificationProvider provider = ServiceLocator.getInstance().getProvider(CertificationProvider.class);
        if (provider != null) {
            // needCheckH5 and the callback go to the provider unchanged.
            provider.startCheckForResult(activity, needCheckH5, callback);
        } else {
            // 如果SDK未接入，直接回调结果
            if (callback != null) {
                callback.onResult(true, true);
            }
        }
    }
    
    /**
     * 支付前开始认证流程（支付限制）
     * @param activity Activity context
     */
    public static void startCheckFromPayLimit(Context activity) {
        CertificationProvider provider = ServiceLocator.getInstance().getProvider(CertificationProvider.class);
        if (provider != null) {
            provider.startCheckFromPayLimit(activity);
        }
    }
    
    /**
     * 直接开始实名认证流程（不需要回调）
     * @param activity Activity context
     */
    public static void startCheck(Context activity) {
        CertificationProvider provider = ServiceLocator.getInstance().getProvider(CertificationProvider.class);
        if (provider != null) {
            // This check has no callback, so the caller learns nothing of its outcome from this
            // method.
            provider.startCheck(activity);
        }
    }
    
    /**
     * 显示限额支付对话框
     * @param activity Activity context
     */
    public static void showLimitPayDialog(Context activity) {
        CertificationProvider provider = ServiceLocator.getInstance().getProvider(CertificationProvider.class);
        if (provider != null) {
            provider.showLimitPayDialog(activity);
        }
    }
}
