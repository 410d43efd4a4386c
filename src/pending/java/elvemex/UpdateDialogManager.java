/*
 * Decides when to show app-update prompts and drives the download, progress and install dialogs
 * from one shared instance. showUpdateDialog shows the first prompt depending on the update mode
 * and a once-per-day timestamp, then on confirm either checks the network before downloading or
 * hands straight to the caller's Callback. handleUpdate takes a file path and, depending on the
 * modes from UpdateConfig, installs it at once or shows a silent install dialog or a download
 * dialog. onDownloadProgress and installNow update that download dialog, and isDownloadComplete,
 * isInstallPending and downloadUrl carry state between these calls. The update, download and
 * silent dialogs set DialogState.showing when shown and clear it on dismiss.
 */
package elvemex;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

public class UpdateDialogManager {
    /**
     * Kept so that a second call while it is showing returns early instead of stacking dialogs.
     */
    private ProgressDialog progressDialog;
    private SilentUpdateDialog silentDialog;
    /**
     * Set when installNow runs; after that the install button installs the file directly.
     */
    private boolean isDownloadComplete;
    /**
     * Set when install is pressed before the download finishes, so that installNow installs
     * immediately once it runs.
     */
    private boolean isInstallPending;
    /**
     * Path given to handleUpdate; installNow installs from it when an install is pending.
     */
    private String downloadUrl;
    private ProgressDialog.ProgressDialogBuilder progressDialogBuilder;

    private Callback callback;

    private static int MAX_PROGRESS = 100;

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls share one
     * object.
     */
    private static UpdateDialogManager instance;

    private UpdateDialogManager() {
    }

    public static synchronized UpdateDialogManager getInstance() {
        if (instance == null) {
            instance = new UpdateDialogManager();
        }
        return instance;
    }

