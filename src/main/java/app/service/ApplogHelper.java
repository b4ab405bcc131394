/*
 * Lazily creates one ApplogHelper, whose constructor looks up the ApplogProvider once and stores
 * it in a static field. The instance methods forward day-start, online-time and purchase events to
 * it, or skip them when it is null. The lookup runs only during the first getInstance, so a
 * provider registered after that is never seen.
 */
package app.service;

import android.content.Context;

import com.common.route.applog.ApplogProvider;

import locator.ServiceLocator;

/**
 * Applog服务Helper类
 * 使用单例模式确保provider只初始化一次，避免重复创建
 */
public class ApplogHelper {
    
    private static volatile ApplogHelper instance;
    private static ApplogProvider provider;
    
    private ApplogHelper() {
        // 在构造函数中初始化provider
        provider = ServiceLocator.getInstance().getProvider(ApplogProvider.class);
    }
    
    /**
     * 获取单例实例
     */
    public static ApplogHelper getInstance() {
        // Double-checked locking: the volatile field plus the second null test under the lock keep
        // two threads from both building an instance.
        if (instance == null) {
            synchronized (ApplogHelper.class) {
                if (instance == null) {
                    instance = new ApplogHelper();
                }
            }
        }
        return instance;
    }

    public void onNextDayStart(Context context) {
        if (provider != null) {
            provider.onEventNextDayStart(context);
        }
    }
    
    public void onOnlineTimeNum(int duration) {
        if (provider != null) {
            provider.onEventOnLineTimeNum(duration);
        }
    }
    
    /**
     * 支付完成情况
     */
    public void reportPayPurchase(String orderId , String productName,String currency,int revenue,
                                  String price,boolean paySuccess , float count) {
        if (provider != null) {
            provider.eventPayPurchase(orderId, productName, currency, revenue, price, paySuccess,
                    count);
        }
    }
}
