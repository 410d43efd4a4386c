package elvemex;

import android.Manifest;
import android.app.Activity;

/**
 * The launcher's permission step: asks for the phone state (device and SIM, which the one-key
 * login reads) and then goes on, whether the user grants it or not.
 */
public class PermissionCallbacks {

    public interface PermissionGrantCallback {
        void onGranted();
    }

    public static void requestPermissions(Activity activity, final PermissionGrantCallback callback) {
        PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 3, new PermissionCallback() {
            @Override
            public void onReady() {
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied() {
                if (callback != null) {
                    callback.onGranted();
                }
            }
        });
    }
}
