/*
 * Asks the IPackageCompleteCheckProvider from the ServiceLocator whether required splits are
 * missing, and calls its disableAppIfMissingRequiredSplits.
 */
package app.service;

import android.content.Context;

import com.common.route.packagecheck.IPackageCompleteCheckProvider;

import locator.ServiceLocator;

public class PackageCheckHelper {
    
    /**
     * 检查是否缺少资源包
     */
    public static boolean isMissingRequiredSplits(Context context) {
        IPackageCompleteCheckProvider provider = ServiceLocator.getInstance().getProvider(IPackageCompleteCheckProvider.class);
        if (provider != null) {
            return provider.isMissingRequiredSplits(context);
        }
        // false means nothing is missing, so with no provider the install is treated as complete,
        // and disableAppIfMissingSplits likewise returns false.
        return false;
    }
    
    /**
     * 处理资源包缺失
     */
    public static boolean disableAppIfMissingSplits(Context context) {
        IPackageCompleteCheckProvider provider = ServiceLocator.getInstance().getProvider(IPackageCompleteCheckProvider.class);
        if (provider != null) {
            return provider.disableAppIfMissingRequiredSplits(context);
        }
        return false;
    }
}
