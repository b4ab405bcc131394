package com.common.route.privacy;

/**
 * Privacy recall plug-in, used by {@link app.service.PrivacyRecallHelper}.
 */
public interface PrivacyRecallProvider {

    /**
     * Returns a boolean; opening the screen is the separate call below.
     */
    boolean showPrivacyRecall();

    void openPrivacyRecallAct();
}
