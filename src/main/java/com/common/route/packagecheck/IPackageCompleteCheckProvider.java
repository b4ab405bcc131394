package com.common.route.packagecheck;

import android.content.Context;

/**
 * Split-package completeness plug-in, used by {@link app.service.PackageCheckHelper}.
 */
public interface IPackageCompleteCheckProvider {

    boolean isMissingRequiredSplits(Context context);

    /**
     * Both methods take the context; each returns its own boolean answer.
     */
    boolean disableAppIfMissingRequiredSplits(Context context);
}
