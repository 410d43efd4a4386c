/*
 * Implementers write onGranted and onDenied; onReady's default calls onGranted, so overriding
 * onReady instead would skip onGranted.
 */
package com.sollavo.business.permission;

/**
 * Result of an {@link elvemex.PermissionManager} request: all permissions granted, or not. The
 * manager reports a grant as onReady, which is onGranted here.
 */
public interface PermissionCallback extends elvemex.PermissionCallback {
    void onGranted();

    void onDenied();

    @Override
    default void onReady() {
        onGranted();
    }
}
