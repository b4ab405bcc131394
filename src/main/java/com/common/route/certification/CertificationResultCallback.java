package com.common.route.certification;

/**
 * Answer of the certification flow. Without a plug-in CertificationHelper answers (true, true).
 */
public interface CertificationResultCallback {

    /**
     * Both flags come together in one call, success first.
     */
    void onResult(boolean success, boolean adult);
}
