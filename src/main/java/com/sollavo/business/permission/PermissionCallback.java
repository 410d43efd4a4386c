package com.sollavo.business.permission;

/** Result of a {@link PermissionRequester} request: all permissions granted, or not. */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
