/*
 * A single shared instance keeps the last activity given to with and the dialog now shown. Both
 * show methods do nothing when that activity is missing or finishing; otherwise they build a
 * dialog and pass it to showDialog, which dismisses the previous one first, so a new notice
 * replaces the old.
 */
package elvemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The notices of the CP pool task: a failing task (its message and how far it got, in percent)
 * and a finished one (two lines). One notice shows at a time, over the screen given by with.
 */
public class PoolTaskNotifier {
    public static final PoolTaskNotifier instance = new PoolTaskNotifier();

    private Activity activity;
    private Dialog dialog;

    /**
     * Returns this for chaining, e.g. instance.with(activity).show(message, 40); the activity is
     * held until another with replaces it.
     */
    public PoolTaskNotifier with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(String message, int rate) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dpToPx(20);
        content.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(activity);
        text.setText(message);
        content.addView(text);
        ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        // The rate is clamped to 0..100, e.g. 150 shows full and -5 shows empty.
        progress.setProgress(Math.max(0, Math.min(100, rate)));
        content.addView(progress);
        showDialog(new AlertDialog.Builder(activity).setView(content).create());
    }

    public void showTaskComplete(String message, String message2) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showDialog(new AlertDialog.Builder(activity).setTitle(message).setMessage(message2).create());
    }

    private void showDialog(Dialog newDialog) {
        dismiss();
        dialog = newDialog;
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so isShowing stays false and the next
        // notice starts fresh.
        dialog = null;
    }
}
