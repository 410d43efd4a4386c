/*
 * Static helpers that route login outcomes. start and goToLogin open the main screen by class name
 * through open, which attaches only the launch bundles that are not null as extras. Every dialog
 * helper ends in showConfirmDialog, which shows a PopupManager popup and forwards its buttons to
 * the FlowCallback. The verify variants first prefer ActivityTracker's top activity as the context
 * to show on.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Where a login leads: the main screen once an account is signed in, and the dialogs that the server's login answers ask for (105 a notice, 911 a confirmation).
 */
public class LoginFlow {
    static final String MAIN_SCREEN = "com.garvavan.WoWoActMain";

    /**
     * Opens the main screen with the push, wake-up and splash data that the launcher received; each
     * may be null.
     */
    public static void start(Context context, Bundle pushData, Bundle wakeUpData, Bundle splashData) {
        open(context, MAIN_SCREEN, pushData, wakeUpData, splashData);
    }

    public static void start(Activity activity) {
        start(activity, null, null, null);
        // Finishing the caller after the launch keeps it off the back stack, so back from the main
        // screen does not return here.
        activity.finish();
    }

    /**
     * Goes on from a finished login to the main screen.
     */
    public static void goToLogin(Context context, Bundle pushData, Bundle wakeUpData, Bundle splashData) {
        start(context, pushData, wakeUpData, splashData);
    }

    private static void open(Context context, String screen, Bundle pushData, Bundle wakeUpData, Bundle splashData) {
        // The screen is named by a class-name string, so the constant must match the declared
        // activity exactly.
        Intent intent = new Intent().setClassName(context, screen);
        if (pushData != null) {
            intent.putExtra("push_data", pushData);
        }
        if (wakeUpData != null) {
            intent.putExtra("wake_up_data", wakeUpData);
        }
        if (splashData != null) {
            intent.putExtra("splash_data", splashData);
        }
        // Starting an activity from a context that is not an activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A message with confirm and cancel; confirm usually resends the login with the user's consent.
     * PopupManager's left button (取消) calls its onConfirm and its right one (确定) its onCancel.
     */
    public static void showConfirmDialog(Context context, String message, final FlowCallback callback) {
        // With no context nothing is shown and the callback is never called.
        if (context == null) {
            return;
        }
        PopupManager.showPopup(context, message, "", new PopupManager.PopupConfirmCallback() {
            @Override
            public void onConfirm(String data) {
                // With a null callback neither button reaches any FlowCallback method.
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onCancel(String data) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        }).show();
    }

    /**
     * A message that only informs; either button closes it.
     */
    public static void showNoticeDialog(Context context, String message, FlowCallback callback) {
        // Shares the confirm popup, so the callback still receives onConfirm or onCancel from its
        // buttons.
        showConfirmDialog(context, message, callback);
    }

    public static void showExitLoginDialog(Context context, String message, FlowCallback callback) {
        showConfirmDialog(context, message, callback);
    }

    public static void showMessage(Context context, String message, FlowCallback callback) {
        showNoticeDialog(context, message, callback);
    }

    public static void startVerify(Context context, String message, FlowCallback callback) {
        // A tracked top activity wins over the passed context, so the popup is shown on what is
        // visible; the given context is only the fallback when none is tracked.
        showConfirmDialog(ActivityTracker.getTopActivity() != null ? ActivityTracker.getTopActivity() : context, message, callback);
    }

    public static void startVerifyAlt(Context context, String message, FlowCallback callback) {
        showNoticeDialog(ActivityTracker.getTopActivity() != null ? ActivityTracker.getTopActivity() : context, message, callback);
    }
}
