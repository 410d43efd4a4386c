/*
 * Prompts the user to recharge on the current activity: with a live activity it shows a two-button
 * popup, otherwise only a toast with the same message. The popup's onCancel callback opens the
 * recharge page, while onSuccess only logs. When action is non-empty, the showing, onCancel and
 * onSuccess are each logged through ActivityLogger2. openRechargePage adds payFrom as a query
 * parameter to the page URL and opens it through JumpExecutor.
 */
package elvemex;

import android.app.Activity;
import android.text.TextUtils;

public class InsufficientBalanceHelper {
    public static void showRechargeDialog(String payFrom) {
        showRechargeDialogWithAction(payFrom, "");
    }

    /** The recharge prompt with no action, as the gift panel asks for it. */
    public static void showRechargeCode(String payFrom) {
        showRechargeDialog(payFrom);
    }

    public static void showRechargeDialogWithAction(final String payFrom, final String action) {
        final Activity activity = ActivityTracker.getCurrentActivity();
        // Without a live activity only the toast appears, and the return skips the show log as
        // well.
        if (ActivityUtils.isActivityDead(activity)) {
            ToastUtils.show("余额不足，请先充值");
            return;
        }
        PopupManager.showActionPopup(activity,
                "余额不足，请先充值",
                "取消",
                "去充值",
                new PopupManager.PopupActionCallback() {
                    @Override
                    public void onSuccess() {
                        if (!TextUtils.isEmpty(action)) {
                            ActivityLogger2.logClose(action);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // The activity is checked again because this callback runs later, when the
                        // activity may already be finished.
                        if (ActivityUtils.isActivityDead(activity)) {
                            return;
                        }
                        openRechargePage(payFrom);
                        if (!TextUtils.isEmpty(action)) {
                            ActivityLogger2.logAction(action);
                        }
                    }
                }).show();
        // The show is logged after the popup's show call. showRechargeDialog passes "", so prompts
        // opened through it never log.
        if (!TextUtils.isEmpty(action)) {
            ActivityLogger2.logShow(action);
        }
    }

    public static void openRechargePage(String payFrom) {
        Activity activity = ActivityTracker.getCurrentActivity();
        if (ActivityUtils.isActivityDead(activity)) {
            return;
        }
        // payFrom is concatenated into the query as given, so a payFrom of "gift" adds
        // "payFrom=gift".
        String url = StringHelper.appendQuery(ApiUrls.transparentPageUrl, "payFrom=" + payFrom);
        new JumpExecutor(activity, DisplayUtils.dpToPx(480), 1).execute(url);
    }
}
