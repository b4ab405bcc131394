package com.common.route;

/**
 * Route of the welcome (splash) screen.
 */
public class WelcomeActRoute {

    /**
     * Result of the welcome screen: success when its task became ready, fail otherwise.
     */
    public interface WelcomeActCompleteInterface {
        void onSuccess();

        /**
         * Called when the task did not become ready: the only other outcome.
         */
        void onFail();
    }
}
