package com.common.route.age;

import android.app.Activity;

/**
 * Age input plug-in, used by {@link app.service.AgeHelper}.
 */
public interface AgeProvider {

    /**
     * The answer comes later through callback; showAge returns nothing.
     */
    void showAge(Activity activity, String info, ShowAgeCallBack callback);
}
