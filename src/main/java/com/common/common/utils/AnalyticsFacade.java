/*
 * Hands out one lazily created shared instance, whose init() calls GaidHelper.initGaid() and whose
 * getStatisticsId() returns GaidHelper.getGaid(); the facade keeps no other state.
 */
package com.common.common.utils;

import app.service.GaidHelper;

public class AnalyticsFacade {
    /**
     * Volatile so the double-checked locking in getInstance() never hands another thread a partly
     * constructed object.
     */
    private static volatile AnalyticsFacade instance;

    private AnalyticsFacade() {
    }

    public static AnalyticsFacade getInstance() {
        if (instance == null) {
            synchronized (AnalyticsFacade.class) {
                if (instance == null) {
                    instance = new AnalyticsFacade();
                }
            }
        }
        return instance;
    }

    public void init() {
        GaidHelper.initGaid();
    }

    public String getStatisticsId() {
        return GaidHelper.getGaid();
    }
}
