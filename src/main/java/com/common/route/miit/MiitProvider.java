package com.common.route.miit;

import android.content.Context;

/**
 * OAID plug-in, used by {@link app.service.OaidHelper}.
 */
public interface MiitProvider {

    /**
     * Only initIds gets a context; getOAID takes no arguments.
     */
    void initIds(Context context);

    String getOAID();
}
