/*
 * Declares the share plug-in; the second shareApp overload takes the same arguments plus an int
 * sxt.
 */
package com.common.route.share;

/**
 * Share plug-in, used by {@link app.service.ShareHelper}.
 */
public interface ShareProvider {

    void init();

    void shareApp(int type, String title, String content, String url, String[] info);

    void shareApp(int type, String title, String content, String url, String[] info, int sxt);
}
