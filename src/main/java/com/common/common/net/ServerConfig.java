package com.common.common.net;

import android.text.TextUtils;

import com.common.common.OnlineConfigHelper;

/**
 * Base URLs of the SDK's servers ("oldevent", "event", "dads", ...). Every server shares one base
 * URL, the online parameter "server_url" (e.g. "http://127.0.0.1:8080"; empty when unset); the
 * backup host is the online parameter "backup_server_url" when set, else the same base URL.
 */
public class ServerConfig {
    private static final ServerConfig INSTANCE = new ServerConfig();

    private ServerConfig() {
    }

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The result is the same for every name: the "server_url" value, or "" when unset.
     */
    public String getServerUrl(String name) {
        return OnlineConfigHelper.getString("server_url", "");
    }

    public String getHost(String name) {
        return getServerUrl(name);
    }

    public String getBackupHost(String name) {
        String backup = OnlineConfigHelper.getString("backup_server_url", "");
        // An empty backup falls back to the main host, so both are "" when neither parameter is
        // set.
        return TextUtils.isEmpty(backup) ? getHost(name) : backup;
    }
}
