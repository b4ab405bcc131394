package app.service;

import com.common.route.share.ShareProvider;

import locator.ServiceLocator;

public class ShareHelper {

    /**
     * 分享内容到第三方平台
     * @param type 分享平台类型
     * @param title 分享标题
     * @param content 分享内容
     * @param url 分享链接
     * @param info 其他信息
     * @param sxt 可扩展参数
     */
    public static void shareAppExtended(int type, String title, String content, String url, String[] info, int sxt) {
        // sxt is passed straight to the provider; no value is checked here.
        ShareProvider provider = ServiceLocator.getInstance().getProvider(ShareProvider.class);
        if (provider != null) {
            provider.shareApp(type, title, content, url, info, sxt);
        }
    }
    
    /**
     * 分享内容到第三方平台（简化版）
     * @param type 分享平台类型
     * @param title 分享标题
     * @param content 分享内容
     * @param url 分享链接
     * @param info 其他信息
     */
    public static void shareApp(int type, String title, String content, String url, String[] info) {
        ShareProvider provider = ServiceLocator.getInstance().getProvider(ShareProvider.class);
        if (provider != null) {
            // Calls the provider's shorter overload, without sxt, and does nothing if there is no
            // provider.
            provider.shareApp(type, title, content, url, info);
        }
    }
    
    /**
     * 初始化分享功能
     */
    public static void initShare() {
        ShareProvider provider = ServiceLocator.getInstance().getProvider(ShareProvider.class);
        if (provider != null) {
            // Other share calls do not require this first in this class.
            provider.init();
        }
    }
}
