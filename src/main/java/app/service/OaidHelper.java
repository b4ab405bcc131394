/*
 * Initializes ID retrieval with a Context through the MiitProvider in the ServiceLocator and reads
 * the OAID from it. Without a provider, initOaid does nothing and getOaid returns null.
 */
package app.service;

import android.content.Context;

import com.common.route.miit.MiitProvider;

import locator.ServiceLocator;

public class OaidHelper {

    public static void initOaid(Context context) {
        MiitProvider provider = ServiceLocator.getInstance().getProvider(MiitProvider.class);
        if (provider != null) {
            provider.initIds(context);
        }
    }
    
    public static String getOaid() {
        MiitProvider provider = ServiceLocator.getInstance().getProvider(MiitProvider.class);
        if (provider != null) {
            return provider.getOAID();
        }
        return null;
    }
}
