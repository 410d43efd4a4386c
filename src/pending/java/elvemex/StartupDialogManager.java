/*
 * Runs a chain of startup dialogs on an activity: the youth-mode dialog on first launch, then the
 * sister-label dialog when the user qualifies, then LaunchFlowManager.continueFlow. Each step
 * moves on from its dialog's dismiss listener or callback, and showing is true while one of these
 * dialogs is open. When the update checker reports a dialog showing, the chain stops without
 * continuing the flow.
 */
package elvemex;

import android.app.Activity;
import android.content.DialogInterface;

import com.sollavo.busniess.main.dialog.SisterLabelDialog;

public class StartupDialogManager {

    /**
     * Created on the first getInstance call, without locking.
     */
    private static StartupDialogManager instance;
    private boolean showing = false;

    private StartupDialogManager() {
    }

    public static StartupDialogManager getInstance() {
        if (instance == null) {
            instance = new StartupDialogManager();
        }
        return instance;
    }

    public void show(Activity activity) {
        showing = false;
        showYouthDialog(activity);
    }

    private void showYouthDialog(Activity activity) {
        if (UpdateChecker.getInstance().isDialogShowing()) {
            return;
        }
        boolean isShow = PreferenceStore.getBoolean("key_youth_model_is_show", true);
        if (isShow) {
            showing = true;
            YouthModeDialog youthDialog = new YouthModeDialog(activity);
            youthDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showing = false;
                    checkSisterLabel(activity);
                }
            });
            youthDialog.show();
            // The flag defaults to true and is cleared as soon as the dialog is shown, so the
            // youth dialog appears only once per stored preferences.
            PreferenceStore.putBoolean("key_youth_model_is_show", false);
        } else {
            checkSisterLabel(activity);
        }
    }

    private void checkSisterLabel(Activity activity) {
        if (UpdateChecker.getInstance().isDialogShowing()) {
            return;
        }
        // When user info is missing, isNewSister is false or isCpWhiteList is true, the label
        // dialog is skipped.
        if (AccountManager.getInstance(activity).getUserInfo() == null ||
                !AccountManager.getInstance(activity).getUserInfo().isNewSister() ||
                AccountManager.getInstance(activity).getUserInfo().isCpWhiteList()) {
            proceed();
            return;
        }
        long lastShowTime = PreferenceStore.getLong("SisterLabel", 0L);
        // The jump time is stored in seconds and scaled to milliseconds; an unparsable value gives
        // 0, which makes isNotNew true.
        long sanlianJumpTime = StringHelper.parseLongOrZero(AccountManager.getInstance(AppContext.getContext()).getUserInfo().getSan_lian_jump_time()) * 1000L;
        // 259200000 ms = three days
        boolean isNotNew = (System.currentTimeMillis() - sanlianJumpTime >= 259200000L);
        // The dialog is shown unless the jump time is at least three days old and lastShowTime
        // falls today; for example, a jump time one day ago shows it even if it was already shown
        // today.
        if (!(isNotNew && TimeUtils.isToday(lastShowTime))) {
            showing = true;
            SisterLabelDialog sisterLabelDialog = new SisterLabelDialog(activity);
            sisterLabelDialog.setCallback(new Consumer() {
                @Override
                public void accept(Object result) {
                    showing = false;
                    proceed();
                }
            });
            sisterLabelDialog.checkPopup();
        } else {
            proceed();
        }
    }

    private void proceed() {
        LaunchFlowManager.getInstance().continueFlow();
    }

    public boolean isShowing() {
        return showing;
    }
}
