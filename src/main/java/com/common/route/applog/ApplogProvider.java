package com.common.route.applog;

import android.content.Context;

/**
 * App event log plug-in, used by {@link app.service.ApplogHelper}.
 */
public interface ApplogProvider {

    void onEventNextDayStart(Context context);

    void onEventOnLineTimeNum(int duration);

    /**
     * revenue is an int while price is a String and count a float; callers must convert.
     */
    void eventPayPurchase(String orderId, String productName, String currency, int revenue,
                          String price, boolean paySuccess, float count);
}
