package com.common.common.permission;

/**
 * A runtime permission request for {@link PermissionHelper}.
 */
public interface PermissionListener {

    /**
     * The permissions that must all be granted.
     */
    String[] getPermissions();

    /**
     * Called when every required permission is granted, with the granted ones (required and
     * optional). Not called when a required permission is refused.
     */
    void onGranted(String[] permissions);

    /**
     * Permissions asked along with the required ones whose refusal does not block onGranted;
     * may be null.
     */
    String[] getOptionalPermissions();
}
