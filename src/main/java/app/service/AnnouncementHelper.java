/*
 * Hands a Context to the AnnouncementProvider's first-scene-load hook; without a registered
 * provider the call does nothing.
 */
package app.service;

import android.content.Context;

import com.common.route.announcement.AnnouncementProvider;

import locator.ServiceLocator;

/**
 * 公告服务Helper
 */
public class AnnouncementHelper {
    
    /**
     * 初始化公告显示
     * @param activity Activity context
     */
    public static void initAnnouncement(Context activity) {
        AnnouncementProvider provider = ServiceLocator.getInstance().getProvider(AnnouncementProvider.class);
        if (provider != null) {
            provider.initInGameFirstSceneLoadEnd(activity);
        }
    }
}
