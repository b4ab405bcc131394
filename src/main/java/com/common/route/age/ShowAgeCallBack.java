package com.common.route.age;

/**
 * Answer of the age screen. Without a plug-in AgeHelper answers (true, false).
 */
public interface ShowAgeCallBack {

    /**
     * Both flags come in one call; the no-plug-in answer leaves limited false.
     */
    void ageFinish(boolean success, boolean limited);
}
