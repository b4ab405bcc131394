package com.common.route.gaid;

/**
 * Google advertising id plug-in, used by {@link app.service.GaidHelper}.
 */
public interface GaidProvider {

    /**
     * initGaid returns nothing, so getGAID is how a caller reads the id.
     */
    void initGaid();

    String getGAID();
}