    public void showUpdateDialog(boolean download, Callback callback) {
        this.callback = callback;
        Activity activity = ActivityTracker.getTopActivity();
        // Every dialog path skips entirely on activities where isActivityDead() is true.
        if(activity instanceof BaseActivity){
            BaseActivity activity1 = (BaseActivity) activity;
            if(activity1.isActivityDead()){
                return;
            }
        }

        long time = System.currentTimeMillis();
        long last = PreferenceStore.getLong("app_update_today_first_show_time", 0);
        //距上次展示升级提示弹窗是否已超过一天
        boolean isOneDayPass = isOneDayPassed(time, last);

        UpdateDialog.UpdateDialogBuilder builder = new UpdateDialog.UpdateDialogBuilder(activity);
        UpdateDialog updateDialog = builder.build();
        builder.setTitle(UpdateConfig.getInstance().getTitle());
        builder.setMessage(UpdateConfig.getInstance().getMessage());
        builder.setListener(new SimpleDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // download is captured from the parameter: true routes through the network check,
                // false calls the callback directly.
                if (download) {
                    downloadWithNetworkCheck();
                } else {
                    callback.onConfirm();
                }
            }
        });
        // Update mode 0 shows at most once per day and records the time; mode 1 shows on every
        // call without recording it; any other mode builds the dialog but never shows it.
        if (isOneDayPass && UpdateConfig.getInstance().getUpdateMode() == 0) {
            updateDialog.show();
            reportEvent(true, "100000224");
            PreferenceStore.putLong("app_update_today_first_show_time", time);
            DialogState.showing = true;
        } else {
            if (UpdateConfig.getInstance().getUpdateMode() == 1) {
                updateDialog.show();
                reportEvent(true, "100000224");
                DialogState.showing = true;
            }
        }
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogState.showing = false;
            }
        });

    }

    public void handleUpdate(String path) {
        this.downloadUrl = path;
        if (UpdateConfig.getInstance().getUpdateMode() == 1) {
            ApkInstaller.installFromPath(AppContext.getContext(), path, AppContext.getContext().getPackageName());
            return;
        }
        if (UpdateConfig.getInstance().getInstallMode() == 3) {
            showSilentDialog(path);
        } else if (UpdateConfig.getInstance().getInstallMode() == 2) {
            showDownloadDialog(path);
        }
    }

    private boolean isOneDayPassed(long time, long last) {
        // Whole days come from integer division by 86,400,000 ms: a gap of 90,000,000 ms gives 1
        // and passes, 80,000,000 ms gives 0. With the stored default of 0 the first call passes,
        // and a clock set back gives a negative gap and false.
        int day = (int) ((time - last) / (1000 * 60 * 60 * 24));

        return day >= 1;
    }

    private void downloadWithNetworkCheck() {
        // On Wi-Fi the callback runs at once; otherwise a popup asks whether to download over
        // mobile data, and the callback is left to the popup's listener.
        if (!NetworkUtils2.isWifi(AppContext.getContext())) {
            Activity activity = ActivityTracker.getTopActivity();
            if(activity instanceof BaseActivity){
                BaseActivity activity1 = (BaseActivity) activity;
                if(activity1.isActivityDead()){
                    return;
                }
            }
            Popup popup = PopupManager.showPopup(activity, "您当前处于移动网络，确认用流量下载？", null, new PopupManager.ConfirmListener() {
                @Override
                public void onConfirm(String s) {
                }

                @Override
                public void onCancel(String s) {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            });
            popup.show();
        } else {
            callback.onConfirm();
        }

    }

    private void showDownloadDialog(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Activity activity = ActivityTracker.getTopActivity();
        if(activity instanceof BaseActivity){
            BaseActivity activity1 = (BaseActivity) activity;
            if(activity1.isActivityDead()){
                return;
            }
        }
        File file = new File(path);

        // Returns while a previous download dialog is still showing, so repeated calls do not open
        // a second one.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialogBuilder = new ProgressDialog.ProgressDialogBuilder(activity);
        progressDialog = progressDialogBuilder.build();
        progressDialogBuilder.setTitle(UpdateConfig.getInstance().getTitle());
        progressDialogBuilder.setMessage(UpdateConfig.getInstance().getMessage());
        progressDialogBuilder.setInstallListener(new ProgressDialog.ProgressDialogBuilder.InstallClickListener() {
            @Override
            public void onInstallClick() {
                // Before completion, pressing install only records the request and swaps the
                // button for the progress bar; installNow acts on it later.
                if (isDownloadComplete) {
                    ApkInstaller.installApk(AppContext.getContext(), file, AppContext.getContext().getPackageName());
                } else {
                    isInstallPending = true;
                    progressDialogBuilder.setProgressVisibility(View.VISIBLE);
                    progressDialogBuilder.setInstallVisibility(View.GONE);
                    reportEvent(false, "100000226");
                }
            }
        });
        // Back presses and outside taps cannot close it; both state flags are cleared only on
        // dismiss.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        reportEvent(true, "100000226");
        DialogState.showing = true;
        DialogState.downloading = true;
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogState.showing = false;
                DialogState.downloading = false;
            }
        });
    }

    public void onDownloadProgress(int progress) {
        if (progressDialogBuilder != null) {
            progressDialogBuilder.updateProgress(progress);
            // Only a value of exactly 100 triggers installNow, and nothing happens if the download
            // dialog was never built.
            if (progress == MAX_PROGRESS) {
                installNow();
            }
        }
    }

    public void installNow() {
        if (progressDialogBuilder != null) {
            // A pending install uses installFromPath on downloadUrl, while the button after
            // completion uses installApk on the File built from the same path in
            // showDownloadDialog.
            if (isInstallPending && !TextUtils.isEmpty(downloadUrl)) {
                ApkInstaller.installFromPath(AppContext.getContext(), downloadUrl, AppContext.getContext().getPackageName());
            }
            progressDialogBuilder.setInstallText("立即安装");
            progressDialogBuilder.setProgress(0);
            progressDialogBuilder.setProgressVisibility(View.GONE);
            progressDialogBuilder.setInstallVisibility(View.VISIBLE);
            isDownloadComplete = true;
        }
    }

    public void showSilentDialog(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Unlike the download dialog, the silent dialog requires the file to exist already.
        if (!file.exists()) {
            return;
        }
        Activity activity = ActivityTracker.getTopActivity();
        if(activity instanceof BaseActivity){
            BaseActivity activity1 = (BaseActivity) activity;
            if(activity1.isActivityDead()){
                return;
            }
        }
        if (silentDialog != null && silentDialog.isShowing()) {
            return;
        }
        SilentUpdateDialog.SilentUpdateDialogBuilder builder = new SilentUpdateDialog.SilentUpdateDialogBuilder(activity);
        silentDialog = builder.build();
        builder.setTitle(UpdateConfig.getInstance().getTitle());
        builder.setMessage(UpdateConfig.getInstance().getMessage());
        builder.setListener(new SimpleDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                ApkInstaller.installApk(AppContext.getContext(), file, AppContext.getContext().getPackageName());
            }
        });
        // Uses its own timestamp key, separate from the update prompt, so the two are each limited
        // to once per day on their own. When a day has not passed, the dialog is still built and
        // stored in silentDialog but not shown.
        long time = System.currentTimeMillis();
        long last = PreferenceStore.getLong("app_update_today_slient_show_time", 0);
        boolean isOneDayPass = isOneDayPassed(time, last);
        if (isOneDayPass) {
            PreferenceStore.putLong("app_update_today_slient_show_time", time);
            //静默安装弹窗不可以取消的!!!
            silentDialog.setCancelable(false);
            silentDialog.setCanceledOnTouchOutside(false);
            silentDialog.show();
            DialogState.showing = true;
        }

        silentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogState.showing = false;
            }
        });
    }

    public void reportEvent(boolean logShow, String eventId) {
        // Empty ids are ignored; logShow picks a show event, otherwise a click event is logged.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        if (logShow) {
            ActivityLogger2.logShow(eventId);
        } else {
            ActivityLogger2.logClick(eventId);
        }
    }

    public interface Callback {
        void onConfirm();
    }
}
