package elvemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

/**
 * Shows a dispatched user (DispatchManager) to the current user over the top activity and
 * reports the choice as an operate code: 1 to chat now, 2 declined, 3 dismissed; 4 when no
 * activity can show it.
 */
public class OperateSender {

    private static OperateSender instance;

    public static synchronized OperateSender getInstance() {
        if (instance == null) {
            instance = new OperateSender();
        }
        return instance;
    }

    public void dispatch(UserInfo3 info, final CodeListener listener) {
        Activity activity = ActivityStack.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            listener.onCodeChanged(4);
            return;
        }
        final int[] code = {3};
        String message = TextUtils.isEmpty(info.getSignature()) ? info.getNickName() : info.getNickName() + "\n" + info.getSignature();
        new AlertDialog.Builder(activity)
                .setTitle(info.getNickName())
                .setMessage(message)
                .setPositiveButton("去聊天", (d, w) -> code[0] = 1)
                .setNegativeButton("拒绝", (d, w) -> code[0] = 2)
                .setOnDismissListener(d -> listener.onCodeChanged(code[0]))
                .show();
    }
}
