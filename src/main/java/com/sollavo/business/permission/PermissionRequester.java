package com.sollavo.business.permission;

import android.app.Activity;

import elvemex.PermissionManager;

/** elvemex.PermissionManager in the forms that this package's callers use. */
public class PermissionRequester {

    public static final String[] CAMERA_PERMISSIONS = PermissionManager.cameraPermissions;
    public static final String[] AUDIO_PERMISSIONS = PermissionManager.audioPermissions;

    private static final PermissionRequester INSTANCE = new PermissionRequester();

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    public void request(Activity activity, String[] permissions, int rationaleType, final PermissionCallback callback) {
        PermissionManager.getInstance().requestPermissions(activity, permissions, rationaleType, new elvemex.PermissionCallback() {
            @Override
            public void onReady() {
                callback.onGranted();
            }

            @Override
            public void onDenied() {
                callback.onDenied();
            }
        });
    }

    /** Offers the app's settings page for a refused request. */
    public void handleDenied(Activity activity, int requestType) {
        PermissionManager.getInstance().showSettingsDialog(activity, requestType);
    }
}
