/*
 * Initializes and reads the GAID through the GaidProvider from the ServiceLocator. initGaid is a
 * no-op without one, and getGaid then returns null rather than an empty string, so callers must
 * null-check it.
 */
package app.service;

import com.common.route.gaid.GaidProvider;

import locator.ServiceLocator;

/**
 * GAID服务Helper
 */
public class GaidHelper {
    
    /**
     * 初始化GAID
     */
    public static void initGaid() {
        GaidProvider provider = ServiceLocator.getInstance().getProvider(GaidProvider.class);
        if (provider != null) {
            provider.initGaid();
        }
    }
    
    /**
     * 获取GAID
     * @return GAID字符串，如果SDK未接入则返回null
     */
    public static String getGaid() {
        GaidProvider provider = ServiceLocator.getInstance().getProvider(GaidProvider.class);
        if (provider != null) {
            return provider.getGAID();
        }
        return null;
    }
}
