package com.common.route.announcement;

import android.content.Context;

/**
 * Announcement plug-in, used by {@link app.service.AnnouncementHelper}.
 */
public interface AnnouncementProvider {

    /**
     * Only a Context is given, after the game's first scene has loaded.
     */
    void initInGameFirstSceneLoadEnd(Context context);
}
