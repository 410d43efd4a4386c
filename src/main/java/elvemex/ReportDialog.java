/*
 * A bottom-anchored, full-width dialog with three buttons. Each button dismisses the dialog before
 * it acts. Call setBlocked before showing, because it picks both the block button's label and
 * whether a tap adds to or removes from the blacklist. toggleBlock sends that change through
 * UserApi and notifies the listener only on success. A failure shows the server's message as a
 * toast.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

/**
 * Bottom menu on another user's profile: report them, block or unblock them (the change is sent
 * to the server, and the listener hears it once it went through), or cancel.
 */
public class ReportDialog extends BaseDialog {
    private final String accid;
    private final ReportListener listener;
    /**
     * Starts false, so without setBlocked the block button adds to the blacklist and keeps the
     * label from the layout.
     */
    private boolean blocked;

    public interface ReportListener {
        void onReport();

        void onBlockToggle();

        void onCancel();
    }

    public ReportDialog(Context context, String accid, ReportListener listener) {
        super(context, R.style.common_dialog);
        this.accid = accid;
        this.listener = listener;
        setContentView(R.layout.dialog_report);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full width is set after setContentView, on the window's current attributes.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        findViewById(R.id.report_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ReportDialog.this.listener.onReport();
            }
        });
        findViewById(R.id.report_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent, so the outcome reaches the user
                // only through the listener or a toast.
                dismiss();
                toggleBlock();
            }
        });
        findViewById(R.id.report_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ReportDialog.this.listener.onCancel();
            }
        });
    }

    /**
     * The label switches between the unblock and block texts. The flag is not changed after a
     * successful toggle, so a reused dialog needs setBlocked called again.
     */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
        ((TextView) findViewById(R.id.report_block)).setText(blocked ? "取消拉黑" : "拉黑");
    }

    private void toggleBlock() {
        if (blocked) {
            UserApi.removeFromBlacklist(accid, new UserApi.ActionCallback() {
                @Override
                public void onSuccess() {
                    listener.onBlockToggle();
                }

                @Override
                public void onError(String msg) {
                    // An empty or null message shows nothing.
                    if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                }
            });
        } else {
            // Adding uses UserApi.ResultCallback and removing uses ActionCallback. Both are
            // handled the same way.
            UserApi.addToBlacklist(accid, new UserApi.ResultCallback() {
                @Override
                public void onSuccess() {
                    listener.onBlockToggle();
                }

                @Override
                public void onError(String msg) {
                    if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                }
            });
        }
    }
}
