/*
 * Requests Android runtime permissions from a BaseActivity, showing an in-page rationale dialog
 * while the system prompt is up and passing the outcome to a caller's callback. requestPermissions
 * picks a rolling request code and collects the permissions not yet granted. If any remain, the
 * callback is parked on the activity, the rationale is scheduled on the main-thread handler and
 * the system request is sent. onRequestPermissionsResult clears the parked callback, dismisses the
 * rationale and reports all-granted or denied. One shared instance holds the handler and the
 * current dialog, and showSettingsDialog offers a popup that points to the app's settings.
 */
package elvemex;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    /**
     * Ready-made permission groups that callers can pass to requestPermissions.
     */
    public static String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    public static String[] audioPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
    public static String[] cameraAndAudioPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private final static int FIRST_REQUEST_CODE = 9999;
    private final static int LAST_REQUEST_CODE = 10020;
    /**
     * Shared across calls and advanced before each request: the first request uses 10000, and
     * after 10020 the code wraps back to 9999.
     */
    private static int requestCode = FIRST_REQUEST_CODE;


    /**
     * Texts shown by the rationale dialog for rationale types 1 (location) and 2 (storage).
     */
    public final String locationRationale = "为了帮助您提高交友的可能性，您可以使用我们的好友推荐功能，为此我们需要请求获取您设备的位置权限。若您拒绝，不影响您使用产品的其他功能";
    public final String storageRationale = "当您使用APP时，会在注册认证、发布、内容保存、消息、分享、资料编辑、意见反馈时访问存储权限。 不授权该权限，不影响您使用APP其他功能。";

    private static PermissionManager instance;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    // Created lazily; the constructor binds the handler to the main looper, so the
                    // rationale dialog is always built on the UI thread.
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    private PermissionManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The rationale dialog currently shown, or null; showRationale replaces it and dismissDialog
     * clears it.
     */
    private RationaleDialog dialog;
    private Handler handler;

    public void requestPermissions(Activity activity, String[] permissions, final int rationaleType, final PermissionCallback callback) {
        List<String[]> permissionsList = new ArrayList<>();
        // Wrapped in a list because requestPermissionsInternal walks several permission groups;
        // here there is always exactly one.
        permissionsList.add(permissions);
        // Cycle the request code within FIRST_REQUEST_CODE..LAST_REQUEST_CODE.
        requestCode = requestCode < LAST_REQUEST_CODE ? requestCode + 1 : FIRST_REQUEST_CODE;
        requestPermissionsInternal(activity, permissionsList, requestCode, rationaleType, callback);
    }


    private void requestPermissionsInternal(Activity activity, List<String[]> permissionsList, int requestCode, final int rationaleType, final PermissionCallback callback) {
        // Requests only go through activities that can hold the callback; for any other activity
        // the call returns without calling the callback at all.
        if (!(activity instanceof BaseActivity)) {
            return;
        }

        // Before Android 6.0 permissions are granted at install time, so the callback gets onReady
        // at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onReady();
            }
            return;
        }
        List<String> requestPermissions = new ArrayList<>();

        for (String[] permissions : permissionsList) {
            for (String permission : permissions) {
                // A result other than 0 (PackageManager.PERMISSION_GRANTED) means not yet granted;
                // a permission listed in two groups would be added twice.
                if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) != 0) {
                    requestPermissions.add(permission);
                }
            }
        }
        if (requestPermissions.size() > 0) {
            final BaseActivity baseActivity = (BaseActivity) activity;
            // A no-op callback is stored when none was given, so the activity holds a non-null
            // callback while the request is pending.
            baseActivity.setPermissionCallback(callback != null ? callback : new PermissionCallback() {
                @Override
                public void onReady() {
                }

                @Override
                public void onDenied() {
                }
            });
            // The rationale is scheduled before the system prompt is sent, so it appears 200 ms
            // later, alongside the prompt.
            showRationale(baseActivity, rationaleType);
            String[] unrequestedPermissions = new String[requestPermissions.size()];
            requestPermissions.toArray(unrequestedPermissions);
            // Any exception from the request is only printed, and no callback is called.
            try {
                ActivityCompat.requestPermissions(activity, unrequestedPermissions, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Everything is already granted, so no prompt or rationale is shown.
            if (callback != null) {
                callback.onReady();
            }
        }
    }

    public void showRationale(final BaseActivity activity, final int rationaleType) {
        // Cancels any rationale still waiting on the handler and closes the visible one, so only
        // the latest request's rationale can appear.
        dismissDialog();
        // -1 means the system prompt is shown with no rationale.
        if (rationaleType == -1) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Because of the 200 ms delay the activity may have finished by now, and then the
                // dialog is skipped.
                if (activity.isActivityDead()) {
                    return;
                }
                String rationale = "";
                // Types 1 to 5 map to location, storage, phone state, camera and microphone texts;
                // any other value leaves the text empty, and the dialog is still shown.
                switch (rationaleType) {
                    case 1:
                        rationale = locationRationale;
                        break;
                    case 2:
                        rationale = storageRationale;
                        break;
                    case 3:
                        rationale = "当您使用APP时，会在APP安全运行、风险验证时访问电话状态（包括设备信息和运行状态）权限。不授权该权限不影响您使用APP其他功能。";
                        break;
                    case 4:
                        rationale = "当您使用APP时，会在发布、消息与聊天、注册认证时访问相机（摄像头）权限。 不授权该权限不影响您使用APP其他功能。。";
                        break;
                    case 5:
                        rationale = "当您使用APP时，会在发布、语音房、消息与聊天时访问麦克风（录音）权限。 不授权该权限不影响您使用APP其他功能。";
                        break;
                }
                dialog = new RationaleDialog(activity);
                // The dialog is attached to the activity's content view, not shown in a separate
                // window.
                ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                dialog.show(rootView, rationale);
            }
        }, 200);
    }

    public void onRequestPermissionsResult(final BaseActivity activity, int[] grantResults, PermissionCallback callback) {
        // The parked callback is cleared and the rationale closed before reporting; callback must
        // be non-null here because it is called directly.
        activity.setPermissionCallback(null);
        dismissDialog();
        if (PermissionUtils.allGranted(grantResults)) {
            callback.onReady();
        } else {
            callback.onDenied();
        }
    }

    public void dismissDialog() {
        // A null token removes every pending Runnable on this handler, which here means any
        // rationale not yet shown.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void showSettingsDialog(final Activity activity, int requestType) {
        showSettingsDialog(activity, requestType, null);
    }


    public void showSettingsDialog(final Activity activity, int requestType, final SettingsDialogCallback callback) {
        String permissionsName = "在设置-应用-示例应用-权限中权限，以正常使用功能";
        // Types 2, 4 and 5 get storage, camera and microphone wording; any other type gets the
        // generic message.
        if (requestType == 2) {
            permissionsName = "在设置-应用-示例应用-权限中开启存储权限，以正常使用相册，图片等功能";
        } else if (requestType == 4) {
            permissionsName = "在设置-应用-示例应用-权限中开启相机权限，以正常使用拍照等功能";
        } else if (requestType == 5) {
            permissionsName = "在设置-应用-示例应用-权限中开启麦克风权限，以正常使用麦克风功能";
        }
        PopupManager.showConfirmPopup(activity,
                permissionsName,
                "取消",
                "去设置",
                "dialog_from_video_chat",
                new PopupManager.PopupConfirmCallback() {
                    @Override
                    public void onConfirm(String from) {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }

                    @Override
                    public void onCancel(String from) {
                        // Opens the app's settings screen with request code 101 before reporting
                        // onDenied.
                        PermissionUtils.openAppSettings(activity, 101);
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                }).show();
    }

    public interface SettingsDialogCallback {
        void onGranted();

        void onDenied();
    }
}
