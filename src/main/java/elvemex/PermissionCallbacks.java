/*
 * requestPermissions checks the stored consent first: with it, the flow goes straight to the phone
 * state request; without it, a non-cancelable dialog waits for a choice. Refusing finishes the
 * activity; agreeing records consent, runs the full app init and then makes the same request.
 * Either answer to that request calls onGranted, so the callback means the start-up step is done,
 * not that the permission was granted.
 */
package elvemex;

import android.Manifest;
import android.app.Activity;

/**
 * The launcher's start-up step: on a first launch the user is asked to accept the user agreement
 * and privacy policy (refusing closes the launcher and nothing starts); once accepted, the phone
 * state (device and SIM, which the one-key login reads) is asked for, and the launcher goes on
 * whether the user grants it or not.
 */
public class PermissionCallbacks {

    public interface PermissionGrantCallback {
        void onGranted();
    }

    public static void requestPermissions(final Activity activity, final PermissionGrantCallback callback) {
        if (PrivacyPolicyStore.isPrivacyPolicyAccepted(activity)) {
            requestPhoneState(activity, callback);
            return;
        }
        // The flag is raised while the dialog is up and lowered by both buttons.
        PrivacyPolicy.showPrivacyPolicy = true;
        final CommonDialogBuilder dialog = new CommonDialogBuilder(activity);
        // setCancelable(false) stops back or an outside tap from closing it, so only the two
        // buttons end this dialog.
        dialog.create()
                .setCancelable(false)
                .setTitle("用户协议与隐私政策")
                .setContent("请阅读并同意《用户协议》与《隐私政策》，同意后方可使用本应用的服务。")
                .setLeftText("不同意")
                .setRightText("同意")
                .setButtonListener(new CommonDialogBuilder.ButtonClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                        PrivacyPolicy.showPrivacyPolicy = false;
                        activity.finish();
                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        PrivacyPolicy.showPrivacyPolicy = false;
                        // Consent is set both in memory and in storage, so the next launch skips
                        // the dialog.
                        PrivacyPolicy.privacyAccepted = true;
                        PrivacyPolicyStore.setPrivacyPolicyAccepted(activity, true);
                        // The start's full init waited for this consent.
                        AppBootstrap.initAll(activity.getApplication());
                        requestPhoneState(activity, callback);
                    }
                });
        dialog.show();
    }

    private static void requestPhoneState(Activity activity, final PermissionGrantCallback callback) {
        PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 3, new PermissionCallback() {
            @Override
            public void onReady() {
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied() {
                // A refusal still calls onGranted, so a launcher waiting on the callback goes on
                // without this permission.
                if (callback != null) {
                    callback.onGranted();
                }
            }
        });
    }
}
